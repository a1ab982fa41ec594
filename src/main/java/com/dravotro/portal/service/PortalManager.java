package com.dravotro.portal.service;

import com.dravotro.portal.model.PortalColumn;

import java.util.List;

/**
 * 文件名: PortalManager.java <br/>
 * 文件描述: portal处理服务接口 <br/>
 */
public interface PortalManager {
    // 获取默认的Protal
    public List<PortalColumn> getDefaultPortal();

    // 获取自定义的Protal
    public List<PortalColumn> getCurrentUserCustomizePortal();

    // 保存或修改自定义的portal
    public void saveOrUpdatePortal(List<PortalColumn> portalColumns);

    // 保存默认的portal
    public void saveDefaultPortal();

    // 保存或修改移动列表的portal
    public void moveSaveOrUpdatePortal(List<PortalColumn> portalColumns);
    
    // 删除Portlet
    public void deletePortlet(String id);

}
