/*
 * Named group of receiver organizations. Entries accumulate in insertion order through
 * addReceiverOrganization, and the getter returns the live list, which starts empty, so readers
 * never get null.
 */
package com.dravotro.systemsetting.xml.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收机构分类（上级单位、平级单位、下级单位），即 receiverOrganizations.xml 中的一个 &lt;category&gt;。
 */
public class ReceiverOrganizationCategory {
	private String name;// 分类名称
	private List<ReceiverOrganization> receiverOrganizationList = new ArrayList<ReceiverOrganization>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ReceiverOrganization> getReceiverOrganizationList() {
		return receiverOrganizationList;
	}

	public void addReceiverOrganization(ReceiverOrganization receiverOrganization) {
		this.receiverOrganizationList.add(receiverOrganization);
	}
}
