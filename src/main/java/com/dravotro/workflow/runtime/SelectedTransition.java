/*
 * Pairs a transition name with its chosen user ids; the array is kept and returned by reference,
 * not copied.
 */
package com.dravotro.workflow.runtime;

/**
 * 提交时选中的转移及其办理人ID.
 *
 */
public class SelectedTransition {

	private String transitionName;

	private String[] userIds;

	public String getTransitionName() {
		return transitionName;
	}

	public void setTransitionName(String transitionName) {
		this.transitionName = transitionName;
	}

	public String[] getUserIds() {
		return userIds;
	}

	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}
}
