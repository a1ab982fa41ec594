package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 经营行业设定接口。
 * 
 */
public interface IndustryManager {

	/**
	 * 从<code>systemParam.xml</code>中获取经营行业设定内容。
	 * @return 所有经营行业设定内容的<code>SystemParamTextNodeBean</code>列表。
	 */
	public List<SystemParamTextNodeBean> getIndustry();
	
	/**
	 * 保存经营行业设定内容到<code>systemParam.xml</code>中。
	 * @param industryList 需保存的经营行业设定内容列表。
	 */
	public void saveIndustry(List<String> industryList);
	
}
