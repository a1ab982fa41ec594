package com.dravotro.systemsetting.service;

/**
 * 接收机构设定接口。
 * 
 */
public interface ReceiverOrganizationManager {

	/** 保存接收机构 **/
	public void saveOrganizations(String[] higherLeverOrganizationArr, String[] sameLeverOrganizationArr, String[] lowerLeverOrganizationArr);
	
	/** 获取所有接收机构分类 **/
	public String[] getReceiverOrganizationCategory();
	
	/** 根据机构分类名获取相应的所有接收机构名 **/
	public String[] getReceiverOrganizationByCategoryName(String categoryName);
	
}
