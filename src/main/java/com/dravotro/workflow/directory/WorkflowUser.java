/*
 * Holds one user of the workflow as mutable properties plus a list of WorkflowOrg entries.
 */
package com.dravotro.workflow.directory;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流中的用户：userId 为登录名（jBPM 的 actorId），userName 为姓名，userGroups 为部门。
 */
public class WorkflowUser {

	private String userId;
	private String userName;
	private String userGroups;
	/**
	 * Created empty with each instance and exposed only through the getter, which returns this
	 * same list, so callers add organizations to it directly.
	 */
	private List<WorkflowOrg> organizations = new ArrayList<WorkflowOrg>();

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserGroups() {
		return userGroups;
	}
	public void setUserGroups(String userGroups) {
		this.userGroups = userGroups;
	}
	public List<WorkflowOrg> getOrganizations() {
		return organizations;
	}
}
