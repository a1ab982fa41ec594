/*
 * Maps one ACL entry row. It points to its object identity and sid, and holds its place in the
 * ACL, a permission bit mask, whether it grants or denies, and two audit flags.
 */
package com.dravotro.security.acls.domain;

/**
 * Spring Security ACL 的 acl_entry 表：ACL 中的一条授权（sid 对 mask 所示权限的授予或拒绝）。
 */
public class AclEntry implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private AclObjectIdentity aclObjectIdentity;
	/**
	 * Spring evaluates an ACL's entries in this order, and the first entry that matches the sid
	 * and permission decides the result.
	 */
	private int aceOrder;
	private AclSid aclSid;
	private int mask;
	/**
	 * False means the entry denies the masked permission to the sid instead of granting it.
	 */
	private boolean granting;
	/**
	 * These two flags tell Spring's audit logger whether to record granted and denied checks that
	 * match this entry.
	 */
	private boolean auditSuccess;
	private boolean auditFailure;

	public AclEntry() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AclObjectIdentity getAclObjectIdentity() {
		return this.aclObjectIdentity;
	}

	public void setAclObjectIdentity(AclObjectIdentity aclObjectIdentity) {
		this.aclObjectIdentity = aclObjectIdentity;
	}

	public int getAceOrder() {
		return this.aceOrder;
	}

	public void setAceOrder(int aceOrder) {
		this.aceOrder = aceOrder;
	}

	public AclSid getAclSid() {
		return this.aclSid;
	}

	public void setAclSid(AclSid aclSid) {
		this.aclSid = aclSid;
	}

	public int getMask() {
		return this.mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public boolean isGranting() {
		return this.granting;
	}

	public void setGranting(boolean granting) {
		this.granting = granting;
	}

	public boolean isAuditSuccess() {
		return this.auditSuccess;
	}

	public void setAuditSuccess(boolean auditSuccess) {
		this.auditSuccess = auditSuccess;
	}

	public boolean isAuditFailure() {
		return this.auditFailure;
	}

	public void setAuditFailure(boolean auditFailure) {
		this.auditFailure = auditFailure;
	}
}
