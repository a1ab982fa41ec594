/*
 * Drives the workflow runtime through the example form controller as different users: saving a
 * draft gives its holder a task, submitting along a transition to chosen users moves the task to
 * them, and approving or denying sets the form's process status. Setup runs once for the class and
 * deploys the process 三节点 with a shared-task approval node. The tests share the users and the
 * deployed process, so to-do counts are compared with counts taken before each step. The last test
 * asks the CXF SOAP service for admin's to-do list and compares its reply with TaskManager's list.
 */
package com.dravotro.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.example.ExampleForm;
import com.dravotro.security.model.User;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.designer.dwr.table.FlowDefinitionTableManager;
import com.dravotro.workflow.designer.model.Connection;
import com.dravotro.workflow.designer.model.MySwimlane;
import com.dravotro.workflow.designer.model.MyTaskNode;
import com.dravotro.workflow.entity.TodoVo;
import com.dravotro.workflow.runtime.FlowExeInfo;
import com.dravotro.workflow.service.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;

/** The workflow runtime through the example form: draft, submit, to-do list, handlers, SOAP. */
public class WorkflowRuntimeTest {
	/**
	 * The name under which the designer deploys definition("三节点"), as posted with each form.
	 */
	private static final String PROCESS = "三节点_0";

	@BeforeClass
	public static void deployAndCreateUsers() throws Exception {
		TestContext.login("admin", "1");
		for (String name : new String[] { "userb", "userc" }) {
			User user = new User();
			user.setName(name);
			user.setFullName(name);
			user.setPasswd("1");
			user.setOrgUnitIds("0");
			((SysUserManager) TestContext.getBean("sysUserManager")).saveUser(user);
		}
		List<MyTaskNode> nodes = new ArrayList<MyTaskNode>();
		nodes.add(FlowDefinitionTest.node("开始", "Start", null));
		nodes.add(FlowDefinitionTest.node("文件起草", "Node", "initiator"));
		MyTaskNode approval = FlowDefinitionTest.node("审批", "Node", null);
		// Shared task mode makes a submit to several users produce one pooled task, as the second
		// test checks.
		approval.setSubmitModel("共享任务模式");
		nodes.add(approval);
		nodes.add(FlowDefinitionTest.node("结束", "End", null));
		List<Connection> lines = new ArrayList<Connection>();
		lines.add(FlowDefinitionTest.line("开始", "开始", "文件起草", "other", null));
		lines.add(FlowDefinitionTest.line("提交", "文件起草", "审批", "other", null));
		lines.add(FlowDefinitionTest.line("同意", "审批", "结束", "passed", null));
		// 审批 has two ways to 结束, of kinds "passed" and "denyed"; the form's status then reads
		// "passed" or "denied".
		lines.add(FlowDefinitionTest.line("否决", "审批", "结束", "denyed", null));
		MySwimlane lane = new MySwimlane();
		lane.setLaneName("initiator");
		lane.setLaneValue("initiator");
		List<MySwimlane> lanes = new ArrayList<MySwimlane>();
		lanes.add(lane);
		((FlowDefinitionTableManager) TestContext.getBean("flowDefinitionTableManager")).deployDefinition(
				FlowDefinitionTest.definition("三节点"), nodes, lines, lanes);
	}

	/** Posts the example form as the given user; returns the form id. */
	private static Long post(String user, String id, String action, String transition, String userIds) throws Exception {
		// The controller acts as the logged-in user, who is also put among the readers.
		TestContext.login(user, "1");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/oa/example/exampleForm.mhtml");
		request.setContextPath("/oa");
		request.addParameter("processName", PROCESS);
		request.addParameter("title", "请示");
		request.addParameter("toolbarAction", action);
		request.addParameter("readers", ";USERID_" + user + ";");
		// With a null id a new draft is saved; transition and chosen users are sent only for an
		// existing form.
		if (id != null) {
			request.addParameter("id", id);
			request.addParameter("selectedTransitions", transition);
			request.addParameter("selectedUserIds", userIds);
		}
		TestContext.openSessionInView();
		try {
			AttachFileTest.controller("/example/exampleForm.mhtml").handleRequest(request, new MockHttpServletResponse());
		} finally {
			TestContext.closeSessionInView();
		}
		String redirectTo = (String) request.getAttribute("redirectTo");
		// The id follows "id=" in the redirect target and runs to its end: a target ending in
		// id=42 gives 42.
		return Long.valueOf(redirectTo.substring(redirectTo.indexOf("id=") + 3));
	}

