/*
 * Serializable holder that groups opinions under a key id and a list name. Its list starts empty,
 * and the setter replaces it.
 */
package com.dravotro.workflow.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpinionCollection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyId;

	private String opinionListName;

	/**
	 * Starts as an empty list so that callers of the getter get a list, not null, until the setter
	 * replaces it. The getter returns this same list object, so changes a caller makes to it
	 * change this collection.
	 */
	private List opinionList = new ArrayList<Opinion>();

	public OpinionCollection() {
		super();
	}

	/**
	 * @return 返回 keyId。
	 */
	public String getKeyId() {
		return keyId;
	}

	/**
	 * @param keyId
	 *            要设置的 keyId。
	 */
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * @return 返回 opinionList。
	 */
	public List getOpinionList() {
		return opinionList;
	}

	/**
	 * @param opinionList
	 *            要设置的 opinionList。
	 */
	public void setOpinionList(List opinionList) {
		this.opinionList = opinionList;
	}

	/**
	 * @return 返回 opinionListName。
	 */
	public String getOpinionListName() {
		return opinionListName;
	}

	public void setOpinionListName(String opinionListName) {
		this.opinionListName = opinionListName;
	}
}
