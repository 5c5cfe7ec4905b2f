/*
 * Runs AppUtil's device-policy and app-policy handling in a Robolectric application with the admin
 * as device owner, feeding it either console replies through the shared console fake or policy and
 * app JSON built by the helpers at the end. Results are read back from the shadowed
 * DevicePolicyManager, UserManager, WifiManager, package installer and download manager, from the
 * Room database and from the shared preferences. The download manager is played by hand:
 * downloads() lists the requested file names, and completeDownload writes the file, marks it
 * successful, broadcasts completion and drains the main looper, so any installer session exists
 * when it returns. A Timber tree planted in setup collects log messages, for steps whose only
 * visible effect is a log line.
 */
package com.dorbeno.silverline.activity.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PermissionInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbeno.silverline.AppTestCase;
import com.dorbeno.silverline.BasicDeviceAdminReceiver;
import com.dorbeno.silverline.activity.MdmActivity;
import com.dorbeno.silverline.activity.database.AppDatabase;
import com.dorbeno.silverline.activity.database.model.QueueCountModel;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.policy.locktask.KioskModeActivity;
import com.dorbeno.silverline.policyManager.Application;
import com.dorbeno.silverline.policyManager.PolicyManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/** Device policy sync (J11) and app policy sync (J12) against the console, and the rules they rest on. */
public class PolicySyncTest extends AppTestCase {
    static final String SCANNER = "com.northwind.scanner";
    android.app.Application app;
    DevicePolicyManager dpm;
    ComponentName admin;
    SharedPrefService prefs;
    AppDatabase db;
    String imei;
    /**
     * Synchronized because log messages may arrive from threads other than the test thread while
     * the test reads the list.
     */
    final List<String> log = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void deviceOwner() {
        app = RuntimeEnvironment.getApplication();
        dpm = app.getSystemService(DevicePolicyManager.class);
        admin = BasicDeviceAdminReceiver.getComponentName(app);
        shadowOf(dpm).setDeviceOwner(admin);
        prefs = SharedPrefService.Companion.get(app);
        imei = AppUtil.getDeviceImei(app);
        db = AppDatabase.getDatabase(app);
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });
    }

    @Test
    public void devicePolicySyncAppliesTheGroupPolicy() {
        // Registers the device in group G401, so the console replies with that group's policy.
        console.devices.put(imei, "G401");
        new AppUtil(app).getLatestDevicePolicy();
        // The wait ends when two apps are saved in the database, the step the wait's label places
        // after the policy is applied.
        waitFor("apps saved after the policy", () -> db.applicationDao().getAllApplication().size() == 2);
        Bundle restrictions = app.getSystemService(UserManager.class).getUserRestrictions();
        // The five restrictions must be on, while volume stays adjustable, the camera enabled, the
        // lock timeout 300000 ms (five minutes), and a numeric password of at least four
        // characters.
        for (String off : new String[]{UserManager.DISALLOW_SAFE_BOOT, UserManager.DISALLOW_FACTORY_RESET,
                UserManager.DISALLOW_DEBUGGING_FEATURES, UserManager.DISALLOW_USB_FILE_TRANSFER,
                UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES})
            assertTrue(off, restrictions.getBoolean(off));
        assertFalse(restrictions.getBoolean(UserManager.DISALLOW_ADJUST_VOLUME));
        assertFalse(dpm.getCameraDisabled(admin));
        assertEquals(300000, dpm.getMaximumTimeToLock(admin));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(4, dpm.getPasswordMinimumLength(admin));
        // SSID and key are stored wrapped in double quotes, as WifiConfiguration expects for text
        // values.
        WifiConfiguration wifi = app.getSystemService(WifiManager.class).getConfiguredNetworks().get(0);
        assertEquals("\"Warehouse\"", wifi.SSID);
        assertEquals("\"scan-and-ship\"", wifi.preSharedKey);
        // The APN step is checked only through its log message.
        assertTrue(log.contains("APN Config added succesfully"));
        // The whitelist is kept as a comma-led, comma-joined string, here holding one package.
        assertEquals(",com.android.chrome", prefs.getWhitelistedApplication());
        assertEquals("G401", prefs.getGroupId());
        assertFalse(prefs.getLastPolicySyncTime().isEmpty());
        // Exactly one device-data request shows the policy was fetched once.
        assertEquals(1, console.received("MDMDeviceData?IMEI=" + imei).size());
    }

    @Test
    public void appPolicySyncInstallsRemovesBlocksAndSavesApps() throws Exception {
        console.devices.put(imei, "G401");
        install("com.northwind.legacy", 1);
        install("com.northwind.tools", 1);
        // Both packages are installed at version 1; only tools is whitelisted, using the same
        // comma-led format the sync stores.
        prefs.setWhitelistedApplication(",com.northwind.tools");
        new AppUtil(app).getLatestDeviceApps();
        // Polls until the apps are saved and both the delete and the install request have reached
        // the console.
        waitFor("apps saved", () -> db.applicationDao().getAllApplication().size() == 2
                && !console.received("DeleteApp").isEmpty() && !console.received("Install?").isEmpty());
        // Play app asked from the console, the app outside the policy removed, the whitelisted one kept
        assertTrue(console.received("Install?").get(0).path.endsWith("InstallId=app:com.android.chrome"));
        assertEquals(1, console.received("DeleteApp").size());
        assertTrue(console.received("DeleteApp").get(0).path.endsWith("DeleteId=app:com.northwind.legacy"));
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Legacy is removed through the package installer; the whitelisted tools is left
        // installed.
        assertNotNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.northwind.legacy"));
        assertNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.northwind.tools"));
        // Legacy is no longer uninstall-blocked, while tools and this app's own package are.
        assertFalse(dpm.isUninstallBlocked(admin, "com.northwind.legacy"));
        assertTrue(dpm.isUninstallBlocked(admin, "com.northwind.tools"));
        assertTrue(dpm.isUninstallBlocked(admin, app.getPackageName()));
        // Only the scanner, the policy's lock-task app, is recorded as a lock-task app.
        assertEquals(List.of(SCANNER), db.applicationDao().getLockTaskApps());
        // the console's app is downloaded, then handed to the package installer
        assertEquals(List.of("com.northwind.scanner1.2.0.apk"), downloads());
        // Completing the first download must open an installer session for the scanner package.
        completeDownload(0);
        assertEquals(SCANNER, installer.getAllSessions().get(0).getAppPackageName());
    }

    @Test
    public void appVersionChoosesUpgradeDowngradeOrNothingOneDownloadAtATime() throws Exception {
        // Installed versions 2, 5 and 3 against policy version 3 give an upgrade, a downgrade and
        // no change; chrome is a Play app already at the policy's version 1.
        install("com.northwind.up", 2);
        install("com.northwind.down", 5);
        install("com.northwind.same", 3);
        install("com.android.chrome", 1);
        AppUtil util = new AppUtil(app);
        applyApps(util, app("com.northwind.up", 3, false, false), app("com.northwind.down", 3, false, false),
                app("com.northwind.same", 3, false, false), play("com.android.chrome", 1));
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // The downgrade is done by uninstalling first; the upgrade and the unchanged app are not
        // uninstalled.
        assertNotNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.northwind.down"));
        assertNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.northwind.up"));
        assertNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.northwind.same"));
        // Only the upgrade's download is requested at first; the downgrade's download is requested
        // once the first completes.
        assertEquals(List.of("com.northwind.up.apk"), downloads());
        completeDownload(0);
        assertEquals(List.of("com.northwind.up.apk", "com.northwind.down.apk"), downloads());
        // a Play app already at the policy's version is not asked again
        long end = System.currentTimeMillis() + 300;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
        assertTrue(console.received("Install?").isEmpty());
    }

    @Test
    public void eachDownloadInstallsOnlyItsOwnApp() throws Exception {
        install("com.northwind.labels", 1);
        // Labels is installed at 1 with smart update on and policy version 2; route is not
        // installed; both downloads are requested together.
        applyApps(new AppUtil(app), app("com.northwind.labels", 2, true, false), app("com.northwind.route", 5, false, false));
        assertEquals(List.of("com.northwind.labels.apk", "com.northwind.route.apk"), downloads());
        // Completing request 1 first must open a session for route only, which shows each
        // completion is matched to its own download id.
        completeDownload(1);
        assertEquals(List.of("com.northwind.route"), sessions());
        completeDownload(0);
        assertEquals(List.of("com.northwind.route", "com.northwind.labels"), sessions());
    }

    @Test
    public void failedDownloadInstallsNothingAndReleasesItsReceiver() {
        applyApps(new AppUtil(app), app("com.northwind.route", 5, false, false));
        // Request 0 is marked failed before its completion broadcast.
        shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sessions().isEmpty());
        // After the failure no session is opened and no receiver for download completion is left
        // registered.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void appListErrorReplyInstallsRemovesAndDeletesNothing() {
        install(SCANNER, 3);
        AppUtil util = new AppUtil(app);
        applyApps(util, app(SCANNER, 3, false, false));
        // A null list with empty JSON must leave the saved app in the database and the installed
        // scanner in place.
        util.applicationPolicy(null, ""); // what a console error reply (empty Payload) hands on
        assertNull(shadowOf(app.getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver(SCANNER));
        assertEquals(1, db.applicationDao().getAllApplication().size());
    }

    @Test
    public void smartUpdateWaitsForAnEmptyQueueAndReportsTheUpdatedApps() {
        install(SCANNER, 2);
        install("com.northwind.labels", 1);
        install("com.northwind.printer", 1);
        install("com.northwind.same", 4);
        // The scanner has a queue count of 4 with safe screen on; the printer has count 0 with
        // safe screen off; labels and same have no queue row.
        queue(SCANNER, 4, true);
        queue("com.northwind.printer", 0, false);
        applyApps(new AppUtil(app), app(SCANNER, 3, true, false), app("com.northwind.labels", 2, true, false),
                app("com.northwind.printer", 2, true, false), app("com.northwind.same", 4, true, false));
        // Only labels is downloaded: the scanner and the printer are held back, and same is
        // already at its policy version.
        assertEquals(List.of("com.northwind.labels.apk"), downloads());
        // The downloaded app gets a queue row with count 0, while the unchanged app gets none.
        assertEquals(0, db.queueDao().getAppQueueCount("com.northwind.labels").getQueueCount());
        assertNull(db.queueDao().getAppQueueCount("com.northwind.same"));
        waitFor("apps status", () -> !console.received("UpdateDeviceAppsStatus").isEmpty());
        JsonArray reported = JsonParser.parseString(console.received("UpdateDeviceAppsStatus").get(0)
                .payload().get("DeviceApps").getAsString()).getAsJsonArray();
        List<String> stillSmart = new ArrayList<>();
        for (JsonElement e : reported)
            if (e.getAsJsonObject().get("SmartUpdateFlag").getAsBoolean())
                stillSmart.add(e.getAsJsonObject().get("PackageName").getAsString());
        // In the reported status, the three apps not updated keep SmartUpdateFlag true and labels,
        // which was updated, does not.
        assertEquals(List.of(SCANNER, "com.northwind.printer", "com.northwind.same"), stillSmart);
    }

    @Test
    public void permissionsFollowTheDefaultPolicyThenTheExplicitGrants() {
        // Both permissions are registered as dangerous so the grant states asked for below apply
        // to them.
        for (String p : new String[]{"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"}) {
            PermissionInfo info = new PermissionInfo();
            info.name = p;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        install(SCANNER, 3, "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION");
        // The default policy changes from PROMPT to GRANT, with an explicit DENY for location.
        applyApps(new AppUtil(app), app(SCANNER, 3, false, false).replace("\"PROMPT\",\"permissionGrants\":[]",
                "\"GRANT\",\"permissionGrants\":[{\"permission\":\"android.permission.ACCESS_FINE_LOCATION\",\"policy\":\"DENY\"}]"));
        // The camera follows the default and is granted; location takes its explicit grant entry
        // and is denied.
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                dpm.getPermissionGrantState(admin, SCANNER, "android.permission.CAMERA"));
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED,
                dpm.getPermissionGrantState(admin, SCANNER, "android.permission.ACCESS_FINE_LOCATION"));
    }

    @Test
    public void kioskStartsWithThePolicysLockTaskAppsAndStopsWhenThePolicyDropsIt() {
        install(SCANNER, 3);
        List<String> stops = new ArrayList<>();
        // Collects the "data" extra of every local StopLocktask broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter("StopLocktask"));
        AppUtil util = new AppUtil(app);
        // Kiosk on in the policy plus a lock-task scanner app sets the lock-task flag and the
        // lock-task packages, and starts KioskModeActivity with the same package list.
        util.applyPolicy(policy("\"kioskLauncher\":true"));
        applyApps(util, app(SCANNER, 3, false, true), play("com.android.chrome", 1));
        assertTrue(prefs.getLockTaskFlag());
        assertArrayEquals(new String[]{SCANNER}, dpm.getLockTaskPackages(admin));
        Intent kiosk = nextStarted(KioskModeActivity.class);
        assertArrayEquals(new String[]{SCANNER},
                kiosk.getStringArrayExtra("com.dorbeno.silverline.policy.locktask.LOCKED_APP_PACKAGE_LIST"));
        // Turning kiosk off and applying the apps again must clear the flag and send exactly one
        // StopLocktask carrying StopKiosk.
        util.applyPolicy(policy("\"kioskLauncher\":false"));
        applyApps(util, app(SCANNER, 3, false, true));
        // Drains the main looper so the local broadcast reaches the receiver before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getLockTaskFlag());
        assertEquals(List.of("StopKiosk"), stops);
    }

    @Test
    public void passwordQualityNamesMapToDevicePolicyQualities() {
        AppUtil util = new AppUtil(app);
        // Each policy name maps to its DevicePolicyManager quality; PATTERN, a name not among the
        // others, maps to unspecified.
        Object[][] table = {{"NUMERIC", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC},
                {"SOMETHING", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING},
                {"ALPHABETIC", DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC},
                {"ALPHANUMERIC", DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC},
                {"BIOMETRIC_WEAK", DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK},
                {"COMPLEX", DevicePolicyManager.PASSWORD_QUALITY_COMPLEX},
                {"NUMERIC_COMPLEX", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX},
                {"PATTERN", DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED}};
        for (Object[] row : table) {
            util.applyPolicy(policy("\"passwordRequirements\":{\"passwordQuality\":\"" + row[0]
                    + "\",\"passwordMinimumLength\":\"6\",\"passwordMinimumSymbols\":\"1\"}"));
            assertEquals((String) row[0], (int) row[1], dpm.getPasswordQuality(admin));
        }
        // Minimum length and symbols come from the policy's string values, here "6" and "1".
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertEquals(1, dpm.getPasswordMinimumSymbols(admin));
    }

    @Test
    public void insufficientPasswordSuspendsAppsAndOpensHomeUntilCompliant() throws Exception {
        install("com.northwind.tools", 1);
        AppUtil util = new AppUtil(app);
        UserManager users = app.getSystemService(UserManager.class);
        // With the shadow reporting an insufficient password, applying the policy opens the home
        // activity and suspends the installed app; factoryReset false also sets the factory-reset
        // restriction.
        util.applyPolicy(policy("\"factoryReset\":false"));
        assertNotNull(nextStarted(MdmActivity.class));
        assertTrue(dpm.isPackageSuspended(admin, "com.northwind.tools"));
        assertTrue(users.getUserRestrictions().getBoolean(UserManager.DISALLOW_FACTORY_RESET));
        // Once the password is sufficient, the next policy lifts the suspension and starts no
        // activity, and factoryReset true clears the restriction.
        shadowOf(dpm).setActivePasswordSufficient(true);
        util.applyPolicy(policy("\"factoryReset\":true"));
        assertFalse(dpm.isPackageSuspended(admin, "com.northwind.tools"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(users.getUserRestrictions().getBoolean(UserManager.DISALLOW_FACTORY_RESET));
    }

    // ---- helpers ----

    private PolicyManager policy(String extra) {
        // The extra fields are appended after the defaults, so a key repeated there
        // (kioskLauncher, factoryReset) comes after the default one in the JSON text.
        return new Gson().fromJson("{\"GroupId\":\"G401\",\"camera\":true,\"adjustVolume\":true,\"safeBoot\":false,"
                + "\"factoryReset\":false,\"kioskLauncher\":false," + extra + "}", PolicyManager.class);
    }

    private static String app(String pkg, int version, boolean smart, boolean lockTask) {
        // The Id comes from the package's hashCode, the URL ends in the package name plus .apk,
        // the version code is sent as a string and the version name is empty; the Silverline_app
        // source marks an app the device downloads itself.
        return String.format("{\"Id\":%d,\"PackageName\":\"%s\",\"ApplicationURL\":\"https://console.example:8050/files/%s.apk\","
                        + "\"VersionCodeApplied\":\"%d\",\"VersionNameApplied\":\"\",\"LockTask\":%b,\"SmartUpdateFlag\":%b,"
                        + "\"AppData\":{\"source\":\"Silverline_app\",\"defaultPermissionPolicy\":\"PROMPT\",\"permissionGrants\":[]}}",
                pkg.hashCode(), pkg, pkg, version, lockTask, smart);
    }

    private static String play(String pkg, int version) {
        // The playstore source makes it a Play app, which the sync asks the console to install
        // instead of downloading.
        return app(pkg, version, false, false).replace("Silverline_app", "playstore");
    }

    /**
     * applicationPolicy gets both the parsed list and the raw JSON text it came from.
     */
    private static void applyApps(AppUtil util, String... apps) {
        String json = "[" + String.join(",", apps) + "]";
        List<Application> list = new Gson().fromJson(json, new TypeToken<List<Application>>() {}.getType());
        util.applicationPolicy(list, json);
    }

    /**
     * Registers an installed package with the given version code and requested permissions on the
     * package manager shadow.
     */
    private void install(String pkg, int version, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Stores a queue row for a package with its count and safe-screen flag.
     */
    private void queue(String pkg, int count, boolean safeScreen) {
        QueueCountModel model = new QueueCountModel();
        model.setPackageName(pkg);
        model.setQueueCount(count);
        model.setSafeScreenFlag(safeScreen);
        db.queueDao().insertQueueCount(model);
    }

    /** The file names the download manager was asked for, in order. */
    private List<String> downloads() {
        List<String> names = new ArrayList<>();
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // Scans request ids 0 to 19 and skips the ones that do not exist, which assumes the shadow
        // numbers requests from 0 and a test makes fewer than 20.
        for (long id = 0; id < 20; id++) {
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            if (request != null) names.add(new File(shadowOf(request).getDestination().getPath()).getName());
        }
        return names;
    }

    /** The packages of the installer sessions, in order. */
    private List<String> sessions() {
        List<String> names = new ArrayList<>();
        for (PackageInstaller.SessionInfo session : app.getPackageManager().getPackageInstaller().getAllSessions())
            names.add(session.getAppPackageName());
        return names;
    }

    /** Plays the download manager: the file arrives and the completion is broadcast. */
    private void completeDownload(long id) throws Exception {
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        try (FileOutputStream out = new FileOutputStream(shadowOf(request).getDestination().getPath())) {
            out.write("PK-apk".getBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Draining the looper runs the completion receiver, so the installer session exists before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(Class<?> activity) {
        // Every started intent it passes over is consumed, so intents for other activities are
        // lost; it returns null if no match remains.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (activity.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }
}
