/*
 * Authenticates admin through the configured authentication manager with a session-backed request
 * as details. It checks the principal data, the first authority, the operation ids and the login
 * Log row, and that a wrong password is refused with BadCredentialsException.
 */
package com.dravotro.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dravotro.TestContext;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.tools.hibernate.ObjectDao;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.ui.WebAuthenticationDetails;

/** Login through the configured authentication manager, as the login form does. */
public class LoginTest {

	/**
	 * Returns the authenticated token without storing it in the SecurityContext.
	 */
	private Authentication login(String password) throws Exception {
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken("admin", password);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession();
		token.setDetails(new WebAuthenticationDetails(request));
		return ((AuthenticationManager) TestContext.getBean("authenticationManager")).authenticate(token);
	}

	@Test
	public void adminLogsInWithPasswordOneAndTheLoginIsLogged() throws Exception {
		ObjectDao objectDao = (ObjectDao) TestContext.getBean("objectDao");
		// Counts earlier login rows first, so the check is that this login adds exactly one row,
		// whatever ran before.
		int logins = objectDao.countObjectBySql("Log", "where po.userId = 'admin' and po.operationType = '用户登录'");
		Authentication auth = login("1");
		LoginUserData user = AcegiHelper.getUserByPrincipal(auth.getPrincipal());
		assertEquals("admin", user.getUserName());
		assertEquals("0", user.getCurrentCompanyId());
		// Only the first authority is checked. The operation ids form a comma-wrapped string, so
		// ,userManage, matches the whole id only.
		assertEquals("ROLE_ADMINISTRATOR_0", auth.getAuthorities()[0].getAuthority());
		assertEquals(true, user.getUserOperationIds().contains(",userManage,"));
		assertEquals(logins + 1, objectDao.countObjectBySql("Log", "where po.userId = 'admin' and po.operationType = '用户登录'"));
	}

	/**
	 * fail() is reached only if authenticate returns; the expected exception ends the test with a
	 * pass.
	 */
	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		try {
			login("2");
			fail();
		} catch (BadCredentialsException expected) {
		}
	}
}
