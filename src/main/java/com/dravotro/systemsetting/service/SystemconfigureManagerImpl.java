/*
 * Loads and saves the SystemconfigureBean through a SystemParameterDao. Loading returns the bean
 * taken from the parsed parameter XML. Saving first turns each readable bean property into a map
 * entry holding a one-item string list, then passes the map to the DAO under the node name
 * "systemConfigure".
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemconfigureBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class SystemconfigureManagerImpl implements SystemconfigureManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	public SystemconfigureBean getSystemconfigure() {
		SystemconfigureBean systemconfigureBean = systemParameterDao.getSystemParameterBeanFromXml()
				.getSystemconfigureBean();
		return systemconfigureBean;
	}

	public void saveSystemconfigure(SystemconfigureBean systemconfigureBean) {
		Map<String, List<String>> map = systemconfigureBean2Map(systemconfigureBean);
		systemParameterDao.updateXmlDataByNodeName("systemConfigure", map);
	}

	/**
	 * Uses bean introspection, so a getter added to SystemconfigureBean is saved with no change
	 * here. Each value becomes a one-item list holding its toString(), or null when the property
	 * is null.
	 */
	private Map<String, List<String>> systemconfigureBean2Map(SystemconfigureBean systemconfigureBean) {
		Map<String, List<String>> systemconfigureMap = new HashMap<String, List<String>>();
		String name;
		Object valueObj;
		String value;
		PropertyDescriptor[] origDescriptors = PropertyUtils.getPropertyDescriptors(systemconfigureBean);
		try {
			for (int i = 0; i < origDescriptors.length; i++) {
				name = origDescriptors[i].getName();
				valueObj = PropertyUtils.getSimpleProperty(systemconfigureBean, name);
				value = null;
				if (valueObj != null) {
					value = valueObj.toString();
				}
				List<String> list = new ArrayList<String>();
				list.add(value);
				// The "class" property comes from getClass() and is skipped so that it is not
				// saved as a setting.
				if (!name.equals("class")) {
					systemconfigureMap.put(name, list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemconfigureMap;
	}

}
