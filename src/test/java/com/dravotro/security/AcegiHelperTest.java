/*
 * Creates an org unit whose principal field holds a full name, one staff user in that unit, and a
 * manager user at unit 0 whose full name equals that principal. It then sets the manager as the
 * current user and checks the sid list AcegiHelper returns. The match runs from the user's full
 * name to OrgUnit.principal, not from the login name.
 */
package com.dravotro.security;

import static org.junit.Assert.assertEquals;

import com.dravotro.TestContext;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.User;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.service.THTreeNodeManager;

import org.junit.Test;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/** The ACL sids of a manager include the users of the org units he heads (OrgUnit.principal). */
public class AcegiHelperTest {

	@Test
	public void aManagersSidsIncludeTheUsersOfTheOrgUnitHeHeads() throws Exception {
		OrgUnit unit = new OrgUnit();
		unit.setName("五部");
		unit.setOrgUnitCoding("T5");
		unit.setPrincipal("经理五");
		unit.setParent(((THTreeNodeManager) TestContext.getBean("thTreeNodeManager")).getTHTreeNodeById("OrgUnit", 0L));
		((ObjectDao) TestContext.getBean("objectDao")).saveOrUpdate(unit);
		User staff = new User();
		staff.setName("staff5");
		staff.setFullName("职员五");
		staff.setPasswd("1");
		staff.setOrgUnitIds(unit.getId().toString());
		((SysUserManager) TestContext.getBean("sysUserManager")).saveUser(staff);
		User manager = new User();
		manager.setName("manager5");
		manager.setFullName("经理五");
		manager.setPasswd("1");
		manager.setOrgUnitIds("0");
		((SysUserManager) TestContext.getBean("sysUserManager")).saveUser(manager);

		// The token is built directly, with null credentials and no authorities, without going
		// through the authentication manager.
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken("manager5", null, new GrantedAuthority[0]));
		// The manager's own sid comes first, then the staff user of the unit he heads, each in
		// single quotes and comma-separated. That is the quoted form AclManagerTest passes to
		// getAclFilteringSql.
		assertEquals("'manager5','staff5'", AcegiHelper.getAuthenticatedUserAndUnderlingSids());
	}
}
