/*
 * JPA entity for a protected resource in SS_RESOURCES, holding a name, a resource string and a
 * type. Access goes through the getters, and its link to roles is read from the role side.
 */
package com.dravotro.security.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/** 受保护的资源（菜单、URL 等），授权给角色。 */
@Entity
@Table(name = "SS_RESOURCES")
public class Resource implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String resString;
	private String resType;
	private Set<Role> roles = new HashSet<Role>();

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getResString() {
		return resString;
	}
	public void setResString(String resString) {
		this.resString = resString;
	}
	public String getResType() {
		return resType;
	}
	public void setResType(String resType) {
		this.resType = resType;
	}
	/**
	 * mappedBy "rescs" makes Role.rescs the owner of SS_ROLE_RESC, so only roles added there are
	 * persisted. This set mirrors that link and loads lazily on first access.
	 */
	@ManyToMany(mappedBy = "rescs", fetch = FetchType.LAZY)
	public Set<Role> getRoles() {
		return roles;
	}
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
