/*
 * Maps one column of a user's home page layout as a JPA entity, cached in Hibernate's second-level
 * cache with non-strict read-write. The column owns its portlets: the one-to-many is mapped by
 * Portlet.portalColumn, loaded eagerly, ordered by position and cascaded for all operations.
 * Saving, merging or deleting a column therefore does the same to its portlets. addPortlet sets
 * both sides of that link. temPortlets is a separate transient list with no link to portlets.
 */
package com.dravotro.portal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 文件名: PortalColumn.java <br/>
 * 文件描述: 首页布局的一列，含若干 portlet <br/>
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class PortalColumn implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    // 用户id（登录名）
    private String userId;
    // 列排序位置
    private int position = 0;
    // 列的id
    private String colId;
    // 列宽
    private String colWidth;
    // 列样式
    private String sytles;
    // 列中的portlet（删除列时一并删除）
    private Set<Portlet> portlets = new LinkedHashSet<Portlet>();
    // 页面提交的portlet（不保存）
    private List<Portlet> temPortlets = new ArrayList<Portlet>();

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The login name is limited to 30 characters in the column.
     */
    @Column(length = 30)
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Starts at 0 until set.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Column(length = 50)
    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    @Column(length = 20)
    public String getColWidth() {
        return colWidth;
    }

    public void setColWidth(String colWidth) {
        this.colWidth = colWidth;
    }

    @Column(length = 300)
    public String getSytles() {
        return sytles;
    }

    public void setSytles(String sytles) {
        this.sytles = sytles;
    }

    /**
     * OrderBy sorts portlets by their position column when they are loaded. Portlets added in
     * memory keep insertion order in the LinkedHashSet until the column is reloaded.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, mappedBy = "portalColumn")
    @OrderBy("position")
    public Set<Portlet> getPortlets() {
        return portlets;
    }

    /**
     * Replaces the whole set; the back references of the new portlets are not updated here, so
     * each one must already point to this column.
     */
    public void setPortlets(Set<Portlet> portlets) {
        this.portlets = portlets;
    }

    public void addPortlet(Portlet portlet) {
        // The portlet side owns the mapping, so this back reference is what gets stored. Without
        // it the portlet row would be saved with no column even though the set contains it.
        portlet.setPortalColumn(this);
        this.portlets.add(portlet);
    }

    /**
     * Transient, so this list is empty after loading and is never cascaded or saved.
     */
    @Transient
    public List<Portlet> getTemPortlets() {
        return temPortlets;
    }

    public void setTemPortlets(List<Portlet> temPortlets) {
        this.temPortlets = temPortlets;
    }
}
