package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 项目类别接口。
 * 
 */
public interface ProjectTypeManager {

	/** 保存项目类别内容 **/
	public void saveProjectType(List<String> projectTypeList);
	
	/** 获取项目类别数据列表 **/
	public List<SystemParamTextNodeBean> getProjectType();
	
}
