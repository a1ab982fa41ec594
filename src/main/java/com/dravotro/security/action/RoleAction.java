/*
 * Struts model-driven action that loads, renders and saves a Role. Before save, Struts' prepare
 * interceptor calls prepareSave, which runs iniInfo to load the role named by the id request
 * parameter or to build a new one. Request parameters are then applied to that model, and save
 * stores it with its parent ids. loadForm uses the same iniInfo step and writes the role as JSON
 * straight to the response.
 */
package com.dravotro.security.action;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.security.model.Role;
import com.dravotro.security.service.RoleManager;
import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.json.JsonPropertyFilter;
import com.dravotro.treenode.model.THTreeNode;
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

public class RoleAction implements ModelDriven<Role>, Preparable {
	
	private Role role;
	
	private RoleManager roleManager;
	private THTreeNodeManager thTreeNodeManager;
	public String loadForm() {
		try {
			StrutsParamUtils.getResponse().setCharacterEncoding("UTF-8");
			
			iniInfo();
			JsonConfig config = new JsonConfig();
			// 过滤
			PropertyFilter propertyFilter = new JsonPropertyFilter(new String[] { "users", "rescs",
					"groups", "operations", "children", "parents" });
			// The named collection and hierarchy properties go to the property filter used while
			// serializing the role.
			config.setJsonPropertyFilter(propertyFilter);
			String companyId = StrutsParamUtils.getPraramValue("companyId", "");
			// A non-blank companyId request parameter overrides the role's company; otherwise the
			// role's stored company is used for the name lookup.
			if(StringUtils.isBlank(companyId)) {
				companyId = role.getCompanyId();
			} else {
				role.setCompanyId(companyId);
			}
			THTreeNode thTreeNode = thTreeNodeManager.getTHTreeNodeByPerporty(OrgUnit.class.getName(), "orgUnitCoding", companyId);
			if(thTreeNode!=null) {
				role.setCompanyName(thTreeNode.getName());
			}
			Map map = new HashMap();
			map.put("success", true);
			map.put("data", role);
			// The output has the shape {"success":true,"data":{role fields}}.
			JSONObject jsonObject = JSONObject.fromObject(map, config);
			String jsonStr = jsonObject.toString();
			StrutsParamUtils.getResponse().getWriter().println(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public Role getModel() {
		return role;
	}
	
	public void prepare() throws Exception {
		
	}

	
	public String save() {
		if(role!=null) {
			// An id of null or 0 is normalized to null so the manager treats the role as new.
			if(role.getId()==null||role.getId().intValue()==0) {
				role.setId(null);
			}
			roleManager.save(role, role.getParentIds());
		}
		return null;
	}
	public void iniInfo() {
		String id = StrutsParamUtils.getPraramValue("id", "");
		// A blank id or "0" means a new role, which gets the role named ROLE_USER_0 as its default
		// parent when that role exists.
		if(StringUtils.isNotBlank(id)&&!id.equals("0")) {
			role = roleManager.getById(id);
		} else {
			role = new Role();
			Role roleUser = roleManager.getRoleByRoleName("ROLE_USER_0");
			if(roleUser!=null) {
				role.setParentIds(roleUser.getId().toString());
				role.setParentNames(roleUser.getDescn());
			}
		}
	}
	
	public void prepareSave() {
		iniInfo();
		
	}
	public Role getRole() {
		return role;
	}
	public void setRole(Role role) {
		this.role = role;
	}
	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}
	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}
}
