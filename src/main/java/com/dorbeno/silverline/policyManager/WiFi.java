/*
 * Holds one Wi-Fi network entry mapped by Gson from the capitalized JSON keys SSID, Security,
 * Passphrase and AutoConnect, with plain accessors and no validation.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WiFi {

	@SerializedName("SSID")
	@Expose
	private String sSID;
	@SerializedName("Security")
	@Expose
	private String security;
	@SerializedName("Passphrase")
	@Expose
	private String passphrase;
	@SerializedName("AutoConnect")
	@Expose
	private Boolean autoConnect;

	public String getSSID() {
		return sSID;
	}

	public void setSSID(String sSID) {
		this.sSID = sSID;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	public Boolean getAutoConnect() {
		return autoConnect;
	}

	public void setAutoConnect(Boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

}
