/*
 * Reads and rewrites the advertType entries of the system parameter XML through
 * SystemParameterDao. Reading parses the whole XML bean and returns the text list of its advert
 * type part. Saving hands the node name advertType and a map of the new texts to the DAO.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告文字--注入XML
 */
public class AdvertTypeManagerImpl implements AdvertTypeManager {
	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	public List<SystemParamTextNodeBean> getAdvertType() {
		SystemParamTextNodeOperateBean advertTypeBean = this.systemParameterDao.getSystemParameterBeanFromXml().getAdvertTypeBean();
		return advertTypeBean.getSystemParamTextList();
	}

	/**
	 * New texts go under the key "text"; a null list sends an empty map instead.
	 */
	public void saveAdvertType(List<String> advertTypeList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (advertTypeList != null) {
			map.put("text", advertTypeList);
		}
		this.systemParameterDao.updateXmlDataByNodeName("advertType", map);
	}
	
}
