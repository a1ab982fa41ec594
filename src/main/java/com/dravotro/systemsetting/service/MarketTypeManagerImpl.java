/*
 * Reads and saves market categories held in the system parameter XML. The getter returns the
 * market type text nodes from the bean systemParameterDao supplies, and the saver sends a
 * replacement list for the "marketType" node.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市场类别设定实现类。
 * 
 */
public class MarketTypeManagerImpl implements MarketTypeManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/**
	 * 获取市场类别列表
	 */
	public List<SystemParamTextNodeBean> getMarketType() {
		SystemParamTextNodeOperateBean marketType = systemParameterDao.getSystemParameterBeanFromXml().getMarketTypeBean();
		
		return marketType.getSystemParamTextList();
	}

	/**
	 * 保存市场类别列表
	 */
	public void saveMarketType(List<String> marketTypeList) {

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// Only a non-null list is put under "text", so a null list reaches the DAO as an empty
		// map.
		if (marketTypeList != null){
			map.put("text", marketTypeList);
		}
		
		systemParameterDao.updateXmlDataByNodeName("marketType", map);
	}

}
