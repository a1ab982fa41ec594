/*
 * Root of the operation definition tree: an initially empty list of SystemNameBean entries that
 * addSystemNameBeanList appends to.
 */
package com.dravotro.security.bean;

import java.util.ArrayList;
import java.util.List;

public class OperationDefineBean {

	private List<SystemNameBean> systemNameBeanList = new ArrayList<SystemNameBean>();

	public List<SystemNameBean> getSystemNameBeanList() {
		return systemNameBeanList;
	}

	public void addSystemNameBeanList(SystemNameBean po) {
		this.systemNameBeanList.add(po);
	}
}
