/*
 * Holds shared configuration values used across the app: two package names, numeric request types
 * and request codes, relative REST paths and transaction-type labels. Every field is public,
 * static and not final, so any code can read or reassign them at run time, and nothing here
 * validates or combines them. The paths start with "/" and carry no host, so a base address has to
 * be put in front of each one. Many of them end in an open query parameter that still needs its
 * value appended.
 */
package com.dorbeno.silverline.activity.utils;

import android.app.Activity;

public class AppConstants {
    /**
     * Shared, mutable reference that is null until some caller assigns it. Code that reads it must
     * handle null.
     */
    public static Activity activity = null;

    /**
     * Package names held as plain strings. Nothing here checks that those packages are installed.
     */
    public static String Zebra_OEM_Config_APP="com.zebra.oemconfig.common";
    public static String SLVendor = "com.teamviewer.vendortestapp";
    /**
     * HTTP method selectors numbered 1 to 4. They do not overlap the request codes 11 to 27 below.
     */
    public static int REQUEST_TYPE_GET = 1;
    public static int REQUEST_TYPE_POST = 2;
    public static int REQUEST_TYPE_PUT = 3;
    public static int REQUEST_TYPE_DELETE = 4;

    /**
     * Paths ending in "=" are query strings with the value missing. For example, appending "42"
     * gives "/api/MDMCustomerController/CustomerDetails?CustomerId=42", and the caller has to
     * encode that value if it is not plain text.
     */
    public static String URL_GET_CUSTOMER_DETAILS = "/api/MDMCustomerController/CustomerDetails?CustomerId=";

    public static String URL_POST_CREATE_USER_ACCOUNT = "/api/EMMUserAccount";
    public static String URL_GET_GOOGLE_TOKEN = "/api/EMMUserAccountController/GenerateAuthenticationToken?UserAccountId=";

    public static String URL_POST_SET_PUSH_TOKEN = "/api/MDMPushNotificationController/FirebaseDeviceData";
    public static String URL_POST_PUSH_ACK = "/api/MDMPushNotificationController/AckURL";
    public static String URL_Get_DEVICE_NOTIFICATION = "/api/MDMPushNotificationController/NotificationHistory?IMEI=";
    public static String URL_POST_LOGIN_AUTH = "/api/MDMAuthentication";

    public static String URL_GET_DEVICE_ID = "/api/EMMDeviceController/ListDevices?CustomerId=";

    public static String URL_GET_DEVICE_POLICY = "/api/MDMDeviceData?IMEI=";

    public static String URL_GET_POLICY_FOR_GROUP = "/api/MDMGroupsController/GetGroupInfo?GroupId=";
    public static String URL_GET_GROUP_APPLICATIONS = "/api/MDMGroupPolicyController/GetGroupApps?GroupId=";
    public static String URL_POST_DEVICE_GROUP_MOVE = "/api/MDMDeviceDataController/MoveDevices";

    public static String URL_GET_DEVICE_APPLICATIONS = "/api/MDMDeviceDataController/GetDeviceApps?IMEI=";

    public static String URL_POST_APPLICATION_STATUS = "/api/MDMDeviceController/UpdateDeviceAppsStatus";

    public static String URL_GET_INSTALL_PLAYAPP = "/api/EMMInstallsController/Install?DeviceId=";
    public static String URL_GET_UNINSTALL_PLAYAPP = "/api/EMMInstallsController/DeleteApp?DeviceId=";


