/*
 * Turns the org-unit tree, roles and users into delimited strings and arrays for selection lists,
 * and resolves such selections back into users, codes and phone numbers. Collaborators are set
 * through setters and must be in place before any finder runs. The tree finders reset a shared
 * array field, seed it with an optional root or company entry, and then walk the tree depth-first
 * through recursive helpers that append one entry per node. Entries join display text and an id or
 * code with "%&*", or put a prefix and id before "#*". The static methods derive org-unit codes
 * and names from a user's org relations.
 */
package com.dravotro.directory.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.security.service.UserManager;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds no per-request state except the two accumulator arrays, which is why every tree finder
 * that touches them is synchronized.
 */
public class DirectoryHelper {

	/**
	 * Values passed as returnType. 0 makes an entry end in "ORGUNIT_" plus the unit's coding, and
	 * 1 makes it end in the node id.
	 */
	private static int OrgUnit_NAME_Code_NodePath=0;
	private static int OrgUnit_NAME_ID_NodePath=1;
	
	/**
	 * Splits an entry into display text and key. For example, "Sales%&*ORGUNIT_001" splits into
	 * "Sales" and "ORGUNIT_001".
	 */
	public static final transient String NodePath_ID_OR_Name_Separator = "%&*";
	public static final String SEPERATOR_NAMES_COMMA = ",";
	public static final String SEPERATOR_NAMES_SEMICOLON = ";";
	private static final Logger logger = Logger.getLogger(DirectoryHelper.class);
	private UserManager userManager;
	private RoleManager roleManager;
	private THTreeNodeManager thTreeNodeManager;
	private SysUserManager sysUserManager;
	/**
	 * Accumulator for the OrgUnit finders. ArrayUtils.add returns a new array on each append, so
	 * an array already returned to a caller is not changed when a later call resets this field to
	 * null.
	 */
	private String[] orgUnitArray;
	/**
	 * Accumulator shared by every finder that returns node-path or SMS-style tree entries. Each of
	 * them resets it before appending.
	 */
	private String[] treeNodeArr;
	private ObjectDao objectDao;
	private OrgUnitManager  orgUnitManager;
	private AcegiHelper acegiHelper;

