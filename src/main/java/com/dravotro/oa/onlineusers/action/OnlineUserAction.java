/*
 * Struts action that builds the online-user list shown to the current user. view asks
 * OnlineUserManager for the current user's ';'-separated department ids, then for the online user
 * names in those departments, and loads each User. Each user's ';'-separated org unit ids become a
 * ';'-joined string of unit paths. The OnlineUserVo list and its size go into the request
 * attributes allUserVo and totalOnlineUsers before SUCCESS is returned.
 */
package com.dravotro.oa.onlineusers.action;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.oa.onlineusers.service.OnlineUserManager;
import com.dravotro.oa.onlineusers.vo.OnlineUserVo;
import com.dravotro.security.model.User;
import com.dravotro.security.service.UserManager;
import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.hibernate.ObjectDao;
import com.opensymphony.xwork2.ActionSupport;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class OnlineUserAction extends ActionSupport {

    private static final long serialVersionUID = 1L;
    private OnlineUserManager onlineUserManager;
    private UserManager userManager;
    private ObjectDao objectDao;

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setOnlineUserManager(OnlineUserManager onlineUserManager) {
        this.onlineUserManager = onlineUserManager;
    }

    public void setObjectDao(ObjectDao objectDao) {
        this.objectDao = objectDao;
    }


    public String view() {
        String currentUserDepartmentIds = onlineUserManager.getCurrentUserDepartmentIds();
        // The returned ids are user names matched against session principals, and they are looked
        // up here as user ids.
        List<String> allUserIds = onlineUserManager.getOnlineUserIdsByDepartment(currentUserDepartmentIds);
        List<OnlineUserVo> allUserVo = new ArrayList<OnlineUserVo>();
        for (String id : allUserIds) {
            User user = userManager.getUserByUserId(id);
            // Names with no matching user are skipped, so totalOnlineUsers counts only the users
            // that were found.
            if (user == null) {
                continue;
            }

            String name = user.getFullName();
            String allDepId = user.getOrgUnitIds();
            String fullDepName = "";
            if (StringUtils.isNotBlank(allDepId)) {
                // Each part must parse as a long; an empty or non-numeric part makes
                // Long.parseLong throw NumberFormatException, which ends the whole view.
                String[] allDepIdArrar = allDepId.split(";");
                for (String depeId : allDepIdArrar) {
                    OrgUnit ou = (OrgUnit) objectDao.getByProperty(OrgUnit.class.getSimpleName(), "id",
                            Long.parseLong(depeId));
                    // Ids that match no unit add nothing to the path string.
                    if (ou == null) {
                        continue;
                    }
                    String currentPath = ou.getCurrentNodePathNoRoot();
                    if (StringUtils.isNotBlank(currentPath)) {
                        // Blank paths are dropped and the first kept path has no leading
                        // separator; for example, paths A, blank and B give "A;B".
                        if (StringUtils.isBlank(fullDepName)) {
                            fullDepName = currentPath;
                        } else {
                            fullDepName += ";" + currentPath;
                        }
                    }
                }
            }

            OnlineUserVo tempUserVo = new OnlineUserVo();
            tempUserVo.setName(name);
            tempUserVo.setFullDepName(fullDepName);
            allUserVo.add(tempUserVo);
        }
        HttpServletRequest request = StrutsParamUtils.getRequest();
        request.setAttribute("allUserVo", allUserVo);
        request.setAttribute("totalOnlineUsers", allUserVo.size());
        return SUCCESS;
    }

}
