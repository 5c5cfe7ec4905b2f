/*
 * Wraps the single blockAfterDays value from JSON, kept as a String, so callers must parse it to
 * get a day count.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockAction {

    @SerializedName("blockAfterDays")
    @Expose
    private String blockAfterDays;

    public String getBlockAfterDays() {
        return blockAfterDays;
    }

    public void setBlockAfterDays(String blockAfterDays) {
        this.blockAfterDays = blockAfterDays;
    }

}
