/*
 * Stores workflow designer definitions, with their task nodes and connection lines, through
 * ObjectDao, and turns a designer graph into jPDL 3.1 XML that JbpmDBUtility deploys.
 * deployDefinition builds and deploys the XML, keeps the version jBPM returns, and then calls
 * saveOrUpdateFromJs with type "deploy". That call writes or updates the single "save" row for the
 * process name and inserts a new "deploy" row, and each row gets its own copies of the nodes and
 * lines. Runtime views find the "deploy" row matching a process instance's jBPM definition name
 * and version, then mark its nodes and lines with state from LogManager and FormManager. The
 * session user from AcegiHelper supplies creator and mender names and the company id added to the
 * jBPM process name.
 */
package com.dravotro.workflow.designer.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;
import com.dravotro.workflow.designer.model.Connection;
import com.dravotro.workflow.designer.model.FlowDefinition;
import com.dravotro.workflow.designer.model.MySwimlane;
import com.dravotro.workflow.designer.model.MyTaskNode;
import com.dravotro.workflow.service.FormManager;
import com.dravotro.workflow.service.LogManager;
import com.dravotro.workflow.util.JbpmDBUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.jbpm.JbpmContext;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

public class FlowDefinitionManagerImpl implements FlowDefinitionManager {

	private ObjectDao objectDao;
	private AcegiHelper acegiHelper;
	private JbpmDBUtility jbpmDBUtility;
	private JbpmTemplate jbpmTemplate;
	private LogManager logManager;
	private FormManager formManager;
	
	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}
	public void setLogManager(LogManager logManager) {
		this.logManager = logManager;
	}

	public void setJbpmTemplate(JbpmTemplate jbpmTemplate) {
		this.jbpmTemplate = jbpmTemplate;
	}

	public void setJbpmDBUtility(JbpmDBUtility jbpmDBUtility) {
		this.jbpmDBUtility = jbpmDBUtility;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	
	/**
	 * Nodes and lines are found by the definition's id and removed before the row itself, so the
	 * definition must already have an id.
	 */
	public void delete(FlowDefinition flowDefinition) {
		cleanNodesAndLines(flowDefinition.getId());
		objectDao.delete(flowDefinition);
	}
	
	/**
	 * 判断流程实例或流程名称对应的已发布流程定义是否存在
	 */
	public boolean isNewDefinitionExits(long pid, String processDefName) {
		// A deploy row is looked up for the instance's own jBPM definition first; the name is used
		// only when no instance with pid exists.
		FlowDefinition def = getByInstanceIdAndDefinitionName(pid, processDefName);
		if (def != null) {
			return true;
		}
		return false;
	}

	public FlowDefinition getById(String id) {
		FlowDefinition flowDefinition = null;
		// A blank id returns null without a query; a non-blank id must parse as a long, or
		// Long.valueOf throws NumberFormatException.
		if (StringUtils.isNotBlank(id)) {
			flowDefinition = (FlowDefinition) objectDao.getByProperty(FlowDefinition.class.getSimpleName(), "id", Long.valueOf(id));
		}
		return flowDefinition;
	}

	public long saveOrUpdate(FlowDefinition flowDefinition) {

		LoginUserData loginUserData = acegiHelper.getSessionUser();
		// A null id marks a new row, which gets a creator and a create date; an existing row gets
		// a mender and a mend time instead. The user's name is recorded only when a session user
		// with a user id exists, but the timestamp is set in both cases, formatted as yyyy-MM-dd
		// HH:mm:ss in the default time zone.
		if (flowDefinition != null && flowDefinition.getId() == null) {
			if (loginUserData != null && loginUserData.getUserId() != null) {
				flowDefinition.setCreator(loginUserData.getUserFullName());
			}
			flowDefinition.setCreateDate(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance()));
		} else {
			if (loginUserData != null && loginUserData.getUserId() != null) {
				flowDefinition.setMender(loginUserData.getUserFullName());
			}
			flowDefinition.setMendTime(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance()));
		}
		objectDao.saveOrUpdate(flowDefinition);

		// The id is read after saving, so for a new row this relies on the DAO setting the
		// generated id on the passed object.
		return flowDefinition.getId();
	}

	public boolean deployDefinition(FlowDefinition flowDefinition, 
			List<MyTaskNode> nodeList,
			List<Connection> lineList,
			List<MySwimlane> laneList) {
		
		String xmlString = createXmlString(flowDefinition, nodeList,lineList,laneList);
		System.out.println(xmlString);
		 // The definition's current version is handed to the deployer, and the version jBPM
		 // assigns then replaces it, so the "deploy" row records the real jBPM version.
		 ProcessDefinition pd = jbpmDBUtility.deployProcessDefinitionByString(xmlString, flowDefinition.getVersion());
		flowDefinition.setVersion(pd.getVersion());
		
		// Clearing the id makes saveOrUpdate insert a new "deploy" row instead of overwriting the
		// edited one, so each deployment keeps its own row tied to its version.
		flowDefinition.setId(null);
		saveOrUpdateFromJs(flowDefinition,nodeList,lineList,"deploy");
		return true;
	}
	
	public long saveOrUpdateFromJs(FlowDefinition flowDefinition, 
			List<MyTaskNode> nodeList,
			List<Connection> lineList, String type){
		//1、保存或者修改流程定义信息
		//2、保存或更新流程节点信息
		//3、保存或更新连接线
		//首先判断流程定义是否存在，不存在则新建一个，然后再保存节点和连接线，存在则修改
		Long flowId = flowDefinition.getId();
		flowDefinition.setType(type);
		
		//保存和更新都走同一个逻辑
		if(type.equals("save")){
			if(flowId !=null){ //表示是修改过来的流程定义
				//判断流程定义名称是否与数据库里的一样，一样的话，则保持最新
				FlowDefinition dbFlowDefinition = getById(String.valueOf(flowId));
				// When the name is unchanged, the one "save" row for that name is reused. Repeated
				// saves therefore update the same row rather than adding new ones.
				if(dbFlowDefinition.getProcessName().equals(flowDefinition.getProcessName())){
					//判断是否有保存的实例
					FlowDefinition svaeDef = getSaveDefinitionByName(flowDefinition.getProcessName());
					if(svaeDef == null){ //新建
						svaeDef = new FlowDefinition();
						// copyProperty fills the new empty object, so flowDefinition now refers to
						// an object with a null id, which is inserted. It keeps only the copied
						// fields, which is why the stored name is set next.
						flowDefinition = copyProperty(svaeDef, flowDefinition);
						flowDefinition.setProcessName(dbFlowDefinition.getProcessName());
					}else{ //更新流程及流程节点
						flowDefinition = copyProperty(svaeDef, flowDefinition);
						// The old nodes and lines of the reused "save" row are removed here,
						// because the lists are saved again under the same id further down.
						cleanNodesAndLines(flowDefinition.getId());
					}
				}else{
					// A renamed definition loses its id, so it is inserted as a separate row under
					// the new name.
					flowDefinition.setId(null);
				}
				flowDefinition.setType("save");
				flowDefinition.setIsDeploy("否");
				flowDefinition.setVersion(0);
			}
		}else if(type.equals("deploy")){
			//判断是否与保存的流程名称一样
			//一样的话，则修改保存的定义和节点
			FlowDefinition svaeDef = getSaveDefinitionByName(flowDefinition.getProcessName());
			if(svaeDef == null){ //新建保存的定义
				svaeDef = new FlowDefinition();
				svaeDef = copyProperty(svaeDef, flowDefinition);
			}else{ //更新保存的定义并清除原有节点和连接线
					svaeDef = copyProperty(svaeDef, flowDefinition);
					cleanNodesAndLines(svaeDef.getId());
			}
			svaeDef.setProcessName(flowDefinition.getProcessName());
			svaeDef.setType("save");
			svaeDef.setIsDeploy("是");
			svaeDef.setVersion(0);
			saveOrUpdate(svaeDef);
			
			saveNodesAndLines(svaeDef.getId(),nodeList,lineList);
		}
		
		// Both branches end here. The "deploy" row keeps the version set in deployDefinition,
		// because copyProperty only reads from flowDefinition, and the version 0 is set on
		// svaeDef.
		flowId = saveOrUpdate(flowDefinition);
		
		saveNodesAndLines(flowId,nodeList,lineList);

		
		return flowId;
	}
	
	public boolean isFlowDefinitionExist(long flowId, FlowDefinition flowDefinition) {
		// A flowId of 0 counts as a new definition and always gives false. Otherwise true needs
		// both the stored name and the stored version to match.
		if(flowId != 0){ //表示是修改过来的流程定义
			//判断流程定义名称和版本是否与数据库里的一样
			FlowDefinition dbFlowDefinition = getById(String.valueOf(flowId));
			if(dbFlowDefinition.getProcessName().equals(flowDefinition.getProcessName())
					&& dbFlowDefinition.getVersion() == flowDefinition.getVersion()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 复制所有信息 节点及连接线
	 */
	private void saveNodesAndLines(long flowId, List<MyTaskNode> nodeList,
			List<Connection> lineList) {
		//保存节点信息
		for (int i = 0; i < nodeList.size(); i++) {
			MyTaskNode node = nodeList.get(i);
			// Fresh copies without an id or flowId are saved, so each call inserts new rows. This
			// lets the deploy path store the same lists under two different flow ids.
			MyTaskNode myNode = newNodeAndCopyPropertys(node);
			myNode.setFlowId(flowId);
			objectDao.saveOrUpdate(myNode);
		}
		//保存连接线
		for (int i = 0; i < lineList.size(); i++) {
			Connection line = lineList.get(i);
			Connection myLine = newLineAndCopyPropertys(line);
			myLine.setFlowId(flowId);
			objectDao.saveOrUpdate(myLine);
		}
	}

	/**
	 * 复制属性
	 */
	private FlowDefinition copyProperty(
			FlowDefinition dbFlowDefinition, 
			FlowDefinition flowDefinition) {
		// Only these eight fields are copied. The target keeps its own id, process name, type,
		// creator and dates. It is returned so callers can reassign it.
		dbFlowDefinition.setEditors(flowDefinition.getEditors());
		dbFlowDefinition.setEditorsValue(flowDefinition.getEditorsValue());
		dbFlowDefinition.setIsDeploy(flowDefinition.getIsDeploy());
		dbFlowDefinition.setOrgUnit(flowDefinition.getOrgUnit());
		dbFlowDefinition.setReaders(flowDefinition.getReaders());
		dbFlowDefinition.setReadersValue(flowDefinition.getReadersValue());
		dbFlowDefinition.setUseForm(flowDefinition.getUseForm());
		dbFlowDefinition.setVersion(flowDefinition.getVersion());
		return dbFlowDefinition;
	}

	/**
	 * 生成一个新节点并且复制相同属性
	 */
	private MyTaskNode newNodeAndCopyPropertys(MyTaskNode node) {
		// The id, flowId, nodeState and operationLogs are not copied. The copy is therefore
		// inserted as a new row, and the display-time state filled in by getNodeListByPIdAndPName
		// is not stored.
		MyTaskNode myNode = new MyTaskNode();
		myNode.setEditFields(node.getEditFields());
		myNode.setEditFieldsValue(node.getEditFieldsValue());
		myNode.setEditors(node.getEditors());
		myNode.setEditorsValue(node.getEditorsValue());
		
		
		myNode.setMyNodeName(node.getMyNodeName());
		myNode.setNodeType(node.getNodeType());
		myNode.setOpinions(node.getOpinions());
		myNode.setOpinionsValue(node.getOpinionsValue());
		myNode.setPosX(node.getPosX());
		myNode.setPosY(node.getPosY());
		myNode.setReaders(node.getReaders());
		myNode.setReadersValue(node.getReadersValue());
		myNode.setSubmitModel(node.getSubmitModel());
		myNode.setTodoTitle(node.getTodoTitle());
		myNode.setLaneName(node.getLaneName());
		myNode.setLaneValue(node.getLaneValue());
		return myNode;
	}

	/**
	 * 生成一条连接线并且 复制相同属性
	 */
	private Connection newLineAndCopyPropertys(Connection line) {
		Connection myLine = new Connection();
		myLine.setLabel(line.getLabel());
		myLine.setSourceNodeName(line.getSourceNodeName());
		myLine.setSourcePort(line.getSourcePort());
		myLine.setTargetNodeName(line.getTargetNodeName());
		myLine.setTargetPort(line.getTargetPort());
		myLine.setFlowState(line.getFlowState());
		myLine.setWeight(line.getWeight());
		myLine.setLabelX(line.getLabelX());
		myLine.setLabelY(line.getLabelY());
		myLine.setJudge(line.getJudge());
		myLine.setJudgeValue(line.getJudgeValue());
		return myLine;
	}
	
	/**
	 * 根据流程ID 清除节点和线条
	 * @param flowId
	 */
	private void cleanNodesAndLines(long flowId) {
		// Both lists are loaded before either delete. Callers run this before saving fresh copies
		// under the same flow id.
		List<MyTaskNode> nodeList = getNodeListByFlowId(flowId);
		List<Connection> lineList = getLineListByFlowId(flowId);
		objectDao.deleteAll(nodeList);
		objectDao.deleteAll(lineList);
	}

	public List<MyTaskNode> getNodeListByFlowId(long flowId) {
		// flowId is a long, so the where fragment holds only digits; for example, 42 gives " where
		// po.flowId =42". The DAO is given the entity's simple name, and the fragment uses the
		// alias po.
		String sql = new StringBuilder(" where po.flowId =").append(flowId).toString();
		return objectDao.findBySql(MyTaskNode.class.getSimpleName(), sql);
	}
	
	public List<Connection> getLineListByFlowId(long flowId) {
		String sql = new StringBuilder(" where po.flowId =").append(flowId).toString();
		return objectDao.findBySql(Connection.class.getSimpleName(), sql);
	}
	
	public List<MyTaskNode> getNodeListByPIdAndPName(long pId, String pName) {
		// With no matching deploy row, the result is an empty list.
		FlowDefinition flow = getByInstanceIdAndDefinitionName(pId, pName);
		List<MyTaskNode> nodeList = new ArrayList<MyTaskNode>();
		String operationLogs = "";
		if (flow != null) {
			nodeList = getNodeListByFlowId(flow.getId());
			for (int i = 0; i < nodeList.size(); i++) {
				MyTaskNode node = nodeList.get(i);
				// "Node" nodes get a runtime state plus HTML operation logs, "Judge" nodes get
				// only the state, and other types are returned as loaded.
				if (node.getNodeType().equals("Node")) {
					node.setNodeState(logManager.getNodeRuntimeState(pId, node.getMyNodeName()));
					
					String[] operationLogArr = logManager.getNodeOperationLogs(pId, node.getMyNodeName());
					operationLogs = StringUtils.join(operationLogArr, "<br>");
					// State 1 adds the current handlers in red after the logs. For example, logs
					// {"a","b"} and actors {"u1","u2"} give "a<br>b<br><font
					// color='red'>当前处理人：u1,u2</font>". When join returned null because there were
					// no logs, the text starts with the red part.
					if(node.getNodeState()==1){
						String[] currentArr = formManager.getCurrentNodeActor(pId, node.getMyNodeName());
						String current = StringUtils.join(currentArr, ",");
						operationLogs = operationLogs == null ? "":operationLogs+"<br>";
						operationLogs += "<font color='red'>当前处理人："+current +"</font>";
					}
					node.setOperationLogs(operationLogs);
				} else if (node.getNodeType().equals("Judge")) {
					node.setNodeState(logManager.getNodeRuntimeState(pId, node.getMyNodeName()));
				}
			}
			return nodeList;
		}
		return nodeList;
	}
	
	public List<Connection> getLineListByPIdAndPName(long pId, String pName) {
		FlowDefinition flow = getByInstanceIdAndDefinitionName(pId, pName);
		List<Connection> lineList = new ArrayList<Connection>();
		if (flow != null) {
			lineList = getLineListByFlowId(flow.getId());
			for (int i = 0; i < lineList.size(); i++) {
				Connection line = lineList.get(i);
				// The pass state is keyed by the instance, the source node and the label, which is
				// the transition name the generated XML gives each line.
				line.setConnectionState(logManager.getTransitionPassState(pId, line
						.getSourceNodeName(), line.getLabel()));
			}
			return lineList;
		}
		return lineList;
	}
		
	private String createXmlString(FlowDefinition flowDefinition, 
			List<MyTaskNode> nodeList,
			List<Connection> lineList,
			List<MySwimlane> laneList) {
		// The parts follow a fixed order: header and global config, node config actions,
		// swimlanes, and then the start, task, decision and end elements. The closing tag ends the
		// element opened in the header.
		String xml="";
		xml=getXmlHeader(flowDefinition);
		xml +=getXmlAction(nodeList);
		xml +=getXmlSwimlane(laneList);
		xml +=getXmlTask(nodeList,lineList);
		xml +="\n</process-definition>\n";
		return xml;
	}

	/**
	 * 生成流程xml头
	 * @return
	 */
	private String getXmlHeader(FlowDefinition flowDefinition) {
		// The process name gets "_" plus the session user's company id, so "Leave" for company 7
		// becomes "Leave_7". getByInstanceIdAndDefinitionName removes that suffix to find the row,
		// and a session user must be present here.
		String header = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
			"<process-definition xmlns=\"urn:jbpm.org:jpdl-3.1\" name=\"" + escapeXml(flowDefinition.getProcessName() + "_" + acegiHelper.getSessionUser().getCurrentCompanyId()) + "\">\n" +
			"<event type=\"node-enter\">\n" +
			"<action name=\"create tasks\" " +
			"class=\"com.dravotro.workflow.handler.CreateTasks\"/>\n" +
			"</event>\n" +
			"\n<event type=\"process-start\">\n" +
			"<action name=\"create tasks\" " +
			"class=\"com.dravotro.workflow.handler.ProcessStartSetVariabledHandler\"/>" +
			"</event>\n" +
			"\n<action name='global-definition' " +
			"class='com.dravotro.workflow.config.GlobalProcessConfig' " +
			"config-type='bean'>\n" +
			"<readers>"+escapeXml(flowDefinition.getReadersValue())+"</readers>\n" +
			"<editors>"+escapeXml(flowDefinition.getEditorsValue())+"</editors>\n" ;
		// The org-unit scope element is written only for a non-blank org unit.
		if (StringUtils.isNotBlank(flowDefinition.getOrgUnit())) {
			header += "<orgUnitCodeOfUseScope>"+escapeXml(flowDefinition.getOrgUnit())+"</orgUnitCodeOfUseScope>\n";
		}
			header += "</action>\n";

		return header;
	}

	/**
	 * 生成流程节点xml文档
	 * @param nodeList
	 * @return
	 */
	private String getXmlAction(List<MyTaskNode> nodeList) {
		String action = "\n";
		for (int i = 0; i < nodeList.size(); i++) {
			MyTaskNode node = (MyTaskNode) nodeList.get(i);
			// Each "Node" node gets a NodeConfig bean action named "<node>_NodeConfig", with
			// readers and editors mapped through isInitiator.
			if(node.getNodeType().equals("Node")){
				String readers = isInitiator(node.getReadersValue());
				String editors = isInitiator(node.getEditorsValue());
				
				action += "\n<action name='"+
						escapeXml(node.getMyNodeName())+
						"_NodeConfig' "+
						"class='com.dravotro.workflow.config.NodeConfig' " +
						"config-type='bean'>\n"
						+"<readers>"+escapeXml(StringTools.getDefaultString(readers))+"</readers>\n"
						+"<editors>"+escapeXml(StringTools.getDefaultString(editors))+"</editors>\n"
						+"<editFields>"+escapeXml(StringTools.getDefaultString(node.getEditFieldsValue()))+"</editFields>\n" ;
						// The submit model picks at most one of three flags; any other value adds
						// none. getSubmitModel must not be null.
						if (node.getSubmitModel().equals("全处理模式")) {
							action += "<isNotifyAllEditors>true</isNotifyAllEditors>\n";
						}else if(node.getSubmitModel().equals("多人模式")){
							action += "<isNodeEnableMultipleEditors>true</isNodeEnableMultipleEditors>\n";
						}else if(node.getSubmitModel().equals("共享任务模式")){
							action += "<isSharedTaskMode>true</isSharedTaskMode>\n";
						}
					// The list field name is the opinion field plus "List"; for example, "approve"
					// gives "approveList".
					action += "<opinionField>"+escapeXml(StringTools.getDefaultString(node.getOpinionsValue()))+"</opinionField>\n" +
							"<opinionListField>"+escapeXml(StringTools.getDefaultString(node.getOpinionsValue()))+"List</opinionListField>\n" +
					"<formFile>/pages/apply.jsp</formFile>\n" + "</action>\n";
			}
		}
		// This config action for the node named 结束 is appended after the loop, whatever nodes the
		// list holds.
		action += 
			"\n<action name='结束_NodeConfig' " + 
			"class='com.dravotro.workflow.config.NodeConfig' " +
			"config-type='bean'>\n" +
			"<formFile>/pages/apply.jsp</formFile>\n" +
			"</action>\n";
	
		return action;
	}

	/**
	 * 判断是发起人
	 * 如果是发起人则 设置为ROLE_USER_0
	 * @param str
	 * @return
	 */
	private String escapeXml(String str) {
		// commons-lang escapes &, <, >, double quotes and apostrophes, so values fit in single- or
		// double-quoted attributes and in element text; null stays null.
		return StringEscapeUtils.escapeXml(str);
	}

	/**
	 * Escapes for a double-quoted string in the decision script first, then for XML, since the
	 * script sits inside XML text. For example, a"b becomes a\"b and then a\&quot;b.
	 */
	private String escapeScriptString(String str) {
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again; for example, a\b becomes a\\b.
		String s = StringUtils.replace(str, "\\", "\\\\");
		s = StringUtils.replace(s, "\"", "\\\"");
		s = StringUtils.replace(s, "\r", "\\r");
		s = StringUtils.replace(s, "\n", "\\n");
		return escapeXml(s);
	}

	/**
	 * "initiator" becomes "ROLE_USER_0", null or blank becomes "", and any other value is returned
	 * unchanged.
	 */
	private String isInitiator(String str) {
		if(StringUtils.isNotBlank(str)){
			if(str.equals("initiator")){
				return "ROLE_USER_0";
			}else{
				return str;
			}
		}
		return "";
	}

	/**
	 * 生成泳道
	 * @param laneList
	 * @return
	 */
	private String getXmlSwimlane(List<MySwimlane> laneList) {
		// Each lane becomes a swimlane named by its laneValue. "initiator" uses
		// InitiatorSwimlaneAssignmentHandler and every other value uses
		// NextReceiverAssignmentHandler. Task nodes refer to these names through their swimlane
		// attribute.
		String swimlane = "\n";
		String laneValue = "";
		for (MySwimlane mySwimlane : laneList) {
			laneValue = mySwimlane.getLaneValue();
			swimlane += "\n<swimlane name=\""+escapeXml(laneValue)+"\">\n";
			if("initiator".equals(laneValue)){
				swimlane += "<assignment class=\"com.dravotro.workflow.handler.InitiatorSwimlaneAssignmentHandler\"/>" +
						"\n";
			}else{
				swimlane += "<assignment class=\"com.dravotro.workflow.handler.NextReceiverAssignmentHandler\"/>" +
						"\n";
			}
			swimlane += "</swimlane>\n";
		}
		
		return swimlane;
	}

	/**
	 * 生成流程任务节点xml文档    包括流程开始和判断节点 结束节点
	 * @param nodeList
	 * @param lineList
	 * @return
	 */
	private String getXmlTask(List<MyTaskNode> nodeList, List<Connection> lineList) {
		String task = "\n";
		for (int i = 0; i < nodeList.size(); i++) {
			MyTaskNode node = (MyTaskNode) nodeList.get(i);
			// The element is chosen by node type; node types other than the four handled produce
			// no XML.
			if(node.getNodeType().equals("Start")){
				task+="<start-state name=\""+escapeXml(node.getMyNodeName())+"\">\n";
				
				// Only the first line leaving the start node becomes its transition. That
				// transition is named after the start node, not the line label.
				for (int j = 0; j < lineList.size(); j++) {
					Connection line = (Connection) lineList.get(j);
					if (line.getSourceNodeName().equals(node.getMyNodeName())) {
						task += "<transition name=\""+escapeXml(node.getMyNodeName())+"\" to=\""+
								escapeXml(line.getTargetNodeName())+"\"></transition>\n";
						break;
					}
				}
				
				task+="</start-state>\n";
			}else if(node.getNodeType().equals("End")){
				task+="\n<end-state name=\""+escapeXml(node.getMyNodeName())+"\"></end-state>\n";
				
			}else if(node.getNodeType().equals("Node")){
			
				task = createNodeTaskXml(lineList, task, node);
				
			}else if(node.getNodeType().equals("Judge")){
				
				task = createJudgeTaskXml(lineList, task, node);
				
			}
		}
		
		return task;
	}
	
	

	/**
	 * 创建判断节点
	 * @param lineList
	 * @param task
	 * @param node
	 * @return
	 */
	private String createJudgeTaskXml(List<Connection> lineList, String task,
			MyTaskNode node) {
		String event="";
		String transition="";
		
		// The decision follows the transition whose name equals selectPath. The node-enter script
		// reads the creator variable into creatorSmg, replaces it with a matching line's label,
		// and writes it back as selectPath. If no test matches, creatorSmg keeps the creator
		// value.
		event += "\n<decision name=\""+escapeXml(node.getMyNodeName())+"\" " +
				"expression=\"#{selectPath}\">"+
				"\n<event type=\"node-enter\">\n" +
				"<script>\n" +
				"<variable name='userIdOrgUnitRoleOfProcessCreator' " +
				"access='read' " +
				"mapped-name='creatorSmg'/>" +
				"\n<expression>\n";
		boolean sign = false;
		for (Connection line : lineList) {
			// The flag is reset for each line, so every outgoing line starts a new "if". Only the
			// later tokens of the same line become "else if".
			sign = false;
			if (line.getSourceNodeName().equals(node.getMyNodeName())) {
				
				String judgeValue = line.getJudgeValue();
				// A null judge value gives no tokens, and split drops empty tokens. For example,
				// "A;B" on a line labeled "yes" gives if(...";A;"...){creatorSmg = "yes";}else
				// if(...";B;"...). A token matches only where it sits between semicolons in
				// creatorSmg.
				String[] judgeArr = StringUtils.split(StringUtils.defaultString(judgeValue), ";");
				for (String judge : judgeArr) {
					if (sign) {
						event += "else if(creatorSmg.indexOf(\";"+escapeScriptString(judge)+";\") != -1){\n" +
								"creatorSmg = \""+escapeScriptString(line.getLabel())+"\";\n}";
					}else{
						event += "if(creatorSmg.indexOf(\";"+escapeScriptString(judge)+";\") != -1){\n" +
								"creatorSmg = \""+escapeScriptString(line.getLabel())+"\";\n}";
						sign = true;
					}
					
				}
			
				// Every line leaving the decision gets a transition named by its label, even one
				// with no judge values.
				transition += "<transition name=\""+escapeXml(line.getLabel())+"\" " +
				"to=\""+escapeXml(line.getTargetNodeName())+"\"></transition>\n";
			}
		}
		event += 
			"\n</expression>\n" +
			"<variable name='selectPath' access='write' mapped-name='creatorSmg'/>\n" +
			"</script>\n" +
			"</event>\n";
		
		task += event + transition;
		
		task+="</decision>\n";
		return task;
	}

	/**
	 * 创建节点任务
	 * @param lineList
	 * @param task
	 * @param node
	 * @return
	 */
	private String createNodeTaskXml(List<Connection> lineList, String task,
			MyTaskNode node) {
	
		String initiator = "";
		// A swimlane attribute is added only when both the lane name and the lane value are
		// non-blank. The value must match a name written by getXmlSwimlane.
		if(StringUtils.isNotBlank(node.getLaneName()) && StringUtils.isNotBlank(node.getLaneValue())){
			initiator = " swimlane='"+escapeXml(node.getLaneValue())+"' ";
		}else{
			initiator = "";
		}
		
		task+="\n<task-node name=\""+escapeXml(node.getMyNodeName())+"\" create-tasks=\"false\">\n" +
		"<task name=\""+escapeXml(node.getTodoTitle())+"\" "+initiator+"></task>\n";
		
		for (int j = 0; j < lineList.size(); j++) {
			String nodeName; 
			Connection line = (Connection) lineList.get(j);
			// Each line leaving this node becomes a transition named by its label. Its flowState
			// adds the passed, denied or ended action, any other value adds none, and flowState
			// must not be null.
			if (line.getSourceNodeName().equals(node.getMyNodeName())) {
					nodeName = line.getTargetNodeName();
				task += "<transition name=\""+escapeXml(line.getLabel())+"\" " +
						"to=\""+escapeXml(nodeName)+"\">\n";
			if (line.getFlowState().equals("passed")) {
					task += "<action name=\"批准\" "+
									"class=\"com.dravotro.workflow.handler.ProcessPassedAction\" />\n";
				} else if (line.getFlowState().equals("denyed")) {
					task += "<action name=\"否决\" "+
				"class=\"com.dravotro.workflow.handler.ProcessDenyedAction\" />\n";
				} else if (line.getFlowState().equals("ended")) {
					task += "<action name=\"已结束\" "+
									"class=\"com.dravotro.workflow.handler.ProcessEndedAction\" />\n";
				}
			task += "</transition>\n";
			}
			}
	
		task+="</task-node>\n";
		return task;
	}

	private FlowDefinition getByInstanceIdAndDefinitionName(long pid, String processDefName) {
	
		ProcessDefinition def = null;
		int pVersion = 0;
		JbpmContext jbpmContext = jbpmDBUtility.getJbpmContext();
		try {
			GraphSession graphSession = jbpmContext.getGraphSession();
			// The instance's own definition takes precedence; the latest definition with this name
			// is used only when no instance has this id.
			ProcessInstance pi = graphSession.getProcessInstance(pid);
			if(pi != null){
				def = pi.getProcessDefinition();
			}else{
				def = graphSession.findLatestProcessDefinition(processDefName);
			}
			if(def != null){
				pVersion =def.getVersion();
			}
		
		} catch (Exception e) {
		}
		finally{
			jbpmContext.close();
		}
		// A version of 0 means no jBPM definition was found, so null is returned without querying.
		// The row holds the jBPM name without its "_<company>" suffix. Single quotes in the name
		// are doubled so it stays inside the quoted literal.
		if(pVersion!=0){
			// For a jBPM definition "A_B_7" at version 3, this gives " where po.version =3 and
			// po.processName = 'A_B' and po.type='deploy'". Only the part after the last
			// underscore is removed.
			String sql = new StringBuilder(" where po.version =").append(pVersion)
			.append(" and po.processName = '").append(StringUtils.replace(StringUtils.substringBeforeLast(def.getName(), "_"), "'", "''")).append("' and po.type='deploy'").toString();
			return (FlowDefinition) objectDao.getBySql(FlowDefinition.class.getSimpleName(), sql);
		}
		return null;
	}
	
	public FlowDefinition getSaveDefinitionByName(String name) {
		// Doubling quotes keeps the name inside the literal, so O'Brien becomes 'O''Brien'. The
		// save path reuses this row instead of inserting another under the same name.
		String sql = new StringBuilder(" where po.type ='save' and po.processName = '").append(StringUtils.replace(name, "'", "''"))
			.append("'").toString();
		return (FlowDefinition) objectDao.getBySql(FlowDefinition.class.getSimpleName(), sql);
	}
	
}
