/*
 * Carries one count record identified by Id, DeviceId, IMEI and PackageName, mapped by Gson from
 * capitalized JSON keys and read or written through plain accessors.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueueCount {

	@SerializedName("Id")
	@Expose
	private String Id;
	@SerializedName("DeviceId")
	@Expose
	private String DeviceId;
	@SerializedName("IMEI")
	@Expose
	private String IMEI;
	@SerializedName("PackageName")
	@Expose
	private String PackageName;
	/**
	 * Primitive int, so a missing QCount key leaves 0.
	 */
	@SerializedName("QCount")
	@Expose
	private int QCount;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		// Assigning without this works only because the parameter differs in case from the field;
		// naming the parameter Id would make the line assign it to itself.
		Id = id;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String imei) {
		IMEI = imei;
	}
	public String getPackageName() {
		return PackageName;
	}
	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
	public int getQCount() {
		return QCount;
	}
	public void setQCount(int qCount) {
		QCount = qCount;
	}
	
}
