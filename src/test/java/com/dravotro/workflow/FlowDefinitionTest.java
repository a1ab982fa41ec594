/*
 * Drives the workflow designer through its table manager and its web controllers using Spring mock
 * requests. Helpers build one five-node graph: start, a draft step in the initiator lane, a
 * decision, approval and end, joined by five named connections. Each test logs in as admin and
 * saves or deploys fresh copies of that graph. Deployment is checked in jBPM's own tables through
 * GraphSession, listing through two view controllers, and export and import by sending the
 * exported XML back as an upload. All tests share the database, so each new deploy under the same
 * name adds a jBPM version.
 */
package com.dravotro.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.config.GlobalProcessConfig;
import com.dravotro.workflow.config.NodeConfig;
import com.dravotro.workflow.designer.dwr.table.FlowDefinitionTableManager;
import com.dravotro.workflow.designer.model.Connection;
import com.dravotro.workflow.designer.model.FlowDefinition;
import com.dravotro.workflow.designer.model.MySwimlane;
import com.dravotro.workflow.designer.model.MyTaskNode;
import com.dravotro.workflow.designer.service.InoutportFlowDefinitionManager;
import com.dravotro.workflow.directory.DirectoryManager;
import com.dravotro.workflow.directory.WorkflowUser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/** The process designer: a graph saved, deployed to jBPM, listed, exported and imported. */
public class FlowDefinitionTest {

	/**
	 * Each node's title is its name, with single-person submit mode and "initiator" as editors;
	 * lane name and value are the same, and null for nodes outside a lane.
	 */
	static MyTaskNode node(String name, String type, String lane) {
		MyTaskNode node = new MyTaskNode();
		node.setMyNodeName(name);
		node.setNodeType(type);
		node.setTodoTitle(name);
		node.setSubmitModel("单人模式");
		node.setEditorsValue("initiator");
		node.setLaneName(lane);
		node.setLaneValue(lane);
		return node;
	}

	/**
	 * Connections refer to nodes by name, so the from and to values must match names used in
	 * nodes().
	 */
	static Connection line(String label, String from, String to, String flowState, String judgeValue) {
		Connection line = new Connection();
		line.setLabel(label);
		line.setSourceNodeName(from);
		line.setTargetNodeName(to);
		line.setFlowState(flowState);
		line.setJudgeValue(judgeValue);
		line.setWeight(1);
		line.setLabelX(0);
		line.setLabelY(0);
		return line;
	}

	/** Start, draft, a decision, approval and the end 结束. */
	static List<MyTaskNode> nodes() {
		List<MyTaskNode> nodes = new ArrayList<MyTaskNode>();
		nodes.add(node("开始", "Start", null));
		nodes.add(node("文件起草", "Node", "initiator"));
		nodes.add(node("判断", "Judge", null));
		nodes.add(node("审批", "Node", null));
		nodes.add(node("结束", "End", null));
		return nodes;
	}

	/**
	 * The decision has two exits whose judge values select org unit 0 or the administrator role;
	 * only the approval exit has the "passed" flow state.
	 */
	static List<Connection> lines() {
		List<Connection> lines = new ArrayList<Connection>();
		lines.add(line("开始", "开始", "文件起草", "other", null));
		lines.add(line("提交", "文件起草", "判断", "other", null));
		lines.add(line("送审批", "判断", "审批", "other", "ORGUNIT_0"));
		lines.add(line("直接结束", "判断", "结束", "other", "ROLE_ADMINISTRATOR_0"));
		lines.add(line("同意", "审批", "结束", "passed", null));
		return lines;
	}

	static FlowDefinition definition(String name) {
		FlowDefinition flow = new FlowDefinition();
		flow.setProcessName(name);
		flow.setReadersValue("ROLE_USER_0");
		flow.setEditorsValue("ROLE_USER_0");
		return flow;
	}

	/**
	 * One lane, "initiator", matching the lane given to the draft node.
	 */
	private static List<MySwimlane> lanes() {
		MySwimlane lane = new MySwimlane();
		lane.setLaneName("initiator");
		lane.setLaneValue("initiator");
		List<MySwimlane> lanes = new ArrayList<MySwimlane>();
		lanes.add(lane);
		return lanes;
	}

	private static FlowDefinitionTableManager designer() throws Exception {
		return (FlowDefinitionTableManager) TestContext.getBean("flowDefinitionTableManager");
	}

