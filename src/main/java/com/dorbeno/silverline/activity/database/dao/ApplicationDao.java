/*
 * Declares the calls for stored application rows: bulk insert, clearing the table, reading all
 * rows, looking up an id by package name, and listing LockTask packages.
 */
package com.dorbeno.silverline.activity.database.dao;

import com.dorbeno.silverline.activity.database.model.ApplicationModel;

import java.util.List;

public
interface ApplicationDao {

    void insertApplicationList(List<ApplicationModel> dataList);

    void deleteAppsTable();

    List<ApplicationModel> getAllApplication();

    String getApplicationId(String packageName);

    List<String> getLockTaskApps();
}
