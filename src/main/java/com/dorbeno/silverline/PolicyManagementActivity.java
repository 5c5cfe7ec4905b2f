/*
 * Reads every stored policy app from the Room database on the main thread and shows their package
 * names in a list, one row per stored app.
 */
package com.dorbeno.silverline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dorbeno.silverline.activity.database.AppDatabase;
import com.dorbeno.silverline.activity.database.model.ApplicationModel;
import com.dorbeno.silverline.common.AppInfoArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the applications of the current policy, as stored in the database, installed or not.
 */
public class PolicyManagementActivity extends Activity {
    ListView lv_policy_apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_management);
        List<String> packages = new ArrayList<>();
        // Rows keep the order the query returns, and a null package name is added as it is.
        for (ApplicationModel application : AppDatabase.getDatabase(this).applicationDao().getAllApplication()) {
            packages.add(application.getPackageName());
        }
        lv_policy_apps = findViewById(R.id.lv_policy_apps);
        lv_policy_apps.setAdapter(new AppInfoArrayAdapter(this, R.layout.app_row, packages, true));
    }
}
