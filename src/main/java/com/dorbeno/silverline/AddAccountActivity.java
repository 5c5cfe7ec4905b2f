package com.dorbeno.silverline;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.setupwizardlib.GlifLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbeno.silverline.activity.ApplicationClass;
import com.dorbeno.silverline.activity.MdmActivity;
import com.dorbeno.silverline.activity.adapter.HierarchyAdapter;
import com.dorbeno.silverline.activity.callback.HierarchySelectedCallback;
import com.dorbeno.silverline.activity.database.AppDatabase;
import com.dorbeno.silverline.activity.database.model.Customer;
import com.dorbeno.silverline.activity.database.model.Enterprise;
import com.dorbeno.silverline.activity.database.model.GroupModel;
import com.dorbeno.silverline.activity.database.model.HierarchyModel;
import com.dorbeno.silverline.activity.database.model.Organization;
import com.dorbeno.silverline.activity.database.model.UserModel;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.activity.deviceHealth.LocationService;
import com.dorbeno.silverline.activity.utils.AppConstants;
import com.dorbeno.silverline.activity.utils.AppUtil;
import com.dorbeno.silverline.activity.utils.KioskUtil;
import com.dorbeno.silverline.common.Util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sample.iwiz.silverlineandroidsdk.Silverline;
import sample.iwiz.silverlineandroidsdk.network.SilverlineResponseListener;
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineRequest;

import timber.log.Timber;

/**
 * AddAccountActivity performs following actions: 1. logs the admin in and lets them pick a device
 * group from the hierarchy. 2. creates the user and registers the device. 3. optionally allow user
 * to add a Google account. 4. disables account modification restrictions below N while shown.
 */
