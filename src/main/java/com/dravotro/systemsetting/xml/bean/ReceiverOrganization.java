package com.dravotro.systemsetting.xml.bean;

/**
 * 接收机构，即 receiverOrganizations.xml 中的一个 &lt;receiverOrganization name="…"/&gt;。
 */
public class ReceiverOrganization {
	private String name;// 机构名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
