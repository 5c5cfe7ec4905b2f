/*
 * Lets an administrator browse the customer's hierarchy and move this device into a chosen group.
 * The manage button fetches the hierarchy through Silverline. onSuccess then flattens
 * organizations, enterprises and groups into HierarchyModel rows, stores them in the local
 * database, lists the organizations and puts the first customer at the root of breadcrumbStack.
 * Taps drill down by reading child rows from the database and pushing the tapped level onto
 * breadcrumbStack, while the back control pops it. Picking a group opens a confirmation dialog
 * that stores groupId and posts the move; onSuccess writes that groupId to shared preferences only
 * on a 200 reply.
 */
package com.dorbeno.silverline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.adapter.HierarchyAdapter;
import com.dorbeno.silverline.activity.callback.HierarchySelectedCallback;
import com.dorbeno.silverline.activity.database.AppDatabase;
import com.dorbeno.silverline.activity.database.model.Customer;
import com.dorbeno.silverline.activity.database.model.Enterprise;
import com.dorbeno.silverline.activity.database.model.GroupModel;
import com.dorbeno.silverline.activity.database.model.HierarchyModel;
import com.dorbeno.silverline.activity.database.model.Organization;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.activity.utils.AppConstants;
import com.dorbeno.silverline.activity.utils.AppUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sample.iwiz.silverlineandroidsdk.Silverline;
import sample.iwiz.silverlineandroidsdk.network.SilverlineResponseListener;
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineRequest;

import timber.log.Timber;

/**
 * Serves as its own network listener and as the adapter's callback, so both request replies and
 * list taps return to the methods below.
 */
