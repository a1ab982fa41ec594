/*
 * Reads and saves project categories held in the system parameter XML. getProjectType returns the
 * project type text nodes of the bean systemParameterDao supplies, and saveProjectType sends a
 * replacement list for the "projectType" node.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectTypeManagerImpl implements ProjectTypeManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/** 获取项目类别数据列表 **/
	public List<SystemParamTextNodeBean> getProjectType() {
		SystemParamTextNodeOperateBean projectTypeBean = systemParameterDao.getSystemParameterBeanFromXml().getProjectTypeBean();
		
		return projectTypeBean.getSystemParamTextList();
	}

	/** 保存项目类别内容 **/
	public void saveProjectType(List<String> projectTypeList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// Only a non-null list is mapped to "text"; null yields an empty map for the DAO.
		if (projectTypeList != null){
			map.put("text", projectTypeList);
		}
		
		systemParameterDao.updateXmlDataByNodeName("projectType", map);
	}

}
