/*
 * Contract for getting the complete linkage bean list as one object.
 */
package com.dravotro.linkage.xml.service;

import com.dravotro.linkage.xml.bean.LinkageBeanList;

/**
 * 联动功能的业务接口
 * 
 */
public interface LinkageBeanManager {	
	public LinkageBeanList getLinkageBeanList();
}
