/*
 * Describes one node of a process diagram for display: its name, type and run-state codes, its box
 * geometry, the transitions that leave it, its run-log lines and its current actors. The static
 * constants define the code values, the default box sizes and the log separator. Nothing in the
 * class checks that nodeType or nodeState holds one of those codes.
 */
package com.dravotro.workflow.bean;

import java.util.ArrayList;

public class WorkFlowNodeBean {
	/**
	 * 流程图节点的宽度
	 */
	public static final int PROCESS_DIAGRAM_NODE_WIDTH = 155;
	/**
	 * 流程图节点的高度
	 */
	public static final int PROCESS_DIAGRAM_NODE_HEIGHT = 65;

	/**
	 * 流程图起始节点或结束节点的宽度
	 */
	public static final int PROCESS_DIAGRAM_START_AND_END_WIDTH = 65;
	/**
	 * 流程图起始节点或结束节点的高度
	 */
	public static final int PROCESS_DIAGRAM_START_AND_END_HEIGHT = 65;
	
	/**
	 * Run-state codes 0 to 2 are kept in nodeState. Ints default to 0, so a new bean reads as not
	 * run.
	 */
	public static final int PROCESS_NODE_STATE_NOTRUN = 0;
	
	public static final int PROCESS_NODE_STATE_RUNNING = 1;
	
	public static final int PROCESS_NODE_STATE_RUNED = 2;

	/**
	 * Node-type codes 0 to 8 are kept in nodeType. A new bean has type 0, the start code, until
	 * setNodeType is called.
	 */
	public static final int PROCESS_NODE_TYPE_START = 0;
	public static final int PROCESS_NODE_TYPE_TASK = 1;
	public static final int PROCESS_NODE_TYPE_NODE = 2;
	public static final int PROCESS_NODE_TYPE_FORK = 3;
	public static final int PROCESS_NODE_TYPE_JOIN = 4;
	public static final int PROCESS_NODE_TYPE_DECISION = 5;
	public static final int PROCESS_NODE_TYPE_PROCESS = 6;
	public static final int PROCESS_NODE_TYPE_SUPER = 7;
	public static final int PROCESS_NODE_TYPE_END = 8;

	/**
	 * 流程节点运行日志描述之间的分隔符
	 */
	public static final String PROCESS_NODE_RUN_LOG_SEPARATOR = ";";
	
	private String nodeName;
	
	private int nodeType;
	
	private int nodeState;
	/**
	 * 节点图的宽度
	 */
	private int gpdNodeWidth;
	/**
	 * 节点图的高度
	 */
	private int gpdNodeHeight;
	
	/**
	 * 节点图的X坐标点
	 */
	private int gpdNodeX;
	/**
	 * 节点图的Y坐标点
	 */
	private int gpdNodeY;
	
	/**
	 * 以此节点为起点的任务转移
	 */
	private ArrayList gpdLeavingTransitionXmlBeans;
	
	/**
	 * 节点运行日志
	 */
	private String[] nodeRunLogs;
	/**
	 * 当前节点的任务执行人员
	 */
	private String[] currentNodeActors;
	/**
	 * A raw ArrayList that stays null until its setter is called. Its elements are not
	 * type-checked, so readers must cast each one themselves.
	 */
	public ArrayList getGpdLeavingTransitionXmlBeans() {
		return gpdLeavingTransitionXmlBeans;
	}
	public void setGpdLeavingTransitionXmlBeans(
			ArrayList gpdLeavingTransitionXmlBeans) {
		this.gpdLeavingTransitionXmlBeans = gpdLeavingTransitionXmlBeans;
	}
	/**
	 * Width, height and position are plain ints with no link to the size constants. A new bean has
	 * zero size at the origin until the setters run.
	 */
	public int getGpdNodeHeight() {
		return gpdNodeHeight;
	}
	public void setGpdNodeHeight(int gpdNodeHeight) {
		this.gpdNodeHeight = gpdNodeHeight;
	}
	public int getGpdNodeWidth() {
		return gpdNodeWidth;
	}
	public void setGpdNodeWidth(int gpdNodeWidth) {
		this.gpdNodeWidth = gpdNodeWidth;
	}
	public int getGpdNodeX() {
		return gpdNodeX;
	}
	public void setGpdNodeX(int gpdNodeX) {
		this.gpdNodeX = gpdNodeX;
	}
	public int getGpdNodeY() {
		return gpdNodeY;
	}
	public void setGpdNodeY(int gpdNodeY) {
		this.gpdNodeY = gpdNodeY;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	/**
	 * PROCESS_NODE_RUN_LOG_SEPARATOR is not applied here. The array is stored and returned as
	 * given, and it is null if never set.
	 */
	public String[] getNodeRunLogs() {
		return nodeRunLogs;
	}
	public void setNodeRunLogs(String[] nodeRunLogs) {
		this.nodeRunLogs = nodeRunLogs;
	}
	public int getNodeState() {
		return nodeState;
	}
	public void setNodeState(int nodeState) {
		this.nodeState = nodeState;
	}
	public int getNodeType() {
		return nodeType;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	/**
	 * Returns the stored array itself, or null if it was never set.
	 */
	public String[] getCurrentNodeActors() {
		return currentNodeActors;
	}
	public void setCurrentNodeActors(String[] currentNodeActors) {
		this.currentNodeActors = currentNodeActors;
	}
}
