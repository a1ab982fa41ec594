/*
 * JPA entity for an operation permission: a generated key, the business code and a display name,
 * linked many-to-many to roles. The annotations sit on getters, which means property access, so
 * every getter is mapped unless it is marked otherwise.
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

/** 操作权限，operationId 为 systemset/operationDefine.xml 中的业务代码。 */
@Entity
public class Operation implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String operationId;
	private String operationName;
	private Set<Role> roles = new HashSet<Role>();

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getOperationId() {
		return operationId;
	}
	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	/**
	 * This is the inverse side named by Role.operations, so the SS_ROLE_OPERATION rows follow
	 * Role.operations, and changing only this set writes nothing to the join table.
	 */
	@ManyToMany(mappedBy = "operations", fetch = FetchType.LAZY)
	public Set<Role> getRoles() {
		return roles;
	}
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
