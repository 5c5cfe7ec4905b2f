/*
 * Drives AppUtil, the list adapters and BundleUtil inside a Robolectric application whose admin
 * receiver is made device owner before each test. Each test calls the code under test, then reads
 * back the shadowed system services, the stored preferences and the requests the shared console
 * fake from AppTestCase recorded. Work that finishes on other threads is awaited by polling with
 * waitFor, not through callbacks. Setup stores a customer id and reads the device IMEI once, and
 * that IMEI keys the device entries the console tests register.
 */
package com.dorbeno.silverline.activity.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbeno.silverline.AppTestCase;
import com.dorbeno.silverline.BasicDeviceAdminReceiver;
import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.MdmActivity;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.common.AccountArrayAdapter;
import com.dorbeno.silverline.common.AppInfoArrayAdapter;
import com.dorbeno.silverline.common.AppInfoSpinnerAdapter;
import com.dorbeno.silverline.common.BundleUtil;
import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Device commands and utilities of AppUtil (J20) and the list adapters and bundles of common/ (J22). */
public class AppUtilTest extends AppTestCase {
    /**
     * Package of a configuration app; the BSP test blocks its uninstall first and expects the
     * update flow to unblock it and ask the console to delete it.
     */
    static final String OEM_CONFIG = "com.zebra.oemconfig.common";
    Application app;
    DevicePolicyManager dpm;
    ComponentName admin;
    SharedPrefService prefs;
    /**
     * Read in setup before any IMEI is set on the telephony shadow, so it holds whatever
     * getDeviceImei returns in that state; it is the key the console's device map uses.
     */
    String imei;

    @Before
    public void deviceOwner() {
        app = RuntimeEnvironment.getApplication();
        dpm = app.getSystemService(DevicePolicyManager.class);
        admin = BasicDeviceAdminReceiver.getComponentName(app);
        // Making the admin component device owner lets AppUtil's device-owner-only calls (wipe,
        // uninstall blocking, scope delegation) reach the shadowed DevicePolicyManager.
        shadowOf(dpm).setDeviceOwner(admin);
        prefs = SharedPrefService.Companion.get(app);
        // This customer id is the one the token request URL must carry in the account test.
        prefs.setCustomerId("C100");
        imei = AppUtil.getDeviceImei(app);
    }

