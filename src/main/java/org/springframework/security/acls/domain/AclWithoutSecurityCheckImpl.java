/*
 * Extends AclImpl with an insert and a delete of entries that skip the authorization strategy.
 * Both methods fetch the live entry list through getAces, check the index against its current
 * size, then change it while holding the list's lock. Each edit therefore lands on the same list
 * object the inherited ACL methods read.
 */
package org.springframework.security.acls.domain;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import org.springframework.security.acls.Acl;
import org.springframework.security.acls.NotFoundException;
import org.springframework.security.acls.Permission;
import org.springframework.security.acls.objectidentity.ObjectIdentity;
import org.springframework.security.acls.sid.Sid;
import org.springframework.security.util.FieldUtils;
import org.springframework.util.Assert;

/**
 * 可以不经 AclAuthorizationStrategy 权限检查而增删 ACE 的 ACL（供系统代替用户授权时使用，
 * 如流程流转时给下一处理人加权限）；其余行为同 AclImpl。AclImpl 的 aces 为私有字段，故以反射取得。
 */
public class AclWithoutSecurityCheckImpl extends AclImpl {

	public AclWithoutSecurityCheckImpl(ObjectIdentity objectIdentity, Serializable id,
			AclAuthorizationStrategy aclAuthorizationStrategy, AuditLogger auditLogger, Acl parentAcl,
			Sid[] loadedSids, boolean entriesInheriting, Sid owner) {
		super(objectIdentity, id, aclAuthorizationStrategy, auditLogger, parentAcl, loadedSids,
				entriesInheriting, owner);
	}

	/** 同 insertAce，但不做权限检查。 */
	public void insertAceWithoutSecurityCheck(int atIndexLocation, Permission permission, Sid sid,
			boolean granting) throws NotFoundException {
		Assert.notNull(permission, "Permission required");
		Assert.notNull(sid, "Sid required");
		List aces = getAces();
		if (atIndexLocation < 0) {
			throw new NotFoundException("atIndexLocation must be greater than or equal to zero");
		}
		// An index equal to the size is allowed and appends. With 2 entries, index 2 adds at the
		// end and index 3 throws.
		if (atIndexLocation > aces.size()) {
			throw new NotFoundException(
					"atIndexLocation must be less than or equal to the size of the AccessControlEntry collection");
		}
		// The new entry gets a null id and both audit flags false; the boolean right after the
		// permission is the granting flag.
		AccessControlEntryImpl ace = new AccessControlEntryImpl(null, this, sid, permission, granting, false,
				false);
		// Locks the list object itself, so inserts and deletes made through this class do not
		// interleave on it.
		synchronized (aces) {
			aces.add(atIndexLocation, ace);
		}
	}

	/** 同 deleteAce，但不做权限检查。 */
	public void deleteAceWithoutSecurityCheck(int aceIndex) throws NotFoundException {
		List aces = getAces();
		// Valid indexes run from 0 to size minus 1. With 3 entries, index 3 throws.
		if (aceIndex < 0 || aceIndex >= aces.size()) {
			throw new NotFoundException("aceIndex must correctly refer to an index of the AccessControlEntry collection");
		}
		synchronized (aces) {
			aces.remove(aceIndex);
		}
	}

	/** AclImpl 的 aces 列表本身（不是副本）。 */
	private List getAces() {
		// The field is looked up by its name on AclImpl, so both mutators depend on that class
		// keeping a field named aces.
		Field field = FieldUtils.getField(AclImpl.class, "aces");
		try {
			field.setAccessible(true);
			// Returns the field's own list object, so changes made through it show in the ACL at
			// once; the cast assumes the field holds a List.
			return (List) field.get(this);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException("Could not obtain AclImpl.aces field: cause[" + ex.getMessage() + "]");
		}
	}
}
