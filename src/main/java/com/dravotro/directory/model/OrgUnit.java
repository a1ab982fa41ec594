/*
 * Models one node of an organization tree, either a company or a department, on top of THTreeNode,
 * adding contact fields, member, leader and manager sets, and a default logon mode. The path
 * methods walk upward through getParent, treat a node whose id is 0 as the root, and usually stop
 * at the nearest company, so codes and names read from that company down to this node. The member,
 * leader and manager name and id getters join their sets into strings through StringTools on the
 * first call and keep the result in fields. Later changes to the sets are not seen until the
 * matching setter resets the string to null.
 */
package com.dravotro.directory.model;

import com.dravotro.security.model.User;
import com.dravotro.tools.string.StringTools;
import com.dravotro.treenode.model.THTreeNode;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>描述： 组织机构实体</p>
 */
public class OrgUnit extends THTreeNode {

	private static final long serialVersionUID = 1L;
	/**
	 * 组织机构类型：公司
	 */
	public static final Integer ORGUNIT_TYPE_COMPANY = 1;
	
	/**
	 * 组织机构类型：部门
	 */
	public static final Integer ORGUNIT_TYPE_DEPARTMENT = 0;
	
	/**
	 * 组织机构下隶属人员之间的分隔符 
	 */
	public static final String ORGUNIT_USER_SEPARATOR = ";";
	/**
	 * 组织下默认的登录方式 机组:crew 客舱:cabin
	 */
	public static final String ORGUNIT_LOGONMODE_CREW = "crew";
	public static final String ORGUNIT_LOGONMODE_CABIN = "cabin";
	
	private String principal;//负责人
	private String phoneNo;//联系电话
	private String fax;//传真
	private String subLeadName;//主管领导
	private String description;//描述
	
	private String orgUnitCoding;//组织机构代码
	/**
	 * Overwritten on every call of getCurrentNodeCodesPathNoRoot, so it only holds the last
	 * computed result.
	 */
	private String currentOrgUnitCodesNoRoot;//非根节点的所有父节点
	private String currentOrgUnitNames;//当前机构名称
	
	/**
	 * Defaults to department, so a new node counts as a company only once set to
	 * ORGUNIT_TYPE_COMPANY or when its id is 0.
	 */
	private Integer orgType = ORGUNIT_TYPE_DEPARTMENT;//组织机构类型 分公司部门的定义
	private Set<OrgUserRelation> orgUserRelationes = new HashSet<>();
	private Set<User> chargeLeaderList = new HashSet<>();//负责人列表
	private Set<User> managerList = new HashSet<>();//管理人员列表
	
	private String userNames;//当前组织下用户名
	private String userIds;//当前组织下用户id里列表
	
	private String leaderNames;//负责人权限名称
	private String leaderIds;//负责人权限标识
	
	private String managerNames;//管理人员名称
	private String managerIds;//管理人员列表标识
	
	/**
	 * Starts as crew; the setter accepts any string and does not check it against the two mode
	 * constants.
	 */
	private String logonMode = ORGUNIT_LOGONMODE_CREW;	//当前组织下默认的登录方式，Enum:‘机组’，‘客舱’
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getSubLeadName() {
		return subLeadName;
	}

	public void setSubLeadName(String subLeadName) {
		this.subLeadName = subLeadName;
	}

	public Set<User> getChargeLeaderList() {
		return chargeLeaderList;
	}

	public void setChargeLeaderList(Set<User> chargeLeaderList) {
		this.chargeLeaderList = chargeLeaderList;
	}

	public Set<OrgUserRelation> getOrgUserRelationes() {
		return orgUserRelationes;
	}

	public void setOrgUserRelationes(Set<OrgUserRelation> orgUserRelationes) {
		this.orgUserRelationes = orgUserRelationes;
	}

	public Set<User> getManagerList() {
		return managerList;
	}

	public String getPrincipal() {
		return principal;
	}
	
	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public void setManagerList(Set<User> managerList) {
		this.managerList = managerList;
	}

