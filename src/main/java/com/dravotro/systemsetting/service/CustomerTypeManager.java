/*
 * Saves and reads the list of customer type texts kept as system parameters.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

public interface CustomerTypeManager {
	void saveCustomerType(List<String> customerTypes);
	
	List<SystemParamTextNodeBean> getCustomerTypes();
}
