/*
 * Declares the linkage node operations used by the controllers and LinkageTableManager: lookup,
 * save, delete, root and children queries by type, tree data and the type's title.
 */
package com.dravotro.linkage.service;

import com.dravotro.linkage.model.Linkage;
import com.dravotro.treenode.model.THTreeNode;

import java.util.List;

public interface LinkageManager {
	public void delete(Linkage linkage);

	public Linkage getById(String id);

	public long getRootIdByType(String type);

	public void saveOrUpdate(Linkage linkage);

	public List<THTreeNode> getDTreeDataSource(String linkageType);

	public String getLinkageTitle(String linkageType);

	public Linkage[] getAllChildrenNode(String parentId, String linkageType);
}
