package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One Open Network Configuration entry; its Wi-Fi settings are under the capitalized key "WiFi".
 */
public class NetworkConfiguration {

	@SerializedName("WiFi")
	@Expose
	private WiFi wiFi;

	public WiFi getWiFi() {
		return wiFi;
	}

}
