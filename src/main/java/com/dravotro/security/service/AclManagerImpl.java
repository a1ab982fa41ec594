/*
 * Implements AclManager on top of Spring Security's MutableAclService. Each domain object maps to
 * an ObjectIdentity, and grants are added, removed or synchronised against lists of prefixed ids
 * (ROLE_, USERID_, ORGUNIT_), which getSid turns into Sids. The update methods first drop entries
 * with the target permission whose sid is not listed, then add the listed ones through
 * addPermission. On first use, addPermission creates the AclClass row and the ACL, and it skips
 * grants that already exist. A second group of methods reads the AclFieldsObject string fields to
 * build display names and org-unit codes through DirectoryHelper queries, and saveOrUpdate
 * persists those fields with ';' at both ends.
 */
package com.dravotro.security.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.DirectoryHelper;
import com.dravotro.security.acls.AclFieldsObject;
import com.dravotro.security.acls.domain.AclClass;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.acls.AccessControlEntry;
import org.springframework.security.acls.Acl;
import org.springframework.security.acls.MutableAcl;
import org.springframework.security.acls.MutableAclService;
import org.springframework.security.acls.NotFoundException;
import org.springframework.security.acls.Permission;
import org.springframework.security.acls.domain.AclWithoutSecurityCheckImpl;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.objectidentity.ObjectIdentity;
import org.springframework.security.acls.objectidentity.ObjectIdentityRetrievalStrategyImpl;
import org.springframework.security.acls.sid.GrantedAuthoritySid;
import org.springframework.security.acls.sid.PrincipalSid;
import org.springframework.security.acls.sid.Sid;

public class AclManagerImpl implements AclManager {

    private static final Logger logger = Logger.getLogger(AclManagerImpl.class);

    /**
     * Source of the ACLs read and changed here; changed ACLs are written back through its
     * updateAcl.
     */
    private MutableAclService mutableAclService;
    private DirectoryHelper directoryHelper;
    /**
     * Used for AclClass lookups and saves, explicit session flushes and AclFieldsObject
     * persistence.
     */
    private ObjectDao objectDao;

    public void setObjectDao(ObjectDao objectDao) {
        this.objectDao = objectDao;
    }

    public void setDirectoryHelper(DirectoryHelper directoryHelper) {
        this.directoryHelper = directoryHelper;
    }

    public void setMutableAclService(MutableAclService mutableAclService) {
        this.mutableAclService = mutableAclService;
    }

    /**
     * Grants permission to recipient on the object unless a granting entry for that pair already
     * exists; a null ObjectIdentity makes the call do nothing. When withoutSecurityCheck is true,
     * the ACL returned by the service must be an AclWithoutSecurityCheckImpl, or the cast throws
     * ClassCastException.
     */
    public void addPermission(Object domainObject, Sid recipient, Permission permission, boolean withoutSecurityCheck) {
        ObjectIdentityRetrievalStrategyImpl oidRetrievalImpl = new ObjectIdentityRetrievalStrategyImpl();
        ObjectIdentity oid = oidRetrievalImpl.getObjectIdentity(domainObject);
        if (oid != null) {
            MutableAcl acl;
            try {
                acl = (MutableAcl) mutableAclService.readAclById(oid);
            } catch (NotFoundException nfe) {

                // The AclClass row for the object's class has to exist before createAcl can build
                // the ACL, so it is ensured first.
                createAclClass(domainObject);

                acl = mutableAclService.createAcl(oid);
            }

            // Only granting entries with the same permission and sid count as duplicates, so a
            // non-granting entry for the pair does not block a new grant.
            if (isAceExist(acl, permission, recipient) == false) {

                acl.getEntries();

                if (withoutSecurityCheck) {
                    AclWithoutSecurityCheckImpl myAcl = (AclWithoutSecurityCheckImpl) acl;
                    // Index 0 places the new entry ahead of all existing ones in the ACL's order.
                    myAcl.insertAceWithoutSecurityCheck(0, permission, recipient, true);
                } else {
                    acl.insertAce(0, permission, recipient, true);
                }

                // Persists the change; nothing is written when the grant already existed.
                mutableAclService.updateAcl(acl);
            }
        }
    }

