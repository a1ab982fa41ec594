/*
 * Plain holder pairing one form node name with the ids of its assigners; FlowExeInfo flattens a
 * list of these into its summary strings.
 */
package com.dravotro.workflow.runtime;

/**
 * 表单节点ID和办理人ID.
 *
 */
public class NodeAssigner {

	private String node;

	private String[] assigners;

	public String[] getAssigners() {
		return assigners;
	}

	public void setAssigners(String[] assigners) {
		this.assigners = assigners;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

}
