/*
 * Serializable wrapper around a set of public-information beans. The set starts empty and is
 * filled only through addPublicInformationBean, and the HashSet drops any bean equal to one
 * already held.
 */
package com.dravotro.oa.initdata.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PublicInformations implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Set<PublicInformationBean> publicInformationBeans = new HashSet<PublicInformationBean>();

	public Set<PublicInformationBean> getPublicInformationBeans() {
		return publicInformationBeans;
	}

	public void addPublicInformationBean(PublicInformationBean publicInformationBean) {
		this.publicInformationBeans.add(publicInformationBean);
	}
	
	

}
