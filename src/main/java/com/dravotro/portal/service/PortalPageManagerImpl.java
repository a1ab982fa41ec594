/*
 * Manages each signed-in user's multi-page home layout of PortalPage entities, and falls back to
 * pages read from XML through PortalPageXmlDao when the user has none stored. The reads and the
 * reset resolve the session user through AcegiHelper, while saveOrUpdate fills in the current user
 * only when a page has no userId. saveDefaultPortalPage deletes the user's pages and then saves
 * the XML default pages themselves, relying on saveOrUpdate to set the user. Pages are saved as
 * submitted, without renumbering or id resets.
 */
package com.dravotro.portal.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.portal.model.PortalItem;
import com.dravotro.portal.model.PortalPage;
import com.dravotro.portal.xmlbean.PortalPageXmlBean;
import com.dravotro.portal.xmldao.PortalPageXmlDao;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 文件名: PortalPageManagerImpl.java <br/>
 * 文件描述: 首页布局页面服务实现类 <br/>
 */
public class PortalPageManagerImpl implements PortalPageManager {

    private PortalPageXmlDao portalPageXmlDao;
    private AcegiHelper acegiHelper;
    private ObjectDao objectDao;

    public void setPortalPageXmlDao(PortalPageXmlDao portalPageXmlDao) {
        this.portalPageXmlDao = portalPageXmlDao;
    }

    public void setObjectDao(ObjectDao objectDao) {
        this.objectDao = objectDao;
    }

    public void setAcegiHelper(AcegiHelper acegiHelper) {
        this.acegiHelper = acegiHelper;
    }

    @Override
    public void deletePortlalItem(String id) {
        // The isNumeric check keeps Long.valueOf from throwing on ids such as "x1"; blank ids are
        // ignored.
        if (StringUtils.isNotBlank(id) && StringUtils.isNumeric(id)) {
            PortalItem portalItem = (PortalItem) this.objectDao.getByProperty(PortalItem.class.getSimpleName(), "id", Long.valueOf(id));
            if (portalItem != null) {
                PortalPage portalPage = portalItem.getPortalPage();
                portalItem.setPortalPage(null);
                // Both sides are detached before the delete, so the page's item list stops
                // referencing the removed row.
                portalPage.getPortalItems().remove(portalItem);
                this.objectDao.delete(portalItem);
            }
        }
    }

    @Override
    public void saveOrUpdate(PortalPage portalPage) {
        String userId = portalPage.getUserId();
        // A page that already has a userId keeps it; only a blank one gets the session user, which
        // is null when no one is signed in.
        if (StringUtils.isBlank(userId)) {
            portalPage.setUserId(this.getCurrentUserName());
        }
        this.objectDao.saveOrUpdate(portalPage);

    }

    @Override
    public void saveOrUpdatePortalPages(List<PortalPage> portalPages) {
        if (portalPages != null) {
            // Null entries are skipped, and list order is not written into pageIndex.
            for (int i = 0; i < portalPages.size(); i++) {
                PortalPage portalPage = portalPages.get(i);
                if (portalPage != null) {
                    this.saveOrUpdate(portalPage);
                }
            }

        }
    }

    @Override
    public List<PortalPage> getCurrentUserCustomizePortalPage() {
        List<PortalPage> portalPages = new ArrayList<PortalPage>();
        // 获取当前登录人
        String currentUserName = this.getCurrentUserName();
        // A caller who is not signed in gets an empty list, not the default pages.
        if (StringUtils.isBlank(currentUserName)) {
            return portalPages;
        } else {
            // 根据用户登录名获取自定义Protal
            portalPages = this.getPortalPagesUserByName(currentUserName);
            if (portalPages == null || portalPages.size() == 0) {
                portalPages = this.getDefaultPortalPage();
            }
            return portalPages;
        }
    }

    @Override
    public List<PortalPage> getDefaultPortalPage() {
        PortalPageXmlBean portalPageXmlBean = this.portalPageXmlDao.getPortalPageXmlBeanFromXml();
        return portalPageXmlBean.getPortalPages();
    }

    @Override
    public void saveDefaultPortalPage() {
        // 获取当前登录人
        String currentUserName = this.getCurrentUserName();
        if (StringUtils.isBlank(currentUserName)) {
            return;
        }
        List<PortalPage> portalPages = getPortalPagesUserByName(currentUserName);
        if (portalPages != null) {
            for (PortalPage portalPage : portalPages) {
                this.objectDao.delete(portalPage);
            }
        }
        // After the user's stored pages are deleted, the XML default pages are saved directly
        // rather than copied; each one gets the current user only if its userId is blank.
        this.saveOrUpdatePortalPages(this.getDefaultPortalPage());
    }

    private List<PortalPage> getPortalPagesUserByName(String userName) {
        // 转义单引号，防止查询语句被篡改
        String sql = new StringBuilder(" where po.userId = '").append(StringUtils.replace(userName, "'", "''"))
                .append("' order by po.pageIndex asc").toString();
        // Pages come back sorted by pageIndex ascending, while PortalPage.compareTo sorts them
        // descending.
        List<PortalPage> portalPages = this.objectDao.findBySql(PortalPage.class.getName(), sql);
        return portalPages;
    }

    private String getCurrentUserName() {
        LoginUserData user = this.acegiHelper.getSessionUser();
        if (user != null && !StringUtils.isBlank(user.getUserName())) {
            return user.getUserName();
        }
        return null;
    }

    @Override
    public PortalPage getPortalPageById(String id) {
        PortalPage portalPage = null;
        if (StringUtils.isNotBlank(id)) {
            // A blank id returns null, while a non-numeric id such as "abc" makes Long.valueOf
            // throw NumberFormatException.
            portalPage = (PortalPage) this.objectDao.getByProperty(PortalPage.class.getSimpleName(), "id", Long.valueOf(id));
        }
        return portalPage;
    }

    @Override
    public PortalPage getCurrentUserCustomizePortalPageByPageId(String pageId) {
        PortalPage portalPage = null;
        // 获取当前登录人
        String currentUserName = this.getCurrentUserName();
        if (StringUtils.isBlank(currentUserName)) {
            return portalPage;
        }
        if (StringUtils.isNotBlank(pageId)) {
            // 转义单引号，防止查询语句被篡改
            String sql = new StringBuilder(" where po.pageId='").append(StringUtils.replace(pageId, "'", "''"))
                    .append("' and po.userId = '").append(StringUtils.replace(currentUserName, "'", "''"))
                    .append("'").toString();
            // The query matches on both pageId and the session user, with single quotes doubled in
            // each value; the result is null when no one is signed in or pageId is blank.
            portalPage = (PortalPage) this.objectDao.getBySql(PortalPage.class.getSimpleName(), sql);
        }
        return portalPage;
    }
}
