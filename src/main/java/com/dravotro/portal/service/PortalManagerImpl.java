/*
 * Manages each signed-in user's home layout of columns and portlets, and falls back to a default
 * layout read from XML through PortalXmlDao when the user has no stored columns. Every write first
 * resolves the session user through AcegiHelper and returns silently when no one is signed in.
 * Writes renumber columns and portlets from their list order and turn an id of 0 into null so the
 * row is inserted. A stored row is reused only when its column belongs to the current user;
 * otherwise the submission is saved as a new row. saveDefaultPortal deletes the user's columns and
 * rebuilds them from copies of the defaults through saveOrUpdatePortal.
 */
package com.dravotro.portal.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.portal.model.PortalColumn;
import com.dravotro.portal.model.Portlet;
import com.dravotro.portal.xmlbean.PortalXmlBean;
import com.dravotro.portal.xmldao.PortalXmlDao;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 文件名: PortalManagerImpl.java <br/>
 * 文件描述: 首页布局服务实现类 <br/>
 */
public class PortalManagerImpl implements PortalManager {

    /**
     * All three collaborators are injected through setters and must be set before any public
     * method runs.
     */
    private PortalXmlDao portalXmlDao;
    private AcegiHelper acegiHelper;
    private ObjectDao objectDao;

    public void setPortalXmlDao(PortalXmlDao portalXmlDao) {
        this.portalXmlDao = portalXmlDao;
    }

    public void setObjectDao(ObjectDao objectDao) {
        this.objectDao = objectDao;
    }

    public void setAcegiHelper(AcegiHelper acegiHelper) {
        this.acegiHelper = acegiHelper;
    }

    @Override
    public void deletePortlet(String id) {
        // Blank or non-numeric ids such as "12a" or "-3" are ignored, which keeps Long.valueOf
        // from throwing.
        if (StringUtils.isNotBlank(id) && StringUtils.isNumeric(id)) {
            Portlet portlet = (Portlet) this.objectDao.getByProperty(Portlet.class.getSimpleName(), "id", Long.valueOf(id));
            // A portlet is deleted only when its column belongs to the session user; a portlet
            // with no column, or one owned by another user, is left untouched.
            if (portlet != null && isOwnedByCurrentUser(portlet.getPortalColumn())) {
                PortalColumn portalColumn = portlet.getPortalColumn();
                // Both sides of the link are detached before the delete, so the loaded column no
                // longer lists the removed portlet.
                portlet.setPortalColumn(null);
                portalColumn.getPortlets().remove(portlet);
                this.objectDao.delete(portlet);
            }
        }
    }

    @Override
    public void moveSaveOrUpdatePortal(List<PortalColumn> portalColumns) {
        String currentUserName = this.getCurrentUserName();
        if (StringUtils.isBlank(currentUserName)) {
            return;
        }
        // Unlike saveOrUpdatePortal, this method does not delete the column's existing portlets
        // first, so portlets missing from temPortlets stay where they are and only the submitted
        // ones are repositioned.
        set0idToNull(portalColumns);
        if (portalColumns != null) {
            // Positions come from list order: the column at index 2 is stored with position 2, and
            // its first temPortlet with position 0.
            for (int i = 0; i < portalColumns.size(); i++) {
                PortalColumn portalColumn = portalColumns.get(i);
                this.saveOrUpdatePortalColumn(portalColumn, currentUserName, i);
                List<Portlet> temPortlets = portalColumn.getTemPortlets();
                if (temPortlets != null) {
                    int j = 0;
                    for (Portlet portlet : temPortlets) {
                        this.saveOrUpdatePortlet(portlet, j++, portalColumn, true);
                    }
                }
            }
        }
    }

