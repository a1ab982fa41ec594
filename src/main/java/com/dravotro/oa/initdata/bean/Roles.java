package com.dravotro.oa.initdata.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Holder for the role beans read from the init file.
 */
public class Roles implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * RoleBean keeps identity equality, so equal-looking roles are not merged; iteration order is
	 * not file order.
	 */
	private Set<RoleBean> roleBeans = new HashSet<RoleBean>();
	public Set<RoleBean> getRoleBeans() {
		return roleBeans;
	}
	public void addRoleBean(RoleBean roleBean) {
		this.roleBeans.add(roleBean);
	}
}
