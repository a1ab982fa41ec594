/*
 * Reads and replaces the list of contract type texts kept as system parameters.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

public interface ContractTypeManager {
	List<SystemParamTextNodeBean> getContractType();
	
	void saveContractType(List<String> contractTypes);
}