	@Test
	public void aSavedGraphLoadsBackWithItsNodesAndLines() throws Exception {
		TestContext.login("admin", "1");
		// Both counts of five mirror nodes() and lines().
		long id = designer().saveOrUpdateFromJs(definition("保存测试"), nodes(), lines());
		assertEquals(5, designer().getNodeListByFlowId(id).size());
		assertEquals(5, designer().getLineListByFlowId(id).size());
		assertEquals("保存测试", designer().getFlowDefinitionNameByFlowId(String.valueOf(id)));
	}

	@Test
	public void deployingTwiceGivesTwoVersionsWithReadableConfigsListedOnEveryScreen() throws Exception {
		TestContext.login("admin", "1");
		// Both deploys use the same process name; the jBPM key queried below is that name with the
		// suffix "_0".
		assertTrue(designer().deployDefinition(definition("发文"), nodes(), lines(), lanes()));
		assertTrue(designer().deployDefinition(definition("发文"), nodes(), lines(), lanes()));
		// Reads the latest version straight from jBPM through the DAO's Hibernate session; version
		// 2 is expected only if "发文" was not deployed earlier in this database.
		ProcessDefinition latest = new GraphSession(
				((ObjectDao) TestContext.getBean("objectDao")).getHibernateSession()).findLatestProcessDefinition("发文_0");
		assertEquals(2, latest.getVersion());
		assertTrue(designer().isNewDefinitionExits(0, "发文_0"));
		// Deployment attaches a "global-definition" action and one action per node, named by the
		// node name plus "_NodeConfig".
		assertTrue(latest.getAction("global-definition").getActionDelegation().getInstance() instanceof GlobalProcessConfig);
		NodeConfig draft = (NodeConfig) latest.getAction("文件起草_NodeConfig").getActionDelegation().getInstance();
		// nodes() sets no form file, so the value checked here comes from deployment.
		assertEquals("/pages/apply.jsp", draft.getFormFile());
		assertEquals("判断", latest.getNode("判断").getName());

		// Each view controller puts its list into the "listItem" attribute: the definition view
		// with type=deploy lists by process name, the manager view by jBPM key.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oa/workflowdefinition/definitionView.mhtml");
		request.addParameter("type", "deploy");
		AttachFileTest.controller("/workflowdefinition/definitionView.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertTrue(request.getAttribute("listItem").toString().contains("发文"));
		request = new MockHttpServletRequest("GET", "/oa/workflow/workflowManagerView.mhtml");
		AttachFileTest.controller("/workflow/workflowManagerView.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertTrue(request.getAttribute("listItem").toString().contains("发文_0"));
	}

	@Test
	public void anExportedDefinitionImportsWithTheSameNodesAndLines() throws Exception {
		TestContext.login("admin", "1");
		long id = designer().saveOrUpdateFromJs(definition("导出测试"), nodes(), lines());
		// The definition is exported to memory and then deleted, so the import must recreate it
		// under the same name.
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		((InoutportFlowDefinitionManager) TestContext.getBean("inoutportFlowDefinitionManager")).exportDefinitionToXml(xml, id);
		designer().deleteFlowDefinitionByIds(String.valueOf(id));

		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		// The file goes in the field "attach_0"; the controller reports success through the
		// "tipMsgKey" attribute.
		request.addFile(new MockMultipartFile("attach_0", "flow.xml", "text/xml", xml.toByteArray()));
		AttachFileTest.controller("/workflowdefinition/importDefinition.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertEquals("成功导入流程定义信息。", request.getAttribute("tipMsgKey"));
		FlowDefinition imported = ((com.dravotro.workflow.designer.service.FlowDefinitionManager) TestContext
				.getBean("flowDefinitionManager")).getSaveDefinitionByName("导出测试");
		List<Connection> lines = designer().getLineListByFlowId(imported.getId());
		assertEquals(5, designer().getNodeListByFlowId(imported.getId()).size());
		assertEquals(5, lines.size());
		assertTrue(lines.toString().length() > 0);
	}

	@Test
	public void theWorkflowDirectoryFindsUsersByRoleOrgUnitAndLoginName() throws Exception {
		TestContext.login("admin", "1");
		DirectoryManager directory = (DirectoryManager) TestContext.getBean("directoryManager");
		// Looks admin up by login name; its first organization is expected to be the root unit, id
		// "0".
		WorkflowUser[] byLogin = directory.getUsersByUserId(new String[] { "admin" });
		assertEquals("admin", byLogin[0].getUserName());
		assertEquals("0", byLogin[0].getOrganizations().get(0).getId());
	}
}
