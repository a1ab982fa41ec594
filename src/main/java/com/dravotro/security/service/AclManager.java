/*
 * Declares the operations for granting, revoking and synchronising Spring Security ACL entries on
 * domain objects, and for turning the ';'-separated readers, editors and administrators fields of
 * an AclFieldsObject into display text and org-unit codes. In the implementation, the boolean
 * withoutSecurityCheck flag selects the ACL mutation path that skips the ACL's own permission
 * checks.
 */
package com.dravotro.security.service;

import com.dravotro.security.acls.AclFieldsObject;

import org.springframework.security.acls.AccessControlEntry;
import org.springframework.security.acls.Permission;
import org.springframework.security.acls.sid.Sid;

public interface AclManager {

    public void addPermission(Object domainObject, Sid recipient, Permission permission, boolean withoutSecurityCheck);

    public void deletePermission(Object domainObject, Sid recipient, Permission permission, boolean withoutSecurityCheck);

    /**
     * Takes a ';'-separated string of prefixed ids such as ROLE_ and USERID_ tokens. In the
     * implementation, a blank string removes every READ entry instead of syncing.
     */
    public void updateReaders(Object domainObject, String readers);

    public void updateReadersWithNameIds(Object domainObject, String[] nameIds);

    public void addReadersWithNameIds(Object domainObject, String[] nameIds);

    public void updateEditors(Object domainObject, String editors);

    public void addEditorsWithNameIds(Object domainObject, String[] nameIdsWithPrefix, boolean withoutSecurityCheck);

    public void updateAdministrators(Object domainObject, String administratorsWithPrefix);

    public AccessControlEntry[] getDomainObjectAces(Object domainObject);

    public boolean isAceExist(Object domainObject, Permission permission, Sid sid);

    public void changeDomainObjectPermission(Object domainObject, String userid, Permission sourcePermission, Permission targetPermission, boolean withoutSecurityCheck);

    public void addRunAsServerAdminisrtationAce(Object domainObject);

    public void createAclClass(Object domainObject);

    public void setAclFieldsObjectDisplayValue(AclFieldsObject aclFieldsObject);

    public void setAclFieldsObjectReaderOrgUnitCodeValue(AclFieldsObject aclFieldsObject);

    public String convertAclFieldValueToDisplayValue(String alcFieldValue);

    public void saveOrUpdate(AclFieldsObject aclFieldsObj);
}
