/*
 * Holds a mutable list of LinkageBean objects that starts empty; addLinkageBean appends to
 * whichever list is currently set.
 */
package com.dravotro.linkage.xml.bean;

import java.util.ArrayList;
import java.util.List;

public class LinkageBeanList {
	
	/**
	 * Starts as an empty ArrayList so addLinkageBean works with no setter call; the setter
	 * replaces the list by reference, and after setting null, addLinkageBean throws
	 * NullPointerException.
	 */
	private List<LinkageBean> linkageBeanList = new ArrayList<LinkageBean>();

	public List<LinkageBean> getLinkageBeanList() {
		return linkageBeanList;
	}

	public void setLinkageBeanList(List<LinkageBean> linkageBeanList) {
		this.linkageBeanList = linkageBeanList;
	}
	
	public void addLinkageBean(LinkageBean linkageBean) {
		linkageBeanList.add(linkageBean);
	}	

}
