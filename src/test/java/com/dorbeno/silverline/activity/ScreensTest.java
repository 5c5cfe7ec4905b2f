/*
 * Drives the app's screens through Robolectric the way a user would, checking what each screen
 * shows, starts and sends to the management console. Each test opens activities through `open`,
 * which records their controllers so that `close`, the `@After` step and lifecycle replays such as
 * pause and resume can reach them later. The fields filled in `setUpDevice` hold the application,
 * its preferences, the device policy manager, the admin component, the Room database and the
 * device IMEI; the tests share these. Work that happens off the main thread is awaited with the
 * inherited `waitFor` and `idle`. Console replies are set up, and console requests checked,
 * through the inherited `console`.
 */
package com.dorbeno.silverline.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeno.silverline.AppTestCase;
import com.dorbeno.silverline.BasicDeviceAdminReceiver;
import com.dorbeno.silverline.PolicyManagementActivity;
import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.database.AppDatabase;
import com.dorbeno.silverline.activity.database.model.ApplicationModel;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.activity.logging.AppExceptionHandler;
import com.dorbeno.silverline.activity.utils.AppUtil;
import com.dorbeno.silverline.policy.locktask.KioskModeActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and its screens (J1, J6-J10, J19, J21), driven as their users drive them. */
public class ScreensTest extends AppTestCase {
    /**
     * Package of a test app that `install` places in the package manager; `storeApps` lists it
     * first, which makes it the only lock-task app in the tests that use it.
     */
    static final String SCANNER = "com.northwind.scanner";
    /**
     * Filled again before each test from Robolectric's application, so a value from an earlier
     * test is never reused.
     */
    ApplicationClass app;
    SharedPrefService prefs;
    DevicePolicyManager dpm;
    ComponentName admin;
    AppDatabase db;
    String imei;

    /**
     * Runs before every test: it grants the phone-state and storage permissions needed to read the
     * IMEI and write the log files, seeds the customer id and admin password, and empties the app
     * and config tables so no test sees rows left by another.
     */
    @Before
    public void setUpDevice() {
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = SharedPrefService.Companion.get(app);
        // The console requests in j6 ask for `CustomerId=C100`, so this value and the console data
        // must agree.
        prefs.setCustomerId("C100");
        // The admin password that j7 accepts; any other value is refused as "Wrong Password".
        prefs.setAdminPass("2468");
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = BasicDeviceAdminReceiver.getComponentName(app);
        db = AppDatabase.getDatabase(app);
        db.applicationDao().deleteAppsTable();
        db.configDao().deleteConfigModel();
        // Read after the permissions are granted, because the IMEI lookup needs READ_PHONE_STATE;
        // the tests use it as the device key in the console's `devices` map and in request paths.
        imei = AppUtil.getDeviceImei(app);
    }

    // ---- one test per job ----

