/*
 * Carries one resource entry from the init file as three plain strings: a name, a resource string
 * and a resource type. Each is stored exactly as set, with no validation or defaults.
 */
package com.dravotro.oa.initdata.bean;

import java.io.Serializable;

/**
 * A resource of the init file.
 */
public class ResourceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String resString;
	private String resType;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getResString() {
		return resString;
	}
	public void setResString(String resString) {
		this.resString = resString;
	}
	public String getResType() {
		return resType;
	}
	public void setResType(String resType) {
		this.resType = resType;
	}
}
