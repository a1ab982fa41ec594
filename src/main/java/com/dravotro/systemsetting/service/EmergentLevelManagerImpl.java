/*
 * Backs emergency levels with the emergentLevel node of the system parameter XML through
 * SystemParameterDao. Reading loads the whole parameter bean and returns the emergency level
 * part's text list. Saving gives the DAO the node name emergentLevel and a map of the new texts.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应急等级
 */
public class EmergentLevelManagerImpl implements EmergentLevelManager {
	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	public List<SystemParamTextNodeBean> getEmergentLeveles() {
		SystemParamTextNodeOperateBean emergentLevelBean = this.systemParameterDao.getSystemParameterBeanFromXml().getEmergentLevelBean();
		return emergentLevelBean.getSystemParamTextList();
	}

	/**
	 * Levels go under the key "text"; a null list sends an empty map instead.
	 */
	public void saveEmergentLeveles(List<String> emergentLeveleList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (emergentLeveleList != null) {
			map.put("text", emergentLeveleList);
		}
		this.systemParameterDao.updateXmlDataByNodeName("emergentLevel", map);
	}
	
}
