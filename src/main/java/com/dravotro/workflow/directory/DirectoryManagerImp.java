/*
 * Resolves workflow participants from the directory. Role names, role ids, user ids or org unit
 * codes are turned into security User records through RoleManager, WorkflowUserHelper or the org
 * tree, and collected in HashSets so that a user reached twice appears once. Each user is then
 * converted by userVoToWorkflowUser, which also copies the user's org relations as WorkflowOrgs.
 * The array lookups return null, not an empty array, when nothing matches, because ArrayUtils.add
 * creates the array only on the first add. The two sort methods reorder a caller's list into the
 * order of the org tree or of the full user list. Collaborators are injected through setters and
 * must be set before any lookup.
 */
package com.dravotro.workflow.directory;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @功能 获取员工信息
 * 
 */
public class DirectoryManagerImp implements DirectoryManager {

	protected final transient Log log = LogFactory.getLog(getClass());
	private RoleManager roleManager;
	private THTreeNodeManager thTreeNodeManager;
	private WorkflowUserHelper workflowUserHelper;
	/**
	 * Flattened, depth-first copy of the org tree, rebuilt by getSortWorkflowOrgs on each call;
	 * that method is synchronized because it clears and refills this shared list.
	 */
	private List<WorkflowOrg> allSortWorkflowOrgList = new ArrayList<WorkflowOrg>();
	private SysUserManager sysUserManager;
	private AcegiHelper acegiHelper;
	/**
	 * Shared across calls and cleared at the start of each lookup; getUsersByOrgUnitCode
	 * is synchronized so calls on one instance do not overlap.
	 */
	private Set<User> userListByOrgUnitCode = new HashSet<User>();

	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}

	/**
	 * @param thTreeNodeManager
	 *            the thTreeNodeManager to set
	 */
	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	/**
	 * Each name is matched against a role description, and unknown names are skipped. For example,
	 * role A with users u1 and u2 and role B with u2 give the set {u1, u2}, so the result has two
	 * entries in set iteration order.
	 */
	public WorkflowUser[] getUsersByRoleNames(String[] roleNames) {
		WorkflowUser[] workflowUser = null;

		if (roleNames != null) {
			Set<User> userList = new HashSet<User>();
			for (int i = 0; i < roleNames.length; i++) {
				Integer roleId = getRoleKeyIdByRoleName(roleNames[i]);
				if (roleId != null) {
					List<User> tempuserList = roleManager.getUserListByRoleId(roleId);
					userList.addAll(tempuserList);
				}
			}

			for (Iterator<User> iterator = userList.iterator(); iterator.hasNext();) {
				User user = (User) iterator.next();
				if (user != null) {
					workflowUser = (WorkflowUser[]) ArrayUtils.add(workflowUser, userVoToWorkflowUser(user));
				}
			}
			return workflowUser;
		} else {
			return workflowUser;
		}
	}

	/**
	 * get SS user from role
	 * 
	 * @param roleIds
	 * @return
	 */
	private Set<User> getSSUsersByRoleIds(String[] roleIds) {
		Set<User> userList = new HashSet<User>();
		if (roleIds != null) {
			for (int i = 0; i < roleIds.length; i++) {
				// The string is resolved through getRoleByRoleName, and a string with no matching
				// role is skipped.
				Integer roleId = getRoleKeyIdByRoleId(roleIds[i]);
				if (roleId != null) {
					List<User> tempuserList = roleManager.getUserListByRoleId(roleId);
					userList.addAll(tempuserList);
				}
			}
		}
		return userList;
	}

	/**
	 * Returns null when roleIds is null or no role yields a user.
	 */
	public WorkflowUser[] getUsersByRoleIds(String[] roleIds) {
		Set<User> users = getSSUsersByRoleIds(roleIds);
		return SSUsers2WorkflowUsers(users);
	}

	/**
	 * filter SS users
	 */
	public WorkflowUser[] getUsersBelongToProcessUseScopeCompanyByRoleIds(String[] roleIds,
			String orgUnitCodeOfUseScopeBelongToProcessDefinition) {
		Set<User> users = getSSUsersByRoleIds(roleIds);
		Set<User> filtedUsers = new HashSet<User>();
		for (Iterator<User> iterator = users.iterator(); iterator.hasNext();) {
			User user = iterator.next();
			// A user named "admin" is excluded before the company check, whatever the scope code.
			if ("admin".equals(user.getName())){
				continue;
			}
			// A blank scope code keeps every remaining user.
			if (isUserBelongToCompanies(user, orgUnitCodeOfUseScopeBelongToProcessDefinition)) {
				filtedUsers.add(user);
			}
		}
		return SSUsers2WorkflowUsers(filtedUsers);
	}

	public WorkflowUser[] getUsersByUserId(String[] userIds) {
		WorkflowUser[] workflowUser = null;
		if (userIds == null) {
			return workflowUser;
		}

		for (int i = 0; i < userIds.length; i++) {
			// Results follow input order, and ids that resolve to no user are skipped.
			User user = workflowUserHelper.getUserById(userIds[i]);
			if (user != null) {
				workflowUser = (WorkflowUser[]) ArrayUtils.add(workflowUser, userVoToWorkflowUser(user));
			}
		}
		return workflowUser;
	}

	public synchronized List<WorkflowOrg> getSortWorkflowOrgs(List<WorkflowOrg> workflowOrgList) {
		List<WorkflowOrg> sortworkflowOrgList = new ArrayList<WorkflowOrg>();
		// The list is cleared before the rebuild so that repeated calls do not accumulate entries.
		allSortWorkflowOrgList.clear();
		// The walk starts at the tree root; the root itself is not added, only its descendants.
		setAllSortWorkflowOrgList(thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(),
				THTreeNode.THTreeNodeRootId));
		WorkflowOrg workflowOrg = null;
		for (Iterator<WorkflowOrg> iterator = allSortWorkflowOrgList.iterator(); iterator.hasNext();) {
			workflowOrg = (WorkflowOrg) iterator.next();
			// The output follows tree order, not input order, and contains the tree-built objects.
			// For example, input [C, A] against tree order A, B, C gives [A, C]. Input ids absent
			// from the tree are dropped, and an id repeated in the input still yields one entry.
			if (isExistWorkflowOrg(workflowOrgList, workflowOrg)) {
				sortworkflowOrgList.add(workflowOrg);
			}
		}
		return sortworkflowOrgList;
	}

	public List<WorkflowUser> getSortWorkflowUsers(List<WorkflowUser> workflowUserList) {
		// The full user list sets the order. Input users not found in it are dropped, and the
		// caller's own WorkflowUser objects are returned in that order.
		List<User> allSortUsers = sysUserManager.findAllUserListByOrgUnitId(null);
		List<WorkflowUser> sortWorkflowUsers = new ArrayList<WorkflowUser>();
		WorkflowUser workflowUser;
		for (Iterator<User> iterator = allSortUsers.iterator(); iterator.hasNext();) {
			User user = iterator.next();
			workflowUser = getSortWorkflowUser(workflowUserList, user);
			if (workflowUser != null){
				sortWorkflowUsers.add(workflowUser);
			}
		}
		return sortWorkflowUsers;
	}

	/**
	 * SS users to workflow users.
	 * 
	 * @param users
	 * @return
	 */
	private WorkflowUser[] SSUsers2WorkflowUsers(Set<User> users) {
		// Stays null when the set is empty or holds only nulls.
		WorkflowUser[] workflowUsers = null;
		for (Iterator<User> iterator = users.iterator(); iterator.hasNext();) {
			User user = iterator.next();
			if (user != null) {
				workflowUsers = (WorkflowUser[]) ArrayUtils.add(workflowUsers, userVoToWorkflowUser(user));
			}
		}
		return workflowUsers;
	}

	/**
	 * User转换成WorkflowUser
	 */
	private WorkflowUser userVoToWorkflowUser(User user) {
		WorkflowUser workflowUser = new WorkflowUser();
		if (user != null) {
			// The workflow user id is the login name, the display name is the full name, and the
			// groups come from the dept string.
			String userId = user.getName();
			workflowUser.setUserId(userId);
			workflowUser.setUserName(user.getFullName());
			String dept = user.getDept();
			workflowUser.setUserGroups(dept);
			setWorkflowOrgs(user, workflowUser);
		}
		return workflowUser;
	}

	/**
	 * WorkflowOrg的转换
	 */
	private void setWorkflowOrgs(User user, WorkflowUser workflowUser) {
		WorkflowOrg workflowOrg;
		Set<OrgUserRelation> orgUserRelationSet = user.getOrgUserRelations();
		// Each org relation adds one WorkflowOrg whose id is the unit id and whose name is the
		// unit's path without the root.
		for (Iterator<OrgUserRelation> iterator = orgUserRelationSet.iterator(); iterator.hasNext();) {
			workflowOrg = new WorkflowOrg();
			OrgUserRelation orgUserRelation = iterator.next();
			String orgId = orgUserRelation.getOrgUnit().getId().toString();
			String orgName = orgUserRelation.getOrgUnit().getCurrentNodePathNoRoot();
			workflowOrg.setId(orgId);
			workflowOrg.setName(orgName);
			workflowUser.getOrganizations().add(workflowOrg);
		}
	}

	/**
	 * 根据roleName得到返回roleId
	 */
	private Integer getRoleKeyIdByRoleName(String roleName) {
		// The name is compared with the role description, not the role name.
		Role role = roleManager.getRoleByRoleDescn(roleName);
		if (role != null) {
			return role.getId();
		}
		return null;
	}

	/**
	 * according to roleId get return roleId
	 * 
	 * @param roleId
	 * @return
	 */
	private Integer getRoleKeyIdByRoleId(String roleId) {
		Role role = roleManager.getRoleByRoleName(roleId);
		if (role != null) {
			return role.getId();
		}
		return null;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * collect all org units below the given node, depth first, as sorted WorkflowOrgs.
	 */
	private void setAllSortWorkflowOrgList(THTreeNode parentTHTreeNode) {
		// A missing node or a node without children ends that branch of the recursion.
		if (parentTHTreeNode == null || parentTHTreeNode.getChildren() == null){
			return;
		}
		WorkflowOrg workflowOrg;
		for (Iterator<THTreeNode> iterator = parentTHTreeNode.getChildren().iterator(); iterator.hasNext();) {
			THTreeNode thTreeNode = iterator.next();
			workflowOrg = new WorkflowOrg();
			workflowOrg.setId(thTreeNode.getId().toString());
			workflowOrg.setName(thTreeNode.getCurrentNodePathNoRoot());
			// The parent is added before its subtree is visited, so the list is in pre-order: A,
			// then A's children, before A's next sibling.
			allSortWorkflowOrgList.add(workflowOrg);
			setAllSortWorkflowOrgList(thTreeNode);
		}
	}

	/**
	 * determine whether the given list contains an org with the same id.
	 */
	private boolean isExistWorkflowOrg(List<WorkflowOrg> workflowOrgList, WorkflowOrg sortWorkflowOrg) {
		if (workflowOrgList == null){
			return false;
		}
		for (Iterator<WorkflowOrg> iterator = workflowOrgList.iterator(); iterator.hasNext();) {
			WorkflowOrg workflowOrg = iterator.next();
			// Orgs are compared by id only; names are ignored.
			if (sortWorkflowOrg.getId().equals(workflowOrg.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * get sortWorkflowUser
	 * 
	 * @param workflowUserList
	 * @param user
	 * @return
	 */
	private WorkflowUser getSortWorkflowUser(List<WorkflowUser> workflowUserList, User user) {
		if (workflowUserList == null){
			return null;
		}
		for (Iterator<WorkflowUser> iterator = workflowUserList.iterator(); iterator.hasNext();) {
			WorkflowUser workflowUser = iterator.next();
			// The caller's userId is matched to the User's login name, and the first match wins.
			if (workflowUser.getUserId().equals(user.getName())) {
				return workflowUser;
			}
		}
		return null;
	}

	/**
	 * @param workflowUserHelper
	 *            the workflowUserHelper to set
	 */
	public void setWorkflowUserHelper(WorkflowUserHelper workflowUserHelper) {
		this.workflowUserHelper = workflowUserHelper;
	}

	/**
	 * get login user.
	 */
	public LoginUserData getLoginUser() {
		return acegiHelper.getSessionUser();
	}

	/**
	 * get the org unit codes of the user, separated by semicolons.
	 */
	public String getOrgUnitCodeByUser(User user, String orgUnitCodeOfProcessUseScope) {
		// Returns an empty string when the user belongs to no matching unit. Otherwise the codes
		// are joined with ";", for example units coded X and Y give "X;Y".
		String orgUnitCoding = "";
		List<OrgUnit> orgUnitList = getBelongOrgUnit(user, orgUnitCodeOfProcessUseScope);
		if (orgUnitList == null || orgUnitList.size() == 0) {
			return orgUnitCoding;
		}
		for (Iterator<OrgUnit> iterator = orgUnitList.iterator(); iterator.hasNext();) {
			OrgUnit orgUnit = iterator.next();
			if ("".equals(orgUnitCoding)) {
				orgUnitCoding = orgUnit.getOrgUnitCoding();
			} else{
				orgUnitCoding += ";" + orgUnit.getOrgUnitCoding();
			}
		}
		return orgUnitCoding;
	}

	/**
	 * get the OrgUnitManager of the user.
	 */
	public String getOrgUnitManagerByUser(User user, String orgUnitCodeOfProcessUseScope) {
		String orgUnitManager = "";
		List<OrgUnit> orgUnitList = getBelongOrgUnit(user, orgUnitCodeOfProcessUseScope);
		if (orgUnitList == null || orgUnitList.size() == 0) {
			return orgUnitManager;
		}
		for (Iterator<OrgUnit> iterator = orgUnitList.iterator(); iterator.hasNext();) {
			OrgUnit orgUnit = iterator.next();
			String orgUnitManagerFullName = orgUnit.getManagerNames();
			if (StringUtils.isNotBlank(orgUnitManagerFullName)) {
				// The managerNames field holds full names separated by ";". Each name is resolved
				// to a user, and that user's login name is appended with a trailing ";", for
				// example "u1;u2;". Names that resolve to no user are skipped.
				String[] managerNameArr = orgUnitManagerFullName.split(";");
				for (String managerName : managerNameArr) {
					User manager = sysUserManager.getUserByproperty("fullName", managerName);
					if (manager != null) {
						orgUnitManager += manager.getName() + ";";
					}
				}
			}
		}
		return orgUnitManager;
	}

	/**
	 * With a scope code, a user's unit is kept when it or any ancestor other than the root has
	 * that code. Without one, every unit except the root is kept. Returns an empty list when the
	 * user has no org relations.
	 */
	private List<OrgUnit> getBelongOrgUnit(User loginUser, String orgUnitCodeOfProcessUseScope) {
		List<OrgUnit> orgUnitList = new ArrayList<OrgUnit>();
		Set<OrgUserRelation> orgUserRelations = loginUser.getOrgUserRelations();
		if (orgUserRelations == null){
			return orgUnitList;
		}
		for (Iterator<OrgUserRelation> iterator = orgUserRelations.iterator(); iterator.hasNext();) {
			OrgUserRelation orgUserRelation = iterator.next();
			OrgUnit orgUnit = orgUserRelation.getOrgUnit();
			if (StringUtils.isNotBlank(orgUnitCodeOfProcessUseScope)) {
				// Walks up the parent chain until it reaches null, so the root is visited and then
				// rejected by the id check.
				for (OrgUnit tempOrgUnit = orgUnit; tempOrgUnit != null; tempOrgUnit = (OrgUnit) tempOrgUnit.getParent()) {
					if (tempOrgUnit.getId().longValue() != THTreeNode.THTreeNodeRootId.longValue()
							&& orgUnitCodeOfProcessUseScope.equals(tempOrgUnit.getOrgUnitCoding())) {
						// The user's own unit is added, not the ancestor that matched.
						orgUnitList.add(orgUnit);
					}
				}
			} else {
				if (orgUnit.getId().longValue() != THTreeNode.THTreeNodeRootId.longValue()) {
					orgUnitList.add(orgUnit);
				}
			}
		}
		return orgUnitList;
	}

	/**
	 * An unknown code leaves orgUnit null, and both helpers then return without adding users.
	 */
	public synchronized WorkflowUser[] getUsersByOrgUnitCode(String[] orgUnitCodes) {
		WorkflowUser[] workflowUser = null;
		if (userListByOrgUnitCode == null) {
			userListByOrgUnitCode = new HashSet<User>();
		}

		userListByOrgUnitCode.clear();
		if (orgUnitCodes != null){

			for (String orgUnitCode : orgUnitCodes) {
				OrgUnit orgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeByPerporty(
						OrgUnit.class.getSimpleName(), "orgUnitCoding", orgUnitCode);
				addUserListByOrgUnit(orgUnit);
				// Users of every descendant unit are added too, so one code selects its whole
				// subtree. For example, a code for department D with a child team T yields the
				// users of D and T, each once.
				setWorkflowOrgListByOrgCondeCode(orgUnit);
			}

			Iterator<User> iterator = userListByOrgUnitCode.iterator();
			while (iterator.hasNext()) {
				User user = iterator.next();
				if (user != null) {
					workflowUser = (WorkflowUser[]) ArrayUtils.add(workflowUser, userVoToWorkflowUser(user));
				}
			}
		}

		return workflowUser;
	}

	private void setWorkflowOrgListByOrgCondeCode(OrgUnit parentOrgUnit) {
		if (parentOrgUnit == null || parentOrgUnit.getChildren() == null){
			return;
		}
		for (Iterator<THTreeNode> iterator = parentOrgUnit.getChildren().iterator(); iterator.hasNext();) {
			THTreeNode thTreeNode = iterator.next();
			addUserListByOrgUnit((OrgUnit) thTreeNode);
			setWorkflowOrgListByOrgCondeCode((OrgUnit) thTreeNode);
		}
	}

	private void addUserListByOrgUnit(OrgUnit orgUnit) {
		if (orgUnit == null || orgUnit.getOrgUserRelationes() == null) {
			return;
		}
		for (Iterator<OrgUserRelation> iterator = orgUnit.getOrgUserRelationes().iterator(); iterator.hasNext();) {
			OrgUserRelation orgUserRelation = iterator.next();
			User user = orgUserRelation.getUser();
			// Null users are added as well; they are dropped when the set is converted.
			userListByOrgUnitCode.add(user);
		}
	}

	private boolean isUserBelongToCompanies(User user, String orgUnitCodeOfUseScopeBelongToProcessDefinition) {
		// A blank scope code means no company restriction.
		if (StringUtils.isBlank(orgUnitCodeOfUseScopeBelongToProcessDefinition)) {
			return true;
		}
		// Only company-type units of the user are checked, and the scope code is trimmed before it
		// is compared with each company's code.
		List<OrgUnit> companiesOfUser = sysUserManager.getUserCompayListByUser(user,
				OrgUnit.ORGUNIT_TYPE_COMPANY);
		for (Iterator<OrgUnit> iterator = companiesOfUser.iterator(); iterator.hasNext();) {
			OrgUnit company = iterator.next();
			if (orgUnitCodeOfUseScopeBelongToProcessDefinition.trim().equals(company.getOrgUnitCoding())) {
				return true;
			}
		}
		return false;
	}
}
