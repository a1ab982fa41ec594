/*
 * JPA entity that links one User to one OrgUnit, with an order value for the user within that
 * unit. Each link is its own row with a generated id, so one user can belong to several units
 * through several rows.
 */
package com.dravotro.directory.model;

import com.dravotro.security.model.User;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/** 用户所属的组织机构，userOrder 为用户在该机构中的排序。 */
@Entity
public class OrgUserRelation {
	private Long id;
	private User user;
	private OrgUnit orgUnit;
	private Long userOrder;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Foreign key to the user, stored in column user_id.
	 */
	@ManyToOne
	@JoinColumn(name = "user_id")
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	/**
	 * Foreign key to the unit, stored in column orgUnit_id.
	 */
	@ManyToOne
	@JoinColumn(name = "orgUnit_id")
	public OrgUnit getOrgUnit() {
		return orgUnit;
	}
	public void setOrgUnit(OrgUnit orgUnit) {
		this.orgUnit = orgUnit;
	}
	/**
	 * A Long rather than a primitive, so an unset order stays null instead of becoming 0.
	 */
	public Long getUserOrder() {
		return userOrder;
	}
	public void setUserOrder(Long userOrder) {
		this.userOrder = userOrder;
	}
}
