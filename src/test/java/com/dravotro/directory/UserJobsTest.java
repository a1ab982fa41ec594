/*
 * Exercises user jobs through the Struts UserAction and the DWR UserTableManager as a browser
 * request reaches them. Each test runs inside a request that openRequest opens, logged in as
 * admin, and that closeRequest closes. Between a save and the step that reads it back,
 * WebRequest.next keeps the same authentication but starts a new Hibernate session. All tests
 * share the department held in orgUnitId as the unit new users are saved into. The grid test also
 * checks that password resets and deletes reach the mail server object that WebRequest.mail
 * starts.
 */
package com.dravotro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.action.UserAction;
import com.dravotro.directory.dwr.table.UserTableManager;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.stubs.MailRemoteManagerStandIn;

import java.util.Arrays;
import java.util.Collections;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.security.BadCredentialsException;

/** User form (Struts UserAction) and the user grid (DWR UserTableManager), with the mail accounts. */
public class UserJobsTest {
	/**
	 * Static, so the department is saved only by the first test that runs and is reused by every
	 * later test.
	 */
	private static Long orgUnitId;

	@Before
	public void openRequest() throws Exception {
		// Called first so the mail server is running before any user job; it is started once, and
		// later calls return the same object.
		WebRequest.mail();
		WebRequest.open();
		// Puts admin's authentication into the security context that the actions and the grid run
		// under.
		WebRequest.login("admin", "1");
		if (orgUnitId == null) {
			orgUnitId = OrgUnitJobsTest.saveUnit("0", "人事部", "T300", OrgUnit.ORGUNIT_TYPE_DEPARTMENT);
		}
	}

	@After
	public void closeRequest() throws Exception {
		WebRequest.close();
	}

	/** user!prepareSave/save of a new user in the unit, as the params interceptor fills the model. */
	private static User saveNewUser(String name, String roleIds) throws Exception {
		// The request must be installed before prepareSave runs, because the action works against
		// the current ServletActionContext request and its orgUnitId parameter.
		WebRequest.struts("orgUnitId", orgUnitId.toString());
		UserAction action = (UserAction) TestContext.getBean("userAction");
		action.prepareSave();
		// The model is filled in after prepareSave and before save, the same order in which the
		// params interceptor binds request values.
		User user = action.getModel();
		user.setName(name);
		user.setFullName(name + "名");
		user.setPasswd("1");
		user.setRoleIds(roleIds);
		action.save();
		return user;
	}

	@Test
	public void theFormSavesAUserInItsUnitWithItsRolesAndSwitchesTheCompany() throws Exception {
		String roleId = ((RoleManager) TestContext.getBean("roleManager")).getRoleByRoleName("ROLE_ADMINISTRATOR_0").getId().toString();
		User user = saveNewUser("zhangsan", roleId);
		// The form is then loaded in a new session, with admin still logged in.
		WebRequest.next();

		UserAction action = (UserAction) TestContext.getBean("userAction");
		// loadForm writes JSON into the response; its data object holds the saved fields, with
		// orgUnitIds and roleIds as the id strings given at save.
		JSONObject form = JSONObject.fromObject(loadForm(action, user));
		assertEquals("zhangsan名", form.getJSONObject("data").getString("fullName"));
		assertEquals(orgUnitId.toString(), form.getJSONObject("data").getString("orgUnitIds"));
		assertEquals(roleId, form.getJSONObject("data").getString("roleIds"));
		// A new user gets a userAttribute whose monthly SMS amount starts at 0.
		assertEquals(0, form.getJSONObject("data").getJSONObject("userAttribute").getInt("smsSendAmountPerMonth"));

		action.setCurrentCompanyId("T300");
		action.changeCurrentCompany();
		assertEquals("T300", ((AcegiHelper) TestContext.getBean("acegiHelper")).getSessionUser().getCurrentCompanyId());
		// a second user with the same login name is what the page asks about before saving
		UserTableManager grid = (UserTableManager) TestContext.getBean("userTableManager");
		// An empty id stands for a user not yet saved, so the existing zhangsan counts as a
		// repeat; passing the user's own id leaves that user out of the check.
		assertTrue(grid.isRepeatLogninId("", "zhangsan"));
		assertFalse(grid.isRepeatLogninId(user.getId().toString(), "zhangsan"));
	}

