/*
 * Defines the state a business form carries through a jBPM workflow. This covers its process name
 * and instance, the current node and assignees, the transitions and next receivers chosen on
 * submit, the processing status and the signer's opinion. The workflow handlers read and write
 * this state while tasks are created and statuses change.
 */
package com.dravotro.workflow.form;

import com.dravotro.workflow.entity.Opinion;

import java.util.Set;

import org.jbpm.graph.exe.ProcessInstance;

public interface WorkflowForm {
	public String getDocumentId();

	public Set getOpinionCollection();

	public void setProcessName(String processName);

	public String getProcessName();

	public Opinion getOpinion();

	public void setOpinion(Opinion opinion);

	public void setOpinionListField(String opinionListField);

	public String getOpinionListField();

	/**
	 * Tells the workflow whether the form has not yet been saved.
	 */
	public boolean isNewForm();

	public String getEmergencyLevel();

	public ProcessInstance getProcessInstance();

	public void setProcessInstance(ProcessInstance processInstance);

	public String getTodoTitle();

	public void setCurrentAssigners(String currentAssigners);

	public String getCurrentAssigners();

	public void setSelectedTransitions(String selectedTransitions);

	/**
	 * Takes the next receivers as prefixed ids, for example "USERID_u1,USERID_u2", the form the
	 * task handlers parse.
	 */
	public void setSelectedUserIds(String selectedUserIds);

	public String getSelectedTransitions();

	public String getSelectedUserIds();

	public String getCurrentNodeName();

	public void setCurrentNodeName(String currentNodeName);

	public void setProcessStatus(String processStatus);

	public void setProcessInstanceId(long processInstanceId);

	public String getProcessStatus();

	public String getAllowSendSMS(); // 是否允许发短信
}
