/*
 * Serves grid actions on organisation-unit tree nodes: bulk deletion from a semicolon-separated id
 * string, and one-step reordering up or down. Every method delegates to the injected
 * THTreeNodeManager and passes the simple class name of OrgUnit as the node type, so the setter
 * must run before any call.
 */
package com.dravotro.oa.dwr.table;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 模块：组织架构模块 功能：用于DWR组织架构的表格操作：删除部门，部门排序
 */
public class OrgUnitTableManager {
	private THTreeNodeManager thTreeNodeManager;

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	/**
	 * 名称：deleteOrgUnitByKeyIds
	 * <p>
	 * 描述: 根据主键字符串删除组织架构对应的树节点
	 * </p>
	 * 
	 * @param keyIds
	 *            主键字符串，以分号分隔
	 */
	public void deleteOrgUnitByKeyIds(String keyIds) {
		// Null or empty input returns at once, so no lookup or deletion happens.
		if (StringUtils.isEmpty(keyIds)) {
			return;
		}
		String[] keyIdArray = keyIds.split(";");
		List<Long> idList = new ArrayList<Long>();
		for (String keyId : keyIdArray) {
			// Each piece must parse as a long. For example, "3;7;" gives [3, 7] because split
			// drops trailing empty strings, but "3;;7" or " 3" throws NumberFormatException before
			// anything is deleted.
			idList.add(Long.parseLong(keyId));
		}
		List<THTreeNode> poList = thTreeNodeManager.findTHTreeNodeByIds(
				OrgUnit.class.getSimpleName(), idList);
		// Only nodes returned by the lookup are deleted, so ids that match no node are skipped.
		for (THTreeNode thTreeNode : poList) {
			thTreeNodeManager.deleteTHTreeNode(thTreeNode);
		}
	}

	/**
	 * 名称：moveUpOrgUnit
	 * <p>
	 * 描述: 树节点向上移动
	 * </p>
	 * 
	 * @param id
	 *            树节点的id
	 */
	public void moveUpOrgUnit(String id) {
		// Long.valueOf throws NumberFormatException for a non-numeric id; "up" is the direction
		// string the sorter receives.
		thTreeNodeManager.sortTHTreeNode(OrgUnit.class.getSimpleName(), Long
				.valueOf(id), "up");
	
	}

	/**
	 * 名称：moveDownOrgUnit
	 * <p>
	 * 描述: 树节点向下移动
	 * </p>
	 * 
	 * @param id
	 *            树节点的id
	 */
	public void moveDownOrgUnit(String id) {
		thTreeNodeManager.sortTHTreeNode(OrgUnit.class.getSimpleName(), Long
				.valueOf(id), "down");
	}
}
