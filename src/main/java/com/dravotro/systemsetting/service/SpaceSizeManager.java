package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 尺寸设定接口。
 * 
 */
public interface SpaceSizeManager {
	
	/** 获取尺寸列表 **/
	public List<SystemParamTextNodeBean> getSpaceSize();
	
	/** 保存尺寸 **/
	public void saveSpaceSize(List<String> spaceSizeList);
	
}
