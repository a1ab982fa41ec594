/*
 * Serves as the root object for portal.xml parsing. addPortalColumn appends columns in call order
 * to an initially empty list, and getPortalColumns hands back that same mutable list rather than a
 * copy.
 */
package com.dravotro.portal.xmlbean;

import com.dravotro.portal.model.PortalColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件名: PortalXmlBean.java <br/>
 * 文件描述: 默认首页布局（portal.xml）：各列及其portlet <br/>
 */
public class PortalXmlBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<PortalColumn> portalColumns = new ArrayList<PortalColumn>();

    public List<PortalColumn> getPortalColumns() {
        return portalColumns;
    }

    public void addPortalColumn(PortalColumn portalColumn) {
        this.portalColumns.add(portalColumn);
    }
}
