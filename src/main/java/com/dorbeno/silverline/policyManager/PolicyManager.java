/*
 * Models a whole device policy as one Gson-mapped object: flat settings sit directly in fields,
 * while password, status-reporting, network, enforcement-rule, APN and whitelisted-app settings
 * are held in nested classes or lists of them. Deserializing a JSON policy fills the whole tree in
 * one pass, and serializing writes it back under the same keys. Getters and setters only read and
 * assign, so getters hand out the stored nested objects and lists themselves and changes made
 * through them alter this policy. Apart from maximumTimeToLock, every field is a reference type
 * that stays null when its key is absent.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PolicyManager {

	/**
	 * The JSON key is capitalized while the field is not, so renaming the field is harmless but
	 * changing the annotation value breaks matching with existing JSON.
	 */
	@SerializedName("GroupId")
	@Expose
	private String groupId;
	/**
	 * Primitive long: a missing key or a JSON null leaves 0, so a reader cannot tell an absent
	 * limit from an explicit 0, unlike the Boolean fields below, which stay null.
	 */
	@SerializedName("maximumTimeToLock")
	@Expose
	private long maximumTimeToLock;
	/**
	 * Boolean wrappers keep three states, true, false, or null when the key is absent; testing one
	 * directly in an if unboxes it and throws NullPointerException on null.
	 */
	@SerializedName("adjustVolume")
	@Expose
	private Boolean adjustVolume;
	@SerializedName("camera")
	@Expose
	private Boolean camera;
	@SerializedName("debuggingFeatures")
	@Expose
	private Boolean debuggingFeatures;
	@SerializedName("factoryReset")
	@Expose
	private Boolean factoryReset;
	@SerializedName("mobileNetworksConfig")
	@Expose
	private Boolean mobileNetworksConfig;
	@SerializedName("safeBoot")
	@Expose
	private Boolean safeBoot;
	@SerializedName("tetheringConfig")
	@Expose
	private Boolean tetheringConfig;
	@SerializedName("usbFileTransfer")
	@Expose
	private Boolean usbFileTransfer;
	@SerializedName("installUnknownSources")
	@Expose
	private Boolean installUnknownSources;
	/**
	 * Kept as raw text; no check against allowed values happens here.
	 */
	@SerializedName("appAutoUpdatePolicy")
	@Expose
	private String appAutoUpdatePolicy;
	@SerializedName("statusReportingSettings")
	@Expose
	private StatusReportingSettings statusReportingSettings;
	@SerializedName("openNetworkConfiguration")
	@Expose
	private OpenNetworkConfiguration openNetworkConfiguration;
	/**
	 * Typed as Object, so Gson builds generic values: a JSON object becomes a Map, an array a List
	 * and a number a Double, and callers must inspect the runtime type before use.
	 */
	@SerializedName("systemUpdate")
	@Expose
	private Object systemUpdate;
	/**
	 * Gson fills a List field with an ArrayList; an empty JSON array gives an empty list, while a
	 * missing key keeps this null, so iterate only after a null check.
	 */
	@SerializedName("policyEnforcementRules")
	@Expose
	private List<PolicyEnforcementRule> policyEnforcementRules = null;
	@SerializedName("passwordRequirements")
	@Expose
	private PasswordRequirements passwordRequirements;
	@SerializedName("locationMode")
	@Expose
	private String locationMode;
	@SerializedName("apnConfigurations")
	@Expose
	private List<ApnConfiguration> apnConfigurations = null;
	@SerializedName("whiteListedApps")
	@Expose
	private List<WhitelistedApps> whiteListedApps = null;
	@SerializedName("kioskLauncher")
	@Expose
	private Boolean kioskLauncher;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getMaximumTimeToLock() {
		return maximumTimeToLock;
	}

	/**
	 * Takes any long, including negatives; no range is enforced here.
	 */
	public void setMaximumTimeToLock(long maximumTimeToLock) {
		this.maximumTimeToLock = maximumTimeToLock;
	}

	public Boolean getAdjustVolume() {
		return adjustVolume;
	}

	public void setAdjustVolume(Boolean adjustVolume) {
		this.adjustVolume = adjustVolume;
	}

	public Boolean getCamera() {
		return camera;
	}

	public void setCamera(Boolean camera) {
		this.camera = camera;
	}

	public Boolean getDebuggingFeatures() {
		return debuggingFeatures;
	}

	public void setDebuggingFeatures(Boolean debuggingFeatures) {
		this.debuggingFeatures = debuggingFeatures;
	}

	public Boolean getFactoryReset() {
		return factoryReset;
	}

	public void setFactoryReset(Boolean factoryReset) {
		this.factoryReset = factoryReset;
	}

	public Boolean getMobileNetworksConfig() {
		return mobileNetworksConfig;
	}

	public void setMobileNetworksConfig(Boolean mobileNetworksConfig) {
		this.mobileNetworksConfig = mobileNetworksConfig;
	}

	public Boolean getSafeBoot() {
		return safeBoot;
	}

	public void setSafeBoot(Boolean safeBoot) {
		this.safeBoot = safeBoot;
	}

	public Boolean getTetheringConfig() {
		return tetheringConfig;
	}

	public void setTetheringConfig(Boolean tetheringConfig) {
		this.tetheringConfig = tetheringConfig;
	}

	public Boolean getUsbFileTransfer() {
		return usbFileTransfer;
	}

	public void setUsbFileTransfer(Boolean usbFileTransfer) {
		this.usbFileTransfer = usbFileTransfer;
	}

	public Boolean getInstallUnknownSources() {
		return installUnknownSources;
	}

	public void setInstallUnknownSources(Boolean installUnknownSources) {
		this.installUnknownSources = installUnknownSources;
	}

	public String getAppAutoUpdatePolicy() {
		return appAutoUpdatePolicy;
	}

	public void setAppAutoUpdatePolicy(String appAutoUpdatePolicy) {
		this.appAutoUpdatePolicy = appAutoUpdatePolicy;
	}

	public StatusReportingSettings getStatusReportingSettings() {
		return statusReportingSettings;
	}

	public void setStatusReportingSettings(StatusReportingSettings statusReportingSettings) {
		this.statusReportingSettings = statusReportingSettings;
	}

	public OpenNetworkConfiguration getOpenNetworkConfiguration() {
		return openNetworkConfiguration;
	}

	public void setOpenNetworkConfiguration(OpenNetworkConfiguration openNetworkConfiguration) {
		this.openNetworkConfiguration = openNetworkConfiguration;
	}

	public Object getSystemUpdate() {
		return systemUpdate;
	}

	/**
	 * Accepts any object; on serialization Gson writes it according to its runtime type.
	 */
	public void setSystemUpdate(Object systemUpdate) {
		this.systemUpdate = systemUpdate;
	}

	public List<PolicyEnforcementRule> getPolicyEnforcementRules() {
		return policyEnforcementRules;
	}

	public void setPolicyEnforcementRules(List<PolicyEnforcementRule> policyEnforcementRules) {
		this.policyEnforcementRules = policyEnforcementRules;
	}

	public PasswordRequirements getPasswordRequirements() {
		return passwordRequirements;
	}

	public void setPasswordRequirements(PasswordRequirements passwordRequirements) {
		this.passwordRequirements = passwordRequirements;
	}

	public String getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(String locationMode) {
		this.locationMode = locationMode;
	}

	public List<ApnConfiguration> getApnConfigurations() {
		return apnConfigurations;
	}

	public void setApnConfigurations(List<ApnConfiguration> apnConfigurations) {
		this.apnConfigurations = apnConfigurations;
	}

	public List<WhitelistedApps> getWhiteListedApps() {
		return whiteListedApps;
	}

	public void setWhiteListedApps(List<WhitelistedApps> whiteListedApps) {
		this.whiteListedApps = whiteListedApps;
	}

	public Boolean getKioskLauncher() {
		return kioskLauncher;
	}

	public void setKioskLauncher(Boolean kioskLauncher) {
		this.kioskLauncher = kioskLauncher;
	}

}
