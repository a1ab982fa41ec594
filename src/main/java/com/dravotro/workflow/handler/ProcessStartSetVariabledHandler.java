/*
 * Runs as a jBPM action when a process starts: it fetches the directory, user and
 * process-definition services from Spring by bean name, looks up the logged-in user, and stores
 * four string process variables describing the creator. The department lookups are limited to the
 * org-unit code of the process definition's use scope. When there is no logged-in user or its user
 * id is null, all four variables are still set, each to an empty string. Two private helpers turn
 * ';'-separated id lists into prefixed lists but treat the surrounding semicolons differently.
 */
package com.dravotro.workflow.handler;

import com.dravotro.directory.service.SysUserManager;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.User;
import com.dravotro.tools.SpringBeanManger;
import com.dravotro.workflow.directory.DirectoryManager;
import com.dravotro.workflow.service.ProcessDefinitionManager;

import org.apache.commons.lang.StringUtils;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * 在流程启动前获取一些信息设置为流程变量
 *
 */
public class ProcessStartSetVariabledHandler implements ActionHandler {

    private static final long serialVersionUID = 1L;

    public void execute(ExecutionContext executionContext) throws Exception {
        // 流程创建人Id
        String processCreatorId = "";
        // 流程创建人的部门领导
        String managerOfProcessCreator = "";
        // 流程创建人所属部门编码
        String orgunitcodeOfProcessCreator = "";
        // 用于额外分配流程创建者部门角色
        String userIdOrgUnitRoleOfProcessCreator = "";

        DirectoryManager directoryManager = (DirectoryManager) SpringBeanManger
                .getBean("directoryManager");
        SysUserManager sysUserManager = (SysUserManager) SpringBeanManger
                .getBean("sysUserManager");
        ProcessDefinitionManager processDefinitionManager = (ProcessDefinitionManager) SpringBeanManger
                .getBean("processDefinitionManager");

        LoginUserData loginUser = directoryManager.getLoginUser();
        // 采用流程实例使用范围的部门编码为初始化操作的单位编码
        String orgUnitCodeOfUseScope = processDefinitionManager
                .getOrgUnitCodeOfUseScopeBelongToProcessDefinition(executionContext);
        if (loginUser != null && loginUser.getUserId() != null) {
            // The full User record is needed because the directory lookups and the role string
            // below take a User, while the creator id itself is built from the login user name.
            User user = sysUserManager.getUserByproperty("id",
                    loginUser.getUserId());

            // 当前登录用户的userID
            processCreatorId = new StringBuilder("USERID_").append(
                    loginUser.getUserName()).toString();

            // 获得流程创建人的部门负责人
            String managers = directoryManager.getOrgUnitManagerByUser(user,
                    orgUnitCodeOfUseScope);
            // Example: managers "m1;;m2" becomes "USERID_m1;USERID_m2"; blank entries are dropped
            // and no trailing semicolon is kept.
            managerOfProcessCreator = getManagerOfProcessCreator(managers,
                    "USERID_");
            // 获取所有的部门编码（含父部门）
            // 取第一个部门编码来获取该用户的部门编码
            String orgUnitCodes = directoryManager.getOrgUnitCodeByUser(user,
                    orgUnitCodeOfUseScope);
            // The prefix is added once to the whole list and only the first entry is kept, so
            // "D1;D2" yields "ORGUNIT_D1"; the full list in orgUnitCodes is still used below.
            orgunitcodeOfProcessCreator = new StringBuilder("ORGUNIT_").append(
                    orgUnitCodes).toString();
            // 取orgunitcodeOfProcessCreator中第一个部门编码
            orgunitcodeOfProcessCreator = orgunitcodeOfProcessCreator
                    .split(";")[0];

            // 获取对应的角色及用户的Id串（用于额外分配当前部门对应的角色）
            // 获得该用户的所有部门编码，每个部门编码与已有的角色拼接
            orgUnitCodes = getOrgunitcodeOfProcessCreator(orgUnitCodes, "ORGUNIT_");
            String roles = user.getRoleIdNotKeyIds();
            // With creator "USERID_u" and departments "D1;D2" this gives
            // ";USERID_u;ORGUNIT_D1;ORGUNIT_D2;" followed by the role string and a closing ';', so
            // each id sits between semicolons.
            userIdOrgUnitRoleOfProcessCreator = new StringBuilder(";").append(
                    processCreatorId).append(orgUnitCodes).append(roles).append("" +
                    ";").toString();
        }
        // The four variables are written on every run and stay empty strings when no logged-in
        // user was found.
        executionContext.getContextInstance().setVariable(
                "processCreatorId", processCreatorId);
        executionContext.getContextInstance().setVariable(
                "managerOfProcessCreator",
                managerOfProcessCreator);
        executionContext.getContextInstance().setVariable(
                "userIdOrgUnitRoleOfProcessCreator",
                userIdOrgUnitRoleOfProcessCreator);
        executionContext.getContextInstance().setVariable(
                "orgunitcodeOfProcessCreator", orgunitcodeOfProcessCreator);
    }

    /**
     * 为每个部门编码加上前缀，并以分号拼接
     */
    private String getOrgunitcodeOfProcessCreator(String orgUnitCodes, String s) {
        String orgunitcode = "";
        if (StringUtils.isNotBlank(orgUnitCodes)) {
            String[] orgUnitCodesArr = orgUnitCodes.split(";");
            for (String orgUnitCode : orgUnitCodesArr) {
                if (StringUtils.isNotBlank(orgUnitCode)) {
                    // Unlike the manager helper, the result keeps the trailing ';' and gets a
                    // leading one: "D1;D2" becomes ";ORGUNIT_D1;ORGUNIT_D2;", while blank input
                    // returns "".
                    orgunitcode += s + orgUnitCode + ";";
                }
            }
        }
        if (StringUtils.isNotBlank(orgunitcode)) {
            orgunitcode = ";" + orgunitcode;
        }
        return orgunitcode;
    }

    /**
     * 获取流程创建人的部门领导
     */
    private String getManagerOfProcessCreator(String managers, String s) {
        String managerNames = "";
        if (StringUtils.isNotBlank(managers)) {
            String[] managerArr = managers.split(";");
            for (String manager : managerArr) {
                if (StringUtils.isNotBlank(manager)) {
                    managerNames += s + manager + ";";
                }
            }
        }
        if (!managerNames.equals("")) {
            // Strips only the trailing ';' left by the loop, so the result has no enclosing
            // semicolons.
            managerNames = managerNames.substring(0, managerNames.length() - 1);
        }
        return managerNames;
    }
}
