/*
 * Keeps the comAuthorizedWord texts in the system parameter XML via SystemParameterDao. The getter
 * loads the full parameter bean and returns the text list held by its authorized-word part. The
 * setter passes the node name comAuthorizedWord and the new texts to the DAO's update by node
 * name.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单位授权书用语--注入到XML
 */
public class ComAuthorizedWordManagerImpl implements ComAuthorizedWordManager {
	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	public List<SystemParamTextNodeBean> getComAuthorizedWordes() {
		SystemParamTextNodeOperateBean comAuthorizedWordBean = this.systemParameterDao.getSystemParameterBeanFromXml().getComAuthorizedWordBean();
		return comAuthorizedWordBean.getSystemParamTextList();
	}

	/**
	 * The list is stored under the key "text"; when it is null, an empty map goes to the DAO.
	 */
	public void saveComAuthorizedWord(List<String> comAuthorizedWordList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (comAuthorizedWordList != null) {
			map.put("text", comAuthorizedWordList);
		}
		this.systemParameterDao.updateXmlDataByNodeName("comAuthorizedWord", map);
	}
	
}
