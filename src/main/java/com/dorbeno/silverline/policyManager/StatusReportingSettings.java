/*
 * Groups seven on/off switches for status reporting, nested in PolicyManager under
 * statusReportingSettings and mapped by Gson from keys identical to the field names. Each switch
 * is a Boolean wrapper, so it holds true, false, or null when the key is missing, and the setters
 * accept null without complaint.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusReportingSettings {
	/**
	 * A null switch means the key was absent; unboxing it throws NullPointerException, whereas
	 * Boolean.TRUE.equals(getNetworkInfoEnabled()) reads null as false, and which reading applies
	 * is left to the caller.
	 */
	@SerializedName("networkInfoEnabled")
	@Expose
	private Boolean networkInfoEnabled;
	@SerializedName("powerManagementEventsEnabled")
	@Expose
	private Boolean powerManagementEventsEnabled;
	@SerializedName("memoryInfoEnabled")
	@Expose
	private Boolean memoryInfoEnabled;
	@SerializedName("softwareInfoEnabled")
	@Expose
	private Boolean softwareInfoEnabled;
	@SerializedName("hardwareStatusEnabled")
	@Expose
	private Boolean hardwareStatusEnabled;
	@SerializedName("deviceSettingsEnabled")
	@Expose
	private Boolean deviceSettingsEnabled;
	@SerializedName("applicationReportsEnabled")
	@Expose
	private Boolean applicationReportsEnabled;

	/**
	 * Returns the wrapper as stored, null included.
	 */
	public Boolean getNetworkInfoEnabled() {
		return networkInfoEnabled;
	}

	public void setNetworkInfoEnabled(Boolean networkInfoEnabled) {
		this.networkInfoEnabled = networkInfoEnabled;
	}

	public Boolean getPowerManagementEventsEnabled() {
		return powerManagementEventsEnabled;
	}

	public void setPowerManagementEventsEnabled(Boolean powerManagementEventsEnabled) {
		this.powerManagementEventsEnabled = powerManagementEventsEnabled;
	}

	public Boolean getMemoryInfoEnabled() {
		return memoryInfoEnabled;
	}

	public void setMemoryInfoEnabled(Boolean memoryInfoEnabled) {
		this.memoryInfoEnabled = memoryInfoEnabled;
	}

	public Boolean getSoftwareInfoEnabled() {
		return softwareInfoEnabled;
	}

	public void setSoftwareInfoEnabled(Boolean softwareInfoEnabled) {
		this.softwareInfoEnabled = softwareInfoEnabled;
	}

	public Boolean getHardwareStatusEnabled() {
		return hardwareStatusEnabled;
	}

	public void setHardwareStatusEnabled(Boolean hardwareStatusEnabled) {
		this.hardwareStatusEnabled = hardwareStatusEnabled;
	}

	public Boolean getDeviceSettingsEnabled() {
		return deviceSettingsEnabled;
	}

	public void setDeviceSettingsEnabled(Boolean deviceSettingsEnabled) {
		this.deviceSettingsEnabled = deviceSettingsEnabled;
	}

	public Boolean getApplicationReportsEnabled() {
		return applicationReportsEnabled;
	}

	public void setApplicationReportsEnabled(Boolean applicationReportsEnabled) {
		this.applicationReportsEnabled = applicationReportsEnabled;
	}
}
