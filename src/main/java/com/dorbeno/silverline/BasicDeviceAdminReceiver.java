/*
 * Builds this admin's component name and handles the end of managed provisioning. It copies the
 * customer and group ids from the admin extras into shared preferences, marks the setup as
 * QR-driven, and then opens the account screen.
 */
package com.dorbeno.silverline;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;

import timber.log.Timber;

/**
 * The device admin component. Once provisioning completes it keeps the customer and group handed
 * over in the provisioning extras (QR enrolment) and starts the enrolment screen.
 */
public class BasicDeviceAdminReceiver extends DeviceAdminReceiver {

    public static ComponentName getComponentName(Context context) {
        // Built on the application context, so the name does not hold on to a short-lived caller.
        return new ComponentName(context.getApplicationContext(), BasicDeviceAdminReceiver.class);
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        Timber.d("BasicDeviceAdminReceiver onProfileProvisioningComplete");
        PersistableBundle extras = intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
        if (extras != null) {
            SharedPrefService sharedPrefService = SharedPrefService.Companion.get(context);
            // A key missing from the bundle is stored as an empty string, not null.
            sharedPrefService.setCustomerId(extras.getString("CustomerId", ""));
            sharedPrefService.setGroupId(extras.getString("GroupId", ""));
            sharedPrefService.setIsQRProvisioning(true);
        }
        // The account screen opens even when no extras came; in that case the stored ids are left
        // untouched.
        Intent launch = new Intent(context, AddAccountActivity.class);
        // A receiver context is not an activity, so starting an activity from it needs a new task.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
