/*
 * Collects the text-node beans of one system parameter in the order they were added. The getter
 * returns the live list, which is never null.
 */
package com.dravotro.systemsetting.xml.bean;

import java.util.ArrayList;
import java.util.List;

public class SystemParamTextNodeOperateBean {
	private List<SystemParamTextNodeBean> systemParamTextList = new ArrayList<SystemParamTextNodeBean>();

	public void addSystemParamTextContent(SystemParamTextNodeBean po) {
		systemParamTextList.add(po);
	}

	public List<SystemParamTextNodeBean> getSystemParamTextList() {
		return systemParamTextList;
	}
}
