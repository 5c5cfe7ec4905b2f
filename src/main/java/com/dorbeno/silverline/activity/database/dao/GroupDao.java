/*
 * Declares the group calls: storing a list of GroupModel rows, reading all groups, and parent or
 * child lookups by group id.
 */
package com.dorbeno.silverline.activity.database.dao;

import com.dorbeno.silverline.activity.database.model.GroupModel;

import java.util.List;

public
interface GroupDao {

    void insertGroupData(List<GroupModel> groupList);


    List<GroupModel> getGroupParent(String groupId);

    List<GroupModel> getAllGroups();

    List<GroupModel> getGroupChild(String groupId);

}
