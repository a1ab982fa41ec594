/*
 * Handles user account administration: deleting, ordering within a unit, granting roles, setting
 * and resetting passwords, counting failed logins, unlocking, and building the JSON for a user
 * grid. Most methods take an id or semicolon-joined ids, load each User through SysUserManager and
 * write it back through the same manager. checkUserLock and increaseLoginFail share the login-fail
 * counter kept in each user's attribute.
 */
package com.dravotro.directory.dwr.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.systemsetting.service.SystemconfigureManager;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.security.providers.encoding.Md5PasswordEncoder;
import org.springframework.security.providers.encoding.PasswordEncoder;

public class UserTableManager {
	private SysUserManager sysUserManager;
	private RoleManager roleManager;
	private GridManager gridManager;
	private AcegiHelper acegiHelper;
	private SystemconfigureManager systemconfigureManager;
	public void setSystemconfigureManager(
			SystemconfigureManager systemconfigureManager) {
		this.systemconfigureManager = systemconfigureManager;
	}
	public void setAcegiHelper(AcegiHelper acegiHelper){
		this.acegiHelper = acegiHelper;
	}
	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}

	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * 删除用户。
	 * 
	 * @param ids
	 */
	public void deleteUserByKeyIds(String ids) {
		if (StringUtils.isEmpty(ids)) {
			return;
		}

		String[] keyIdArray = ids.split(";");

		// Empty segments are skipped, so "4;;9" deletes users 4 and 9, each looked up and deleted
		// on its own.
		for (String orgUnitKeyId : keyIdArray) {
			if (StringUtils.isNotEmpty(orgUnitKeyId)) {
				
				this.sysUserManager.deleteUser(this.sysUserManager
						.getUserByproperty("id", Long.valueOf(orgUnitKeyId)));
			}
		}
	}

	/** 上移用户 */
	public void moveUpUserInOrgUnit(String keyId) {
		this.sysUserManager.sortUserInOrgUnit(keyId, "up");
	}

	/** 下移 */
	public void moveDownUserInOrgUnit(String keyId) {
		this.sysUserManager.sortUserInOrgUnit(keyId, "down");
	}

	/**
	 * 为用户添加角色。
	 * 
	 * @param userIds
	 * @param roleIds
	 */
	public void addRolesToUsers(String userIds, String roleIds) {
		if (StringUtils.isBlank(userIds) || StringUtils.isBlank(roleIds)) {
			return;
		}

		// Only the part before the first comma is read, then split on semicolons: "3;5,7" grants
		// roles 3 and 5 and ignores 7.
		String rolesStr[] = roleIds.split(",");
		Set<Role> roles = new HashSet<Role>();
		for (String roleId : rolesStr[0].split(";")) {
			roles.add(this.roleManager.getById(roleId));
		}
		for (String id : userIds.split(";")) {
			User user = sysUserManager.getUserByproperty("id", Long
					.valueOf(id));
			// The roles are added to the user's existing set, so current roles are kept.
			user.getRoles().addAll(roles);
			sysUserManager.saveUser(user);
		}
	}

	/**
	 * 修改用户密码。
	 * 
	 * @param keyId
	 * @param newPWD
	 */
	public boolean modifyPWD(String keyId, String newPWD) {
		if (StringUtils.isEmpty(keyId)) {
			return false;
		}
		User user = this.sysUserManager
				.getUserByproperty("id", Long.valueOf(keyId));

		// Both collections are forced to load before the update, so the user reaches updatePwd
		// with them populated.
		Hibernate.initialize(user.getOrgUserRelations());
		Hibernate.initialize(user.getRoles());

		user.setPasswd(newPWD);
		this.sysUserManager.updatePwd(user);
		return true;
	}

	/**
	 * 根据用户id获取用户名
	 * 
	 * @param keyId
	 *            用户id
	 * @return 用户名
	 */
	public String getUserNameById(String keyId) {
		// The same not-found text is returned for an empty id and for an id with no user.
		String userName = "没有找到相关用户";
		if (StringUtils.isEmpty(keyId)) {
			return userName;
		}
		User user = this.sysUserManager.getUserByproperty("id", Long
				.valueOf(keyId));
		if (user == null) {
			return userName;
		}
		return user.getFullName();
	}

	/**
	 * 判断登录id是否重复
	 */
	public boolean isRepeatLogninId(String id, String loginId) {
		return this.sysUserManager.isRepeatLogninId(id, loginId);
	}
	/**
	 * 更新全体用户的短信可发送数量;
	 */
	public boolean updateAllUserSmsSendAmount(String newAmount) {
		return  this.sysUserManager.updateAllUserSmsSendAmount(newAmount);
	} 
	/**
	 * 导出excel;
	 */
	public void export(OutputStream ops,String sql)
	{
		this.sysUserManager.export(ops,sql);
	}

	/** 取出组织机构下用户，封装好页面排序所需json */
	public String findOrgUserTableList(Map<String, List<String>> parameterMap) {
		String sql = "where 1=1";
		Map<String, String> sqlWhereParamMap = gridManager
				.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			String orgUnitId = sqlWhereParamMap.get("orgUnitId");
			if (StringUtils.isNotEmpty(orgUnitId)) {
				
				// As in the unit grid, "0" means the root of the session user's current company,
				// matched through the unit's orgUnitCoding. A user without a company falls back to
				// orgUnit.id = 0.
				if("0".equals(orgUnitId))
				{
					String companyId = acegiHelper.getSessionUser().getCurrentCompanyId();
					if(StringUtils.isNotBlank(companyId))
					{
						sql = sql + " and po.orgUnit.orgUnitCoding = '"+companyId+"'";
					}
					else
					{
						sql = sql + " and po.orgUnit.id = " + orgUnitId;
					}
				}
				else
				{
					sql = sql + " and po.orgUnit.id = " + Long.parseLong(orgUnitId);
				}
			}
		}
		Map map = gridManager.getObjectList(parameterMap, OrgUserRelation.class.getSimpleName(), sql, null);
		return getJsonFromMap(map);
	}

	private String getJsonFromMap(Map map) {
		Integer totalResults = (Integer) map.get("totalResults");
		List<OrgUserRelation> list = (List<OrgUserRelation>) map.get("list");
		String selectSqlWhereCondition = (String) map.get("selectSqlWhereCondition");

		// Each row is written with a trailing comma, and the last one is cut after the loop; with
		// no rows nothing is cut, giving "rows":[]. One row yields
		// {"totalResults":1,"rows":[{"id":"..",user:{..}}],"selectSqlWhereCondition":".."}.
		StringBuffer json = new StringBuffer("{\"totalResults\":");
		json.append(totalResults + ",\"rows\":[");
		if (list != null && list.size() > 0) {
			for (OrgUserRelation orgUserRelation : list) {
				User user = orgUserRelation.getUser();
				json.append("{\"id\":\"" + orgUserRelation.getId() + "\",");
				json.append("user:{\"fullName\":\"" + escapeJson(user.getFullName()) + "\",");
				json.append("\"id\":\"" + user.getId() + "\",");
				json.append("\"name\":\"" + escapeJson(user.getName()) + "\",");
				json.append("\"orgUnitNames\":\"" + escapeJson(user.getOrgUnitNames()) + "\",");
				json.append("\"roleNames\":\"" + escapeJson(user.getRoleNames()) + "\",");
				json.append("\"lockStatus\":\"" + user.getUserAttribute().getUserLock() + "\"}},");
			}
			json.delete(json.length() - 1, json.length());
		}
		json.append("],");
		json.append("\"selectSqlWhereCondition\":\"" + selectSqlWhereCondition + "\"}");
		return json.toString();
	}

	private static String escapeJson(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 重置用户的密码,并更新密码修改日期
	 * */
	public String resetPWDAndUpdateResetDate(String keyId, String newPWD,boolean needUpdateResetPasswordDate) {
		// Returns null on success and a message otherwise. Any exception, such as one from a
		// non-numeric id or a missing user, is caught and reported as a generic error text.
		if (StringUtils.isEmpty(keyId)) {
			return "查无此用户";
		}
		User user;
		try {
			user = this.sysUserManager
					.getUserByproperty("id", Long.valueOf(keyId));

			Hibernate.initialize(user.getOrgUserRelations());
			Hibernate.initialize(user.getRoles());
			
			PasswordEncoder passwordEncoder = new Md5PasswordEncoder();
			String encrypt = passwordEncoder.encodePassword(newPWD,null);
		
			// Both checks run before anything changes: the plain new password is compared with the
			// user name, then its unsalted MD5 with the stored hash, which refuses reuse of the
			// current password.
			if (user.getName().equals(newPWD)) {
				return "密码不能与用户名相同";
			}
			if(user.getPasswd().equals(encrypt))
			{
				return "新旧密码不能相同";
			}
			user.setPasswd(newPWD);
		    if (needUpdateResetPasswordDate) {
		    	// Six months is the default. A blank setting keeps it, a non-numeric one such as
		    	// "abc" is swallowed by the inner catch, and "3" puts the next reset date three
		    	// months from now.
		    	int addMonths = 6;
		    	String resetMonthNum = systemconfigureManager.getSystemconfigure().getResetPasswordMonth();
		    	//如果管理员没有维护，取默认值
		    	if(StringUtils.isNotBlank(resetMonthNum))
		    	{
		    		try
		    		{
		    			addMonths = Integer.parseInt(resetMonthNum);
		    		}
		    		catch(Exception ee)
		    		{
		    			
		    		}
		    	}
				user.getUserAttribute().setResetPasswordDate(
						getNextResetCalendarDate(Calendar.MONTH, addMonths).getTime());
			}
			this.sysUserManager.updatePwd(user);
		} catch (Exception e) {
			e.printStackTrace();
			return "程序异常";
		}
		return null;
	}
	
	/**
	 * Adds amount units of field to the current time; for months Calendar clamps the day, so
	 * January 31 plus one month lands on the last day of February.
	 */
	private Calendar getNextResetCalendarDate(int field,int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(field, amount);
		return calendar;
	}
	
	/**
	 * 检查用户是否被锁定,true为没有被锁定,false为已经锁定
	 * @param username 用户名
	 */
	public boolean checkUserLock(String username) {
		User user = sysUserManager.getUserByproperty("name", username);
		// An unknown user name and the "admin" account always count as unlocked.
		if(user == null || "admin".equals(username))
		{
			return true;
		}
		Integer loginFailCount = user.getUserAttribute().getLoginFailCount();
		// Three or more recorded failures lock the account: counts 0 to 2 return true, and 3
		// returns false.
		if (loginFailCount != null && loginFailCount >= 3)
		{
			return false;
		} 
		return true;
	}

	/**
	 * 登陆失败时,登陆失败次数值加1
	 */
	public void increaseLoginFail(String username) {
		User user = sysUserManager.getUserByproperty("name", username);
		if (user != null) {
			Integer loginFailCount = user.getUserAttribute().getLoginFailCount();
			// A missing count is treated as zero, so the first failure stores 1; an unknown user
			// name changes nothing.
			if(loginFailCount == null){
				loginFailCount = 0;
			}
			loginFailCount++;
			user.getUserAttribute().setLoginFailCount(loginFailCount);
			sysUserManager.saveUser(user);
		}
	}
	
	public void unlockUsers(String ids)
	{
		if(StringUtils.isEmpty(ids))
		{
			return;
		}
		String[] keyIdArray = ids.split(";");
		// Empty segments are skipped, and each remaining user is passed to
		// sysUserManager.unlockUsers one at a time.
		for (String orgUnitKeyId : keyIdArray) {
			if (StringUtils.isNotEmpty(orgUnitKeyId)) {
				
				this.sysUserManager.unlockUsers(this.sysUserManager
						.getUserByproperty("id", Long.valueOf(orgUnitKeyId)));
			}
		}
	}
}
