/*
 * Loads and saves users and switches the login user's current company, writing JSON straight to
 * the response and returning null. iniInfo builds the user field. A non-blank id other than 0
 * loads the stored user; otherwise a new user gets the monthly SMS allowance from system
 * configuration and, when a numeric orgUnitId is passed, that unit's id and name. loadForm
 * serializes that user, and prepareSave runs the same setup ahead of save.
 */
package com.dravotro.directory.action;

import com.dravotro.directory.mailremotemanager.service.RemoteManagerClient;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.systemsetting.service.SystemconfigureManager;
import com.dravotro.systemsetting.xml.bean.SystemconfigureBean;
import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.json.JsonPropertyFilter;
import com.dravotro.treenode.service.THTreeNodeManager;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.StringUtils;

public class UserAction implements ModelDriven<User>, Preparable {
	private User user;
	private SysUserManager sysUserManager;
	private RoleManager roleManager;
	private RemoteManagerClient remoteManagerClient;
	private SystemconfigureManager systemconfigureManager;
	private THTreeNodeManager thTreeNodeManager;
	private String currentCompanyId;

	public void setSystemconfigureManager(
			SystemconfigureManager systemconfigureManager) {
		this.systemconfigureManager = systemconfigureManager;
	}

	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public void setRemoteManagerClient(RemoteManagerClient remoteManagerClient) {
		this.remoteManagerClient = remoteManagerClient;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public User getModel() {
		return user;
	}

	public String loadForm() {
		try {
			StrutsParamUtils.getResponse().setCharacterEncoding("UTF-8");
			iniInfo();
			JsonConfig config = new JsonConfig();
			// Role, group and org-unit collections are left out, keeping the reply to the user's
			// own fields.
			PropertyFilter propertyFilter = new JsonPropertyFilter(
					new String[] { "roles", "groups", "orgUserRelations",
							"orgUnitsUnDirectManagedByUser", "belongCompanies",
							"orgUnitsDirectManagedByUser",
							"directBelongCompanies", "allBelongCompanies" });
			config.setJsonPropertyFilter(propertyFilter);
			// Reply shape is {success: true, data: <user>}.
			Map map = new HashMap();
			map.put("success", true);
			map.put("data", user);
			JSONObject jsonObject = JSONObject.fromObject(map, config);
			String jsonStr = jsonObject.toString();
			StrutsParamUtils.getResponse().getWriter().println(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String changeCurrentCompany() {
		// currentCompanyId comes from the request through its setter; this action passes it on
		// unchecked and writes no reply.
		sysUserManager.changeLoginUserCurrentCompanyId(currentCompanyId);
		return null;
	}

	public String save() {
		// A posted id of 0 is turned into null, so a new user reaches saveUser the same way as one
		// with no id.
		if (user.getId() == null || user.getId() == 0L) {
			user.setId(null);
		}
		sysUserManager.saveUser(user);
		return null;
	}

	@Override
	public void prepare() throws Exception {
	}

	public void iniInfo() {
		String id = StrutsParamUtils.getPraramValue("id", "");
		String orgUnitId = StrutsParamUtils.getPraramValue("orgUnitId", "");
		if (StringUtils.isNotBlank(id) && !id.equals("0")) {
			user = sysUserManager.getUserByproperty("id", Long.valueOf(id));
		} else {
			user = new User();
			SystemconfigureBean systemconfigureBean = systemconfigureManager
					.getSystemconfigure();
			// getSmsSendAmount is parsed as an int; a null or non-numeric setting throws
			// NumberFormatException.
			int smsAmount = Integer.valueOf(systemconfigureBean
					.getSmsSendAmount());
			user.getUserAttribute().setSmsSendAmountPerMonth(smsAmount);
			// isNumeric accepts digits only, so 12 is used while -1 or 1a skip the org unit; the
			// blank check matters because isNumeric treats an empty string as numeric.
			if (StringUtils.isNotBlank(orgUnitId)
					&& StringUtils.isNumeric(orgUnitId)
					&& !orgUnitId.equals("0")) {
				user.setOrgUnitIds(orgUnitId);
				OrgUnit po = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(
						OrgUnit.class.getSimpleName(), Long.valueOf(orgUnitId));
				user.setOrgUnitNames(po.getName());
			}
		}
	}

	/**
	 * Called by the Struts prepare interceptor before save, so save works on the user that iniInfo
	 * loaded or created.
	 */
	public void prepareSave() {
		iniInfo();
	}

	public String getCurrentCompanyId() {
		return currentCompanyId;
	}

	public void setCurrentCompanyId(String currentCompanyId) {
		this.currentCompanyId = currentCompanyId;
	}

}
