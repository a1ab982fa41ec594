/*
 * Persists a user account as a JPA/Hibernate entity in SS_USERS. Its roles, groups, managed org
 * units and org memberships are lazy relations, and a one-to-one attribute row is cascaded with
 * it. Mapping annotations sit on the getters, so Hibernate reads and writes state through them,
 * and the getters that replace null therefore also decide what gets flushed. The @Transient string
 * getters flatten those relations into ';'-joined text built on the first call and cached in
 * fields that the setters can overwrite. Static maps translate status codes to labels and
 * spreadsheet column headers to property names.
 */
package com.dravotro.security.model;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.tools.string.StringTools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * User. May be interpreted as security principal depending
 * on the security implementation you are using.
 */

@Entity
@Table(name = "SS_USERS")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@SuppressWarnings("serial")
public class User {
	/**
	 * Separator passed to StringTools for every joined id, code and name string below, so values
	 * read back from those getters have to be split on ';'.
	 */
	public static final String ORGUNIT_ROLE_SEPARATOR = ";";
	/**
	 * Status codes are boxed Integers and are compared with equals; isEnabled treats any code
	 * other than 0 as enabled.
	 */
	public static final Integer STATUS_ENABLED = new Integer(1);
	public static final Integer STATUS_DISABLED = new Integer(0);
	/**
	 * Values for addedMailAcount: 0 means no mail account was added and 1 means one was added,
	 * matching that field's comment.
	 */
	public static final Integer No_Added_Mail_Acount = new Integer(0);
	public static final Integer Added_Mail_Acount = new Integer(1);
	
	/**
	 * Labels for the two status codes; a code other than 0 or 1 has no entry, so a lookup of it
	 * returns null.
	 */
	public static Map<Integer , String> statusEnum  = new HashMap<Integer, String>(); 
	static{
		statusEnum.put(STATUS_ENABLED, "Enabled");
		statusEnum.put(STATUS_DISABLED, "Disabled");
	}
	
	public static Map<String , String> ColumnNameAndPoPropertyNameMap = new LinkedHashMap<String, String>();
	
	static{
		ColumnNameAndPoPropertyNameMap.put("所属部门", "orgUnitNames");
		ColumnNameAndPoPropertyNameMap.put("姓名", "fullName");
		ColumnNameAndPoPropertyNameMap.put("登录名", "name");
		ColumnNameAndPoPropertyNameMap.put("短信号码", "smsMumber");
		ColumnNameAndPoPropertyNameMap.put("身份证号码", "idCard");
		ColumnNameAndPoPropertyNameMap.put("电子邮件", "email");
		ColumnNameAndPoPropertyNameMap.put("角色", "roleNames");
		ColumnNameAndPoPropertyNameMap.put("备注", "descn");
	}
	
	/**
	 * Sheet title paired with the column map above.
	 */
	public static String ExportSheetName = "用户信息";
	private Long id;
	private String objectGUID;
	private String name; //用户登录名
	private String fullName; //用户姓名
	private String dept; //用户部门(用户归属的主部门)
	private String passwd;
	private String email;
	private String smsMumber;
	/**
	 * A new user starts enabled; isEnabled returns true until status is set to 0 or null.
	 */
	private Integer status = STATUS_ENABLED;//Disabled/Enabled
	private String descn;
	private String dn;
	
	private String orgUnitNames;
	private String orgUnitIds;
	private String orgUnitCodes;
	private String roleNames;
	private String roleIdNotKeyIds;
	private String roleIds;
	private String leaderOrgUnitNames;
	private String leaderOrgUnitIds;
	private String managerOrgUnitNames;
	private String managerOrgUnitIds;
	private String idCard;
	private String defaultCompanyId;
	
	private boolean addMailUser = true; //标识是否为新增邮件用户
	/**
	 * Mapped column; its getter turns a null read from the database into 0.
	 */
	private Integer addedMailAcount = No_Added_Mail_Acount;//我们产品中的用户表里面的添加邮件账号的标志位:0-未添加;1-已添加
	
	/**
	 * Created up front so a new user has an attribute row for the cascade to insert on first save.
	 */
	private UserAttribute userAttribute = new UserAttribute();

	private Set<Role> roles = new HashSet<Role>(0);// 存放人员角色的集合，可修改
	private Set<Group> groups = new HashSet<Group>(0);// 存放人员所在组的集合，可修改
	
