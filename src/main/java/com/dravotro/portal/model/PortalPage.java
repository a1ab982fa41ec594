/*
 * Persistent entity for one page of a user's home layout, holding its owner, style class, page
 * identifier, sort index and a lazily loaded list of PortalItem children that cascade ALL saves
 * and removes together with the page. The item side owns the relationship through its portalPage
 * field, so addPortalItem sets both sides when attaching an item. compareTo orders pages by
 * descending pageIndex.
 */
package com.dravotro.portal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 
 * 文件名: PortalPage.java<br/>
 * 文件描述: 首页布局页面对象类 <br/>
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class PortalPage implements Serializable, Comparable<PortalPage> {
    private static final long serialVersionUID = 1L;
    private Long id;
    // 用户id
    private String userId;
    // 元素样式类
    private String itemStyleClass;
    // 自定义元素id
    private String pageId;
    // 页排序编号
    private int pageIndex = 1;
    // 列编号排序字符串
    private String itemsColIdSortIndex;
    // 元素集合
    private List<PortalItem> portalItems = new ArrayList<PortalItem>();

    /**
     * The mapping annotations sit on the getters, so the persistence provider uses property access
     * and maps every getter/setter pair here as a column.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(length = 30)
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Column(length = 30)
    public String getItemStyleClass() {
        return itemStyleClass;
    }

    public void setItemStyleClass(String itemStyleClass) {
        this.itemStyleClass = itemStyleClass;
    }

    @Column(length = 20)
    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getItemsColIdSortIndex() {
        return itemsColIdSortIndex;
    }

    public void setItemsColIdSortIndex(String itemsColIdSortIndex) {
        this.itemsColIdSortIndex = itemsColIdSortIndex;
    }

    /**
     * mappedBy makes PortalItem.portalPage the owning side, so adding an item to this list without
     * setting that field writes no foreign key.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "portalPage")
    public List<PortalItem> getPortalItems() {
        return portalItems;
    }

    public void setPortalItems(List<PortalItem> portalItems) {
        this.portalItems = portalItems;
    }

    /**
     * The back-reference is set first so that the cascade saves the item linked to this page
     * rather than with an empty parent link.
     */
    public void addPortalItem(PortalItem portalItem) {
        portalItem.setPortalPage(this);
        this.portalItems.add(portalItem);
    }

    @Override
    public int compareTo(PortalPage o) {
        // Example: this page has index 1 and the other has index 3, so i is -2 and the method
        // returns 1, placing this page after the other; a higher pageIndex sorts first.
        int i = this.getPageIndex() - o.getPageIndex();
        return i > 0 ? -1 : i < 0 ? 1 : 0;
    }

}