	@Test
	public void editingAUserWithAnEmptyPasswordFieldKeepsTheStoredPassword() throws Exception {
		// The empty role string saves a user with no roles.
		User user = saveNewUser("zhoujiu", "");
		WebRequest.next();
		WebRequest.struts("id", user.getId().toString());
		UserAction action = (UserAction) TestContext.getBean("userAction");
		action.prepareSave();
		action.getModel().setOrgUnitIds(orgUnitId.toString());
		action.getModel().setFullName("周九");
		// On an edit, an empty password leaves the stored one in place; the login below uses "1",
		// the password given at creation, and it throws if that password was replaced.
		action.getModel().setPasswd("");
		action.save();
		// login throws on bad credentials, so this call is itself the assertion.
		WebRequest.login("zhoujiu", "1");
	}

	private static String loadForm(UserAction action, User user) throws Exception {
		// struts installs a new ActionContext and a request carrying the id, and returns the
		// response that loadForm writes into.
		org.springframework.mock.web.MockHttpServletResponse response = WebRequest.struts("id", user.getId().toString());
		action.loadForm();
		return response.getContentAsString();
	}

	@Test
	public void theGridListsResetsLocksAndDeletesUsersAndKeepsTheMailAccountsInStep() throws Exception {
		// This is the same object that openRequest started, because mail() creates it only once.
		MailRemoteManagerStandIn mail = WebRequest.mail();
		User user = saveNewUser("lisi", "");
		((com.dravotro.directory.mailremotemanager.service.RemoteManagerClient) TestContext.getBean("remoteManagerClient"))
				.addUser("lisi", "1", null);
		// The mail account was created directly through RemoteManagerClient, so the reset and the
		// delete below have an account to update.
		WebRequest.next();
		UserTableManager grid = (UserTableManager) TestContext.getBean("userTableManager");
		String id = user.getId().toString();

		// The filter parm_s_orgUnitId takes a list of values, here the one department.
		String rows = grid.findOrgUserTableList(Collections.singletonMap("parm_s_orgUnitId", Arrays.asList(orgUnitId.toString())));
		assertTrue(rows, rows.contains("\"name\":\"lisi\""));

		// The reset refuses a new password equal to the current one or equal to the login name,
		// and returns a message; null means the reset was done.
		assertEquals("新旧密码不能相同", grid.resetPWDAndUpdateResetDate(id, "1", false));
		assertEquals("密码不能与用户名相同", grid.resetPWDAndUpdateResetDate(id, "lisi", false));
		assertNull(grid.resetPWDAndUpdateResetDate(id, "abc123", false));
		// The reset also changes the password of the mail account.
		assertEquals("abc123", mail.getPassword("lisi"));
		WebRequest.login("lisi", "abc123");
		// Logging back in as admin gives the grid calls below the administrator again.
		WebRequest.login("admin", "1");

		for (int i = 0; i < 3; i++) {
			grid.increaseLoginFail("lisi");
		}
		// After three failed logins checkUserLock returns false for lisi, and after unlockUsers it
		// returns true.
		assertFalse(grid.checkUserLock("lisi"));
		grid.unlockUsers(id);
		assertTrue(grid.checkUserLock("lisi"));

		// The delete runs in a new session of its own.
		WebRequest.next();
		grid.deleteUserByKeyIds(id);
		// Deleting removes both the user row and the mail account, and a later login with the old
		// password fails with BadCredentialsException.
		assertNull(((SysUserManager) TestContext.getBean("sysUserManager")).getUserByproperty("name", "lisi"));
		assertNull(mail.getPassword("lisi"));
		try {
			WebRequest.login("lisi", "abc123");
			throw new AssertionError("a deleted user logged in");
		} catch (BadCredentialsException expected) {
		}
	}
}
