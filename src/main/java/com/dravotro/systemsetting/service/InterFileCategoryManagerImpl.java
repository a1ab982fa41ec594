/*
 * Keeps the file category list in the system parameter XML. getInterFileCategory fetches the
 * parameter bean through systemParameterDao and returns its file category text nodes.
 * saveInterFileCategory passes new texts to the DAO under the node name "interFileCategory".
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件类别设定实现类。
 * 
 */
public class InterFileCategoryManagerImpl implements
		InterFileCategoryManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/**
	 * 
	 * 获取文件类别列表
	 */
	public List<SystemParamTextNodeBean> getInterFileCategory() {
		SystemParamTextNodeOperateBean interFileCategoryBean = systemParameterDao.getSystemParameterBeanFromXml().getInterFileCategoryBean();

		return interFileCategoryBean.getSystemParamTextList();
	}

	/**
	 * 保存文件类别列表
	 * 
	 */
	public void saveInterFileCategory(List<String> interFileCategoryList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// The texts go under the key "text"; a null list sends an empty map rather than a null
		// value.
		if (interFileCategoryList != null){
			map.put("text", interFileCategoryList);
		}
		
		systemParameterDao.updateXmlDataByNodeName("interFileCategory", map);
	}


}
