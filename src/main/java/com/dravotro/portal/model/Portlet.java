/*
 * Persistent entity for one portlet placed in a layout column. It stores the portlet's content
 * identifier and type, title, collapse flag, "more" link URL, position in the column, a copy of
 * the column's colId, and a many-to-one link to its PortalColumn through the portalColumn_id
 * foreign key. itemsAmount starts at 10, and the getter puts 10 back when the stored value is
 * null.
 */
package com.dravotro.portal.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 文件名: Portlet.java <br/>
 * 文件描述: portlet的对应实体类 <br/>
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class Portlet implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Generated key; the service code treats null or 0 as a portlet that has not been saved yet.
     */
    private Long id;
    // portlet的id
    private String portletId;
    // portlet的类型
    private String portletItemsType;
    // portlet的标题
    private String title;
    // 是否收缩
    private boolean collapsed = false;
    // 【更多】链接URL
    private String moreUrl;
    // portlet在column排序位置
    private int position = 0;
    // column的Id
    private String colId;
    // 对应的column
    private PortalColumn portalColumn;
    // 显示元素数目
    private Integer itemsAmount = 10;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(length = 50)
    public String getPortletId() {
        return portletId;
    }

    public void setPortletId(String portletId) {
        this.portletId = portletId;
    }

    @Column(length = 50)
    public String getPortletItemsType() {
        return portletItemsType;
    }

    public void setPortletItemsType(String portletItemsType) {
        this.portletItemsType = portletItemsType;
    }

    @Column(length = 50)
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Column(length = 300)
    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    /**
     * Zero-based order inside the column, assigned by the service from the portlet's index in the
     * submitted list.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The service copies this value from the linked column on every save, so it mirrors
     * portalColumn's colId.
     */
    @Column(length = 50)
    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    /**
     * This side holds the foreign key, and the service clears it before each delete so that the
     * column's collection and the row agree.
     */
    @ManyToOne
    @JoinColumn(name = "portalColumn_id")
    public PortalColumn getPortalColumn() {
        return portalColumn;
    }

    public void setPortalColumn(PortalColumn portalColumn) {
        this.portalColumn = portalColumn;
    }

    public boolean getCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public Integer getItemsAmount() {
        // A row stored with a null count reads back as 10, and the field is overwritten, so this
        // getter never returns null.
        if (itemsAmount == null) {
            itemsAmount = 10;
        }
        return itemsAmount;
    }

    public void setItemsAmount(Integer itemsAmount) {
        this.itemsAmount = itemsAmount;
    }
}
