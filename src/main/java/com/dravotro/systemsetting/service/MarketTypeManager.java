package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 市场类别设定接口。
 * 
 */
public interface MarketTypeManager {

	/**
	 * 获取市场类别列表
	 * @return 市场类别列表
	 */
	public List<SystemParamTextNodeBean> getMarketType();

	/**
	 * 保存市场类别
	 * @param marketTypeList 市场类别列表
	 */
	public void saveMarketType(List<String> marketTypeList);

}
