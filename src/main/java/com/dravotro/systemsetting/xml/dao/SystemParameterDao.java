/*
 * Contract for reading the cached system parameters and replacing the contents of one named
 * parameter node.
 */
package com.dravotro.systemsetting.xml.dao;

import com.dravotro.systemsetting.xml.bean.SystemParameterBean;

import java.util.List;
import java.util.Map;

public interface SystemParameterDao {
	public SystemParameterBean getSystemParameterBeanFromXml();
	public void updateXmlDataByNodeName(String nodeName,Map<String, List<String>> nodeCotentMap);
}
