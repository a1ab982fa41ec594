package com.dravotro.workflow.directory;

import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.User;

import java.util.List;

/**
 * Directory lookups for the workflow engine; the array-returning lookups return null rather than
 * an empty array when nothing is found.
 */
public interface DirectoryManager {
	/**
	 * COMMA SEPARATOR
	 */
	public static final String Groups_Separator = ",";

	/**
	 * get the Users by the roles
	 * 
	 * @param roleNames
	 * @return
	 */
	WorkflowUser[] getUsersByRoleNames(String[] roleNames);

	/**
	 * get the Users by the roleIds
	 * 
	 * @param roleIds
	 * @return
	 */
	public WorkflowUser[] getUsersByRoleIds(String[] roleIds);

	/**
	 * get By Users
	 * 
	 * @param userIds
	 * @return
	 */
	WorkflowUser[] getUsersByUserId(String[] userIds);

	/**
	 * get the Users By OrgUnit Code
	 * 
	 * @param orgUnitCodes
	 * @return
	 */
	public WorkflowUser[] getUsersByOrgUnitCode(String[] orgUnitCodes);

	/**
	 * get sort WorkflowOrg
	 * 
	 * @param orgs
	 * @return
	 */
	List<WorkflowOrg> getSortWorkflowOrgs(List<WorkflowOrg> orgs);

	/**
	 * get sort WorkflowUsers
	 * 
	 * @param workflowUserList
	 * @return
	 */
	public List<WorkflowUser> getSortWorkflowUsers(List<WorkflowUser> workflowUserList);

	/**
	 * 获取登陆人员
	 * 
	 * @return
	 */
	public LoginUserData getLoginUser();

	/**
	 * @param user
	 * @param orgUnitCodeOfProcessUseScope
	 * @return
	 */
	public String getOrgUnitCodeByUser(User user, String orgUnitCodeOfProcessUseScope);

	/**
	 * @param user
	 * @param orgUnitCodeOfProcessUseScope
	 * @return
	 */
	public String getOrgUnitManagerByUser(User user, String orgUnitCodeOfProcessUseScope);

	/**
	 * @param roleIds
	 * @param orgUnitCodeOfUseScopeBelongToProcessDefinition
	 * @return
	 */
	WorkflowUser[] getUsersBelongToProcessUseScopeCompanyByRoleIds(String[] roleIds,
			String orgUnitCodeOfUseScopeBelongToProcessDefinition);
}
