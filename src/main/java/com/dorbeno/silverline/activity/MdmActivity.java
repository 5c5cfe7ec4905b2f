/*
 * Runs the device's main managed-mode home screen. onCreate first calls init to look up the views,
 * database, preferences and device policy manager, then wires the sync button, the logo taps, the
 * lock-task slider and two local broadcast receivers. A sync asks AppUtil for the latest policy,
 * customer detail and messaging token. When the play-store flag is unset, it also sends a Google
 * token request whose reply reaches onSuccess and is passed to AppUtil.GoogleManagedPlay. The
 * lock-task app list is read from the local database and handed to AppUtil.initiateLockTaskMode,
 * both when the slider completes and on start when the saved lock-task flag is set. The receivers
 * and the signal-strength listener set up in onCreate are released in onDestroy.
 */
package com.dorbeno.silverline.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbeno.silverline.BasicDeviceAdminReceiver;
import com.dorbeno.silverline.PolicyManagementActivity;
import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.database.AppDatabase;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.activity.utils.AppConstants;
import com.dorbeno.silverline.activity.utils.AppUtil;
import com.dorbeno.silverline.activity.utils.Connectivity;
import com.dorbeno.silverline.activity.utils.KioskUtil;
import com.ncorti.slidetoact.SlideToActView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sample.iwiz.silverlineandroidsdk.Silverline;
import sample.iwiz.silverlineandroidsdk.network.SilverlineResponseListener;
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineRequest;

import timber.log.Timber;

/**
 * Acts as the listener for every Silverline request it sends, so all server replies arrive in
 * onSuccess or onError below.
 */
public class MdmActivity extends Activity implements SilverlineResponseListener {
    public SharedPrefService sharedPrefService;
    private Toast toast;
    SlideToActView slideToActView;
    TelephonyManager mTelephonyManager;
    Connectivity mPhoneStatelistener;
    String imei_number = "";
    /**
     * Counts taps on iv_logo; it starts at 0 in init and goes back to 0 after every third tap.
     */
    int count;

    DevicePolicyManager devicePolicyManager;
    ComponentName deviceAdmin;

    Silverline silverline;

    AppDatabase appDatabase;

    /**
     * Guards registerKioskRecieverData so the kiosk receiver is added only once per activity
     * instance, leaving a single registration for onDestroy to remove.
     */
    private boolean needsKioskRegistration = true;

    KioskUtil kioskMode;
    private boolean needsLastSyncRegistration = true;

    Context mcontext;
    Button btn_sync, btn_locktask, btn_testdpc;
    TextView tv_version, tv_last_device_sync_time;
    ImageView iv_logo, iv_customer_logo, btn_notificatiion;
    String MARKET_PACKAGE = "com.teamviewer.host.market";

