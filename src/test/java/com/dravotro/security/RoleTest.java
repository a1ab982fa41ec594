/*
 * Creates users through SysUserManager and roles through the Struts RoleAction, the way the role
 * form submits them, then checks the role grid and a role's operation rights. Role names come from
 * simple name and company: CLERKA with company "0" is listed as ROLE_CLERKA_0. Operations saved
 * through OperationAction must come back on load and reach a user authenticated through the
 * configured AuthenticationManager, together with the authorities of the role and of its parent
 * role. The two tests use different user and role names.
 */
package com.dravotro.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.action.OperationAction;
import com.dravotro.security.action.RoleAction;
import com.dravotro.security.drw.table.RoleTableManager;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.opensymphony.xwork2.ActionContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.ui.WebAuthenticationDetails;

/** The role form (RoleAction), the role grid (RoleTableManager) and a role's operation rights (OperationAction). */
public class RoleTest {

	/**
	 * The password "1" is the one the second test logs in with.
	 */
	private static void newUser(String name) throws Exception {
		User user = new User();
		user.setName(name);
		user.setFullName(name);
		user.setPasswd("1");
		user.setOrgUnitIds("0");
		((SysUserManager) TestContext.getBean("sysUserManager")).saveUser(user);
	}

	/** role!save.action with the form's fields, for company "0"; parentIds null keeps the form's default. */
	private static void saveRoleInForm(String simpleName, String userName, String parentIds) throws Exception {
		// RoleAction needs a fresh ActionContext and a servlet request and response on this thread
		// before prepareSave; the request carries companyId "0" as the form would post it.
		ActionContext.setContext(new ActionContext(new HashMap()));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("companyId", "0");
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(new MockHttpServletResponse());
		// The session stays open across prepareSave and save and is closed right after, so each
		// call gets its own session.
		TestContext.openSessionInView();
		RoleAction action = (RoleAction) TestContext.getBean("roleAction");
		action.prepareSave();
		Role role = action.getModel();
		role.setSimpleName(simpleName);
		role.setDescn(simpleName + "角色");
		role.setCompanyId("0");
		// Users are named by id in the form USERID_ plus the user name; with the empty name given
		// for PARENTB this is just "USERID_".
		role.setUserIds("USERID_" + userName);
		// With null the parent ids are left as prepareSave set them.
		if (parentIds != null) {
			role.setParentIds(parentIds);
		}
		action.save();
		TestContext.closeSessionInView();
	}

	@Test
	public void aRoleFromTheFormIsNamedFromItsSimpleNameAndCompanyAndListedWithItsUser() throws Exception {
		newUser("clerk5a");
		saveRoleInForm("CLERKA", "clerk5a", null);
		RoleTableManager table = (RoleTableManager) TestContext.getBean("roleTableManager");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("parm_s_companyId", Collections.singletonList("0"));
		assertTrue(table.findAll(params).contains("ROLE_CLERKA_0"));
		// The user list pairs the id USERID_clerk5a with the user's name after "#*".
		assertEquals("USERID_clerk5a#*clerk5a", table.getAllUserByRoleId("ROLE_CLERKA_0", false));
		assertTrue(table.isRepeatRoleName("ROLE_CLERKA_0"));
	}

	@Test
	public void theOperationsGivenToARoleReachItsUsersLoginAsCommaWrappedIds() throws Exception {
		newUser("clerk5b");
		RoleManager roleManager = (RoleManager) TestContext.getBean("roleManager");
		saveRoleInForm("PARENTB", "", null);
		// The parent is passed as the database id of ROLE_PARENTB_0, so PARENTB must be saved
		// first for this lookup to find it.
		saveRoleInForm("CLERKB", "clerk5b", roleManager.getRoleByRoleName("ROLE_PARENTB_0").getId().toString());
		Role role = roleManager.getRoleByRoleName("ROLE_CLERKB_0");

		TestContext.openSessionInView();
		OperationAction save = (OperationAction) TestContext.getBean("operationAction");
		save.setId(role.getId().toString());
		save.setSelectOperations(new String[] { "newsManage", "noticeManage" });
		save.save();
		OperationAction load = (OperationAction) TestContext.getBean("operationAction");
		load.setId(role.getId().toString());
		// load answers "load" and gives the stored operation ids joined by ';', which are split
		// and compared as a list so their order does not matter.
		assertEquals("load", load.load());
		List<String> ids = Arrays.asList(load.getOperationIds().split(";"));
		TestContext.closeSessionInView();
		assertEquals(2, ids.size());
		assertTrue(ids.contains("newsManage") && ids.contains("noticeManage"));

		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken("clerk5b", "1");
		MockHttpServletRequest login = new MockHttpServletRequest();
		// Creating the session lets WebAuthenticationDetails record a session id for the login
		// request.
		login.getSession();
		token.setDetails(new WebAuthenticationDetails(login));
		Authentication auth = ((AuthenticationManager) TestContext.getBean("authenticationManager")).authenticate(token);
		LoginUserData user = AcegiHelper.getUserByPrincipal(auth.getPrincipal());
		// The logged-in user's operation ids are wrapped in commas; their order is not fixed, so
		// both orders are accepted.
		assertTrue(Arrays.asList(",newsManage,noticeManage,", ",noticeManage,newsManage,").contains(user.getUserOperationIds()));
		// Each authority name is followed by ';', so contains("ROLE_CLERKB_0;") cannot match a
		// longer name that merely starts the same way.
		String authorities = "";
		for (GrantedAuthority authority : auth.getAuthorities()) {
			authorities += authority.getAuthority() + ";";
		}
		// The parent role's authority is granted along with the role itself; the joined string is
		// the failure message.
		assertTrue(authorities, authorities.contains("ROLE_CLERKB_0;") && authorities.contains("ROLE_PARENTB_0;"));
	}
}
