/*
 * Silent package install and uninstall through the platform PackageInstaller. installPackage
 * follows a fixed order: create a session, open it, stream the APK into it, fsync, commit, then
 * close. Both installPackage and uninstallPackage return before the platform finishes. Each
 * reports its outcome later to a broadcast PendingIntent that createIntentSender builds around one
 * of the two completion actions.
 */
package com.dorbeno.silverline.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Installs and uninstalls packages silently through the PackageInstaller (device owner).
 */
public class PackageInstallationUtils {
    private static final String ACTION_INSTALL_COMPLETE = "com.dorbeno.silverline.INSTALL_COMPLETE";
    private static final String ACTION_UNINSTALL_COMPLETE = "com.dorbeno.silverline.UNINSTALL_COMPLETE";

    /**
     * Reads the stream to its end and closes it in every case. The install runs asynchronously
     * after commit, so a normal return only means the session was committed, not that the package
     * is installed.
     */
    public static void installPackage(Context context, InputStream in, String packageName) throws IOException {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        int sessionId = packageInstaller.createSession(params);
        PackageInstaller.Session session = packageInstaller.openSession(sessionId);
        // An offset of 0 and a length of -1 tell the session the APK's size is not known in
        // advance.
        try (OutputStream out = session.openWrite(packageName, 0, -1)) {
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Forces the written bytes to storage before commit, so the installer sees the
            // complete APK.
            session.fsync(out);
        } finally {
            in.close();
        }
        // The install result arrives later as a broadcast carrying ACTION_INSTALL_COMPLETE.
        session.commit(createIntentSender(context, sessionId, ACTION_INSTALL_COMPLETE));
        session.close();
        Timber.d("installPackage session committed for " + packageName);
    }

    public static void uninstallPackage(Context context, String packageName) {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // Uninstall has no session, so request code 0 is used for its PendingIntent.
        packageInstaller.uninstall(packageName, createIntentSender(context, 0, ACTION_UNINSTALL_COMPLETE));
        Timber.d("uninstallPackage requested for " + packageName);
    }

    private static IntentSender createIntentSender(Context context, int sessionId, String action) {
        // The session id is used as the request code, so concurrent installs get distinct
        // PendingIntents instead of sharing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, new Intent(action), 0);
        return pendingIntent.getIntentSender();
    }
}