	private static boolean editableBy(String user, Long id) throws Exception {
		TestContext.login(user, "1");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oa/example/exampleForm.mhtml");
		request.addParameter("id", id.toString());
		TestContext.openSessionInView();
		try {
			AttachFileTest.controller("/example/exampleForm.mhtml").handleRequest(request, new MockHttpServletResponse());
		} finally {
			TestContext.closeSessionInView();
		}
		// The edit mode is read from flowExeInfo inside the workflowModel map the controller puts
		// on the request.
		return ((FlowExeInfo) ((Map) request.getAttribute("workflowModel")).get("flowExeInfo")).getEditMode();
	}

	private static List<TodoVo> todo(String user) throws Exception {
		return ((TaskManager) TestContext.getBean("taskManager")).findUnfinishedTaskInstances(user);
	}

	private static ExampleForm form(Long id) throws Exception {
		return (ExampleForm) ((ObjectDao) TestContext.getBean("objectDao")).getByProperty("ExampleForm", "id", id);
	}

	@Test
	public void aDraftIsEditableOnlyByItsHolderAndSubmitMovesTheTask() throws Exception {
		// A baseline, since other tests leave tasks for admin.
		int adminTasks = todo("admin").size();
		Long id = post("admin", null, "saveAction", null, null);
		assertEquals(adminTasks + 1, todo("admin").size());
		assertTrue(editableBy("admin", id));
		// userb holds no task on admin's draft and may not edit it.
		assertEquals(false, editableBy("userb", id));

		int userbTasks = todo("userb").size();
		post("admin", id.toString(), "submitAction", "提交", "USERID_userb");
		assertEquals(adminTasks, todo("admin").size());
		assertEquals(userbTasks + 1, todo("userb").size());
		// Submitting to userb adds her to the form's readers.
		assertTrue(form(id).getReaders().contains("USERID_userb"));

		// 同意 leads straight to 结束, so no users are chosen.
		post("userb", id.toString(), "submitAction", "同意", "");
		assertEquals(userbTasks, todo("userb").size());
		assertEquals("passed", form(id).getProcessStatus());
	}

	@Test
	public void submitToTwoUsersInSharedModeMakesOnePooledTaskAndDenyingSetsTheStatus() throws Exception {
		Long id = post("admin", null, "saveAction", null, null);
		int userbTasks = todo("userb").size();
		post("admin", id.toString(), "submitAction", "提交", "USERID_userb,USERID_userc");
		assertEquals(userbTasks + 1, todo("userb").size());
		// userc receives tasks only in this test, so the pooled task is her only one.
		assertEquals(1, todo("userc").size());
		// Both lists hold the same pooled task; in userb's list it is taken to be the last entry.
		assertEquals(todo("userc").get(0).getId(), todo("userb").get(todo("userb").size() - 1).getId());

		// Denying as userc ends the pooled task for userb as well.
		post("userc", id.toString(), "submitAction", "否决", "");
		assertEquals(userbTasks, todo("userb").size());
		assertEquals("denied", form(id).getProcessStatus());
	}

	@Test
	public void theSoapServiceReturnsTheSameToDoList() throws Exception {
		post("admin", null, "saveAction", null, null);
		MockServletContext servletContext = new MockServletContext();
		// CXFServlet finds its Spring context through the root web context attribute of the
		// servlet context given to init.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, TestContext.get());
		CXFServlet servlet = new CXFServlet();
		servlet.init(new MockServletConfig(servletContext, "cxf"));
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/oa/services/TodoManagerService");
		request.setContextPath("/oa");
		request.setServletPath("/services");
		request.setPathInfo("/TodoManagerService");
		request.setContentType("text/xml;charset=UTF-8");
		// A SOAP envelope calling findUnfinishedTaskInstances with admin as its only argument.
		request.setContent(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:t='/services/TodoManagerService'>"
				+ "<s:Body><t:findUnfinishedTaskInstances><arg0>admin</arg0></t:findUnfinishedTaskInstances></s:Body></s:Envelope>")
				.getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		String soap = response.getContentAsString();
		List<TodoVo> todo = todo("admin");
		// Splitting on "<return>" gives one piece more than it has occurrences: three tasks give
		// four pieces.
		assertEquals(todo.size(), soap.split("<return>").length - 1);
		// The reply holds the id of the first task of TaskManager's list.
		assertTrue(soap.contains("<id>" + todo.get(0).getId() + "</id>"));
	}
}