	//直接管理的部门
	private Set<OrgUnit> orgUnitsDirectManagedByUser = new HashSet<OrgUnit>(0);
	//非直接管理的部门
	private Set<OrgUnit> orgUnitsUnDirectManagedByUser = new HashSet<OrgUnit>(0);
	
	//org-user mapping
	private Set<OrgUserRelation> orgUserRelations = new HashSet<OrgUserRelation>();
	
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getPasswd() {
		return passwd;
	}
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public Integer getStatus() {
		return status;
	}
	public String getDescn() {
		return descn;
	}
	public String getObjectGUID() {
		return objectGUID;
	}
	public String getSmsMumber() {
		return smsMumber;
	}
	
	public String getDefaultCompanyId() {
		return defaultCompanyId;
	}
	public void setDefaultCompanyId(String defaultCompanyId) {
		this.defaultCompanyId = defaultCompanyId;
	}
	public void setSmsMumber(String smsMumber) {
		this.smsMumber = smsMumber;
	}
	/**
	 * Owning side of the user-role link table; persist and merge cascade to the roles, but
	 * deleting a user does not delete its roles.
	 */
	@ManyToMany(cascade = { javax.persistence.CascadeType.PERSIST,
			javax.persistence.CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinTable(name = "SS_USER_ROLE", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "ROLE_ID"))
	public Set<Role> getRoles() {
		return roles;
	}
    
	/**
	 * Owning side of the user-group link table, with the same persist and merge cascade as roles.
	 */
	@ManyToMany(cascade = { javax.persistence.CascadeType.PERSIST,
	javax.persistence.CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinTable(name = "SS_USER_GRUOP", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "GROUP_ID"))
	public Set<Group> getGroups() {
		return groups;
	}
	public void setGroups(Set<Group> groups) {
		this.groups = groups;
	}
	
	
	
	
	
	/**
	 * Units the user manages indirectly; getLeaderOrgUnitNames and getLeaderOrgUnitIds read this
	 * set.
	 */
	@ManyToMany(cascade = { javax.persistence.CascadeType.PERSIST,
	javax.persistence.CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinTable(name = "SS_UnDirectManaged_OrgUnit", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "ORGUNIT_ID"))
	public Set<OrgUnit> getOrgUnitsUnDirectManagedByUser() {
		return orgUnitsUnDirectManagedByUser;
	}
	public void setOrgUnitsUnDirectManagedByUser(
			Set<OrgUnit> orgUnitsUnDirectManagedByUser) {
		this.orgUnitsUnDirectManagedByUser = orgUnitsUnDirectManagedByUser;
	}
	
	
	/**
	 * Units the user manages directly; getManagerOrgUnitNames and getManagerOrgUnitIds read this
	 * set.
	 */
	@ManyToMany(cascade = { javax.persistence.CascadeType.PERSIST,
	javax.persistence.CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinTable(name = "SS_DirectManaged_OrgUnit", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "ORGUNIT_ID"))
	public Set<OrgUnit> getOrgUnitsDirectManagedByUser() {
		return orgUnitsDirectManagedByUser;
	}
	public void setOrgUnitsDirectManagedByUser(
			Set<OrgUnit> orgUnitsDirectManagedByUser) {
		this.orgUnitsDirectManagedByUser = orgUnitsDirectManagedByUser;
	}
	
	
	/**
	 * Example: a status of 1 or 2 gives true, while 0 or null gives false.
	 */
	@Transient
	public boolean isEnabled() {
		if (status != null && !status.equals(STATUS_DISABLED))
			return true;
		return false;
	}
	
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
	
	public void setDescn(String descn) {
		this.descn = descn;
	}
	
	
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	
	
	public void setObjectGUID(String objectGUID) {
		this.objectGUID = objectGUID;
	}
	
	/**
	 * Inverse side: the user property of OrgUserRelation holds the foreign key, so that property
	 * must be set on each relation for it to be stored. Cascade ALL saves and deletes relations
	 * together with the user, and loading orders them by userOrder ascending.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "user")
	@OrderBy("userOrder asc")
	public Set<OrgUserRelation> getOrgUserRelations() {
		return orgUserRelations;
	}
	public void setOrgUserRelations(Set<OrgUserRelation> orgUserRelations) {
		this.orgUserRelations = orgUserRelations;
	}
	
	
	/**
	 * Hibernate also reads this getter on flush, so a null attribute is replaced by a new
	 * UserAttribute, which cascade ALL then inserts.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "attr_id", referencedColumnName = "id")
	public UserAttribute getUserAttribute() {
		if(userAttribute == null){
			userAttribute = new UserAttribute();
		}
		return userAttribute;
	}
	public void setUserAttribute(UserAttribute userAttribute) {
		this.userAttribute = userAttribute;
	}
	
	/**
	 * Built once from the relations whose unit has a parent, so a top-level unit contributes no
	 * code. Codes are joined in the iteration order of the relations. If no relation qualifies,
	 * the field stays null and the loop runs again on the next call.
	 */
	@Transient
	public String getOrgUnitCodes() {
		
		if(this.orgUnitCodes == null){
			// Iterating this lazy collection requires an open session unless the collection is
			// already loaded.
			Set<OrgUserRelation> orgUserRelationSet = this.getOrgUserRelations();
			
			for(OrgUserRelation orgUserRelation : orgUserRelationSet){
				OrgUnit orgUnit = orgUserRelation.getOrgUnit();
				if(orgUnit != null && orgUnit.getParent() != null){
					// A unit without a coding (e.g. made by the user import) adds nothing.
					this.orgUnitCodes = StringTools.uniteTwoStringBySemicolon(this.orgUnitCodes, orgUnit.getOrgUnitCoding(), ORGUNIT_ROLE_SEPARATOR);
				}
			}
			
			
			
		}
		
		return this.orgUnitCodes;
	}
	
public void setOrgUnitCodes(String orgUnitCodes) {
	 this.orgUnitCodes = orgUnitCodes;
	}
	
	/**
	 * Unlike codes and names, ids also include units that have no parent.
	 */
	@Transient
	public String getOrgUnitIds() {
		if(this.orgUnitIds == null){
			Set<OrgUserRelation> orgUserRelationSet = this.getOrgUserRelations();
			
			for(OrgUserRelation orgUserRelation : orgUserRelationSet){
				OrgUnit orgUnit = orgUserRelation.getOrgUnit();
				if(orgUnit != null ){
					// A linked unit whose id is still null makes toString throw a
					// NullPointerException here.
					orgUnitIds = StringTools.uniteTwoStringBySemicolon(orgUnitIds, orgUnit.getId().toString(), ORGUNIT_ROLE_SEPARATOR);
				}
			}
		}
		
		
		return this.orgUnitIds;
	}
	public void setOrgUnitIds(String orgUnitIds) {
		 this.orgUnitIds = orgUnitIds;
	}
	
	/**
	 * Each name comes from the unit's getCurrentOrgUnitNames; units without a parent are skipped,
	 * as in getOrgUnitCodes.
	 */
	@Transient
	public String getOrgUnitNames() {
		if(this.orgUnitNames == null){
			Set<OrgUserRelation> orgUserRelationSet = this.getOrgUserRelations();
			
			for(OrgUserRelation orgUserRelation : orgUserRelationSet){
				OrgUnit orgUnit = orgUserRelation.getOrgUnit();
				if(orgUnit != null && orgUnit.getParent() != null){
					orgUnitNames = StringTools.uniteTwoStringBySemicolon(orgUnitNames, orgUnit.getCurrentOrgUnitNames() , ORGUNIT_ROLE_SEPARATOR);
				}
			}
		}
		return this.orgUnitNames;
	}
	
	public void setOrgUnitNames(String orgUnitNames) {
		 this.orgUnitNames = orgUnitNames;
	}
		
	/**
	 * Ids are joined in the iteration order of a HashSet, which is not fixed, so compare the
	 * result as a set of values rather than as a string.
	 */
	@Transient
	public String getRoleIds() {
		if(this.roleIds == null){
			Set<Role> roleSet = this.getRoles();
			
			for(Role role : roleSet){
					roleIds = StringTools.uniteTwoStringBySemicolon(roleIds, role.getId().toString() , ORGUNIT_ROLE_SEPARATOR);
			}
		}
		return this.roleIds;
	}
	public void setRoleIds(String roleIds) {
		 this.roleIds = roleIds;
	}
	
	/**
	 * Uses each role's descn, not its name, as the text.
	 */
	@Transient 
	public String getRoleNames(){
		if(this.roleNames == null){
			Set<Role> roleSet = this.getRoles();
			
			for(Role role : roleSet){
					roleNames = StringTools.uniteTwoStringBySemicolon(roleNames, role.getDescn() , ORGUNIT_ROLE_SEPARATOR);
			}
		}
		return this.roleNames;
	}
	public void setRoleNames(String roleNames) {
		 this.roleNames = roleNames;
	}
	
	/**
	 * Joins role names while leaving out the role named ROLE_USER_0. For example, roles
	 * ROLE_USER_0 and ROLE_X give just ROLE_X. If every role is ROLE_USER_0, the field stays null.
	 */
	@Transient
	public String getRoleIdNotKeyIds() {
		if(this.roleIdNotKeyIds == null){
			Set<Role> roleSet = this.getRoles();
			
			for(Role role : roleSet){
				if("ROLE_USER_0".equals(role.getName())){
					//key role ignore
				}else{
					roleIdNotKeyIds = StringTools.uniteTwoStringBySemicolon(roleIdNotKeyIds, role.getName() , ORGUNIT_ROLE_SEPARATOR);
				}
					
			}
		}
		return this.roleIdNotKeyIds;
	}
	public void setRoleIdNotKeyIds(String roleIdNotKeyIds) {
		 this.roleIdNotKeyIds = roleIdNotKeyIds;
	}
	
	/**
	 * Joins the getCurrentNodePathNoRoot text of each indirectly managed unit. An empty or null
	 * set leaves the field null, so the check runs again on every call.
	 */
	@Transient 
	public String getLeaderOrgUnitNames(){
		if(this.leaderOrgUnitNames == null){
			if(this.orgUnitsUnDirectManagedByUser != null && this.orgUnitsUnDirectManagedByUser.size() > 0){
				for(OrgUnit leaderOrgUnit : this.orgUnitsUnDirectManagedByUser){
					if(leaderOrgUnit != null){
						leaderOrgUnitNames = StringTools.uniteTwoStringBySemicolon(leaderOrgUnitNames, leaderOrgUnit.getCurrentNodePathNoRoot() , ORGUNIT_ROLE_SEPARATOR);
					}
						
				}
			}
		}
		return this.leaderOrgUnitNames;
	}
		
	public void setLeaderOrgUnitNames(String leaderOrgUnitNames) {
		this.leaderOrgUnitNames = leaderOrgUnitNames;
	}
	
	
	/**
	 * Ids of the indirectly managed units; a unit with a null id would throw here just as in
	 * getOrgUnitIds.
	 */
	@Transient 
	public String getLeaderOrgUnitIds(){
		if(this.leaderOrgUnitIds == null){
			if(this.orgUnitsUnDirectManagedByUser != null && this.orgUnitsUnDirectManagedByUser.size() > 0){
				for(OrgUnit leaderOrgUnit : this.orgUnitsUnDirectManagedByUser){
					if(leaderOrgUnit != null)
						leaderOrgUnitIds = StringTools.uniteTwoStringBySemicolon(leaderOrgUnitIds, leaderOrgUnit.getId().toString() , ORGUNIT_ROLE_SEPARATOR);
				}
			}
		}
		return this.leaderOrgUnitIds;
	}
	public void setLeaderOrgUnitIds(String leaderOrgUnitIds) {
		this.leaderOrgUnitIds = leaderOrgUnitIds;
	}
	
	/**
	 * Same as the leader getters, but built over the directly managed set.
	 */
	@Transient 
	public String getManagerOrgUnitNames(){
		if(this.managerOrgUnitNames == null){
			if(this.orgUnitsDirectManagedByUser != null && this.orgUnitsDirectManagedByUser.size() > 0){
				for(OrgUnit managerOrgUnit : this.orgUnitsDirectManagedByUser){
					if(managerOrgUnit != null)
						managerOrgUnitNames = StringTools.uniteTwoStringBySemicolon(managerOrgUnitNames, managerOrgUnit.getCurrentNodePathNoRoot() , ORGUNIT_ROLE_SEPARATOR);
				}
			}
		}
		return this.managerOrgUnitNames;
	}
	public void setManagerOrgUnitNames(String managerOrgUnitNames) {
		this.managerOrgUnitNames = managerOrgUnitNames;
	}
	
	@Transient 
	public String getManagerOrgUnitIds(){
		if(this.managerOrgUnitIds == null){
			if(this.orgUnitsDirectManagedByUser != null && this.orgUnitsDirectManagedByUser.size() > 0){
				for(OrgUnit managerOrgUnit : this.orgUnitsDirectManagedByUser){
					if(managerOrgUnit != null)
						managerOrgUnitIds = StringTools.uniteTwoStringBySemicolon(managerOrgUnitIds, managerOrgUnit.getId().toString() , ORGUNIT_ROLE_SEPARATOR);
				}
			}
		}
		return this.managerOrgUnitIds;
	}
	public void setManagerOrgUnitIds(String managerOrgUnitIds) {
		this.managerOrgUnitIds = managerOrgUnitIds;
	}
	
	
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	
	
	/**
	 * Because Hibernate reads through this getter, a null column reads as 0 and is written back as
	 * 0 when the entity is flushed.
	 */
	public Integer getAddedMailAcount() {
		if(this.addedMailAcount == null){
			this.addedMailAcount = No_Added_Mail_Acount;
		}
		return addedMailAcount;
	}
	public void setAddedMailAcount(Integer addedMailAcount) {
		this.addedMailAcount = addedMailAcount;
	}
	/**
	 * Transient, so the flag lasts only as long as this object.
	 */
	@Transient
	public boolean getAddMailUser() {
		return addMailUser;
	}
	public void setAddMailUser(boolean addMailUser) {
		this.addMailUser = addMailUser;
	}
	
	/**
	 * Builds a fresh HashSet on each call, with no caching. Roles that share a name collapse into
	 * one entry.
	 */
	@Transient
	public Set<String> getRolesNameSet(){
		Set<String> rolesNameSet = new HashSet<String>();
		Set<Role> roleSet = this.getRoles();
		
		for(Role role : roleSet){
			rolesNameSet.add(role.getName());
		}
		return rolesNameSet;
	}
	
	public String getIdCard() {
		return this.idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	
	
	/**
	 * Transient：表明该属性并非一个到数据库表的字段的映射,ORM框架将忽略该属性.
	 * 如果一个属性并非数据库表的字段映射,就务必将其标示为@Transient,否则ORM框架默认其注解为@Basic 
	 * @return User所属的直接父集
	 */
	@Transient
	public Set<OrgUnit> getDirectBelongCompanies(){
		// LinkedHashSet keeps first-seen order and keeps a single entry for a company reached
		// through several units, as judged by OrgUnit equality.
		Set<OrgUnit> belongCompanies = new LinkedHashSet<OrgUnit>();
		Set<OrgUserRelation> orgUserRelationSet = this.getOrgUserRelations();
		for(OrgUserRelation orgUserRelation : orgUserRelationSet){
			OrgUnit orgUnit = orgUserRelation.getOrgUnit();
			if(orgUnit != null){
				// A relation whose unit reports no company above it adds nothing.
				OrgUnit belongCompany = orgUnit.getCurrenNodeBelongCompany();
				if(belongCompany != null){
					belongCompanies.add(belongCompany);
				}
			}
		}
		return belongCompanies;
	}
	
	/**
	 * Unions the companies that each unit reports through getCurrenNodeAllBelongCompany, in
	 * first-seen order, so a company above several of the user's units appears once.
	 */
	@Transient
	public  Set<OrgUnit> getAllBelongCompanies(){
		Set<OrgUnit> allBelongCompanies = new LinkedHashSet<OrgUnit>();
		Set<OrgUserRelation> orgUserRelationSet = this.getOrgUserRelations();
		for(OrgUserRelation orgUserRelation : orgUserRelationSet){
			OrgUnit orgUnit = orgUserRelation.getOrgUnit();
			if(orgUnit != null){
				Set<OrgUnit> currentNodeAllBelongCompanySet =orgUnit.getCurrenNodeAllBelongCompany();
				for(OrgUnit belongCompany : currentNodeAllBelongCompanySet){
					allBelongCompanies.add(belongCompany);
				}
			}
		}
		return allBelongCompanies;
	}
	
	
}
