// Stands in for Google's dpcsupport managed-account sign-in: the managed Google account is added
// and removed through AccountManager.
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Adds the account only locally through AccountManager, naming it from a name-based UUID of the
 * token so a repeated token maps to one account, and tagging it with the admin so removal skips
 * other com.google accounts; the library instead redeems the token online and also checks Play
 * services.
 */
public class AndroidForWorkAccountSupport {
    private static final String ACCOUNT_TYPE = "com.google";
    // User data marking the accounts added here.
    private static final String KEY_MANAGED = "androidForWork";

    private final Context context;
    private final ComponentName admin;

    public AndroidForWorkAccountSupport(Context context, ComponentName admin) {
        this.context = context;
        this.admin = admin;
    }

    /** Ready when this app is the device or profile owner. */
    public void ensureWorkingEnvironment(WorkingEnvironmentCallback callback) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        String pkg = context.getPackageName();
        if (dpm.isDeviceOwnerApp(pkg) || dpm.isProfileOwnerApp(pkg)) {
            callback.onSuccess();
        } else {
            callback.onFailure(WorkingEnvironmentCallback.Error.NOT_DEVICE_OR_PROFILE_OWNER);
        }
    }

    /** Adds the managed account the token stands for (one account per token). */
    public void addAndroidForWorkAccount(String token, WorkAccountAddedCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onFailure(WorkAccountAddedCallback.Error.EMPTY_TOKEN);
            return;
        }
        String name = "managed-" + UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8));
        Account account = new Account(name, ACCOUNT_TYPE);
        Bundle userData = new Bundle();
        userData.putString(KEY_MANAGED, admin.flattenToShortString());
        AccountManager accountManager = AccountManager.get(context);
        accountManager.addAccountExplicitly(account, null, userData); // false if already there
        if (Arrays.asList(accountManager.getAccountsByType(ACCOUNT_TYPE)).contains(account)) {
            callback.onAccountReady(account, name);
        } else {
            callback.onFailure(WorkAccountAddedCallback.Error.ACCOUNT_NOT_ADDED);
        }
    }

    public void removeAllAndroidForWorkAccounts(WorkAccountsRemovedCallback callback) {
        AccountManager accountManager = AccountManager.get(context);
        boolean removed = true;
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (accountManager.getUserData(account, KEY_MANAGED) != null) {
                removed &= accountManager.removeAccountExplicitly(account);
            }
        }
        if (removed) {
            callback.onSuccess();
        } else {
            callback.onFailure(WorkAccountsRemovedCallback.Error.ACCOUNT_NOT_REMOVED);
        }
    }
}
