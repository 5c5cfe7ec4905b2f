package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A runtime permission and its policy ("GRANT", "DENY", otherwise the default).
 */
public class PermissionGrant {

	@SerializedName("permission")
	@Expose
	private String permission;
	@SerializedName("policy")
	@Expose
	private String policy;

	public String getPermission() {
		return permission;
	}

	public String getPolicy() {
		return policy;
	}

}
