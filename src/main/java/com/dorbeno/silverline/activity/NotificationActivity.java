/*
 * Fetches this device's notification history once, when the screen is created, and fills the list
 * when the reply arrives. onCreate builds a GET request whose URL is the stored base URL, then the
 * notification path, then the device IMEI. It hands the request to the SDK with this activity as
 * listener, and the SDK then calls onSuccess or onError. onSuccess checks the status prefix of the
 * payload and maps each JSON object into a row for a SimpleAdapter.
 */
package com.dorbeno.silverline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService;
import com.dorbeno.silverline.activity.utils.AppConstants;
import com.dorbeno.silverline.activity.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sample.iwiz.silverlineandroidsdk.Silverline;
import sample.iwiz.silverlineandroidsdk.network.SilverlineResponseListener;
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineRequest;

import timber.log.Timber;

/**
 * Lists this device's notification history from the console: title, message and date of each.
 */
public class NotificationActivity extends Activity implements SilverlineResponseListener {
    ListView lv_notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        lv_notifications = findViewById(R.id.lv_notifications);

        // GET the notification history of this device
        SilverlineRequest silverlineRequest = new SilverlineRequest(AppConstants.TxTypeGetDeviceNotification);
        silverlineRequest.setReqId(AppConstants.REQUEST_CODE_GET_NOTIFICTION);
        silverlineRequest.setRequestType(AppConstants.REQUEST_TYPE_GET);
        silverlineRequest.setUrl(SharedPrefService.Companion.get(this).getBaseURL()
                + AppConstants.URL_Get_DEVICE_NOTIFICATION + AppUtil.getDeviceImei(this));
        new Silverline(this).executeRequest(silverlineRequest, this, 1);
    }

    @Override
    public void onSuccess(String response, String txType, int requestId) {
        try {
            // Payload: a JSON array of {"title", "message", "date"} objects.
            String[] payloadArray = AppUtil.getPayloadFromResponse(response).split("_resp_");
            if (!payloadArray[0].equals("200")) {
                // For any other status, the text after the separator is shown as the message. A
                // payload without the separator has no part 1, and the resulting exception lands
                // in the catch below.
                AppUtil.showToast(this, payloadArray[1]);
                return;
            }
            JSONArray notifications = new JSONArray(payloadArray[1]);
            List<Map<String, String>> rows = new ArrayList<>();
            for (int i = 0; i < notifications.length(); i++) {
                JSONObject notification = notifications.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                // optString gives an empty string for a missing key, so a partial object still
                // yields a row.
                row.put("title", notification.optString("title"));
                row.put("message", notification.optString("message"));
                row.put("date", AppUtil.notificationStringToDate(notification.optString("date")));
                rows.add(row);
            }
            // The keys array and the view id array are matched by position: title, message, then
            // date.
            lv_notifications.setAdapter(new SimpleAdapter(this, rows, R.layout.notification_row,
                    new String[]{"title", "message", "date"},
                    new int[]{R.id.tv_notification_title, R.id.tv_notification_message, R.id.tv_notification_date}));
        } catch (Exception e) {
            Timber.e("Notification history Error: " + e);
            AppUtil.showToast(this, getString(R.string.notification_history_error));
        }
    }

    @Override
    public void onError(int statusCode, String errorMessage, String txType, int requestId) {
        Timber.e("API Error: " + errorMessage + "\nAPI statusCode: " + statusCode + "\nAPI requestId: " + requestId);
        AppUtil.showToast(this, getString(R.string.notification_history_error));
    }
}
