/*
 * Represents one application record tied to a device, as Gson reads it from JSON with PascalCase
 * keys such as "PackageName". It pairs the applied version code and name with the ones held on the
 * device, and nests an AppData object with the app's settings. It also carries status flags and
 * audit fields; the accessors only store and return values.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Application {

    /**
     * Boxed Integer, so an absent or null Id stays null instead of 0. A JSON number such as 7
     * becomes 7, while a fractional value makes Gson throw.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("IMEI")
    @Expose
    private String iMEI;
    @SerializedName("DeviceId")
    @Expose
    private String deviceId;
    @SerializedName("ApplicationId")
    @Expose
    private String applicationId;
    @SerializedName("PackageName")
    @Expose
    private String packageName;
    /**
     * Nested object read with AppData's own key mapping; null when the key is absent.
     */
    @SerializedName("AppData")
    @Expose
    private AppData appData;
    @SerializedName("ApplicationURL")
    @Expose
    private String applicationURL;
    /**
     * Version codes are kept as text, so comparing the applied and on-device codes as strings
     * would order "10" before "9". Parse them to numbers before any numeric comparison.
     */
    @SerializedName("VersionCodeApplied")
    @Expose
    private String versionCodeApplied;
    @SerializedName("VersionNameApplied")
    @Expose
    private String versionNameApplied;
    @SerializedName("VersionCodeOnDevice")
    @Expose
    private String versionCodeOnDevice;
    @SerializedName("VersionNameOnDevice")
    @Expose
    private String versionNameOnDevice;
    /**
     * GroupId is a String even though Id is an Integer, so a numeric group id in the JSON is read
     * as its text form: 12 becomes "12".
     */
    @SerializedName("GroupId")
    @Expose
    private String groupId;
    /**
     * These four flags are boxed Booleans, so a missing key gives null. An expression like if
     * (app.getInstalled()) then throws a NullPointerException on unboxing; test for null or
     * compare with Boolean.TRUE.
     */
    @SerializedName("LockTask")
    @Expose
    private Boolean lockTask;
    @SerializedName("Installed")
    @Expose
    private Boolean installed;
    @SerializedName("Deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("SmartUpdateFlag")
    @Expose
    private Boolean smartUpdateFlag;
    /**
     * Timestamps and user fields are plain Strings, and no date parsing or format check happens
     * here.
     */
    @SerializedName("CreatedAt")
    @Expose
    private String createdAt;
    @SerializedName("UpdatedAt")
    @Expose
    private String updatedAt;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("UpdatedBy")
    @Expose
    private String updatedBy;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIMEI() {
        return iMEI;
    }

    public void setIMEI(String iMEI) {
        this.iMEI = iMEI;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public AppData getAppData() {
        return appData;
    }

    public void setAppData(AppData appData) {
        this.appData = appData;
    }

    public String getApplicationURL() {
        return applicationURL;
    }

    public void setApplicationURL(String applicationURL) {
        this.applicationURL = applicationURL;
    }

    public String getVersionCodeApplied() {
        return versionCodeApplied;
    }

    public void setVersionCodeApplied(String versionCodeApplied) {
        this.versionCodeApplied = versionCodeApplied;
    }

    public String getVersionNameApplied() {
        return versionNameApplied;
    }

    public void setVersionNameApplied(String versionNameApplied) {
        this.versionNameApplied = versionNameApplied;
    }

    public String getVersionCodeOnDevice() {
        return versionCodeOnDevice;
    }

    public void setVersionCodeOnDevice(String versionCodeOnDevice) {
        this.versionCodeOnDevice = versionCodeOnDevice;
    }

    public String getVersionNameOnDevice() {
        return versionNameOnDevice;
    }

    public void setVersionNameOnDevice(String versionNameOnDevice) {
        this.versionNameOnDevice = versionNameOnDevice;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Boolean getLockTask() {
        return lockTask;
    }

    public void setLockTask(Boolean lockTask) {
        this.lockTask = lockTask;
    }

    public Boolean getInstalled() {
        return installed;
    }

    public void setInstalled(Boolean installed) {
        this.installed = installed;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getSmartUpdateFlag() {
        return smartUpdateFlag;
    }

    public void setSmartUpdateFlag(Boolean smartUpdateFlag) {
        this.smartUpdateFlag = smartUpdateFlag;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

}
