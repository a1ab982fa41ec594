/*
 * Serializable wrapper around a set of process beans that starts empty and grows only through
 * addProcessBean, with duplicates decided by the beans' equals and hashCode.
 */
package com.dravotro.oa.initdata.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Processes implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Set<ProcessBean> processBeans = new HashSet<ProcessBean>();

	public Set<ProcessBean> getProcessBeans() {
		return processBeans;
	}

	public void addProcessBean(ProcessBean processBean) {
		this.processBeans.add(processBean);
	}

}
