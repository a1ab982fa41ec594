/*
 * Saves and reads the list of emergency level texts kept as system parameters.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 应急等级
 */
public interface EmergentLevelManager {
	void saveEmergentLeveles(List<String> emergentLeveles);

	List<SystemParamTextNodeBean> getEmergentLeveles();
}
