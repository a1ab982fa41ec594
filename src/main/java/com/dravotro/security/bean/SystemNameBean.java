/*
 * Groups ModelNameBean entries under one system name. The list starts empty and grows only through
 * addModelNameBeanList, and the getter returns the live list, so callers that edit it change this
 * bean.
 */
package com.dravotro.security.bean;

import java.util.ArrayList;
import java.util.List;

public class SystemNameBean {
	private String systemName;
	private List<ModelNameBean> modelNameBeanList = new ArrayList<ModelNameBean>();
	public String getSystemName() {
		return systemName;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	public void addModelNameBeanList(ModelNameBean po) {
		this.modelNameBeanList.add(po);
	}
	public List<ModelNameBean> getModelNameBeanList() {
		return modelNameBeanList;
	}
}
