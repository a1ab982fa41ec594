/*
 * Maps one security identity row: a numeric id, the sid string and the principal flag that says
 * how to read it. Entries and object owners refer to this row.
 */
package com.dravotro.security.acls.domain;

/**
 * Spring Security ACL 的 acl_sid 表：principal 为 true 时 sid 是登录名，否则是角色名。
 */
public class AclSid implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private boolean principal;
	private String sid;

	public AclSid() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isPrincipal() {
		return this.principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

	public String getSid() {
		return this.sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
