// Stands in for Google's dpcsupport callback of adding the managed Google account.
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;

public interface WorkAccountAddedCallback {
    enum Error { EMPTY_TOKEN, ACCOUNT_NOT_ADDED }

    void onAccountReady(Account account, String accountDisplayName);

    void onFailure(Error error);
}
