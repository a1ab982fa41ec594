/*
 * Serves the linkage list page and its tree operations. It builds the where clause for one node's
 * children and renders it through LinkageTable. It also deletes nodes from a semicolon-separated
 * list of ids and moves a node up or down among its siblings. Tree and children lookups are passed
 * straight on to LinkageManager.
 */
package com.dravotro.linkage.dwr.table;

import com.dravotro.linkage.jmesatable.assembler.LinkageTable;
import com.dravotro.linkage.model.Linkage;
import com.dravotro.linkage.service.LinkageManager;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 
 * @Description 联动业务逻辑类
 *
 */
public class LinkageTableManager {

	private THTreeNodeManager thTreeNodeManager;

	private LinkageTable linkageTable;

	private LinkageManager linkageManager;
	
	public void setLinkageManager(LinkageManager linkageManager) {
		this.linkageManager = linkageManager;
	}

	public void setLinkageTable(LinkageTable linkageTable) {
		this.linkageTable = linkageTable;
	}

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public String getLinkageTableList(Map<String, List<String>> parameterMap,
			HttpServletRequest request) {
		Map<String, String> sqlWhereParamMap = linkageTable
				.getParamFromView(parameterMap);
		String sql = "";
		if (sqlWhereParamMap != null) {
			String linkageId = sqlWhereParamMap.get("linkageId");
			String linkageType = sqlWhereParamMap.get("linkageType");
			if (StringUtils.isNotBlank(linkageType)) {
				// This is set before render, because LinkageTable.initiColumns reads this
				// attribute to build each row's edit link.
				request.setAttribute("linkageType", linkageType);
				long rootId = linkageManager.getRootIdByType(linkageType);
				// quotes are doubled so the value stays inside the literal
				String escapedType = StringEscapeUtils.escapeSql(linkageType);
				// the id comes from a cookie, so only plain numbers are used
				if (StringUtils.isNotEmpty(linkageId)
						&& StringUtils.isNumeric(linkageId)) {
					// For example, cookie id 12 and type area give where po.parent = 12 and
					// po.linkageType = 'area'. A missing or non-numeric id lists the children of
					// the type's root instead.
					sql = "where po.parent = " + linkageId
							+ " and po.linkageType = '" + escapedType + "'";
				} else {
					sql = "where po.parent = " + rootId
							+ " and po.linkageType = '" + escapedType + "'";
				}
			}
		}
		// A blank type leaves sql empty, so the table is rendered without a parent and type
		// filter.
		Object obj = linkageTable.render(request, parameterMap, sql, "jmesaTable");
		if (obj != null) {
			return obj.toString();
		}
		return "";
	}

	public void deleteLinkageByIds(String ids) {
		if (ids == null || StringUtils.isEmpty(ids)) {
			return;
		}
		// For example, 3;7 loads and deletes node 3, then node 7. Each piece must parse as a
		// number for getById.
		String[] idArray = ids.split(";");
		for (String id : idArray) {
			Linkage linkage = linkageManager.getById(id);
			linkageManager.delete(linkage);
		}
	}

	public void moveUp(String id) {
		// The entity name picks which node class is reordered, and the direction string picks the
		// way it moves.
		thTreeNodeManager.sortTHTreeNode(Linkage.class.getSimpleName(),
				Long.valueOf(id), "up");
	}

	public void moveDown(String id) {
		thTreeNodeManager.sortTHTreeNode(Linkage.class.getSimpleName(),
				Long.valueOf(id), "down");
	}

	public List<THTreeNode> getDTreeDataSource(String linkageType) {
		return linkageManager.getDTreeDataSource(linkageType);
	}

	public Linkage[] getAllChildrenNode(String parentId, String linkageType) {
		return linkageManager.getAllChildrenNode(parentId, linkageType);
	}
}
