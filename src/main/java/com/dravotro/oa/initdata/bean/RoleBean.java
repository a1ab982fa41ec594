package com.dravotro.oa.initdata.bean;

import java.io.Serializable;

/**
 * A role of the init file: resources are resource names and operations operation ids, each
 * comma-separated, or "allOperations".
 */
public class RoleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String des;
	/**
	 * Comma-separated names that must match ResourceBean names, or "allOperations".
	 */
	private String resources;
	/**
	 * Comma-separated operation ids, or "allOperations"; stored unsplit.
	 */
	private String operations;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getResources() {
		return resources;
	}
	public void setResources(String resources) {
		this.resources = resources;
	}
	public String getOperations() {
		return operations;
	}
	public void setOperations(String operations) {
		this.operations = operations;
	}
}
