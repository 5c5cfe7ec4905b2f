package com.dorbeno.silverline;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dorbeno.silverline.activity.database.AppDatabase;
import com.google.firebase.FirebaseApp;
import com.teamviewer.host.RemoteAccessApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import console.ConsoleServer;
import sample.iwiz.silverlineandroidsdk.commons.Constants;
import sample.iwiz.silverlineandroidsdk.repository.SilverlineDB;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android and the device do before the app runs, which Robolectric leaves
 * out: the manifest's content providers, the device id, Firebase's start-up, the TeamViewer host
 * service, and the management console (the stand-in on loopback).
 */
public final class Host {
    private Host() {
    }

    /**
     * Boots the host around the application Robolectric created from the manifest. With
     * {@code syncWork} WorkManager runs its work on the calling thread (tests) instead of the
     * manifest's startup provider (the start).
     */
    @SuppressWarnings("unchecked")
    public static ConsoleServer boot(boolean syncWork) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7c0de0d1ce01");
        // A new process: the static instances of an earlier application (one per test) are dropped.
        ReflectionHelpers.setStaticField(AppDatabase.class, "INSTANCE", null);
        SilverlineDB.Companion.destroyDataBase();
        Constants.Companion.setQUEUEWORKEROnline(false);
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
            ReflectionHelpers.setField(ProcessLifecycleOwner.get(), counter, 0);
        }
        for (String sent : new String[]{"mPauseSent", "mStopSent"}) {
            ReflectionHelpers.setField(ProcessLifecycleOwner.get(), sent, true);
        }
        if (syncWork) {
            Configuration configuration = new Configuration.Builder()
                    .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
            // An in-memory database that may be used from the test's (main) thread.
            WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                    new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        }
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            if (!(syncWork && type == InitializationProvider.class)) {
                Robolectric.setupContentProvider(type, provider.authority);
            }
        }
        FirebaseApp.initializeApp(app);
        shadowOf(app).setComponentNameAndServiceForBindService(
                RemoteAccessApiStandIn.COMPONENT, new RemoteAccessApiStandIn());
        ConsoleServer console = ConsoleServer.start();
        console.reset();
        return console;
    }
}
