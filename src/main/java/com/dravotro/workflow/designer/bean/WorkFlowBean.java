/*
 * Groups one FlowDefinitionBean with the task nodes and connections that make up a flow.
 */
package com.dravotro.workflow.designer.bean;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowBean {
	
	private FlowDefinitionBean flowDefinitionBean;
	/**
	 * Both lists start empty, so the add methods work without calling a setter first. A setter
	 * replaces the list, and later add calls go into the list that was passed in. If null is set,
	 * add throws a NullPointerException. Getters return the live list, so callers' changes show up
	 * in the bean.
	 */
	private List<MyTaskNodeBean> myTaskNodeBeanList = new ArrayList<MyTaskNodeBean>();
	private List<ConnectionBean> connectionBeanList = new ArrayList<ConnectionBean>();
	
	public FlowDefinitionBean getFlowDefinitionBean() {
		return flowDefinitionBean;
	}
	public void setFlowDefinitionBean(FlowDefinitionBean flowDefinitionBean) {
		this.flowDefinitionBean = flowDefinitionBean;
	}
	public void addMyTaskNodeBeanList(MyTaskNodeBean po) {
		this.myTaskNodeBeanList.add(po);
	}
	public List<MyTaskNodeBean> getMyTaskNodeBeanList() {
		return myTaskNodeBeanList;
	}
	public void setMyTaskNodeBeanList(List<MyTaskNodeBean> myTaskNodeBeanList) {
		this.myTaskNodeBeanList = myTaskNodeBeanList;
	}
	public void addConnectionBeanList(ConnectionBean po) {
		this.connectionBeanList.add(po);
	}
	public List<ConnectionBean> getConnectionBeanList() {
		return connectionBeanList;
	}
	public void setConnectionBeanList(List<ConnectionBean> connectionBeanList) {
		this.connectionBeanList = connectionBeanList;
	}
	
}
