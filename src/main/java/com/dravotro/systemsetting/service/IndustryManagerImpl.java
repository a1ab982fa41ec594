/*
 * Reads and writes the industry list kept in the system parameter XML through systemParameterDao.
 * getIndustry takes the parameter bean and returns its industry text nodes, while saveIndustry
 * hands a new list of texts to the DAO for the "industry" node.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经营行业设定实现类。
 * 
 */
public class IndustryManagerImpl implements IndustryManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/**
	 * 从<code>systemParam.xml</code>中获取经营行业设定内容。
	 * @return 所有经营行业设定内容的<code>SystemParamTextNodeBean</code>列表。
	 */
	public List<SystemParamTextNodeBean> getIndustry() {
		SystemParamTextNodeOperateBean industryBean = systemParameterDao.getSystemParameterBeanFromXml().getIndustryBean();

		return industryBean.getSystemParamTextList();
	}

	/**
	 * 保存经营行业设定内容到<code>systemParam.xml</code>中。
	 * @param industryList 需保存的经营行业设定内容列表。
	 */
	public void saveIndustry(List<String> industryList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// A null list leaves the map empty instead of mapping "text" to null; the DAO decides what
		// that writes.
		if (industryList != null){
			map.put("text", industryList);
		}
		
		systemParameterDao.updateXmlDataByNodeName("industry", map);
	}

}
