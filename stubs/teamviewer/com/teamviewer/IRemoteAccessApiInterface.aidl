// Stands in for the TeamViewer host's remote access API interface, with the members
// TeamViewerActivity calls.
package com.teamviewer;

import com.teamviewer.SessionEventCallback;

interface IRemoteAccessApiInterface {
    void verify(int apiVersion, String apiKey);
    void registerForSessionEvents(SessionEventCallback callback);
    void unregisterFromSessionEvents(SessionEventCallback callback);
    long getTeamViewerId();
    int getAssignmentState();
    String requestPreKeyData();
}
