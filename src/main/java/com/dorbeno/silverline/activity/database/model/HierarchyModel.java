/*
 * A Room row per hierarchy node keyed by Id, with ParentID pointing at the node above it.
 */
package com.dorbeno.silverline.activity.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One node of the console hierarchy (customer, organization, enterprise or group).
 */
@Entity(tableName = "HierarchyModel")
public class HierarchyModel {

    @PrimaryKey
    @NonNull
    public String Id;
    public String ParentID;
    public String Name;
    /**
     * HierarchyAdapter compares this exactly with "Organization" and "Enterprise" to decide
     * whether a tap opens children. Any other value is treated as a device group.
     */
    public String Type;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
