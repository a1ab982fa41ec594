/*
 * Reads and saves the space settings kept in the system parameter XML. getSpace returns the space
 * text nodes of the bean systemParameterDao supplies, and saveSpace passes new texts to the DAO
 * for the "space" node.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开间设定实现类。
 * 
 */
public class SpaceManagerImpl implements SpaceManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/**
	 * 从<code>systemParam.xml</code>中获取开间设定内容。
	 * 
	 * @return 开间设定内容的<code>SystemParamTextNodeBean</code>列表。
	 */
	public List<SystemParamTextNodeBean> getSpace() {
		// The parameter bean comes from the DAO on each call.
		SystemParamTextNodeOperateBean spaceBean = systemParameterDao.getSystemParameterBeanFromXml().getSpaceBean();

		return spaceBean.getSystemParamTextList();
	}

	/**
	 * 保存开间设定内容到<code>systemParam.xml</code>中。
	 * 
	 * @param spaceList 开间设定内容的集合。
	 */
	public void saveSpace(List<String> spaceList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// Texts go under the key "text"; a null list sends an empty map.
		if (spaceList != null){
			map.put("text", spaceList);
		}
		
		systemParameterDao.updateXmlDataByNodeName("space", map);
	}

}