    @Test
    public void j1_appStartLogsToDailyFileAndHomeIsMdm() throws Exception {
        // Logs at error level so the line reaches the daily HTML log, which is named after today's
        // date in dd-MM-yyyy form.
        Timber.e("start <check>");
        File log = new File(Environment.getExternalStorageDirectory(), "SilverLine/EMMClient/Logs/"
                + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()) + ".html");
        String text = new String(Files.readAllBytes(log.toPath()));
        // The message is HTML-escaped in the file, so `<check>` appears as `&lt;check&gt;`, and it
        // carries the tag of the calling class.
        assertTrue(text, text.contains("E/ScreensTest: start &lt;check&gt;</p>"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppExceptionHandler);
        // The installed default handler is called directly; the crash text must land in the same
        // daily file as ordinary log lines.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-77"));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("crash-77"));

        PackageManager pm = app.getPackageManager();
        // Both the launcher entry and the home entry must resolve to the MDM screen, so the app
        // acts as the device's home app.
        for (String category : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_HOME}) {
            ResolveInfo home = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(category), 0);
            assertEquals(MdmActivity.class.getName(), home.activityInfo.name);
        }
        MdmActivity mdm = open(MdmActivity.class, null);
        // The application tracks the resumed activity; once opened, the MDM screen must be the
        // current one.
        assertSame(mdm, app.getCurrentActivity());
    }

    @Test
    public void j6_homeScreenSyncsWithConsoleAndShowsCustomerLogo() {
        // Registers this device with a group in the console, so the device-data request during
        // sync finds it.
        console.devices.put(imei, "G401");
        // "never" is a marker value: the wait below ends when the label no longer shows it,
        // meaning the sync wrote a new time.
        prefs.setLastPolicySyncTime("never");
        MdmActivity home = open(MdmActivity.class, null);
        TextView lastSync = home.findViewById(R.id.tv_last_device_sync_time);
        assertEquals("Version 1.2.45", ((TextView) home.findViewById(R.id.version)).getText().toString());
        assertEquals("LastSync: never", lastSync.getText().toString());

        home.findViewById(R.id.btn_sync).performClick();
        waitFor("last sync shown", () -> !lastSync.getText().toString().equals("LastSync: never"));
        // The label must show exactly the time that the sync saved in preferences.
        assertEquals("LastSync: " + prefs.getLastPolicySyncTime(), lastSync.getText().toString());
        waitFor("config stored", () -> db.configDao().getConfigs() != null);
        // A single sync must send exactly one device-data, one customer-details and one token
        // request.
        assertEquals(1, console.received("MDMDeviceData?IMEI=" + imei).size());
        assertEquals(1, console.received("CustomerDetails?CustomerId=C100").size());
        assertEquals(1, console.received("GenerateAuthenticationToken").size());

        // A second home screen is opened so that the logo is loaded again now that the config row
        // holds the logo URL.
        MdmActivity again = open(MdmActivity.class, null);
        ImageView logo = again.findViewById(R.id.iv_customer_logo);
        // The console's blue logo, not the placeholder (Picasso may serve it from its memory cache).
        waitFor("logo loaded", () -> corner(logo.getDrawable()) == 0xFF1E5AA8);
    }

    @Test
    public void j7_threeLogoTapsAndAdminPasswordOpenAdminMode() {
        MdmActivity home = open(MdmActivity.class, null);
        for (int i = 0; i < 3; i++) home.findViewById(R.id.iv_logo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.et_adminpass);
        password.setText("1357");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // The rejected password is wiped so that the next attempt starts from an empty field.
        assertEquals("", password.getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        password.setText("2468");
        // The correct password closes the dialog and starts the admin screen.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AdminModeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j8_adminModeMovesDeviceToChosenGroup() {
        // Puts the device in a starting group on the console so that the later move can be seen as
        // a change in this map.
        console.devices.put(imei, "G402");
        AdminModeActivity adminMode = open(AdminModeActivity.class, null);
        RecyclerView list = adminMode.findViewById(R.id.rv_hierarchy);
        TextView breadcrumb = adminMode.findViewById(R.id.tv_breadcrumb);
        adminMode.findViewById(R.id.btn_manage_hierarchy).performClick();
        // The adapter is set only when the hierarchy reply arrives, so a null adapter means the
        // list is still loading.
        waitFor("hierarchy shown", () -> list.getAdapter() != null);
        assertEquals("Northwind Logistics -> Select group", breadcrumb.getText().toString());
        assertEquals(Arrays.asList("Northwind Europe"), rows(list));
        click(list, 0);
        click(list, 0);
        // The breadcrumb adds one level per tap and always ends with "Select group" until a group
        // is picked.
        assertEquals("Northwind Logistics -> Northwind Europe -> Warehouse Operations -> Select group",
                breadcrumb.getText().toString());
        assertEquals(Arrays.asList("Scanners", "Default Pool"), rows(list));
        click(list, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Adding device to Scanners", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("group changed", () -> "Group changed".equals(ShadowToast.getTextOfLatestToast()));
        // After the move, the console's device map, the MoveDevices payload and the saved group
        // preference must all hold the same group id.
        assertEquals("G401", console.devices.get(imei));
        assertEquals("G401", console.received("MoveDevices").get(0).payload().get("GroupId").getAsString());
        assertEquals("G401", prefs.getGroupId());
    }

    @Test
    public void j9_slideStartsKioskWithLockTaskAppsAndStopLocktaskEndsIt() {
        makeDeviceOwner();
        install(SCANNER);
        // The scanner is both installed and marked as lock-task; chrome is neither, so it must not
        // appear among the lock-task packages.
        storeApps(SCANNER, "com.android.chrome");
        MdmActivity home = open(MdmActivity.class, null);
        slide(home.findViewById(R.id.slider_locktask));
        assertTrue(home.isFinishing());
        // Home is closed by hand here so that `close` in `@After` skips it as already destroyed.
        close(home);
        assertTrue(prefs.getLockTaskFlag());
        // Before kiosk starts, only the installed lock-task app is allowed.
        assertEquals(Arrays.asList(SCANNER), Arrays.asList(dpm.getLockTaskPackages(admin)));
        Intent kioskIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(KioskModeActivity.class.getName(), kioskIntent.getComponent().getClassName());

        KioskModeActivity kiosk = open(KioskModeActivity.class, kioskIntent);
        // The kiosk screen appends the app's own package, so the list becomes the scanner plus the
        // app.
        assertEquals(Arrays.asList(SCANNER, app.getPackageName()), Arrays.asList(dpm.getLockTaskPackages(admin)));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        ListView apps = kiosk.findViewById(R.id.lv_locked_apps);
        // The kiosk list shows only the lock-task apps; it does not include the app itself.
        assertEquals(1, apps.getCount());
        assertEquals(SCANNER, apps.getItemAtPosition(0));

        // The same local broadcast the app uses to stop kiosk mode, with the "StopKiosk" payload.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("StopLocktask").putExtra("data", "StopKiosk"));
        // Runs the broadcast on the main looper; only after that do the finish and the lock-task
        // state change become visible.
        idle();
        assertTrue(kiosk.isFinishing());
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
    }

    @Test
    public void j10_nonCompliantPasswordBlocksUntilReset() throws Exception {
        makeDeviceOwner();
        install(SCANNER);
        // Suspends the app as the device owner, so the test can check that it is unsuspended once
        // the device is compliant again.
        dpm.setPackagesSuspended(admin, new String[]{SCANNER}, true);
        shadowOf(dpm).setActivePasswordSufficient(false);
        MdmActivity home = open(MdmActivity.class, null);
        Intent blocked = shadowOf(home).getNextStartedActivity();
        assertEquals(PolicyNonComplianceActivity.class.getName(), blocked.getComponent().getClassName());

        PolicyNonComplianceActivity screen = open(PolicyNonComplianceActivity.class, blocked);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Device is not compliant with the policy",
                shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
        View reset = screen.findViewById(R.id.btn_reset_password);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(screen).getNextStartedActivity().getAction());
        // Back must not leave the blocking screen while the password is still insufficient.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        shadowOf(dpm).setActivePasswordSufficient(true);
        // Pausing and resuming replays the user coming back from the password settings; resume
        // checks compliance again and closes the screen.
        controllers.get(screen).pause().resume();
        assertTrue(screen.isFinishing());
        assertFalse(dpm.isPackageSuspended(admin, SCANNER));
    }

    @Test
    public void j19_teamViewerScreenBindsHostAndStopsAtRefusedLicence() {
        TeamViewerActivity tv = open(TeamViewerActivity.class, null);
        idle();
        // The connection label shows the registered text, so the bind itself succeeded even though
        // the key is refused later.
        assertEquals(tv.getString(R.string.registered_text), text(tv, R.id.raapiConnectionStateView));
        // The host refuses the API key, so no host id, assignment or key data is shown.
        assertEquals("", text(tv, R.id.teamviewerIdView));
        assertEquals("", text(tv, R.id.assignmentStateView));
        assertEquals("", text(tv, R.id.rolloutKeyDataView));
        assertEquals("com.teamviewer.host.market", text(tv, R.id.endpointPackageName));
        tv.findViewById(R.id.radio_cnh).performClick();
        // Changing the endpoint rebinds through the main looper, so the label is read after
        // idling.
        idle();
        assertEquals("com.teamviewer.host.cnh", text(tv, R.id.endpointPackageName));
        tv.findViewById(R.id.radio_market).performClick();
        assertEquals("com.teamviewer.host.market", text(tv, R.id.endpointPackageName));
        close(tv);
        // Closing the screen must unbind, leaving the application with no bound service
        // connections.
        assertTrue(shadowOf((Application) app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void j21_customerLogoOpensPolicyAppsList() {
        storeApps(SCANNER, "com.android.chrome");
        MdmActivity home = open(MdmActivity.class, null);
        home.findViewById(R.id.iv_customer_logo).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PolicyManagementActivity.class.getName(), open.getComponent().getClassName());
        PolicyManagementActivity screen = open(PolicyManagementActivity.class, open);
        ListView apps = screen.findViewById(R.id.lv_policy_apps);
        // Two rows, one for each stored app: the list is not filtered to lock-task apps.
        assertEquals(2, apps.getCount());
        View row = apps.getAdapter().getView(1, null, apps);
        assertEquals("com.android.chrome", ((TextView) row.findViewById(R.id.pkg_name)).getText().toString());
    }

    // ---- rules and branches the screens rest on ----

    @Test
    public void homeScreenOfflineSyncAndTapCounting() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MdmActivity home = open(MdmActivity.class, null);
        home.findViewById(R.id.btn_sync).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // An empty path part is contained in every path, so an empty result means no request at
        // all reached the console.
        assertTrue(console.received("").isEmpty());

        // Only every third tap opens the admin dialog.
        for (int i = 0; i < 2; i++) home.findViewById(R.id.iv_logo).performClick();
        // After two taps no dialog has been created, so the latest dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.iv_logo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void kioskReentryKeepsInstalledAppsAndStopKioskClearsOnlyKioskPolicies() {
        makeDeviceOwner();
        install(SCANNER);
        storeApps(SCANNER, "com.android.chrome");
        prefs.setLockTaskFlag(true);
        MdmActivity home = open(MdmActivity.class, null);
        // No slide is needed: the stored flag alone makes home start kiosk.
        Intent kiosk = shadowOf(home).getNextStartedActivity();
        assertEquals(KioskModeActivity.class.getName(), kiosk.getComponent().getClassName());
        assertEquals(Arrays.asList(SCANNER),
                Arrays.asList(kiosk.getStringArrayExtra(KioskModeActivity.LOCKED_APP_PACKAGE_LIST)));

        // The policy turns kiosk off while the home screen is up.
        dpm.addUserRestriction(admin, UserManager.DISALLOW_FACTORY_RESET); // the device policy's
        // Both restrictions are set by hand, so the test can check that stopping kiosk removes one
        // and keeps the other.
        dpm.addUserRestriction(admin, UserManager.DISALLOW_ADD_USER); // the kiosk's
        // These kiosk preferences are set so the test can see that the stop broadcast resets them.
        prefs.setIsKioskActivated(true);
        prefs.setPackageName(SCANNER);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("StopLocktask").putExtra("data", "StopKiosk"));
        idle();
        assertFalse(prefs.getIsKioskActivated());
        // The package name is reset to the empty string, not to null.
        assertEquals("", prefs.getPackageName());
        UserManager um = (UserManager) app.getSystemService(Context.USER_SERVICE);
        assertFalse(um.hasUserRestriction(UserManager.DISALLOW_ADD_USER));
        assertTrue(um.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
    }

    @Test
    public void syncDialogClosesAfterAConsoleErrorReply() {
        MdmActivity home = open(MdmActivity.class, null);
        // Only the next device-data request gets the error reply; requests after it are answered
        // normally.
        console.failNext("MDMDeviceData", "500", "Policy unavailable");
        home.findViewById(R.id.btn_sync).performClick();
        // The progress dialog is taken as soon as the click is handled, before the error reply
        // arrives.
        Dialog syncing = ShadowDialog.getLatestDialog();
        waitFor("sync dialog closed", () -> !syncing.isShowing());
    }

    @Test
    public void hierarchyBackNavigationCancelAndError() {
        AdminModeActivity adminMode = open(AdminModeActivity.class, null);
        RecyclerView list = adminMode.findViewById(R.id.rv_hierarchy);
        TextView breadcrumb = adminMode.findViewById(R.id.tv_breadcrumb);
        View back = adminMode.findViewById(R.id.iv_hr_backClick);
        // The first hierarchy request fails; the progress dialog must close and no adapter may be
        // set, so a second tap has to load the list again.
        console.failNext("MDMHierarchy", "500", "Hierarchy unavailable");
        adminMode.findViewById(R.id.btn_manage_hierarchy).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("progress closed", () -> !progress.isShowing());
        assertNull(list.getAdapter());

        adminMode.findViewById(R.id.btn_manage_hierarchy).performClick();
        waitFor("hierarchy shown", () -> list.getAdapter() != null);
        click(list, 0);
        click(list, 0);
        // Each back tap goes up one level and trims the last part of the breadcrumb.
        back.performClick();
        assertEquals("Northwind Logistics -> Northwind Europe -> Select group", breadcrumb.getText().toString());
        assertEquals(Arrays.asList("Warehouse Operations"), rows(list));
        back.performClick();
        assertEquals("Northwind Logistics -> Select group", breadcrumb.getText().toString());
        assertEquals(Arrays.asList("Northwind Europe"), rows(list));
        // At the top level there is nothing to go back to, so the back arrow is hidden.
        assertEquals(View.GONE, back.getVisibility());

        click(list, 0);
        click(list, 0);
        // Row 1 at the group level is "Default Pool".
        click(list, 1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        // Cancelling the confirm dialog sends no move request.
        assertTrue(console.received("MoveDevices").isEmpty());

        // the console refuses the move: the saved group stays
        String saved = prefs.getGroupId();
        // The confirm dialog is opened before the error is queued, because the move request is
        // sent only when the positive button is pressed.
        click(list, 1);
        console.failNext("MoveDevices", "500", "Group service down");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("move refused", () -> "Group not changed".equals(ShadowToast.getTextOfLatestToast()));
        // On a refused move the saved group is left unchanged.
        assertEquals(saved, prefs.getGroupId());
    }

    @Test
    public void hierarchyEntryWithNoChildrenLeavesTheListOnScreen() {
        console.data.getAsJsonArray("organizations").add(JsonParser.parseString(
                "{\"Id\":\"O201\",\"OrganizationName\":\"Northwind Asia\",\"CustomerId\":\"C100\"}"));
        AdminModeActivity adminMode = open(AdminModeActivity.class, null);
        RecyclerView list = adminMode.findViewById(R.id.rv_hierarchy);
        adminMode.findViewById(R.id.btn_manage_hierarchy).performClick();
        waitFor("hierarchy shown", () -> list.getAdapter() != null);
        click(list, 1);
        // The list still shows both organisations, and the back arrow stays hidden because no
        // level was entered.
        assertEquals(Arrays.asList("Northwind Europe", "Northwind Asia"), rows(list));
        assertEquals(View.GONE, adminMode.findViewById(R.id.iv_hr_backClick).getVisibility());
    }

    @Test
    public void sufficientPasswordUnsuspendsAndSkipsTheBlockingScreen() throws Exception {
        makeDeviceOwner();
        install(SCANNER);
        dpm.setPackagesSuspended(admin, new String[]{SCANNER}, true);
        MdmActivity home = open(MdmActivity.class, null);
        // `makeDeviceOwner` has already marked the password as sufficient, so nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(dpm.isPackageSuspended(admin, SCANNER));

        PolicyNonComplianceActivity screen = open(PolicyNonComplianceActivity.class, null);
        // The button is made INVISIBLE, not GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_reset_password).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(screen.isFinishing());
    }

    // ---- helpers ----

    final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();

    /** Starts a screen as Android does (created, started, resumed); closed again after the test. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        // `setup` takes the activity through create, start and resume and makes it visible; the
        // intent may be null when a screen is opened without one.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Keyed by the activity so that `close`, `closeScreens` and lifecycle replays find the
        // controller; the LinkedHashMap closes screens in the order they were opened.
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    void close(Activity activity) {
        // Screens already destroyed, such as one that a test closed itself, are skipped, because
        // running destroy twice on a controller is not a valid lifecycle step.
        if (!activity.isDestroyed()) controllers.get(activity).pause().stop().destroy();
    }

    @After
    public void closeScreens() {
        // Runs after each test so that no screen, its receivers or its bound services carry over
        // into the next test.
        for (Activity activity : controllers.keySet()) close(activity);
    }

    /**
     * Makes the app's admin the device owner and an active admin with a sufficient password;
     * lock-task packages and package suspension need device-owner rights.
     */
    void makeDeviceOwner() {
        shadowOf(dpm).setDeviceOwner(admin);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setActivePasswordSufficient(true);
    }

    /**
     * Registers a bare package with an ApplicationInfo of the same name, so package-manager
     * lookups see the app as installed.
     */
    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The apps of the policy as the app sync stores them; the first one is a lock-task app. */
    void storeApps(String... pkgs) {
        List<ApplicationModel> apps = new ArrayList<>();
        for (String pkg : pkgs) {
            ApplicationModel m = new ApplicationModel();
            m.setPackageName(pkg);
            // Only the first package is marked as lock-task: for (scanner, chrome) the scanner
            // gets true and chrome false.
            m.setLockTask(apps.isEmpty());
            apps.add(m);
        }
        // Written straight to the app table that the app sync fills, so the screens read these
        // rows as if a policy sync had stored them.
        db.applicationDao().insertApplicationList(apps);
    }

    /**
     * Drags the slider from its left side to its full width in one gesture, then runs the main
     * looper 3 seconds ahead so that delayed work started by the slide also runs.
     */
    static void slide(View slider) {
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        // The press starts h/2 in from the left edge at mid-height (h is the slider height), moves
        // to the right edge, and lifts there 100 ms after the press.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * A RecyclerView creates its row views only during layout, so the list is measured and laid
     * out at 480x800 first; without this, the holder lookup for the position would find nothing.
     */
    static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work posted by the click, such as loading the next level, before the test reads
        // the list.
        idle();
    }

    /**
     * Only rows laid out in the 480x800 area become children, so the result holds the visible rows
     * in screen order.
     */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_hierarchy_name)).getText().toString());
        }
        return names;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the top-left pixel of a bitmap; any other drawable, null included, gives 0, so a wait
     * on a colour keeps polling until a bitmap is shown.
     */
    static int corner(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }
}
