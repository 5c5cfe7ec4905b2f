/*
 * Shows the state of a remote-access host app through its bound service. Each action calls
 * acquireRemoteInterface, which binds a fresh ServiceConnection, calls verify once connected, then
 * runs the given RemoteRunnable on the interface. onCreate shows the market package name,
 * registers a session callback that reports start and end on the UI thread, and requests the
 * rollout key data. The callback is unregistered in onStop and registered again in onRestart, and
 * every connection collected in m_Connections is unbound in onDestroy.
 */
package com.dorbeno.silverline.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorbeno.silverline.R;
import com.teamviewer.IRemoteAccessApiInterface;
import com.teamviewer.SessionEventCallback;

import timber.log.Timber;

public class TeamViewerActivity extends Activity {
    private static final String TAG = "vendortestapp";
    private static final String CNH_PACKAGE = "com.teamviewer.host.cnh";
    private static final String MARKET_PACKAGE = "com.teamviewer.host.market";

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.rolloutKeyDataView) TextView m_RolloutKeyDataView;
    @BindView(R.id.sessionStateView) TextView m_SessionStatusView;
    @BindView(R.id.teamviewerIdView) TextView m_TeamViewerIdView;
    @BindView(R.id.assignmentStateView) TextView m_AssignmentStateView;
    @BindView(R.id.raapiConnectionStateView) TextView m_RemoteApiConnetionStateView;
    @BindView(R.id.endpointPackageName) TextView m_EndpointPackageName;

    /** Every connection this screen has bound; released when it is destroyed. */
    private final List<ServiceConnection> m_Connections = new ArrayList<>();

    /**
     * Session events arrive on a binder thread, so each one moves to the UI thread before touching
     * the status view.
     */
    private SessionEventCallback.Stub m_SessionEventCallback =
            new SessionEventCallback.Stub() {
                @Override
                public void onSessionStarted() {
                    Timber.i(TAG + " SessionEventCallback event: started");
                    runOnUiThread(() -> updateSessionStatusView(R.string.session_started_text));
                }
                @Override
                public void onSessionEnded() {
                    Timber.i(TAG + " SessionEventCallback event: ended");
                    runOnUiThread(() -> updateSessionStatusView(R.string.session_ended_text));
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teamviewer_activity);
        ButterKnife.bind(this);
        // This only sets the label; acquireRemoteInterface always binds to MARKET_PACKAGE,
        // whichever radio button is chosen.
        switchToMarketPackage();
        registerForSessionEvents();
        updateRolloutKey();
    }

    @OnClick(R.id.radio_cnh)
    public void switchToCnhPackage() {
        m_EndpointPackageName.setText(CNH_PACKAGE);
    }

    @OnClick(R.id.radio_market)
    public void switchToMarketPackage() {
        m_EndpointPackageName.setText(MARKET_PACKAGE);
    }

    @OnClick(R.id.btnRegisterForSessionEvents)
    public void registerForSessionEvents() {
        // This runs from onServiceConnected, which is called on the main thread, so the views are
        // set directly here.
        acquireRemoteInterface(remoteApi -> {
            remoteApi.registerForSessionEvents(m_SessionEventCallback);
            m_SessionStatusView.setText(R.string.initial_text);
            // The id and the assignment state are read right after registration; the state int is
            // used as an index into assignment_state_string.
            updateHostIdText(remoteApi.getTeamViewerId());
            updateAssignmentStateText(remoteApi.getAssignmentState());
        });
    }

    private void updateHostIdText(long hostId) {
        String hostIdString = Long.toString(hostId);
        m_TeamViewerIdView.setText(hostIdString);
        Timber.i(TAG + "host id:" + hostIdString);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering binds yet another connection, which is added to m_Connections, and the
        // callback is removed only once that binding connects.
        acquireRemoteInterface(remoteApi -> remoteApi.unregisterFromSessionEvents(m_SessionEventCallback));
        Timber.i(TAG + "app lost its focus. unregistering session event callback");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers again what onStop unregistered.
        registerForSessionEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds every connection ever created, including those opened by onStop and the click
        // handlers.
        for (ServiceConnection connection : m_Connections) unbindService(connection);
    }

    /**
     * Lets the action lambdas throw RemoteException; onServiceConnected catches it.
     */
    private interface RemoteRunnable {
        void run(IRemoteAccessApiInterface remoteApi) throws RemoteException;
    }

    private void acquireRemoteInterface(RemoteRunnable remoteAction) {
        Intent intent = new Intent();
        // An explicit component is set because bindService requires an explicit intent.
        intent.setComponent(new ComponentName(MARKET_PACKAGE, "com.teamviewer.host.services.RemoteAccessApiService"));

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                runOnUiThread(() -> m_RemoteApiConnetionStateView.setText(R.string.registered_text));
                Timber.i(TAG + "onServiceConnected");
                try {
                    IRemoteAccessApiInterface remoteAccessApiInterface = IRemoteAccessApiInterface.Stub.asInterface(service);
                    final int apiVersion = 154447640;
                    final String apiKey = "YOUR_TEAMVIEWER_API_KEY";
                    // verify is called on every new binding, before each action.
                    remoteAccessApiInterface.verify(apiVersion, apiKey);
                    // If verify throws, the action is skipped and the exception is only printed.
                    remoteAction.run(remoteAccessApiInterface);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Timber.i(TAG + "onServiceDisconnected");
                // Only the status label changes on disconnect; the connection stays in
                // m_Connections for onDestroy to unbind.
                runOnUiThread(() -> m_RemoteApiConnetionStateView.setText(R.string.unregistered_text));
            }
        };
        // The connection is stored before binding, so onDestroy unbinds it even if the service
        // never connected.
        m_Connections.add(connection);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @OnClick(R.id.updateRolloutKey)
    void updateRolloutKey() {
        acquireRemoteInterface(remoteApi -> {
            String rolloutKey;
            try {

                rolloutKey = remoteApi.requestPreKeyData();
                // The label gets the whole rolloutKey string. For example, K,P,N shows K,P,N,
                // while K,P throws at arrOfStr[2], and then the exception message is shown
                // instead. A null result fails the same way.
                String[] arrOfStr = rolloutKey.split(",");
                String tvRolloutKey=arrOfStr[0];
                String tvRolloutPassword=arrOfStr[1];
                String tvRolloutkeyName=arrOfStr[2];
                Timber.e("updateRolloutKey Team Viewer Provision API called");

            } catch (Exception e) {
                rolloutKey = e.getMessage();
            }
            final String rolloutKeyStr = rolloutKey;
            runOnUiThread(() -> updateRolloutKeyText(rolloutKeyStr));
        });
    }

    private void updateRolloutKeyText(String keyData) {
        m_RolloutKeyDataView.setText(keyData);
        Timber.i(TAG + " key updated");
    }

    /**
     * getString resolves the id so that the log records the text rather than the resource number.
     */
    private void updateSessionStatusView(int stringId) {
        m_SessionStatusView.setText(stringId);
        Timber.i(TAG + getString(stringId));
    }

    @OnClick(R.id.updateAssignmentState)
    void updateAssignmentState() {
        acquireRemoteInterface(remoteApi -> {
            int assignmentState = 0;
            try {
                assignmentState = remoteApi.getAssignmentState();
            } catch (Exception e) {
                // keep the default state 0
            }
            final int assignmentStateCopy = assignmentState;
            runOnUiThread(() -> updateAssignmentStateText(assignmentStateCopy));
        });
    }

    private void updateAssignmentStateText(int stateId) {
        final String assignmentState =
                getResources().getStringArray(R.array.assignment_state_string)[stateId];
        m_AssignmentStateView.setText(assignmentState);
        Timber.i(TAG + assignmentState);
    }
}
