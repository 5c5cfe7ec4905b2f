/*
 * Holds the user on a password-compliance screen. When the active password is insufficient,
 * onCreate shows the reset button and posts an alert notification; the button opens the system's
 * set-new-password screen. Each onResume, which also runs on return from that screen, checks
 * compliance again. Once the password is sufficient, it calls suspendApps(false) and closes the
 * screen.
 */
package com.dorbeno.silverline.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbeno.silverline.BasicDeviceAdminReceiver;
import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.utils.AppUtil;

public class PolicyNonComplianceActivity extends Activity {

    DevicePolicyManager devicePolicyManager;
    ComponentName deviceAdmin;
    Button button;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_non_compliance);
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        deviceAdmin = new ComponentName(this, BasicDeviceAdminReceiver.class);
        button = findViewById(R.id.btn_reset_password);
        tv_version = findViewById(R.id.version);
        tv_version.setText("Version 1.2.45");
        // Compliance is checked once here to set up the screen; when the password is already
        // sufficient, the button is only made invisible.
        if (devicePolicyManager.isActivePasswordSufficient()) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            ApplicationClass applicationClass = new ApplicationClass();
            applicationClass.showPasswordNotification(getApplicationContext(), "Alert", "Device is not compliant with the policy");
        }
        button.setOnClickListener((view) -> {
            Intent i = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            startActivity(i);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (devicePolicyManager.isActivePasswordSufficient()) {
            new AppUtil(this).suspendApps(false);
            finish();
        }
    }

    /**
     * Left empty so the Back key cannot leave this screen; the only way out is onResume finding
     * the password sufficient.
     */
    @Override
    public void onBackPressed() {
    }

}
