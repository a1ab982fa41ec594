/*
 * Starts LdapStandIn holding the user sunba on the port taken from ldap.url. It then saves a local
 * user with that name, password 1 and the same DN, and logs in through WebRequest. The test
 * changes the password through AdUserManagement and checks binds against the directory.
 */
package com.dravotro.directory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.directory.service.AdUserManagement;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.User;
import com.dravotro.stubs.LdapStandIn;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The logged-in user's Active Directory password (AdUserManagement.changeUserPassword, a DWR call) on the LDAP stand-in. */
public class AdPasswordTest {
	private LdapStandIn ldap;

	@Before
	public void start() throws Exception {
		Properties settings = new Properties();
		settings.load(getClass().getResourceAsStream("/jdbc.properties"));
		String url = settings.getProperty("ldap.url");
		ldap = new LdapStandIn();
		// The port is the text after the last colon of ldap.url, e.g. a URL ending in :10389 gives
		// 10389, so the URL must end with a port.
		ldap.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)), "sunba");
		WebRequest.open();
		SysUserManager sysUserManager = (SysUserManager) TestContext.getBean("sysUserManager");
		User user = new User();
		user.setName("sunba");
		user.setPasswd("1");
		// Uses the same DN builder as the bind checks below, so the local user and the directory
		// entry refer to one DN.
		user.setDn(LdapStandIn.userDn("sunba"));
		sysUserManager.saveUser(user);
		WebRequest.login("sunba", "1");
	}

	@After
	public void stop() throws Exception {
		WebRequest.close();
		ldap.stop();
	}

	@Test
	public void theOldPasswordIsCheckedThenTheNewOneIsSetInTheDirectoryAndHere() throws Exception {
		AdUserManagement adUserManagement = (AdUserManagement) TestContext.getBean("adUserManagement");
		// A wrong old password returns false and must leave the directory unchanged, so the new
		// password cannot bind.
		assertFalse(adUserManagement.changeUserPassword("wrong", "Secret-2"));
		assertFalse(ldap.canBind(LdapStandIn.userDn("sunba"), "Secret-2"));

		assertTrue(adUserManagement.changeUserPassword("1", "Secret-2"));
		assertTrue(ldap.canBind(LdapStandIn.userDn("sunba"), "Secret-2"));
		// Logging in with the new password checks that the program's own login accepts it too.
		WebRequest.login("sunba", "Secret-2");
	}
}
