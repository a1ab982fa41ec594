/*
 * The top of the bean tree that Digester builds from the diagram file. Name and size are set
 * through setters, and nodes are appended one by one through addGPDNodeXmlBean.
 */
package com.dravotro.workflow.bean;

import java.util.ArrayList;

/**
 * 流程图(gpd.xml)的根元素 root-container：流程图名称、宽度、高度以及其中的所有节点。
 */
public class GPDXmlBean {
	private String name;
	private int width;
	private int height;
	/**
	 * 流程图中的节点(GPDNodeXmlBean)，按gpd.xml中的顺序
	 */
	private ArrayList<GPDNodeXmlBean> gpdNodeXmlBeans = new ArrayList<GPDNodeXmlBean>();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * Returns the backing list itself, so callers see and can change the stored nodes in the order
	 * they were added.
	 */
	public ArrayList<GPDNodeXmlBean> getGPDNodeXmlBeans() {
		return gpdNodeXmlBeans;
	}
	/**
	 * digester-rules_processDiagram.xml 用此方法加入每个 node 元素
	 */
	public void addGPDNodeXmlBean(GPDNodeXmlBean gpdNodeXmlBean) {
		gpdNodeXmlBeans.add(gpdNodeXmlBean);
	}
}
