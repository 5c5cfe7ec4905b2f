package com.dorbeno.silverline.activity.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import com.dorbeno.silverline.BasicDeviceAdminReceiver;

import timber.log.Timber;

/**
 * Switches the kiosk policies (user restrictions, keyguard, status bar) and optionally pins the
 * activity in lock task mode. Only a device owner may do this.
 */
public class KioskUtil {
    // Only restrictions the device policy does not manage (AppUtil.applyPolicy sets factory reset,
    // safe boot and volume), so leaving kiosk mode keeps the policy's restrictions.
    private static final String[] KIOSK_RESTRICTIONS = {
            UserManager.DISALLOW_ADD_USER,
            UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA};

    private final Activity activity;
    private final String packageName;
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponentName;

    public KioskUtil(Activity activity, Context context, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponentName = BasicDeviceAdminReceiver.getComponentName(context);
    }

    public void setKioskPolicies(boolean enable, boolean lockTask) {
        if (!devicePolicyManager.isDeviceOwnerApp(activity.getPackageName())) {
            Timber.e("setKioskPolicies: not the device owner, kiosk policies unchanged");
            return;
        }
        for (String restriction : KIOSK_RESTRICTIONS) {
            if (enable) {
                devicePolicyManager.addUserRestriction(adminComponentName, restriction);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponentName, restriction);
            }
        }
        devicePolicyManager.setKeyguardDisabled(adminComponentName, enable);
        devicePolicyManager.setStatusBarDisabled(adminComponentName, enable);
        if (lockTask) {
            if (enable) {
                devicePolicyManager.setLockTaskPackages(adminComponentName, new String[]{packageName});
                activity.startLockTask();
            } else {
                activity.stopLockTask();
            }
        }
        Timber.d("setKioskPolicies enable: " + enable + " lockTask: " + lockTask);
    }
}
