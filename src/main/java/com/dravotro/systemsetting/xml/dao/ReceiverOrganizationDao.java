/*
 * Contract for reading the receiving-organization tree from configuration and for saving the
 * higher, same-level and lower organization lists back to XML.
 */
package com.dravotro.systemsetting.xml.dao;

import com.dravotro.systemsetting.xml.bean.ReceiverOrganizations;

public interface ReceiverOrganizationDao {
	/**
	 * 从配置文件中获取领用部门目录树。
	 * @return
	 */
	public ReceiverOrganizations getReceiverOrganizations();
	/**
	 * 将视图中的数据保存在XML文件中
	 * @param higherLeverOrganization
	 * @param sameLeverOrganization
	 * @param lowerLeverOrganization
	 */
	public void saveOrganizations(String[] higherLeverOrganization,String[] sameLeverOrganization,String[] lowerLeverOrganization);
}
