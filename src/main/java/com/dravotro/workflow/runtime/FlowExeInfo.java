/*
 * Holds what is submitted when a workflow step is handled: an edit flag, a list of node/assignee
 * pairs, and two summary strings derived from that list. Setting the node assigners fills
 * currentNodes and currentAssigners, and the plain setters can overwrite those strings afterwards.
 */
package com.dravotro.workflow.runtime;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 工作流办理时相关提交信息.<br> 
 *
 */
public class FlowExeInfo {

	// 是否可编辑正文
	private boolean editMode;

	// 表单节点名称及办理人ID
	private List<NodeAssigner> nodeAssigners;

	// 工作流当前节点
	private String currentNodes;

	// 工作流当前办理人
	private String currentAssigners;

	public boolean isEditMode() {
		return editMode;
	}

	public boolean getEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public List<NodeAssigner> getNodeAssigners() {
		return nodeAssigners;
	}

	/**
	 * Nodes are joined with ';' and each node's assigners with ',', so [A:{u1,u2}, B:{u3}] yields
	 * "A;B" and "u1,u2;u3", with positions in both strings lining up. If currentNodes is already
	 * non-null, the new entries are appended rather than replacing it, so call order matters.
	 */
	public void setNodeAssigners(List<NodeAssigner> nodeAssigners) {
		this.nodeAssigners = nodeAssigners;
		if (nodeAssigners != null) {
			Iterator<NodeAssigner> itr = nodeAssigners.iterator();
			while (itr.hasNext()) {
				NodeAssigner nodeAssigner = itr.next();
				if (currentNodes == null) {
					currentNodes = nodeAssigner.getNode();
					currentAssigners = StringUtils.join(nodeAssigner
							.getAssigners(), ",");
				} else {
					currentNodes = currentNodes + ";" + nodeAssigner.getNode();
					currentAssigners = currentAssigners + ";"
							+ StringUtils.join(nodeAssigner.getAssigners(), ",");
				}
			}
		}
	}

	public String getCurrentAssigners() {
		return currentAssigners;
	}

	public void setCurrentAssigners(String currentAssigners) {
		this.currentAssigners = currentAssigners;
	}

	public String getCurrentNodes() {
		return currentNodes;
	}

	public void setCurrentNodes(String currentNodes) {
		this.currentNodes = currentNodes;
	}

}
