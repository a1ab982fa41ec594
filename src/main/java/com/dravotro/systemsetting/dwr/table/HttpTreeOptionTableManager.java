/*
 * Grid-side operations on HttpTreeOption nodes, each reaching them through THTreeNodeManager by
 * the simple class name. It deletes several nodes given as a semicolon-separated id string, moves
 * one node up or down, and renders a filtered grid through GridManager. The title and root id
 * lookups pass straight through to HttpTreeOptionManager.
 */
package com.dravotro.systemsetting.dwr.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.systemsetting.model.HttpTreeOption;
import com.dravotro.systemsetting.service.HttpTreeOptionManager;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HttpTreeOptionTableManager {

	private THTreeNodeManager thTreeNodeManager;
	private HttpTreeOptionManager httpTreeOptionManager;
	private GridManager gridManager;

	public void setHttpTreeOptionManager(
			HttpTreeOptionManager httpTreeOptionManager) {
		this.httpTreeOptionManager = httpTreeOptionManager;
	}

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}

	/**
	 * Ids are separated by ";". For example, "3;8;" splits to 3 and 8 because split drops trailing
	 * empty parts, while "3;;8" or a non-number makes parseLong throw before anything is deleted.
	 * A null or "" value returns at once.
	 */
	public void deleteOptionByIds(String ids) {
		if (StringUtils.isEmpty(ids)) {
			return;
		}
		String[] idArray = ids.split(";");
		List<Long> idList = new ArrayList<Long>();
		for (String id : idArray) {
			idList.add(Long.parseLong(id));
		}
		List<THTreeNode> poList = thTreeNodeManager.findTHTreeNodeByIds(
				HttpTreeOption.class.getSimpleName(), idList);
		for (THTreeNode thTreeNode : poList) {
			thTreeNodeManager.deleteTHTreeNode(thTreeNode);
		}
	}


	/**
	 * sortTHTreeNode receives the direction string "up" here and "down" below; a non-numeric id
	 * throws NumberFormatException.
	 */
	public void moveUpOrgUnit(String id) {
		thTreeNodeManager.sortTHTreeNode(HttpTreeOption.class.getSimpleName(),
				Long.valueOf(id), "up");
	}

	public void moveDownOrgUnit(String id) {
		thTreeNodeManager.sortTHTreeNode(HttpTreeOption.class.getSimpleName(),
				Long.valueOf(id), "down");
	}

	/**
	 * The clause starts as "where 1=1" so that every filter can be appended with " and ". Filters
	 * are added only when the view supplies them, so an empty parameter map lists every row.
	 */
	public String findOptionTableList(Map<String, List<String>> parameterMap) {
		String sql = "where 1=1";
		Map<String, String> sqlWhereParamMap = this.gridManager.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			String parentId = sqlWhereParamMap.get("parentId");
			// only numeric ids go into the query text
			if (StringUtils.isNotEmpty(parentId) && StringUtils.isNumeric(parentId)) {
				sql += " and po.parent.id = " + parentId;
			}
			String optionType = sqlWhereParamMap.get("optionType");
			if (StringUtils.isNotEmpty(optionType)) {
				// Doubling each quote keeps the value inside one literal: a'b becomes 'a''b'.
				sql += " and po.optionType = '" + StringUtils.replace(optionType, "'", "''") + "'";
			}
		}
		// The same two tree links that are dropped from the form JSON are left out of each grid
		// row.
		String[] filterProperties = new String[] { "children", "parent" };
		return this.gridManager.renderGrid(parameterMap, HttpTreeOption.class
				.getSimpleName(), sql, filterProperties);
	}

	public String getHttpTreeOptionTitle(String listId) {
		return this.httpTreeOptionManager.getHttpTreeOptionTitle(listId);
	}
	
	public long getRootId(String listId) {
		return this.httpTreeOptionManager.getRootId(listId);
	}
}
