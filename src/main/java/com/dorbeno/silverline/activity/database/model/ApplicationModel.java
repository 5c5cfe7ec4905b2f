/*
 * One row of the ApplicationModel table and also the Gson target for one app of the policy reply,
 * so each field carries both a JSON key and a Room column. Room reads and writes the private
 * fields through the matching getter and setter pairs. A field whose accessors stop following the
 * field's name pattern can no longer be mapped by Room. The table is keyed by the Id sent in the
 * reply.
 */
package com.dorbeno.silverline.activity.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * One policy app as saved after an app policy sync; Gson fills it from the console's app list with
 * the same keys as policyManager.Application.
 */
@Entity(tableName = "ApplicationModel")
public class ApplicationModel {

    /**
     * Integer rather than int, so a reply without "Id" leaves it null instead of 0.
     */
    @PrimaryKey
    @SerializedName("Id")
    private Integer Id;
    @SerializedName("IMEI")
    private String IMEI;
    @SerializedName("DeviceId")
    private String DeviceId;
    @SerializedName("ApplicationId")
    private String ApplicationId;
    /**
     * PackageName is not unique in the table. Only Id is the key, so two rows may hold the same
     * package.
     */
    @SerializedName("PackageName")
    private String PackageName;
    @SerializedName("ApplicationURL")
    private String ApplicationURL;
    /**
     * Version codes and names are kept as strings, so ordering them needs numeric parsing: as
     * text, "10" sorts before "9".
     */
    @SerializedName("VersionCodeApplied")
    private String VersionCodeApplied;
    @SerializedName("VersionNameApplied")
    private String VersionNameApplied;
    @SerializedName("VersionCodeOnDevice")
    private String VersionCodeOnDevice;
    @SerializedName("VersionNameOnDevice")
    private String VersionNameOnDevice;
    /**
     * GroupId is a plain string, not a foreign key to GroupModel, so deleting a group leaves these
     * rows in place.
     */
    @SerializedName("GroupId")
    private String GroupId;
    /**
     * The flags are Boolean wrappers, so a key absent from the reply stays null, and unboxing such
     * a getter result into boolean would throw.
     */
    @SerializedName("LockTask")
    private Boolean LockTask;
    @SerializedName("Installed")
    private Boolean Installed;
    @SerializedName("Deleted")
    private Boolean Deleted;
    @SerializedName("SmartUpdateFlag")
    private Boolean SmartUpdateFlag;
    /**
     * Timestamps are stored as the raw strings from the reply and are not parsed here.
     */
    @SerializedName("CreatedAt")
    private String CreatedAt;
    @SerializedName("UpdatedAt")
    private String UpdatedAt;
    @SerializedName("CreatedBy")
    private String CreatedBy;
    @SerializedName("UpdatedBy")
    private String UpdatedBy;

    /**
     * Getters and setters are plain field accessors; none of them validates or copies values.
     */
    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getApplicationId() {
        return ApplicationId;
    }

    public void setApplicationId(String applicationId) {
        ApplicationId = applicationId;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getApplicationURL() {
        return ApplicationURL;
    }

    public void setApplicationURL(String applicationURL) {
        ApplicationURL = applicationURL;
    }

    public String getVersionCodeApplied() {
        return VersionCodeApplied;
    }

    public void setVersionCodeApplied(String versionCodeApplied) {
        VersionCodeApplied = versionCodeApplied;
    }

    public String getVersionNameApplied() {
        return VersionNameApplied;
    }

    public void setVersionNameApplied(String versionNameApplied) {
        VersionNameApplied = versionNameApplied;
    }

    public String getVersionCodeOnDevice() {
        return VersionCodeOnDevice;
    }

    public void setVersionCodeOnDevice(String versionCodeOnDevice) {
        VersionCodeOnDevice = versionCodeOnDevice;
    }

    public String getVersionNameOnDevice() {
        return VersionNameOnDevice;
    }

    public void setVersionNameOnDevice(String versionNameOnDevice) {
        VersionNameOnDevice = versionNameOnDevice;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public Boolean getLockTask() {
        return LockTask;
    }

    public void setLockTask(Boolean lockTask) {
        LockTask = lockTask;
    }

    public Boolean getInstalled() {
        return Installed;
    }

    public void setInstalled(Boolean installed) {
        Installed = installed;
    }

    public Boolean getDeleted() {
        return Deleted;
    }

    public void setDeleted(Boolean deleted) {
        Deleted = deleted;
    }

    public Boolean getSmartUpdateFlag() {
        return SmartUpdateFlag;
    }

    public void setSmartUpdateFlag(Boolean smartUpdateFlag) {
        SmartUpdateFlag = smartUpdateFlag;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        UpdatedAt = updatedAt;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }
}
