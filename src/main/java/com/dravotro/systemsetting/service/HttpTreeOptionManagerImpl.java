/*
 * Serves the category tree screens. getJsonChildreanNode looks up a node's children through
 * thTreeNodeManager under the HttpTreeOption class name and turns them into a JSON array for the
 * client tree. getRootId finds a tree's root row in the database through objectDao, and
 * getHttpTreeOptionTitle maps a list id to the page title.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.model.HttpTreeOption;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.ext.model.ExtTreeNode;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;

public class HttpTreeOptionManagerImpl implements HttpTreeOptionManager {
	
	private ObjectDao objectDao;
	
	private THTreeNodeManager thTreeNodeManager;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	
	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	/**
	 * 从thTreeNode中获得树列表数据
	 * @param parentId 父节点id
	 * @return 子节点的JSON字符串
	 */
	public String getJsonChildreanNode(long parentId) {
		List<ExtTreeNode> extTreeNodes = new ArrayList<ExtTreeNode>();
	
		List<THTreeNode> childrean = thTreeNodeManager.findChildrenByParentId(HttpTreeOption.class.getName(), parentId);
		
		if (childrean != null) {
			for (THTreeNode thTreeNode : childrean) {
				ExtTreeNode extTreeNode = new ExtTreeNode();
				extTreeNode.setId(thTreeNode.getId());
				extTreeNode.setText(thTreeNode.getName());
				// Each node links to reloadGrid with its own id in the same frame; id 7 gives
				// "javascript:reloadGrid(7);".
				extTreeNode.setHref("javascript:reloadGrid(" + thTreeNode.getId() + ");");
				extTreeNode.setHrefTarget("_self");
				
				// Leaf is set to false only for nodes with children; other nodes keep
				// ExtTreeNode's default.
				if (thTreeNode.getChildren() != null && thTreeNode.getChildren().size() > 0) {
					extTreeNode.setLeaf(false);
				} 
				
				extTreeNodes.add(extTreeNode);
			}
		}
		
		// A null or empty child list still serializes to "[]".
		JSONArray jsonArray = JSONArray.fromObject(extTreeNodes);
		
		return jsonArray.toString();
	}
	
	/**
	 * 获取树列表Title
	 * @param listId 列表id
	 * @return 树列表Title
	 */
	public String getHttpTreeOptionTitle(String listId) {
	
		// Five category codes get their own titles (warehouse, fixed asset, consumable, equipment,
		// spare part); other ids fall back to the common-parameters title, and null throws.
		if (listId.equals("cklb")) {
			return "仓库类别";
		} else if (listId.equals("gdzclb")) {
			return "固定资产类别";
		} else if (listId.equals("yhplb")) {
			return "易耗品类别";
		} else if (listId.equals("sblb")) {
			return "设备类别";
		} else if (listId.equals("bjlb")) {
			return "备件类别";
		} else {
			return "常用参数";
		}
		
	}

	/**
	 * 根据optionType获取RootId
	 * @param optionType 列表类型
	 * @return id 列表RootId
	 */
	public long getRootId(String optionType) {
		
		StringBuilder builder = new StringBuilder();
		// 转义单引号，避免拼接查询语句时被注入
		builder.append("where po.parent.id = null and po.optionType = '").append(StringUtils.replace(optionType, "'", "''")).append("'");
		
		// The clause asks for a row with a null parent id and the escaped type; when none is found
		// the method returns 0.
		HttpTreeOption httpTreeOption = (HttpTreeOption) objectDao.getBySql(HttpTreeOption.class.getSimpleName(), builder.toString());
		
		if (httpTreeOption != null) {
			return httpTreeOption.getId();
		} else {
			return 0;
		}
		
	}
		
}