public class AddAccountActivity extends Activity implements SilverlineResponseListener,
        HierarchySelectedCallback, RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key under which the caller may pass an Intent to start after an account is
     * added; it is read once in onCreate and stays null when absent.
     */
    public static final String EXTRA_NEXT_ACTIVITY_INTENT = "nextActivityIntent";

    /**
     * Account type passed to AccountManager.addAccount and used for the Account placed in the
     * result, so only this type is offered and handed back for migration.
     */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Poll interval for waitForForeground; with the 1000 ms budget that addAccount passes, the
     * foreground check runs at most 100 times before giving up.
     */
    private static final long WAIT_FOR_FOREGROUND_DELAY_MS = 10;  // ms

    public SharedPrefService sharedPrefService;
    GlifLayout layout;
    Button mFinishButton;
    Button btn_login;
    TextView btn_skip_hierarchy;
    EditText et_password, et_username;
    Context mcontext;
    GridLayoutManager gridLayoutManager;
    LinearLayout ll_login, ll_hierarchy, ll_add_account;
    LinearLayout ll_setupComplete;
    Silverline silverline;
    HierarchyAdapter hierarchyAdapter;
    /**
     * Filled from the user-creation response and later serialized by getDeviceHealthPayload, so
     * device registration relies on that response having been handled first.
     */
    UserModel userModel;
    /**
     * Set from a valid login response, then overwritten with the created user's id when user
     * creation succeeds.
     */
    String UserId;
    /**
     * Comes from the login response, or from preferences on the QR path; the hierarchy request,
     * user creation and the token request all use it.
     */
    String CustomerId;
    String DefaultPoolGroup;
    String deviceId;
    /**
     * Group the device joins: the one confirmed in confirmationDialog, the default pool group on
     * skip, or the stored id on the QR path; it is sent to the policy lookup and in the
     * registration payload.
     */
    String groupId;
    /**
     * Policy text parsed by GetPolicyAPICall and sent as DevicePolicyJson; it is assigned just
     * before DeviceRegisterCall is invoked.
     */
    String groupPolicy;
    String imei_number;
    RecyclerView rv_hierarchy;
    AppDatabase appDatabase;
    TextView iv_backhierarchy;

    TextView tv_setupMessage;
    RadioGroup rg_env;
    RadioButton rb_qa;
    RadioButton rb_prod, rb_selected;
    KioskUtil kioskMode;
    /**
     * Back press counter, set to 1 in onCreate; onBackPressed uses it to gate the admin password
     * dialog.
     */
    int count;
    // To store hierarchy items title
    TextView tv_breadcrumb;
    /**
     * Path of hierarchy nodes the admin has drilled into, with the customer node at index 0 after
     * the hierarchy response; the last entry is the node whose children are on screen, and the
     * whole list feeds the breadcrumb text.
     */
    ArrayList<HierarchyModel> breadcrumbStack = new ArrayList<>();
    /**
     * Entries shown in the list right now; each drill-down or back step replaces it with a fresh
     * DAO result.
     */
    List<HierarchyModel> usedHierarchyList = new ArrayList<>();
    private UserManager mUserManager;
    private DevicePolicyManager mDevicePolicyManager;
    private Intent mNextActivityIntent = null;
    /**
     * Records whether DISALLOW_MODIFY_ACCOUNTS was set when disableUserRestrictions cleared it, so
     * restoreUserRestrictions re-adds it only in that case.
     */
    private boolean mDisallowModifyAccounts;
    private ComponentName mAdminComponentName;

    /**
     * Wires views and listeners, then either resumes a QR enrollment or shows the login form, and
     * applies kiosk policies for the rest of setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("AddAccountActivity onCreate");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mUserManager = (UserManager) getSystemService(Context.USER_SERVICE);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        // Admin component that the restriction changes below N are made through.
        mAdminComponentName = BasicDeviceAdminReceiver.getComponentName(this);

        setContentView(R.layout.activity_add_account);
        layout = findViewById(R.id.setup_wizard_layout);
        // The navigation Next button drives the add-account step through onNavigateNext; the same
        // view is kept as mFinishButton so the token response can relabel it.
        layout.findViewById(R.id.suw_navbar_next).setOnClickListener(this::onNavigateNext);

        // Hidden until the user is created in the console
        layout.findViewById(R.id.suw_navbar_next).setVisibility(View.GONE);
        mFinishButton = layout.findViewById(R.id.suw_navbar_next);


        // Without extras, mNextActivityIntent stays null, and accountCreated and the skip path
        // both check for that before using it.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mNextActivityIntent = (Intent) extras.get(EXTRA_NEXT_ACTIVITY_INTENT);
        }

        // Initilize
        silverline = new Silverline(this);
        sharedPrefService = SharedPrefService.Companion.get(this);

        appDatabase = AppDatabase.getDatabase(this);
        mcontext = this;
        count = 1;
        btn_login = findViewById(R.id.btn_login);
        btn_skip_hierarchy = findViewById(R.id.btn_skip_hierarchy);
        et_password = findViewById(R.id.et_password);
        tv_breadcrumb = findViewById(R.id.tv_breadcrumb);
        et_username = findViewById(R.id.et_username);
        ll_login = findViewById(R.id.ll_login); // View for login user inputs
        ll_hierarchy = findViewById(R.id.ll_hierarchy); // View for showing recyclerview with options
        ll_add_account = findViewById(R.id.ll_add_account);
        ll_setupComplete = findViewById(R.id.ll_setupComplete);
        rv_hierarchy = findViewById(R.id.rv_hierarchy);
        iv_backhierarchy = findViewById(R.id.iv_hr_backClick);
        tv_setupMessage = findViewById(R.id.tv_setupmessage);
        rg_env = findViewById(R.id.rg_env);
        rb_qa = findViewById(R.id.rb_qa);
        rb_prod = findViewById(R.id.rb_prod);
        rg_env.setOnCheckedChangeListener(this);

        imei_number = AppUtil.getDeviceImei(this);//Get the IMEI number
        userModel = new UserModel();
        // QR enrolled devices already have CustomerId and GroupId stored, so the login is skipped
        if (sharedPrefService.getIsQrProvisioning()) {
            Timber.d("SetupManagementFragment getIsQrProvisioning TRUE");
            // Stored group and customer ids replace the login and hierarchy steps, and the
            // setup-complete panel is shown while user creation runs.
            groupId = sharedPrefService.getGroupId();
            CustomerId = sharedPrefService.getCustomerId();
            ll_hierarchy.setVisibility(View.GONE);
            ll_login.setVisibility(View.GONE);
            ll_setupComplete.setVisibility(View.VISIBLE);
            String customerId = sharedPrefService.getCustomerId();
            // An empty stored customer id falls back to the login form; otherwise user creation
            // starts at once, and its response chains on to the token and policy requests.
            if (customerId.equals(""))
                ll_login.setVisibility(View.VISIBLE);
            else
                CreateCutomerAPICall(customerId);
        } else {
            Timber.d("SetupManagementFragment getIsQrProvisioning FALSE");
            ll_login.setVisibility(View.VISIBLE);
        }

        // Login button click
        btn_login.setOnClickListener(view -> {
            // The base URL is written from the currently checked button before the auth request is
            // built, because CustomerAuthRequest reads it at build time; this also covers a
            // default selection that never fired onCheckedChanged.
            String uname = et_username.getText().toString();
            String password = et_password.getText().toString();
            int getInputEnv = rg_env.getCheckedRadioButtonId();
            rb_selected = findViewById(getInputEnv);
            if (rb_selected == rb_qa) {
                sharedPrefService.setBaseURL("https://console.example:8050");
            } else {
                sharedPrefService.setBaseURL("https://console.example:8055");
            }
            // Both fields must be non-empty, otherwise only a toast appears and no request is
            // sent.
            if (!uname.isEmpty() && !password.isEmpty()) {
                AppUtil.showProgessDialog(this, "Authenticating Please wait");
                // On success it will call gethhierarchy API. Then it is showing on screen
                CustomerAuthAPICall(uname, password);
            } else
                Toast.makeText(this, "Please enter credentials", Toast.LENGTH_SHORT).show();
        });

        // After hierarchy is shown. then admin can clcik on skip hiearchy button
        btn_skip_hierarchy.setOnClickListener(v -> {
            // Use the default pool group when one is set
            if (!DefaultPoolGroup.isEmpty() && !DefaultPoolGroup.equals("null")) {
                // Skipping treats the default pool group from the auth response like a confirmed
                // group: the id is stored, user creation starts and the hierarchy panel is hidden
                // behind a progress dialog. A value of "null" counts as no group.
                groupId = DefaultPoolGroup;
                CreateCutomerAPICall(CustomerId);
                sharedPrefService.setGroupId(groupId);
                ll_hierarchy.setVisibility(View.GONE);
                AppUtil.showProgessDialog(mcontext, "Creating User");
            } else {
                Toast.makeText(mcontext, "No Default Group", Toast.LENGTH_SHORT).show();
            }
        });

        // back button for showing hierarchy
        iv_backhierarchy.setOnClickListener(v -> {
            // This local count is the breadcrumb depth and is separate from the back press counter
            // field of the same name.
            int count = breadcrumbStack.size();
            if (count > 0) {
                // When the top node is an Organization, the level above is the customer's
                // children, so the list is reloaded from the id at index 0 and the back control is
                // hidden.
                if (breadcrumbStack.get(count - 1).getType().equals("Organization")) {
                    onBackgetGroupChild(breadcrumbStack.get(0).getId());
                    iv_backhierarchy.setVisibility(View.GONE);
                } else {
                    // Deeper nodes go back to the children of the top node's parent. With the
                    // stack [C, O, E] showing E's children, back calls onBackPress(E's parent O),
                    // which pops E and shows O's children; with [C, O], the branch above shows C's
                    // children.
                    onBackPress(breadcrumbStack.get(count - 1).getParentID());
                }
            }
        });
        Timber.d("Worker LocationService init");
        // A LocationService is constructed with this context and not kept in a field.
        new LocationService(mcontext);

        // Enable kiosk policies while setup runs
        kioskMode = new KioskUtil(this, this, "com.dorbeno.silverline");
        kioskMode.setKioskPolicies(true, true);

    }

    /**
     * Keeps the stored base URL in step with the environment radio group: the QA button selects
     * the QA console URL, and any other selection selects the other URL. Exceptions are only
     * logged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            rb_selected = findViewById(group.getCheckedRadioButtonId());
            if (checkedId == R.id.rb_qa) {
                sharedPrefService.setBaseURL("https://console.example:8050");
            } else {
                sharedPrefService.setBaseURL("https://console.example:8055");
            }
        } catch (Exception e) {
            Timber.e("onCheckedChanged Error" + e);
        }
    }

    /**
     * Starts the system add-account flow for the Google account type, launched from this activity.
     * A null or empty name starts the flow without a preset account name.
     */
    private void addAccount(String accountName) {
        Timber.d("AddAccountActivity addAccount");
        final AccountManager am = AccountManager.get(this);
        final Bundle options = new Bundle();

        // addAccount() technically suffices but we want to explicitly only allow Google account here.
        if (!TextUtils.isEmpty(accountName)) {
            options.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
        }
        am.addAccount(
                GOOGLE_ACCOUNT_TYPE,
                null,
                null,
                options,
                this,
                (f) -> {
                    try {
                        final Bundle result = f.getResult();
                        // The process gets up to 1000 ms to reach STARTED before accountCreated
                        // runs with the AccountManager result.
                        waitForForeground(() -> accountCreated(result), 1000);
                    } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                        Timber.e("addAccount - failed: " + e);
                        Toast.makeText(this, R.string.fail_to_add_account, Toast.LENGTH_LONG).show();
                    }
                },
                null /* handler */);
    }

    /**
     * Since we launch account creation in-process, we are not guaranteed foreground activity now.
     * Runs the given runnable once the process is started, retrying every
     * WAIT_FOR_FOREGROUND_DELAY_MS until maxDelayMillis runs out.
     */
    private void waitForForeground(Runnable r, long maxDelayMillis) {
        // Each retry subtracts WAIT_FOR_FOREGROUND_DELAY_MS. Starting from 1000, checks run at
        // 1000, 990 … 10, and the call with 0 throws this RuntimeException from the Handler
        // callback.
        if (maxDelayMillis <= 0) {
            throw new RuntimeException("Timed out waiting for foreground.");
        }
        // ProcessLifecycleOwner reports on the whole app process, so any started activity of the
        // app satisfies the check, not only this one.
        if (ProcessLifecycleOwner.get()
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED)) {
            r.run();
        } else {
            // new Handler() binds to the calling thread's Looper; with the null handler passed to
            // addAccount the AccountManager callback runs on the main thread, so the retries do
            // too.
            new Handler()
                    .postDelayed(
                            () -> waitForForeground(r, maxDelayMillis - WAIT_FOR_FOREGROUND_DELAY_MS),
                            WAIT_FOR_FOREGROUND_DELAY_MS);
        }
    }

    /**
     * Reads the added account's name from the AccountManager result, optionally starts the
     * caller's next activity, then returns RESULT_OK with a Google-type Account under
     * EXTRA_PROVISIONING_ACCOUNT_TO_MIGRATE and finishes.
     */
    private void accountCreated(Bundle data) {
        Timber.d("AddAccountActivity accountCreated");
        String accountNameAdded = data.getString(AccountManager.KEY_ACCOUNT_NAME);
        Timber.d("addAccount - accountNameAdded: " + accountNameAdded);
        if (mNextActivityIntent != null) {
            // URI grant flags are removed first, so starting the caller-supplied intent passes on
            // no URI permissions from this app.
            mNextActivityIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            startActivity(mNextActivityIntent);
        }
        Intent intent = new Intent();
        intent.putExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_ACCOUNT_TO_MIGRATE,
                new Account(accountNameAdded, GOOGLE_ACCOUNT_TYPE));
        setResult(RESULT_OK, intent);
        finish();
    }

    /*
     * Temporary remove disallowModifyAccount restriction to make user able to add their account.
     */
    private void disableUserRestrictions() {
        // On N and above nothing changes. Below N, the current state of DISALLOW_MODIFY_ACCOUNTS
        // is saved before the restriction is cleared, so onPause can put it back.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            Timber.d("skip disabling user restriction on N or above");
            return;
        }
        Timber.d("disabling user restrictions");
        mDisallowModifyAccounts = mUserManager.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
        mDevicePolicyManager.clearUserRestriction(mAdminComponentName, UserManager.DISALLOW_MODIFY_ACCOUNTS);
    }

    private void restoreUserRestrictions() {
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            Timber.d("skip restoring user restrictions on N or above");
            return;
        }
        Timber.d("restoring user restrictions");
        // The restriction is re-added only if it was present when cleared, so a device that never
        // had it is left without it.
        if (mDisallowModifyAccounts) {
            mDevicePolicyManager.addUserRestriction(mAdminComponentName, UserManager.DISALLOW_MODIFY_ACCOUNTS);
        }
    }

    /**
     * Acts on the checked option of the add-account radio group: add any account, add one with a
     * typed name, or skip. With nothing checked or an unknown id, nothing happens.
     */
    public void onNavigateNext(View view) {
        RadioGroup addAccountOptions = findViewById(R.id.add_account_options);
        switch (addAccountOptions.getCheckedRadioButtonId()) {
            case R.id.add_account:
                addAccount(null);
                break;
            case R.id.add_account_with_name:
                final View addAccountLayout = getLayoutInflater().inflate(R.layout.simple_edittext, null);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.add_account_dialog_title)
                        .setView(addAccountLayout)
                        .setPositiveButton(
                                android.R.string.ok,
                                (dialog, id) -> {
                                    // The typed text goes to addAccount unchanged, and an empty
                                    // string there is treated the same as no name.
                                    EditText textEdit = addAccountLayout.findViewById(R.id.input);
                                    String accountName = textEdit.getText().toString();
                                    addAccount(accountName);
                                })
                        .show();
                break;
            case R.id.add_account_skip:
                // Skipping returns RESULT_OK with no account extra and relaxes the kiosk policies
                // before finishing; mNextActivityIntent is only logged on this path, not started.
                if (mNextActivityIntent != null) {
                    Timber.d("Add Account Activity onNavigateNext Read Flag:1Write Flag:1");
                }

                setResult(RESULT_OK);
                kioskMode.setKioskPolicies(false, true);
                finish();
                break;
            default:
                // Do nothing
        }
    }

    // Login authentication method
    public void CustomerAuthAPICall(String username, String password) {
        // The response comes back through onSuccess under REQUEST_CODE_POST_USER_AUTH, or through
        // onError.
        SilverlineRequest request = CustomerAuthRequest(username, password);
        silverline.executeRequest(request, this, 1);
    }

    public SilverlineRequest CustomerAuthRequest(String username, String password) {
        // Builds a POST against the base URL chosen by the environment buttons, carrying the
        // credentials as a flat JSON object.
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypeCustomAuth);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_POST_USER_AUTH);
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_POST);
        silverlineRequest.setUrl(sharedPrefService.getBaseURL() + AppConstants.URL_POST_LOGIN_AUTH);
        String payload = getCustomerAuthPayload(username, password);
        silverlineRequest.setPayload(payload);
        Timber.d("CustomerAuthRequest created");
        return silverlineRequest;
    }

    public String getCustomerAuthPayload(String username, String password) {
        JSONObject payloadRoot = new JSONObject();

        // A JSONException is only logged, and whatever was put before it is still returned.
        try {
            payloadRoot.put("Useremail", username);
            payloadRoot.put("AfwPass", password);

        } catch (JSONException e) {
            Timber.d("getCustomerAuthPayload : " + e);
        }
        return payloadRoot.toString();

    }

    // Get hiearchy list method
    public void GetHirarchyAPICall(String id) {
        // A GET with the customer id appended directly to the hierarchy path; onSuccess turns its
        // response into HierarchyModel rows.
        Timber.d("GetHirarchyAPICall Customer id: " + id);
        SilverlineRequest request = GetHirarchyRequest(id);
        silverline.executeRequest(request, this, 1);
    }

    public SilverlineRequest GetHirarchyRequest(String id) {
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypeGetHiirarchy);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_GET_HIRARCHY);
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_GET);
        silverlineRequest.setUrl(sharedPrefService.getBaseURL() + AppConstants.URL_GET_HIERARCHY + id);
        return silverlineRequest;


    }

    public void GetPolicyAPICall(String groupId) {
        // Unlike the other requests, this one uses a new OkHttpClient directly, so its response is
        // handled in this callback on an OkHttp worker thread instead of in onSuccess. Only a 200
        // whose RespBody.Payload parses and has GroupPolicy leads on to DeviceRegisterCall;
        // failures and other codes are only logged, and registration does not happen.
        OkHttpClient client = new OkHttpClient();
        String url = sharedPrefService.getBaseURL() + AppConstants.URL_GET_POLICY_FOR_GROUP + groupId;
        Request okHttpRequest = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json")
                .get()
                .build();

        Timber.d("GetPolicyRequest: " + url);
        client.newCall(okHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle request failure
                Timber.e("GetPolicyRequest Error " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Handle the response
                try {
                    // The respond data convert to string now.
                    String bodyAsString = response.body().string();
                    Timber.d("GetPolicyRequest Received: " + bodyAsString);
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(bodyAsString);
                        JSONObject repBody = jsonObject.getJSONObject("RespBody");
                        String Payload = repBody.getString("Payload");

                        // Payload is itself a JSON-encoded string inside RespBody, which is why it
                        // is parsed a second time.
                        JSONObject jsonObjectPayLoad = new JSONObject(Payload);
                        // groupPolicy is set before DeviceRegisterCall because
                        // getDeviceHealthPayload reads the field while building the body.
                        groupPolicy = jsonObjectPayLoad.getString("GroupPolicy");
                        // If the group policy is received we will call the device register method
                        DeviceRegisterCall();
                    } else {
                        Timber.e("GetPolicyRequest Failed");
                    }

                } catch (JSONException e) {
                    // A parse error ends the chain here with only a log entry.
                    Timber.e("GetPolicyAPICall Error: " + e);
                }

            }
        });
    }

    // Create the user
    public void CreateCutomerAPICall(String customerId) {
        // Starts user creation for the customer; its onSuccess branch fills userModel and fires
        // both the token and policy requests.
        Timber.d("CreateCutomerAPICall CustomerID: " + customerId);
        SilverlineRequest request = customerCreateRequest(customerId);
        silverline.executeRequest(request, this, 1);
    }

    public SilverlineRequest customerCreateRequest(String customerId) {
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypeCustomCreate);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_POST_CUSTOMER_CREATE);
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_POST);
        silverlineRequest.setUrl(sharedPrefService.getBaseURL() + AppConstants.URL_POST_CREATE_USER_ACCOUNT);
        String payload = getCustomerPayload(customerId);
        silverlineRequest.setPayload(payload);
        Timber.d("customerCreate Request Request: " + payload);
        return silverlineRequest;
    }

    /**
     * Wraps the customer id in the ReqHeader and ReqBody envelope that getDeviceHealthPayload also
     * uses. The header holds empty strings and true flags, and ReqBody.payload holds the inner
     * object as a JSON string, so customer c1 gives {"payload":"{\"CustomerId\":\"c1\"}"}.
     */
    public String getCustomerPayload(String customerId) {
        JSONObject payloadRoot = new JSONObject();// Entire JSON object
        JSONObject payloadReqHeader = new JSONObject();
        JSONObject payloadReqBody = new JSONObject();
        JSONObject payloadReqPayLoad = new JSONObject();

        try {
            payloadReqHeader.put("Compression", true);
            payloadReqHeader.put("UserId", "");
            payloadReqHeader.put("SessionToken", "");
            payloadReqHeader.put("MessageId", "");
            // Timestamp is the method name and an underscore followed by
            // System.currentTimeMillis(), not a bare time value.
            payloadReqHeader.put("Timestamp", "getCustomerPayload_" + System.currentTimeMillis());
            payloadReqHeader.put("LastSyncTime", "");
            payloadReqHeader.put("Page", "");
            payloadReqHeader.put("ApplicationId", "");
            payloadReqHeader.put("CustId", "");
            payloadReqHeader.put("IsPagination", true);
            payloadReqHeader.put("PageCount", "");
            payloadReqHeader.put("PageNumber", "");
            payloadReqPayLoad.put("CustomerId", customerId);
            payloadReqBody.put("payload", payloadReqPayLoad.toString());
            payloadRoot.put("ReqHeader", payloadReqHeader);
            payloadRoot.put("ReqBody", payloadReqBody);
        } catch (JSONException e) {
            Timber.e("Error: " + e);
        }

        return payloadRoot.toString();
    }

    /**
     * Called from the OkHttp policy callback, so it runs off the main thread and serializes
     * userModel, groupId and groupPolicy as they stand at that moment.
     */
    public void DeviceRegisterCall() {
        Timber.d("DeviceRegisterCall ");
        SilverlineRequest request = deviceHealthPostRequest(userModel);
        silverline.executeRequest(request, this, 1);
    }

    public SilverlineRequest deviceHealthPostRequest(UserModel user) {
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypeDeviceHealth);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_POST_DEVICE_HEALTH);
        // Sent as a PUT to the enrollment path; the response reaches onSuccess under
        // REQUEST_CODE_POST_DEVICE_HEALTH, which has no branch of its own and is only logged.
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_PUT);
        silverlineRequest.setUrl(sharedPrefService.getBaseURL() + AppConstants.URL_PUT_DEVICE_ENROLL);
        String payload = getDeviceHealthPayload(user);
        silverlineRequest.setPayload(payload);
        Timber.d("deviceHealthPost Request: " + payload);
        return silverlineRequest;
    }

    /**
     * Builds the enrollment body in the same envelope as getCustomerPayload, from Build fields,
     * AppUtil device readings, the created user, groupId and groupPolicy.
     */
    public String getDeviceHealthPayload(UserModel user) {
        JSONObject payloadRoot = new JSONObject();// Entire JSON object
        JSONObject payloadReqHeader = new JSONObject();
        JSONObject payloadReqBody = new JSONObject();
        JSONObject payloadReqPayLoad = new JSONObject();

        try {
            payloadReqHeader.put("Compression", true);
            payloadReqHeader.put("UserId", "");
            payloadReqHeader.put("SessionToken", "");
            payloadReqHeader.put("MessageId", "");
            payloadReqHeader.put("Timestamp", "getDeviceHealthPayload_" + System.currentTimeMillis());
            payloadReqHeader.put("LastSyncTime", "");
            payloadReqHeader.put("Page", "");
            payloadReqHeader.put("ApplicationId", "");
            payloadReqHeader.put("CustId", "");
            payloadReqHeader.put("IsPagination", true);
            payloadReqHeader.put("PageCount", "");
            payloadReqHeader.put("PageNumber", "");
            // NetworkInfo section
            JSONObject networkInfo = new JSONObject();
            // Build details are collected in their own object and stored as a JSON string under
            // NetworkInfo, so that value is text, not a nested object.
            networkInfo.put("Id", Build.ID);
            networkInfo.put("Type", Build.TYPE);
            networkInfo.put("User", Build.USER);
            networkInfo.put("Base", 1);
            networkInfo.put("Incremental", Build.VERSION.INCREMENTAL);
            networkInfo.put("Sdk", Build.VERSION.SDK);
            networkInfo.put("Board: ", Build.BOARD);
            networkInfo.put("Host", Build.HOST);
            networkInfo.put("Fingerprint", Build.FINGERPRINT);

            // Side effect: the id placed in the payload is also written to preferences as the
            // device id.
            String deviceID = AppUtil.getGSFID(mcontext);
            payloadReqPayLoad.put("DeviceId", deviceID);
            sharedPrefService.setDeviceID(deviceID);
            payloadReqPayLoad.put("IMEI", imei_number);
            // PolicyId and GroupPolicy are fixed strings; the fetched policy goes in
            // DevicePolicyJson further down.
            payloadReqPayLoad.put("PolicyId", "EMM");
            payloadReqPayLoad.put("GroupPolicy", "EMM");
            payloadReqPayLoad.put("GroupId", groupId);
            payloadReqPayLoad.put("EnrollmentTime", AppUtil.getUTCdatetimeAsString());
            payloadReqPayLoad.put("LastStatusReportTime", AppUtil.getUTCdatetimeAsString());
            payloadReqPayLoad.put("LastPolicySyncTime", AppUtil.getUTCdatetimeAsString());
            payloadReqPayLoad.put("OSVersion", Build.VERSION.RELEASE);
            payloadReqPayLoad.put("Manufacturer", Build.MANUFACTURER);
            payloadReqPayLoad.put("Brand", Build.BRAND);
            payloadReqPayLoad.put("Model", Build.MODEL);
            payloadReqPayLoad.put("BatteryLevel", AppUtil.getBatteryPercentage(this));
            payloadReqPayLoad.put("BatteryEventType", "");
            payloadReqPayLoad.put("RamMeasured", AppUtil.getAvailableRamMemorySize(this));
            payloadReqPayLoad.put("TotalRam", AppUtil.getTotalRamMemorySize(this));
            payloadReqPayLoad.put("InternalStorageMeasured", AppUtil.getAvailableInternalMemorySize());
            payloadReqPayLoad.put("TotalInternalStorage", AppUtil.getTotalInternalMemorySize());
            payloadReqPayLoad.put("ExternalStorageMeasured", AppUtil.getAvailableExternalMemorySize());
            payloadReqPayLoad.put("ExternalStorageDetected", AppUtil.getTotalExternalMemorySize());

            payloadReqPayLoad.put("AndroidApiLevel", Build.VERSION.SDK_INT);
            payloadReqPayLoad.put("SecurityPatchLevel", Build.VERSION.SECURITY_PATCH);
            payloadReqPayLoad.put("SerialNumber", AppUtil.getSerialNumber());
            payloadReqPayLoad.put("networkOperatorName", "");
            payloadReqPayLoad.put("NetworkInfo", networkInfo.toString());
            payloadReqPayLoad.put("WifiMacAddress", "127.0.0.1");
            payloadReqPayLoad.put("State", "ACTIVE");
            payloadReqPayLoad.put("PreviousDeviceNames", "");
            // CreatedBy, UpdatedBy and CustomerId all take the user's customer id, which the
            // user-creation branch of onSuccess copies from CustomerId.
            payloadReqPayLoad.put("CreatedBy", user.getCustomerID());
            payloadReqPayLoad.put("UpdatedBy", user.getCustomerID());
            payloadReqPayLoad.put("CreatedAt", AppUtil.getUTCdatetimeAsString());
            payloadReqPayLoad.put("UpdatedAt", AppUtil.getUTCdatetimeAsString());
            payloadReqPayLoad.put("IsPilot", false);
            payloadReqPayLoad.put("QCount", "");
            payloadReqPayLoad.put("Latitude", "");
            payloadReqPayLoad.put("Longitude", "");
            payloadReqPayLoad.put("SmartUpdate", "");
            payloadReqPayLoad.put("LastDeviceSyncTime", AppUtil.getUTCdatetimeAsString());
            payloadReqPayLoad.put("ManagementMode", "DEVICE_OWNER");
            payloadReqPayLoad.put("DeviceName", Build.DEVICE);
            payloadReqPayLoad.put("LastOperation", "");
            payloadReqPayLoad.put("LastOperationStatus", "");
            payloadReqPayLoad.put("LastOperationTime", AppUtil.getUTCdatetimeAsString());
            payloadReqPayLoad.put("AccountIdentifier", user.getAccountIdentifier());
            payloadReqPayLoad.put("DisplayName", user.getDisplayName());
            payloadReqPayLoad.put("ManagementType", user.getManagementType());
            payloadReqPayLoad.put("DeviceUserAccountId", user.getId());
            payloadReqPayLoad.put("AccountType", user.getAccountType());
            payloadReqPayLoad.put("CustomerId", user.getCustomerID());
            payloadReqPayLoad.put("ApplicationStatus", "");
            payloadReqPayLoad.put("DevicePolicyJson", groupPolicy);
            payloadReqPayLoad.put("SilverlineConfig", "");


            // Same double encoding as getCustomerPayload: the inner payload is serialized to a
            // string before it is put under ReqBody.
            payloadReqBody.put("payload", payloadReqPayLoad.toString());
            payloadRoot.put("ReqHeader", payloadReqHeader);
            payloadRoot.put("ReqBody", payloadReqBody);
        } catch (JSONException e) {
            Timber.e("getDeviceHealthPayload Error : " + e);
        }

        return payloadRoot.toString();
    }

    // Token API method
    public void TokenAPICall(String userId, String customerId) {
        // Requests a token for the created user; onSuccess hands it to AppUtil and moves the
        // screen to its finished state.
        SilverlineRequest request = tokenGetRequest(userId, customerId);
        silverline.executeRequest(request, this, 1);
    }

    public SilverlineRequest tokenGetRequest(String userId, String customerId) {
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypeGetGoogleToken);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_GET_GOOGLE_TOKEN);
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_GET);
        // The user id is appended directly after the token path constant and the customer id as a
        // CustomerId parameter, so user u1 and customer c1 give the constant followed by
        // u1&CustomerId=c1.
        String url = AppConstants.URL_GET_GOOGLE_TOKEN + userId + "&CustomerId=" + customerId;

        silverlineRequest.setUrl(sharedPrefService.getBaseURL() + url);
        return silverlineRequest;
    }

    /**
     * Single callback for every Silverline request, dispatched on requestId. Each branch splits
     * the payload on "_resp_" and parses the second part as JSON. Any exception, including a JSON
     * or index error, is caught by the outer block and only logged, which stops that chain.
     */
    @Override
    public void onSuccess(String responseMessage, String txType, int requestId) throws JSONException {
        try {
            String payload = AppUtil.getPayloadFromResponse(responseMessage);
            if (requestId == AppConstants.REQUEST_CODE_POST_USER_AUTH) {
                Timber.d("TxType:" + txType + "API Response received");
                AppUtil.hideProgressDialog();
                // The part before _resp_ is the status, so "200_resp_{...}" gives "200" and the
                // JSON text; any other status shows the second part as a toast.
                String[] payloadArray = payload.split("_resp_");
                if (payloadArray[0].equals("200")) { // Bellow for checking the success fail
                    JSONObject jo = new JSONObject(payloadArray[1]);
                    boolean validity = jo.optBoolean("IsValid");
                    if (validity) { // Checking the validity
                        // A valid login keeps UserId and CustomerId in fields; the hierarchy
                        // request uses CustomerId, and confirmationDialog later receives it.
                        UserId = jo.optString("UserId");
                        CustomerId = jo.optString("CustomerId");
                        runOnUiThread(() -> {
                            ll_login.setVisibility(View.GONE); // Login page removed
                            AppUtil.showProgessDialog(mcontext, "Downloading data");// Progress bar
                            ll_hierarchy.setVisibility(View.VISIBLE);// Hiearachy showing page visible
                        });
                        GetHirarchyAPICall(CustomerId); // Hiearchy calling method

                    } else {

                        runOnUiThread(() -> AppUtil.showToast(mcontext, "Wrong Credentials"));
                    }
                    // These reads sit outside the validity check, so the admin password and
                    // default pool group are taken from any 200 response; the admin password later
                    // guards the dialog opened by onBackPressed.
                    JSONObject userJson = jo.optJSONObject("user");// Getting the user object
                    String adminPass = userJson.optString("AdminPass");// Extracting the admin password
                    sharedPrefService.setAdminPass(adminPass);
                    DefaultPoolGroup = jo.optString("DefaultPoolGroup");
                } else {
                    runOnUiThread(() -> AppUtil.showToast(mcontext, payloadArray[1]));
                }
            } else if (requestId == AppConstants.REQUEST_CODE_GET_HIRARCHY) {
                // Parses the four arrays, saves organizations, enterprises and groups as
                // HierarchyModel rows linked by parent id, and shows only the organizations as the
                // first level.
                runOnUiThread(() -> {
                    AppUtil.hideProgressDialog();// After hiearchy success call removing the progress bar
                });
                String[] payloadArray = payload.split("_resp_");

                // Extract json
                JSONObject jo = new JSONObject(payloadArray[1]);
                JSONArray customers = jo.optJSONArray("customers");
                JSONArray enterprise = jo.optJSONArray("enterprises");
                JSONArray organisation = jo.optJSONArray("organizations");
                JSONArray group = jo.optJSONArray("groups");

                // Gson for easy conversion
                Type customerType = new TypeToken<List<Customer>>() {
                }.getType();
                Type organisationType = new TypeToken<List<Organization>>() {
                }.getType();
                Type enterprisesType = new TypeToken<List<Enterprise>>() {
                }.getType();
                Type groupType = new TypeToken<List<GroupModel>>() {
                }.getType();

                List<Organization> organizations = new Gson().fromJson(organisation.toString(), organisationType);
                List<Enterprise> enterprises = new Gson().fromJson(enterprise.toString(), enterprisesType);
                List<GroupModel> groups = new Gson().fromJson(group.toString(), groupType);
                List<Customer> customerList = new Gson().fromJson(customers.toString(), customerType);

                // Converting Json to model
                ArrayList<HierarchyModel> hierarchyModels = new ArrayList<>();
                // usedHierarchyList is cleared and refilled with organizations only; they are both
                // stored in the database and shown.
                usedHierarchyList.clear();
                for (int i = 0; i < organizations.size(); i++) {
                    HierarchyModel model = new HierarchyModel();
                    model.setId(organizations.get(i).getId());
                    model.setName(organizations.get(i).getOrganizationName());
                    model.setParentID(organizations.get(i).getCustomerId());
                    model.setType("Organization");
                    hierarchyModels.add(model);
                    usedHierarchyList.add(model);
                }
                // Inserting customer information. Its a special hard coded model
                HierarchyModel model = new HierarchyModel();
                // The customer node comes from the first customer entry and gets parent "0". It is
                // pushed onto breadcrumbStack rather than stored, and its id is where back
                // navigation returns to from an organization.
                model.setId(customerList.get(0).getId());
                model.setName(customerList.get(0).getCustomerName());
                model.setParentID("0");
                model.setType("Customer");
                breadcrumbStack.add(model);

                // Enterprises and groups go only to the database and appear when a parent is
                // tapped and onChildClicked loads them; parent ids link each enterprise to an
                // organization and each group to an enterprise.
                for (int i = 0; i < enterprises.size(); i++) {
                    HierarchyModel model2 = new HierarchyModel();
                    model2.setId(enterprises.get(i).getId());
                    model2.setName(enterprises.get(i).getEnterpriseName());
                    model2.setParentID(enterprises.get(i).getOrganizationId());
                    model2.setType("Enterprise");
                    hierarchyModels.add(model2);

                }
                for (int i = 0; i < groups.size(); i++) {
                    HierarchyModel model2 = new HierarchyModel();
                    model2.setId(groups.get(i).getId());
                    model2.setName(groups.get(i).getGroupName());
                    model2.setParentID(groups.get(i).getEnterpriseId());
                    // Groups keep their own type string, unlike the fixed Organization and
                    // Enterprise types.
                    model2.setType(groups.get(i).getType());
                    hierarchyModels.add(model2);

                }
                // Saving hiearchy data to database
                appDatabase.hierarchyDao().insertHeirarchyData(hierarchyModels);
                // Setting them to the hiearchy page
                SetAdapter(usedHierarchyList);
            } else if (requestId == AppConstants.REQUEST_CODE_POST_CUSTOMER_CREATE) {
                // Hides the progress dialog shown when the group was confirmed, copies the created
                // user into userModel, stores the user and customer ids in preferences, and starts
                // the token and policy requests.
                AppUtil.hideProgressDialog();
                Timber.d("TxType:" + txType + "API Response: " + responseMessage);
                String[] payloadArray = payload.split("_resp_");
                JSONObject jo = new JSONObject(payloadArray[1]);

                String id = jo.optString("id");
                UserId = id;
                String accountIdentifier = jo.optString("accountIdentifier");
                String accountType = jo.optString("accountType");
                String displayName = jo.optString("displayName");
                String kind = jo.optString("kind");
                String managementType = jo.optString("managementType");
                String primaryEmail = jo.optString("primaryEmail");
                runOnUiThread(() -> {
                    // Next becomes visible only now, so the add-account step cannot start before a
                    // user exists.
                    layout.findViewById(R.id.suw_navbar_next).setVisibility(View.VISIBLE);
                });

                userModel.setAccountIdentifier(accountIdentifier);
                userModel.setAccountType(accountType);
                userModel.setDisplayName(displayName);
                userModel.setId(id);
                userModel.setKind(kind);
                userModel.setManagementType(managementType);
                userModel.setPrimaryEmail(primaryEmail);
                userModel.setCustomerID(CustomerId);

                sharedPrefService.setUserID(UserId);
                sharedPrefService.setCustomerId(CustomerId);

                // The two requests run independently: the token one reports through onSuccess, and
                // the policy one through its own OkHttp callback, which then triggers
                // registration.
                TokenAPICall(id, CustomerId);
                GetPolicyAPICall(groupId);
            } else if (requestId == AppConstants.REQUEST_CODE_GET_GOOGLE_TOKEN) {
                // Hands the token to AppUtil.GoogleManagedPlay, then on the main thread relabels
                // Next as Finish, shows the completion panel, starts the application schedulers
                // and Firebase, and relaxes the kiosk policies.
                Timber.d("TxType:" + txType + "API Response received");
                String[] payloadArray = payload.split("_resp_");
                JSONObject jo = new JSONObject(payloadArray[1]);
                String token = jo.optString("token");
                Timber.d("Google Token received");
                AppUtil.GoogleManagedPlay(token, mcontext);
                runOnUiThread(() -> {
                    Timber.d("TxType:" + txType + "API Response received");
                    sharedPrefService.setLastPolicySyncTime(AppUtil.getLastSyncString());

                    mFinishButton.setText(R.string.finish_button);
                    ll_setupComplete.setVisibility(View.VISIBLE);
                    tv_setupMessage.setText("Account setup is completed, click on Finish to complete the setup.");

                    AppUtil.showToast(mcontext, "Health Response");
                    ApplicationClass applicationClass = (ApplicationClass) getApplication();
                    applicationClass.startSchduler();

                    Timber.d("Firebase init");
                    // FirebaseApp is initialized before the AppUtil Firebase token call that
                    // follows.
                    FirebaseApp.initializeApp(mcontext);
                    AppUtil.getActiveFireBaseTokenAndUpdate(mcontext);
                    applicationClass.dailyLogsFileSchduler();

                    // Setup is done, so the kiosk policies are relaxed again
                    kioskMode.setKioskPolicies(false, true);
                });
            } else {
                // Other request codes, including device registration, are only logged.
                Timber.d("TxType:" + txType + "API Response: " + responseMessage);
            }
        } catch (Exception e) {
            Timber.e("Error requestId: " + requestId + " Error MSG: " + e);
        }
    }

    @Override
    public void onError(int statusCode, String errorMessage, String txType, int requestId) {
        // Only logs and hides any progress dialog; the visible panel is not changed and no later
        // request in the chain starts.
        Timber.e("API Error: " + errorMessage + "\nAPI statusCode: " + statusCode + "\nAPI requestId: " + requestId);
        try {
            runOnUiThread(AppUtil::hideProgressDialog);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Rebuilds the breadcrumb from breadcrumbStack, so nodes named C and O give "C -> O -> Select
     * group", and installs a new adapter over the given list in a one-column grid.
     */
    public void SetAdapter(List<HierarchyModel> hierarchyList) {
        StringBuilder breadcrumb = new StringBuilder();
        // This will show the titles on top of the recircler verw. [title a] ->[title b]->[title C] select group
        for (int i = 0; i < breadcrumbStack.size(); i++) {
            breadcrumb.append(breadcrumbStack.get(i).Name).append(" -> ");
        }
        breadcrumb.append("Select group");
        tv_breadcrumb.setText(breadcrumb);

        hierarchyAdapter = new HierarchyAdapter(this, hierarchyList, this);
        gridLayoutManager = new GridLayoutManager(this, 1);
        rv_hierarchy.setLayoutManager(gridLayoutManager);
        rv_hierarchy.setAdapter(hierarchyAdapter);
    }

    /**
     * Drills into a node only if the DAO returns entries for its id: the node is pushed onto
     * breadcrumbStack, the back control is shown and the list is replaced. A node with no entries
     * leaves the screen unchanged.
     */
    @Override
    public void onChildClicked(String id, String groupname, String type, String parentId) {
        usedHierarchyList = appDatabase.hierarchyDao().getGroupChild(id);
        if (usedHierarchyList.size() > 0) {
            HierarchyModel item = new HierarchyModel();
            item.setId(id);
            item.setName(groupname);
            item.setType(type);
            item.setParentID(parentId);
            breadcrumbStack.add(item);
            iv_backhierarchy.setVisibility(View.VISIBLE);
            SetAdapter(usedHierarchyList);
        }
    }

    @Override
    public void onDeviceGroupLevel(String id, String groupname) {
        confirmationDialog(this, "Adding device to " + groupname, id, CustomerId);
    }

    /**
     * Pops the top breadcrumb and shows the DAO's entries for parentID; with none, only the back
     * control is hidden. It needs a non-empty breadcrumbStack, and the back listener calls it only
     * when the size is above zero.
     */
    public void onBackPress(String parentID) {
        usedHierarchyList.clear();
        int count = breadcrumbStack.size();
        breadcrumbStack.remove(count - 1);
        usedHierarchyList = appDatabase.hierarchyDao().getGroupChild(parentID);
        if (usedHierarchyList.size() > 0) {
            SetAdapter(usedHierarchyList);
        } else
            iv_backhierarchy.setVisibility(View.GONE);
    }

    /**
     * Same steps as onBackPress, but called with the customer id from the bottom of the stack when
     * leaving an organization, so the organization level is reloaded from the DAO.
     */
    public void onBackgetGroupChild(String topId) {
        usedHierarchyList.clear();
        int count = breadcrumbStack.size();
        breadcrumbStack.remove(count - 1);
        usedHierarchyList = appDatabase.hierarchyDao().getGroupChild(topId);

        if (usedHierarchyList.size() > 0) {
            SetAdapter(usedHierarchyList);
        } else
            iv_backhierarchy.setVisibility(View.GONE);
    }

    /**
     * Non-cancelable dialog: Confirm starts user creation for customer_id with the chosen group,
     * and Cancel only closes it.
     */
    public void confirmationDialog(Context context, String message, final String Id,
                                   String customer_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setTitle("Confirmation");

        builder.setCancelable(false)
                .setPositiveButton(
                        "Confirm",
                        (dialog, which) -> {
                            // groupId is set before the request so the later policy fetch and
                            // registration payload use this group; it is also stored in
                            // preferences.
                            groupId = Id;
                            CreateCutomerAPICall(customer_id);
                            sharedPrefService.setGroupId(groupId);
                            ll_hierarchy.setVisibility(View.GONE);
                            dialog.cancel();
                            AppUtil.showProgessDialog(context, "Creating User");
                        })
                .setNegativeButton(
                        "Cancel",
                        (dialog, id) -> {
                            dialog.cancel();
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling it while the keyboard is already
     * showing hides it.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Dialog opened by onBackPressed that compares the entered text with the admin password saved
     * from the login response; a match opens MdmActivity, and a wrong entry clears the field while
     * the dialog stays open.
     */
    public void showAdminPasswordConfirmationDialog() {
        Dialog dialogExit = new Dialog(mcontext);
        dialogExit.setCancelable(true);
        dialogExit.setContentView(R.layout.dialog_adminpass);
        Button btn_exit = dialogExit.findViewById(R.id.btn_yes);
        EditText et_adminpass = dialogExit.findViewById(R.id.et_adminpass);
        showKeyboard();
        // A one-element array lets the click lambda assign the entered text, since lambdas can
        // only capture effectively final locals.
        String[] enteredPassword = new String[1];
        btn_exit.setOnClickListener(v -> {
            enteredPassword[0] = et_adminpass.getText().toString();
            if (sharedPrefService.getAdminPass().equals(enteredPassword[0])) {
                closeKeyboard();
                dialogExit.dismiss();
                Intent intent = new Intent(mcontext, MdmActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(mcontext, "Wrong Password", Toast.LENGTH_SHORT).show();
                et_adminpass.setText("");
            }

        });

        dialogExit.show();
    }

    /**
     * Pairs with onPause, so the restriction change lasts only while this activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("AddAccountActivity onResume");
        disableUserRestrictions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("AddAccountActivity onPause");
        restoreUserRestrictions();
    }

    /**
     * Does not call super, so back never leaves this screen and only counts presses. Starting from
     * 1, the second press reaches 3 and opens the admin password dialog; the counter then resets
     * to 0, and every third press after that opens it again.
     */
    @Override
    public void onBackPressed() {
        count = count + 1;
        if (count == 3) {
            count = 0;
            showAdminPasswordConfirmationDialog();
        }
    }
}
