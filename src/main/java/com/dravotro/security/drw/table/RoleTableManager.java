/*
 * Backing logic for a role grid and related lookups, using RoleManager for data and GridManager
 * for rendering. findAll limits the grid to the companyId taken from the view parameters. The
 * user-listing helper flattens a role's users into one delimited string.
 */
package com.dravotro.security.drw.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.tools.string.StringTools;

import java.util.List;
import java.util.Map;

public class RoleTableManager {

	private RoleManager roleManager;
	private GridManager gridManager;

	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void delByIds(String ids) {
		this.roleManager.delRoles(ids);
	}

	public String getAllUserByRoleId(String roleId, boolean b) {
		List<User> userList = roleManager.getAllUserByRoleId(roleId);
		return getUserIdAndFullNamesWithSeparator(userList, b);
	}

	/**
	 * Each user becomes id#*fullName, or USERID_name#*fullName when ifReturnId is false; for
	 * example, id 7 gives "7#*" followed by the full name. Entries are combined through
	 * StringTools, and an empty list yields the empty string.
	 */
	private String getUserIdAndFullNamesWithSeparator(List<User> users,
			boolean ifReturnId) {
		String listStr = "";
		for (User user : users) {
			String userIdAndName = "";
			if (ifReturnId)
				userIdAndName = user.getId() + "#*" + user.getFullName();
			else
				userIdAndName = "USERID_" + user.getName() + "#*"
						+ user.getFullName();
			listStr = StringTools.uniteTwoStringBySemicolon(listStr,
					userIdAndName);
		}

		return listStr;
	}

	public String findAll(Map<String, List<String>> parameterMap) {
		// The constant 1=1 lets each later condition be appended with a leading "and".
		String sql = " 1=1 ";
		Map<String, String> sqlWhereParamMap = this.gridManager
				.getParamFromView(parameterMap);
		String companyId = null;
		if (sqlWhereParamMap != null)
			companyId = sqlWhereParamMap.get("companyId");

		// escape quotes so the request value cannot break out of the literal
		if (companyId != null)
			companyId = companyId.replace("'", "''");

		sql += " and po.companyId = '" + companyId + "'";

		return gridManager.renderGrid(parameterMap,
				Role.class.getSimpleName(), sql, new String[] { "users",
						"groups", "rescs", "operations", "operationIdArr",
						"children", "parents", "parentIds", "isVisted" });
	}

	public boolean isRepeatRoleName(String roleName) {
		return roleManager.isRepeatRoleName(roleName);
	}

	public boolean isRepeatRoleDescn(String descn) {
		Role role = roleManager.getRoleByRoleDescn(descn);
		// Any role returned for this description counts as a repeat.
		if (role != null)
			return true;
		return false;
	}

}
