/*
 * Deploys the four-node process 请示, saves and submits an example form so its instance waits at 审批,
 * then renders the instance's status picture with WorkFlowPictureServlet and checks its size and
 * the fill colour of two nodes. The servlet finds the application's beans through a root web
 * context registered in a mock servlet context, and the picture bytes are decoded with ImageIO
 * before pixels are sampled.
 */
package com.dravotro.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.example.ExampleForm;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.designer.dwr.table.FlowDefinitionTableManager;
import com.dravotro.workflow.designer.model.Connection;
import com.dravotro.workflow.designer.model.MySwimlane;
import com.dravotro.workflow.designer.model.MyTaskNode;
import com.dravotro.workflow.util.WorkFlowPictureServlet;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

/** The process status picture of a running instance (the shipped processes/请示_0/gpd.xml). */
public class WorkFlowPictureTest {

	/** The process 请示 as the designer deploys it ("请示_0"), laid out by processes/请示_0/gpd.xml. */
	static void deploy() throws Exception {
		List<MyTaskNode> nodes = new ArrayList<MyTaskNode>();
		// Arguments are name, node type and swimlane; only 文件起草 is assigned to the initiator lane.
		nodes.add(FlowDefinitionTest.node("开始", "Start", null));
		nodes.add(FlowDefinitionTest.node("文件起草", "Node", "initiator"));
		nodes.add(FlowDefinitionTest.node("审批", "Node", null));
		nodes.add(FlowDefinitionTest.node("结束", "End", null));
		List<Connection> lines = new ArrayList<Connection>();
		// Arguments are transition name, source node, target node and kind; only 同意 is of kind
		// "passed".
		lines.add(FlowDefinitionTest.line("开始", "开始", "文件起草", "other", null));
		lines.add(FlowDefinitionTest.line("提交", "文件起草", "审批", "other", null));
		lines.add(FlowDefinitionTest.line("同意", "审批", "结束", "passed", null));
		lines.add(FlowDefinitionTest.line("退回", "审批", "文件起草", "other", null));
		MySwimlane lane = new MySwimlane();
		lane.setLaneName("initiator");
		lane.setLaneValue("initiator");
		List<MySwimlane> lanes = new ArrayList<MySwimlane>();
		lanes.add(lane);
		((FlowDefinitionTableManager) TestContext.getBean("flowDefinitionTableManager")).deployDefinition(
				FlowDefinitionTest.definition("请示"), nodes, lines, lanes);
	}

	/**
	 * Without an id it posts a new draft; with one it posts the toolbar action along transition 提交
	 * to admin. A session is open only around the controller call and is closed even if it throws.
	 */
	private static MockHttpServletRequest post(String id, String action) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/oa/example/exampleForm.mhtml");
		request.setContextPath("/oa");
		request.addParameter("processName", "请示_0");
		request.addParameter("title", "请示");
		request.addParameter("toolbarAction", action);
		request.addParameter("readers", ";USERID_admin;");
		if (id != null) {
			request.addParameter("id", id);
			request.addParameter("selectedTransitions", "提交");
			request.addParameter("selectedUserIds", "USERID_admin");
		}
		TestContext.openSessionInView();
		try {
			AttachFileTest.controller("/example/exampleForm.mhtml").handleRequest(request, new MockHttpServletResponse());
			return request;
		} finally {
			TestContext.closeSessionInView();
		}
	}

	private static boolean near(int rgb, int expected) {
		Color a = new Color(rgb), b = new Color(expected);
		// Adds the absolute differences of the three channels and accepts a sum under 40, so small
		// JPEG errors pass: being off by 10 in each channel gives 30.
		return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue()) < 40;
	}

	@Test
	public void thePictureOfAnInstanceWaitingAtApprovalHasTheDiagramsSizeAndNodeStates() throws Exception {
		TestContext.login("admin", "1");
		deploy();
		// The controller's redirect target holds the new form id after "id="; everything after
		// those three characters is taken as the id.
		String redirectTo = (String) post(null, "saveAction").getAttribute("redirectTo");
		String id = redirectTo.substring(redirectTo.indexOf("id=") + 3);
		// Submitting moves the instance from 文件起草 to 审批, which is the state the picture must show.
		post(id, "submitAction");
		TestContext.openSessionInView();
		long pid;
		try {
			// The form and its process instance are read inside a session.
			pid = ((ExampleForm) ((ObjectDao) TestContext.getBean("objectDao")).getByProperty("ExampleForm", "id",
					Long.valueOf(id))).getProcessInstance().getId();
		} finally {
			TestContext.closeSessionInView();
		}

		// A child of the test context, refreshed before use and registered as the root web
		// application context, lets the servlet reach the beans through its servlet context.
		StaticWebApplicationContext root = new StaticWebApplicationContext();
		root.setParent(TestContext.get());
		root.refresh();
		MockServletContext servletContext = new MockServletContext();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/oa/servlet/WorkFlowPictureServlet");
		request.addParameter("processInstanceId", String.valueOf(pid));
		request.addParameter("pName", "请示_0");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// service is called directly on a new servlet, without init.
		new WorkFlowPictureServlet().service(request, response);

		// The picture comes back as a JPEG.
		assertEquals("image/jpeg", response.getContentType());
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray()));
		// gpd.xml: width 760, height 220; the picture adds 50 pixels below
		assertEquals(760, picture.getWidth());
		assertEquals(220 + 50, picture.getHeight());
		// 文件起草 (x 220, y 70) is done and 审批 (x 420) is running: the fill colours of task_runed.jpg and task_running.jpg
		assertTrue(near(picture.getRGB(235, 80), 0xd8ecd0));
		// Both samples sit 15 pixels right of and 10 below a node's top-left corner (220+15=235,
		// 420+15=435, 70+10=80), inside its fill.
		assertTrue(near(picture.getRGB(435, 80), 0xfff0c0));
	}
}
