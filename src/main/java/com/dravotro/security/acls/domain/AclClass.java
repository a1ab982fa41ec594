package com.dravotro.security.acls.domain;

/**
 * Spring Security ACL 的 acl_class 表：受 ACL 保护的领域类名（列 class，属性 class_）。
 */
public class AclClass implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Named class_ because class is a Java keyword; it maps to the column class.
	 */
	private String class_;

	public AclClass() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getClass_() {
		return this.class_;
	}

	public void setClass_(String class_) {
		this.class_ = class_;
	}
}
