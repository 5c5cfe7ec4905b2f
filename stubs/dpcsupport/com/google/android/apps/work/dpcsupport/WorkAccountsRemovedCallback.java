// Stands in for Google's dpcsupport callback of removing the managed Google accounts.
package com.google.android.apps.work.dpcsupport;

public interface WorkAccountsRemovedCallback {
    enum Error { ACCOUNT_NOT_REMOVED }

    void onSuccess();

    void onFailure(Error error);
}
