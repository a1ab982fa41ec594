/*
 * Seeds the system's starting data in a fixed order. It reads the initialization beans from the
 * XML source named iniData and puts an authenticated admin into the Spring Security context. It
 * then creates missing resources, syncs operations with their XML list, creates or resets the
 * administrator role, and makes sure the root org unit with id 0 and the admin user exist. Roles
 * need the resources and operations already stored, and the admin user needs the role, so the
 * order of the calls matters. Most steps look for existing rows first so a rerun adds nothing, but
 * the administrator role is reset on every run.
 */
package com.dravotro.oa.initdata.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.oa.initdata.bean.InitializationData;
import com.dravotro.oa.initdata.bean.ResourceBean;
import com.dravotro.oa.initdata.bean.Resources;
import com.dravotro.security.model.Operation;
import com.dravotro.security.model.Resource;
import com.dravotro.security.model.Role;
import com.dravotro.security.service.OperationManager;
import com.dravotro.security.service.ResourceManager;
import com.dravotro.security.service.RoleManager;
import com.dravotro.tools.db.InitDbConnection;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.xml.CommonReadXmlManager;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.User;

public class InitializeDataManagerImpl implements InitializeDataManager{
	
	private RoleManager roleManager;
	private ResourceManager rescManager;
	private THTreeNodeManager thTreeNodeManager;
	private SysUserManager sysUserManager;
	
	private ObjectDao objectDao;
	
	private InitDbConnection dbConnection;
	
	private OperationManager operationManager;
	
	private CommonReadXmlManager commonReadXmlManager;
	
	/**
	 * Set by initData from the XML source and read by initResources; it stays null until initData
	 * runs.
	 */
	private InitializationData initializationData;

	public void setCommonReadXmlManager(CommonReadXmlManager commonReadXmlManager){
		this.commonReadXmlManager = commonReadXmlManager;
	}
	
	public void setOperationManager(OperationManager operationManager) {
		this.operationManager = operationManager;
	}

	public void setDbConnection(InitDbConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}


