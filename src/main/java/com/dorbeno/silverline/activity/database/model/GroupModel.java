/*
 * A device group stored as a Room row keyed by Id. Its public fields carry no SerializedName, so
 * Gson matches JSON keys to field names exactly, capitals included: a key "groupName" would leave
 * GroupName null.
 */
package com.dorbeno.silverline.activity.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device group as the console's hierarchy reply sends it (filled by Gson by field name).
 */
@Entity(tableName = "GroupModel")
public class GroupModel {

    @PrimaryKey
    @NonNull
    public String Id;
    public String EnterpriseId;
    public String GroupName;
    public String Type;
    public String LogicalDescription;
    public String CreatedBy;
    public String UpdatedBy;
    public String CreatedAt;
    public String UpdatedAt;
    /**
     * Policy, pilot app and config values are kept as raw strings and are not parsed.
     */
    public String GroupPolicy;
    public String ParentGroupId;
    public String CustomerId;
    public String PilotApps;
    public String DefaultGroupPolicyID;
    public String SilverlineConfig;

    public String getId() {
        return Id;
    }

    public String getEnterpriseId() {
        return EnterpriseId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getType() {
        return Type;
    }
}
