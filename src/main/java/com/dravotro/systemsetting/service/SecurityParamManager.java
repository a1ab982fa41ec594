package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 密级设定接口。
 * 
 */
public interface SecurityParamManager {

	/** 保存密级内容 **/
	public void saveSecurityLevels(List<String> securityLevelList);
	
	/** 获取密级数据列表 **/
	public List<SystemParamTextNodeBean> getSecurityLevels();
	
}
