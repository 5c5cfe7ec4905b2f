/*
 * Lock task screen built from the package list in the launch intent. onCreate fills a list with
 * those apps and launches one when its row is tapped. It then registers a local receiver that ends
 * lock task mode and closes the screen. Last, it allow-lists the apps plus this package and pins
 * the screen. The allow-list must be set before startLockTask, because only allow-listed packages
 * are pinned without a user prompt. onDestroy unregisters the receiver.
 */
package com.dorbeno.silverline.policy.locktask;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbeno.silverline.BasicDeviceAdminReceiver;
import com.dorbeno.silverline.R;
import com.dorbeno.silverline.common.AppInfoArrayAdapter;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Kiosk screen: runs in lock task mode and lists the apps the policy locks the device to. A tap
 * launches the app; the "StopLocktask" broadcast ends lock task mode and closes the screen.
 */
public class KioskModeActivity extends Activity {
    /**
     * Intent extra key for the String[] of packages to lock to. The launching intent has to carry
     * it, because onCreate reads its length.
     */
    public static final String LOCKED_APP_PACKAGE_LIST = "com.dorbeno.silverline.policy.locktask.LOCKED_APP_PACKAGE_LIST";
    BroadcastReceiver stopLockTaskReceiver;
    ListView lv_locked_apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosk_mode);
        // Each entry is a package name. It feeds both the visible list and the lock task
        // allow-list.
        String[] lockedApps = getIntent().getStringArrayExtra(LOCKED_APP_PACKAGE_LIST);
        lv_locked_apps = findViewById(R.id.lv_locked_apps);
        lv_locked_apps.setAdapter(new AppInfoArrayAdapter(this, R.layout.app_row, Arrays.asList(lockedApps)));
        lv_locked_apps.setOnItemClickListener((parent, view, position, id) -> {
            // Each list item is a package name string. Its launch intent comes from the package
            // manager.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage((String) parent.getItemAtPosition(position));
            // Packages with no launcher activity return null, so tapping them does nothing.
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        });

        // Lets code in the same process end kiosk mode: stopLockTask unpins the screen, and finish
        // closes it.
        stopLockTaskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Timber.d("StopLocktask received: " + intent.getStringExtra("data"));
                stopLockTask();
                finish();
            }
        };
        // The receiver is registered through LocalBroadcastManager, so only broadcasts sent inside
        // this process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopLockTaskReceiver, new IntentFilter("StopLocktask"));
        // This screen runs in lock task mode too, so its own package joins the policy's apps.
        String[] lockTaskPackages = Arrays.copyOf(lockedApps, lockedApps.length + 1);
        // For example, locked apps ["a", "b"] become ["a", "b", this package]. The copy is one
        // element longer and this package fills the last index.
        lockTaskPackages[lockedApps.length] = getPackageName();
        getSystemService(DevicePolicyManager.class)
                .setLockTaskPackages(BasicDeviceAdminReceiver.getComponentName(this), lockTaskPackages);
        startLockTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so a destroyed screen no longer receives
        // StopLocktask.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopLockTaskReceiver);
    }
}
