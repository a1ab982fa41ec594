/*
 * Backs customer types with the customerType node of the system parameter XML via
 * SystemParameterDao. The getter parses the full parameter bean and returns the customer type
 * part's text list. The save passes the node name customerType and the new texts to
 * updateXmlDataByNodeName.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户类型--注入到XML
 */
public class CustomerTypeManagerImpl implements CustomerTypeManager {
	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	public List<SystemParamTextNodeBean> getCustomerTypes() {
		SystemParamTextNodeOperateBean customerTypeBean = this.systemParameterDao.getSystemParameterBeanFromXml().getCustomerTypeBean();
		return customerTypeBean.getSystemParamTextList();
	}

	/**
	 * The texts travel under the key "text"; with a null list, the map sent is empty.
	 */
	public void saveCustomerType(List<String> customerTypeList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (customerTypeList != null) {
			map.put("text", customerTypeList);
		}
		this.systemParameterDao.updateXmlDataByNodeName("customerType", map);
	}
	
}
