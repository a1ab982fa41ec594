/*
 * Points DigesterXMLTools at digester-rules_portal.xml and systemset/portal.xml.
 * getPortalXmlBeanFromXml casts whatever root the rules produce to PortalXmlBean, so the rules
 * must create that class.
 */
package com.dravotro.portal.xmldao;

import com.dravotro.portal.xmlbean.PortalXmlBean;
import com.dravotro.tools.xml.DigesterXMLTools;

/**
 * 文件名: PortalXmlDao.java <br/>
 * 文件描述: 读取默认首页布局 systemset/portal.xml <br/>
 */
public class PortalXmlDao extends DigesterXMLTools {

    @Override
    protected String getDigesteRulesXmlPath() {
        return "digester-rules_portal.xml";
    }

    @Override
    protected String getXMLFile() {
        return "systemset/portal.xml";
    }

    /**
     * 每次重新解析，调用者得到新的对象（保存用户布局时会改动它们）。
     */
    public PortalXmlBean getPortalXmlBeanFromXml() {
        return (PortalXmlBean) this.getXMLBean();
    }
}