    /**
     * Ensures that an AclClass record exists for the object's runtime class name, matched by an
     * HQL condition on class_. If one or more rows already match, nothing is saved. The flush
     * makes the new row present in the database before createAcl runs.
     */
    public void createAclClass(Object domainObject) {

        // 创建对应的AclClasss记录
        String className = domainObject.getClass().getName();

        String hql = "where po.class_ = '" + className + "'";
        List list = objectDao.findBySql(AclClass.class.getName(), hql);

        if (list == null || list.size() <= 0) {
            AclClass aclClass = new AclClass();
            aclClass.setClass_(className);
            objectDao.save(aclClass);
            objectDao.flush();
        }
    }

    /**
     * Linear scan of the ACL's entries; a null entries array counts as no match.
     */
    private boolean isAceExist(Acl acl, Permission permission, Sid sid) {
        AccessControlEntry[] aces = acl.getEntries();

        if (aces != null) {
            for (AccessControlEntry existAce : aces) {
                if (existAce.getPermission().equals(permission) && existAce.getSid().equals(sid) && existAce.isGranting()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns false, rather than throwing, when the object has no ObjectIdentity or no ACL yet.
     */
    public boolean isAceExist(Object domainObject, Permission permission, Sid sid) {
        Acl acl = this.getDomainObjectAcl(domainObject);

        if (acl != null) {
            return isAceExist(acl, permission, sid);
        }

        return false;
    }

    /**
     * Removes every entry for recipient with permission, whether granting or not. It does nothing
     * when the object has no ACL; otherwise it always calls updateAcl, even if no entry matched.
     */
    public void deletePermission(Object domainObject, Sid recipient, Permission permission, boolean withoutSecurityCheck) {
        MutableAcl acl = (MutableAcl) getDomainObjectAcl(domainObject);

        if (acl != null) {
            AccessControlEntry[] entries = acl.getEntries();
            // aclOrder tracks the live index in the ACL while i walks the array read above. After
            // a delete the later entries shift down by one, so aclOrder is not advanced. Example:
            // for entries [A-READ, B-READ, A-READ], removing A-READ deletes at 0, leaving [B, A];
            // B is skipped, so aclOrder becomes 1; then the delete at 1 leaves [B].
            int aclOrder = 0;

            for (int i = 0; i < entries.length; i++) {
                boolean increase = true;

                if (entries[i].getSid().equals(recipient) && entries[i].getPermission().equals(permission)) {

                    if (withoutSecurityCheck) {
                        AclWithoutSecurityCheckImpl myAcl = (AclWithoutSecurityCheckImpl) acl;
                        myAcl.deleteAceWithoutSecurityCheck(aclOrder);
                        increase = false;
                    } else {
                        acl.deleteAce(aclOrder);
                        increase = false;
                    }
                }

                if (increase) {
                    ++aclOrder;
                }
            }

            mutableAclService.updateAcl(acl);
        }
    }

    /**
     * Returns null both when no ObjectIdentity can be derived and when the service throws
     * NotFoundException; callers treat null as meaning no ACL exists yet.
     */
    private Acl getDomainObjectAcl(Object domainObject) {
        Acl acl = null;

        ObjectIdentityRetrievalStrategyImpl oidRetrievalImpl = new ObjectIdentityRetrievalStrategyImpl();
        ObjectIdentity oid = oidRetrievalImpl.getObjectIdentity(domainObject);

        if (oid != null) {
            try {
                acl = mutableAclService.readAclById(oid);
            } catch (NotFoundException nfe) {
            }
        }

        return acl;
    }

    /**
     * Returns null, not an empty array, when the object has no ACL.
     */
    public AccessControlEntry[] getDomainObjectAces(Object domainObject) {
        AccessControlEntry[] entries = (AccessControlEntry[]) null;

        MutableAcl acl = (MutableAcl) getDomainObjectAcl(domainObject);
        if (acl != null) {
            entries = acl.getEntries();
        }

        return entries;
    }

    /**
     * Removes each entry with specifiedPermission whose sid name is not in sidNamesWithPrefix,
     * then writes the ACL once. Principal sids are compared as USERID_ plus the principal, and
     * authority sids by their authority string as-is, matching the token forms getSid accepts.
     * With a null name array ArrayUtils.contains returns false, so every entry with that
     * permission is removed. The ACL is taken from the first entry, so a null or empty entries
     * array changes nothing.
     */
    private void deleteSpecifiedPermissionAceNotInSidNames(AccessControlEntry[] entries, String[] sidNamesWithPrefix, Permission specifiedPermission) {
        if (entries != null && entries.length > 0) {
            MutableAcl acl = (MutableAcl) entries[0].getAcl();
            int aclOrder = 0;

            // Uses the same index bookkeeping as deletePermission: aclOrder stays put after a
            // delete because the following entries move down.
            for (AccessControlEntry ace : entries) {
                boolean increase = true;

                if (specifiedPermission.equals(ace.getPermission())) {
                    Sid sid = ace.getSid();
                    String prefix = "";
                    if (sid instanceof PrincipalSid) {
                        prefix = "USERID_";
                    }

                    String name = prefix + getSidName(sid);

                    if (name != null && (ArrayUtils.contains(sidNamesWithPrefix, name) == false)) {
                        acl.deleteAce(aclOrder);
                        increase = false;
                    }
                }

                if (increase) {
                    ++aclOrder;
                }
            }

            mutableAclService.updateAcl(acl);
        }
    }

    /**
     * Returns null for sid types other than principal and granted authority.
     */
    private String getSidName(Sid sid) {
        String name = null;

        if (sid instanceof PrincipalSid) {
            name = ((PrincipalSid) sid).getPrincipal();
        } else if (sid instanceof GrantedAuthoritySid) {
            name = ((GrantedAuthoritySid) sid).getGrantedAuthority();
        }

        return name;
    }

    /**
     * Makes the READ entries follow the ids in readers; a blank string removes all READ entries.
     */
    public void updateReaders(Object domainObject, String readers) {
        updateNamesWithSpecifiedPermission(domainObject, readers, BasePermission.READ);
    }

    private void updateNamesWithSpecifiedPermission(Object domainObject, String idsWithPrefix, Permission permission) {
        // A blank string means there are no holders, so all entries with the permission are
        // removed instead of being synced.
        if (StringUtils.isNotBlank(idsWithPrefix)) {
            String[] idsArrayWithPrefix = DirectoryHelper.ids2array(idsWithPrefix);
            AccessControlEntry[] aclEntries = this.getDomainObjectAces(domainObject);
            this.updateAces(domainObject, idsArrayWithPrefix, aclEntries, permission, false);
        } else {
            deleteDomainObjectSpecifiedPermission(domainObject, permission);
        }
    }

    /**
     * Passing null as the name list makes every entry with the permission fail the contains check,
     * so each one is removed.
     */
    private void deleteDomainObjectSpecifiedPermission(Object domainObject, Permission permission) {
        AccessControlEntry[] entries = getDomainObjectAces(domainObject);
        deleteSpecifiedPermissionAceNotInSidNames(entries, null, permission);
    }

    private void updateAces(Object domainObject, String[] idsWithPrefix, AccessControlEntry[] aclEntries, Permission permission, boolean withoutSecurityCheck) {
        this.updateAcesWithNameIds(domainObject, idsWithPrefix, aclEntries, permission, withoutSecurityCheck);
    }

    /**
     * Deletes before adding. The deletion works from aclEntries, which were read before any new
     * grant, and addPermission skips sids that are already granted, so holders still named in the
     * list are neither removed nor duplicated.
     */
    private void updateAcesWithNameIds(Object domainObject, String[] nameIdsWithPrefix, AccessControlEntry[] aclEntries, Permission permission, boolean withoutSecurityCheck) {
        deleteSpecifiedPermissionAceNotInSidNames(aclEntries, nameIdsWithPrefix, permission);
        addAcesWithNameIds(domainObject, nameIdsWithPrefix, permission, withoutSecurityCheck);
    }

    /**
     * Maps a prefixed id token to a Sid. ROLE_RUN_AS_SERVER and other ROLE_ tokens become
     * authority sids that keep the full token, and USERID_u1 becomes a principal sid for u1.
     * ORGUNIT_ tokens (which only log a warning), blank user ids and any other form all yield
     * null. A null token throws NullPointerException at startsWith.
     */
    private Sid getSid(String nameIdWithPrefix) {
        Sid sid = null;

        if ("ROLE_RUN_AS_SERVER".equals(nameIdWithPrefix)) {
            sid = new GrantedAuthoritySid(nameIdWithPrefix);
        } else if (nameIdWithPrefix.startsWith("ORGUNIT_")) {

            nameIdWithPrefix.substring("ORGUNIT_".length());

            logger.warn("todo:需要增加对部门或群组的权限处理功能");
        } else if (nameIdWithPrefix.startsWith("ROLE_")) {
            String roleId = nameIdWithPrefix;
            sid = new GrantedAuthoritySid(roleId);
        } else if (nameIdWithPrefix.startsWith("USERID_")) {
            String userid = nameIdWithPrefix.substring("USERID_".length());
            if (StringUtils.isNotBlank(userid)) {
                sid = new PrincipalSid(userid);
            }
        }

        return sid;
    }

    /**
     * Grants permission for each token that resolves to a sid and skips the rest, then flushes the
     * DAO session once. A null array does nothing, and does not flush.
     */
    private void addAcesWithNameIds(Object domainObject, String[] nameIdsWithPrefix, Permission permission, boolean withoutSecurityCheck) {
        if (nameIdsWithPrefix != null) {
            for (String nameIdWithPrefix : nameIdsWithPrefix) {
                Sid sid = getSid(nameIdWithPrefix);

                if (sid != null) {
                    addPermission(domainObject, sid, permission, withoutSecurityCheck);
                }
            }
            objectDao.flush();
        }
    }

    /**
     * Same synchronisation as updateReaders, applied to ADMINISTRATION entries.
     */
    public void updateAdministrators(Object domainObject, String administratorsWithPrefix) {
        updateNamesWithSpecifiedPermission(domainObject, administratorsWithPrefix, BasePermission.ADMINISTRATION);
    }

    /**
     * Unlike updateReaders, only null takes the remove-all path. An empty array still goes through
     * the sync and ends the same way, because no sid name is contained in it.
     */
    public void updateReadersWithNameIds(Object domainObject, String[] nameIds) {
        if (nameIds != null) {
            AccessControlEntry[] entries = getDomainObjectAces(domainObject);
            updateAcesWithNameIds(domainObject, nameIds, entries, BasePermission.READ, false);
        } else {
            deleteDomainObjectSpecifiedPermission(domainObject, BasePermission.READ);
        }
    }

    /**
     * Add-only: existing READ entries for sids not in nameIds are kept.
     */
    public void addReadersWithNameIds(Object domainObject, String[] nameIds) {
        addAcesWithNameIds(domainObject, nameIds, BasePermission.READ, false);
    }

    /**
     * Upgrades each resolvable sid from reader to editor. When a granting READ entry exists, all
     * READ entries for that sid are removed before WRITE is granted, so the sid ends with WRITE
     * and no READ. Unlike addAcesWithNameIds, it does not flush the session.
     */
    public void addEditorsWithNameIds(Object domainObject, String[] nameIdsWithPrefix, boolean withoutSecurityCheck) {
        if (nameIdsWithPrefix != null) {

            for (String nameIdWithPrefix : nameIdsWithPrefix) {
                Sid sid = getSid(nameIdWithPrefix);

                if (sid != null) {
                    if (this.isAceExist(domainObject, BasePermission.READ, sid)) {
                        this.deletePermission(domainObject, sid, BasePermission.READ, withoutSecurityCheck);
                    }

                    addPermission(domainObject, sid, BasePermission.WRITE, withoutSecurityCheck);
                }
            }
        }
    }

    /**
     * Moves a user principal from sourcePermission to targetPermission, and changes nothing unless
     * the user holds a granting source entry. If the target grant already exists, the source entry
     * is still removed and no duplicate is added.
     */
    public void changeDomainObjectPermission(Object domainObject, String userId, Permission sourcePermission, Permission targetPermission, boolean withoutSecurityCheck) {
        Sid sid = new PrincipalSid(userId);

        if (this.isAceExist(domainObject, sourcePermission, sid)) {
            this.deletePermission(domainObject, sid, sourcePermission, withoutSecurityCheck);
            this.addPermission(domainObject, sid, targetPermission, withoutSecurityCheck);
        }
    }

    public void addRunAsServerAdminisrtationAce(Object domainObject) {
        Acl acl = getDomainObjectAcl(domainObject);
        if (acl != null) {
            acl.getEntries();
        }
    }

    /**
     * Same synchronisation as updateReaders, applied to WRITE entries.
     */
    public void updateEditors(Object domainObject, String editors) {
        this.updateNamesWithSpecifiedPermission(domainObject, editors, BasePermission.WRITE);
    }

    /**
     * Fills the three display fields from the stored id strings; a null object is ignored.
     */
    public void setAclFieldsObjectDisplayValue(AclFieldsObject aclFieldsObject) {

        if (aclFieldsObject != null) {
            aclFieldsObject.setReadersForDisplay(convertAclFieldValueToDisplayValue(aclFieldsObject.getReaders()));
            aclFieldsObject.setEditorsForDisplay(convertAclFieldValueToDisplayValue(aclFieldsObject.getEditors()));
            aclFieldsObject.setAdministratorsForDisplay(convertAclFieldValueToDisplayValue(aclFieldsObject.getAdministrators()));
        }
    }

    /**
     * Turns a ';'-separated ACL field into display names. For example,
     * ';ROLE_admin;USERID_u1;ORGUNIT_001;' gives roleNames 'ROLE_admin', userNames 'u1' and
     * orgUnitCodes '001', and each is then matched in its own directory query. The output lists
     * org-unit names, then role descriptions, then user full names, whatever the input order;
     * tokens with any other prefix are dropped.
     */
    public String convertAclFieldValueToDisplayValue(String alcFieldValue) {
        String aclFieldDisplayValue = "";
        String roleNames = "";
        String userNames = "";
        String orgUnitCodes = "";

        if (StringUtils.isNotBlank(alcFieldValue)) {
            //sss;ROLE_xxxx;USERID_ID;   ====>  sss;xxxxrole ,userName;xxid
            String[] alcFieldValueArray = StringUtils.split(alcFieldValue, ";");
            for (String aclElement : alcFieldValueArray) {
                // escapeSql doubles single quotes, so a token that contains a quote stays inside
                // the quoted HQL in-list built below.
                aclElement = StringEscapeUtils.escapeSql(aclElement);
                if (aclElement.startsWith("ROLE_")) {
                    // Role names keep their ROLE_ prefix because the role query matches po.name
                    // against them as given. The quote-comma-quote argument lets the accumulated
                    // names sit inside the in-list's outer quotes.
                    roleNames = StringTools.uniteTwoStringBySemicolon(roleNames, aclElement, "','");
                } else if (aclElement.startsWith("USERID_")) {
                    aclElement = aclElement.substring("USERID_".length());
                    userNames = StringTools.uniteTwoStringBySemicolon(userNames, aclElement, "','");
                } else if (aclElement.startsWith("ORGUNIT_")) {
                    aclElement = aclElement.substring("ORGUNIT_".length());
                    orgUnitCodes = StringTools.uniteTwoStringBySemicolon(orgUnitCodes, aclElement, "','");
                }
            }
        }
        List<OrgUnit> orgUnits = directoryHelper.findOrgUnitListByHql(" where po.orgUnitCoding in ('" + orgUnitCodes + "')");
        List<Role> roles = directoryHelper.findRoleListByHql(" where po.name in ('" + roleNames + "')");
        List<User> users = directoryHelper.findUserListByHql(" where po.name in ('" + userNames + "')");

        // Null query results are skipped, so a missing list adds nothing to the output.
        if (orgUnits != null) {
            for (OrgUnit orgUnit : orgUnits) {

                aclFieldDisplayValue = StringTools.uniteTwoStringBySemicolon(aclFieldDisplayValue, orgUnit.getCurrentOrgUnitNames(), ";");
            }
        }

        if (roles != null) {
            for (Role role : roles) {

                aclFieldDisplayValue = StringTools.uniteTwoStringBySemicolon(aclFieldDisplayValue, role.getDescn(), ";");
            }
        }

        if (users != null) {
            for (User user : users) {

                aclFieldDisplayValue = StringTools.uniteTwoStringBySemicolon(aclFieldDisplayValue, user.getFullName(), ";");
            }
        }

        return aclFieldDisplayValue;
    }

    /**
     * Normalises readers, editors and administrators to the ';'-wrapped form through AclTools
     * before the save, so stored fields start and end with ';'.
     */
    public void saveOrUpdate(AclFieldsObject object) {
        AclTools.addStartAndEndToken(object);
        objectDao.saveOrUpdate(object);
    }

    /**
     * Collects the org units referenced by readers, editors and administrators into the set
     * returned for readers. It then stores them, in the set's iteration order, as one ';'-wrapped
     * string of ORGUNIT_ codes; for example, units 001 and 002 yield ';ORGUNIT_001;ORGUNIT_002;'.
     * With no units, no code string is built and the field is set blank.
     */
    public void setAclFieldsObjectReaderOrgUnitCodeValue(AclFieldsObject aclFieldsObject) {
        Set<OrgUnit> orgUnitList = directoryHelper.findOrgUnitByAclField(aclFieldsObject.getReaders());

        orgUnitList.addAll(directoryHelper.findOrgUnitByAclField(aclFieldsObject.getEditors()));
        orgUnitList.addAll(directoryHelper.findOrgUnitByAclField(aclFieldsObject.getAdministrators()));

        String readerOrgUnitCode = "";
        if (orgUnitList != null && orgUnitList.size() > 0) {
            for (OrgUnit orgUnit : orgUnitList) {
                String code = "ORGUNIT_" + orgUnit.getOrgUnitCoding();
                readerOrgUnitCode = StringTools.uniteTwoStringBySemicolon(readerOrgUnitCode, code, ";");
            }
        }

        // Adds a ';' at either end only where it is missing, the same wrapping that AclTools
        // applies to the other fields.
        if (StringUtils.isNotBlank(readerOrgUnitCode)) {
            if (readerOrgUnitCode.startsWith(";") == false) {
                readerOrgUnitCode = ";" + readerOrgUnitCode;
            }
            if (readerOrgUnitCode.endsWith(";") == false) {
                readerOrgUnitCode += ";";
            }
        }

        aclFieldsObject.setReaderOrgUnitCode(readerOrgUnitCode);
    }
}
