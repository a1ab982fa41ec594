/*
 * Reports who is online from the Spring Security SessionRegistry, comparing each principal's
 * toString with user names. Department queries take a ';'-separated string of org unit ids,
 * collect the users related to those units with no repeated id, and keep those whose name matches
 * a principal, in the order the units and their relations yield them. The current user's unit ids
 * come from the AcegiHelper session user through SysUserManager. The user named admin is counted
 * against all principals instead.
 */
package com.dravotro.oa.onlineusers.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.User;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.security.concurrent.SessionRegistry;

public class OnlineUserManager {

    private SessionRegistry sessionRegistry;
    private AcegiHelper acegiHelper;
    private SysUserManager sysUserManager;
    private THTreeNodeManager thTreeNodeManager;

    public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
        this.thTreeNodeManager = thTreeNodeManager;
    }

    public void setSysUserManager(SysUserManager sysUserManager) {
        this.sysUserManager = sysUserManager;
    }

    public void setAcegiHelper(AcegiHelper acegiHelper) {
        this.acegiHelper = acegiHelper;
    }

    public void setSessionRegistry(SessionRegistry sessionRegistry) {
        this.sessionRegistry = sessionRegistry;
    }

    public Set<String> getAllOnlineUserIds() {
        Set<String> userIdSet = new HashSet<String>();
        Object[] objArray = sessionRegistry.getAllPrincipals();
        // A null or empty principal array gives an empty set, and principals with equal strings
        // collapse into one entry.
        if (objArray == null || objArray.length <= 0) {
            return userIdSet;
        }
        for (Object obj : objArray) {
            userIdSet.add(obj.toString());
        }

        return userIdSet;
    }

    /**
     * 获取总在线用户数
     *
     * @return
     */
    public int getTotalOnlineUsers() {
        int count = 0;
        Object[] objArray = sessionRegistry.getAllPrincipals();
        // A null array from the registry counts as zero.
        if (objArray != null) {
            count = objArray.length;
        }
        return count;
    }

    /**
     * 获取当前部门在线用户总数
     *
     * @return
     */
    public int getCurrentDepartmentOnlineUsers() {
        LoginUserData user = acegiHelper.getSessionUser();
        String userName = user == null ? null : user.getUserName();
        // Only the user named admin gets the count of all principals rather than a department
        // count.
        if ("admin".equals(userName)) {
            return getTotalOnlineUsers();
        }
        // With no session user the empty string goes down, splits into one empty part that is
        // skipped, and the count is 0.
        String orgUnitIds = "";
        if (user != null) {
            orgUnitIds = sysUserManager.getCompanyIdsByUserName(userName);
        }
        return getOnlineUserIdsByDepartment(orgUnitIds).size();
    }

    /**
     * 获取部门在线用户Id
     *
     * @return
     */
    public List<String> getOnlineUserIdsByDepartment(String orgUnitIds) {
        List<String> userIdList = new ArrayList<String>();
        // orgUnitIds must not be null, since it is split on ';' at once.
        List<User> users = getUserByOrgIdsInOrder(orgUnitIds);
        Object[] objArray = sessionRegistry.getAllPrincipals();

        for (User user : users) {
            String userName = user.getName();
            // The break stops at the first matching principal, so each user is added at most once;
            // for example, users a and b against principals b and c give [b].
            for (Object obj : objArray) {
                String userId = obj.toString();
                if (userId.equals(userName)) {
                    userIdList.add(userName);
                    break;
                }
            }
        }
        return userIdList;
    }

    /**
     * 取组织下的用户
     *
     * @param orgUnitIds
     * @return
     */
    @SuppressWarnings("unchecked")
    private List<User> getUserByOrgIdsInOrder(String orgUnitIds) {
        List<User> users = new ArrayList<User>();
        // Every non-empty ';'-separated part must parse as a long and resolve to an existing node;
        // empty parts, such as the one an empty string gives, are skipped.
        String[] orgUnitIdsArr = orgUnitIds.split(";");
        for (String orgId : orgUnitIdsArr) {
            if (orgId.length() == 0) {
                continue;
            }
            OrgUnit o = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), Long.valueOf(orgId));
            Set<OrgUserRelation> orgUserRelationes = o.getOrgUserRelationes();
            // getOrgUserRelationes must not be null for any resolved unit, since it is iterated
            // directly.
            for (OrgUserRelation our : orgUserRelationes) {
                User user = our.getUser();
                // Users are compared by id, so a user linked to several of the units is kept once,
                // at its first position.
                if (!userExist(users, user)) {
                    users.add(user);
                }
            }
        }

        return users;
    }

    /**
     * 判断用户是否已存在
     *
     * @param users
     * @param user
     * @return
     */
    private boolean userExist(List<User> users, User user) {
        // Linear scan, so collecting n users costs on the order of n² id comparisons; each id must
        // be non-null.
        boolean userExist = false;
        for (User u : users) {
            if (u.getId().equals(user.getId())) {
                userExist = true;
                break;
            }
        }
        return userExist;
    }

    /**
     * 取当前用户的所属部门，多个以;分割
     *
     * @return
     */
    public String getCurrentUserDepartmentIds() {
        // Stays the empty string when there is no session user, which getUserByOrgIdsInOrder
        // treats as no units.
        String currentUserDepartmentIds = "";
        LoginUserData user = acegiHelper.getSessionUser();
        String userName = user == null ? null : user.getUserName();
        if (user != null) {
            currentUserDepartmentIds = sysUserManager.getCompanyIdsByUserName(userName);
        }
        return currentUserDepartmentIds;
    }
}
