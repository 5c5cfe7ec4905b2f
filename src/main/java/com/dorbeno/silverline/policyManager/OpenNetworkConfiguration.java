package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson binding for the policy's Open Network Configuration: the list of networks to set up.
 */
public class OpenNetworkConfiguration {

	@SerializedName("NetworkConfigurations")
	@Expose
	private List<NetworkConfiguration> networkConfigurations = null;

	public List<NetworkConfiguration> getNetworkConfigurations() {
		return networkConfigurations;
	}

}
