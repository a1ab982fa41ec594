/*
 * Acts as the root object that the portalPage.xml Digester rules build. addPortalPage appends each
 * page in call order to a list that starts empty. getPortalPages returns that same list, not a
 * copy.
 */
package com.dravotro.portal.xmlbean;

import com.dravotro.portal.model.PortalPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件名: PortalPageXmlBean.java <br/>
 * 文件描述: 默认首页布局页面（portalPage.xml）：各页面及其元素 <br/>
 */
public class PortalPageXmlBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<PortalPage> portalPages = new ArrayList<PortalPage>();

    public List<PortalPage> getPortalPages() {
        return portalPages;
    }

    public void addPortalPage(PortalPage portalPage) {
        this.portalPages.add(portalPage);
    }
}
