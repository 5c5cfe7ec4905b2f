package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An app that is kept on the device even when the app policy does not list it.
 */
public class WhitelistedApps {

	@SerializedName("packageName")
	@Expose
	private String packageName;

	public String getPackageName() {
		return packageName;
	}

}
