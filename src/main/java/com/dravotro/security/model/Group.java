/*
 * JPA entity for a named group stored in SS_GROUPS. The mapping annotations sit on the getters, so
 * the provider reads and writes through the accessors, and the id stays null until one is assigned
 * on save.
 */
package com.dravotro.security.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** 用户组（User.groups）。 */
@Entity
@Table(name = "SS_GROUPS")
public class Group {
	private Long id;
	private String name;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
