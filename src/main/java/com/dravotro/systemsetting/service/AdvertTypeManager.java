/*
 * Reads and replaces the list of advert text entries kept as system parameters.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 单据广告文字
 */
public interface AdvertTypeManager {
	List<SystemParamTextNodeBean> getAdvertType();
	
	void saveAdvertType(List<String> advertTypeList);
}
