/*
 * Serializable wrapper around the resource beans that the initializer reads to create resource
 * records; the set starts empty and grows through addResourceBean.
 */
package com.dravotro.oa.initdata.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Resources implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Set<ResourceBean> resourceBeans = new HashSet<ResourceBean>();

	public Set<ResourceBean> getResourceBeans() {
		return resourceBeans;
	}

	public void addResourceBean(ResourceBean resourceBean) {
		this.resourceBeans.add(resourceBean);
	}
	

}
