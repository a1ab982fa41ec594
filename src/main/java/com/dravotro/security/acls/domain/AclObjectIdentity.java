/*
 * Maps one object identity row, which names a protected domain object by its AclClass and numeric
 * id. It also holds an optional parent identity, an owner sid and a flag for inheriting entries
 * from the parent.
 */
package com.dravotro.security.acls.domain;

/**
 * Spring Security ACL 的 acl_object_identity 表：一个受保护对象（类 + 对象 id）的 ACL。
 */
public class AclObjectIdentity implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private AclClass aclClass;
	/**
	 * A Long, so only domain objects with numeric ids can be identified.
	 */
	private Long objectIdIdentity;
	/**
	 * May be null for a top-level ACL. When entriesInheriting is true, Spring also checks the
	 * parent's entries if this ACL's own entries decide nothing.
	 */
	private AclObjectIdentity parentObject;
	private AclSid ownerSid;
	private boolean entriesInheriting;

	public AclObjectIdentity() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AclClass getAclClass() {
		return this.aclClass;
	}

	public void setAclClass(AclClass aclClass) {
		this.aclClass = aclClass;
	}

	public Long getObjectIdIdentity() {
		return this.objectIdIdentity;
	}

	public void setObjectIdIdentity(Long objectIdIdentity) {
		this.objectIdIdentity = objectIdIdentity;
	}

	public AclObjectIdentity getParentObject() {
		return this.parentObject;
	}

	public void setParentObject(AclObjectIdentity parentObject) {
		this.parentObject = parentObject;
	}

	public AclSid getOwnerSid() {
		return this.ownerSid;
	}

	public void setOwnerSid(AclSid ownerSid) {
		this.ownerSid = ownerSid;
	}

	public boolean isEntriesInheriting() {
		return this.entriesInheriting;
	}

	public void setEntriesInheriting(boolean entriesInheriting) {
		this.entriesInheriting = entriesInheriting;
	}
}
