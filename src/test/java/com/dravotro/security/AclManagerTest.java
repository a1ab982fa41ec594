/*
 * Works on Spring ACL entries of TemplateWord rows through aclManager. savedTemplate saves a
 * template through aclManager, aclEntries counts the entries for its id and class, and readableBy
 * applies AclHelper's filter clause for one quoted sid to that template. Reader updates replace
 * the entries from a semicolon-separated list. The last argument of addPermission and
 * deletePermission decides whether Spring's check on changing the ACL runs.
 */
package com.dravotro.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dravotro.TestContext;
import com.dravotro.oa.wordtemplate.model.TemplateWord;
import com.dravotro.security.acls.AclHelper;
import com.dravotro.security.service.AclManager;
import com.dravotro.tools.hibernate.ObjectDao;

import org.junit.Test;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.acls.NotFoundException;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.sid.PrincipalSid;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.User;

/** ACL entries of a saved TemplateWord through the aclManager, in Spring ACL's acl_entry table. */
public class AclManagerTest {


	private static TemplateWord savedTemplate(String name) throws Exception {
		TemplateWord template = new TemplateWord();
		template.setName(name);
		template.setModule(1L);
		((AclManager) TestContext.getBean("aclManager")).saveOrUpdate(template);
		return template;
	}

	/**
	 * Counts AclEntry rows whose object identity has this template's id and the TemplateWord class
	 * name. The id is concatenated straight into the where-clause.
	 */
	private static int aclEntries(TemplateWord template) throws Exception {
		return ((ObjectDao) TestContext.getBean("objectDao")).countObjectBySql("AclEntry",
				"where po.aclObjectIdentity.objectIdIdentity = " + template.getId()
						+ " and po.aclObjectIdentity.aclClass.class_ = '" + TemplateWord.class.getName() + "'");
	}

	/**
	 * Returns 1 when the template passes the ACL filter for sid, else 0. sid must already be
	 * quoted, as in 'reader5'.
	 */
	private static int readableBy(String sid, TemplateWord template) throws Exception {
		return ((ObjectDao) TestContext.getBean("objectDao")).countObjectBySql("TemplateWord",
				"where po.id = " + template.getId() + " and " + AclHelper.getAclFilteringSql(TemplateWord.class.getName(), sid));
	}

	@Test
	public void readersAreGrantedAndRevokedAndTheAclFilterFollows() throws Exception {
		TestContext.login("admin", "1");
		AclManager aclManager = (AclManager) TestContext.getBean("aclManager");
		TemplateWord template = savedTemplate("acl5-readers");
		// A user and a role give two entries. reader5 passes the filter through its USERID_ entry,
		// while other5 matches neither entry.
		aclManager.updateReaders(template, "USERID_reader5;ROLE_USER_0");
		assertEquals(2, aclEntries(template));
		assertEquals(1, readableBy("'reader5'", template));
		assertEquals(0, readableBy("'other5'", template));

		// An empty reader list removes both entries, and the filter then excludes reader5.
		aclManager.updateReaders(template, "");
		assertEquals(0, aclEntries(template));
		assertEquals(0, readableBy("'reader5'", template));
	}

	@Test
	public void aUserWhoMayNotChangeTheAclAddsAndRemovesAnEntryWithoutTheSecurityCheck() throws Exception {
		TestContext.login("admin", "1");
		AclManager aclManager = (AclManager) TestContext.getBean("aclManager");
		TemplateWord template = savedTemplate("acl5-check");
		// Makes admin the administrator; that entry stays the only one until the clerk's is added.
		aclManager.updateAdministrators(template, "USERID_admin");
		assertEquals(1, aclEntries(template));

		// Switches to a clerk holding only ROLE_USER_0, so the check on changing the ACL applies
		// to him.
		GrantedAuthority[] userRole = { new GrantedAuthorityImpl("ROLE_USER_0") };
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
				new User("clerk5c", "x", true, true, true, true, userRole), null, userRole));
		PrincipalSid clerk = new PrincipalSid("clerk5c");
		try {
			// With false, the check runs and throws NotFoundException for this clerk.
			aclManager.addPermission(template, clerk, BasePermission.WRITE, false);
			fail();
		} catch (NotFoundException expected) {
			// Spring's check: not the owner, no ROLE_ADMINISTRATOR_0 and no ADMINISTRATION entry
		}
		// With true, the check is skipped, so the entry is added and then removed, and the count
		// returns to 1.
		aclManager.addPermission(template, clerk, BasePermission.WRITE, true);
		assertEquals(2, aclEntries(template));
		aclManager.deletePermission(template, clerk, BasePermission.WRITE, true);
		assertEquals(1, aclEntries(template));
	}
}
