/*
 * Checks the start data in the database: the root org unit, the admin user with a fixed stored
 * passwd, admin's link to the root unit, and admin's ROLE_ADMINISTRATOR_0 role.
 */
package com.dravotro.oa.initdata;

import static org.junit.Assert.assertEquals;

import com.dravotro.TestContext;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.security.model.User;
import com.dravotro.tools.hibernate.ObjectDao;

import org.junit.Test;

/** The start data that initData writes into a new, empty database. */
public class InitializeDataTest {

	@Test
	public void aNewDatabaseGetsRootOrgUnitAndAdministrator() throws Exception {
		ObjectDao objectDao = (ObjectDao) TestContext.getBean("objectDao");
		// 0 is both the root unit's id and its coding.
		OrgUnit root = (OrgUnit) objectDao.getByProperty("OrgUnit", "id", 0L);
		assertEquals("组织机构", root.getName());
		assertEquals("0", root.getOrgUnitCoding());
		// The admin row is matched on its name and on the exact stored passwd string.
		assertEquals(1, objectDao.countObjectBySql("User", "where po.name = 'admin' and po.passwd = 'c451ce71928e4d11d6dff6b94218fea5'"));
		// The HQL navigates po.user and po.orgUnit to find the link between admin and the root
		// unit.
		assertEquals(1, objectDao.countObjectBySql("OrgUserRelation", "where po.user.name = 'admin' and po.orgUnit.id = 0"));
		// Joins through User.roles to check that admin holds that role.
		assertEquals(1, objectDao.findByHql("select r.name from User u join u.roles r where u.name = 'admin' and r.name = 'ROLE_ADMINISTRATOR_0'").size());
	}
}
