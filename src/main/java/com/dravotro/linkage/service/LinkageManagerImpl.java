/*
 * Implements LinkageManager over ObjectDao and THTreeNodeManager, and builds its type queries as
 * where clauses with the type quote-escaped. getDTreeDataSource loads all nodes of a type into
 * allTHTreeNodeMap, keyed by parent id. createTreeNodes then walks that map depth first from the
 * root. The walk reads the field, so it only runs after the map has been filled. Titles come from
 * the bean list held by LinkageBeanManager.
 */
package com.dravotro.linkage.service;

import com.dravotro.linkage.model.Linkage;
import com.dravotro.linkage.xml.bean.LinkageBean;
import com.dravotro.linkage.xml.bean.LinkageBeanList;
import com.dravotro.linkage.xml.service.LinkageBeanManager;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class LinkageManagerImpl implements LinkageManager {

	private Map<Long, List<THTreeNode>> allTHTreeNodeMap;

	private ObjectDao objectDao;

	private THTreeNodeManager thTreeNodeManager;

	private LinkageBeanManager linkageBeanManager;

	public void setLinkageBeanManager(LinkageBeanManager linkageBeanManager) {
		this.linkageBeanManager = linkageBeanManager;
	}

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	@Override
	public void delete(Linkage linkage) {
		objectDao.delete(linkage);
	}

	@Override
	public Linkage getById(String id) {
		// A non-numeric id makes Long.valueOf throw NumberFormatException before any lookup.
		Linkage linkage = (Linkage) objectDao.getByProperty(Linkage.class
				.getSimpleName(), "id", Long.valueOf(id));
		return linkage;
	}

	@Override
	public long getRootIdByType(String type) {
		String sql = "where po.parent = " + null + " and po.linkageType = '"
				+ StringEscapeUtils.escapeSql(type) + "'";
		Linkage linkage = (Linkage) objectDao.getBySql(Linkage.class
				.getSimpleName(), sql);
		if (linkage != null) {
			return linkage.getId();
		}
		// 0 means the type has no root; callers put it straight into a where po.parent clause.
		return 0;
	}

	@Override
	public void saveOrUpdate(Linkage linkage) {
		// A node with no id is new and is saved. Any other node, and also a null argument, goes to
		// updateTHTreeNode.
		if (linkage != null && linkage.getId() == null) {
			thTreeNodeManager.saveTHTreeNode(linkage);
		} else {
			thTreeNodeManager.updateTHTreeNode(linkage);
		}
	}

	@Override
	public List<THTreeNode> getDTreeDataSource(String linkageType) {
		List<THTreeNode> dtreeDataSource = new ArrayList<THTreeNode>();
		String sql = "where po.linkageType = '"
				+ StringEscapeUtils.escapeSql(linkageType) + "'";
		allTHTreeNodeMap = thTreeNodeManager.getAllTreeNodeMap(Linkage.class
				.getSimpleName(), sql);

		// A type with no root gives a null -1 lookup, and then no tree nodes are created.
		List<THTreeNode> rootTHTreeNodes = allTHTreeNodeMap.get(-1L);
		// Only the first node stored under -1 is used as the root.
		THTreeNode rootTHTreeNode = (rootTHTreeNodes == null || rootTHTreeNodes.isEmpty()) ? null
				: rootTHTreeNodes.iterator().next();
		if (rootTHTreeNode != null) {
			createTreeNodes(rootTHTreeNode, dtreeDataSource);
		}
		return dtreeDataSource;
	}

	private void createTreeNodes(THTreeNode parentNode,
			List<THTreeNode> dtreeDataSource) {
		// The root has no parent, so it gets -1 as its parent id in the tree data.
		if (parentNode.getParentId() == null) {
			parentNode.setParentId(-1L);
		}
		// The visit flag marks a node as added, and a child that is already marked is skipped, so
		// a node reached twice is listed once.
		parentNode.setVisit(true);
		dtreeDataSource.add(parentNode);
		List<THTreeNode> thTreeNodeChildren = allTHTreeNodeMap.get(parentNode
				.getId());
		if (thTreeNodeChildren != null) {
			// Siblings are sorted in their natural order before the walk descends, so the list
			// runs parent first, then each child followed by its own subtree.
			Collections.sort(thTreeNodeChildren);
			for (THTreeNode child : thTreeNodeChildren) {
				if (!child.isVisit()) {
					createTreeNodes(child, dtreeDataSource);
				}
			}
		}
	}

	@Override
	public Linkage[] getAllChildrenNode(String parentId, String linkageType) {
		Linkage[] linkageArr = null;
		// anything but a plain number falls back to the root node
		if (StringUtils.isBlank(parentId) || !StringUtils.isNumeric(parentId)) {
			parentId = String.valueOf(getRootIdByType(linkageType));
		}
		String sql = "where po.parent = " + parentId
				+ " and po.linkageType = '"
				+ StringEscapeUtils.escapeSql(linkageType)
				+ "' order by po.sequenceNumber ASC";
		List<Linkage> linkageChildrenList = objectDao.findBySql(Linkage.class
				.getSimpleName(), sql);
		if (linkageChildrenList != null && linkageChildrenList.size() > 0) {
			for (Linkage child : linkageChildrenList) {
				// ArrayUtils.add returns a new array each time, starting from null, so with no
				// children the method returns null rather than an empty array.
				linkageArr = (Linkage[]) ArrayUtils.add(linkageArr, child);
			}
			return linkageArr;
		}
		return linkageArr;
	}

	public String getLinkageTitle(String linkageType) {
		LinkageBeanList linkageBeanList = linkageBeanManager
				.getLinkageBeanList();
		for (Object item : linkageBeanList.getLinkageBeanList()) {
			LinkageBean linkageBean = (LinkageBean) item;
			if (linkageBean.getId().equals(linkageType)) {
				return linkageBean.getName();
			}
		}
		// This default title is returned when no bean id equals the type.
		return "常用参数";
	}
}
