/*
 * Adds a role to a role set or removes it according to one flag; persisting the change is left to
 * the caller.
 */
package com.dravotro.security.service;

import com.dravotro.security.model.Role;

import java.util.Set;

public class AuthHelper {

	/** 授权时把角色加入资源的角色集合，取消授权时移除。 */
	public static void saveAuth(Set<Role> resourceRoles, Role role, boolean isAuthorized) {
		if (isAuthorized) {
			resourceRoles.add(role);
		} else {
			resourceRoles.remove(role);
		}
	}
}
