/*
 * A plain bean for one Ext tree node, serialised through its getters. Each property starts as
 * null, except leaf.
 */
package com.dravotro.treenode.ext.model;

/** Ext TreeLoader 的树节点，由 JSONArray.fromObject 输出。 */
public class ExtTreeNode {
	private Long id;
	private String keyId;
	private String text;
	private String href;
	private String hrefTarget;
	/**
	 * Defaults to true, so every node is a leaf unless setLeaf(false) is called.
	 */
	private boolean leaf = true;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public String getHrefTarget() {
		return hrefTarget;
	}
	public void setHrefTarget(String hrefTarget) {
		this.hrefTarget = hrefTarget;
	}
	public boolean isLeaf() {
		return leaf;
	}
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