	public void setRescManager(ResourceManager rescManager) {
		this.rescManager = rescManager;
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
	 * Does nothing; no data is removed.
	 */
	public void clearData() {
		
	}

	public void initData() {
		//从配置文件中读入初始化数据
		initializationData = (InitializationData) commonReadXmlManager.getXmlBeanByFileName("iniData");

		//模拟登陆初始化超级管理员
		makeActiveUser("admin");
		
		//初始化资源
		initResources();
		//初始化操作列表
		initOperation();
		//初始化角色
		initRoles();
		//初始化单位
		initOrgUnit();
	}

	/**
	 * Builds a User and a token that already carries the user's authorities, so later service
	 * calls see a logged-in user. Only "admin" gets ROLE_ADMINISTRATOR_0. The token goes into the
	 * context from SecurityContextHolder, which by default is bound to the current thread.
	 */
	@SuppressWarnings("deprecation")
	private void makeActiveUser(String username){
		String password = "1";
		GrantedAuthority[] authorities = (GrantedAuthority[]) null;
		if("admin".equals(username)){
			authorities = new GrantedAuthority[]{
					  new GrantedAuthorityImpl("ROLE_ADMINISTRATOR_0")
					  };
		}

		// Reached for any name other than admin, so User and the token get an empty authority
		// array rather than null.
		if (authorities == null) {
			authorities = new GrantedAuthority[0];
		}
		
		User user = new User(username, password,true, true, true, true, authorities);
		Authentication authRequest = new UsernamePasswordAuthenticationToken(user,
				password,authorities);
		SecurityContextHolder.getContext().setAuthentication(authRequest);
	}
	
	private void initResources(){
		Resources resources = initializationData.getResources();
		Set<ResourceBean> resourceBeans = resources.getResourceBeans();
		// A null or empty bean set means there is nothing to create.
		if(resourceBeans==null || resourceBeans.size()<=0){
			return ;
		}
		for(ResourceBean resourceBean:resourceBeans){
			createResource(resourceBean.getName(), resourceBean.getResString(), resourceBean.getResType());
		}
	}
	
	/**
	 * Saves the resource only when no resource with that name is found. On a rerun, existing rows
	 * are kept and any changed resString or resType in the XML is not applied.
	 */
	private void createResource(String name, String resString, String resType){
        Resource res = generateResource(name, resString, resType);
        Resource resource = getResourceFromDB(res.getName());
        if(resource==null){
            rescManager.save(res);
        }
	}

	private Resource generateResource(String name, String resString, String resType) {
		Resource res = new Resource();
        res.setName(name);
        res.setResString(resString);
        res.setResType(resType);
		return res;
	}
	
	/**
	 * Defines the one role every install gets: ROLE_ADMINISTRATOR_0, linked by name to four
	 * resources and to every operation through the allOperations keyword.
	 */
	private void iniNecessaryRoles(){
		String roleName = "ROLE_ADMINISTRATOR_0";
		String descn = "系统管理员";
		String resources = "系统管理,用户管理,角色管理,资源管理";
		String operations = "allOperations";
		createRole(roleName,descn,resources,operations);
	}
	
	private void initRoles(){
		iniNecessaryRoles();
		
	}

	/**
	 * Resource names not found in the database are skipped, so resources must already be saved. A
	 * new role is built with company id "0", given its operations and saved. An existing
	 * ROLE_ADMINISTRATOR_0 has its operations and resources replaced and is saved again, while any
	 * other existing role is left as it is.
	 */
	private void createRole(String name,String des,String resources,String operations){
	    	String companyId = "0";
	    	
        Set<Resource> resSet = getResourcesByResNames(resources);
		Role role = roleManager.getRoleByRoleName(name);
		if (role==null) {// if role is not existed, create!
			role = getRole(name, des, resSet,companyId);
			initOperation(role,operations);
			roleManager.save(role,null);
		}else if("ROLE_ADMINISTRATOR_0".equals(name)){//对于系统管理员角色，重置所有配置信息
			initOperation(role,operations);
			role.setRescs(resSet);
			roleManager.save(role,null);
		}
	}
	
	/**
	 * Clears the role's current operations and then refills them. "allOperations" adds every
	 * operation from findAll, and any other value is split on commas and each id that resolves is
	 * added. Example: "a,b" where only a exists yields just a. A blank value skips the refill and
	 * the setOperations call.
	 */
	private void initOperation(Role role,String operations){
		Set<Operation> operationSet = role.getOperations();
		operationSet.clear();
		if(StringUtils.isNotBlank(operations)){
			if(!"allOperations".equals(operations)){
				String[] operationArr = operations.split(",");
				for(String operationId:operationArr){
					Operation operation = operationManager.getByOperationId(operationId);
					if(operation!=null){
						operationSet.add(operation);
					}
				}
			}else{
				//分配所有操作列表
				List<Operation> operationList = operationManager.findAll();
				operationSet.addAll(operationList);
			}
			role.setOperations(operationSet);
		}
	}
	
	/**
	 * Splits the comma-separated names and returns the resources found for them, skipping names
	 * with no match. A blank string gives an empty set. Names are not trimmed, so "a, b" looks up
	 * " b".
	 */
	private Set<Resource> getResourcesByResNames(String resources){
		Set<Resource> resSet = new HashSet<Resource>(0);
		if(StringUtils.isNotBlank(resources)){
			String[] resNameArr = resources.split(",");
			for(String resName:resNameArr){
				Resource res = getResourceFromDB(resName);
				if (res != null) {
					resSet.add(res);
				}
			}
			return resSet;
		}
		return resSet;

	}

	private Role getRole(String name, String description, Set<Resource> resSet,String companyId) {
		Role role = new Role();
		role.setName(name);
		role.setDescn(description);
		role.setRescs(resSet);
		role.setCompanyId(companyId);
		return role;
	}
	
	/**
	 * Several resources may share a name; the first one from findByName is used, and null means
	 * none was found.
	 */
	private Resource getResourceFromDB(String resName) {
		List<Resource> resList = rescManager.findByName(resName);
		if (resList != null && resList.size() > 0) {
			return resList.get(0);
		}
		return null;
	}

	/**
	 * Looks up the root org unit by id 0 under the OrgUnit node type. If it is absent, the unit is
	 * inserted with a helper chosen by the configured database name. A name other than MySQL,
	 * Oracle or the two SQL Server values gets no insert.
	 */
	private void initOrgUnit() {
		OrgUnit orgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), 0L);
		if (orgUnit == null) {
			String shotName = "组织机构";
			String sql = "INSERT INTO OrgUnit(id, name,sequenceNumber,orgUnitCoding) values(0,\'"+ shotName +"\',0,'0')";
			String database = dbConnection.getDatabase();
			// Names are compared exactly, so the configured value must match one of these strings,
			// including case and the SQL Server version text.
			if(database.equals("MySQL")){
				insertIntoFirstItemFromMySQL(sql,OrgUnit.class.getSimpleName(),shotName);
			}else if(database.equals("SQL Server 2000") || database.equals("SQL Server 2005")){
				insertIntoFirstItemFromSQLServer(sql,OrgUnit.class.getSimpleName());
			}else if(database.equals("Oracle")){
				insertIntoFirstItemFromOracle(sql,OrgUnit.class.getSimpleName(),shotName);
			}
		}
		
