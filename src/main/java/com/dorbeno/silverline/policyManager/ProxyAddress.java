package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Proxy host of an APN entry.
 */
public class ProxyAddress {

	@SerializedName("hostName")
	@Expose
	private String hostName;

	public String getHostName() {
		return hostName;
	}

}
