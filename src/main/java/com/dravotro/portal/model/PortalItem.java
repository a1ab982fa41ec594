/*
 * Maps one element of a home page layout page as a JPA entity, cached non-strict read-write. It
 * stores an element id of up to 50 characters and links many-to-one to its PortalPage through the
 * portalPage_id column. This side owns the link, so the page set here is the one that gets stored.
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
 * 文件名: PortalItem.java <br/>
 * 文件描述: 首页布局页面中的一个元素 <br/>
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class PortalItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    // 元素id
    private String itemId;
    // 所在页面
    private PortalPage portalPage;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(length = 50)
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * No cascade is declared, so the referenced page must already be persistent or be saved
     * separately before this item is flushed.
     */
    @ManyToOne
    @JoinColumn(name = "portalPage_id")
    public PortalPage getPortalPage() {
        return portalPage;
    }

    public void setPortalPage(PortalPage portalPage) {
        this.portalPage = portalPage;
    }
}
