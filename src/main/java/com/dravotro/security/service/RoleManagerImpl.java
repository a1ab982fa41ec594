/*
 * Manages Role records through ObjectDao and links them to companies, users, parents and
 * resources. save derives the stored name and rebuilds both the parent set and the user set before
 * persisting. The hierarchy methods walk parent or child links depth first, guarded by each role's
 * visited flag, and clear that flag afterwards so the next walk starts fresh. Per-company listings
 * stamp a display company name onto each role. The company comes from OrgUnitManager or from the
 * session user held by AcegiHelper.
 */
package com.dravotro.security.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.OrgUnitManager;
import com.dravotro.security.model.Resource;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;
import com.dravotro.treenode.model.THTreeNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class RoleManagerImpl implements RoleManager {
	private ObjectDao objectDao;
	private AcegiHelper      acegiHelper;
	private OrgUnitManager orgUnitManager;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setOrgUnitManager(OrgUnitManager orgUnitManager) {
		this.orgUnitManager = orgUnitManager;
	}

	/**
	 * Delegates to AuthHelper.saveAuth with the resource's own role set, the role found by id and
	 * the grant flag.
	 */
	public void authRescForRole(Integer id, Integer rescId, boolean isAuthorized) {
		Role role = this.getById(id.toString());
		Resource resc = (Resource) objectDao.getByProperty(Resource.class.getName(), "id", rescId);
		AuthHelper.saveAuth(resc.getRoles(), role, isAuthorized);
	}

	/**
	 * Same pattern as the resource deletion: ids that do not fit the numeric comma list are
	 * ignored and nothing is deleted.
	 */
	public void delRoles(String ids) {
		if(StringUtils.isNotBlank(ids)) {
			//只接受逗号分隔的数字ID，防止拼接查询语句被注入
			if(!ids.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*")) {
				return;
			}
			String sql = new StringBuilder(" where po.id in(").append(ids).append(")").toString();
			List<Role> roles = objectDao.findBySql(Role.class.getSimpleName(), sql);
			if(roles != null) {
				for(Role role : roles) {
					objectDao.delete(role);
				}
			}
		}
	}

	public List<Role> getAllRoles() {
		return objectDao.findAllObjects(Role.class.getSimpleName());
	}
	
	
	
	
	/**
	 * 获取公司单位下所有的角色，包括任子公司里面的所有角色
	 */
	public List<Role> getAllRoles(String companyId) {
		
		List<Role> roles = new ArrayList<Role>();
		
		if(StringUtils.isNotBlank(companyId)){
			THTreeNode  thTreeNode = orgUnitManager.getOrgUnitByCode(companyId);
			// With a company code, the roles are stamped with that company's name only when its
			// org unit is found; otherwise the DAO result is returned at the end unchanged.
			roles = objectDao.findByProperty(Role.class.getName(), "companyId", companyId);
			
			if(roles != null && thTreeNode != null ) {
				
				for(Role role : roles) {
					role.setCompanyName(thTreeNode.getName());
				}
				
				return roles;
			}
		}else{
			// The session user's current company only decides whether to go on; the roles actually
			// come from every company that findAllSubComanyByLoingUser returns.
			companyId=acegiHelper.getSessionUser().getCurrentCompanyId();
			if(StringUtils.isNotBlank(companyId)){
				Set<OrgUnit> allSubCompanySet = orgUnitManager.findAllSubComanyByLoingUser();  //先看登陆用户拥有哪些公司
				
				if(allSubCompanySet != null){
					for (OrgUnit orgUnit : allSubCompanySet) { //在去根据公司获取相应的角色
						
						// An org unit with no parent keeps an empty company name on its roles.
						String currentOrgUnitName = "";
						if(orgUnit.getParent() != null ){
							currentOrgUnitName = orgUnit.getName();
						}
						
						List<Role> subCompanyRoles = objectDao.findByProperty(Role.class.getName(), "companyId", orgUnit.getOrgUnitCoding());
						
						if(subCompanyRoles != null) {
							for(Role role : subCompanyRoles) {
								role.setCompanyName(currentOrgUnitName);
								roles.add(role);
							}
						}
						
					}

					return roles;
				}
				
			}
		}
		
		return roles;
	}

	public List<String> getAllUserNameByRoleId(String roleName) {
		List<String> allUserNameList = new ArrayList<String>();
		// Only the first role of that name is used.
		List<Role> roles = objectDao.findByProperty(Role.class.getName(), "name", roleName);
		if(roles != null && roles.size() >= 1) {
			Role role = roles.get(0);
			Set<User> userSet = role.getUsers();
			if(userSet != null && userSet.size() > 0) {
				for(User user : userSet) {
					allUserNameList.add(user.getName());
				}
				return allUserNameList;
			}
		}
		return allUserNameList;
	}
	
	/**
	 * 根据角色ID，获取所有角色下的用户
	 */
	public List<User> getAllUserByRoleId(String roleId){
		List<User> allUserNameList = new ArrayList<User>();
		List<Role> roles = objectDao.findByProperty(Role.class.getName(), "name", roleId);
		if(roles != null && roles.size() >= 1) {
			Role role = roles.get(0);
			Set<User> userSet = role.getUsers();
			if(userSet != null && userSet.size() > 0) {
				for(User user : userSet) {
					allUserNameList.add(user);
				}
				return allUserNameList;
			}
		}
		return allUserNameList;
	}

	public Role getById(String id) {
		// The id must be numeric text; Integer.valueOf throws NumberFormatException otherwise.
		Role role = (Role) objectDao.getByProperty(Role.class.getName(), "id", Integer.valueOf(id));
		return role;
	}

	public Role getRoleByRoleName(String name) {
		Role role = (Role) objectDao.getByProperty(Role.class.getName(), "name", name);
		return role;
	}
	
	public Role getRoleByRoleDescn(String descn) {
		Role role = (Role) objectDao.getByProperty(Role.class.getName(), "descn", descn);
		return role;
	}

	public List<User> getUserListByRole(Role role) {
		Role findedRoles = (Role) objectDao.getByProperty(Role.class.getName(), "id", role.getId());
		// The role is fetched again by id and must exist; its users are copied into a new list.
		return new ArrayList<User>(findedRoles.getUsers());
	}

	public List<User> getUserListByRoleId(Integer roleId) {
		Role findedRoles = this.getById(roleId.toString());
		return new ArrayList<User>(findedRoles.getUsers());
	}

	/**
	 * With simpleName "ADMIN" and company id "C01" the stored name becomes "ROLE_ADMIN_C01"; a
	 * blank simpleName keeps the current name. Parents and users are rebuilt before saveOrUpdate
	 * so both are written with the role.
	 */
	public void save(Role role,String parentIds) {
		
		//根据简称和公司ID生成角色名.
		String simpleName=role.getSimpleName();
		if(StringUtils.isNotBlank(simpleName)){
			String name ="ROLE_"+simpleName+"_"+role.getCompanyId(); 
			role.setName(name);
		}
		
		addParents(role,parentIds);
		this.setRoleUser(role);
		objectDao.saveOrUpdate(role);
	}

	/**
	 * A null userIds string leaves the users untouched, but any non-null string replaces them. ""
	 * becomes an empty set. For "USERID_alice;;USERID_bob;12" the empty and unprefixed parts are
	 * skipped, and alice and bob are looked up by name. Unknown names are dropped.
	 */
	private void setRoleUser(Role role) {
		if(role==null){
			return;
		}
		//根据页面传来的用户ID重新查询用户并设置到角色.
		String userIds=role.getUserIds();
		if(userIds==null){
			return;
		}
		String userIdArray[] = userIds.split(";");
		Set<User> users=new HashSet();
		for (String userId : userIdArray) {
			if (StringUtils.isNotBlank(userId)) {
				if (userId.startsWith("USERID_")) { // 如果页面传过来的ID是以USERID_开头则表示是一个人员。
					userId = userId.substring("USERID_".length());//一个USERNAME
					User user = (User) objectDao.getByProperty(User.class.getName(),"name", userId);
					if(user!=null){
						users.add(user);
					}
				}
			}
		}
		role.setUsers(users);
	}

	/**
	 * The starting role's own description is included, since the traversal adds it first;
	 * descriptions are joined with the 、 separator through StringTools.
	 */
	public String getAllInheritanceRoleNames(Role role){
		Set<Role> allParentRoles = this.getAllInheritanceRoles(role);
		String allParentNames = "";
		
		if(allParentRoles != null) {
			for(Role tempRole : allParentRoles) {
				allParentNames = StringTools.uniteTwoStringBySemicolon(allParentNames,tempRole.getDescn(),"、");
			}
			return allParentNames;
		}
		return allParentNames;
	}
	
	/**
	 * 获取除当前角色外所有继承角色的描述，以顿号连接
	 */
	public String getAllInheritanceRoleNamesUnincludeSelf(Role role) {
		Set<Role> allParentRoles = this.getAllInheritanceRoles(role);
		// The traversal always puts the starting role in the set, so it is taken out here.
		allParentRoles.remove(role);
		String allParentNames = "";
		
		if(allParentRoles != null) {
			for(Role tempRole : allParentRoles) {
				allParentNames = StringTools.uniteTwoStringBySemicolon(allParentNames,tempRole.getDescn(),"、");
			}
			return allParentNames;
		}
		return allParentNames;
	}
	
	
	/**
	 * Resetting the visited flags is required, because a flag left true would make the next walk
	 * skip that role and everything above it.
	 */
	public Set<Role> getAllInheritanceRoles(Role role) {
		Set<Role> allInheritanceRoles = new HashSet<Role>();
		
		this.traversalParent(role,allInheritanceRoles);
		for(Role inheritanceRole : allInheritanceRoles){
			inheritanceRole.setVisted(false);
		}
		return allInheritanceRoles;	
	}
	
	/**
	 * Marks the role before recursing, so a cycle in the parent links ends instead of looping; a
	 * role already flagged on entry is not descended into again.
	 */
	private void traversalParent(Role currentRole,Set<Role> allInheritanceRoles){
		if(currentRole==null){
			return;
		}
		currentRole.setVisted(true);
		allInheritanceRoles.add(currentRole);
		Set<Role> parents = currentRole.getParents();
		for(Role role :parents){
			if(!role.getVisted()){
				this.traversalParent(role,allInheritanceRoles);
			}
		}	
	}
	
	/**
	 * Mirror of getAllInheritanceRoles over child links; the result includes the starting role,
	 * and the flags are cleared again afterwards.
	 */
	public Set<Role> getAllInheritanceChildreanRoles(Role role) {
		Set<Role> allInheritanceChildreanRoles = new HashSet<Role>();
		
		this.traversalChildrean(role,allInheritanceChildreanRoles);
		for(Role inheritanceChildRole : allInheritanceChildreanRoles){
			inheritanceChildRole.setVisted(false);
		}
		return allInheritanceChildreanRoles;	
	}
	
	private void traversalChildrean(Role currentRole,Set<Role> allInheritanceChildreanRoles){
		if(currentRole==null){
			return;
		}
		currentRole.setVisted(true);
		allInheritanceChildreanRoles.add(currentRole);
		Set<Role> childrean = currentRole.getChildren();
		for(Role role :childrean){
			if(!role.getVisted()){
				this.traversalChildrean(role,allInheritanceChildreanRoles);
			}
		}	
	}
	
	/**
	 * Existing parents are cleared first, so blank ids leave the role with no parents, and so does
	 * an id string that fails the pattern. For "4, 9" the query is " where po.id in(4, 9)". A new
	 * LinkedHashSet keeps the parents in query order.
	 */
	private void addParents(Role role,String parentIds) {
		Set<Role> parents = role.getParents();

		if (parents == null) {
			parents = new LinkedHashSet<Role>();
			role.setParents(parents);
		}
		parents.clear();

		if (StringUtils.isNotBlank(parentIds)) {
			//只接受逗号分隔的数字ID，防止拼接查询语句被注入
			if (!parentIds.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*")) {
				return;
			}
			String sql = new StringBuilder(
					" where po.id in("
							).append(parentIds).append(")").toString();
			List<Role> roles = objectDao.findBySql(Role.class.getName(), sql);
			if(roles != null) {
				for(Role parent : roles) {
					parents.add(parent);
				}
			}
		}
	}

	/**
	 * Collects the description of every role, skipping blank ones, in query order; ArrayUtils.add
	 * returns a new, longer array for each name.
	 */
	public String[] getAllRoleNameArray() {
		String[] names = new String[]{};
		String hql = new StringBuilder(" select po.descn from ")
		    .append(Role.class.getSimpleName()).append(" po").toString();
		List list = objectDao.findByHql(hql);
		if(list != null) {
			for(Object obj : list) {
				String name = (String)obj;
				if(StringUtils.isNotBlank(name)) {
					names = (String[])ArrayUtils.add(names, name);
				}
			}
			return names;
		}
		return names;
	}

	/**
	 * Duplication is judged on the name property, the same field save derives from simpleName and
	 * company id.
	 */
	public boolean isRepeatRoleName(String roleName) {
		Role role = getRoleByRoleName(roleName);
		if(role != null) {
			return true;
		}
		return false;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

}
