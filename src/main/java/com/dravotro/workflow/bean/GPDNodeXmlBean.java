/*
 * A holder that Digester fills from one diagram node element. Name and position are set through
 * setters, and each leaving transition is appended through addLeavingTranstionXmlBean.
 */
package com.dravotro.workflow.bean;

import java.util.ArrayList;

/**
 * 流程图(gpd.xml)中的一个 node 元素：节点名称、坐标以及从此节点出发的连线。
 */
public class GPDNodeXmlBean {
	private String name;
	private int x;
	private int y;
	/**
	 * 以此节点为起点的连线(GPDLeavingTransitionXmlBean)
	 */
	private ArrayList<GPDLeavingTransitionXmlBean> leavingTranstionXmlBeans = new ArrayList<GPDLeavingTransitionXmlBean>();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	/**
	 * Returns the live list, not a copy, so changes made through it alter this node. The order is
	 * the order in which transitions were added.
	 */
	public ArrayList<GPDLeavingTransitionXmlBean> getLeavingTranstionXmlBeans() {
		return leavingTranstionXmlBeans;
	}
	/**
	 * digester-rules_processDiagram.xml 用此方法加入节点下的每个 transition 元素
	 */
	public void addLeavingTranstionXmlBean(GPDLeavingTransitionXmlBean leavingTranstionXmlBean) {
		leavingTranstionXmlBeans.add(leavingTranstionXmlBean);
	}
}
