/*
 * A tree node that also carries a linkage type string, which splits nodes into separate menus
 * queried by type.
 */
package com.dravotro.linkage.model;

import com.dravotro.treenode.model.THTreeNode;

/**
 * 
 * @Description 联动菜单
 *
 */
public class Linkage extends THTreeNode {

	private static final long serialVersionUID = 1L;

	private String linkageType;

	public String getLinkageType() {
		return linkageType;
	}

	public void setLinkageType(String linkageType) {
		this.linkageType = linkageType;
	}
}
