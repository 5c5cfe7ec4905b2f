/*
 * Makes one package the manager of other apps' restrictions. The package name is saved in default
 * shared preferences first, then passed to the device policy manager for this app's admin
 * component. Because of that order, the preference holds the name even when the platform call
 * fails with NameNotFoundException. That failure is only logged.
 */
package com.dorbeno.silverline.profilepolicy.apprestrictions;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.dorbeno.silverline.BasicDeviceAdminReceiver;

import timber.log.Timber;

/**
 * Hands the managing of other apps' restrictions to a package.
 */
public class AppRestrictionsProxyHandler {
    /**
     * Preference key holding the last package name handed to
     * setApplicationRestrictionsManagingPackage.
     */
    private static final String KEY_MANAGING_PACKAGE = "app_restrictions_managing_package";

    public static void setApplicationRestrictionsManagingPackage(Context context, String packageName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_MANAGING_PACKAGE, packageName).apply();
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager)
                context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        try {
            // Throws NameNotFoundException when the named package is not installed.
            devicePolicyManager.setApplicationRestrictionsManagingPackage(
                    BasicDeviceAdminReceiver.getComponentName(context), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("setApplicationRestrictionsManagingPackage Error: " + e);
        }
    }
}
