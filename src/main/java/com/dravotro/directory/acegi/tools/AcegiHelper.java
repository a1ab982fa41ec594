/*
 * Reads the logged-in user from the Spring Security context of the current thread and formats
 * names as lists. Static methods work from the Authentication alone or fetch beans through
 * SpringBeanManger, while instance methods use the injected user and role managers and the session
 * registry. The sid builders join three kinds of name as single-quoted, comma-separated strings:
 * the login name, the users in org units the user leads, and each granted authority. The underling
 * part searches org units by the user's full name and walks each unit's children recursively.
 */
package com.dravotro.directory.acegi.tools;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.security.service.UserManager;
import com.dravotro.security.userdetails.UserContainsSessionUser;
import com.dravotro.tools.SpringBeanManger;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.ldap.LdapUserDetails;

public class AcegiHelper {
	private UserManager userManager;
	private RoleManager roleManager;
	private SessionRegistry sessionRegistry;

	public void setSessionRegistry(SessionRegistry sessionRegistry) {
		this.sessionRegistry = sessionRegistry;
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * Needs an authenticated request: getSessionUser returns null when there is no Authentication.
	 */
	public String getUserOperationIds() {
		return getSessionUser().getUserOperationIds();
	}

	/**
	 * 获得登陆用户的UserSession
	 * 
	 * @return
	 */
	public static LoginUserData getLoginUser() {
		Authentication auth = SecurityContextHolder.getContext()
				.getAuthentication();
		LoginUserData loginUserData = null;
		if (auth != null) {
			Object obj = auth.getPrincipal();
			loginUserData = getUserByPrincipal(obj);
		}
		return loginUserData;
	}

	public LoginUserData getSessionUser() {
		return getLoginUser();
	}

	/**
	 * 从Authentication.Principal 中 解析出forgon.sessionUser
	 * 
	 * @param principal
	 * @return
	 */
	public static LoginUserData getUserByPrincipal(Object principal) {
		LoginUserData loginUserData = null;
		if (principal == null) {
			return loginUserData;
		}
		// Principals that match no branch, including LDAP ones whose branch sets nothing, yield
		// this empty LoginUserData rather than null.
		loginUserData = new LoginUserData();
		if (principal instanceof LdapUserDetails) {
			// 此代码供ldap模式 二次开发使用。
			LdapUserDetails ldapUserDetails = (LdapUserDetails) principal;
		} else if (principal instanceof UserContainsSessionUser) {
			UserContainsSessionUser userDetails = (UserContainsSessionUser) principal;
			// The LoginUserData is carried by the principal object itself, so no lookup is made.
			loginUserData = userDetails.getSessionUser();
		} else if (principal.equals("anonymousUser")
				|| principal.equals("roleAnonymous")) {
			loginUserData = new LoginUserData();
			loginUserData.setUserFullName("匿名用户");
		}
		return loginUserData;
	}

	public User getSessionUserById(String sessionId) {
		User user = null;
		// An unregistered sessionId gives null SessionInformation, so the id must belong to a
		// session the registry knows.
		SessionInformation si = sessionRegistry.getSessionInformation(sessionId);
		Object obj = si.getPrincipal();
		// LdapUserDetails extends UserDetails, so this check has to come before the UserDetails
		// branch; otherwise LDAP principals would be looked up in the user table by username.
		if (obj instanceof LdapUserDetails) {
			// 此代码供ldap模式 二次开发使用。
			LdapUserDetails ldapUserDetails = (LdapUserDetails) obj;
			user = new User();
			user.setDn(ldapUserDetails.getDn());
		} else if (obj instanceof UserDetails) {
			UserDetails userDetails = (UserDetails) obj;
			user = userManager.getUserByUserId(userDetails.getUsername());
		} else if (obj.equals("anonymousUser") || obj.equals("roleAnonymous")) {
			user = new User();
			user.setFullName("匿名用户");
			// The anonymous user gets the single role whose description matches the anonymous
			// label; any other principal type leaves user null.
			Role role = roleManager.getRoleByRoleDescn("匿名用户");
			Set<Role> roles = new HashSet<Role>();
			roles.add(role);
			user.setRoles(roles);
		}
		return user;
	}

	public User getUserByLoginUserDataName(String loginUserDataName) {
		return userManager.getUserByUserId(loginUserDataName);
	}

	/**
	 * 获得当前登陆用户所属的角色和本身用户名 的format如下 ： userName,roleName
	 * 
	 * @return
	 */
	public static String getAuthenticatedUserSids() {
		// With login alice and authorities ROLE_A and ROLE_B the result is
		// 'alice','ROLE_A','ROLE_B'; without an Authentication it is empty.
		String sids = "";
		Authentication auth = SecurityContextHolder.getContext()
				.getAuthentication();
		if (auth != null) {
			sids = "'" + auth.getName() + "'";
			List<String> authorityList = getAuthenticatedUserAuthorityList();
			for (String authority : authorityList) {
				sids += ",'" + authority + "'";
			}
			return sids;
		}
		return sids;

	}

	/**
	 * 获得当前登陆用户和当前用户的所属下级用户 + 当前用户所属的角色 <br>
	 * format如下：'userName','underlingUser1','underlingUser2',...,'roleCode1','roleCode2',...
	 * 
	 * @return
	 */
	public static String getAuthenticatedUserAndUnderlingSids() {
		String sids = "";
		Authentication auth = SecurityContextHolder.getContext()
				.getAuthentication();
		if (auth != null) {
			sids = "'" + auth.getName() + "'";
			// getUnderlingSids returns either an empty string or one that starts with a comma, so
			// it is appended without adding a separator.
			sids += getUnderlingSids(auth.getName());
			List<String> authorityList = getAuthenticatedUserAuthorityList();
			for (String authority : authorityList) {
				sids += ",'" + authority + "'";
			}
			return sids;
		}
		return sids;
	}

	public static String roleSet2String(Set<Role> roles) {
		String roleIdsString = "";
		if (roles != null) {
			for (Role role : roles) {
				roleIdsString += ",'" + role.getName() + "'";
			}
		}
		// Each role was prefixed with a comma, so the first one is dropped: roles admin and user
		// give 'admin','user' in set iteration order, and null or empty input gives an empty
		// string.
		if (roleIdsString.startsWith(",")) {
			roleIdsString = roleIdsString.substring(1);
		}
		return roleIdsString;

	}

	/**
	 * 返回下级用户的格式化字符串，每个用户名前带逗号并用单引号括起，如",'user1','user2',..."
	 * 
	 * @param userId
	 * @return
	 */
	private static String getUnderlingSids(final String userId) {
		String sids = "";
		// The method is static, so the managers come from SpringBeanManger instead of the injected
		// fields.
		UserManager userManager = (UserManager) SpringBeanManger
				.getBean("userManager");
		User user = userManager.getUserByUserId(userId);

		List<OrgUnit> orgUnitList = getUserManageOrgUnitList(user);

		// A set merges users reached through more than one unit, relying on User's equality.
		Set<User> userList = new HashSet<User>();
		for (OrgUnit orgUnit : orgUnitList) {
			getAllUserByOrgUnit(orgUnit, userList);
		}
		for (User underUser : userList) {
			sids += ",'" + underUser.getName() + "'";
		}

		return sids;
	}

	private static List<OrgUnit> getUserManageOrgUnitList(User user) {
		// 转义单引号，防止用户名破坏查询语句
		String fullName = user.getFullName() == null ? null : user
				.getFullName().replace("'", "''");
		// Semicolons are wrapped around the stored value and the full name is matched as a
		// substring, so a principal field of A;B becomes ;A;B; and matches the name B.
		String sql = "where (concat(';', po.principal, ';') like '%"
				+ fullName + "%') or (concat(';', po.subLeadName, ';') like '%"
				+ fullName + "%')";
		ObjectDao objectDao = (ObjectDao) SpringBeanManger
				.getBean("objectDao");
		List<OrgUnit> orgUnitList = objectDao.findBySql(OrgUnit.class
				.getSimpleName(), sql);
		return orgUnitList;
	}

	/**
	 * Depth-first: each child unit, found by its parent id, is processed before this unit's own
	 * users are added by org unit code, and every unit in the subtree costs one child query plus
	 * one user query.
	 */
	private static void getAllUserByOrgUnit(OrgUnit orgUnit, Set<User> userSet) {

		SysUserManager sysUserManager = (SysUserManager) SpringBeanManger
				.getBean("sysUserManager");
		ObjectDao objectDao = (ObjectDao) SpringBeanManger
				.getBean("objectDao");
		String sql = "where po.parent.id = " + orgUnit.getId();
		List<OrgUnit> orgUnitChildren = objectDao.findBySql(OrgUnit.class
				.getSimpleName(), sql);
		if (orgUnitChildren != null && orgUnitChildren.size() > 0) {
			for (OrgUnit child : orgUnitChildren) {
				getAllUserByOrgUnit(child, userSet);
			}
		}
		List<User> userList = sysUserManager.findUserListByOrgUnitCode(orgUnit
				.getOrgUnitCoding());
		userSet.addAll(userList);
	}

	/**
	 * 获得登陆用户角色的 名称数组
	 * 
	 * @return
	 */
	public static List<String> getAuthenticatedUserAuthorityList() {
		ArrayList<String> authorityList = new ArrayList<String>();

		Authentication authentication = SecurityContextHolder.getContext()
				.getAuthentication();

		if (authentication != null) {
			Object obj = authentication.getPrincipal();
			// Only UserDetails principals carry authorities here; a string principal such as the
			// anonymous one yields an empty list.
			if (obj instanceof UserDetails) {
				UserDetails userDetails = (UserDetails) obj;
				GrantedAuthority[] auths = userDetails.getAuthorities();
				for (GrantedAuthority authority : auths) {
					authorityList.add(authority.getAuthority());
				}
				return authorityList;
			}
		}
		return authorityList;

	}

}
