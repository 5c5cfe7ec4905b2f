// Stands in for Google's dpcsupport callback of the working-environment check.
package com.google.android.apps.work.dpcsupport;

public interface WorkingEnvironmentCallback {
    enum Error { NOT_DEVICE_OR_PROFILE_OWNER }

    void onSuccess();

    void onFailure(Error error);
}
