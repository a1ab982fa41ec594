/*
 * Reads and saves the material origin list in the system parameter XML. getMaterialProduct returns
 * the material product text nodes of the bean that systemParameterDao supplies.
 * saveMaterialProduct sends new texts for the "materialProduct" node.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeOperateBean;
import com.dravotro.systemsetting.xml.dao.SystemParameterDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原材料产地设定实现类。
 * 
 */
public class MaterialProductManagerImpl implements MaterialProductManager {

	private SystemParameterDao systemParameterDao;

	public void setSystemParameterDao(SystemParameterDao systemParameterDao) {
		this.systemParameterDao = systemParameterDao;
	}

	/**
	 * The parameter bean is fetched from the DAO again on every call.
	 */
	public List<SystemParamTextNodeBean> getMaterialProduct() {
		SystemParamTextNodeOperateBean materialProductBean = systemParameterDao.getSystemParameterBeanFromXml().getMaterialProductBean();
		
		return materialProductBean.getSystemParamTextList();
	}

	public void saveMaterialProduct(List<String> materialProductList) {

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// A null list leaves the "text" key out, so the DAO receives an empty map.
		if (materialProductList != null){
			map.put("text", materialProductList);
		}

		systemParameterDao.updateXmlDataByNodeName("materialProduct", map);
	}

}
