/*
 * Supplies the operation definition tree read from an XML source.
 */
package com.dravotro.security.dao;

import com.dravotro.security.bean.OperationDefineBean;

public interface OperationDefineDao {
	public OperationDefineBean getOperationDefineBeanFromXml();
}
