/*
 * Reads and saves security levels kept in the system parameter XML through systemParameterDao.
 * getSecurityLevels returns the security level text nodes of the parameter bean.
 * saveSecurityLevels sends a new list of texts to the DAO for the "securityLevel" node.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 密级设定实现类。
 * 
 */
public class SecurityParamManagerImpl implements SecurityParamManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/**
	 * 从<code>systemParam.xml</code>中获取密级设定内容。
	 * 
	 * @return 密级设定内容的<code>SystemParamTextNodeBean</code>列表。
	 */
	public List<SystemParamTextNodeBean> getSecurityLevels() {
		// The bean is fetched from the DAO on every call.
		SystemParamTextNodeOperateBean securityLevelBean = systemParameterDao.getSystemParameterBeanFromXml().getSecurityLevelBean();

		return securityLevelBean.getSystemParamTextList();
	}

	/**
	 * 保存密级设定内容到<code>systemParam.xml</code>中。
	 * 
	 * @param securityLevelList 需保存的密级设定内容集合。
	 */
	public void saveSecurityLevels(List<String> securityLevelList) {
	
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// The list is stored under the key "text"; a null list leaves the map empty instead of
		// holding a null value.
		if (securityLevelList != null){
			map.put("text", securityLevelList);
		}

		systemParameterDao.updateXmlDataByNodeName("securityLevel", map);
	}

}
