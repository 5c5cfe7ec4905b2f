/*
 * Runs the app's background parts, namely the scheduled workers, the health AIDL service, the
 * location service, the package-replaced receiver and the notifications, and checks their effects.
 * Effects are read from the requests the console recorded, from preferences, from the Room
 * database, from WorkManager's stored schedules and from the log files. Work that completes
 * asynchronously is awaited with the inherited `waitFor` or with `first`, which polls until a
 * request path shows up. `fix` feeds a location and then idles every looper, so the location
 * service's own thread handles it before the test checks preferences.
 */
package com.dorbeno.silverline.activity.deviceHealth;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.dorbeno.silverline.AppTestCase;
import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.ApplicationClass;
import com.dorbeno.silverline.activity.MdmActivity;
import com.dorbeno.silverline.activity.NotificationActivity;
import com.dorbeno.silverline.activity.PolicyNonComplianceActivity;
import com.dorbeno.silverline.activity.database.AppDatabase;
import com.dorbeno.silverline.activity.database.model.ConfigModel;
import com.dorbeno.silverline.activity.database.model.QueueCountModel;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.activity.utils.AppUtil;
import com.example.silverlinemdm.IAddAidlInterface;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import console.ConsoleServer.Received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J18: health and daily workers, the health AIDL service, location, app-updated receiver, notifications. */
public class BackgroundTest extends AppTestCase {
    private ApplicationClass app;
    private SharedPrefService prefs;
    private String imei;

    /**
     * Grants READ_PHONE_STATE before reading the IMEI, which the tests use as the device key in
     * requests and payloads.
     */
    @Before
    public void setUp() {
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        prefs = SharedPrefService.Companion.get(app);
        imei = AppUtil.getDeviceImei(app);
    }

    // ---- one test per job ----

    @Test
    public void healthWorkerReportsDeviceAndAppsAndRefreshesPolicy() throws Exception {
        // An installed package with version code 12, which the apps-status report must list with
        // that version.
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.northwind.scanner";
        scanner.versionCode = 12;
        shadowOf(app.getPackageManager()).installPackage(scanner);

        // Starts the scheduled health work, which the tests run on the calling thread; `first`
        // then waits until each of the four requests has been received.
        app.startSchduler();
        Received info = first("UpdateDeviceInfoApp"), status = first("UpdateDeviceAppsStatus");
        first("MDMDeviceData?IMEI=" + imei);
        first("GetDeviceApps?IMEI=" + imei);
        assertEquals(imei, info.payload().get("IMEI").getAsString());
        assertEquals("ACTIVE", info.payload().get("State").getAsString());
        // No location has been stored in this test, so the report has no Latitude field at all.
        assertFalse(info.payload().has("Latitude"));
        JsonArray apps = status.payload().getAsJsonArray("DeviceApps");
        assertTrue(apps.toString(), apps.toString().contains("\"PackageName\":\"com.northwind.scanner\",\"VersionCodeOnDevice\":12"));
    }

