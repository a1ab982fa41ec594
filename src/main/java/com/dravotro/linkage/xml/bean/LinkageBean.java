/*
 * Plain bean for one linkage-menu type: an id used as its type key and a display name.
 */
package com.dravotro.linkage.xml.bean;

/**
 * 一种联动菜单：id 即联动菜单的 linkageType，name 为其标题（systemset/linkage.xml 中的一个 &lt;linkage&gt;）。
 */
public class LinkageBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
