// Stands in for Google's dpcsupport managed configurations helper: lets the Play Store manage the
// app restrictions (managed configurations) of the apps on this device.
package com.google.android.apps.work.dpcsupport;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;

public class ManagedConfigurationsSupport {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private final ComponentName admin;

    public ManagedConfigurationsSupport(Context context, ComponentName admin) {
        this.context = context;
        this.admin = admin;
    }

    public void enableManagedConfigurations() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        dpm.setDelegatedScopes(admin, PLAY_STORE_PACKAGE,
                Collections.singletonList(DevicePolicyManager.DELEGATION_APP_RESTRICTIONS));
    }
}
