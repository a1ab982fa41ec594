package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;

import java.util.List;

/**
 * 原材料产地设定接口。
 * 
 */
public interface MaterialProductManager {

	/** 获取原材料产地列表 **/
	public List<SystemParamTextNodeBean> getMaterialProduct();

	/** 保存原材料产地 **/
	public void saveMaterialProduct(List<String> materialProductList);

}
