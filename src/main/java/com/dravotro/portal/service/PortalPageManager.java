package com.dravotro.portal.service;

import com.dravotro.portal.model.PortalPage;

import java.util.List;

/**
 * 
 * 文件名: PortalPageManager.java <br/>
 * 文件描述: 首页布局页面服务接口 <br/>
 */
public interface PortalPageManager {

    // 获取默认的页面Protal
    public List<PortalPage> getDefaultPortalPage();

    // 获取自定义的页面Protal
    public List<PortalPage> getCurrentUserCustomizePortalPage();

    // 保存或修改自定义的页面portal
    public void saveOrUpdatePortalPages(List<PortalPage> portalPages);

    // 保存默认的页面portal
    public void saveDefaultPortalPage();

    // 根据Id获取portalPage
    public PortalPage getPortalPageById(String id);

    // 根据pageId获取
    public PortalPage getCurrentUserCustomizePortalPageByPageId(String pageId);

    // 保存或更新portalPage
    public void saveOrUpdate(PortalPage portalPage);

    // 删除portalItem
    public void deletePortlalItem(String id);

}
