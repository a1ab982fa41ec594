/*
 * Wraps another LookupStrategy. readAclsById passes the query to the wrapped strategy, then
 * converts each returned ACL and puts it under the same key. Conversion copies the identity, id,
 * parent, inheritance flag and owner, and adds the authorization strategy and audit logger given
 * to the constructor. Any ACL that is not an AclImpl, or has already been converted, passes
 * through unchanged.
 */
package com.dravotro.security.acls.jdbc;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.security.acls.AccessControlEntry;
import org.springframework.security.acls.Acl;
import org.springframework.security.acls.AuditableAccessControlEntry;
import org.springframework.security.acls.domain.AccessControlEntryImpl;
import org.springframework.security.acls.domain.AclAuthorizationStrategy;
import org.springframework.security.acls.domain.AclImpl;
import org.springframework.security.acls.domain.AclWithoutSecurityCheckImpl;
import org.springframework.security.acls.domain.AuditLogger;
import org.springframework.security.acls.jdbc.LookupStrategy;
import org.springframework.security.acls.objectidentity.ObjectIdentity;
import org.springframework.security.acls.sid.Sid;
import org.springframework.security.util.FieldUtils;

/**
 * 查询 ACL 的策略：由 Spring 的 BasicLookupStrategy（final 类）读出 AclImpl，再换成内容相同的
 * AclWithoutSecurityCheckImpl，使 MutableAclService.readAclById/createAcl/updateAcl 返回的 ACL
 * 可以不经权限检查增删 ACE（AclManagerImpl 中的强制转换依赖于此）。
 */
public class AclWithoutSecurityCheckLookupStrategy implements LookupStrategy {

	private LookupStrategy basicLookupStrategy;
	private AclAuthorizationStrategy aclAuthorizationStrategy;
	private AuditLogger auditLogger;

	public AclWithoutSecurityCheckLookupStrategy(LookupStrategy basicLookupStrategy,
			AclAuthorizationStrategy aclAuthorizationStrategy, AuditLogger auditLogger) {
		this.basicLookupStrategy = basicLookupStrategy;
		this.aclAuthorizationStrategy = aclAuthorizationStrategy;
		this.auditLogger = auditLogger;
	}

	public Map readAclsById(ObjectIdentity[] objects, Sid[] sids) {
		Map acls = basicLookupStrategy.readAclsById(objects, sids);
		// A new map is filled, so the wrapped strategy's map is left unmodified.
		Map result = new HashMap();
		for (Iterator it = acls.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			result.put(entry.getKey(), convert((Acl) entry.getValue()));
		}
		return result;
	}

	private Acl convert(Acl acl) {
		// An ACL that has already been converted is returned as it is, so converting twice has no
		// effect.
		if (!(acl instanceof AclImpl) || acl instanceof AclWithoutSecurityCheckImpl) {
			return acl;
		}
		AclImpl aclImpl = (AclImpl) acl;
		// The parent ACL is reused exactly as returned, without being converted. The argument
		// after it is passed as null rather than the sids given to readAclsById.
		AclWithoutSecurityCheckImpl result = new AclWithoutSecurityCheckImpl(aclImpl.getObjectIdentity(),
				aclImpl.getId(), aclAuthorizationStrategy, auditLogger, aclImpl.getParentAcl(), null,
				aclImpl.isEntriesInheriting(), aclImpl.getOwner());

		// ACE 复制一份并指向新的 ACL，缓存中的 AclImpl 保持不变
		AccessControlEntry[] entries = aclImpl.getEntries();
		// Copies keep their original order, which matters because entry order drives permission
		// evaluation.
		List aces = new Vector();
		for (int i = 0; i < entries.length; i++) {
			// The cast assumes each entry also carries audit flags.
			AuditableAccessControlEntry ace = (AuditableAccessControlEntry) entries[i];
			// Each copy keeps the original id, sid, permission and flags but names result as its
			// ACL.
			aces.add(new AccessControlEntryImpl(ace.getId(), result, ace.getSid(), ace.getPermission(),
					ace.isGranting(), ace.isAuditSuccess(), ace.isAuditFailure()));
		}
		// The aces field is declared on AclImpl, so it is looked up there. Setting it directly
		// fills all entries at once with their copied ids, without going through the ACL's mutator
		// methods.
		Field acesField = FieldUtils.getField(AclImpl.class, "aces");
		try {
			acesField.setAccessible(true);
			acesField.set(result, aces);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException("Could not set AclImpl.aces field: cause[" + ex.getMessage() + "]");
		}
		return result;
	}
}
