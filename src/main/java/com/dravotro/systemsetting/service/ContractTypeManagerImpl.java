/*
 * Backs contract types with the contractType node of the system parameter XML through
 * SystemParameterDao. Reading loads the whole parameter bean and returns the contract type part's
 * text list. Writing gives the DAO the node name contractType and a map holding the new texts.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同类型--注入XML
 */
public class ContractTypeManagerImpl implements ContractTypeManager {
	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	public List<SystemParamTextNodeBean> getContractType() {
		SystemParamTextNodeOperateBean contractTypeBean = this.systemParameterDao.getSystemParameterBeanFromXml().getContractTypeBean();
		return contractTypeBean.getSystemParamTextList();
	}

	/**
	 * Texts are keyed by "text"; a null list sends an empty map instead.
	 */
	public void saveContractType(List<String> contractTypeList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (contractTypeList != null) {
			map.put("text", contractTypeList);
		}
		this.systemParameterDao.updateXmlDataByNodeName("contractType", map);
	}
	
}
