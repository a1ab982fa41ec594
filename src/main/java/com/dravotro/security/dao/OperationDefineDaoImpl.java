/*
 * Parses systemset/operationDefine.xml into an OperationDefineBean with the digester rules in
 * digester-rules_operationDefine.xml, both paths given to DigesterXMLTools through the overridden
 * hooks.
 */
package com.dravotro.security.dao;

import com.dravotro.security.bean.OperationDefineBean;
import com.dravotro.tools.xml.DigesterXMLTools;

public class OperationDefineDaoImpl extends DigesterXMLTools implements
		OperationDefineDao {

	/**
	 * Static, so the first parse is shared by every instance and the file is not read again
	 * afterwards.
	 */
	private static OperationDefineBean operationDefineBean = null;

	@Override
	protected String getDigesteRulesXmlPath() {
		return "digester-rules_operationDefine.xml";
	}

	@Override
	protected String getXMLFile() {
		return "systemset/operationDefine.xml";
	}

	public OperationDefineBean getOperationDefineBeanFromXml() {
		if(operationDefineBean==null)
			operationDefineBean = (OperationDefineBean) this.getXMLBean();
		return operationDefineBean;
	}

}