		initAdministrator(orgUnit);
	}
	
	/**
	 * When no user named admin exists, creates one with password "1", org unit ids "0" and the
	 * administrator role's id. That path requires ROLE_ADMINISTRATOR_0 to exist, which initRoles
	 * makes sure of. When admin exists but has no org relations, it is instead linked to root org
	 * unit 0 through a new OrgUserRelation.
	 */
	private void initAdministrator(OrgUnit orgUnit) {
		com.dravotro.security.model.User user = sysUserManager.getUserByproperty("name",new String("admin"));
		if (user == null) {
			user = new com.dravotro.security.model.User();
			user.setName("admin");
			user.setFullName("admin");
			user.setPasswd("1");
			user.setOrgUnitIds("0");// 默认所属单位为“组织机构”
			Role role = roleManager.getRoleByRoleName("ROLE_ADMINISTRATOR_0");	//获得系统管理员角色
			String roleIds = role.getId().toString();
			user.setRoleIds(roleIds);
			sysUserManager.saveUser(user);
		}else if(user.getOrgUserRelations()==null || user.getOrgUserRelations().size()==0){
			//为系统管理员用户加入管理组织
			OrgUserRelation orgUserRelation = new OrgUserRelation();
			orgUserRelation.setUser(user);
			orgUserRelation.setOrgUnit((OrgUnit)thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), 0L));
			objectDao.saveOrUpdate(orgUserRelation);
		}
	}

    /**
     * SQL Server rejects explicit values for an identity column unless IDENTITY_INSERT is on for
     * the table, so it is switched on only around the insert.
     */
    private void insertIntoFirstItemFromSQLServer(String sql,String tableName) {
        objectDao.excuteSQL("SET IDENTITY_INSERT " + tableName + " ON");
        objectDao.excuteSQL(sql);
        objectDao.excuteSQL("SET IDENTITY_INSERT " + tableName + " OFF");
    }
    
    /**
     * MySQL normally replaces an explicit 0 in an auto-increment column with the next value. The
     * row is therefore found again by sequenceNumber 0 and name, and its id is set back to 0.
     */
    private void insertIntoFirstItemFromMySQL(String sql,String tableName,String name) {
        objectDao.excuteSQL(sql);
        String upSql = "update "+tableName+" o set o.id=0 where o.sequenceNumber=0 and o.name='"+name+"'";
        objectDao.excuteSQL(upSql);
    }

    /**
     * Same two steps as the MySQL helper: insert, then set id to 0 on the row matched by
     * sequenceNumber 0 and the given name.
     */
    private void insertIntoFirstItemFromOracle(String sql,String tableName,String name) {
        objectDao.excuteSQL(sql);
        String upSql = "update "+tableName+" o set o.id=0 where o.sequenceNumber=0 and o.name='"+name+"'";
        objectDao.excuteSQL(upSql);
    }
	
	
	/**
	 * Makes the stored operations match the XML list. Operations missing from the XML are removed
	 * and the rest are updated from it, both working from one findAll snapshot taken before the
	 * removal.
	 */
	private void initOperation(){
		Set<Operation> xmlOperationList = operationManager.getOperationListFromXml();
		List<Operation> dbOperationList = operationManager.findAll();
		operationManager.removeDBOperationNotInXml(dbOperationList,xmlOperationList);
		operationManager.updateOperationToDB(dbOperationList,xmlOperationList);
	}

}
