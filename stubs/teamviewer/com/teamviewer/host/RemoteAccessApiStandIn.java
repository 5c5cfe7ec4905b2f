// Stands in for the TeamViewer host app's remote access API binder, served for the component
// com.teamviewer.host.market/com.teamviewer.host.services.RemoteAccessApiService.
package com.teamviewer.host;

import android.content.ComponentName;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.teamviewer.IRemoteAccessApiInterface;
import com.teamviewer.SessionEventCallback;

public class RemoteAccessApiStandIn extends IRemoteAccessApiInterface.Stub {
    public static final ComponentName COMPONENT = new ComponentName(
            "com.teamviewer.host.market", "com.teamviewer.host.services.RemoteAccessApiService");

    private final RemoteCallbackList<SessionEventCallback> sessionCallbacks = new RemoteCallbackList<>();

    /** The host's API-key licence check: this stand-in accepts no key. */
    @Override
    public void verify(int apiVersion, String apiKey) throws RemoteException {
        throw new RemoteException("API key refused by the host (API version " + apiVersion + ")");
    }

    @Override
    public void registerForSessionEvents(SessionEventCallback callback) {
        sessionCallbacks.register(callback);
    }

    @Override
    public void unregisterFromSessionEvents(SessionEventCallback callback) {
        sessionCallbacks.unregister(callback);
    }

    /** This host was never given a TeamViewer ID. */
    @Override
    public long getTeamViewerId() {
        return 0;
    }

    /** 1 = not assigned to an account. */
    @Override
    public int getAssignmentState() {
        return 1;
    }

    /** An unassigned host holds no rollout key data. */
    @Override
    public String requestPreKeyData() throws RemoteException {
        throw new RemoteException("No rollout key data: host not assigned");
    }
}
