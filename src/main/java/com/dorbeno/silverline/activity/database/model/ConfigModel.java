/*
 * A Room row for customer configuration keyed by url. Each distinct url gives its own row, and the
 * other two values are stored as strings.
 */
package com.dorbeno.silverline.activity.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Customer configuration row: logo (url), heartbeat sync time and log clean-up days.
 */
@Entity(tableName = "ConfigModel")
public class ConfigModel {

    @PrimaryKey
    @NonNull
    public String url;
    /**
     * Only setters exist for these two; Room reads them through the public fields.
     */
    public String HeartbeatSyncTime;
    public String LogCleanUpDays;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeartbeatSyncTime(String heartbeatSyncTime) {
        HeartbeatSyncTime = heartbeatSyncTime;
    }

    public void setLogCleanUpDays(String logCleanUpDays) {
        LogCleanUpDays = logCleanUpDays;
    }
}
