/*
 * Robolectric tests that drive AddAccountActivity through its views. Each test runs after the base
 * class has booted the Host and made this app device owner. They assert on what the screen shows,
 * on saved preferences and on lock task state. They also check what the ConsoleServer recorded:
 * requests per endpoint and a devices map from IMEI to group id. The helpers at the end open the
 * screen, log in, and read or click hierarchy rows after a layout pass.
 */
package com.dorbeno.silverline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.dorbeno.silverline.activity.MdmActivity;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import console.ConsoleServer;

/** Enrolment (J2-J5, J23): AddAccountActivity driven as the admin does, against the console stand-in. */
public class EnrolmentTest extends AppTestCase {
    /**
     * Credentials the console accepts. Any other password gets the "Wrong Credentials" reply.
     */
    private static final String USER = "admin@northwind.example", PASSWORD = "Enrol#2024";
    private Application app;
    private SharedPrefService prefs;
    // the host's ANDROID_ID: Robolectric's phone has no IMEI, so the app falls back to it
    private static final String IMEI = "5a1e7c0de0d1ce01";

    @Before
    public void deviceOwner() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // the IMEI the device enrols with
        prefs = SharedPrefService.Companion.get(app);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setDeviceOwner(BasicDeviceAdminReceiver.getComponentName(app));
    }

    /**
     * With the QA option chosen, login goes to the host on port 8050. The default login (see
     * loginRefuses…) goes to port 8055. A correct login hides the login pane, shows one root row
     * and saves the admin password returned by the console.
     */
    @Test
    public void loginWithQaChoiceShowsHierarchyAndSavesAdminPassword() {
        AddAccountActivity screen = open();
        screen.findViewById(R.id.rb_qa).performClick();
        login(screen, USER, PASSWORD);
        waitFor("hierarchy", () -> rows(screen).size() == 1);
        assertEquals(List.of("Northwind Europe"), rows(screen));
        assertEquals("Northwind Logistics -> Select group", text(screen, R.id.tv_breadcrumb));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hierarchy).getVisibility());
        assertEquals("2468", prefs.getAdminPass());
        // received returns the recorded requests for one endpoint in arrival order, with headers
        // and body.
        ConsoleServer.Received auth = console.received("MDMAuthentication").get(0);
        assertEquals("console.example:8050", auth.headers.get("Host"));
        assertTrue(auth.body.contains(USER));
        // The hierarchy is fetched exactly once, using the customer id C100 the login reply
        // supplied.
        assertEquals(1, console.received("MDMHierarchy?CustomerID=C100").size());
    }

    @Test
    public void groupPickedFromHierarchyEnrolsDeviceThereAndFinishSkipsAccount() {
        AddAccountActivity screen = loggedIn();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Lock task state is read from ActivityManager. It must be LOCKED before any choice is
        // made and NONE after Finish.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState()); // setup is pinned
        click(screen, "Northwind Europe");
        click(screen, "Warehouse Operations");
        // Each level opened adds its name to the breadcrumb, which always ends with "Select
        // group".
        assertEquals("Northwind Logistics -> Northwind Europe -> Warehouse Operations -> Select group",
                text(screen, R.id.tv_breadcrumb));
        assertEquals(List.of("Scanners", "Default Pool"), rows(screen));
        click(screen, "Scanners");
        // Tapping a group does not enrol at once. It shows a confirmation, and enrolment starts
        // only on the positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Adding device to Scanners", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The enrolment request reaches the console on another thread, so the test polls the
        // devices map, which ends up mapping IMEI to G401.
        waitFor("enrolment", () -> console.devices.containsKey(IMEI));
        assertEquals("G401", console.devices.get(IMEI));
        assertEquals("G401", prefs.getGroupId());
        assertEquals(1, console.received("GetGroupInfo?GroupId=G401").size());
        // Finish with the preset "skip adding an account" closes the setup
        Button finish = screen.findViewById(R.id.suw_navbar_next);
        // Finish is polled by its label because the button changes text only once the asynchronous
        // setup ends.
        waitFor("finish", () -> "Finish".contentEquals(finish.getText()));
        finish.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // With the preset skip option, the result carries no intent, so no account is handed back.
        assertNull(shadowOf(screen).getResultIntent());
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
    }

    /**
     * Skipping the hierarchy enrols into the default pool G402. It also creates a user account for
     * the customer, asks for a Play token and sends device data.
     */
    @Test
    public void skipToDefaultPoolCompletesEnrolmentAndAddsNamedAccount() throws Exception {
        AddAccountActivity screen = loggedIn();
        screen.findViewById(R.id.btn_skip_hierarchy).performClick();
        Button finish = screen.findViewById(R.id.suw_navbar_next);
        // All three conditions are awaited together because they complete on separate requests, in
        // no fixed order.
        waitFor("setup complete", () -> "Finish".contentEquals(finish.getText()) && console.devices.containsKey(IMEI)
                && !console.received("FirebaseDeviceData").isEmpty());
        // user account made for the customer, Play token asked for that account, device enrolled in the default pool
        assertEquals("C100", console.received("EMMUserAccount").get(0).payload().get("CustomerId").getAsString());
        // UA1001 is the user account id returned by EMMUserAccount; the token request quotes it
        // along with the customer id.
        assertEquals(1, console.received("GenerateAuthenticationToken?UserAccountId=UA1001&CustomerId=C100").size());
        assertEquals("G402", console.devices.get(IMEI));
        assertEquals("UA1001", prefs.getUserID());
        assertEquals("C100", prefs.getCustomerId());
        assertEquals(1, AccountManager.get(app).getAccountsByType("com.google").length);
        assertEquals(IMEI, console.received("FirebaseDeviceData").get(0).payload().get("IMEI").getAsString());
        // get() waits on the future. A unique work item named pingRequest must have been enqueued.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("pingRequest").get().isEmpty());
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_setupComplete).getVisibility());
        assertEquals("Account setup is completed, click on Finish to complete the setup.",
                text(screen, R.id.tv_setupmessage));
        // Finish with "add with a name": the name goes to AccountManager and the account added is handed back
        shadowOf(AccountManager.get(app)).addAuthenticator("com.google");
        screen.findViewById(R.id.add_account_with_name).performClick();
        finish.performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.input)).setText("pat@northwind.example");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the add-account request reach the shadow AccountManager, whose options then
        // carry the entered name.
        idle();
        assertEquals("pat@northwind.example",
                shadowOf(AccountManager.get(app)).getNextAddAccountOptions().getString(AccountManager.KEY_ACCOUNT_NAME));
        // Adding the account on the shadow completes the pending request. The screen then finishes
        // and returns the account in EXTRA_PROVISIONING_ACCOUNT_TO_MIGRATE.
        shadowOf(AccountManager.get(app)).addAccount(new Account("pat@northwind.example", "com.google"));
        waitFor("account handed back", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Account handed = shadowOf(screen).getResultIntent().getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ACCOUNT_TO_MIGRATE);
        assertEquals("pat@northwind.example", handed.name);
    }

    /**
     * This is the path after QR provisioning. The admin extras bundle supplies customer and group,
     * so the screen skips login (MDMAuthentication is never called) and enrols straight into G401.
     */
    @Test
    public void qrProvisioningCompleteStartsEnrolmentWithAdminExtras() {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("CustomerId", "C100");
        extras.putString("GroupId", "G401");
        // setComponent makes the broadcast explicit, so it reaches this app's admin receiver.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .setComponent(BasicDeviceAdminReceiver.getComponentName(app))
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras));
        idle();
        // Pops the activity intent the receiver started. The screen is built from that same intent
        // so the extras reach it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), started.getComponent().getClassName());
        AddAccountActivity screen = Robolectric.buildActivity(AddAccountActivity.class, started).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_login).getVisibility());
        waitFor("enrolment", () -> console.devices.containsKey(IMEI) && !console.received("GenerateAuthenticationToken").isEmpty());
        assertEquals("G401", console.devices.get(IMEI));
        assertEquals("C100", console.received("EMMUserAccount").get(0).payload().get("CustomerId").getAsString());
        assertTrue(console.received("MDMAuthentication").isEmpty());
    }

    @Test
    public void threeBackPressesAndAdminPasswordOpenHomeScreen() {
        prefs.setAdminPass("2468");
        AddAccountActivity screen = open();
        // Three back presses in a row open the admin password dialog instead of leaving setup.
        for (int i = 0; i < 3; i++) screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_adminpass)).setText("2468");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MdmActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // --- rules the jobs rest on

    @Test
    public void loginRefusesEmptyFieldsWrongCredentialsAndConsoleErrors() {
        AddAccountActivity screen = open();
        // An empty field is rejected on the device with a toast, and no request is sent.
        login(screen, USER, "");
        assertEquals("Please enter credentials", ShadowToast.getTextOfLatestToast());
        assertTrue(console.received("MDMAuthentication").isEmpty());
        login(screen, USER, "wrong");
        waitFor("toast", () -> "Wrong Credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hierarchy).getVisibility());
        // Without the QA option, the request goes to port 8055.
        assertEquals("console.example:8055", console.received("MDMAuthentication").get(0).headers.get("Host"));
        // a console error is shown with its message
        console.failNext("MDMAuthentication", "503", "Console under maintenance");
        // failNext makes the next MDMAuthentication reply a 503 with that message. The screen
        // shows the message as a toast and keeps the hierarchy hidden.
        login(screen, USER, PASSWORD);
        waitFor("error toast", () -> "Console under maintenance".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hierarchy).getVisibility());
    }

    /**
     * The back arrow is hidden at the root level. Each press moves up exactly one level and
     * restores that level's rows and breadcrumb.
     */
    @Test
    public void hierarchyBackGoesUpOneLevelAtATime() {
        AddAccountActivity screen = loggedIn();
        View back = screen.findViewById(R.id.iv_hr_backClick);
        assertEquals(View.GONE, back.getVisibility());
        click(screen, "Northwind Europe");
        click(screen, "Warehouse Operations");
        back.performClick();
        idle();
        assertEquals(List.of("Warehouse Operations"), rows(screen));
        assertEquals("Northwind Logistics -> Northwind Europe -> Select group", text(screen, R.id.tv_breadcrumb));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        idle();
        assertEquals(List.of("Northwind Europe"), rows(screen));
        assertEquals("Northwind Logistics -> Select group", text(screen, R.id.tv_breadcrumb));
        assertEquals(View.GONE, back.getVisibility());
    }

    /**
     * The extra organization is added to console.data before login, so the hierarchy reply has two
     * roots. Tapping the one with no children leaves the list and the hidden back arrow as they
     * were.
     */
    @Test
    public void hierarchyEntryWithNoChildrenLeavesTheListOnScreen() {
        console.data.getAsJsonArray("organizations").add(JsonParser.parseString(
                "{\"Id\":\"O201\",\"OrganizationName\":\"Northwind Asia\",\"CustomerId\":\"C100\"}"));
        AddAccountActivity screen = open();
        login(screen, USER, PASSWORD);
        waitFor("hierarchy", () -> rows(screen).size() == 2);
        click(screen, "Northwind Asia");
        assertEquals(List.of("Northwind Europe", "Northwind Asia"), rows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_hr_backClick).getVisibility());
        click(screen, "Northwind Europe");
        assertEquals(List.of("Warehouse Operations"), rows(screen));
    }

    /**
     * A wrong password shows a toast, empties the field and keeps the dialog open, and no activity
     * is started.
     */
    @Test
    public void wrongAdminPasswordKeepsSetupOpen() {
        prefs.setAdminPass("2468");
        AddAccountActivity screen = open();
        for (int i = 0; i < 3; i++) screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_adminpass);
        field.setText("1357");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // --- helpers

    private AddAccountActivity open() {
        // setup() runs create, start and resume, so the views and lock task state exist when the
        // test reads them.
        return Robolectric.buildActivity(AddAccountActivity.class).setup().get();
    }

    private AddAccountActivity loggedIn() {
        AddAccountActivity screen = open();
        login(screen, USER, PASSWORD);
        // One root row means the hierarchy reply has been bound.
        waitFor("hierarchy", () -> rows(screen).size() == 1);
        return screen;
    }

    private void login(AddAccountActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(user);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The names the hierarchy list shows, after a layout pass. */
    private static List<String> rows(Activity screen) {
        // Idling first applies adapter updates posted to the main looper. RecyclerView creates row
        // views only during layout, so a fixed 480x1600 measure and layout is forced. Rows that do
        // not fit in that area are not counted.
        idle();
        RecyclerView list = screen.findViewById(R.id.rv_hierarchy);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        // Each row view is expected to be a TextView holding the entry's name.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    private static void click(Activity screen, String row) {
        RecyclerView list = screen.findViewById(R.id.rv_hierarchy);
        // A name not on screen gives index -1 and a null child, so the click fails with an
        // exception instead of tapping a wrong row.
        list.getChildAt(rows(screen).indexOf(row)).performClick();
        idle();
    }
}
