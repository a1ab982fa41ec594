/*
 * Loads demo data through InitDemoDataManager while logged in as admin, then checks what it left
 * by counting rows with HQL where clauses through objectDao. The last test logs in as one of the
 * demo users it created, starts the demo process through the example form controller, and checks
 * that this user then has one unfinished task.
 */
package com.dravotro.oa.initdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.oa.initdata.service.InitDemoDataManager;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.service.TaskManager;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The demo data an administrator loads. */
public class DemoDataTest {

	/**
	 * entity is an HQL entity name, fully qualified for jBPM classes, and where uses po as the
	 * alias.
	 */
	private static int count(String entity, String where) throws Exception {
		return ((ObjectDao) TestContext.getBean("objectDao")).countObjectBySql(entity, where);
	}

	@Test
	public void baseDemoDataTwiceInARowLeavesOneSetOfItems() throws Exception {
		TestContext.login("admin", "1");
		InitDemoDataManager demo = (InitDemoDataManager) TestContext.getBean("initDemoDataManager");
		// Run twice on purpose: the counts below are those of one run, so the second run must not
		// add the items again.
		demo.prepareBaseDemoData();
		demo.prepareBaseDemoData();
		assertEquals(22, count("PublicInformation", "where po.infoType = 'news'"));
		assertEquals(2, count("PublicInformation", "where po.infoType = 'notice'"));
		assertEquals(5, count("PublicInformation", "where po.infoType = 'affiche'"));
		assertEquals(1, count("Role", "where po.name = 'ROLE_USER_0'"));
	}

	@Test
	public void workflowDemoDataDeploysTheDemoProcessAndCreatesTheDemoUsers() throws Exception {
		TestContext.login("admin", "1");
		((InitDemoDataManager) TestContext.getBean("initDemoDataManager")).prepareWorkFlowDemoData();
		// Checks only for at least one deployment, because the last test also loads the workflow
		// demo data and JUnit does not fix the order in which tests run.
		assertTrue(count("org.jbpm.graph.def.ProcessDefinition", "where po.name = '请示_0'") > 0);
		// The six named demo users, and six options of the list cons, must exist.
		assertEquals(6, count("User", "where po.name in ('yeyz','qins','renxh','zhangw','lust','sul')"));
		assertEquals(6, count("HttpOption", "where po.optionListId = 'cons'"));
	}

	@Test
	public void aDemoUserOfManyUnitsAndRolesStartsTheDemoProcess() throws Exception {
		TestContext.login("admin", "1");
		InitDemoDataManager demo = (InitDemoDataManager) TestContext.getBean("initDemoDataManager");
		// The base data is loaded first, then the workflow data, before logging in as renxh, one
		// of the demo users.
		demo.prepareBaseDemoData();
		demo.prepareWorkFlowDemoData();
		// login replaces the security context, so the form is submitted as renxh.
		TestContext.login("renxh", "1");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/oa/example/exampleForm.mhtml");
		request.setContextPath("/oa");
		request.addParameter("processName", "请示_0");
		request.addParameter("title", "请示");
		request.addParameter("toolbarAction", "saveAction");
		// The controller runs with a Hibernate session open for the whole request, as in the web
		// app; finally closes the session even if handleRequest throws.
		TestContext.openSessionInView();
		try {
			AttachFileTest.controller("/example/exampleForm.mhtml").handleRequest(request, new MockHttpServletResponse());
		} finally {
			TestContext.closeSessionInView();
		}
		// Saving the form starts the process and leaves exactly one unfinished task for renxh.
		assertEquals(1, ((TaskManager) TestContext.getBean("taskManager")).findUnfinishedTaskInstances("renxh").size());
	}
}
