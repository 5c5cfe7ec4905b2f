/*
 * Declares the storage operations for hierarchy rows: a bulk insert, a full listing, lists looked
 * up by parent id or by id, and a single-row fetch by id.
 */
package com.dorbeno.silverline.activity.database.dao;

import com.dorbeno.silverline.activity.database.model.HierarchyModel;

import java.util.List;

public interface HierarchyDao {

    void insertHeirarchyData(List<HierarchyModel> hierarchyModelList);

    List<HierarchyModel> getAllGroups();

    List<HierarchyModel> getGroupChild(String parentId);

    List<HierarchyModel> getGroupParent(String id);

    HierarchyModel getOwnData(String id);
}
