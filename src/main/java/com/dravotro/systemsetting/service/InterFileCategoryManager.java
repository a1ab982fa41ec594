/*
 * Declares saving file categories as a list of strings and reading them back as
 * SystemParamTextNodeBean entries.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

public interface InterFileCategoryManager {
	
	/**
	 * 保存文件类别
	 * @param interFileCategoryList 文件类别列表
	 */
	public void saveInterFileCategory(List<String> interFileCategoryList);
	
	/**
	 * 获取文件类别
	 * @return 文件类别列表
	 */
	public List<SystemParamTextNodeBean> getInterFileCategory();
	
}
