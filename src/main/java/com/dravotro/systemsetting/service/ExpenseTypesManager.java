/*
 * Reads and replaces the list of expense type texts kept as system parameters.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 费用类型
 */
public interface ExpenseTypesManager {
	List<SystemParamTextNodeBean> getExpenseTypes();
	
	void saveExpenseTypes(List<String> expenseTypes);
}
