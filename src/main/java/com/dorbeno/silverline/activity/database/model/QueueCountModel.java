/*
 * A Room row keyed by packageName. With the DAO's INSERT OR REPLACE, a second insert for a package
 * overwrites the first instead of adding a row.
 */
package com.dorbeno.silverline.activity.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Queue size and safe-screen flag an app last reported, one row per package.
 */
@Entity(tableName = "QueueCountModel")
public class QueueCountModel {

    @PrimaryKey
    @NonNull
    public String packageName;
    public int queueCount;
    /**
     * Stored as 0 or 1 and read back as true for any nonzero value.
     */
    public boolean safeScreenFlag;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getQueueCount() {
        return queueCount;
    }

    public void setQueueCount(int queueCount) {
        this.queueCount = queueCount;
    }

    public boolean isSafeScreenFlag() {
        return safeScreenFlag;
    }

    public void setSafeScreenFlag(boolean safeScreenFlag) {
        this.safeScreenFlag = safeScreenFlag;
    }
}
