/*
 * Reads and saves the unit list in the system parameter XML. getNumberUnit returns the unit text
 * nodes from the bean systemParameterDao supplies, and saveNumberUnit passes new texts to the DAO
 * for the "numberUnit" node.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单位设定实现类。
 * 
 */
public class NumberUnitManagerImpl implements NumberUnitManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/** 获取单位列表 **/
	public List<SystemParamTextNodeBean> getNumberUnit() {
		SystemParamTextNodeOperateBean numberUnitBean = systemParameterDao.getSystemParameterBeanFromXml().getNumberUnitBean();
		
		return numberUnitBean.getSystemParamTextList();
	}

	/** 保存单位 **/
	public void saveNumberUnit(List<String> numberUnitList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// Texts travel under the key "text"; a null list sends an empty map instead.
		if (numberUnitList != null){
			map.put("text", numberUnitList);
		}
		
		systemParameterDao.updateXmlDataByNodeName("numberUnit", map);
	}

}
