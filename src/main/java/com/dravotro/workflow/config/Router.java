/*
 * Carries a routing choice: the names of the leaving transitions, the editors for them, a
 * transition-type string and a selType field name. It only stores what callers set.
 */
package com.dravotro.workflow.config;

public class Router {
	private String[] leavingTransitions;
	private String[] leavingEditors;
	private String transitionType;
	/**
	 * 用户选择转向的失败Action的Form的需要的栏位名称
	 */
	private String selType;

	public String getTransitionType() {
		return transitionType;
	}

	public void setTransitionType(String transitionType) {
		this.transitionType = transitionType;
	}

	public String[] getLeavingEditors() {
		return leavingEditors;
	}

	/**
	 * Arrays are stored and returned as given, without copying, so later changes made by the
	 * caller show through.
	 */
	public void setLeavingEditors(String[] leavingEditors) {
		this.leavingEditors = leavingEditors;
	}

	public String[] getLeavingTransitions() {
		return leavingTransitions;
	}

	public void setLeavingTransitions(String[] leavingTransitions) {
		this.leavingTransitions = leavingTransitions;
	}

	public String getSelType() {
		return selType;
	}

	public void setSelType(String selType) {
		this.selType = selType;
	}

}
