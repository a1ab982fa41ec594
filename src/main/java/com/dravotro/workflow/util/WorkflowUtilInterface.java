/*
 * Declares the workflow helper operations that WorkflowUtil implements. These cover deleting forms
 * together with their process instances, creating and signalling process instances, and building
 * the page model. They also hand out jBPM sessions over the shared Hibernate session and update
 * form ACLs when a form passes to new editors.
 */
package com.dravotro.workflow.util;

import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.form.WorkflowForm;
import com.dravotro.workflow.service.FormManager;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Session;
import org.jbpm.JbpmContext;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.exe.ProcessInstance;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

public interface WorkflowUtilInterface {
	// 删除文档
	public abstract void deleteWorkflowForm(WorkflowForm formPO);

	// 设置表单域
	public abstract void populateFlowForm(HttpServletRequest request, WorkflowForm form, WorkflowUser user);

	/**
	 * Both initProcessInstance variants act only on new forms.
	 */
	public abstract void initProcessInstance(JbpmTemplate jbpmTemplate, HttpServletRequest request, WorkflowForm form);

	public abstract void signalToFirstNode(WorkflowUser workflowUser, ProcessInstance processInstance);

	public abstract void setFlowModel(HttpServletRequest request, WorkflowForm form, FormManager formManager);

	/**
	 * Each call yields a new context, which the caller must close.
	 */
	public abstract JbpmContext getJbpmContext(JbpmTemplate jbpmTemplate);

	public abstract Session getHibernateSession(JbpmTemplate jbpmTemplate);

	public abstract Session getHibernateSession(HibernateTemplate hibernateTemplate);

	public abstract GraphSession getGraphSession(HibernateTemplate hibernateTemplate);
	
	public void initProcessInstance(HttpServletRequest request, WorkflowForm form);

	public abstract GraphSession getGraphSession();

	/**
	 * @param currentEditorIdWithPrefix
	 * @param toEditorIdsWithPrefix
	 * @param workflowForm
	 */
	public void addWorkflowFormObjectAces(String currentEditorIdWithPrefix, String toEditorIdsWithPrefix, WorkflowForm workflowForm);

	public void changeEditorToReaderPermission(WorkflowForm workflowForm, String editorId);

	// 获取当前节点所在的流程实例（可能是子流程实例）
	public ProcessInstance getProcessInstanceWhereCurrentNodeIn(WorkflowForm workflowForm);

}
