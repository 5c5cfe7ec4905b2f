/*
 * Carries per-application settings that Gson maps from JSON, including a list of permission
 * grants; the getters and setters pass values through unchanged.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppData {

    /**
     * Unlike its neighbours, this key and field start with a capital letter. The key string must
     * match the JSON exactly, since Gson compares keys case-sensitively.
     */
    @SerializedName("ApplicationName")
    @Expose
    private String ApplicationName;
    @SerializedName("installType")
    @Expose
    private String installType;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("defaultPermissionPolicy")
    @Expose
    private String defaultPermissionPolicy;
    /**
     * Stays null when the JSON has no permissionGrants key, so check for null before iterating.
     * The getter hands out this same list object, so changes made through it alter this instance.
     */
    @SerializedName("permissionGrants")
    @Expose
    private List<PermissionGrant> permissionGrants = null;

    public String getApplicationName() {
        return ApplicationName;
    }

    public void setApplicationName(String applicationName) {
        this.ApplicationName = applicationName;
    }

    public String getInstallType() {
        return installType;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDefaultPermissionPolicy() {
        return defaultPermissionPolicy;
    }

    public void setDefaultPermissionPolicy(String defaultPermissionPolicy) {
        this.defaultPermissionPolicy = defaultPermissionPolicy;
    }

    public List<PermissionGrant> getPermissionGrants() {
        return permissionGrants;
    }

    public void setPermissionGrants(List<PermissionGrant> permissionGrants) {
        this.permissionGrants = permissionGrants;
    }

}
