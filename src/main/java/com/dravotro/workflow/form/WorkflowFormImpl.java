package com.dravotro.workflow.form;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.workflow.entity.Opinion;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jbpm.graph.exe.ProcessInstance;

public class WorkflowFormImpl implements WorkflowForm {

	/**
	 * Drives isNewForm. No method in this class assigns it, so it stays null unless something else
	 * sets it.
	 */
	private String keyId; // 表单的主键，对应表单bean的keyId

	private String currentAssigners; // 当前任务的分配角色和用户名称，格式为：用户名称1,用户名称2,...

	private String selectedTransitions; // 任务提交到下一任务的名称，格式为：名称1,名称2,...

	private String selectedUserIds; // 任务提交到的下一环节的接收者id，格式为：USERID_nextUserId1,USERID_nextUserId2,...

	private String processName; // 表单关联工作流的名字，最好可以唯一标示一个工作流；

	private String currentNodeName; // 当前任务所处的工作流节点名称。

	private String opinionListField;

	private Opinion opinion;

	private long processInstanceId;

	/**
	 * A form starts as "auditing" until a status action changes it.
	 */
	private String processStatus = "auditing";

	private String allowSendSMS; // 是否允许发短信

	public WorkflowFormImpl() {
		super();
	}

	public String getCurrentAssigners() {
		return currentAssigners;
	}

	public void setCurrentAssigners(String currentAssigners) {
		this.currentAssigners = currentAssigners;
	}

	public String getTodoTitle() {
		return "";
	}

	public void setOpinionListField(String opinionListField) {
		this.opinionListField = opinionListField;
	}

	public void setSelectedTransitions(String selectedTransitions) {
		this.selectedTransitions = selectedTransitions;
	}

	public void setSelectedUserIds(String selectedUserIds) {
		this.selectedUserIds = selectedUserIds;
	}

	public String getSelectedTransitions() {
		return this.selectedTransitions;
	}

	public String getSelectedUserIds() {
		return this.selectedUserIds;
	}

	public ProcessInstance getProcessInstance() {
		return null;
	}

	public void setProcessInstance(ProcessInstance processInstance) {
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getCurrentNodeName() {
		return currentNodeName;
	}

	public void setCurrentNodeName(String currentNodeName) {
		this.currentNodeName = currentNodeName;
	}

	public String getDocumentId() {
		return null;
	}

	public Opinion getOpinion() {
		return opinion;
	}

	public void setOpinion(Opinion opinion) {
		this.opinion = opinion;
	}

	public String getOpinionListField() {
		return opinionListField;
	}

	public boolean isNewForm() {
		// A form counts as new when its key is blank or "0". For example, "42" gives false, while
		// null or "0" gives true.
		if (StringUtils.isNotBlank(keyId) && !keyId.equals("0"))
			return false;
		else
			return true;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public long getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(long processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public Set getOpinionCollection() {
		return null;
	}

	public String getEmergencyLevel() {
		return null;
	}

	public String getAllowSendSMS() {
		return allowSendSMS;
	}

	public void setAllowSendSMS(String allowSendSMS) {
		this.allowSendSMS = allowSendSMS;
	}

	public String appendProcessNameSuffix() {
		// Builds the suffix from the current user's company. Company "c01" gives "_c01". No
		// logged-in user, or a blank company id, gives "".
		LoginUserData userData = AcegiHelper.getLoginUser();
		if (userData != null) {
			String companyId = userData.getCurrentCompanyId();
			if (StringUtils.isNotBlank(companyId)) {
				return new StringBuilder("_").append(companyId).toString();
			}
		}
		return "";
	}

	public String defaultWorkflowManagerRoleName() {
		// Scopes the role name to the user's company when one is known. Company "c01" gives
		// "ROLE_WF_ADMIN_c01". Otherwise the unscoped "ROLE_WF_ADMIN" is returned.
		LoginUserData user = AcegiHelper.getLoginUser();
		// WF前缀为WorkFlow的前两个字母
		String defaultWorkflowManagerRoleName = "ROLE_WF_ADMIN";
		if (user != null && StringUtils.isNotBlank(user.getCurrentCompanyId())) {
			defaultWorkflowManagerRoleName = new StringBuilder(
					defaultWorkflowManagerRoleName).append("_").append(
					user.getCurrentCompanyId()).toString();
		}
		return defaultWorkflowManagerRoleName;
	}

	public String defaultWorkflowManagerRoleDesc() {
		return "流程管理员";
	}
}
