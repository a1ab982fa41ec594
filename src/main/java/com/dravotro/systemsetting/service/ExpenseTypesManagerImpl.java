/*
 * Backs expense types with the expenseTypes node of the system parameter XML via
 * SystemParameterDao. The getter loads the full parameter bean and returns its expense type part's
 * text list. The save hands the node name expenseTypes and the new texts to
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
 * 费用类型--注入到XML中
 */
public class ExpenseTypesManagerImpl implements ExpenseTypesManager {
	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	public List<SystemParamTextNodeBean> getExpenseTypes() {
		SystemParamTextNodeOperateBean expenseTypesBean = this.systemParameterDao.getSystemParameterBeanFromXml().getExpenseTypesBean();
		return expenseTypesBean.getSystemParamTextList();
	}

	/**
	 * The texts are stored under the key "text"; a null list sends an empty map instead.
	 */
	public void saveExpenseTypes(List<String> expenseTypesList) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (expenseTypesList != null) {
			map.put("text", expenseTypesList);
		}
		this.systemParameterDao.updateXmlDataByNodeName("expenseTypes", map);
	}
	
}
