/*
 * Passes each portal layout request straight through to the injected PortalManager, with no checks
 * or changes of its own, so user lookup, ownership checks and persistence all happen in the
 * manager. setPortalManager must be called before any other method, or each delegating call fails
 * on the null field.
 */
package com.dravotro.portal.dwr;

import com.dravotro.portal.model.PortalColumn;
import com.dravotro.portal.service.PortalManager;

import java.util.List;

/**
 * 文件名: PortalDWRManager.java <br/>
 * 文件描述: PortalDWR <br/>
 */
public class PortalDWRManager {
    /**
     * Set once through setPortalManager, and read by every public method below.
     */
    private PortalManager portalManager;

    public void setPortalManager(PortalManager portalManager) {
        this.portalManager = portalManager;
    }

    // 获取自定义Portal
    public List<PortalColumn> getCurrentUserCustomizePortal() {
        return this.portalManager.getCurrentUserCustomizePortal();
    }

    // 获取默认Portal
    public List<PortalColumn> getDefaultPortal() {
        return this.portalManager.getDefaultPortal();
    }

    // 保存或者更新Portal
    public void saveOrUpdatePortal(List<PortalColumn> portalColumns) {
        this.portalManager.saveOrUpdatePortal(portalColumns);
    }

    // 保存或者更新移动的Portal
    public void moveSaveOrUpdatePortal(List<PortalColumn> portalColumns) {
        this.portalManager.moveSaveOrUpdatePortal(portalColumns);
    }

    // 删除Portlet
    public void deletePortlet(String id) {
        this.portalManager.deletePortlet(id);
    }

    // 恢复默认
    public void saveDefaultPortal() {
        this.portalManager.saveDefaultPortal();
    }
}
