/*
 * Moves workflow definitions between the database and XML. Export loads a definition, its nodes
 * and its connections by flow id and copies them into bean objects. It then writes them as XML
 * with a Betwixt BeanWriter. Import reads one uploaded file into a WorkFlowBean, with DOCTYPE
 * declarations disallowed, and hands it to saveWorkFlowBean. That method copies the beans back
 * into model objects and either saves or deploys them through FlowDefinitionManager. Both setters
 * must be called before any public method, since the two managers are used without null checks.
 */
package com.dravotro.workflow.designer.service;

import com.dravotro.attachfile.service.AttachFileManager;
import com.dravotro.workflow.designer.bean.ConnectionBean;
import com.dravotro.workflow.designer.bean.FlowDefinitionBean;
import com.dravotro.workflow.designer.bean.MyTaskNodeBean;
import com.dravotro.workflow.designer.bean.WorkFlowBean;
import com.dravotro.workflow.designer.model.Connection;
import com.dravotro.workflow.designer.model.FlowDefinition;
import com.dravotro.workflow.designer.model.MySwimlane;
import com.dravotro.workflow.designer.model.MyTaskNode;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.betwixt.XMLIntrospector;
import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.lang.StringUtils;

public class InoutportFlowDefinitionManagerImpl implements
		InoutportFlowDefinitionManager {

	/**
	 * Source for every read by flow id and name, and the target of every save and deploy.
	 */
	private FlowDefinitionManager flowDefinitionManager;
	/**
	 * Used only on import, to pull the uploaded files out of the request.
	 */
	private AttachFileManager attachFileManager;

	public void setAttachFileManager(AttachFileManager attachFileManager) {
		this.attachFileManager = attachFileManager;
	}
	
	public void setFlowDefinitionManager(FlowDefinitionManager flowDefinitionManager) {
		this.flowDefinitionManager = flowDefinitionManager;
	}


	/**
	 * Returns the process name so the caller can use it as a download file name. The name is read
	 * before writing, so it is returned even when writing fails, because that exception is only
	 * printed.
	 */
	public String exportDefinitionToXml(OutputStream ops, long flowId) {
		WorkFlowBean workFlowBean = getWorkFlowBeanByFlowId(flowId);//获取流程封装对象
		String fileName = workFlowBean.getFlowDefinitionBean().getProcessName();
		try {
			// 将流程以xml写到输出流
			BeanWriter beanWriter = new BeanWriter(ops, "UTF-8");
			beanWriter.enablePrettyPrint();
			XMLIntrospector introspector = beanWriter.getXMLIntrospector();
			// Collection items are written directly under their parent without an extra wrapping
			// element. The reader in importFlowDefinitionFromXml uses the same setting so that an
			// exported file can be read back.
			introspector.getConfiguration().setWrapCollectionsInElement(false);
			beanWriter.writeXmlDeclaration("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			beanWriter.write(workFlowBean);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Builds the export tree from three lookups keyed by the same flow id. The definition lookup
	 * takes the id as a String, while the node and line lookups take the long.
	 */
	private WorkFlowBean getWorkFlowBeanByFlowId(long flowId) {
	
		WorkFlowBean workFlowBean = new WorkFlowBean();

		FlowDefinition dbFlowDefinition = flowDefinitionManager.getById(String.valueOf(flowId));
		List<MyTaskNode> nodeList = flowDefinitionManager.getNodeListByFlowId(flowId);
		List<Connection> lineList = flowDefinitionManager.getLineListByFlowId(flowId);
		
		workFlowBean.setFlowDefinitionBean(getFlowDefinitionBeanByFlowDefinition(dbFlowDefinition));
		workFlowBean.setMyTaskNodeBeanList(getMyTaskNodeBeanByNodeList(nodeList));//节点值
		workFlowBean.setConnectionBeanList(getConnectionBeanByLineList(lineList));//线值
		return workFlowBean;
	}

	/**
	 * Copies eight descriptive fields only; no id or version goes into the XML. On import,
	 * identity is resolved again by process name in getFlwDefinitionByBean.
	 */
	private FlowDefinitionBean getFlowDefinitionBeanByFlowDefinition(
			FlowDefinition dbFlowDefinition) {
		FlowDefinitionBean flowDefinitionBean = new FlowDefinitionBean();
		flowDefinitionBean.setProcessName(dbFlowDefinition.getProcessName());
		flowDefinitionBean.setReaders(dbFlowDefinition.getReaders());
		flowDefinitionBean.setReadersValue(dbFlowDefinition.getReadersValue());
		flowDefinitionBean.setEditors(dbFlowDefinition.getEditors());
		flowDefinitionBean.setEditorsValue(dbFlowDefinition.getEditorsValue());
		flowDefinitionBean.setOrgUnit(dbFlowDefinition.getOrgUnit());
		flowDefinitionBean.setOrgUnitValue(dbFlowDefinition.getOrgUnitValue());
		flowDefinitionBean.setUseForm(dbFlowDefinition.getUseForm());
		return flowDefinitionBean;
	}

	/**
	 * Field-by-field copy in list order; an empty node list yields an empty bean list.
	 */
	private List<MyTaskNodeBean> getMyTaskNodeBeanByNodeList(
			List<MyTaskNode> nodeList) {
		List<MyTaskNodeBean> myTaskNodeBeanList = new ArrayList<MyTaskNodeBean>();
		for (MyTaskNode node : nodeList) {
			MyTaskNodeBean myTaskNodeBean = new MyTaskNodeBean();
			myTaskNodeBean.setEditFields(node.getEditFields());
			myTaskNodeBean.setEditFieldsValue(node.getEditFieldsValue());
			myTaskNodeBean.setEditors(node.getEditors());
			myTaskNodeBean.setEditorsValue(node.getEditorsValue());
			myTaskNodeBean.setLaneName(node.getLaneName());
			myTaskNodeBean.setLaneValue(node.getLaneValue());
			myTaskNodeBean.setMyNodeName(node.getMyNodeName());
			myTaskNodeBean.setNodeType(node.getNodeType());
			myTaskNodeBean.setOpinions(node.getOpinions());
			myTaskNodeBean.setOpinionsValue(node.getOpinionsValue());
			myTaskNodeBean.setPosX(node.getPosX());
			myTaskNodeBean.setPosY(node.getPosY());
			myTaskNodeBean.setReaders(node.getReaders());
			myTaskNodeBean.setReadersValue(node.getReadersValue());
			myTaskNodeBean.setSubmitModel(node.getSubmitModel());
			myTaskNodeBean.setTodoTitle(node.getTodoTitle());
			myTaskNodeBeanList.add(myTaskNodeBean);
		}
		return myTaskNodeBeanList;
	}

	/**
	 * Label coordinates and weight become strings through String.valueOf, so a weight of 3 is
	 * written as "3". getConnectionListByBean parses them back with Integer.valueOf.
	 */
	private List<ConnectionBean> getConnectionBeanByLineList(
			List<Connection> lineList) {
		List<ConnectionBean> connectionBeanList = new ArrayList<ConnectionBean>();
		for (Connection line : lineList) {
			ConnectionBean connectionBean = new ConnectionBean();
			connectionBean.setFlowState(line.getFlowState());
			connectionBean.setJudge(line.getJudge());
			connectionBean.setJudgeValue(line.getJudgeValue());
			connectionBean.setLabel(line.getLabel());
			connectionBean.setLabelX(String.valueOf(line.getLabelX()));
			connectionBean.setLabelY(String.valueOf(line.getLabelY()));
			connectionBean.setSourceNodeName(line.getSourceNodeName());
			connectionBean.setSourcePort(line.getSourcePort());
			connectionBean.setTargetNodeName(line.getTargetNodeName());
			connectionBean.setTargetPort(line.getTargetPort());
			connectionBean.setWeight(String.valueOf(line.getWeight()));
			connectionBeanList.add(connectionBean);
		}
		return connectionBeanList;
	}

	/**
	 * Accepts exactly one uploaded stream. A null list, no files, or two files returns false
	 * before anything is parsed.
	 */
	public boolean importFlowDefinitionFromXml(HttpServletRequest request) {

		List<InputStream> inputStreamList = attachFileManager
				.getInputStreamFromAttachFile(request);

		if ((inputStreamList == null) || (inputStreamList.size() != 1)) {
			return false;
		}

		InputStream inputStream = inputStreamList.get(0);
		BeanReader beanReader = new BeanReader();
		beanReader.getXMLIntrospector().getConfiguration()
				.setWrapCollectionsInElement(false);

		try {
			// 上传的xml不允许DOCTYPE，防止外部实体注入
			beanReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Registering the root class lets the parser map the top-level element to a
			// WorkFlowBean.
			beanReader.registerBeanClass(WorkFlowBean.class);
			WorkFlowBean workFlowBean = (WorkFlowBean) beanReader
					.parse(inputStream);

			// Import always uses "save", so an imported definition is stored but never deployed
			// here.
			if (!saveWorkFlowBean(workFlowBean, "save"))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Any exception inside, such as a null part of the bean, a null type or an unparsable number,
	 * is swallowed and reported only as false. A type other than "save" or "deploy" does nothing,
	 * yet still returns true.
	 */
	public boolean saveWorkFlowBean(WorkFlowBean workFlowBean, String type) {
		try {
			FlowDefinitionBean flowDefinitionBean = workFlowBean.getFlowDefinitionBean();
			List<MyTaskNodeBean> myTaskNodeBeanList = workFlowBean.getMyTaskNodeBeanList();
			List<ConnectionBean> connectionBeanList = workFlowBean.getConnectionBeanList();
			
			FlowDefinition flowDefinition = getFlwDefinitionByBean(flowDefinitionBean);
			List<MyTaskNode> nodeList = getMyTaskNodeListByBean(myTaskNodeBeanList);
			List<Connection> lineList = getConnectionListByBean(connectionBeanList);
	
			if (type.equals("save")) {
				// "save" passes the same type string on to the manager.
				flowDefinitionManager.saveOrUpdateFromJs(flowDefinition,nodeList, lineList, type);
			} else if (type.equals("deploy")) {
				// Only deployment needs swimlanes; they are derived from the nodes' lane names
				// rather than read from the XML.
				List<MySwimlane> laneList = getMySwimlaneByNodeList(nodeList);
				flowDefinitionManager.deployDefinition(flowDefinition,nodeList, lineList, laneList);
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Reuses the id of an already saved definition with the same process name, so saving the same
	 * process again updates that record instead of adding a second one. When none exists the id
	 * stays null. The version is reset to 0 on every call.
	 */
	private FlowDefinition getFlwDefinitionByBean(
			FlowDefinitionBean flowDefinitionBean) {
		FlowDefinition flowDefinition = new FlowDefinition();
		String processName = flowDefinitionBean.getProcessName();
		FlowDefinition dbFlowDefinition = flowDefinitionManager.getSaveDefinitionByName(processName);
		if (dbFlowDefinition == null)
			flowDefinition.setId(null);
		else {
			flowDefinition.setId(dbFlowDefinition.getId());
		}
		flowDefinition.setProcessName(processName);
		flowDefinition.setEditors(flowDefinitionBean.getEditors());
		flowDefinition.setEditorsValue(flowDefinitionBean.getEditorsValue());
		flowDefinition.setOrgUnit(flowDefinitionBean.getOrgUnit());
		flowDefinition.setOrgUnitValue(flowDefinitionBean.getOrgUnitValue());
		flowDefinition.setReaders(flowDefinitionBean.getReaders());
		flowDefinition.setReadersValue(flowDefinitionBean.getReadersValue());
		flowDefinition.setUseForm(flowDefinitionBean.getUseForm());
		flowDefinition.setVersion(new Integer(0));
		return flowDefinition;
	}

	/**
	 * Reverse of getMyTaskNodeBeanByNodeList, copying the same sixteen fields back in list order.
	 */
	private List<MyTaskNode> getMyTaskNodeListByBean(
			List<MyTaskNodeBean> nodeBeanList) {
		List<MyTaskNode> nodeList = new ArrayList<MyTaskNode>();
		for (MyTaskNodeBean nodeBean : nodeBeanList) {
			MyTaskNode myTaskNode = new MyTaskNode();
			myTaskNode.setEditFields(nodeBean.getEditFields());
			myTaskNode.setEditFieldsValue(nodeBean.getEditFieldsValue());
			myTaskNode.setEditors(nodeBean.getEditors());
			myTaskNode.setEditorsValue(nodeBean.getEditorsValue());
			myTaskNode.setLaneName(nodeBean.getLaneName());
			myTaskNode.setLaneValue(nodeBean.getLaneValue());
			myTaskNode.setMyNodeName(nodeBean.getMyNodeName());
			myTaskNode.setNodeType(nodeBean.getNodeType());
			myTaskNode.setOpinions(nodeBean.getOpinions());
			myTaskNode.setOpinionsValue(nodeBean.getOpinionsValue());
			myTaskNode.setPosX(nodeBean.getPosX());
			myTaskNode.setPosY(nodeBean.getPosY());
			myTaskNode.setReaders(nodeBean.getReaders());
			myTaskNode.setReadersValue(nodeBean.getReadersValue());
			myTaskNode.setSubmitModel(nodeBean.getSubmitModel());
			myTaskNode.setTodoTitle(nodeBean.getTodoTitle());
			nodeList.add(myTaskNode);
		}
		return nodeList;
	}

	private List<Connection> getConnectionListByBean(
			List<ConnectionBean> connectionBeanList) {
		List<Connection> lineList = new ArrayList<Connection>();
		Connection connection;
		for (ConnectionBean lineBean : connectionBeanList) {
			connection = new Connection();
			connection.setFlowState(lineBean.getFlowState());
			connection.setJudge(lineBean.getJudge());
			connection.setJudgeValue(lineBean.getJudgeValue());
			connection.setLabel(lineBean.getLabel());
			// Integer.valueOf throws NumberFormatException for text such as "" or "abc".
			// saveWorkFlowBean catches it, so one bad connection makes the whole save return
			// false.
			connection.setLabelX(Integer.valueOf(lineBean.getLabelX()));
			connection.setLabelY(Integer.valueOf(lineBean.getLabelY()));
			connection.setSourceNodeName(lineBean.getSourceNodeName());
			connection.setSourcePort(lineBean.getSourcePort());
			connection.setTargetNodeName(lineBean.getTargetNodeName());
			connection.setTargetPort(lineBean.getTargetPort());
			connection.setWeight(Integer.valueOf(lineBean.getWeight()));
			lineList.add(connection);
		}
		return lineList;
	}

	/**
	 * Keeps one swimlane per distinct non-blank lane name, with the lane value taken from the
	 * first node seen. For nodes with lanes A/v1, A/v2 and B, the result is A/v1 and B. The result
	 * follows HashSet iteration order, not node order.
	 */
	private List<MySwimlane> getMySwimlaneByNodeList(List<MyTaskNode> nodeList) {
		List<MySwimlane> mySwimlaneList = new ArrayList<MySwimlane>();
		Set<MySwimlane> mySwimlaneSet = new HashSet<MySwimlane>();
		MySwimlane mySwimlane;
		for (MyTaskNode node : nodeList) {
			// Nodes with a null, empty or whitespace-only lane name are skipped, which also keeps
			// isSameSwimlane from calling equals on a null name.
			if ((StringUtils.isNotBlank(node.getLaneName()))
					&& (!isSameSwimlane(node, mySwimlaneSet))) {
				mySwimlane = new MySwimlane();
				mySwimlane.setLaneName(node.getLaneName());
				mySwimlane.setLaneValue(node.getLaneValue());
				mySwimlaneSet.add(mySwimlane);
			}
		}

		mySwimlaneList.addAll(mySwimlaneSet);

		return mySwimlaneList;
	}

	/**
	 * Compares lane names only, by a linear scan over the set, so two nodes with the same name but
	 * different values still count as the same lane. The set's own equality is not relied on.
	 */
	private boolean isSameSwimlane(MyTaskNode node,
			Set<MySwimlane> mySwimlaneSet) {
		Iterator iterator = mySwimlaneSet.iterator();
		while (iterator.hasNext()) {
			MySwimlane swimlane = (MySwimlane) iterator.next();
			if (node.getLaneName().equals(swimlane.getLaneName()))
				return true;
		}
		return false;
	}
}
