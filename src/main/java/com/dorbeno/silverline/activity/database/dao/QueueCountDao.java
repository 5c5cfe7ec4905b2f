/*
 * Declares data access for per-package queue counts. It can insert a record, list all records or
 * package names, and read or update one package's count by package name.
 */
package com.dorbeno.silverline.activity.database.dao;

import com.dorbeno.silverline.activity.database.model.QueueCountModel;

import java.util.List;

public interface QueueCountDao {

    void insertQueueCount(QueueCountModel queueCountModel);

    List<QueueCountModel> getAllQueueCount();

    List<String> getAllPackages();

    void updateAppQueueCount(String packageName, int count);

    QueueCountModel getAppQueueCount(String packageName);

}
