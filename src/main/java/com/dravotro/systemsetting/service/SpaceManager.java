package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 开间设定接口。
 * 
 */
public interface SpaceManager {

	/**
	 * 从<code>systemParam.xml</code>中获取开间设定内容。
	 * @return 开间设定内容的<code>SystemParamTextNodeBean</code>列表。
	 */
	public List<SystemParamTextNodeBean> getSpace();
	
	/**
	 * 保存开间设定内容到<code>systemParam.xml</code>中。
	 * @param spaceList 开间设定内容的集合。
	 */
	public void saveSpace(List<String> spaceList);
	
}