    BroadcastReceiver kioskBroadcastReceiverData;
    BroadcastReceiver lastSyncBroadcastReceiverData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mdm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // init must run before the listeners below, because it assigns the views, database,
        // preferences and policy manager they use.
        init();
        Timber.d("MdmActivity onCreate");

        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("btn_sync clicked");
                try {
                    // With no network nothing is requested and only a toast is shown.
                    boolean networkAvailable = AppUtil.isNetworkConnected(mcontext);
                    if (networkAvailable) {

                        // The dialog opened here is hidden only by the LastSync receiver further
                        // down; nothing else in this activity hides it.
                        AppUtil.showProgessDialog(mcontext, "Device syncing");
                        AppUtil appUtil = new AppUtil(mcontext);
                        appUtil.getLatestDevicePolicy();
                        appUtil.getCustomerDetail();
                        AppUtil.getActiveFireBaseTokenAndUpdate(mcontext);

                        // The token request is sent only while the play-store flag is false; its
                        // reply is handled in onSuccess under REQUEST_CODE_GET_GOOGLE_TOKEN.
                        if (!sharedPrefService.getPlaystoreFlag()) {
                            TokenAPICall();
                        }
                    } else {
                        AppUtil.showToast(mcontext, "No Internet Connection");
                    }
                } catch (Exception e) {
                    Timber.e("Error: " + e);

                }
            }
        });
        try {
            // getConfigs is queried twice; when it returns null the layout's default logo stays,
            // and any exception is only logged.
            if (appDatabase.configDao().getConfigs() != null) {
                String url = appDatabase.configDao().getConfigs().getUrl();

                // Picasso shows the silverline drawable while the configured URL loads.
                Picasso.get().load(url).placeholder(R.drawable.silverline).into(iv_customer_logo);
            }
        } catch (Exception e) {
            Timber.d("Error :" + e);
        }


        iv_customer_logo.setOnClickListener(v -> {
            Timber.d("iv_customer_logo clicked");
            Intent i = new Intent(MdmActivity.this, PolicyManagementActivity.class);
            // The intent has no flags added, so readFlag is 0 when it is read here.
            int readFlag = i.getFlags();
            startActivity(i);
            Timber.d("MDM Activity logo btn clicked Read Flag:" + 1 + "Write Flag:" + 1 + " Flags Value:" + readFlag);

        });


        // three taps on the logo open the admin password dialog
        iv_logo.setOnClickListener(v -> {
            // The count has no time limit, so three taps spread over any length of time also open
            // the dialog.
            count++;
            if (count == 3) {
                count = 0;
                showAdminPasswordConfirmationDialog();
            }


        });

        btn_notificatiion.setOnClickListener(v -> {
            Intent intent = new Intent(mcontext, TeamViewerActivity.class);
            startActivity(intent);
        });


        slideToActView.setOnSlideCompleteListener(view -> {
            Timber.d("slideToActView swiped");
            // emptyApps is the fallback for an empty table or a failed read, so lock task mode is
            // started in every branch once the slide completes.
            ArrayList<String> emptyApps = new ArrayList<>();
            try {
                List<String> lockTaskapps = appDatabase.applicationDao().getLockTaskApps();
                Timber.d("getLockTaskApps lockTaskapps :" + lockTaskapps);
                if (lockTaskapps.isEmpty()) {
                    AppUtil.initiateLockTaskMode(emptyApps, mcontext);
                } else {
                    AppUtil.initiateLockTaskMode(new ArrayList<String>(lockTaskapps), mcontext);
                }
            } catch (Exception e) {
                Timber.e("btn_locktask Error: " + e);
                AppUtil.initiateLockTaskMode(emptyApps, mcontext);
            }
            // Saving the flag makes the next onCreate of this activity start lock task mode again
            // (see the check below); finish then closes this screen.
            sharedPrefService.setLockTaskFlag(true);
            finish();
        });

        // Runs only while the admin receiver is active. A sufficient password leads to
        // suspendApps(false), guarded to API level 24 (N) and above; otherwise the non-compliance
        // screen is opened.
        if (devicePolicyManager.isAdminActive(deviceAdmin)) {
            if (devicePolicyManager.isActivePasswordSufficient()) {
                AppUtil util = new AppUtil(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    util.suspendApps(false);
                }
            } else {
                Intent intent = new Intent(this, PolicyNonComplianceActivity.class);
                startActivity(intent);
            }
        }

        List<String> lockTaskapps = new ArrayList<>();
        try {
            // Restarts lock task mode when the slider set the flag in an earlier run; any
            // exception here is logged and onCreate carries on.
            if (sharedPrefService.getLockTaskFlag()) {
                lockTaskapps = appDatabase.applicationDao().getLockTaskApps();
                Timber.d("getLockTaskApps lockTaskapps :" + lockTaskapps);
                if (lockTaskapps.isEmpty()) {
                    // An empty result is replaced with a fresh ArrayList, so the cast on the next
                    // line is applied to a known ArrayList.
                    lockTaskapps = new ArrayList<>();
                    AppUtil.initiateLockTaskMode((ArrayList<String>) lockTaskapps, mcontext);
                } else {
                    AppUtil.initiateLockTaskMode(new ArrayList<String>(lockTaskapps), mcontext);
                }
            }
        } catch (Exception e) {
            Timber.e("getLockTaskFlag Error: " + e);
        }

        kioskBroadcastReceiverData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The text is read from the data extra; only the exact value StopKiosk clears the
                // kiosk flag and the saved package and calls setKioskPolicies(false, true).
                String message = intent.getStringExtra("data");
                Timber.d("StopKioskReceived: " + message);
                if (message.equals("StopKiosk")) {
                    sharedPrefService.setIsKioskActivated(false);
                    sharedPrefService.setPackageName("");
                    kioskMode.setKioskPolicies(false, true);
                }
            }
        };

        lastSyncBroadcastReceiverData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("data");
                Timber.d("LastSync Received: " + message);
                AppUtil.hideProgressDialog();
                // The broadcast text is shown as it arrives, replacing the stored time that init
                // put on the label.
                tv_last_device_sync_time.setText("LastSync: " + message);
            }
        };
        // Receivers are registered with LocalBroadcastManager, so only broadcasts sent inside this
        // process on "StopLocktask" and "LastSync" reach them.
        registerKioskRecieverData();
        registerLastSyncRecieverData();
        // The listener gets signal-strength updates until onDestroy passes LISTEN_NONE for it.
        mPhoneStatelistener = new Connectivity();
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void registerKioskRecieverData() {
        if (needsKioskRegistration) {
            needsKioskRegistration = false;
            LocalBroadcastManager.getInstance(this).registerReceiver(kioskBroadcastReceiverData,
                new IntentFilter("StopLocktask"));
        }
    }

    /**
     * Same once-only guard as the kiosk receiver, using its own flag.
     */
    private void registerLastSyncRecieverData() {
        if (needsLastSyncRegistration) {
            needsLastSyncRegistration = false;
            LocalBroadcastManager.getInstance(this).registerReceiver(lastSyncBroadcastReceiverData,
                new IntentFilter("LastSync"));
        }
    }

    private void init() {
        mcontext = MdmActivity.this;
        // Permissions are requested first, but the request is asynchronous, so the rest of init,
        // including getDeviceImei, runs before the user answers.
        requestDeviceStatePermissions();
        appDatabase = AppDatabase.getDatabase(mcontext);
        sharedPrefService = SharedPrefService.Companion.get(mcontext);
        silverline = new Silverline(this);

        btn_sync = findViewById(R.id.btn_sync);
        slideToActView = findViewById(R.id.slider_locktask);
        tv_last_device_sync_time = findViewById(R.id.tv_last_device_sync_time);
        tv_version = findViewById(R.id.version);
        iv_logo = findViewById(R.id.iv_logo);
        btn_notificatiion = findViewById(R.id.btn_notificatiion);
        iv_customer_logo = findViewById(R.id.iv_customer_logo);
        // The same version literal is set in PolicyNonComplianceActivity; both must be changed
        // together.
        tv_version.setText("Version 1.2.45");

        // Shows the stored time until a LastSync broadcast replaces it.
        tv_last_device_sync_time.setText("LastSync: " + sharedPrefService.getLastPolicySyncTime());
        count = 0;
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        deviceAdmin = new ComponentName(this, BasicDeviceAdminReceiver.class);
        // The StopKiosk receiver uses this instance, which is tied to this activity and the app's
        // own package.
        kioskMode = new KioskUtil(this, this, "com.dorbeno.silverline");

        AppUtil.getDeviceImei(this);

    }

    /**
     * The reply comes back asynchronously to this activity's onSuccess or onError, identified by
     * the reqId set in tokenGetRequest.
     */
    public void TokenAPICall() {
        SilverlineRequest requestModel = tokenGetRequest(sharedPrefService.getUserID(), sharedPrefService.getCustomerId());
        silverline.executeRequest(requestModel, this, 1);
    }

    public SilverlineRequest tokenGetRequest(String userId, String customerId) {
        SilverlineRequest requestModel = new SilverlineRequest(AppConstants.TxTypeGetGoogleToken);
        requestModel.setReqId(AppConstants.REQUEST_CODE_GET_GOOGLE_TOKEN);
        requestModel.setRequestType(AppConstants.REQUEST_TYPE_GET);

        // The user id is appended directly after URL_GET_GOOGLE_TOKEN, followed by a CustomerId
        // parameter. For example, userId u7 and customerId c3 make the URL end in
        // u7&CustomerId=c3.
        requestModel.setUrl(sharedPrefService.getBaseURL() + AppConstants.URL_GET_GOOGLE_TOKEN + userId + "&CustomerId=" + customerId);

        return requestModel;
    }

    @Override
    public void onSuccess(@Nullable String data, @Nullable String txtype, int reqId) throws JSONException {
        try {
            Timber.d("API Response: " + data);
            // The payload is extracted from the raw response once, before branching on reqId.
            String payload = AppUtil.getPayloadFromResponse(data);

            if (reqId == AppConstants.REQUEST_CODE_GET_DEVICE_ID) {
                // device id responses need no handling here
            } else if (reqId == AppConstants.REQUEST_CODE_GET_GOOGLE_TOKEN) {

                Timber.d("TxType:" + txtype + "API Response: " + data);

                // The JSON is the text after the first _resp_ marker. For example,
                // x_resp_{"token":"abc"} gives parts[1] = {"token":"abc"} and token abc. With no
                // marker, parts[1] throws and the catch below logs it.
                String[] parts = payload.split("_resp_");

                JSONObject tokenJson = new JSONObject(parts[1]);
                // optString returns an empty string when the token key is absent, and that value
                // is still passed on.
                String token = tokenJson.optString("token");
                Timber.d("Google Token received");
                AppUtil.GoogleManagedPlay(token, mcontext);

            } else if (reqId == AppConstants.REQUEST_CODE_POST_TV_DATA) {
                Timber.d("TxType:" + txtype + "API Response: " + data);
            }
        } catch (Exception e) {
            // Every exception is caught here, so onSuccess never actually lets the declared
            // JSONException out.
            Timber.e("API StatusCode: " + reqId + ", onSuccess Error: " + e);
        }
    }

    @Override
    public void onError(int statusCode, @Nullable String error, @Nullable String txtype, int reqId) {
        Timber.e("API StatusCode: " + statusCode + ", txType: " + txtype + ", API Error: " + error);
        // showToast cancels a toast that is still visible, so consecutive errors replace each
        // other instead of queuing.
        showToast("API StatusCode: " + statusCode + " Error: " + error);
    }

    private void requestDeviceStatePermissions() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If any one of the three permissions is missing, all three are requested again.
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED || readStoragePermission != PackageManager.PERMISSION_GRANTED ||
            writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,}, MULTIPLE_PERMISSION_REQUEST);
        }
    }

    /**
     * Request code that ties requestDeviceStatePermissions to its result in
     * onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSION_REQUEST = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        switch (requestCode) {
            case MULTIPLE_PERMISSION_REQUEST: {
                // results follows the order of the requested array (0 phone state, 1 read storage,
                // 2 write storage); an empty array means the request was interrupted.
                if (results.length > 0) {
                    boolean permissionPHONE = (results[0] == PackageManager.PERMISSION_GRANTED);
                    boolean permissionSDCARD = (results[1] == PackageManager.PERMISSION_GRANTED);
                }
                break;
            }
        }
    }

    public void showToast(String message) {
        // Keeps one toast at a time by cancelling the previous one before showing the next.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showAdminPasswordConfirmationDialog() {

        // A one-element array lets the click lambda store the typed text, because a captured local
        // must be effectively final.
        String[] adminpassholder = new String[1];

        Dialog d = new Dialog(mcontext);
        d.setCancelable(true);
        d.setContentView(R.layout.dialog_adminpass);

        Button btn_ok = d.findViewById(R.id.btn_yes);

        EditText et_adminpassword = d.findViewById(R.id.et_adminpass);
        // The keyboard is toggled before the dialog appears; closeKeyboard runs only after a
        // correct password.
        showKeyboard();
        btn_ok.setOnClickListener(v -> {

            adminpassholder[0] = et_adminpassword.getText().toString();

            // The typed text must match the stored admin password exactly. A wrong entry clears
            // the field and leaves the dialog open for another attempt.
            if (sharedPrefService.getAdminPass().equals(adminpassholder[0])) {

                closeKeyboard();
                d.dismiss();
                Intent i = new Intent(mcontext, AdminModeActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(mcontext, "Wrong Password", Toast.LENGTH_SHORT).show();
                et_adminpassword.setText("");
            }

        });
        d.show();

    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(MdmActivity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so this opens the keyboard only if it is hidden
        // at that moment.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(MdmActivity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both receivers and the phone-state listener registered in onCreate, so none of
        // them outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(kioskBroadcastReceiverData);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lastSyncBroadcastReceiverData);
        mTelephonyManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_NONE);
    }
}