    /**
     * Sets an id of 0 to null on each column and on each portlet in its portlets set, so that
     * saveOrUpdate inserts these rows instead of looking up row 0; saveOrUpdatePortlet handles 0
     * ids in temPortlets itself.
     */
    private void set0idToNull(List<PortalColumn> portalColumns) {
        if (portalColumns != null) {
            for (PortalColumn p : portalColumns) {
                if (p.getId() != null && p.getId().longValue() == 0l) {
                    p.setId(null);
                }
                Set<Portlet> portlets = p.getPortlets();
                if (portlets != null) {
                    for (Portlet pt : portlets) {
                        if (pt.getId() != null && pt.getId().longValue() == 0l) {
                            pt.setId(null);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void saveOrUpdatePortal(List<PortalColumn> portalColumns) {
        // 获取当前登录人
        String currentUserName = this.getCurrentUserName();
        if (StringUtils.isBlank(currentUserName)) {
            return;
        }
        set0idToNull(portalColumns);
        if (portalColumns != null) {
            for (int i = 0; i < portalColumns.size(); i++) {
                PortalColumn portalColumn = portalColumns.get(i);
                this.saveOrUpdatePortalColumn(portalColumn, currentUserName, i);
                // Every portlet in the submitted column's portlets set is deleted before its
                // temPortlets are saved, so temPortlets become the column's content.
                clearPortlet(portalColumn);
                List<Portlet> temPortlets = portalColumn.getTemPortlets();
                if (temPortlets != null) {
                    int j = 0;
                    for (Portlet portlet : temPortlets) {
                        this.saveOrUpdatePortlet(portlet, j++, portalColumn, true);
                    }
                }
            }

        }

    }

    private void clearPortlet(PortalColumn portalColumn) {
        Set<Portlet> portlets = portalColumn.getPortlets();
        if (portlets != null) {
            // Removing through the iterator lets the set shrink during the loop without a
            // ConcurrentModificationException, and the back-link is cleared before each delete.
            for (Iterator<Portlet> itr = portlets.iterator(); itr.hasNext();) {
                Portlet portlet = itr.next();
                portlet.setPortalColumn(null);
                itr.remove();
                this.objectDao.delete(portlet);
            }
        }
    }

    @Override
    public List<PortalColumn> getCurrentUserCustomizePortal() {
        List<PortalColumn> portalColumns = new ArrayList<PortalColumn>();
        // 获取当前登录人
        String currentUserName = this.getCurrentUserName();
        // A caller who is not signed in gets an empty list, not the default layout.
        if (StringUtils.isBlank(currentUserName)) {
            return portalColumns;
        } else {
            // 根据用户登录名获取自定义Protal
            portalColumns = this.getPortalColumnsUserByName(currentUserName);
            // A signed-in user with no stored columns is shown the XML default, which is not saved
            // here; it becomes stored only through saveDefaultPortal or a later save.
            if (portalColumns == null || portalColumns.size() == 0) {
                portalColumns = this.getDefaultPortal();
            }
            return portalColumns;
        }

    }

    @Override
    public List<PortalColumn> getDefaultPortal() {
        PortalXmlBean portalXmlBean = this.portalXmlDao.getPortalXmlBeanFromXml();
        return portalXmlBean.getPortalColumns();
    }

    @Override
    public void saveDefaultPortal() {
        // 获取当前登录人
        String currentUserName = this.getCurrentUserName();
        if (StringUtils.isBlank(currentUserName)) {
            return;
        }
        // All of the user's stored columns are deleted before the defaults are copied in.
        List<PortalColumn> portalColumns = getPortalColumnsUserByName(currentUserName);
        if (portalColumns != null) {
            for (PortalColumn portalColumn : portalColumns) {
                this.objectDao.delete(portalColumn);
            }
        }
        List<PortalColumn> defaultPortalColumns = getDefaultPortal();
        List<PortalColumn> clonePortalColumns = new ArrayList<PortalColumn>();
        try {

            if (defaultPortalColumns != null) {
                for (PortalColumn portalColumn : defaultPortalColumns) {
                    // The defaults are copied into new objects that have no id, so saving them
                    // inserts new rows for this user without changing the objects the XML DAO
                    // returned; saveOrUpdatePortalColumn then replaces the copied userId with the
                    // current user.
                    PortalColumn clonePortalColumn = clonePortalColumn(portalColumn);
                    // temPortlets is cleared and then filled with copies of the default column's
                    // portlets, because saveOrUpdatePortal saves only temPortlets.
                    clonePortalColumn.getTemPortlets().clear();
                    Set<Portlet> portlets = portalColumn.getPortlets();
                    if (portlets != null) {
                        for (Portlet portlet : portlets) {
                            Portlet colnePortlet = clonePortlet(portlet);
                            colnePortlet.setPortalColumn(clonePortalColumn);
                            clonePortalColumn.getTemPortlets().add(colnePortlet);
                        }
                    }
                    clonePortalColumns.add(clonePortalColumn);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call runs even if copying stopped on an exception, and it saves whichever columns
        // were copied before that point; positions copied from the defaults are overwritten by
        // their list index.
        this.saveOrUpdatePortal(clonePortalColumns);
    }

    private List<PortalColumn> getPortalColumnsUserByName(String userName) {
        // 转义单引号，防止查询语句被篡改
        String sql = new StringBuilder(" where po.userId = '").append(StringUtils.replace(userName, "'", "''"))
                .append("' order by po.position asc").toString();
        // The single quote in a user name such as a'b is doubled to a''b inside the literal, and
        // the results come back ordered by column position, ascending.
        List<PortalColumn> portalColumns = this.objectDao.findBySql(PortalColumn.class.getName(), sql);
        return portalColumns;
    }

    /**
     * Returns null, never a blank string, when there is no session user or the name is blank.
     */
    private String getCurrentUserName() {
        LoginUserData user = this.acegiHelper.getSessionUser();
        if (user != null && !StringUtils.isBlank(user.getUserName())) {
            return user.getUserName();
        }
        return null;
    }

    /**
     * A column counts as owned only when its userId equals the session user name exactly; a null
     * column, or no one signed in, gives false.
     */
    private boolean isOwnedByCurrentUser(PortalColumn portalColumn) {
        String currentUserName = this.getCurrentUserName();
        return portalColumn != null && currentUserName != null && currentUserName.equals(portalColumn.getUserId());
    }

    /**
     * A column with a null or 0 id is inserted. A stored column that the current user owns has
     * only its userId and position updated, and the other submitted fields are ignored in that
     * branch. A column owned by someone else has its id cleared and is inserted as a new row.
     * Example: id 7 owned by another user becomes a new row for the current user, while an id 7
     * that is not found is passed to saveOrUpdate unchanged.
     */
    private void saveOrUpdatePortalColumn(PortalColumn portalColumn, String currentUserName, int position) {
        if (portalColumn.getId() == null || portalColumn.getId().longValue() == 0l) {
            portalColumn.setUserId(currentUserName);
            portalColumn.setPosition(position);
            this.objectDao.saveOrUpdate(portalColumn);
        } else {
            PortalColumn oldportalColumn = (PortalColumn) this.objectDao.getByProperty(PortalColumn.class.getSimpleName(), "id",
                    portalColumn.getId());
            if (oldportalColumn != null && !isOwnedByCurrentUser(oldportalColumn)) {
                portalColumn.setId(null);
                oldportalColumn = null;
            }
            if (oldportalColumn != null) {
                oldportalColumn.setUserId(currentUserName);
                oldportalColumn.setPosition(position);
                this.objectDao.saveOrUpdate(oldportalColumn);
            } else {
                portalColumn.setUserId(currentUserName);
                portalColumn.setPosition(position);
                this.objectDao.saveOrUpdate(portalColumn);
            }
        }

    }

    /**
     * Makes the same three-way choice as for columns, and always places the portlet at position in
     * portalColumn and copies that column's colId. For a stored portlet the user owns, only
     * position, column, colId, collapsed and itemsAmount come from the submission; title, type and
     * links stay as stored. Both callers pass isResetId as true, so a 0 id becomes null and the
     * row is inserted.
     */
    private void saveOrUpdatePortlet(Portlet portlet, int position, PortalColumn portalColumn, boolean isResetId) {
        if (portlet.getId() == null || portlet.getId().longValue() == 0l) {
            if (isResetId) {
                portlet.setId(null);
            }
            portlet.setPosition(position);
            portlet.setPortalColumn(portalColumn);
            portlet.setColId(portalColumn.getColId());
            this.objectDao.saveOrUpdate(portlet);
        } else {
            Portlet oldportlet = (Portlet) this.objectDao.getByProperty(Portlet.class.getSimpleName(), "id", portlet.getId());
            if (oldportlet != null && !isOwnedByCurrentUser(oldportlet.getPortalColumn())) {
                // A portlet owned by another user is not modified; the submission is stored as a
                // new row instead.
                portlet.setId(null);
                oldportlet = null;
            }
            if (oldportlet != null) {
                oldportlet.setPosition(position);
                oldportlet.setPortalColumn(portalColumn);
                oldportlet.setColId(portalColumn.getColId());
                oldportlet.setCollapsed(portlet.getCollapsed());
                oldportlet.setItemsAmount(portlet.getItemsAmount());
                this.objectDao.saveOrUpdate(oldportlet);
            } else {
                if (isResetId) {
                    portlet.setId(null);
                }
                portlet.setPosition(position);
                portlet.setPortalColumn(portalColumn);
                portlet.setColId(portalColumn.getColId());
                this.objectDao.saveOrUpdate(portlet);
            }
        }

    }

    /**
     * Copies the layout fields but not the id or portlets, so the copy is unsaved and does not
     * take over the source's portlets.
     */
    private PortalColumn clonePortalColumn(PortalColumn portalColumn) {
        PortalColumn clonePortalColumn = new PortalColumn();
        clonePortalColumn.setColId(portalColumn.getColId());
        clonePortalColumn.setColWidth(portalColumn.getColWidth());
        clonePortalColumn.setPosition(portalColumn.getPosition());
        clonePortalColumn.setSytles(portalColumn.getSytles());
        clonePortalColumn.setUserId(portalColumn.getUserId());
        return clonePortalColumn;
    }

    /**
     * Copies the display fields but not the id, the column link or itemsAmount.
     */
    private Portlet clonePortlet(Portlet portlet) {
        Portlet clonePortlet = new Portlet();
        clonePortlet.setColId(portlet.getColId());
        clonePortlet.setCollapsed(portlet.getCollapsed());
        clonePortlet.setMoreUrl(portlet.getMoreUrl());

        clonePortlet.setPortletId(portlet.getPortletId());
        clonePortlet.setPortletItemsType(portlet.getPortletItemsType());
        clonePortlet.setPosition(portlet.getPosition());
        clonePortlet.setTitle(portlet.getTitle());

        return clonePortlet;
    }

}
