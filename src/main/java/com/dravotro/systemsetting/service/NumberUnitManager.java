package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 单位设定接口。
 * 
 */
public interface NumberUnitManager {

	/** 获取单位列表 **/
	public List<SystemParamTextNodeBean> getNumberUnit();

	/** 保存单位 **/
	public void saveNumberUnit(List<String> numberUnitList);

}