	public AcegiHelper getAcegiHelper() {
		return acegiHelper;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setOrgUnitManager(OrgUnitManager orgUnitManager) {
		this.orgUnitManager = orgUnitManager;
	}

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	/**
	 * Find all directory under the login user's company
	 * 
	 * @return String[] , Eg:OrgUnitNames1%&*ORGUNIT_code1|OrgUnitNames2%&*ORGUNIT_code2
	 */
	public synchronized String[] findAllOrgUnitNameArray(){
		// orgUnitArray is an instance field that the recursive helpers append to, so it must be
		// reset before each build; the finders that build it are synchronized, so concurrent calls
		// on one instance do not interleave their results.
		orgUnitArray=null;
		// If no unit matches the session company code, the field was just cleared, so the method
		// returns null.
		OrgUnit company = (OrgUnit) orgUnitManager.getOrgUnitByCode(acegiHelper.getSessionUser().getCurrentCompanyId());
		if(company==null){
			return orgUnitArray;
		}
		// Adds the company first, then its descendants in code form. The descendants are read from
		// the tree node with the company's id, not from the object looked up above.
		addFirstOrgUnit(            OrgUnit_NAME_Code_NodePath);
		this.setOrgUnitArr(thTreeNodeManager
				.getTHTreeNodeById(OrgUnit.class.getSimpleName(), company
						.getId()),OrgUnit_NAME_Code_NodePath);
		return orgUnitArray;
	}
	
	/**
	 * Prepends the session company in the format chosen by returnType. A root company, a blank
	 * company id or an unknown returnType adds nothing, because the text stays blank.
	 */
	private void addFirstOrgUnit(int returnType) {
		String companyId=acegiHelper.getSessionUser().getCurrentCompanyId();
		String orgUnitText="";
		if(StringUtils.isNotBlank(companyId)){
			OrgUnit orgUnit= (OrgUnit) orgUnitManager.getOrgUnitByCode(companyId);
			// A unit with no parent is the tree root, which is never listed as a selectable
			// company.
			if(orgUnit.getParent()!=null){
				if(OrgUnit_NAME_Code_NodePath==returnType){
					orgUnitText = orgUnit.getName()+NodePath_ID_OR_Name_Separator+"ORGUNIT_"+orgUnit.getOrgUnitCoding();
				}else{
					if(OrgUnit_NAME_ID_NodePath==returnType){
						orgUnitText = orgUnit.getName()+NodePath_ID_OR_Name_Separator+orgUnit.getId();
					}
				}
			}
		}
			if (StringUtils.isNotBlank(orgUnitText)) {
				// This guard keeps the company from being listed twice if the array already holds
				// the same text.
				if (isNotDuple(orgUnitArray, orgUnitText)) {
					orgUnitArray = (String[]) ArrayUtils.add(orgUnitArray, orgUnitText);
				}
	}
	}

	/**
	 * Does a linear equals scan. A null array counts as having no duplicate, so the first entry is
	 * always accepted.
	 */
	private boolean isNotDuple(String[] templist, String org) {
		if(templist==null){
			return true;
		}
		for (String temp : templist) {
			if (temp.equals(org)) {
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Find all directory ,exclude the root
	 * 
	 * @param containRootNodeOrNo  为"yes"时在最顶层增加根节点
	 * @return String[] , Eg:OrgUnitNames1%&*Id1|OrgUnitNames2%&*Id2
	 */
	@SuppressWarnings("unchecked")
	public synchronized String[] findAllOrgUnitArr(String containRootNodeOrNo){
		// Returns null when the root node is missing. Otherwise it lists every descendant as path
		// names plus id.
		orgUnitArray=null;
		THTreeNode rootTHTreeNode = thTreeNodeManager
				.getTHTreeNodeById(OrgUnit.class.getSimpleName(),
						THTreeNode.THTreeNodeRootId);
		if(rootTHTreeNode!=null){
			// Only the exact, case-sensitive value "yes" adds the root. The root entry uses its
			// plain name, while descendants use their path names.
			if(StringUtils.isNotBlank(containRootNodeOrNo)&&containRootNodeOrNo.equals("yes")){
				String rootNodeNameAndId = rootTHTreeNode.getName()+NodePath_ID_OR_Name_Separator+rootTHTreeNode.getId();
				orgUnitArray = (String[]) ArrayUtils.add(orgUnitArray, rootNodeNameAndId);
			}
			setOrgUnitArr(rootTHTreeNode,OrgUnit_NAME_ID_NodePath);
				}
				return orgUnitArray;
				}


	/**
	 * Find all directory ,exclude the root
	 * 
	 * @param subClassName ,要取树的类名
	 * @param containRootNode  是否在最顶层增加根节点
	 * @return String[] , Eg:NodePath1%&*Id1|NodePath2%&*Id2
	 */
	@SuppressWarnings("unchecked")
	public synchronized String[] findAllTreeNodeArr(String subClassName,
			boolean containRootNode) {
		// A blank class name falls back to the OrgUnit tree.
		if(StringUtils.isBlank(subClassName)){
			subClassName=OrgUnit.class.getSimpleName();
		}
		treeNodeArr = null;
		THTreeNode rootTHTreeNode = thTreeNodeManager.getTHTreeNodeById(
				subClassName, THTreeNode.THTreeNodeRootId);
		if (rootTHTreeNode != null) {
			if (containRootNode) {
				String rootNodeNameAndId = rootTHTreeNode.getName()
						+ NodePath_ID_OR_Name_Separator + rootTHTreeNode.getId();
				treeNodeArr = (String[]) ArrayUtils.add(treeNodeArr,
						rootNodeNameAndId);
			}
			// Descendants are labelled with their node path without the root, so a node under root
			// A and parent B shows only the part below the root.
			setTreeNodeArr(rootTHTreeNode);
		}
		return treeNodeArr;
	}
	
	/**
	 * Find all directory under 登录者所在公司
	 * 
	 * @return String[] , Eg:Name1%&*Id1|Name2%&*Id2
	 */
	@SuppressWarnings("unchecked")
	public synchronized String[] findAllTreeNodeArrByLogingUser(){
		// Builds a list scoped to the session company: the company itself unless it is the root,
		// then all its descendants.
		String companyId = acegiHelper.getSessionUser().getCurrentCompanyId();
		// The shared array is reset on every call, so a blank companyId gives null.
		treeNodeArr = null;
		if (StringUtils.isNotBlank(companyId)) {
            //获得公司
			THTreeNode orgUnit = orgUnitManager.getOrgUnitByCode(companyId);
			if(orgUnit!=null){
				if(orgUnit.getParent()!=null){//如果不是根节点，增加公司名称
				String nameAndId = orgUnit.getName()+NodePath_ID_OR_Name_Separator+orgUnit.getId();
				treeNodeArr = (String[]) ArrayUtils.add(treeNodeArr, nameAndId);
				}
				// Descendant labels depend on org type (see setTreeNodeArrByParent). Every
				// descendant is cast to OrgUnit.
				setTreeNodeArrByParent(orgUnit);
				}
		}
		return treeNodeArr;
	}
	
	/**
	 * Find all directory under 登录者所在公司,当前节点只在是部门时加入
	 * 
	 * @return String[] , Eg:Name1%&*Id1|Name2%&*Id2
	 */
	@SuppressWarnings("unchecked")
	public synchronized String[] findAllDeptTreeNodeArrByLogingUser(){
		// Like the method above, but the company node's own entry is added only when it is a
		// non-root OrgUnit whose orgType equals the department type. Its descendants are added
		// either way.
		String companyId = acegiHelper.getSessionUser().getCurrentCompanyId();
		if (StringUtils.isNotBlank(companyId)) {
			treeNodeArr = null;
			THTreeNode orgUnit = orgUnitManager.getOrgUnitByCode(companyId);
			if(orgUnit!=null){
				//如果不是根节点,并且是部门
				if(orgUnit.getParent()!=null&&orgUnit instanceof OrgUnit){
					OrgUnit o=(OrgUnit)orgUnit;
					if(o.getOrgType().equals(OrgUnit.ORGUNIT_TYPE_DEPARTMENT)){
				String nameAndId = orgUnit.getName()+NodePath_ID_OR_Name_Separator+orgUnit.getId();
				treeNodeArr = (String[]) ArrayUtils.add(treeNodeArr, nameAndId);
					}
				}
				setTreeNodeArrByParent(orgUnit);
				}
		}
		return treeNodeArr;
	}
	
	/**
	 * Find all directory ,exclude the root
	 * 
	 * @param subClassName ,要取树的类名
	 * @param containRootNode  是否在最顶层增加根节点
	 * @return String[] , Eg:prefixNodeId1#*NodePath1	 
	 */
	@SuppressWarnings("unchecked")
	public synchronized String[] findSMSTreeNodeArr(String subClassName,
			boolean containRootNode,String prefix) {
		// Uses the reverse layout to the other tree finders: prefix and id come first, then "#*"
		// and the node path. With prefix "X" and root id 7 the root entry starts "X7#*".
		if(StringUtils.isBlank(subClassName)){
			subClassName=OrgUnit.class.getSimpleName();
		}
		treeNodeArr = null;
		THTreeNode rootTHTreeNode = thTreeNodeManager.getTHTreeNodeById(
				subClassName, THTreeNode.THTreeNodeRootId);
		if (rootTHTreeNode != null) {
			if (containRootNode) {
				String rootNodeNameAndId = prefix+rootTHTreeNode.getId() + "#*"
						+ rootTHTreeNode.getName();
				treeNodeArr = (String[]) ArrayUtils.add(treeNodeArr,
						rootNodeNameAndId);
			}
			setTreeNodeArr(rootTHTreeNode,prefix);
		}
		return treeNodeArr;
	}
	
	
	/**
	 * Find all directory ,exclude the root
	 * 
	 * @return String[] , Eg:OrgUnitNames1%&*ORGUNIT_code1|OrgUnitNames2%&*ORGUNIT_code2
	 */
	public synchronized String[] findAllOrgUnitCodeAndNameArr(){
		// Lists the whole OrgUnit tree below the root in code form. If the root node cannot be
		// found, nothing is appended and null is returned.
		orgUnitArray=null;
		this.setOrgUnitArr(thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(),
				THTreeNode.THTreeNodeRootId),            OrgUnit_NAME_Code_NodePath);
		return orgUnitArray;
	}

	/**
	 * Find all roles
	 * 
	 * @return String , Eg:RoleName1#*RoleFullName1;RoleName2#*RoleFullName2
	 */
	public String findAllRole() {
		// Passes a null company id. Each entry is the role's name, then "#*", then its full name,
		// and the entries are joined through StringTools.uniteTwoStringBySemicolon.
		List<Role> list = roleManager.getAllRoles(null);
		String listStr = "";
		for (int i = 0; i < list.size(); i++) {
			String fullName = assemberRoleFullName(list.get(i));
			String roleId=list.get(i).getName();
			listStr = StringTools.uniteTwoStringBySemicolon(listStr, roleId+"#*"+fullName);
		}
		logger.debug("find String of all RoleDescn,it split by \';\' ,Eg: "
				+ listStr);
		return listStr;
	}
	/**
	 * Find all roles ,
	 * 
	 * @return String[] , Eg:ROLE_Id1#*RoleFullName1|ROLE_Id2#*RoleFullName2
	 */
	public String[] findSMSRole() {
		// Starts from an empty array rather than null, so callers get length zero when there are
		// no roles. Keys are "ROLE_" plus the numeric role id, not the role name.
		String companyId = null;
		List<Role> list = roleManager.getAllRoles(companyId);
		String[] roleArray=new String[]{};
		if(list!=null){
			for(Role role:list){
				String idAndName = "ROLE_"+role.getId()+"#*"
				+assemberRoleFullName(role);
				roleArray=(String[])ArrayUtils.add(roleArray,idAndName);
			}
			return roleArray;
		}
		return roleArray;
	}
	/**
	 * Find all roles ,
	 * 
	 * @param companyId 获取某个公司id的所有角色(包括公共角色，如果companyId为空，将获取所有公司),
	 * @param filterIds 过滤掉的id
	 * @return String[] , Eg:RoleName1-RoleId1|RoleName2-RoleId2|RoleName3-RoleId3
	 */
	public String[] findAllRoleArr(String companyId,String filterIds   ) {
		List<Role> list = roleManager.getAllRoles(companyId);
		// Wrapping the filter in semicolons makes the lookup match whole ids only. With filterIds
		// "3;12" the filter becomes ";3;12;", so role 12 is skipped while role 2 (";2;") and role
		// 1 are kept. Ids must be separated by ';'.
		filterIds=";"+(StringUtils.defaultIfEmpty(filterIds, ""))+";";
		// Stays null when every role is filtered out or the list is empty.
		String[] roleArr=null;
		for(Role role:list){
			String id=role.getId().toString();
			if(filterIds.indexOf(";"+id+";")!=-1)continue;
			String roleAndId = assemberRoleFullName(role)+"-"+role.getId();
			roleArr=(String[])ArrayUtils.add(roleArr, roleAndId);
		}
		return roleArr;
	}
	
	/**
	 * Find all roles 
	 * @return String[] , Eg:RoleName1-RoleId1|RoleName2-RoleId2|RoleName3-RoleId3
	 */
	public String[] findAllRoleNameArr() {
		// Same "fullName-id" format as findAllRoleArr but with no filter and a null company id.
		// The result is null when there are no roles.
		List<Role> list = roleManager.getAllRoles(null);
		String[] roleArr = null;
		for (Role role : list) {
			String roleAndId = assemberRoleFullName(role) + "-" + role.getId();
			roleArr = (String[]) ArrayUtils.add(roleArr, roleAndId);
		}
		return roleArr;
	}
	
	/**
	 * 
	 * @param role
	 * @return 公司名字－角色名字
	 */
	private String assemberRoleFullName(Role role) {
		// Prefixes the description with the company name and a full-width hyphen (U+FF0D). Company
		// "HQ" with description "Admin" gives "HQ－Admin". A blank company name leaves the
		// description alone.
		String roleFullName = role.getDescn();
		String companyName = role.getCompanyName();
		if (StringUtils.isNotBlank(companyName)) {
			roleFullName = companyName + "－" + roleFullName;
		}
		return roleFullName;
	}

	/**
	 * Find all  users
	 * 
	 * @return String , Eg: User_id_1;User_id_2;User_id_3; (it split by ';')
	 */
	public String findAllUser(boolean ifReturnId) {
		// The entry format follows ifReturnId (see getUserIdAndFullNamesWithSeparator).
		List<User> allUsers = userManager.getAllUser();
		
		String listStr = getUserIdAndFullNamesWithSeparator(allUsers,
				ifReturnId);

		return listStr;
	}
	
	/**
	 * Find all  users in loging user company
	 * 
	 * @return String , Eg: User_id_1;User_id_2;User_id_3; (it split by ';')
	 */
	public String findAllUsersByLogingUser(boolean ifReturnId) {
		// A blank session company yields "". Otherwise the company's tree id selects the users
		// related to that org unit.
		String companyId = acegiHelper.getSessionUser().getCurrentCompanyId();
		String listStr="";
		if(StringUtils.isNotBlank(companyId)){
		 List<User> allUsers =sysUserManager.findAllUserListByOrgUnitId(orgUnitManager.getOrgUnitByCode(companyId).getId());
		 listStr = getUserIdAndFullNamesWithSeparator(allUsers, ifReturnId);
		}
		return listStr;
	}
	
	/**
	 * @param codes 	如ORGUNIT_001;ROLE_ROLE_ADMIN;USERID_admin
	 * @return String , Eg: USERID_admin#*User_fullName_1;ROLE_admin#*角色;OrgUnitNames%&*ORGUNIT_001
	 */
	public String findSelectionByCodes(String codes) {
		// Each ';' piece is classified by substring tests in a fixed order: USERID_, then
		// ORGUNIT_, then ROLE_. Because indexOf is used rather than startsWith, a piece containing
		// "USERID_" anywhere is treated as a user. Pieces matching none of the three are skipped.
		String listStr="";
		if(StringUtils.isNotBlank(codes)){
			for(String code:codes.split(";")){
				if(code.indexOf("USERID_")!=-1){
					// The login name is the text after the prefix, so "USERID_admin" looks up name
					// "admin" and yields "USERID_admin#*" plus that user's full name.
					String userIdAndName = code+"#*"+sysUserManager.getUserByproperty("name",code.substring("USERID_".length())).getFullName();
					listStr = StringTools.uniteTwoStringBySemicolon(listStr, userIdAndName);
				}else{
					if(code.indexOf("ORGUNIT_")!=-1){
						// The code after the prefix is looked up. The output keeps the original
						// "ORGUNIT_" code after the unit's path names.
						OrgUnit org=(OrgUnit) orgUnitManager.getOrgUnitByCode(code.substring("ORGUNIT_".length()));
						listStr=StringTools.uniteTwoStringBySemicolon(listStr,org.getCurrentOrgUnitNames()+NodePath_ID_OR_Name_Separator+code);
					}else{
						if(code.indexOf("ROLE_")!=-1){
							// The whole piece, prefix included, is used as the role name, for
							// example "ROLE_ADMIN".
							Role role=roleManager.getRoleByRoleName(code);
							OrgUnit org=(OrgUnit)orgUnitManager.getOrgUnitByCode(role.getCompanyId());
							// The company name is set only for a non-root company, so
							// assemberRoleFullName prefixes it just in that case.
							if(org!=null&&org.getParent()!=null){
								role.setCompanyName(org.getName());
							}
							String fullName = assemberRoleFullName(role);
							String roleId=role.getName();
							listStr = StringTools.uniteTwoStringBySemicolon(listStr, roleId+"#*"+fullName);
						}
					}
				}
			}
		}
		return listStr;
	}
	
	/**
	 * Find   users which fullName or name contains searchName
	 * 
	 * @return String , Eg: User_id_1;User_id_2;User_id_3; (it split by ';')
	 */
	public String findUsersByFullName(String searchName,boolean ifReturnId) {
		// The session company only decides whether the search runs. The HQL condition matches a
		// substring of either the login name or the full name.
		String companyId = acegiHelper.getSessionUser().getCurrentCompanyId();
		String listStr="";
		if(StringUtils.isNotBlank(companyId)){
		// 单引号转义，防止拼接查询语句被注入
		String escapedName = StringUtils.replace(searchName, "'", "''");
		List<User> users =sysUserManager.findUserListByByHql(" where po.name like '%"+escapedName+"%' or po.fullName like '%"+escapedName+"%'");
		listStr = getUserIdAndFullNamesWithSeparator(users, ifReturnId);
		}
		return listStr;
	}
	
	/**
	 * Find  users by orgId
	 * @param orgId  // 如果orgId不为空，查某个部门/组织的
	 * @return String[] , Eg: USERID_name1#*FullName1|USERID_name2#*FullName2
	 */
	public String[] findSMSUser(String orgId) {
		// Starting with "where 1=1" lets the org condition be appended with a plain " and".
		String sql=" where 1=1 ";
		if(StringUtils.isNotBlank(orgId)){
			if(orgId.startsWith("ORGUNIT_")){
				// After an optional "ORGUNIT_" prefix is stripped, the rest must parse as a Long,
				// or Long.valueOf throws NumberFormatException. For example, "ORGUNIT_42" selects
				// users related to org unit id 42.
				orgId=orgId.substring("ORGUNIT_".length());
			}
			// id 必须是数字，防止拼接查询语句被注入
			sql+=" and po.id in (select our.user.id from "+OrgUserRelation.class.getSimpleName()
			+" our where our.orgUnit.id="+Long.valueOf(orgId.trim())+")";
		}
		List<User> allUsers =objectDao.findBySql(User.class.getSimpleName(),sql);
		// Returns an empty array, not null, when no user matches. A blank orgId returns every
		// user.
		String[] userArray=new String[]{};
		if(allUsers!=null&&allUsers.size()>0){
			for(User user:allUsers){
				String userIdAndName =  "USERID_"+user.getName()+"#*"+user.getFullName();
				userArray=(String[])ArrayUtils.add(userArray,userIdAndName);
			}
			return userArray;
		}
		return userArray;
	}
	
	/**
	 * Find users by orgUnit name
	 * 
	 * @return String , Eg: User1_NomalFullName;User2_NomalFullName;User3_NomalFullName; 
	 */
	public String findUserListByOrgUnit(String orgUnitName,boolean ifReturnId){
		String listStr="";
		List<User> allUsers =sysUserManager.findUserListByOrgUnitName(orgUnitName);
		listStr = getUserIdAndFullNamesWithSeparator(allUsers, ifReturnId);
		return listStr;
	}
	
	/**
	 * Find users by orgUnitCode
	 * 
	 * @return String , Eg: User1;User2;User3; 
	 */
	public String findUserListByOrgUnitCode(String orgUnitCode,boolean ifReturnId){
		String listStr="";
		List<User> allUsers =sysUserManager.findUserListByOrgUnitCode(orgUnitCode);
		listStr = getUserIdAndFullNamesWithSeparator(allUsers, ifReturnId);
		return listStr;
	}
	
	/**
	 * Find users by orgUnitName in sub orgUnit Tree
	 * 
	 * @return List<User>
	 */
	public List<User> findAllUserInSubOrgListByOrgUnitName(String orgUnitName){
		List<User> allUsers =sysUserManager.findAllUserInSubOrgUnitListByOrgUnitName(orgUnitName);
		return allUsers;
	}
	
	/**
	 * Find all users by orgUnitName
	 * 
	 * @return List<user>
	 */
	public List<User> findUserListByOrgUnitName(String orgUnitName){
		List<User> allUsers =sysUserManager.findUserListByOrgUnitName(orgUnitName);
		return allUsers;
	}

	/**
	 * 
	 * ifReturnId false--Eg:USERID_admin#*ADMIN;USERID_id2#*FullName2;USERID_id3#*FullName3
	 * @return true--Eg:Id1#*FullName1;Id2#*FullName2;Id3#*FullName3
	 */
	private String getUserIdAndFullNamesWithSeparator(List<User> users, boolean ifReturnId) {
		// With ifReturnId true an entry is the numeric id, "#*" and the full name. Otherwise it is
		// "USERID_", the login name, "#*" and the full name. For example, user "admin" named "Ann"
		// gives "USERID_admin#*Ann". An empty list gives "".
		String listStr="";
		for (User user : users) {
				String userIdAndName="";
				if(ifReturnId){
			    userIdAndName = user.getId()+"#*"
				+user.getFullName();
				}else{
					userIdAndName = "USERID_"+user.getName()+"#*"
					+user.getFullName();	
				}
				listStr = StringTools.uniteTwoStringBySemicolon(listStr, userIdAndName);
			}
		return listStr;
	}
	
	/**
	 * if user is null return ""
	 * @param fullName
	 * @return Eg: nomalFullName
	 */
	public String getUserByUserFullName(String fullName){
		// Returns the full name it was given when a user with that full name exists, and ""
		// otherwise. In effect it is an existence check in string form.
		User user = userManager.getUserByFullName(fullName);
		String userStr ="";
		if(user!=null){
			userStr=user.getFullName();
		}
		logger.debug("find String of UserFullName by UserFullName, Eg: "+userStr);
		return userStr;
	}
	
	public User getUserByFullName(String fullName){
		User user = userManager.getUserByFullName(fullName);
		return user;
	}
	
	/**
	 * @param receiver ?split char is ';' Eg: User_fullName_1; OrgUnitName1; RoleName1; telphone 
	 * 
	 * @return Eg:OrgUnitName2; RoleName2; telphone
	 */
	public String isReceiverValid(String receiver){
		String isNotValidReceiver = "";
		logger.debug("start check receiver is valid ?");
		// Pieces are not trimmed, so in "a; b" the second piece is looked up as " b" with its
		// leading space.
		String[] receivers = receiver.split(";");//Eg:User_fullName_1; OrgUnitName1; RoleName1; telphone 
		for(int i=0 ;i<receivers.length;i++){
			String tempreceiver = receivers[i];
			// A piece is invalid only if it is not numeric and is not an org unit name, a role
			// description or a user full name. The numeric test runs first, so phone numbers cost
			// no lookups. A blank result means every piece resolved.
			if(!StringTools.isNumeric(tempreceiver)&&thTreeNodeManager.getTHTreeNodeByName(OrgUnit.class.getSimpleName(),tempreceiver)==null
					&&roleManager.getRoleByRoleDescn(tempreceiver)==null
					&&userManager.getUserByFullName(tempreceiver)==null){
				//如果receiver不是电话，OrgUnit,role，user
				 isNotValidReceiver = StringTools.uniteTwoStringBySemicolon(isNotValidReceiver, tempreceiver);
			}
		}
		logger.debug("end check ? if return blank ,It's valid; else not valid");
		return isNotValidReceiver;
		
	}
	
	/**
	 * @param receiver split char is ';' Eg: User_fullName_1; OrgUnitName1; RoleName1; 
	 * 
	 * @return Eg:telphone1; telphone2; telphone3
	 */
	public String getTelphonesByReceiver(String receiver){
		String telphones="";
		logger.debug("start get telphones");
		String[] receivers = receiver.split(";");//Eg:User_fullName_1; OrgUnitName1; RoleName1; 
		for(int i=0 ;i<receivers.length;i++){
			logger.debug("start get the "+i+" 's telphones");
			String tempreceiver=receivers[i];
			// A numeric piece is taken as a phone number and kept as written.
			if(StringTools.isNumeric(tempreceiver)){
				telphones=StringTools.uniteTwoStringBySemicolon(telphones, tempreceiver);
			}else{
				String tempTelphone="";
				// Lookups run in priority order, org unit name, then role description, then user
				// full name, and the first match decides. A piece that matches nothing contributes
				// an empty string.
				if(thTreeNodeManager.getTHTreeNodeByName(OrgUnit.class.getSimpleName(),tempreceiver)!=null){
					tempTelphone=getTelphonesByOrgUnit(tempreceiver);
				}else if(roleManager.getRoleByRoleDescn(tempreceiver)!=null){
					Role role = roleManager.getRoleByRoleDescn(tempreceiver);
					tempTelphone=getTelphonesByRole(role);
				}else if(userManager.getUserByFullName(tempreceiver)!=null){
					User user = userManager.getUserByFullName(tempreceiver);
					tempTelphone=getTelphoneByUser(user);
				}
				telphones=StringTools.uniteTwoStringBySemicolon(telphones, tempTelphone);
			}	
		}
		// The same number can arrive through an org unit, a role and a user name, so the joined
		// list goes through StringTools.getNoRepeatSeparatorString with ';' before it is returned.
		telphones = StringTools.getNoRepeatSeparatorString(telphones,";");
		logger.debug("end get telphones, the telphones is "+telphones);
		return telphones;
	}
	
	/**
	 * @param orgUnitName  Eg:REAL_ORG1
	 * 
	 * @return Eg:telphone1; telphone2; telphone3
	 */
	public  String getTelphonesByOrgUnit(String orgUnitName){
		String telphones= "";
		// Collects the SMS numbers of the users that sysUserManager lists for this org unit name.
		// A user with no number contributes "".
		List<User> userList = sysUserManager.findUserListByOrgUnitName(orgUnitName);
		for(User user:userList){
			String tempTelphone=getTelphoneByUser(user);
			telphones=StringTools.uniteTwoStringBySemicolon(telphones, tempTelphone);
		}
		return telphones;
	}
	
	/**
	 * @param role  Eg:XPRole1
	 * 
	 * @return Eg:telphone1; telphone2; telphone3
	 */
	public String getTelphonesByRole(Role role) {
		String telphones= "";
		// Covers the users that roleManager lists for the role. Numbers are joined in the same way
		// as for org units.
		List<User> userList = roleManager.getUserListByRole(role);
		for(User user:userList){
			String tempTelphone=getTelphoneByUser(user);
			telphones=StringTools.uniteTwoStringBySemicolon(telphones, tempTelphone);
		}
		return telphones;
	}
	
	/**
	 * Appends in pre-order: each child is added before its own subtree, so children A (with child
	 * A1) and B yield A, A1, B. Every child is cast to OrgUnit. A null node or null children ends
	 * the branch. Unlike addFirstOrgUnit, no duplicate check is done.
	 */
	private  void setOrgUnitArr(THTreeNode parentTHTreeNode,int returnType) {
		if ((parentTHTreeNode != null)&&(parentTHTreeNode.getChildren()!=null)) {
			for (THTreeNode thTreeNode : parentTHTreeNode.getChildren()) {
				String orgUnitText="";
				if(OrgUnit_NAME_Code_NodePath==returnType){
					orgUnitText = ((OrgUnit)thTreeNode).getCurrentOrgUnitNames()+NodePath_ID_OR_Name_Separator+"ORGUNIT_"+((OrgUnit)thTreeNode).getOrgUnitCoding();
				}else{
					if(OrgUnit_NAME_ID_NodePath==returnType){
						orgUnitText = ((OrgUnit)thTreeNode).getCurrentOrgUnitNames()+NodePath_ID_OR_Name_Separator+thTreeNode.getId();
							
					}
				}
				// A returnType other than 0 or 1 still appends an entry, with empty text.
				orgUnitArray = (String[]) ArrayUtils.add(orgUnitArray,
						orgUnitText);
				setOrgUnitArr(thTreeNode,returnType);
			}
		} else {
			return;
		}
	}
	
	/**
	 * 部门显示全路径名称，公司只显示名称
	 * @param parentTHTreeNode
	 */
	private  void setTreeNodeArrByParent(THTreeNode parentTHTreeNode) {
		// Walks the same pre-order as setOrgUnitArr. Departments show their full path names and
		// companies show only their name. Any other org type still adds an entry with empty text.
		if ((parentTHTreeNode != null)&&(parentTHTreeNode.getChildren()!=null)) {
			for (THTreeNode thTreeNode : parentTHTreeNode.getChildren()) {
				String nodeText="";
				//部门
				if(((OrgUnit)thTreeNode).getOrgType().equals(OrgUnit.ORGUNIT_TYPE_DEPARTMENT)){
					nodeText = ((OrgUnit)thTreeNode).getCurrentOrgUnitNames()+NodePath_ID_OR_Name_Separator+thTreeNode.getId();
				}else{
					//公司
					if(((OrgUnit)thTreeNode).getOrgType().equals(OrgUnit.ORGUNIT_TYPE_COMPANY)){
					nodeText = thTreeNode.getName()+NodePath_ID_OR_Name_Separator+thTreeNode.getId();
				}
				}
				treeNodeArr = (String[]) ArrayUtils.add(treeNodeArr,
						nodeText);
				setTreeNodeArrByParent(thTreeNode);
			}
		} else {
			return;
		}
	}
	/**
	 * Works for any tree class because there is no cast. The label is the node path without the
	 * root, plus "%&*" and the id.
	 */
	private  void setTreeNodeArr(THTreeNode parentTHTreeNode) {
		if ((parentTHTreeNode != null)&&(parentTHTreeNode.getChildren()!=null)) {
			for (THTreeNode thTreeNode : parentTHTreeNode.getChildren()) {
				String nodeText="";
					//NODEPATH_NOROOT表示不包括根节点的树形结构
					nodeText = thTreeNode.getCurrentNodePathNoRoot()+NodePath_ID_OR_Name_Separator+thTreeNode.getId();
				treeNodeArr = (String[]) ArrayUtils.add(treeNodeArr,
						nodeText);
				setTreeNodeArr(thTreeNode);
			}
		} else {
			return;
		}
	}
	
	/**
	 * The SMS variant. Each entry is the prefix, the id, "#*" and the node path without the root.
	 */
	private void setTreeNodeArr(THTreeNode parentTHTreeNode, String prefix) {
		if ((parentTHTreeNode != null)&&(parentTHTreeNode.getChildren()!=null)) {
			for (THTreeNode thTreeNode : parentTHTreeNode.getChildren()) {
				String nodeText="";
					nodeText = prefix + thTreeNode.getId() + "#*"
							+ thTreeNode.getCurrentNodePathNoRoot();
				treeNodeArr = (String[]) ArrayUtils.add(treeNodeArr,
						nodeText);
				setTreeNodeArr(thTreeNode, prefix);
			}
		} else {
			return;
		}
	}

	/**
	 * @param user
	 * @return Eg:telphon1
	 */
	public String getTelphoneByUser(User user){
		// Maps a missing SMS number to "", so the semicolon joins above never contain the text
		// "null".
		String smsMumber = user.getSmsMumber();
		if(smsMumber!=null){
			return smsMumber;
		}else{
			return "";
		}
	}

	public RoleManager getRoleManager() {
		return roleManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}
	
	public boolean isUserName(String name){
		if(userManager.getUserByUserId(name)!=null){
			return true;
		}
		return false;
	}
	
	public boolean isUserFullName(String name){
		if(userManager.getUserByFullName(name)!=null){
			return true;
		}
		return false;
	}
	
	public boolean isUserId(String userId) {
		if(userManager.getUserByUserId(userId)!=null){
			return true;
		}
		return false;
	}

	/**
	 * Here a role "name" means its description, whereas isRoleId matches the role's name field.
	 */
	public boolean isRoleName(String name){
		if(roleManager.getRoleByRoleDescn(name)!=null){
			return true;
		}
		return false;
	}
	
	public boolean isRoleId(String id) {
		if(roleManager.getRoleByRoleName(id)!=null){
			return true;
		}
		return false;
	}
	
	
	public boolean isGroupName(String name){
		boolean isUserName = false;
		return isUserName;
	}
	
	
	public boolean isOrgUnitName(String name){
		if(thTreeNodeManager.getTHTreeNodeByName(OrgUnit.class.getSimpleName(),name)!=null){
			return true;
		}
		return false;
	}
	
	public boolean isOrgUnitCodeExist(String orgUnitCode){
		// Existence is decided by the orgUnitCoding property, which createOrgUnit relies on to
		// avoid creating a second unit with the same code.
		if( thTreeNodeManager.getTHTreeNodeByPerporty(OrgUnit.class.getSimpleName(),
						"orgUnitCoding", orgUnitCode) !=null){
			return true;
		}
		return false;
	}
	
	public boolean isOrgUnitId(String orgUnitId) {
		return false;
	}


	/**
	 * Maps a role description to the role's name, or to "" when no role has that description.
	 */
	public String getRoleCnByDescription(String roleDescription) {
		Role role = roleManager.getRoleByRoleDescn(roleDescription);
		String roleCnName ="";
		if(role!=null){
			roleCnName = role.getName();
		}
		return roleCnName;
	}

	public String getUserIdByFullName(String userFullName) {
		String userId ="";
		// The "user id" returned is the login name, and "" means no user has that full name.
		User user = userManager.getUserByFullName(userFullName);
		if(user!=null){
			userId=user.getName();
		}
		return userId;
	}
	
	
	public User getUserById(String id) {
		User user = userManager.getUserByUserId(id);
		return user;
	}
	
	public String getUserFullNameByUserId(String userId) {
		String userFullName ="";
		User user =userManager. getUserByUserId(userId);
		if(user!=null){
			userFullName = user.getFullName();
		}
		return userFullName;
	}
	

	/**
	 * Find all directory ,exclude the root
	 * 
	 * @return String , Eg:OrgUnitName1;OrgUnitName2;OrgUnitName3
	 */
	public String findAllOrgUnit(){
		// Lists plain node names, not paths, for every OrgUnit node except the root.
		List<THTreeNode> list = thTreeNodeManager
				.findAllTHTreeNodeNotIncludeRootList(OrgUnit.class.getSimpleName());
		String listStr = "";
		for (THTreeNode thTreeNode : list) {
			String fullName = ((THTreeNode) thTreeNode).getName();
			listStr = StringTools.uniteTwoStringBySemicolon(listStr, fullName);

		}
		logger.debug("find String of all OrgUnitName,it split by \';\',Eg: "+listStr);
		return listStr;
		
	}
	
	/**
	 * Each related unit's code path (root excluded) is split on the full-width hyphen U+FF0D, and
	 * every code gets the "ORGUNIT_" prefix. For example, "01－0102" gives ORGUNIT_01 and
	 * ORGUNIT_0102. The HashSet removes codes shared between relations, so the comma-joined order
	 * is not fixed.
	 */
	public static String findFullPathOrgUnitCodesOfUser(User user){
		Set<OrgUserRelation> orgUserRelations = user.getOrgUserRelations();  
		Set<String> orgOrgUnitNameSet = new HashSet<String>();
		for (OrgUserRelation orgUserRelation : orgUserRelations) {
			String currentNodeCodePathNoRoot = orgUserRelation.getOrgUnit().getCurrentNodeCodesPathNoRoot();
				if(StringUtils.isNotBlank(currentNodeCodePathNoRoot)){
				String[] codes = StringUtils.split(currentNodeCodePathNoRoot,
						"\uFF0D");
				for (String code : codes) {
					orgOrgUnitNameSet.add("ORGUNIT_" + code);
				}
				}
		}
		return StringUtils.join(orgOrgUnitNameSet.toArray(),",");
	}
	
	public static String findFullPathOrgUnitNamesOfUser(User user){
		Set<OrgUserRelation> orgUserRelations = user.getOrgUserRelations();  
		Set<String> orgOrgUnitNameSet = new HashSet<String>();
		for (OrgUserRelation orgUserRelation : orgUserRelations) {
			OrgUnit org = orgUserRelation.getOrgUnit();
				// Units with id 0 are left out, and only the direct units' own names are
				// collected.
				if(0!=org.getId()){
					orgOrgUnitNameSet.add(org.getName());
		}
		}
		return StringUtils.join(orgOrgUnitNameSet.toArray(),",");
	}
	
	public static String findDirectOrgUnitCodesWhereUserBelong(User user){
		return user.getOrgUnitCodes();
	}
	
	public static String findDirectOrgUnitNamesWhereUserBelong(User user){
		return user.getOrgUnitNames();
	}
	
	/**
	 * Same split as findFullPathOrgUnitCodesOfUser, but it uses the path that includes the root
	 * and adds no "ORGUNIT_" prefix.
	 */
	public static String findOrgUnitCodesWhereUserBelong(User user){
		Set<OrgUserRelation> orgUserRelations = user.getOrgUserRelations();  
		Set<String> orgOrgUnitCodeSet = new HashSet<String>();
		for (OrgUserRelation orgUserRelation : orgUserRelations) {
			OrgUnit org = orgUserRelation.getOrgUnit();
				if(0!=org.getId()){
				String fullPathOrgUnits=org.getCurrentNodeCodesPathIncludeRoot();
				String[] orgUnitCodes = StringUtils.split(fullPathOrgUnits,"\uFF0D");
				for(String orgUnit:orgUnitCodes){
					orgOrgUnitCodeSet.add(orgUnit);
				}
				}
		}
		return StringUtils.join(orgOrgUnitCodeSet.toArray(),",");
	}
	
	public static String findAllOrgUnitCodesWhereUserBelong(User user){
		Set<OrgUserRelation> orgUserRelations = user.getOrgUserRelations();  
		Set<String> orgOrgUnitCodeSet =new HashSet<String>();
		for (OrgUserRelation orgUserRelation : orgUserRelations) {
			OrgUnit org = orgUserRelation.getOrgUnit();
				if(0!=org.getId()){
				// Unlike findOrgUnitCodesWhereUserBelong, it reads
				// findAllCurrentNodeCodesPathIncludeRoot and prefixes every code with "ORGUNIT_".
				String fullPathOrgUnits=org.findAllCurrentNodeCodesPathIncludeRoot();
				String[] orgUnitCodes = StringUtils.split(fullPathOrgUnits,"\uFF0D");
				for(String orgUnit:orgUnitCodes){
					orgOrgUnitCodeSet.add("ORGUNIT_"+orgUnit);
				}
				}
		}
		return StringUtils.join(orgOrgUnitCodeSet.toArray(),",");
	}
	
	/**
	 * 获得某人所在直接管理的群组的编码  用逗号分隔
	 * @param user 
	 * @return
	 */
	public  String findOrgUnitCodesDirectManagedByUser(User user){
		Set<OrgUnit> managerOrgUnits = user.getOrgUnitsDirectManagedByUser();
		return orgUnitSet2CodesString(managerOrgUnits);
	}
	
	/**
	 * 获得某人所在非直接管理的群组的编码 用逗号分隔
	 * @param user
	 * @return
	 */
	public  String findOrgUnitCodesUnDirectManagedByUser(User user){
		Set<OrgUnit> leaderOrgUnits = user.getOrgUnitsUnDirectManagedByUser();
		return orgUnitSet2CodesString(leaderOrgUnits);
	}
	
	/**
	 * 获得某人所在管理的群组的编码，包括直接的和非直接的群组，用逗号分隔
	 * @param user
	 * @return
	 */
	public  String findOrgUnitCodesManagedByUser(User user){
		// Units both directly and indirectly managed are merged into one set through OrgUnit
		// equality, so a unit appears once.
		Set<OrgUnit> allOrgUnit=new HashSet<OrgUnit>();
		Set<OrgUnit> leaderOrgUnits = user.getOrgUnitsUnDirectManagedByUser();
		Set<OrgUnit> managerOrgUnits = user.getOrgUnitsDirectManagedByUser();
		allOrgUnit.addAll(leaderOrgUnits);
		allOrgUnit.addAll(managerOrgUnits);
		return orgUnitSet2CodesString(allOrgUnit);
	}
	
	/**
	 * 获得某人所在管理的群组及其子群下的所有群组编码 包括部门 用逗号分隔	 
	 * @param user
	 * @return
	 */
	public  String findOrgUnitCodesManagedByUserIncludingChildren(User user){
		Set<OrgUnit> allOrgUnit=new HashSet<OrgUnit>();
		Set<OrgUnit> leaderOrgUnits = user.getOrgUnitsUnDirectManagedByUser();
		Set<OrgUnit> managerOrgUnits = user.getOrgUnitsDirectManagedByUser();
		// Adds the direct set into the set returned by getOrgUnitsUnDirectManagedByUser. The
		// children of every managed unit are then gathered, followed by the managed units
		// themselves.
		leaderOrgUnits.addAll(managerOrgUnits);
		if(leaderOrgUnits!=null&&leaderOrgUnits.size()>0){
			for(OrgUnit root:leaderOrgUnits){
				allOrgUnit.addAll(orgUnitManager.getCurrentOrgUintChildren(root.getId()));
			}
		}
		allOrgUnit.addAll(leaderOrgUnits);
		return orgUnitSet2CodesString(allOrgUnit);
	}
	
	/**
	 * 获得某人所在群组及其子群下的所有群组编码 包括部门 用逗号分隔	 
	 * @param user
	 * @return
	 */
	public  String findOrgUnitCodesByUserIncludingChildren(User user){
		Set<OrgUnit> allOrgUnit=new HashSet<OrgUnit>();
		Set<OrgUserRelation> orgUnitRelationList = user.getOrgUserRelations();
		if(orgUnitRelationList!=null&&orgUnitRelationList.size()>0){
			for(OrgUserRelation relation:orgUnitRelationList){
				// Collects what getCurrentOrgUintChildren returns for each unit the user is
				// related to.
				allOrgUnit.addAll(orgUnitManager.getCurrentOrgUintChildren(relation.getOrgUnit().getId()));
			}
		}
		return orgUnitSet2CodesString(allOrgUnit);
	}
	
	/**
	 * Builds ",A,B" and then drops the leading comma, giving "A,B". An empty set gives "". The
	 * order follows the set's iteration.
	 */
	public  static String orgUnitSet2CodesString(Set<OrgUnit> orgUnits){
		String orgUnitCodes="";
		for(OrgUnit orgUnit:orgUnits){
			orgUnitCodes+=","+orgUnit.getOrgUnitCoding();;
		}
		if(orgUnitCodes.startsWith(",")){
			orgUnitCodes=orgUnitCodes.substring(1);
		}
		return orgUnitCodes;
	}
	
	public OrgUnit createOrgUnit(String orgUnitName,String orgUnitCode,String orgUnitManager,OrgUnit parentNode){
		OrgUnit orgUnit=null;
		// An existing code returns the stored unit unchanged, so the name and parent given here
		// are used only when a new unit is created.
		if(!isOrgUnitCodeExist(orgUnitCode)){
			orgUnit=new OrgUnit();
			orgUnit.setName(orgUnitName);
			orgUnit.setParent(parentNode);
			orgUnit.setOrgUnitCoding(orgUnitCode);
			thTreeNodeManager.saveTHTreeNode(orgUnit);
		}else{
			orgUnit=(OrgUnit)thTreeNodeManager.getTHTreeNodeByPerporty(OrgUnit.class.getSimpleName(), "orgUnitCoding", orgUnitCode);
		}
		return orgUnit;
		
	}
	
	/**
	 * Splits on ',' unless the text contains any ';', in which case ';' wins. For example, "a,b;c"
	 * gives ["a,b", "c"].
	 */
	public  static String[] names2array(String names){
		String[] namesArray = names.split(",");
		if(names.indexOf(";")!=-1){
			namesArray = names.split(";");
		}
		return namesArray;
	}

	/**
	 * Uses the same rule as names2array: any ';' switches the separator from ',' to ';'.
	 */
	public  static String[] ids2array(String ids){
		String[] idsArray = ids.split(",");
		if(ids.indexOf(";")!=-1){
			idsArray = ids.split(";");
		}
		return idsArray;
	}

	public List<User> findUserListByHql(String hql) {
		// The argument is a condition fragment over alias po, such as " where po.name like ...",
		// as built in findUsersByFullName.
		List<User> allUsers =sysUserManager.findUserListByByHql(hql);
		return allUsers;
	}
	
	public List<OrgUnit> findOrgUnitListByHql(String hql) {
		// The argument is a condition fragment such as the " where po.orgType = ..." strings built
		// in this class.
		List<OrgUnit> orgUnits =objectDao.findBySql(OrgUnit.class.getSimpleName(),hql);
		return orgUnits;
	}
	
	public List<Role> findRoleListByHql(String hql) {
		List<Role> roles =objectDao.findBySql(Role.class.getSimpleName(),hql);
		return roles;
	}
	
	private List<User> removeDuplicateWithOrder(List<User> allUsers) {

		Set<User> set = new HashSet<User>();
		List<User> newList = new ArrayList<User>();
		for (Iterator<User> iter = allUsers.iterator(); iter.hasNext();) {
			User element = (User) iter.next();
			if (set.add(element)){
				newList.add(element);
			}
		}
		set.clear();
		return newList;
	}

	/**
	 * 得到所有树形节点的KeyId
	 * 格式：Id1,Id2,Id3
	 * @param subClassName
	 * @return
	 */
	public String[] getAllTHTreeNodeArray(String subClassName) {
		
		return thTreeNodeManager.getAllTHTreeNodeArray(subClassName);
	}
	
	public void moveTHTreeNodeByKeyIds(String subClassName,String sourceOrgUnitKeyId,String destinationOrgUnitKeyId){
		thTreeNodeManager.moveDirectory(subClassName,sourceOrgUnitKeyId,destinationOrgUnitKeyId);
	}
	public List<OrgUnit> findAllCompany() {
		// Selects units whose orgType is the company type, excluding the unit with id 0.
		String sql=" where po.orgType = "+OrgUnit.ORGUNIT_TYPE_COMPANY+" and po.id != 0";
		return objectDao.findBySql(OrgUnit.class.getSimpleName(), sql);
	}
	
	
	/**
	 * Entries are the company name, "%&*" and the id. findCompanyArr gives the same list with the
	 * coding instead.
	 */
	public String[] findAllCompanyArr(){
		return findCompanyArrByType("id");
	}
	
	public Long findCompanyIdByName(String companyName){
	       // A blank name falls back to a fixed default company name. Quotes are doubled before
	       // the name is put into the query. The first match's id is returned, or 0 when nothing
	       // matches.
	       Long companyId = 0l;
	       if(companyName == null || "".equals(companyName )){
	    	   companyName = "广州总部";
	       }
		   String sql=" where po.orgType = "+OrgUnit.ORGUNIT_TYPE_COMPANY+" and po.id != 0"
	       					   + " and po.name='" + StringUtils.replace(companyName, "'", "''") + "'";
	       List<OrgUnit> companyList = objectDao.findBySql(OrgUnit.class.getSimpleName(), sql);
	       if(companyList != null && companyList.size() > 0){
	    	   companyId = companyList.get(0).getId();
	       } 
	       return companyId;

	}
	
	private String[] findCompanyArrByType(String type){
		// This local array hides the field of the same name, so building the company list never
		// touches the shared accumulator.
		String[] treeNodeArr = null;
		String sql=" where po.orgType = "+OrgUnit.ORGUNIT_TYPE_COMPANY+" and po.id != 0";
		List<OrgUnit> companyList = objectDao.findBySql(OrgUnit.class.getSimpleName(), sql);
			for(OrgUnit company:companyList){
				String nameText = company.getName()+NodePath_ID_OR_Name_Separator;
				// Only the exact value "id" appends the id. Any other value appends the
				// orgUnitCoding.
				if(type.equals("id")){
					nameText+=company.getId();
				}else{
					nameText+=company.getOrgUnitCoding();
				}
				treeNodeArr = (String[])ArrayUtils.add(treeNodeArr, nameText);
			}
			return treeNodeArr;
	}
	

	public String[] findCompanyArr() {
		return findCompanyArrByType("code");
	}
	
	public Set<String> getRoleNameSetByUserName(String userName){
		// Looks the user up by login name and returns an empty set, not null, when no user is
		// found.
		User user=userManager.getUserByUserId(userName);
		if(user!=null){
			return user.getRolesNameSet();
		}
		return new HashSet<String>();
	}
	
	public String[] getAllTHTreeNodeNameArray(String subClassName,boolean containRoot){
		
		return thTreeNodeManager.getAllTHTreeNodeNameArray(subClassName,containRoot);
	}
	
	public String[] getAllRoleNameArray(){
		return roleManager.getAllRoleNameArray();
	}
	
	public String[] getAllUserNameArray(){
		return userManager.getAllUserFullNameArray();
	}
	
	public String[] getAllUserFullNameArray(){
		return userManager.getAllUserNameArray();
	}
	
	public Set<OrgUnit> findOrgUnitByAclField(String alcFieldValue){
		Set<OrgUnit> orgUnitList = new HashSet<OrgUnit>();
		if(StringUtils.isNotBlank(alcFieldValue)){
			// Only ';' pieces starting with "ORGUNIT_" are used. For example,
			// "ORGUNIT_001;ROLE_X;USERID_a" looks up code 001 alone. Codes with no matching unit
			// are dropped, and the set removes repeats.
			String[] alcFieldValueArray = StringUtils.split(alcFieldValue, ";");
			for(String aclElement:alcFieldValueArray){
				if(aclElement.startsWith("ORGUNIT_")){
					aclElement = aclElement.substring("ORGUNIT_".length());
					OrgUnit orgunit = (OrgUnit )orgUnitManager.getOrgUnitByCode(aclElement);
					if(orgunit!=null){
						orgUnitList.add(orgunit);
				}
			}
		}
		}
		return orgUnitList;
	}
	
	
}