    @Test
    public void dailyWorkerStoresCustomerConfigAndSendsToken() throws Exception {
        prefs.setCustomerId("C100");
        // The customer's Config field is a JSON string nested inside the reply; the heartbeat and
        // clean-up values in it must end up in the config row.
        console.data.getAsJsonArray("customers").get(0).getAsJsonObject()
                .addProperty("Config", "{\"HeartbeatSyncTime\":\"30\",\"LogCleanUpDays\":\"7\"}");

        AppDatabase db = AppDatabase.getDatabase(app);
        // The row is removed first so that the wait below can only end once the daily worker has
        // written a new one.
        db.configDao().deleteConfigModel();
        app.dailyLogsFileSchduler();
        waitFor("config row", () -> db.configDao().getConfigs() != null);
        ConfigModel config = db.configDao().getConfigs();
        assertTrue(config.getUrl(), config.getUrl().endsWith("/logo.png"));
        assertEquals("30", config.HeartbeatSyncTime);
        assertEquals("7", config.LogCleanUpDays);
        assertEquals("mcm-tv-1", prefs.getTVConfig());
        // The heartbeat value arrives as the string "30" but is stored in preferences as the
        // number 30.
        assertEquals(30, prefs.getHeartbeatSyncTime());
        // The token sent to the console must match the current Firebase instance token.
        assertEquals(token(), first("FirebaseDeviceData").payload().get("FireBaseToken").getAsString());

        // an error reply is handled inside the callback
        console.failNext("CustomerDetails", "404", "Customer C100 not found");
        // Calls the customer-details request directly, so its error path runs without a scheduler;
        // the test passes once the error has been logged.
        new AppUtil(app).getCustomerDetail();
        waitFor("error handled", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("getCustomerDetail Error:")));
    }

    @Test
    public void anotherAppReportsItsQueueThroughTheAidlService() throws Exception {
        IAddAidlInterface health = IAddAidlInterface.Stub.asInterface(
                Robolectric.buildService(AidlService.class).create().get().onBind(new Intent()));

        assertEquals("true", health.deviceHealth(5, "com.northwind.scanner", true, "{\"battery\":80}"));
        // Each call returns the string "true"; the second report, for the same package, comes with
        // count 2 and the flag false.
        assertEquals("true", health.deviceHealth(2, "com.northwind.scanner", false, "{}"));

        QueueCountModel stored = AppDatabase.getDatabase(app).queueDao().getAppQueueCount("com.northwind.scanner");
        // The row is keyed by package name, so the second report overwrites the first one's
        // values.
        assertEquals(2, stored.queueCount); // the latest report replaces the earlier one
        assertFalse(stored.safeScreenFlag);
        // The database keeps only the latest report, but the console receives both; the first one
        // received carries count 5 and the flag true.
        waitFor("two reports", () -> console.received("DeviceParams").size() == 2);
        JsonObject sent = console.received("DeviceParams").get(0).payload();
        assertEquals(imei, sent.get("IMEI").getAsString());
        assertEquals("com.northwind.scanner", sent.get("PackageName").getAsString());
        assertEquals(5, sent.getAsJsonObject("Data").get("QCount").getAsInt());
        assertTrue(sent.getAsJsonObject("Data").get("SmartScreen").getAsBoolean());
    }

    @Test
    public void locationUpdatesAreStored() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The constructor alone starts listening for updates; the instance is not kept.
        new LocationService(app);
        fix(51.5074, -0.1278, 12f);

        assertEquals("51.5074", prefs.getLatitude());
        assertEquals("-0.1278", prefs.getLongitude());
        assertEquals("12.0", prefs.getDop());
    }

    @Test
    public void packageReplacedRefreshesTokenAndRelaunchesHome() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // Delivers the broadcast to the receiver before the started activity is read.
        idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("home screen relaunched", started);
        assertEquals(MdmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(token(), first("FirebaseDeviceData").payload().get("FireBaseToken").getAsString());
    }

    @Test
    public void notificationOpensTheNotificationHistory() throws Exception {
        app.showNotification(app, "Policy", "Your policy changed");
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Policy", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your policy changed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sends the pending intent as a tap on the notification would; the started activity is
        // read after idling.
        shown.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        ListView list = screen.findViewById(R.id.lv_notifications);
        waitFor("history listed", () -> list.getAdapter() != null);
        // The console's history holds two entries; row 1 is checked field by field.
        assertEquals(2, list.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(1);
        assertEquals("Shift change", row.get("title"));
        assertEquals("Please dock your scanner at 18:00.", row.get("message"));
        // The date is only checked by shape, so the test does not depend on the time zone used for
        // formatting.
        assertTrue((String) row.get("date"), ((String) row.get("date")).matches("2024-05-0\\d \\d\\d:\\d\\d:00 .+"));
        // The history request is keyed by this device's IMEI.
        assertTrue(first("NotificationHistory").path.endsWith("?IMEI=" + imei));
    }

    // ---- rules and branches ----

    @Test
    public void heartbeatPeriodComesFromStoredConfigAndARepeatReplacesTheSchedule() throws Exception {
        prefs.setHeartbeatSyncTime(45);
        app.startSchduler();
        app.startSchduler();

        // 45 minutes gives an interval of 2,700,000 ms; `scheduled` fails if more than one
        // unfinished schedule exists under this name.
        assertEquals(TimeUnit.MINUTES.toMillis(45), scheduled("pingRequest").intervalDuration);
    }

    @Test
    public void oldLogsPastTheCleanUpDaysAreDeletedAndTheRestGetADeviceHeader() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "/SilverLine/EMMClient/Logs");
        File[] earlier = dir.listFiles();
        // Files and the folder left by earlier tests are removed, so that the first call below
        // meets a missing folder.
        if (earlier != null) for (File f : earlier) f.delete();
        dir.delete();
        // With no log folder the call must do nothing and throw nothing.
        app.processOldLogs(7); // no log folder yet: nothing to do
        dir.mkdirs();
        // With 7 clean-up days, a file dated 8 days ago is past the limit and one dated 7 days ago
        // is kept.
        File old = log(dir, 8), kept = log(dir, 7);

        app.processOldLogs(7);

        assertFalse(old.exists());
        String text = new String(Files.readAllBytes(kept.toPath()));
        // The original content stays at the start, and the header with the Android version follows
        // it.
        assertTrue(text, text.startsWith("<p>old</p>") && text.contains("<header>") && text.contains("Android Version"));
    }

    @Test
    public void locationIsNotTrackedWithoutPermissionAndAStoredFixGoesIntoTheHealthReport() throws Exception {
        new LocationService(app);
        fix(51.5074, -0.1278, 12f);
        assertEquals("", prefs.getLatitude());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new LocationService(app);
        fix(48.8566, 2.3522, 5f);
        // Builds the device report directly, so the stored fix is read without running a worker.
        new DeviceDataAPI().setDeviceData(app);
        JsonObject info = first("UpdateDeviceInfoApp").payload();
        assertEquals("48.8566", info.get("Latitude").getAsString());
        assertEquals("2.3522", info.get("Longitude").getAsString());
    }

    @Test
    public void historyErrorReplyShowsTheConsoleMessage() throws Exception {
        console.failNext("NotificationHistory", "500", "History unavailable");
        Robolectric.buildActivity(NotificationActivity.class).setup();
        waitFor("error toast", () -> "History unavailable".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordAndComplianceNotificationsOpenTheirScreens() throws Exception {
        app.showPasswordNotification(app, "Password required", "Set a device password");
        AppUtil.sendNotification(app, "Device is not compliant", "Compliance");

        Notification password = null;
        // The password notification's id is not known here, so it is found by its title among all
        // posted notifications.
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if ("Password required".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) password = n;
        }
        assertNotNull(password);
        assertEquals(PolicyNonComplianceActivity.class.getName(),
                shadowOf(password.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification compliance = shadowOf(notifications()).getNotification(101);
        assertEquals("Device is not compliant", compliance.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MdmActivity.class.getName(),
                shadowOf(compliance.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- helpers ----

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one live schedule under a unique work name. */
    private WorkSpec scheduled(String name) throws Exception {
        WorkSpec live = null;
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()) {
            if (info.getState().isFinished()) continue;
            // A second unfinished entry fails the test, so this helper also checks that scheduling
            // again replaces the schedule.
            assertNull("one schedule", live);
            // Reads the stored WorkSpec, since WorkInfo does not expose the repeat interval.
            live = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString());
        }
        assertNotNull(live);
        return live;
    }

    /**
     * Simulates a GPS fix with the given accuracy, stamped with the current time.
     */
    private void fix(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // the service's own location thread included
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    }

    /**
     * Writes a log file named for the date that many days ago, in the same dd-MM-yyyy form as the
     * daily logs, with a line of content the tests can look for.
     */
    private static File log(File dir, int daysAgo) throws Exception {
        String day = new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                .format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo));
        File file = new File(dir, day + ".html");
        Files.write(file.toPath(), "<p>old</p>".getBytes());
        return file;
    }

    private static String token() throws Exception {
        // The Firebase instance token the app should have sent; it is read from the finished
        // task's result.
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    /** The first request to the console whose path holds pathPart, waited for. */
    private Received first(String pathPart) throws Exception {
        // The wait is labelled with the path part, so a timeout names the request that never came.
        waitFor(pathPart, () -> !console.received(pathPart).isEmpty());
        return console.received(pathPart).get(0);
    }
}
