/*
 * Declares form operations for a workflow user: creating, opening, saving and submitting a form.
 * It also returns the actors assigned to a named node of a process instance, which the picture
 * renderer lists under running nodes.
 */
package com.dravotro.workflow.service;

import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.form.WorkflowForm;

import java.util.Map;

public interface FormManager {

	public abstract Map<String, Object> newDocument(WorkflowUser user,
			WorkflowForm form);

	public abstract Map<String, Object> openDocument(WorkflowUser user,
			WorkflowForm form);

	public abstract void saveDocument(WorkflowUser user, WorkflowForm form);

	public abstract void submitDocument(WorkflowUser user, WorkflowForm form);

	/**
	 * 取得当前节点的处理者
	 * 
	 * @param processInstanceId 流程实例ID
	 * @param nextNodeName 节点名称
	 * @return 当前节点的处理者的信息集合
	 */
	public String[] getCurrentNodeActor(long processInstanceId, String nextNodeName);
}
