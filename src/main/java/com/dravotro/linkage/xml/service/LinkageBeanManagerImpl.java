/*
 * Overrides two path hooks of DigesterXMLTools, one returning a digester rules resource and one a
 * data resource, and returns the inherited getXMLBean result cast to LinkageBeanList, cached for
 * later calls.
 */
package com.dravotro.linkage.xml.service;

import com.dravotro.linkage.xml.bean.LinkageBeanList;
import com.dravotro.tools.xml.DigesterXMLTools;

/**
 * 联动功能的业务接口实现类<br>
 * 
 */
public class LinkageBeanManagerImpl  extends DigesterXMLTools implements LinkageBeanManager{
	protected String getDigesteRulesXmlPath() {		
		return "digester-rules_linkage.xml";
	}
	protected String getXMLFile() {
		return "systemset/linkage.xml";
	}
	
	private static LinkageBeanList linkageBeanList;
	public LinkageBeanList getLinkageBeanList() {
		// The static field is shared by all instances, so getXMLBean runs once; if it returns
		// null, the next call tries again.
		if (linkageBeanList == null) {
			linkageBeanList = (LinkageBeanList) this.getXMLBean();
		}
		return linkageBeanList;
	}
}
