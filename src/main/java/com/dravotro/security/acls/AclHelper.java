/*
 * Builds query WHERE fragments that limit an entity aliased po to rows the current user may reach.
 * The base fragment is an ACL subquery keyed by domain class name and a sid list. Other methods OR
 * it with LIKE tests on po's semicolon-delimited readers, editors, administrators, orgUnitCodes or
 * readerOrgUnitCode columns. Sids and org-unit codes default to the session user from the
 * "acegiHelper" Spring bean, so those overloads need a logged-in session. isOrgUnitHasAdmin
 * matches a list of entries against the user's full-path org-unit codes.
 */
package com.dravotro.security.acls;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.service.DirectoryHelper;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.User;
import com.dravotro.tools.SpringBeanManger;
import com.dravotro.tools.string.StringTools;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class AclHelper {

	/**
	 * 根据用户ACL 权限配置, 过滤已授权对象的SQL
	 * @param domainClassName ACL机制要保护的对象的领域层类名
	 * @param sids 编辑用户的权限角色
	 * @return 过滤已授权对象的SQL
	 */
	public static String getAclFilteringSql(String domainClassName,String sids){
		 // Both arguments are pasted in verbatim, so sids must already be a valid IN list. The
		 // joins select ids of objects with any ACL entry for any of the sids, and no permission
		 // mask is tested.
		 String sqlSelectReadableIds = new StringBuilder(//
		            "select aclObjectIdentity.objectIdIdentity from AclObjectIdentity aclObjectIdentity,AclEntry aclEntry,AclClass aclClass,AclSid aclSid where "//$NON-NLS-1$
		                    + "aclObjectIdentity.id = aclEntry.aclObjectIdentity and aclObjectIdentity.aclClass = aclClass.id and aclEntry.aclSid = aclSid.id "//$NON-NLS-1$
		                    + "and aclClass.class_ = '").append(domainClassName).append("' ").//$NON-NLS-1$ //$NON-NLS-2$
		                    append("and aclSid.sid in (").append(sids).append(")").toString();//$NON-NLS-1$ //$NON-NLS-2$
		    // The result reads "po.id in (...)", so the caller's query must alias the entity as
		    // po.
		    String sql =  new StringBuilder("po.id in (").append(sqlSelectReadableIds).append(")").toString();
		    	return sql;
	}
	public static String getAclFilteringSql(String domainClassName){
		return getAclFilteringSql(domainClassName,AcegiHelper.getAuthenticatedUserSids());
	}
	public static String getAclAndOrgUnitFilteringSql(String domainClassName,String orgUnitCodesOfUser){
		String sql = getAclFilteringSql(domainClassName,AcegiHelper.getAuthenticatedUserSids());
		// Flags false, false match the three ACL columns and may add a managed-unit clause. With
		// no codes this returns "1 != 1", which is not blank, so the OR is added but matches
		// nothing extra.
		String orgUnitFilteringSql = getOrgUnitFilteringSql(orgUnitCodesOfUser,false,false);
		if(StringUtils.isNotBlank(orgUnitFilteringSql)) //部门过滤
			sql = new StringBuilder("( ").append(sql).append(" or ").append(orgUnitFilteringSql).append(")").toString();//$NON-NLS-1$
		return sql;
	}
	 /**
	  * 机构管理员过滤SQL
	  * @param domainClassName ACL机制要保护的对象的领域层类名
	  * @param orgUnitCodesOfUser 用户角色所在机构，即：拥有机构管理员角色的机构代码名
	  * @return 过滤已授权对象的SQL
	  */
	 public static String getAdministratorFilteringSql(String domainClassName,String orgUnitCodesOfUser){
	  
		 String sql = getAclFilteringSql(domainClassName,AcegiHelper.getAuthenticatedUserSids());
		 // The administrator flag limits matching to po.administrators and skips the managed-unit
		 // clause.
		 String orgUnitFilteringSql = getOrgUnitFilteringSql(orgUnitCodesOfUser,false,true);
		 if(StringUtils.isNotBlank(orgUnitFilteringSql)) //部门过滤
			 sql = new StringBuilder("( ").append(sql).append(" or ").append(orgUnitFilteringSql).append(")").toString();//$NON-NLS-1$
		return sql;
		}

	public static String getAclAndOrgUnitFilteringSql(String domainClassName){
		// A null argument makes getOrgUnitFilteringSql take the codes from the session user.
		String sql = getAclAndOrgUnitFilteringSql(domainClassName,null);
		return sql;
	}
	 public static String getAdministratorFilteringSql(String domainClassName){
		 String sql = getAdministratorFilteringSql(domainClassName,null);
		 return sql;
	}
	/**
	 * 按负责人过滤的SQL，字段前缀为po.property.
	 * @param chargerList 以分号分隔的负责人列表
	 * @return 过滤SQL，负责人列表为空时返回空串
	 */
	public static String getChargerFilteringSql(String chargerList){
		// A blank list yields "" so callers can append the result unconditionally.
		if(StringUtils.isBlank(chargerList))
			return "";
		String[] chargers = StringUtils.split(chargerList, AclFieldsObject.ACL_Field_Values_Separator);
		String sql = "";//$NON-NLS-1$
		for(String charger:chargers){
			// escapeSql doubles single quotes so a charger cannot close the LIKE literal.
			charger = StringEscapeUtils.escapeSql(charger);
			String orgUnitFilteringSql = 
				new StringBuilder(" po.readers like '%;")
					.append(charger)
					.append(";%' ")//$NON-NLS-1$
					.append("or po.editors like '%;")
					.append(charger)
					.append(";%' ")//$NON-NLS-1$ //$NON-NLS-2$
					.append("or po.administrators like '%;")
					.append(charger)
					.append(";%' ")//$NON-NLS-1$ //$NON-NLS-2$
					.toString();
			// Accumulates each charger's three-column clause into sql, passing " or " as the
			// joiner.
			sql = StringTools.uniteTwoStringBySemicolon(sql,orgUnitFilteringSql," or ");//$NON-NLS-1$
		}
		// The leading " and " means the result is meant to follow an existing condition.
		if(StringUtils.isNotBlank(sql))
			sql = new StringBuilder(" and ( ").append(sql).append(") ").toString();//$NON-NLS-1$ 

		// Rewrites every "po." prefix, e.g. " po.readers like '%;u1;%'" becomes "
		// po.property.readers like '%;u1;%'".
		return StringUtils.replace(sql, "po.", "po.property.");//$NON-NLS-1$ //$NON-NLS-2$
	}
	 /**
	  * 获取已授权对象和机构过滤SQL
	  * @param domainClassName ACL机制要保护的对象的领域层类名
	  * @param orgUnitCodesOfUser 所属机构代码，可为null
	  * @return 获取已授权对象和机构过滤SQL
	  */
	 public static String getUnderlingAclAndOrgUnitFilteringSql(String domainClassName,String orgUnitCodesOfUser){
		 // Sids here include the user's underlings as well as the user.
		 String sql = getAclFilteringSql(domainClassName,AcegiHelper.getAuthenticatedUserAndUnderlingSids());
		 // The private overload returns "" rather than "1 != 1" when no codes exist, so only the
		 // ACL clause remains.
		 String orgUnitFilteringSql = getOrgUnitFilteringSql(orgUnitCodesOfUser);
		 if(StringUtils.isNotBlank(orgUnitFilteringSql)) //部门过滤
			 sql = new StringBuilder("( ").append(sql).append(" or (").append(orgUnitFilteringSql).append("))").toString();//$NON-NLS-1$
		return sql;
	 }
	 public static String getUnderlingAclAndOrgUnitFilteringSql(String domainClassName){
		 return getUnderlingAclAndOrgUnitFilteringSql(domainClassName,null);
	 }
	 /**
	  * Falls back to the session user's direct org units when no codes are passed. Unlike the
	  * public overload, it never adds a managed-unit clause.
	  */
	 private static String getOrgUnitFilteringSql(String orgUnitCodesOfUser){
		 	if(StringUtils.isBlank(orgUnitCodesOfUser)){
		 		AcegiHelper acegiHelper = (AcegiHelper)SpringBeanManger.getBean("acegiHelper");
		 		LoginUserData loginUserData = acegiHelper.getSessionUser();
		 		orgUnitCodesOfUser = loginUserData.getDirectOrgUnitCodesWhereUserBelong();
		 	}
		 	if(StringUtils.isBlank(orgUnitCodesOfUser)) //职员部门为空,不过滤
				return "";
		 	
			// For "A,B" this yields " (  po.readers like '%;A;%' or ... or po.readers like '%;B;%'
			// ...) ". Stored values match only when wrapped in semicolons.
			String[] orgUnitNameArr = StringUtils.split(orgUnitCodesOfUser, ",");//$NON-NLS-1$
			String sql = "";//$NON-NLS-1$
			for(String orgUnitName:orgUnitNameArr){
				orgUnitName = StringEscapeUtils.escapeSql(orgUnitName);
				String orgUnitFilteringSql = 
					new StringBuilder(" po.readers like '%;")
						.append(orgUnitName)
						.append(";%' or po.editors like '%;").append(orgUnitName)
						.append(";%' or po.administrators like '%;")
						.append(orgUnitName)
						.append(";%' ")//$NON-NLS-1$ //$NON-NLS-2$
						.toString();
				sql = StringTools.uniteTwoStringBySemicolon(sql,orgUnitFilteringSql," or ");//$NON-NLS-1$
			}
			if(StringUtils.isNotBlank(sql))
				sql = new StringBuilder(" ( ").append(sql).append(") ").toString();//$NON-NLS-1$ 

			return sql;
	 }
		/**
		 * isPerson tests po.orgUnitCodes with an ORGUNIT_ prefix. isAdministrator tests only
		 * po.administrators. With neither flag, all three ACL columns are tested.
		 */
		public static String getOrgUnitFilteringSql(String orgUnitCodesOfUser,
				boolean isPerson, boolean isAdministrator) {
			String managedOrgUnitCodes = "";
			// The session user is read even when codes are passed, so a session is required in
			// every case.
			AcegiHelper acegiHelper = (AcegiHelper) SpringBeanManger
					.getBean("acegiHelper");
			LoginUserData loginUserData = acegiHelper.getSessionUser();
			if (StringUtils.isBlank(orgUnitCodesOfUser)) {
				if (isPerson)
					orgUnitCodesOfUser = loginUserData
							.getDirectOrgUnitCodesWhereUserBelongIncludingChildren();
				else
					orgUnitCodesOfUser = loginUserData
							.getFullPathOrgUnitCodesOfUser();
				// managedOrgUnitCodes is filled only in this branch, so the managed-unit clause is
				// added only when codes came from the session.
				managedOrgUnitCodes = loginUserData
						.getOrgUnitCodesManagedByUserIncludingChildren();
			}

			// "1 != 1" is always false, so OR-ing it leaves the other clause unchanged and AND-ing
			// it returns no rows.
			if (StringUtils.isBlank(orgUnitCodesOfUser)) // 职员部门为空,赋一个非法值
				return "1 != 1";

			String sql = "";
			String[] orgUnitNameArr = StringUtils.split(orgUnitCodesOfUser, ",");
			for (String orgUnitName : orgUnitNameArr) {
				orgUnitName = StringEscapeUtils.escapeSql(orgUnitName);
				String orgUnitFilteringSql = "";
				if (isPerson)
					orgUnitFilteringSql = new StringBuilder(" po.orgUnitCodes like '%;ORGUNIT_")
					.append(orgUnitName)
					.append(";%' ").toString();
				else if (isAdministrator)
					orgUnitFilteringSql = new StringBuilder(" po.administrators like '%;")
					.append(orgUnitName).append(";%' ").toString();
				else
					orgUnitFilteringSql = new StringBuilder(" po.readers like '%;")
							.append(orgUnitName)
							.append(";%' or po.editors like '%;")
							.append(orgUnitName)
							.append(";%' or po.administrators like '%;")
							.append(orgUnitName).append(";%' ").toString();
				sql = StringTools.uniteTwoStringBySemicolon(sql,
						orgUnitFilteringSql, " or ");
			}
			if (StringUtils.isNotBlank(sql))
				sql = new StringBuilder(" ( ").append(sql).append(") ")
						.toString();

			// Administrator mode stops here, before any managed-unit clause.
			if (isAdministrator)
				return sql;

			String managerSql = "";
			if (StringUtils.isNotBlank(managedOrgUnitCodes)) {
				// String.split keeps empty entries between adjacent commas, unlike the
				// StringUtils.split used for the user's codes.
				String[] codesArr = managedOrgUnitCodes.split(",");
				for (String code : codesArr) {
					code = StringEscapeUtils.escapeSql(code);
					String managerFilteringSql = "";
					if (isPerson)
						managerFilteringSql = new StringBuilder(
								" po.orgUnitCodes like '%;ORGUNIT_").append(code)
								.append(";%'").toString();
					else
						managerFilteringSql = new StringBuilder(
								" po.readerOrgUnitCode like '%;ORGUNIT_").append(code)
								.append(";%'").toString();
					managerSql = StringTools.uniteTwoStringBySemicolon(managerSql,
							managerFilteringSql, " or ");
				}
				if (StringUtils.isNotBlank(managerSql))
					managerSql = new StringBuilder(" ( ").append(managerSql)
							.append(") ").toString();

				// This is appended without outer parentheses, e.g. " ( ...readers... ) or (
				// po.readerOrgUnitCode like '%;ORGUNIT_X;%') ". Callers wrap the whole result in
				// parentheses.
				sql += new StringBuilder(" or ").append(managerSql).toString();

			}
			return sql;
		}

	 /**
	  * 机构是否存在给定的管理员
	  * @param adminStr 管理员列表
	  * @param separate 管理员列表的分隔符
	  * @return 当前用户所在机构中是否有列表中的管理员
	  */
	public static boolean isOrgUnitHasAdmin(String adminStr,String separate){
		 // A blank list yields false without touching the session.
		 if(StringUtils.isBlank(adminStr)) return false;
		 String[] adminStrArr = StringUtils.split(adminStr, separate);
		 AcegiHelper acegiHelper = (AcegiHelper)SpringBeanManger.getBean("acegiHelper");
		 LoginUserData loginUserData = acegiHelper.getSessionUser();
		 SysUserManager sysUserManager = (SysUserManager)SpringBeanManger.getBean("sysUserManager");
		 // The user is loaded by the session user's id to compute full-path org-unit codes.
		 User user = sysUserManager.getUserByproperty("id", loginUserData.getUserId());
		 String orgUnitNamesOfUser = DirectoryHelper.findFullPathOrgUnitCodesOfUser(user);
		 if(StringUtils.isBlank(orgUnitNamesOfUser)) return false;
			String[] orgUnitNameArr = StringUtils.split(orgUnitNamesOfUser, ",");//$NON-NLS-1$
			// Each entry is compared for exact equality with each org-unit code, and the first
			// match returns true.
			for(String admin:adminStrArr){
				for(String userNameRoleOrgUnitName:orgUnitNameArr){
					if(admin.equals(userNameRoleOrgUnitName))
						return true;
				}
			}
			return false;
		 
	 }
	 

}