public class AdminModeActivity extends Activity implements SilverlineResponseListener, HierarchySelectedCallback {
    public SharedPrefService sharedPrefService;
    Silverline silverline;
    /**
     * CustomerId is read once in init from shared preferences. groupId holds the group confirmed
     * in the dialog until the move reply arrives; onSuccess reads it there.
     */
    String CustomerId, groupId;
    Context mcontext;
    AppDatabase appDatabase;
    TextView tv_breadcrumb;
    LinearLayout ll_hierarchy;
    TextView iv_backhierarchy;
    RecyclerView rv_hierarchy;
    HierarchyAdapter hierarchyAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Rows of the level being listed. Each drill-down or back step reassigns it to a fresh DAO
     * result, which is why SetAdapter builds a new adapter each time.
     */
    List<HierarchyModel> usedHierarchyList = new ArrayList<>();
    /**
     * Path from the root customer to the level being listed. Index 0 is the customer set by the
     * hierarchy reply, and the top entry decides what the back control does.
     */
    ArrayList<HierarchyModel> breadcrumbStack = new ArrayList<>();
    Button btn_manage_hierarchy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_mode);
        init();
        // Trace with stack [C1, O1, E1]: the top E1 is an enterprise whose parent is O1, so
        // onBackPress(O1) pops E1 and lists O1's children. The next press finds the organization
        // O1 on top, lists C1's children, leaves [C1] and hides the control.
        iv_backhierarchy.setOnClickListener(v -> {
            int num = breadcrumbStack.size();
            if (num > 0) {
                // An organization's parent is the customer, so the customer id at index 0 is
                // listed again and the root has been reached.
                if (breadcrumbStack.get(num - 1).getType().equals("Organization")) {
                    onBackgetGroupChild(breadcrumbStack.get(0).getId());
                    iv_backhierarchy.setVisibility(View.GONE);
                } else {
                    // Below organization level, the parent id stored on the top entry names the
                    // level to list again.
                    String groupID = breadcrumbStack.get(num - 1).getParentID();
                    onBackPress(groupID);
                }
            }
        });
        btn_manage_hierarchy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hierarchy.setVisibility(View.VISIBLE);
                btn_manage_hierarchy.setVisibility(View.GONE);
                // The hierarchy is fetched afresh on every press, and onSuccess rebuilds
                // breadcrumbStack and the stored rows from the reply.
                GetHirarchyAPICall(CustomerId);
            }
        });
    }


    /**
     * Must run before the click listeners are set in onCreate, since they use these views and
     * services.
     */
    private void init() {
        mcontext = this;
        silverline = new Silverline(this);
        sharedPrefService = SharedPrefService.Companion.get(mcontext);
        appDatabase = AppDatabase.getDatabase(mcontext);
        tv_breadcrumb = findViewById(R.id.tv_breadcrumb);
        ll_hierarchy = findViewById(R.id.ll_hierarchy);
        iv_backhierarchy = findViewById(R.id.iv_hr_backClick);
        rv_hierarchy = findViewById(R.id.rv_hierarchy);

        CustomerId = sharedPrefService.getCustomerId();
        btn_manage_hierarchy = findViewById(R.id.btn_manage_hierarchy);
    }

    /****************************Get Hierarchy API Code***********************************************/
    // GET the hierarchy list
    public void GetHirarchyAPICall(String customerId) {
        AppUtil.showProgessDialog(mcontext, "Changing Group");
        Timber.d("GetHirarchyAPICall Customer id: " + customerId);
        SilverlineRequest silverlineRequest = GetHirarchyRequest(customerId);
        // The reply comes back to onSuccess or onError, which tell the two requests apart by the
        // request id set when the request was built.
        silverline.executeRequest(silverlineRequest, this, 1);
    }

    public SilverlineRequest GetHirarchyRequest(String customerId) {
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypeGetHiirarchy);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_GET_HIRARCHY);
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_GET);
        // The customer id is appended straight after the hierarchy path constant, with no
        // separator added here.
        silverlineRequest.setUrl(sharedPrefService.getBaseURL() + AppConstants.URL_GET_HIERARCHY + customerId);
        return silverlineRequest;
    }

    /****************************Move device to another group***********************************************/
    // POST move the device to another group
    public void ChangeGroupAPICall(String DeviceID, String groupId) {
        AppUtil.showProgessDialog(mcontext, "Changing Group");
        SilverlineRequest silverlineRequest = ChangeGroupRequest(DeviceID, groupId);
        // The result is handled in onSuccess under REQUEST_CODE_POST_GROUP_CHANGE, where groupId
        // is saved only on a 200 reply.
        silverline.executeRequest(silverlineRequest, this, 1);
    }

    public SilverlineRequest ChangeGroupRequest(String deviceID, String groupId) {
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypePostDeviceNewGroup);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_POST_GROUP_CHANGE);
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_POST);
        silverlineRequest.setUrl(sharedPrefService.getBaseURL() + AppConstants.URL_POST_DEVICE_GROUP_MOVE);
        String changeGroupPayload = getChangeGroupPayload(deviceID, groupId);
        silverlineRequest.setPayload(changeGroupPayload);
        Timber.d("ChangeGroupRequest: " + changeGroupPayload);
        return silverlineRequest;
    }

    /**
     * changeGroup payload for move the device to another group
     */
    public String getChangeGroupPayload(String deviceID, String groupId) {
        JSONObject payloadJson = new JSONObject();
        JSONObject reqMainJsonObject = new JSONObject();
        JSONObject reqHeader = new JSONObject();
        JSONObject reqBody = new JSONObject();
        JSONArray deviceIds = new JSONArray();
        try {
            deviceIds.put(deviceID);
            reqHeader.put("Compression", true);
            reqHeader.put("UserId", "");
            reqHeader.put("SessionToken", "");
            reqHeader.put("MessageId", "");
            reqHeader.put("Timestamp", "getDeviceHealthPayload_" + System.currentTimeMillis());
            reqHeader.put("LastSyncTime", "");
            reqHeader.put("Page", "");
            reqHeader.put("ApplicationId", "");
            reqHeader.put("CustId", "");
            reqHeader.put("IsPagination", true);
            reqHeader.put("PageCount", "");
            reqHeader.put("PageNumber", "");

            payloadJson.put("IMEI", deviceIds);
            payloadJson.put("GroupId", groupId);

            // The inner object is stored as a string, so it is sent as an escaped JSON string
            // rather than a nested object.
            reqBody.put("payload", payloadJson.toString());

            reqMainJsonObject.put("ReqHeader", reqHeader);
            reqMainJsonObject.put("ReqBody", reqBody);
        } catch (JSONException e) {
            Timber.d("getChangeGroupPayload : " + e);
        }
        return reqMainJsonObject.toString();
    }

    @Override
    public void onSuccess(String response, String txType, int requestCode) throws JSONException {
        try {
            String payload = AppUtil.getPayloadFromResponse(response);

            /**************************Get Hierarchy API Response Code**************************************************/
            if (requestCode == AppConstants.REQUEST_CODE_GET_HIRARCHY) {
                runOnUiThread(() -> {
                    AppUtil.hideProgressDialog();
                    AppUtil.showToast(mcontext, "Hierarchy recieved");
                });
                // The part before "_resp_" is a status, the same prefix the move reply checks as
                // "200_resp_". For example, "200_resp_{...}" gives "200" and "{...}". A reply
                // without the marker makes index 1 throw.
                String[] payloadArray = payload.split("_resp_");
                JSONObject hierarchyJson = new JSONObject(payloadArray[1]);
                // optJSONArray returns null for an absent key, so the toString calls below then
                // throw and the catch ends the handling.
                JSONArray customers = hierarchyJson.optJSONArray("customers");
                JSONArray enterprises = hierarchyJson.optJSONArray("enterprises");
                JSONArray organizations = hierarchyJson.optJSONArray("organizations");
                JSONArray groups = hierarchyJson.optJSONArray("groups");
                Type typeCustomer = new TypeToken<List<Customer>>() {
                }.getType();
                Type typeOrganization = new TypeToken<List<Organization>>() {
                }.getType();
                Type typeEnterprise = new TypeToken<List<Enterprise>>() {
                }.getType();
                Type typeGroup = new TypeToken<List<GroupModel>>() {
                }.getType();

                List<Organization> response_hir = new Gson().fromJson(organizations.toString(), typeOrganization);
                List<Enterprise> response_enterprise = new Gson().fromJson(enterprises.toString(), typeEnterprise);
                List<GroupModel> response_group = new Gson().fromJson(groups.toString(), typeGroup);
                List<Customer> response_customer = new Gson().fromJson(customers.toString(), typeCustomer);

                List<HierarchyModel> hierarchyModelList = new ArrayList<>();
                // Only organizations go into usedHierarchyList, so the first screen lists
                // organizations beneath the customer root.
                usedHierarchyList.clear();
                for (int i = 0; i < response_hir.size(); i++) {
                    HierarchyModel hierarchyModel = new HierarchyModel();
                    hierarchyModel.setId(response_hir.get(i).getId());
                    hierarchyModel.setName(response_hir.get(i).getOrganizationName());
                    // Parent ids chain the levels: organization to customer id, enterprise to
                    // organization id, group to enterprise id. The drill-down lookups follow these
                    // links.
                    hierarchyModel.setParentID(response_hir.get(i).getCustomerId());
                    hierarchyModel.setType("Organization");
                    hierarchyModelList.add(hierarchyModel);
                    usedHierarchyList.add(hierarchyModel);
                }

                // The bottom entry of the breadcrumb stack is always the first
                // customer. An empty customers array throws on get(0) after the organizations have
                // already been copied into usedHierarchyList.
                breadcrumbStack.clear();
                HierarchyModel hierarchyModel = new HierarchyModel();
                hierarchyModel.setId(response_customer.get(0).getId());
                hierarchyModel.setName(response_customer.get(0).getCustomerName());
                hierarchyModel.setParentID("0");
                hierarchyModel.setType("Customer");
                breadcrumbStack.add(hierarchyModel);

                for (int j = 0; j < response_enterprise.size(); j++) {
                    HierarchyModel hierarchyModel1 = new HierarchyModel();
                    hierarchyModel1.setId(response_enterprise.get(j).getId());
                    hierarchyModel1.setName(response_enterprise.get(j).getEnterpriseName());
                    hierarchyModel1.setParentID(response_enterprise.get(j).getOrganizationId());
                    hierarchyModel1.setType("Enterprise");
                    hierarchyModelList.add(hierarchyModel1);
                }

                for (int k = 0; k < response_group.size(); k++) {
                    HierarchyModel hierarchyModel2 = new HierarchyModel();
                    hierarchyModel2.setId(response_group.get(k).getId());
                    hierarchyModel2.setName(response_group.get(k).getGroupName());
                    hierarchyModel2.setParentID(response_group.get(k).getEnterpriseId());
                    // A group row takes its type from the reply rather than a fixed string, unlike
                    // the other levels.
                    hierarchyModel2.setType(response_group.get(k).getType());
                    hierarchyModelList.add(hierarchyModel2);
                }
                // Rows of all three levels are stored, so drill-down and back read from the
                // database instead of the network.
                appDatabase.hierarchyDao().insertHeirarchyData(hierarchyModelList);
                SetAdapter(usedHierarchyList);
            }
            /**************************Move Device Group API Response Code**************************************************/
            else if (requestCode == AppConstants.REQUEST_CODE_POST_GROUP_CHANGE) {
                // The group is saved only once the console has moved the device.
                boolean moved = payload != null && payload.startsWith("200_resp_");
                if (moved) sharedPrefService.setGroupId(groupId);
                runOnUiThread(() -> {
                    AppUtil.hideProgressDialog();
                    AppUtil.showToast(mcontext, moved ? "Group changed" : "Group not changed");
                    // The breadcrumb is cleared whether or not the move succeeded.
                    tv_breadcrumb.setText("");
                });
            }

        } catch (Exception e) {
            Timber.e("Error: " + e);
        }
    }

    @Override
    public void onError(int statusCode, String errorMessage, String txType, int requestCode) {
        Timber.e("API Error: " + errorMessage + "\nAPI statusCode: " + statusCode + "\nAPI requestId: " + requestCode);
        try {
            AppUtil.hideProgressDialog();
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Joins the breadcrumb names in stack order and ends with a prompt. For example, [C1, O1]
     * reads "C1 -> O1 -> Select group". A new adapter and a one-column grid are built on every
     * call.
     */
    public void SetAdapter(List<HierarchyModel> hierarchyList) {
        StringBuilder text = new StringBuilder();
        int num = breadcrumbStack.size();
        for (int i = 0; i < num; i++) {
            text.append(breadcrumbStack.get(i).Name).append(" -> ");
        }
        text.append("Select group");
        tv_breadcrumb.setText(text);
        hierarchyAdapter = new HierarchyAdapter(mcontext, hierarchyList, this);
        gridLayoutManager = new GridLayoutManager(mcontext, 1);
        rv_hierarchy.setLayoutManager(gridLayoutManager);
        rv_hierarchy.setAdapter(hierarchyAdapter);
    }

    @Override
    public void onChildClicked(String id, String name, String type, String parentId) {
        // A level with no stored children leaves both the stack and the list unchanged, so tapping
        // a leaf does nothing here.
        usedHierarchyList = appDatabase.hierarchyDao().getGroupChild(id);
        if (usedHierarchyList.size() > 0) {
            HierarchyModel hierarchyModel = new HierarchyModel();
            hierarchyModel.setId(id);
            hierarchyModel.setName(name);
            hierarchyModel.setType(type);
            hierarchyModel.setParentID(parentId);
            breadcrumbStack.add(hierarchyModel);
            iv_backhierarchy.setVisibility(View.VISIBLE);
            SetAdapter(usedHierarchyList);
        }
    }

    @Override
    public void onDeviceGroupLevel(String groupId, String name) {
        // The dialog passes groupId on, and the device moves only once Confirm is pressed.
        confirmationDialog(mcontext, "Adding device to " + name, groupId);
    }

    /*********************Go back one level to the children of the given parent*********************/
    public void onBackPress(String parentId) {
        usedHierarchyList.clear();
        int size = breadcrumbStack.size();
        // The top is popped before the lookup. If the lookup is empty, SetAdapter is not called,
        // so the breadcrumb text still shows the popped level.
        breadcrumbStack.remove(size - 1);
        usedHierarchyList = appDatabase.hierarchyDao().getGroupChild(parentId);
        if (usedHierarchyList.size() > 0) {
            SetAdapter(usedHierarchyList);
        } else {
            iv_backhierarchy.setVisibility(View.GONE);
        }
    }

    /*********************Remove last selected level and show the children of the given id*********************/
    public void onBackgetGroupChild(String Groupid) {
        usedHierarchyList.clear();
        int size = breadcrumbStack.size();
        breadcrumbStack.remove(size - 1);
        usedHierarchyList = appDatabase.hierarchyDao().getGroupChild(Groupid);
        if (usedHierarchyList.size() > 0) {
            SetAdapter(usedHierarchyList);
        } else {
            iv_backhierarchy.setVisibility(View.GONE);
        }
    }

    /*********************move to group confirmation dialog*********************/
    public void confirmationDialog(Context context, String msg, String groupId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setTitle("Confirmation");
        // Not cancelable, so only Confirm or Cancel closes the dialog.
        builder.setCancelable(false).setPositiveButton("Confirm", (dialog, id) -> {
            // The panel is closed as soon as the request is sent, without waiting for onSuccess
            // or onError; onSuccess saves the group.
            this.groupId = groupId;
            // The device is named by the id from AppUtil.getDeviceImei. The field is set first so
            // onSuccess can save it when the reply arrives.
            ChangeGroupAPICall(AppUtil.getDeviceImei(mcontext), this.groupId);
            ll_hierarchy.setVisibility(View.GONE);
            tv_breadcrumb.setText("");
            btn_manage_hierarchy.setVisibility(View.VISIBLE);
            dialog.cancel();
        }).setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
