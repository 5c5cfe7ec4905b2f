package com.dorbeno.silverline.policyManager;

/**
 * Wipe action of an enforcement rule. Its content is not read, so no field is bound.
 */
public class WipeAction {
}
