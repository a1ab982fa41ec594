/*
 * Contract for role services: lookups by id, name or description, per-company listings, hierarchy
 * walks over parents and children, saving with a parent-id list, user listings, bulk deletion and
 * resource authorization.
 */
package com.dravotro.security.service;

import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;

import java.util.List;
import java.util.Set;

public interface RoleManager {
	
	public List<Role> getAllRoles();
	
	/**
	 * 获取所有角色 从DB 
	 * @param companyId 所属公司领域代码
	 * @return List<Role>
	 */
	public List<Role> getAllRoles(String companyId);
	
	public List<User> getUserListByRoleId(Integer roleId);
	
	public List<User> getUserListByRole(Role role);
	
	public Role getRoleByRoleDescn(String descn);
	
	public Role getRoleByRoleName(String name);
	
	public Role getById(String id);
	
	/**
	 * In RoleManagerImpl the returned set holds the starting role and every ancestor reached
	 * through parents.
	 */
	public Set<Role> getAllInheritanceRoles(Role role);
	
	/**
	 * parentIds is a comma-separated list of numeric role ids.
	 */
	public void save(Role role , String parentIds);
	
	public String getAllInheritanceRoleNamesUnincludeSelf(Role role);
	
	public Set<Role> getAllInheritanceChildreanRoles(Role role);
	
	public String getAllInheritanceRoleNames(Role role);
	
	public List<String> getAllUserNameByRoleId(String roleName);

	public void delRoles(String ids);

	public void authRescForRole(Integer obj,Integer rescId,boolean isAuthorized);
	
	
	/**
	 * 获取所有角色名称（中文）
	 * @return String[]
	 */
	public String[] getAllRoleNameArray();
	
	/**
	 * 判断角色名称是否重复
	 * @param roleName String
	 * @return boolean
	 */
	public boolean isRepeatRoleName(String roleName);
	
	/**
	 * 获取某角色中的所有用户
	 * @param roleId 角色ID
	 * @return List<User>
	 */
	public List<User> getAllUserByRoleId(String roleId);
	
}
