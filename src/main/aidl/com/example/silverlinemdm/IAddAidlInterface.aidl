package com.example.silverlinemdm;

// Health report from another app: its queue size, package, safe-screen flag and extra JSON.
interface IAddAidlInterface {
    String deviceHealth(int queueSize, String packageName, boolean screenSafeFlag, String json);
}