	public Integer getOrgType() {
		// Changes the stored field as a side effect: a null type becomes department, and a node
		// with id 0 is always reported and stored as company whatever was set, so every path walk
		// below treats the root as a company.
		if(orgType==null) orgType = ORGUNIT_TYPE_DEPARTMENT;//防止未添加机构类型，默认为部门
		if (getId() != null && getId().longValue() == 0L) {//防止根节点出现没有机构类型
			orgType = ORGUNIT_TYPE_COMPANY;
		}
		return orgType;
	}

	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}

	public String getOrgUnitCoding() {
		return orgUnitCoding;
	}

	public void setOrgUnitCoding(String orgUnitCoding) {
		this.orgUnitCoding = orgUnitCoding;
	}

	/**
	 * 获取当前节点到非根节点的所有父节点代码
	 * 
	 * @return String
	 * */
	public String getCurrentNodeCodesPathNoRoot() {
		currentOrgUnitCodesNoRoot = "";
		String parentes = findParenteCodes(this, true);
		// Drops the leading company code: for company A, department B and team C, the walk from C
		// gives A, B, C joined by the separator and this returns B and C joined. A node that is
		// itself a company gets no separator and returns an empty string.
		int firtIndex = parentes.indexOf("\uff0d");
		if (firtIndex > 0) {
			currentOrgUnitCodesNoRoot = parentes.substring(firtIndex + "\uff0d".length());
		}
		return currentOrgUnitCodesNoRoot;
	}

	/**
	 * 获取当前节点到根节点代码的所有父节点
	 * 
	 * @return String
	 * */
	public String getCurrentNodeCodesPathIncludeRoot() {
		// Uses the same company-bounded walk as the no-root variant, but keeps the first code
		// instead of dropping it.
		String currentOrgUnitCodesIncludeRoot = findParenteCodes(this, true);
		return currentOrgUnitCodesIncludeRoot;
	}

	public String findAllCurrentNodeCodesPathIncludeRoot() {
		// With sign false the walk passes through companies and ends just below the id-0 root,
		// giving every code above this node.
		String currentOrgUnitCodesIncludeRoot = findParenteCodes(this, false);
		return currentOrgUnitCodesIncludeRoot;
	}

	protected String findParenteCodes(OrgUnit parent, boolean sign) {
		String parentCodeNames = "";
		// Prepends each code, so the result reads top-down. The loop ends at a null node, a null
		// id or id 0, and that last node is never added.
		while (parent != null && parent.getId() != null && parent.getId().longValue() != 0) {
			if (parentCodeNames == "") parentCodeNames = parent.getOrgUnitCoding();
			else parentCodeNames = parent.getOrgUnitCoding() + "\uff0d" + parentCodeNames;
			// Checked after the code is added, so the company that stops the walk, possibly the
			// start node itself, is included.
			if (ORGUNIT_TYPE_COMPANY.equals(parent.getOrgType()) && sign) break;//查找父节点时，值获取到隶属公司为止
			parent = (OrgUnit) parent.getParent();
		}
		return parentCodeNames;
	}

	/**
	 * 查找当前节点所属的公司节点
	 * 
	 * @return OrgUnit
	 * */
	public OrgUnit getCurrenNodeBelongCompany() {
		OrgUnit orgUnit = this;
		OrgUnit belongCompany = null;
		// Returns the nearest company among this node and its ancestors. Because getOrgType
		// reports id 0 as company, reaching that root returns it; the result is null only if
		// neither is found.
		while (orgUnit != null) {
			Integer orgType = orgUnit.getOrgType();
			if (ORGUNIT_TYPE_COMPANY.equals(orgType)) {
				belongCompany = orgUnit;
				break;
			}
			orgUnit = (OrgUnit) orgUnit.getParent();
		}
		return belongCompany;
	}
	
	/**
	 * 查找当前节点所属的所有公司节点
	 * @return Set<OrgUnit>
	 */
	public Set<OrgUnit> getCurrenNodeAllBelongCompany(){
		OrgUnit orgUnit = this;
		Set<OrgUnit> belongCompanySet = new LinkedHashSet<>();
		while (orgUnit != null) {
			Integer orgType = orgUnit.getOrgType();
			// The parent check leaves out the topmost node even when it is a company, and the
			// LinkedHashSet keeps the nearest company first.
			if (orgUnit.getParent() != null && ORGUNIT_TYPE_COMPANY.equals(orgType)) {
				belongCompanySet.add(orgUnit);
			}
			orgUnit = (OrgUnit) orgUnit.getParent();
		}
		return belongCompanySet;
	}

	public String getCurrentOrgUnitNames() {
		OrgUnit orgUnit = this;
		currentOrgUnitNames = "";
		while (orgUnit != null) {
			currentOrgUnitNames = "\uff0d" + orgUnit.getName() + currentOrgUnitNames;
			Integer orgType = orgUnit.getOrgType();
			// Stops at the nearest company that has a parent; a parentless top node is still added
			// before the loop ends.
			if (orgUnit.getParent() != null && ORGUNIT_TYPE_COMPANY.equals(orgType)) {
				break;
			}
			orgUnit = (OrgUnit) orgUnit.getParent();
		}
		// Once the loop runs the string always starts with the separator, so only that leading one
		// is removed. With root R, company A and department B, calling this on B gives A and B
		// joined.
		int firtIndex = currentOrgUnitNames.indexOf("\uff0d");
		if (firtIndex>=0) {
			currentOrgUnitNames = currentOrgUnitNames.substring(firtIndex + "\uff0d".length());
		}
		return currentOrgUnitNames;
	}

	public String getUserNames() {
		// Cached after the first build. With no users the field stays null, so the relations are
		// scanned again on each call; the order follows HashSet iteration and is not fixed.
		if (userNames == null) {
			Set<OrgUserRelation> orgUserRelationSet = getOrgUserRelationes();
			for (OrgUserRelation orgUserRelation : orgUserRelationSet) {
				User user = orgUserRelation.getUser();
				if (user != null) userNames = StringTools.uniteTwoStringBySemicolon(userNames, user.getFullName(), ORGUNIT_USER_SEPARATOR);
			}
		}
		return userNames;
	}

	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}

	public String getUserIds() {
		if (userIds == null) {
			Set<OrgUserRelation> orgUserRelationSet = getOrgUserRelationes();
			for (OrgUserRelation orgUserRelation : orgUserRelationSet) {
				User user = orgUserRelation.getUser();
				// Ids use USERID_ plus the user's name, while the names getter uses the full name.
				if (user != null) userIds = StringTools.uniteTwoStringBySemicolon(userIds, "USERID_" + user.getName(), ORGUNIT_USER_SEPARATOR);
			}
		}
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public String getLeaderNames() {
		// Unlike the user getters, this guards against a null or empty leader set.
		if (leaderNames == null && chargeLeaderList != null && chargeLeaderList.size() > 0) {
			for (User leader : chargeLeaderList) {
				if (leader != null) leaderNames = StringTools.uniteTwoStringBySemicolon(leaderNames, leader.getFullName(), ORGUNIT_USER_SEPARATOR);
			}
		}
		return leaderNames;
	}

	public void setLeaderNames(String leaderNames) {
		this.leaderNames = leaderNames;
	}

	public String getLeaderIds() {
		if (leaderIds == null && chargeLeaderList != null && chargeLeaderList.size() > 0) {
			for (User leader : chargeLeaderList) {
				if (leader != null) leaderIds = StringTools.uniteTwoStringBySemicolon(leaderIds, "USERID_" + leader.getName(), ORGUNIT_USER_SEPARATOR);
			}
		}
		return leaderIds;
	}

	public void setLeaderIds(String leaderIds) {
		this.leaderIds = leaderIds;
	}

	public String getManagerNames() {
		// Same caching rule as the leader getters: once built it is not rebuilt until
		// setManagerNames(null).
		if (managerNames == null && managerList != null && managerList.size() > 0) {
			for (User manager : managerList) {
				if (manager != null) managerNames = StringTools.uniteTwoStringBySemicolon(managerNames, manager.getFullName(), ORGUNIT_USER_SEPARATOR);
			}
		}
		return managerNames;
	}

	public void setManagerNames(String managerNames) {
		this.managerNames = managerNames;
	}

	public String getManagerIds() {
		if (managerIds == null && managerList != null && managerList.size() > 0) {
			for (User manager : managerList) {
				if (manager != null) managerIds = StringTools.uniteTwoStringBySemicolon(managerIds, "USERID_" + manager.getName(), ORGUNIT_USER_SEPARATOR);
			}
		}
		return managerIds;
	}

	public void setManagerIds(String managerIds) {
		this.managerIds = managerIds;
	}

	public String getLogonMode() {
		return logonMode;
	}

	public void setLogonMode(String logonMode) {
		this.logonMode = logonMode;
	}
	
}
