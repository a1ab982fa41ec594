/*
 * Supplies DigesterXMLTools with the rules file digester-rules_portalPage.xml and the data file
 * systemset/portalPage.xml. getPortalPageXmlBeanFromXml casts the parsed root to
 * PortalPageXmlBean, so the rules must build that type.
 */
package com.dravotro.portal.xmldao;

import com.dravotro.portal.xmlbean.PortalPageXmlBean;
import com.dravotro.tools.xml.DigesterXMLTools;

/**
 * 文件名: PortalPageXmlDao.java <br/>
 * 文件描述: 读取默认首页布局页面 systemset/portalPage.xml <br/>
 */
public class PortalPageXmlDao extends DigesterXMLTools {

    @Override
    protected String getDigesteRulesXmlPath() {
        return "digester-rules_portalPage.xml";
    }

    @Override
    protected String getXMLFile() {
        return "systemset/portalPage.xml";
    }

    /**
     * 每次重新解析，调用者得到新的对象（保存用户页面时会改动它们）。
     */
    public PortalPageXmlBean getPortalPageXmlBeanFromXml() {
        return (PortalPageXmlBean) this.getXMLBean();
    }
}
