/*
 * Holds one entry of PolicyManager's policyEnforcementRules list as parsed by Gson: a setting name
 * plus two nested action objects, each left null when its key is absent from that entry.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyEnforcementRule {
	/**
	 * The two actions are independent fields, so an entry may carry either, both or neither.
	 */
	@SerializedName("blockAction")
	@Expose
	private BlockAction blockAction;
	@SerializedName("wipeAction")
	@Expose
	private WipeAction wipeAction;
	@SerializedName("settingName")
	@Expose
	private String settingName;

	public BlockAction getBlockAction() {
		return blockAction;
	}

	public void setBlockAction(BlockAction blockAction) {
		this.blockAction = blockAction;
	}

	public WipeAction getWipeAction() {
		return wipeAction;
	}

	public void setWipeAction(WipeAction wipeAction) {
		this.wipeAction = wipeAction;
	}

	public String getSettingName() {
		return settingName;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}
}
