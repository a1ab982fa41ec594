/*
 * Reads and writes the space-size list kept in the system-parameter XML through a
 * SystemParameterDao. Reading returns the text-node list from the parsed parameter bean. Saving
 * wraps the given strings under the key "text" and passes them to the DAO under the node name
 * "spaceSize".
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceSizeManagerImpl implements SpaceSizeManager {

	/**
	 * Set through the setter below; both methods call it, so it must be set before either method
	 * runs.
	 */
	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}


	public List<SystemParamTextNodeBean> getSpaceSize() {
		SystemParamTextNodeOperateBean SpaceSizeBean = systemParameterDao.getSystemParameterBeanFromXml()
				.getSpaceSizeBean();
		return SpaceSizeBean.getSystemParamTextList();
	}

	public void saveSpaceSize(List<String> spaceSizeList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// A null list leaves the map empty, and the DAO is still called for "spaceSize" with that
		// empty map.
		if (spaceSizeList != null) {
			map.put("text", spaceSizeList);
		}
		systemParameterDao.updateXmlDataByNodeName("spaceSize", map);
	}

}
