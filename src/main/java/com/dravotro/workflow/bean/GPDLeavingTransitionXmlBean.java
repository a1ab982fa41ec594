/*
 * Describes one outgoing transition of a diagram node: its name, target node name, an int state,
 * one label bean and an ordered list of bend points. Bend points build up through repeated add
 * calls. The label is replaced on each add call, so that method acts as a setter.
 */
package com.dravotro.workflow.bean;

import java.util.ArrayList;

public class GPDLeavingTransitionXmlBean {
	private String name; 
	private String toNodeName;
	private int transitionState;
	private GPDTransitionLableXmlBean gpdTransitionLableXmlBean;
	/**
	 * Created eagerly, so the bend-point getter never returns null. The getter hands out this live
	 * list, and callers can change it directly.
	 */
	private ArrayList<GPDTransitionBendPointXmlBean> gpdTransitionBendPointXmlBeans = new ArrayList<GPDTransitionBendPointXmlBean>();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public GPDTransitionLableXmlBean getTransitionLableXmlBean() {
		return gpdTransitionLableXmlBean;
	}
	/**
	 * Despite the add prefix, each call overwrites the previous label, so only the last one is
	 * kept.
	 */
	public void addGPDTransitionLableXmlBean (GPDTransitionLableXmlBean gpdTransitionLableXmlBean) {
		this.gpdTransitionLableXmlBean = gpdTransitionLableXmlBean;
	}
	public ArrayList<GPDTransitionBendPointXmlBean> getGPDTransitionBendPointXmlBeans() {
		return gpdTransitionBendPointXmlBeans;
	}
	/**
	 * Appends in call order, and stores duplicates and nulls just as they are given.
	 */
	public void addGPDTransitionBendPointXmlBean (GPDTransitionBendPointXmlBean gpdTransitionBendPointXmlBean) {
		gpdTransitionBendPointXmlBeans.add(gpdTransitionBendPointXmlBean);
	}

	public String getToNodeName() {
		return toNodeName;
	}
	public void setToNodeName(String toNodeName) {
		this.toNodeName = toNodeName;
	}

	public int getTransitionState() {
		return transitionState;
	}
	public void setTransitionState(int transitionState) {
		this.transitionState = transitionState;
	}
}
