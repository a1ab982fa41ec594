/*
 * Holds a module name with the OperationBean entries listed under it; the list starts empty,
 * addOperationBeanList appends one entry, and setOperationBeanList replaces the whole list.
 */
package com.dravotro.security.bean;

import java.util.ArrayList;
import java.util.List;

public class ModelNameBean {
	private String modleName;
	private List<OperationBean> operationBeanList = new ArrayList<OperationBean>();
	public String getModleName() {
		return modleName;
	}
	public void setModleName(String modleName) {
		this.modleName = modleName;
	}
	public void addOperationBeanList(OperationBean po) {
		this.operationBeanList.add(po);
	}
	public List<OperationBean> getOperationBeanList() {
		return operationBeanList;
	}
	public void setOperationBeanList(List<OperationBean> operationBeanList) {
		this.operationBeanList = operationBeanList;
	}
}