    @Test
    public void deviceCommandsLockWipeKioskAndUnenrol() {
        // Registers this device in group G401 on the console, so the unenrol step has an entry to
        // remove.
        console.devices.put(imei, "G401");
        // AppUtil is built from a started activity here, so the kiosk step's startActivity is
        // recorded on that activity's shadow and checked below.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil util = new AppUtil(home);
        util.lockDevice();
        assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
        // The wipe count is taken before the reset, so the check only needs exactly one more wipe,
        // whatever came earlier.
        long wipes = shadowOf(dpm).getWipeCalledTimes();
        util.initiateReset();
        assertEquals(wipes + 1, shadowOf(dpm).getWipeCalledTimes());
        util.initiateKioskMode("com.northwind.scanner");
        assertTrue(prefs.getIsKioskActivated());
        assertEquals("com.northwind.scanner", prefs.getPackageName());
        assertEquals(MdmActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        util.deleteDevice();
        // deleteDevice finishes asynchronously; the test polls until the console's device map is
        // empty, then checks that the unenrol request was sent as DELETE.
        waitFor("unenrolment", () -> console.devices.isEmpty());
        assertEquals("DELETE", console.received("Unenroll?IMEI=").get(0).method);
    }

    @Test
    public void deletingTheUserAccountRemovesTheManagedAccountAndEnrolsANewOne() {
        // The stored user id matches a console account; after deletion the new id must be UA1001,
        // the one the console fake hands out.
        prefs.setUserID("UA0900");
        console.accounts.put("UA0900", new JsonObject());
        AccountManager accounts = AccountManager.get(app);
        // Adding a work account with an old token creates the first com.google account, so there
        // is one to compare with afterwards; the callbacks are empty because the test reads
        // AccountManager directly.
        new AndroidForWorkAccountSupport(app, admin).addAndroidForWorkAccount("tok-old", new WorkAccountAddedCallback() {
            public void onAccountReady(Account account, String name) {
            }

            public void onFailure(Error error) {
            }
        });
        Account old = accounts.getAccountsByType("com.google")[0];
        new AppUtil(app).deleteUserAccount();
        // The wait ends once a DeleteApp request reaches the console; the checks below expect the
        // account swap to be done by then.
        waitFor("new managed account", () -> !console.received("DeleteApp").isEmpty());
        assertFalse(console.accounts.containsKey("UA0900"));
        assertEquals("UA1001", prefs.getUserID());
        assertEquals(1, console.received("GenerateAuthenticationToken?UserAccountId=UA1001&CustomerId=C100").size());
        Account[] now = accounts.getAccountsByType("com.google");
        // Exactly one com.google account that differs from the first one means the old account was
        // removed and a new one added.
        assertEquals(1, now.length);
        assertFalse(old.equals(now[0]));
        assertTrue(prefs.getPlaystoreFlag());
        // The Play Store package must end with app-restrictions delegation as its only delegated
        // scope.
        assertEquals(List.of(DevicePolicyManager.DELEGATION_APP_RESTRICTIONS),
                dpm.getDelegatedScopes(admin, "com.android.vending"));
    }

    @Test
    public void bspUpdateDownloadsThePackageThenSetsTheManagedConfigAndRemovesTheConfigApp() throws Exception {
        // The block is set first so the check at the end can see the update flow lift it.
        dpm.setUninstallBlocked(admin, OEM_CONFIG, true);
        new AppUtil(app).getBSPDetails("mcm-bsp-1");
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // getBSPDetails queues its download asynchronously, so the test waits until exactly one
        // request exists.
        waitFor("download", () -> shadowOf(dm).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("https://console.example:8050/files/bsp-update.zip", shadowOf(request).getUri().toString());
        assertEquals("mcm-bsp-1", prefs.getmcmId());
        // Plays the download manager: the test writes the file to the request's destination, marks
        // it successful and broadcasts completion for id 0, the id of the first shadow request.
        try (FileOutputStream out = new FileOutputStream(shadowOf(request).getDestination().getPath())) {
            out.write("PK-bsp".getBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitFor("config app removal", () -> !console.received("DeleteApp").isEmpty());
        // The managed configuration posted to the console carries the mcm id and a product id made
        // of "app:" plus the config package.
        JsonObject config = console.received("EMMUserManagedConfigurations").get(0).payload();
        assertEquals("mcm-bsp-1", config.get("McmId").getAsString());
        assertEquals("app:" + OEM_CONFIG, config.get("ProductId").getAsString());
        assertTrue(console.received("DeleteApp").get(0).path.endsWith("DeleteId=app:" + OEM_CONFIG));
        assertFalse(dpm.isUninstallBlocked(admin, OEM_CONFIG));
    }

    @Test
    public void folderZipsToBase64AndListsRecursively() throws Exception {
        // The logs folder has one file at the top and one inside a subfolder, to check that the
        // listing recurses; the export folder is flat and is used for the zip.
        File logs = new File(Environment.getExternalStorageDirectory(), "MDM/logs");
        new File(logs, "old").mkdirs();
        Files.write(new File(logs, "today.log").toPath(), "alpha".getBytes());
        Files.write(new File(logs, "old/monday.log").toPath(), "beta-beta".getBytes());
        File flat = new File(Environment.getExternalStorageDirectory(), "MDM/export");
        flat.mkdirs();
        Files.write(new File(flat, "a.txt").toPath(), "one".getBytes());
        Files.write(new File(flat, "b.txt").toPath(), "two".getBytes());
        Map<String, String> entries = new HashMap<>();
        // The path is resolved under external storage; the decoded zip must hold entries named by
        // bare file name with the files' contents, and nothing else.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                Base64.decode(AppUtil.getAnyFileBase64ByPath("/MDM/export"), Base64.DEFAULT)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.put(e.getName(), new String(zip.readAllBytes()));
        }
        assertEquals(Map.of("a.txt", "one", "b.txt", "two"), entries);
        // A missing folder yields the literal text "File Not Found" instead of an exception.
        assertEquals("File Not Found", AppUtil.getAnyFileBase64ByPath("/MDM/none"));
        // DirFolder returns JSON objects with Files, Size and directory; keyed by base name,
        // "alpha" gives "5/false" and "beta-beta" gives "9/false", the folder only needs its flag,
        // and three entries show the subfolder and its file are both listed.
        JSONArray listing = new AppUtil(app).DirFolder(logs.getPath());
        Map<String, String> seen = new HashMap<>();
        for (int i = 0; i < listing.length(); i++)
            seen.put(new File(listing.getJSONObject(i).getString("Files")).getName(),
                    listing.getJSONObject(i).getLong("Size") + "/" + listing.getJSONObject(i).getBoolean("directory"));
        assertEquals("5/false", seen.get("today.log"));
        assertEquals("9/false", seen.get("monday.log"));
        assertTrue(seen.get("old").endsWith("/true"));
        assertEquals(3, seen.size());
    }

    @Test
    public void dateAndSizeHelpers() {
        // Traced values: 512 stays plain bytes, 2048 becomes 2KB, 5×1024×1024 becomes 5MB, and
        // 1500 MB keeps MB with a grouping separator ("1,500MB").
        assertEquals("512", AppUtil.formatSize(512));
        assertEquals("2KB", AppUtil.formatSize(2048));
        assertEquals("5MB", AppUtil.formatSize(5L * 1024 * 1024));
        assertEquals("1,500MB", AppUtil.formatSize(1500L * 1024 * 1024));
        // The default zone is saved and restored in finally, so pinning UTC here does not leak
        // into other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // 17:45 comes out in 12-hour form as 05:45:00 PM; the second case shows the fraction
            // digits are dropped, not rounded, and a string that is not a timestamp comes back
            // unchanged.
            assertEquals("2024-05-03 05:45:00 PM", AppUtil.notificationStringToDate("2024-05-03T17:45:00.0000000GMT"));
            assertEquals("2024-05-03 05:45:00 PM", AppUtil.notificationStringToDate("2024-05-03T17:45:00.9876543GMT"));
            assertEquals("yesterday", AppUtil.notificationStringToDate("yesterday"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deviceInfoFallsBackToTheAndroidIdAndReadsTheBatteryScale() {
        // With the permission granted but no IMEI on the telephony shadow, getDeviceImei returns
        // the fallback id asserted here; once an IMEI is set, that value wins.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("5a1e7c0de0d1ce01", AppUtil.getDeviceImei(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        assertEquals("356938035643809", AppUtil.getDeviceImei(app));
        // Sticky battery broadcast with level 30 and scale 60 gives 30 × 100 / 60 = 50 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        assertEquals(50, AppUtil.getBatteryPercentage(app));
    }

    @Test
    public void adaptersShowAccountsAndAppsByLabel() {
        Account account = new Account("ops@northwind.example", "com.google");
        shadowOf(AccountManager.get(app)).addAuthenticator(
                new AuthenticatorDescription("com.google", "com.google.android.gms", 0, 0, 0, 0));
        FrameLayout parent = new FrameLayout(app);
        // The account row's name view shows the account's name.
        TextView name = new AccountArrayAdapter(app, R.layout.account_row, List.of(account))
                .getView(0, null, parent).findViewById(R.id.account_name);
        assertEquals("ops@northwind.example", name.getText().toString());
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.northwind.scanner";
        scanner.applicationInfo = new ApplicationInfo();
        scanner.applicationInfo.packageName = scanner.packageName;
        scanner.applicationInfo.nonLocalizedLabel = "Scanner";
        // Only the scanner package is installed, with label Scanner; "com.gone" is not, so its row
        // falls back to the package name and has no icon.
        shadowOf(app.getPackageManager()).installPackage(scanner);
        AppInfoArrayAdapter apps = new AppInfoArrayAdapter(app, R.layout.app_row, List.of("com.northwind.scanner", "com.gone"));
        assertEquals("Scanner", label(apps.getView(0, null, parent)));
        // The scanner row is passed back as the convertView, so the adapter must overwrite both
        // the label and the icon of a reused view.
        android.view.View gone = apps.getView(1, apps.getView(0, null, parent), parent);
        assertEquals("com.gone", label(gone));
        assertNull(((ImageView) gone.findViewById(R.id.pkg_icon)).getDrawable());
        // The spinner adapter takes ApplicationInfo objects and must show the same label in its
        // drop-down rows.
        AppInfoSpinnerAdapter spinner = new AppInfoSpinnerAdapter(app, R.layout.app_row, R.id.pkg_name,
                new ArrayList<>(List.of(scanner.applicationInfo)));
        assertEquals("Scanner", label(spinner.getDropDownView(0, null, parent)));
    }

    @Test
    public void bundlesConvertBothWaysKeepingOnlyTheSupportedTypes() {
        // The bundle holds a boolean, an int, a string array, a nested bundle and a long; after
        // the round trip four keys remain and the long is gone, while the nested bundle becomes a
        // nested PersistableBundle along the way.
        Bundle nested = new Bundle();
        nested.putString("server", "mdm.example");
        Bundle bundle = new Bundle();
        bundle.putBoolean("kiosk", true);
        bundle.putInt("retries", 3);
        bundle.putStringArray("apps", new String[]{"a", "b"});
        bundle.putBundle("proxy", nested);
        bundle.putLong("dropped", 7L);
        PersistableBundle persistable = BundleUtil.bundleToPersistableBundle(bundle);
        assertEquals("mdm.example", persistable.getPersistableBundle("proxy").getString("server"));
        Bundle back = BundleUtil.persistableBundleToBundle(persistable);
        assertEquals(4, back.size());
        assertTrue(back.getBoolean("kiosk"));
        assertEquals(3, back.getInt("retries"));
        assertArrayEquals(new String[]{"a", "b"}, back.getStringArray("apps"));
        assertEquals("mdm.example", back.getBundle("proxy").getString("server"));
        assertFalse(back.containsKey("dropped"));
    }

    /**
     * Reads the package-name text of an adapter row.
     */
    private static String label(android.view.View row) {
        return ((TextView) row.findViewById(R.id.pkg_name)).getText().toString();
    }
}
