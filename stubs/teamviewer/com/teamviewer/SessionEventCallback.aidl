// Stands in for the TeamViewer host's session event callback interface.
package com.teamviewer;

interface SessionEventCallback {
    void onSessionStarted();
    void onSessionEnded();
}