    public static String URL_GET_HIERARCHY = "/api/MDMHierarchy?CustomerID=";
    public static String URL_POST_TEAMVIEWER_INFO = "/api/TeamViewerController/ProvisionTV";
    public static String URL_PUT_BSP_MANAGED_CONFIG = "/api/EMMUserManagedConfigurations";
    public static String URL_GET_BSP_DETAILS = "/api/EMMOSBSP?CustomerId=";
    public static String URL_PUT_BLOB_STORAGE = "/api/MDMStorage";
    public static String URL_POST_DEVICE_PARAMS = "/api/MDMDeviceController/DeviceParams";
    public static String URL_POST_DEVICE_APP_INFO = "/api/MDMDeviceDataController/UpdateDeviceInfoApp";
    public static String URL_PUT_DEVICE_ENROLL = "/api/EMMEnrollmentController/Enroll";
    public static String URL_DELETE_DEVICE_RECORD = "/api/EMMEnrollmentController/Unenroll?IMEI=";
    public static String URL_GET_QUEUE_COUNT = "/api/MDMQCount?IMEI=";
    /**
     * Same path as the GET constant above but without the query parameter, so only the method and
     * the body distinguish the two requests.
     */
    public static String URL_SET_QUEUE_COUNT = "/api/MDMQCount";

    /**
     * Holds only the common prefix, so a resource path has to be appended before it can address
     * anything.
     */
    public static String URL_POST_SET_FILE_PATH = "/api/";
    /**
     * Shares its path with URL_POST_CREATE_USER_ACCOUNT and differs only by the appended account
     * id query.
     */
    public static String URL_GET_DELETE_USER_ACCOUNT = "/api/EMMUserAccount?UserAccountId=";

    /**
     * Each value from 11 through 27 is used exactly once. A new code needs a value outside that
     * range, such as 28, to stay distinct.
     */
    public static int REQUEST_CODE_POST_CUSTOMER_CREATE = 12;
    public static int REQUEST_CODE_GET_GOOGLE_TOKEN = 11;
    public static int REQUEST_CODE_POST_DEVICE_HEALTH = 13;
    public static int REQUEST_CODE_POST_USER_AUTH = 14;
    public static int REQUEST_CODE_GET_HIRARCHY = 15;
    public static int REQUEST_CODE_POST = 16;
    public static int REQUEST_CODE_GET_INSTALL_PLAYAPP = 17;
    public static int REQUEST_CODE_GET_UNINSTALL_PLAYAPP = 18;
    public static int REQUEST_CODE_GET_DEVICE_ID = 19;
    public static int REQUEST_CODE_GET_GROUP_POLICY = 20;
    public static int REQUEST_CODE_GET_GROUP_APPS = 21;
    public static int REQUEST_CODE_POST_GROUP_CHANGE = 22;
    public static int REQUEST_CODE_GET_NOTIFICTION = 23;
    public static int REQUEST_CODE_GET_GOOGLE_DELETE = 24;
    public static int REQUEST_CODE_POST_TV_DATA = 25;
    public static int REQUEST_CODE_GET_BSP_DETAILS = 26;
    public static int REQUEST_CODE_PUT_BSP_MANAGED_CONFIG = 27;


    /**
     * Transaction labels, all distinct, that pair with the requests above.
     */
    public static String TxTypeCustomCreate = "CustomerCreate";
    public static String TxTypeGetGoogleToken = "GetGoogleToken";
    public static String TxTypeCustomAuth = "CustomerAuth";
    public static String TxTypeDeviceHealth = "DeviceHealth";
    public static String TxTypeGetProfile = "";
    public static String TxTypeGetHiirarchy = "GetHirarchy";
    public static String TxTypePushPlayStoreApp = "GetPlayApp";
    public static String TxTypeRemovePlayStoreApp = "RemovePlayApp";
    public static String TxTypeGetDeviceId = "DeviceId";
    public static String TxTypeDevicePolicy = "DevicePolicy";
    public static String TxTypeGroupPolicy = "GroupPolicy";
    public static String TxTypeGroupApps = "GetGroupApps";
    public static String TxTypePostDeviceNewGroup = "PostDeviceNewGroup";
    public static String TxTypeGetDeviceNotification = "GetDeviceNotification";
    public static String TxTypeGetDeleteUser = "GetDeleteUserAccount";
    public static String TxTypeSendTVData = "SendTvData";
    public static String TxTypeGetBSPDetails = "GetBSPDetails";
    public static String TxTypePutBSPManagedConfig = "PutBSPManagedConfig";
}
