/*
 * Saves and reads the list of company authorization wording entries kept as system parameters.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 单位授权书用语
 */
public interface ComAuthorizedWordManager {
	void saveComAuthorizedWord(List<String> comAuthorizedWordes);
	
	List<SystemParamTextNodeBean> getComAuthorizedWordes();
}
