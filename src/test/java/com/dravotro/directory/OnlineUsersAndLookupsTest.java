/*
 * Each test opens a request and logs in as admin, keeping the returned Authentication. onlineNames
 * runs the online-users action and joins the listed names between semicolons. One test removes
 * admin's sessions from the registry and expects admin to drop off the list. The other queries the
 * DirectoryHelper lookups, creating org unit T400 through OrgUnitJobsTest.saveUnit first.
 */
package com.dravotro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.directory.service.DirectoryHelper;
import com.dravotro.oa.onlineusers.action.OnlineUserAction;
import com.dravotro.oa.onlineusers.vo.OnlineUserVo;
import com.dravotro.tools.StrutsParamUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.security.Authentication;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;

/** Online users (Struts OnlineUserAction.view, fed by the SessionRegistry) and the DWR pickers of DirectoryHelper. */
public class OnlineUsersAndLookupsTest {
	private Authentication admin;

	@Before
	public void openRequest() throws Exception {
		WebRequest.open();
		admin = WebRequest.login("admin", "1");
	}

	@After
	public void closeRequest() throws Exception {
		WebRequest.close();
	}

	private static String onlineNames() throws Exception {
		// Must precede view, because the attributes are read afterwards from
		// StrutsParamUtils.getRequest().
		WebRequest.struts();
		OnlineUserAction action = (OnlineUserAction) TestContext.getBean("onlineUserAction");
		assertEquals("success", action.view());
		List<OnlineUserVo> users = (List<OnlineUserVo>) StrutsParamUtils.getRequest().getAttribute("allUserVo");
		// assertEquals compares the boxed list size with the attribute object, so the attribute
		// must be an Integer holding the same count.
		assertEquals(users.size(), StrutsParamUtils.getRequest().getAttribute("totalOnlineUsers"));
		// Semicolons on both sides let contains(";admin;") match whole names only, so e.g. admin2
		// would not count.
		String names = ";";
		for (OnlineUserVo user : users) {
			names += user.getName() + ";";
		}
		return names;
	}

	@Test
	public void viewListsTheUsersWithASessionInTheRegistry() throws Exception {
		assertTrue(onlineNames().contains(";admin;"));
		SessionRegistry sessionRegistry = (SessionRegistry) TestContext.getBean("sessionRegistry");
		// Passing true includes expired sessions, so every admin session is removed before view
		// runs again.
		for (SessionInformation session : sessionRegistry.getAllSessions(admin.getName(), true)) {
			sessionRegistry.removeSessionInformation(session.getSessionId());
		}
		assertFalse(onlineNames().contains(";admin;"));
	}

	@Test
	public void pickersFindUsersAndOrgUnits() throws Exception {
		DirectoryHelper directoryHelper = (DirectoryHelper) TestContext.getBean("directoryHelper");
		// The partial text adm finds admin, and the result starts with the key USERID_admin
		// followed by #*.
		assertTrue(directoryHelper.findUsersByFullName("adm", false).startsWith("USERID_admin#*"));
		assertTrue(directoryHelper.isUserName("admin"));
		OrgUnitJobsTest.saveUnit("0", "审计部", "T400", 0);
		assertTrue(directoryHelper.isOrgUnitCodeExist("T400"));
		// Selection codes carry the ORGUNIT_ prefix, and the result ends with %&* followed by that
		// same code.
		assertTrue(directoryHelper.findSelectionByCodes("ORGUNIT_T400").endsWith("%&*ORGUNIT_T400"));
	}
}
