/*
 * Receives hierarchy list taps: open a node, or pick a device group.
 */
package com.dorbeno.silverline.activity.callback

interface HierarchySelectedCallback {
    fun onChildClicked(id: String, name: String, type: String, parentId: String)
    fun onDeviceGroupLevel(groupId: String, name: String)
}
