/*
 * Seeds the office application's database with demo content. prepareBaseDemoData loads the iniData
 * XML into initializationData. It then replaces all notices, news and affiche entries with fixed
 * samples and creates the roles that XML lists. initDemoProcessUserAndOrgUnit reloads the same XML
 * and deploys each workflow file it names. It then builds four departments under the org root,
 * demo users whose org-unit and role id strings point at those departments and roles, and six link
 * options. Role, org-unit and user creation look up existing records first, while the publication
 * loaders delete everything of their type before inserting.
 */
package com.dravotro.oa.initdata.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.oa.initdata.bean.InitializationData;
import com.dravotro.oa.initdata.bean.ProcessBean;
import com.dravotro.oa.initdata.bean.Processes;
import com.dravotro.oa.initdata.bean.RoleBean;
import com.dravotro.oa.initdata.bean.Roles;
import com.dravotro.oa.po.publicinformation.PublicInformation;
import com.dravotro.oa.web.service.PublicInformationManager;
import com.dravotro.security.model.Operation;
import com.dravotro.security.model.Resource;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.OperationManager;
import com.dravotro.security.service.ResourceManager;
import com.dravotro.security.service.RoleManager;
import com.dravotro.security.service.UserManager;
import com.dravotro.systemsetting.model.HttpOption;
import com.dravotro.systemsetting.service.HttpOptionManager;
import com.dravotro.tools.Constants;
import com.dravotro.tools.Date.DateTools;
import com.dravotro.tools.MathTools;
import com.dravotro.tools.db.InitDbConnection;
import com.dravotro.tools.string.StringTools;
import com.dravotro.tools.xml.CommonReadXmlManager;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;
import com.dravotro.workflow.designer.bean.WorkFlowBean;
import com.dravotro.workflow.designer.service.InoutportFlowDefinitionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.lang.StringUtils;

/**
 * 和示例相关的数据的生成
 */

public class InitDemoBaseDataManagerImpl implements InitDemoBaseDataManager{
	/**
	 * Used by the three publication loaders, first to delete every entry of one type and then to
	 * submit each sample item.
	 */
	protected PublicInformationManager publicInformationManager;
	
	/**
	 * Org-unit tree access; every call passes OrgUnit's simple class name as the node type and
	 * finds nodes by id, by name or by a named property.
	 */
	private THTreeNodeManager thTreeNodeManager;
	
	/**
	 * Read only by isExistUser, to tell whether a randomly generated login name is already taken.
	 */
	protected UserManager userManager;
	
	/**
	 * Finds roles by name or by description and saves new or updated ones; the second argument of
	 * save is always null here.
	 */
	protected RoleManager roleManager;
	/**
	 * Finds users by a property and saves them; every demo user created in this class goes through
	 * its saveUser.
	 */
	@SuppressWarnings("unused")
	private SysUserManager sysUserManager;
	
	private InitDbConnection dbConnection;
	/**
	 * Receives the six link options of initHttpOption in a single saveOrUpdateByListId call.
	 */
	@SuppressWarnings("unused")
	private HttpOptionManager httpOptionManager;
	/**
	 * Stores each parsed workflow definition, passing the literal "deploy" as the second argument.
	 */
	@SuppressWarnings("unused")
	private InoutportFlowDefinitionManager inoutportFlowDefinitionManager;
	
	/**
	 * Resolves operation ids for initOperation, or returns every operation when the allOperations
	 * keyword is given.
	 */
	private OperationManager operationManager;
	/**
	 * Looks up resources by name; getResourceFromDB keeps only the first match.
	 */
	private ResourceManager rescManager;
	/**
	 * Turns the file name "iniData" into the InitializationData bean that holds the role groups
	 * and process list.
	 */
	private CommonReadXmlManager commonReadXmlManager;
	
	/**
	 * Loaded afresh at the start of both public entry points; getRoleBeansFromXml and
	 * getProcessBeansFromXml read it, so they only work after one of those loads.
	 */
	private InitializationData initializationData;
	
	/**
	 * Surname pool. Each entry is a Chinese character, a hyphen, then its romanised form;
	 * getNameAndFullName splits on the hyphen, so "王-wang" gives 王 to the full name and wang to
	 * the login name.
	 */
	private String [] firstName = {"赵-zhao","钱-qian","孙-sun","李-li","周-zhou"
			,"吴-wu","郑-zheng","王-wang","冯-feng","陈-cheng"
			,"卫-wei","蒋-jiang","沈-shen","韩-han","杨-yang"
			,"朱-zhu","秦-qin","尤-you","许-xu","何-he"
			,"张-zhang"
			};
	
	/**
	 * Given-name pool in the same character-hyphen-letters layout; each pick adds one character to
	 * the full name and its letters to the login name.
	 */
	private String [] secondName = {"熬-a","彪-b","才-c","单-d","尔-e"
			,"发-f","国-g","红-h","纪-j","卡-k"
			,"蓝-l","麦-m","嗯-n","偶-o","佩-p"
			,"冉-r","洒-s","淘-t","望-w","雄-x"
			,"中-z"
			};
			
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}
	
	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}
	
	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setCommonReadXmlManager(
			CommonReadXmlManager commonReadXmlManager) {
		this.commonReadXmlManager = commonReadXmlManager;
	}
	
	public void setPublicInformationManager(
			PublicInformationManager publicInformationManager) {
		this.publicInformationManager = publicInformationManager;
	}
	
	public void setRescManager(ResourceManager rescManager) {
		this.rescManager = rescManager;
	}

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}
	
	public void setOperationManager(OperationManager operationManager) {
		this.operationManager = operationManager;
	}
	/**
	 * Replaces the given-name pool; getNameAndFullName draws indexes between 0 and 20 from it and
	 * splits every entry on a hyphen, so a replacement should keep that layout and size.
	 */
	public void setSecondName(String[] secondName) {
		this.secondName = secondName;
	}
	
	public void setDbConnection(InitDbConnection dbConnection) {
		this.dbConnection = dbConnection;
	}
	
	public void setHttpOptionManager(HttpOptionManager httpOptionManager) {
		this.httpOptionManager = httpOptionManager;
	}
  
	public void setInoutportFlowDefinitionManager(
			InoutportFlowDefinitionManager inoutportFlowDefinitionManager) {
		this.inoutportFlowDefinitionManager = inoutportFlowDefinitionManager;
	}
	

	/**
	 * The XML must be loaded before iniRolesByParampeter reads its role groups. The empty map
	 * passed there holds no roleIds entry, so no role bean is skipped.
	 */
	public void prepareBaseDemoData(){
		initializationData = (InitializationData)commonReadXmlManager.getXmlBeanByFileName("iniData");
		
		prepareNoticeDataata();
		prepareNewsData();
		prepareAfficheData();
		iniRolesByParampeter(new HashMap<String, String>());
		
		System.out.println("\n初始化数据结束。");
	}
	
	/**
	 * Creates a role from one XML bean only if no role has that name yet; an existing role is left
	 * alone unless it is the administrator role.
	 */
	private void createRole(RoleBean roleBean) {
		String name = roleBean.getName();
		String des = roleBean.getDes();
		String resources = roleBean.getResources();
		String operations = roleBean.getOperations();
		// Resources are resolved by name before the existence check, because both branches may
		// need them.
		Set<Resource> resSet = getResourcesByResNames(resources);
		Role role = roleManager.getRoleByRoleName(name);
		if(role == null){
			role = getRole(name,des,resSet);
			initOperation(role,operations);
			roleManager.save(role, null);
		}else{
			// The administrator role is the only existing role that is refreshed: its operations
			// and resources are overwritten from the XML on every run.
			if("ROLE_ADMINISTRATOR_0".equals(name)){
				initOperation(role,operations);
				role.setRescs(resSet);
				roleManager.save(role, null);
			}
		}
		
	}
	
	/**
	 * Rebuilds the role's operation set in place from a comma-separated id list, or from the
	 * keyword allOperations, which grants every stored operation.
	 */
	private void initOperation(Role role, String operations) {
		Set<Operation> operationSet = role.getOperations();
		// The set is cleared before the blank check, so a blank operations string leaves the role
		// with no operations at all.
		operationSet.clear();
		if(StringUtils.isNotBlank(operations)){
			if(!"allOperations".equals(operations)){
				String []operationArr = operations.split(",");
				// Ids that match no operation are skipped without an error, so "a,missing,b"
				// yields just a and b.
				for(String operationId: operationArr){
					Operation operation = operationManager.getByOperationId(operationId);
					if(operation != null){
						operationSet.add(operation);
					}
				}
			}else{
				List<Operation> operationList = operationManager.findAll();
				operationSet.addAll(operationList);
			}
			role.setOperations(operationSet);
		}
	}

	/**
	 * Maps a comma-separated list of resource names to stored resources; a blank string or names
	 * that match nothing give an empty set, never null.
	 */
	private Set<Resource> getResourcesByResNames(String resources) {
		Set<Resource> resSet = new HashSet<Resource>(0);
		if(StringUtils.isNotBlank(resources)){
			// Names are not trimmed, so a space after a comma becomes part of the name that is
			// looked up.
			String []resNameArr = resources.split(",");
			for(String resName: resNameArr){
				Resource res = getResourceFromDB(resName);
				if(res != null){
					resSet.add(res);
				}
			}
			return resSet;
		}else{
			return resSet;
		}
	}

	/**
	 * Several resources can share a name; only the first one the lookup returns is used.
	 */
	private Resource getResourceFromDB(String resName) {
		 List<Resource>resList = rescManager.findByName(resName);
		 if(resList != null && resList.size()>0){
			 return (Resource)resList.get(0);
		 }
		return null;
	}

	/**
	 * Builds a role in memory only; it has no id until roleManager.save runs on it.
	 */
	private Role getRole(String name, String description, Set<Resource> resSet) {
		Role role = new Role();
		role.setName(name);
	    role.setDescn(description);
	    role.setRescs(resSet);
		return role;
	}

	/**
	 * Flattens every Roles group from the XML into one set; because it is a HashSet, createRole
	 * sees the beans in no fixed order.
	 */
	private Set<RoleBean> getRoleBeansFromXml() {
		Set<RoleBean> roleBeans = new HashSet<RoleBean>();
		Set<Roles> rolesSet = initializationData.getRoles();
		for(Roles roles: rolesSet){
			Set<RoleBean> roleBeansSet = roles.getRoleBeans();
			for(RoleBean roleBean: roleBeansSet){
				roleBeans.add(roleBean);
			}
		}
		return roleBeans;
	}

	/**
	 * Splits a comma-separated string into a set, so repeated values collapse; a blank or null
	 * input gives an empty set.
	 */
	private Set<String> changeStringToSet(String roleIds) {
		Set<String> roleIdsSet = new HashSet<String>();
		if(StringUtils.isNotBlank(roleIds)){
			String []roleIdsArray = roleIds.split(",");
			for(String roleId:roleIdsArray){
				roleIdsSet.add(roleId);
			}
			return roleIdsSet;
		}else{
			return roleIdsSet;
		}
	}

	/**
	 * The roleIds entry of the map is compared with each bean's name, and beans whose name appears
	 * there are not created.
	 */
	private void iniRolesByParampeter(Map<String, String> paramMap) {
		//假设初始化选定好的角色ID
		Set<RoleBean> roleBeans = getRoleBeansFromXml();
		Set<String> roleIdsSet = changeStringToSet(paramMap.get("roleIds"));
		for(RoleBean roleBean:roleBeans){
			String roleId = roleBean.getName();
			if(!roleIdsSet.contains(roleId)){
				createRole(roleBean);
			}
			
		}
	}
	
	/**
	 * Returns an empty set when the XML has no processes element, so initDemoProcessUserAndOrgUnit
	 * then deploys nothing.
	 */
	private Set<ProcessBean> getProcessBeansFromXml(){
		Set<ProcessBean> processBeans = new HashSet<ProcessBean>();
		Processes processes = initializationData.getProcesses();
		if(processes != null){
			processBeans = processes.getProcessBeans();
		}
		return processBeans;
	}

	/**
	 * Reloads the XML and deploys each listed workflow file. It then runs org units, users and
	 * link options in that order.
	 */
	public void initDemoProcessUserAndOrgUnit() {
		initializationData = (InitializationData)commonReadXmlManager.getXmlBeanByFileName("iniData");
		Set<ProcessBean> processBeans = getProcessBeansFromXml();
		String webRoot = StringTools.getWebAppRoot();
		for(ProcessBean processBean:processBeans){
			String fileName = processBean.getFileName();
			// The file name is appended straight to the web-app root, so any path separator has to
			// come from one of the two strings.
			deployProcessByFileName(webRoot+fileName);
		}
		// Org units must exist before initProcessUser, which finds departments by name and would
		// otherwise write empty ids into users' org strings.
		initDemoOrgUnit();
		initProcessUser();
		initHttpOption();
	}

	/**
	 * Builds one in-memory option row; the list id groups rows, and the sequence gives their order
	 * inside the list.
	 */
	private  HttpOption getHttpOption(String optionListId, int sequence, String optionText, String optionValue)
	{
		
		HttpOption httpOption = new HttpOption();
		httpOption.setOptionListId(optionListId);
		httpOption.setSequence(sequence);
		httpOption.setOptionText(optionText);
		httpOption.setOptionValue(optionValue);
		return httpOption;
	}
	
	
	/**
	 * Six link entries under list id "cons" with sequences 1 to 6, each pointing at a static page
	 * under ../commonInformation.
	 */
	private  void  initHttpOption()
	{

			List<HttpOption> optionList = new ArrayList<HttpOption>();
			HttpOption httpOption1 = getHttpOption("cons",1,"度量衡","../commonInformation/dlh.htm");
			HttpOption httpOption2 = getHttpOption("cons",2,"公众服务电话","../commonInformation/dhqh.htm");
			HttpOption httpOption3 = getHttpOption("cons",3,"电话区号及邮编","../commonInformation/tel.htm");
			HttpOption httpOption4 = getHttpOption("cons",4,"广州列车时刻表","../commonInformation/train.htm");
			HttpOption httpOption5 = getHttpOption("cons",5,"地铁站与公交线衔接表","../commonInformation/dt.htm");
			HttpOption httpOption6 = getHttpOption("cons",6,"广州公交线路表","../commonInformation/hc.htm");
			optionList.add(httpOption1);
			optionList.add(httpOption2);
			optionList.add(httpOption3);
			optionList.add(httpOption4);
			optionList.add(httpOption5);
			optionList.add(httpOption6);
		    
			// Saved as one batch keyed by the list id "cons", so the manager can treat the six
			// rows as one list.
			httpOptionManager.saveOrUpdateByListId(optionList,"cons");
		
	}
	
	/**
	 * Makes sure the four file-handling roles exist and joins their ids with a leading ";" before
	 * each, e.g. ids 11 to 14 give ";11;12;13;14", so the result can follow another id directly.
	 */
	private String getFlowRoleIds() {
		Role roles1 =getRole("ROLE_ComposeFileManager_0", "发文管理员");
		Role roles2 =getRole("ROLE_ReceiveFileManager_0", "收文管理员");
		Role roles3 =getRole("ROLE_InnerFileManager_0", "内部文件管理员");
		Role roles4 =getRole("ROLE_FileTransportManager_0", "文件传送管理员");
		
		String flowRoleIds = new StringBuilder(";")
		.append(roles1.getId().toString())
		.append(";")
		.append(roles2.getId().toString())
		.append(";")
		.append(roles3.getId().toString())
		.append(";")
		.append(roles4.getId().toString())
		.toString();
		
		return flowRoleIds;
	}

	/**
	 * Same pattern for the four publication manager roles, giving a ";"-prefixed id string that
	 * can be appended after another id.
	 */
	private String getPublRoleIds() {
		Role roles1 =getRole("ROLE_NEWSMANAGER_0", "新闻管理员");
		Role roles2 =getRole("ROLE_NOTICEMANAGER_0", "通知管理员");
		Role roles3 =getRole("ROLE_ENTERPRISEMANAGER_0", "企业文化管理员");
		Role roles4 =getRole("ROLE_AFFICHEMANAGER_0", "公告管理员");
		
		String publRoleIds = new StringBuilder(";")
		.append(roles1.getId().toString())
		.append(";")
		.append(roles2.getId().toString())
		.append(";")
		.append(roles3.getId().toString())
		.append(";")
		.append(roles4.getId().toString())
		.toString();
		
		return publRoleIds;
	}
	/**
	 * Same pattern for the knowledge, information, address book and template manager roles.
	 */
	private String getManaRoleIds() {
		Role roles1 =getRole("ROLE_KnowledgeManager_0", "知识管理员");
		Role roles2 =getRole("ROLE_InforManager_0", "信息管理员");
		Role roles3 =getRole("ROLE_AddrBookManager_0", "通讯录管理员");
		Role roles4 =getRole("ROLE_TEMPLATEMANAGER_0", "模板管理员");
		
		String manaRoleIds = new StringBuilder(";")
		.append(roles1.getId().toString())
		.append(";")
		.append(roles2.getId().toString())
		.append(";")
		.append(roles3.getId().toString())
		.append(";")
		.append(roles4.getId().toString())
		.toString();
		
		return manaRoleIds;
	}
	
	/**
	 * Finds an org unit by display name and returns its id as text, or an empty string if no unit
	 * has that name.
	 */
	private String getOrgUnitId(String name){
		String orgUnitId = "";
		OrgUnit orgUnit = (OrgUnit)thTreeNodeManager.getTHTreeNodeByName(OrgUnit.class.getSimpleName(), name);
		if(orgUnit != null){
			orgUnitId = orgUnit.getId().toString();
		}
		
		return orgUnitId;
	}
	
	/**
	 * Returns the stored user with this login name unchanged, so the other arguments are ignored
	 * for it; otherwise it builds a new user that is not yet saved.
	 */
	private User getUser(String name,String fullName,String orgUnitIds,String roleIds,String passwd) {
		
		User user = sysUserManager.getUserByproperty("name", name);
		
		if(user == null)
		{
			user = new User();
			user.setName(name);
			user.setFullName(fullName);
			user.setOrgUnitIds(orgUnitIds);
			user.setRoleIds(roleIds);
			user.setPasswd(passwd);
		}
		return user;
	}
	
	/**
	 * Finds a role by its description rather than its name and returns the id as text, or an empty
	 * string when none matches.
	 */
	private String getRoleId(String descn){
		String roleId = "";
		Role roles = roleManager.getRoleByRoleDescn(descn);
		if(roles != null){
			roleId = roles.getId().toString();
		}
		
		return roleId;
	}
	
	/**
	 * Creates the six named demo users plus their roles, and moves the admin user into the
	 * leadership department.
	 */
	private void initProcessUser(){
		 
		    String yeyz = "叶音竹";
		    String qins = "秦殇";
		    String renxh = "任晓红";
		    String lust = "鲁斯图";
		    String sul ="苏拉";
		    String zhangw = "张威";
		    
		    // The whole block is skipped when a user is found whose name property equals the
		    // string held in yeyz.
		    User user = sysUserManager.getUserByproperty("name", new String(yeyz));
		    if(user == null){
		    	THTreeNode tHTreeNode = thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), THTreeNode.THTreeNodeRootId);
				OrgUnit root = (OrgUnit)tHTreeNode;
				// Every user's org string starts with the root id and a ";", e.g. root 1 and a
				// department 5 give "1;5".
				String orgUnitRootIds = new StringBuilder(root.getId().toString()).append(";").toString();
				 
				String orgUnitId1 = getOrgUnitId("公司领导");
				String orgUnitId2 = getOrgUnitId("市场部");
				String orgUnitId3 = getOrgUnitId("技术部");
				String orgUnitId4 = getOrgUnitId("财务部");
				 
				// The all-users role id plus ";" opens every role string, so each demo user holds
				// that role first.
				String roleRoleIds = new StringBuilder(getRoleId("全体用户")).append(";").toString(); 
				// The separator comes before the admin id here, so it can follow roleId1 directly:
				// "3;" + "7" + ";2" gives "3;7;2".
				String roleId0 = new StringBuilder(";").append(getRoleId("系统管理员")).toString();
				// The two-argument getRole creates and saves each of these roles when missing, so
				// their ids can be read here.
				String roleId1 = getRole("ROLE_CompanyLeader_0", "公司领导").getId().toString();
				String roleId2 = getRole("ROLE_DeptManager_0", "部门经理").getId().toString();
				String roleId3 = getRole("ROLE_DocumentManager_0", "文档管理员").getId().toString();
				String roleId4 = getRole("ROLE_LeaderSecretary_0", "分管秘书").getId().toString();
				String roleId5 = getRole("ROLE_UrgeManager_0", "催办督办员").getId().toString();
				String roleId6 = getRole("ROLE_Distribute_0", "分发员").getId().toString();
				
				String flowRoleIds = getFlowRoleIds();
				String publRoleIds = getPublRoleIds();
				String manaRoleIds = getManaRoleIds();
				
				
				 
				// The admin user must already exist, since its org string is set without a null
				// check.
				User adminUser = sysUserManager.getUserByproperty("name", new String("admin"));
				adminUser.setOrgUnitIds(new StringBuilder(orgUnitRootIds).append(orgUnitId1).toString());
				User user1 = getUser("yeyz",yeyz,new StringBuilder(orgUnitRootIds).append(orgUnitId1).toString(),new StringBuilder(roleRoleIds).append(roleId1).append(roleId0).toString(),"1");
				User user5 = getUser("qins",qins,new StringBuilder(orgUnitRootIds).append(orgUnitId1).toString(),new StringBuilder(roleRoleIds).append(roleId1).append(flowRoleIds).append(manaRoleIds).toString(),"1");
				 
				// roleId2 and roleId4 carry no separator, so ";" is added between them; the group
				// strings that follow bring their own leading ";".
				User user2 = getUser("renxh",renxh,new StringBuilder(orgUnitRootIds).append(orgUnitId2).toString(),new StringBuilder(roleRoleIds).append(roleId2).append(";").append(roleId4).append(publRoleIds).append(flowRoleIds).toString(),"1");
				User user6 = getUser("zhangw",zhangw,new StringBuilder(orgUnitRootIds).append(orgUnitId2).toString(),new StringBuilder(roleRoleIds).append(roleId2).append(";").append(roleId6).append(publRoleIds).toString(),"1");
				
				User user3 = getUser("lust",lust,new StringBuilder(orgUnitRootIds).append(orgUnitId3).toString(),new StringBuilder(roleRoleIds).append(roleId2).append(";").append(roleId5).append(flowRoleIds).append(manaRoleIds).toString(),"1");
				 
				User user4 = getUser("sul",sul,new StringBuilder(orgUnitRootIds).append(orgUnitId4).toString(),new StringBuilder(roleRoleIds).append(roleId2).append(";").append(roleId3).append(publRoleIds).append(flowRoleIds).toString(),"1");
				
				// Every user is saved here, whether getUser returned a stored user or built a new
				// one.
				sysUserManager.saveUser(adminUser);
				sysUserManager.saveUser(user1);
				sysUserManager.saveUser(user2);
				sysUserManager.saveUser(user3);
				sysUserManager.saveUser(user4);
				sysUserManager.saveUser(user5);
				sysUserManager.saveUser(user6);
			
		 }
		}
	
	/**
	 * Creates the four departments under the org root only when no unit named 公司领导 exists yet.
	 */
	private void initDemoOrgUnit(){
		OrgUnit orgUnit = (OrgUnit)thTreeNodeManager.getTHTreeNodeByName(OrgUnit.class.getSimpleName(), "公司领导");
		if(orgUnit == null){
			THTreeNode tHTreeNode = thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), THTreeNode.THTreeNodeRootId);
			OrgUnit root = (OrgUnit)tHTreeNode;
			// The codes 01 to 04 are the reuse key: getOrgUnit returns an existing unit with that
			// code instead of creating a new one.
			OrgUnit po201 = getOrgUnit(root,"公司领导","叶音竹","01",1);
			thTreeNodeManager.saveTHTreeNode(po201);
			
			OrgUnit po202 = getOrgUnit(root,"市场部","任晓红","02",2);
			thTreeNodeManager.saveTHTreeNode(po202);
			
			OrgUnit po203 = getOrgUnit(root,"技术部","鲁斯图","03",3);
			thTreeNodeManager.saveTHTreeNode(po203);
			
			OrgUnit po204 = getOrgUnit(root,"财务部","苏拉","04",4);
			thTreeNodeManager.saveTHTreeNode(po204);
		}
	}
	
	/**
	 * Reads one workflow definition XML file into a WorkFlowBean with Commons Betwixt and deploys
	 * it.
	 */
	private void deployProcessByFileName(String fileName){
		File file = new File(fileName);
		if(file!=null){
			BeanReader beanReader = new BeanReader();
			// Tells Betwixt that collection items sit directly in their parent element, with no
			// wrapper element around the list.
			beanReader.getXMLIntrospector().getConfiguration().setWrapCollectionsInElement(false);
			try{
				beanReader.registerBeanClass(WorkFlowBean.class);
				// Betwixt maps the root element to WorkFlowBean, which is why the class is
				// registered before parsing.
				WorkFlowBean workFlowBean= (WorkFlowBean) beanReader.parse(file);
				inoutportFlowDefinitionManager.saveWorkFlowBean(workFlowBean,"deploy");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes every notice and then submits two fixed ones, so each run leaves exactly these two
	 * notices.
	 */
	private void prepareNoticeDataata(){
		//create notice
		System.out.println("开始初始化通知......");
		publicInformationManager.deleteAllPublicInformationByType(Constants.Public_Information_Notice);
		// Semicolon-separated role names that may manage these entries: the notice manager role
		// and the administrator.
		String administrators = "ROLE_NOTICEMANAGER_0;ROLE_ADMINISTRATOR_0";
		 String title = "关于征集“国家863计划产业对接”企业重大技术需求的通知";
		 String contents = "<font size=\"3\">&nbsp;&nbsp;省级有关部门、各市、县（市、区）科技局、各有关单位：2003年以来，科技部“国家863计划成果与民营企业对接活动”，对接活动取得了阶段性成效。“2007年中国网上技术活动周”期间将继续举办863对接活动。经与科技部协商，今年863对接活动的主题为“国家863计划与浙江纺织产业对接”。</font>";
		 String department = "信息中心";
		 PublicInformation p1 = getPublicInformation(title,contents,department,Constants.Public_Information_Notice,administrators);
		 publicInformationManager.submit(p1);

		 title = "关于开展“构建社会主义和谐社会”主题征文活动的通知";
		 contents = "<font size=\"3\">&nbsp;&nbsp;构建社会主义和谐社会，是以胡锦涛为总书记的党中央根据新世纪新阶段我国经济社会发展的新趋势新特点提出的一项重大战略思想。这一重要论断的提出，是对马克思主义理论的重要丰富和发展，是我们党关于什么是社会主义、怎样建设社会主义这一重大课题的又一次理论升华，是我们党在新时期推进伟大事业的又一个重大理论创新。构建社会主义和谐社会，适应了我国改革发展进入关键时期的客观要求，体现了广大人民群众的根本利益和共同愿望。深刻理解和把握构建社会主义和谐社会的丰富内涵，对我们全面落实科学发展观，推进“和谐校园”建设，创建“人民满意、世界一流”大学，具有重大的现实意义和深远的历史意义。　　为引导我校师生深刻领会构建社会主义和谐社会的重大意义，切实推进“和谐校园”建设，并以实际行动迎接党的十六届六中全会及首届首都“百人工程”学者论坛的召开，学校党委宣传部决定在全校教职员工和研究生（硕士生、博士生）中开展以“构建社会主义和谐社会”为主题的征文活动。</font>";
		 department = "信息中心";
		 PublicInformation p2 = getPublicInformation(title,contents,department,Constants.Public_Information_Notice,administrators);
		 publicInformationManager.submit(p2);
		 System.out.println("初始化通知结束......");
		
	}

	/**
	 * Deletes all news and then submits the fixed news items, each with the news-manager role and
	 * the administrator as managers.
	 */
	private void prepareNewsData(){
		//create news
		System.out.println("初始化新闻......");
		publicInformationManager.deleteAllPublicInformationByType(Constants.Public_Information_News);
		String administrators = "ROLE_NEWSMANAGER_0;ROLE_ADMINISTRATOR_0";
		 String title = "奥巴马当选美国历史上首位非洲裔总统";
		 String contents = "&nbsp;&nbsp;&nbsp;&nbsp;<p align=\"center\"><img height=\"446\" alt=\"\" width=\"500\" src=\"/UserUpLoadFiles/Image/oabama.jpg\" /></p><br />&nbsp;&nbsp;&nbsp; <font size=\"3\">新华网华盛顿11月4日电 (记者陈一鸣 刘思远) 美国各大电视网公布的初步统计结果显示，美国民主党总统候选人贝拉克&middot;奥巴马在4日举行的总统选举中击败共和党对手约翰&middot;麦凯恩，当选第56届美国总统。他将成为美国历史上首位非洲裔总统。<p>　　奥巴马在芝加哥发表讲话说，美国已开始改变。他感谢自己的家庭和竞选团队，并对对手麦凯恩表示敬意。</p><p>　　奥巴马讲话前，麦凯恩已打电话给奥巴马，祝贺他当选总统并承认自己失败。麦凯恩在亚利桑那州菲尼克斯市对支持者发表讲话时，称赞奥巴马当选具有历史意义，并承诺将帮助奥巴马应对就任后的挑战。他还呼吁支持者支持奥巴马，消除分歧，共同维护国家繁荣与稳定。</p></font>";
		 String department = "信息中心";
		 PublicInformation p1 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 // The first two items override the random dates set by getPublicInformation: they start
		 // now, with time of day, and end ten years later.
		 p1.setBeginDate(DateTools.getCurrentDayByFormat(DateTools.COMMON_DATE_PATTEN+" HH:mm:ss"));
		 p1.setEndDate(DateTools.addYear(p1.getBeginDate(), 10, DateTools.COMMON_DATE_PATTEN));
		 publicInformationManager.submit(p1);

		 title = "中国拉美寻求新突破";
		 contents = "<p align=\"center\"><img height=\"447\" width=\"600\" alt=\"\" src=\"/UserUpLoadFiles/Image/hujintao.jpg\" /></p><br />&nbsp;&nbsp;&nbsp; <font size=\"3\">11月16日至26日，中国国家主席胡锦涛应邀对哥斯达黎加、古巴、秘鲁和希腊四国进行国事访问。这是继2004年、2005年后胡主席对拉美地区的第三次访问。<p>&nbsp;&nbsp;&nbsp;&nbsp;这次访问是在一个特殊时机进行的一次重要访问。当前，正值全球遭受美国次贷危机引发的金融危机肆虐之时，金融危机正在从发达国家向发展中国家蔓延，其长度、广度与深度尚不得而知。中拉同属发展中国家，如何有效应对金融危机是目前面临的共同挑战。同时，11月5日中国政府发表的《中国对拉丁美洲和加勒比政策文件》，为胡主席此访做了很好的铺垫。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;这次访问是中拉关系寻求在新形势下实现新突破的重大举措。经过近半个世纪的积淀和发展，中拉关系拥有良好基础，发展顺畅。目前中拉关系在速度、广度、深度都处于历史最好时期，但面临着如何在新起点上更上一层楼的挑战。政治上，中拉高层交往不断密切，政治互信有所加强。仅今年，智利总统巴切莱特、秘鲁总统加西亚、巴西总统卢拉、墨西哥总统卡尔德龙和委内瑞拉总统查韦斯相继访华。经济上，中拉经贸关系突飞猛进。2007年双边贸易额达1026.1亿美元，是30年前的100倍，第一次突破千亿美元大关，提前三年实现胡主席2004年访问拉美时提出的到2010年双边贸易额达1000亿美元的目标。</p></font>";
		 department = "信息中心";
		 PublicInformation p2 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 p2.setBeginDate(DateTools.getCurrentDayByFormat(DateTools.COMMON_DATE_PATTEN+" HH:mm:ss"));
		 p2.setEndDate(DateTools.addYear(p2.getBeginDate(), 10, DateTools.COMMON_DATE_PATTEN));
		 publicInformationManager.submit(p2);

		 title = "区交通局机关作风建设系列活动：为民修路 务实行政";
		 contents = "<font size=\"3\">&nbsp;&nbsp;7月26日，区交通局公路站路政员在路政巡查时发现，长湴村兴科路长湴小学路段约40平方米的水泥路面由于高温发生爆裂。路政员意识到如果不及时抢修，将很大程度影响道路畅通，特别是在附近小学上学放学人流高峰期和夜晚，给过往车辆带来一定安全隐患，于是马上向有关领导汇报了情况。局领导得知情况后非常重视，要求公路站立即组织抢修，争取在最短时间内修复路面。局公路站迅速着手开展工作，以最快行动体现了高效、为民、务实的工作作风，要求现场路政员马上在爆裂路段设置防护措施，避免安全事故，并在当天组织施工队到现场勘察，于第二天实施路面修复工作。该抢修工程于8月1日完成并正式通车。</font>";
		 department = "信息中心";
		 PublicInformation p3 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 // From here on each item keeps the random begin date and the 360-day end date from
		 // getPublicInformation.
		 publicInformationManager.submit(p3);

		 title = "树立良好作风，筑牢防腐之堤";
		 contents = "<font size=\"3\">&nbsp;&nbsp;8月2日上午10时，天河南街5楼会议室里座无虚席，全体机关党员、各党支部代表以及各居委会主任以严肃认真的态度，聆听区纪委副书记方志红同志作的题为“树立良好作风，筑牢防腐之堤”的廉政建设专题报告会。</font>";
		 department = "信息中心";
		 PublicInformation p4 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p4);

		 title = "全面规范、高效行政、深入基层、廉洁从政";
		 contents = "<font size=\"3\">&nbsp;&nbsp;机关作风是党风和政风的具体体现，关系广大人民群众对党和政府的信任和支持，为了进一步密切联系群众，提高工作效能，区规划分局以内部制度建设为切入口，结合工作实际，制定和完善分局的各项规章制度，从根本上、源头上抓好机关作风建设，把“为民、务实、清廉”的要求，以制度形式落到实处，并着眼于长期贯彻落实。</font>";
		 department = "信息中心";
		 PublicInformation p5 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p5);

		 title = "温家宝访问新加坡 将介绍中国气候政策主张";
		 contents = "<font size=\"3\">&nbsp;&nbsp;新华网北京11月14日电（记者孙文博、赵海涛）外交部部长助理何亚非14日在介绍国务院总理温家宝访问新加坡并出席东亚领导人系列会议的吹风会上说，这是中共十七大后中国主要国家领导人对周边地区又一次重要出访，对深化中国与东盟的睦邻友好关系、促进东亚合作具有重要意义。</font>";
		 department = "信息中心";
		 PublicInformation p6 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p6);

		 title = "国务院要求大中城市保持肉禽蛋奶储备";
		 contents = "<font size=\"3\">&nbsp;&nbsp;中新网11月14日电 据中国政府网消息，国务院总理温家宝14日主持召开国务院常务会议，研究部署稳定市场供应和保障困难群众生活工作。</font>";
		 department = "信息中心";
		 PublicInformation p7 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p7);

		 title = "美国同意向台湾出售爱国者导弹升级系统";
		 contents = "<font size=\"3\">&nbsp;&nbsp;日前，美国国防部已告诉国会，行政部门同意出售价值美金9亿3900万元的“爱国者导弹升级系统”给台湾。依据DSCA提供的资料，美国支持台军现代化，这项军售可提升台湾的防御能力，符合美国的国家、经济与安全利益，也符合《台湾关系法》的各项规定。</font>";
		 department = "信息中心";
		 PublicInformation p8 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p8);

		 title = "云南斥资489亿调水冲刷滇池污染引争议";
		 contents = "<font size=\"3\">&nbsp;&nbsp;“清水海供水工程”日前在云南开工。这个旨在“引水济昆”的工程是“滇中调水”工程的前奏。工程耗时三年进行规划，预计用20年时间建成、旨在引金沙江之水解滇中之渴、冲刷滇池污染。自1993年以来，滇池治污已投入近48亿元，未实现根本好转。</font>";
		 department = "信息中心";
		 PublicInformation p9 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p9);

		 title = "穆沙拉夫表示将于本月底辞去军职";
		 contents = "<font size=\"3\">&nbsp;&nbsp;14日，巴基斯坦总统穆沙拉夫在接受英媒体采访时承认曾考虑辞职，但坚信自己是领导国家走进民主的人，所以他决定除非国家回复稳定，否则不会退位。此外，穆沙拉夫接受美联社访问时表示，他预期11月底会辞去军职，并以平民身份展开新的总统任期。</font>";
		 department = "信息中心";
		 PublicInformation p10 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p10);

		 title = "广州拟提高年票收费 降低公交地铁票价";
		 contents = "<font size=\"3\">&nbsp;&nbsp;广州市市长张广宁通报了广州今年的政情，今年广州经济增速将达到14.2%。广州拟降低公交、地铁票价，而快速公交（BRT）拟推出一条试验线路。</font>";
		 department = "信息中心";
		 PublicInformation p11 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p11);

		 title = "大学生自己筹办招聘会 189家企业愿意参加";
		 contents = "<font size=\"3\">&nbsp;&nbsp;近日，河北工业大学的几名应届毕业生正在筹备自己举办一场招聘会，将企业请到学校里来招聘。到昨天为止，他们已把600多份传真、邮件发送到天津、北京、河北、江苏等地的企业，其中189家企业明确表示愿意参加。</font>";
		 department = "信息中心";
		 PublicInformation p12 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p12);

		 title = "懒猴抱脑袋缩成一团出现在小区电梯口";
		 contents = "<font size=\"3\">&nbsp;&nbsp;昨晚，一只懒猴被发现抱着脑袋缩成一团出现在厦门一小区电梯口。为了抓住它，森林公安费了不少力气，还被其咬伤手指头。目前，懒猴暂时被森林公安收留。</font> ";
		 department = "信息中心";
		 PublicInformation p13 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p13);

		 title = "“蜘蛛人”备战张家界天门洞：这只是很平常的挑战";
		 contents = "<font size=\"3\">&nbsp;&nbsp;功徒手攀爬了世界70多个著名建筑物，“蜘蛛人”阿兰罗伯特名号享誉全球。今日，继成功挑战嵩山辣椒峰后，阿兰罗伯特再次来湘，为18日徒手攀登张家界天门洞备战。接受采访时，阿兰罗伯特笑称尽管天门洞的悬崖峭壁堪称奇景，但在他眼里，“这只是个很平常的挑战。”</font>";
		 department = "信息中心";
		 PublicInformation p14 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p14);

		 title = "河南男子收藏奇玉酷似煮熟猪肉";
		 contents = "<font size=\"3\">&nbsp;&nbsp;昨日上午，平顶山市民马德华向记者展示了他收藏的、经专家鉴定过的几块黄龙玉。记者看到，这几块玉色泽晶莹，纹理清晰，其中一块酷似煮熟的猪肉。据了解，黄龙玉享有“玉石级奇石”之称，产于四川、云南等地，我省以前没有发现过。</font>";
		 department = "信息中心";
		 PublicInformation p15 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p15);

		 title = "江苏母东北虎再次产下龙凤胎";
		 contents = "<font size=\"3\">&nbsp;&nbsp;继去年产下一雄一雌两只小虎之后，淮安市苏北野生动物园的母东北虎“亚女一号”再次产下龙凤胎，孟加拉白虎“毛利之子”第二次做爸爸。昨天小虎已经满月。在饲养员的带领下，记者昨天上午首探老虎产房，而饲养员昨天也是第一次近距离与两只小老虎接触。</font>";
		 department = "信息中心";
		 PublicInformation p16 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p16);

		 title = "饭馆以武侠为特色 称点菜为切磋武艺";
		 contents = "<font size=\"3\">&nbsp;&nbsp;饭馆餐桌分门别派，餐具全叫兵器名，店小二（服务员）打招呼都说“江湖话”。别以为这是在武侠电视剧里，潍坊有这么一家名叫“风波庄”的饭馆，靠这种另类经营方式，这家饭馆成了不少职场“侠客”调解心情的场所。</font>";
		 department = "信息中心";
		 PublicInformation p17 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p17);

		 title = "老人自称证明哥德巴赫猜想 欲寻专家论证";
		 contents = "<font size=\"3\">&nbsp;&nbsp;重庆一名67岁老人称自己证明了歌德巴赫猜想，希望有权威专家对此论证。老人称自己长年挑战难题用以消磨时光，边打麻将边证“猜想”，为此还输了300多元钱。</font> ";
		 department = "信息中心";
		 PublicInformation p18 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p18);

		 title = "饭馆老板身背地球模型 全国宣讲环保知识";
		 contents = "<font size=\"3\">&nbsp;&nbsp;放弃经营稳定的饭馆生意，“身穿”自制地球模型，要徒步走遍全国宣讲环保知识。这名奇人就是江西人高建国。14日，他来到济南，抵达了环保宣传的第75站。</font>";
		 department = "信息中心";
		 PublicInformation p19 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p19);

		 title = "陕西一被盗古墓挖出战国美酒";
		 contents = "<font size=\"3\">&nbsp;&nbsp;近日，陕西白水县在抢救性发掘一处曾被盗的战国古墓葬时，发现约2公斤的神秘液体，专家初步断定，神秘液体系战国美酒，目前已送京鉴定。</font>";
		 department = "信息中心";
		 PublicInformation p20 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p20);

		 title = "河南拜祖大典制“轩辕乾坤剑” 可吹毛断发";
		 contents = "<font size=\"3\">&nbsp;&nbsp;昨天，为河南拜祖大典活动而精心研制的“轩辕乾坤剑”在京通过专家鉴定。该剑模拟传说中中华民族始祖——轩辕黄帝的御用宝剑“轩辕乾坤剑”，锋利无比。 </font>";
		 department = "信息中心";
		 PublicInformation p21 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p21);

		 title = "怪鱼形似凶猛鳄鱼 身覆硬鳞食量惊人";
		 contents = "<font size=\"3\">&nbsp;&nbsp;22日，花都区居民黄先生向本报报料称，他的家中养了一条会咬人的怪鱼，它的头部长得像鳄鱼，顿顿要吃肉，前几天他在喂食时被它咬了手指头。为了探明怪鱼的“身份”，他向花都渔政部门反映情况，可渔政部门工作人员看过后表示这种鱼他们也没见过。</font>";
		 department = "信息中心";
		 PublicInformation p22 = getPublicInformation(title,contents,department,Constants.Public_Information_News,administrators);
		 publicInformationManager.submit(p22);

	}

	/**
	 * Deletes all affiche entries and then submits five fixed ones, managed by the affiche manager
	 * role and the administrator.
	 */
	private void prepareAfficheData(){
		//create affiche
		System.out.println("初始化公告........");
		publicInformationManager.deleteAllPublicInformationByType(Constants.Public_Information_Affiche);
		String administrators = "ROLE_AFFICHEMANAGER_0;ROLE_ADMINISTRATOR_0";
		 String title = "上海证券交易所公告";
		 String contents = "<font size=\"3\">&nbsp;&nbsp;衡阳市金荔科技农业股份有限公司因2003年至2005年连续三年经审计的净利润为负数,公司股票自2006年7月24日起暂停上市。该公司在规定期限内披露了2006年年度报告,并提交了恢复上市申请,但上述恢复上市申请未获我所上市委员会同意。根据《上海证券交易所股票上市规则》第4.3.1条、第14.3.7条和14.3.12条的规定,本所决定自2007年11月20日起终止该公司股票上市。若衡阳市金荔科技农业股份有限公司对本所作出的终止上市决定不服,可以在收到本决定之日起七个交易日内,向本所申请复核。</font>";
		 String department = "信息中心";
		 PublicInformation p1 = getPublicInformation(title,contents,department,Constants.Public_Information_Affiche,administrators);
		 publicInformationManager.submit(p1);

		 title = "万科企业股份有限公司遗失声明";
		 contents = "<font size=\"3\">&nbsp;&nbsp;何丽娟,身份证110101190001010000,股东代码000000000,遗失万科A实物股票登记证明书2张,股票号码为:00039271、00039748,对应的股票数量为:200股、100股。</font>";
		 department = "信息中心";
		 PublicInformation p2 = getPublicInformation(title,contents,department,Constants.Public_Information_Affiche,administrators);
		 publicInformationManager.submit(p2);

		 title = "关于珠海万力达电气股份有限公司股票上市交易的公告";
		 contents = "<font size=\"3\">&nbsp;&nbsp;珠海万力达电气股份有限公司人民币普通股股票将于2007年11月13日在本所上市。证券简称为“万力达”，证券代码为“002180”。公司人民币普通股股份总数为55，548，000股，其中首次上网定价公开发行的11，200，000股股票自上市之日起开始上市交易。</font>";
		 department = "信息中心";
		 PublicInformation p3 = getPublicInformation(title,contents,department,Constants.Public_Information_Affiche,administrators);
		 publicInformationManager.submit(p3);

		 title = "三公司限售股近日上市流通";
		 contents = "<font size=\"3\">&nbsp;&nbsp;重庆四维控股(集团)股份有限公司本次有限售条件的流通股24756852股将于2007年11月14日起上市流通。</font> ";
		 department = "信息中心";
		 PublicInformation p4 = getPublicInformation(title,contents,department,Constants.Public_Information_Affiche,administrators);
		 publicInformationManager.submit(p4);

		 title = "江苏悦达投资股份有限公司董事会决议公告";
		 contents = "<font size=\"3\">&nbsp;&nbsp;江苏悦达投资股份有限公司(以下简称“公司”或“本公司”)2007年11月9日通知各位董事召开第六届董事会第十六次会议,会议时间：2007年11月13日,会议方式：现场召开,会议地点：公司总部三楼302会议室。会议应出席董事11人,实际出席董事10人,钱伟先生委托冯涛先生代为表决,列席监事5人,会议由沈国华董事长主持。会议符合《公司法》和《公司章程》的有关规定。经与会董事审议,一致通过以下决议</font>";
		 department = "信息中心";
		 PublicInformation p5 = getPublicInformation(title,contents,department,Constants.Public_Information_Affiche,administrators);
		 publicInformationManager.submit(p5);
	}

	/**
	 * Builds a two-level tree: four branch units under the root, each with the same four
	 * departments in sequences 1 to 4. Nothing is looked up first, so each call adds a new set.
	 */
	private void prepareOrgUnit(){
		THTreeNode tHTreeNode = thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), THTreeNode.THTreeNodeRootId);
		OrgUnit root = (OrgUnit)tHTreeNode;
		System.out.println("开始初始化组织机构........ ");
		OrgUnit po1 = getOrgUnit(root,"北京分公司",1);
		thTreeNodeManager.saveTHTreeNode(po1);
		OrgUnit po2 = getOrgUnit(root,"上海分公司",2);
		thTreeNodeManager.saveTHTreeNode(po2);
		OrgUnit po3 = getOrgUnit(root,"广州分公司",3);
		thTreeNodeManager.saveTHTreeNode(po3);
		OrgUnit po4 = getOrgUnit(root,"深圳分公司",4);
		thTreeNodeManager.saveTHTreeNode(po4);


		// Department units point at a branch object saved just above, so the branch save has to
		// come first.
		OrgUnit po201 = getOrgUnit(po1,"公司领导",1);
		thTreeNodeManager.saveTHTreeNode(po201);
		OrgUnit po202 = getOrgUnit(po1,"市场部",2);
		thTreeNodeManager.saveTHTreeNode(po202);
		OrgUnit po203 = getOrgUnit(po1,"技术部",3);
		thTreeNodeManager.saveTHTreeNode(po203);
		OrgUnit po204 = getOrgUnit(po1,"财务部",4);
		thTreeNodeManager.saveTHTreeNode(po204);


		OrgUnit po301 = getOrgUnit(po2,"公司领导",1);
		thTreeNodeManager.saveTHTreeNode(po301);
		OrgUnit po302 = getOrgUnit(po2,"市场部",2);
		thTreeNodeManager.saveTHTreeNode(po302);
		OrgUnit po303 = getOrgUnit(po2,"技术部",3);
		thTreeNodeManager.saveTHTreeNode(po303);
		OrgUnit po304 = getOrgUnit(po2,"财务部",4);
		thTreeNodeManager.saveTHTreeNode(po304);



		OrgUnit po401 = getOrgUnit(po3,"公司领导",1);
		thTreeNodeManager.saveTHTreeNode(po401);
		OrgUnit po402 = getOrgUnit(po3,"市场部",2);
		thTreeNodeManager.saveTHTreeNode(po402);
		OrgUnit po403 = getOrgUnit(po3,"技术部",3);
		thTreeNodeManager.saveTHTreeNode(po403);
		OrgUnit po404 = getOrgUnit(po3,"财务部",4);
		thTreeNodeManager.saveTHTreeNode(po404);


		OrgUnit po501 = getOrgUnit(po4,"公司领导",1);
		thTreeNodeManager.saveTHTreeNode(po501);
		OrgUnit po502 = getOrgUnit(po4,"市场部",2);
		thTreeNodeManager.saveTHTreeNode(po502);
		OrgUnit po503 = getOrgUnit(po4,"技术部",3);
		thTreeNodeManager.saveTHTreeNode(po503);
		OrgUnit po504 = getOrgUnit(po4,"财务部",4);
		thTreeNodeManager.saveTHTreeNode(po504);
	}

	/**
	 * Finds the all-users role by description, or builds one in memory, and gives one random user
	 * to each direct child of the org root.
	 */
	private void prepareUser(){
		Role allUserRole = roleManager.getRoleByRoleDescn("全体用户");
		if(allUserRole == null)
		{
			allUserRole = new Role();
			allUserRole.setName("ROLE_USER_0");
			allUserRole.setDescn("全体用户");
		}
		THTreeNode tHTreeNode = thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), THTreeNode.THTreeNodeRootId);
		OrgUnit root = (OrgUnit)tHTreeNode;
		addUser(root,allUserRole.getId().toString());
	}

	/**
	 * Six roles are fetched by description; each direct child of parent gets one new user holding
	 * roleIds plus one of those six roles picked at random.
	 */
	private void addUser(THTreeNode parent,String roleIds){
		System.out.println("初始化用户.......");
		Role roles [] = new Role[6];
		roles[0] = roleManager.getRoleByRoleDescn("部门经理");
		roles[1] = roleManager.getRoleByRoleDescn("分管秘书");
		roles[2] = roleManager.getRoleByRoleDescn("文档管理员");
		roles[3] = roleManager.getRoleByRoleDescn("收发员");
		roles[4] = roleManager.getRoleByRoleDescn("分发员");
		roles[5] = roleManager.getRoleByRoleDescn("公司领导");


		Set<THTreeNode> children = parent.getChildren();
		for(THTreeNode thTreeNode : children){
			// Reassigning parent does not change the loop, because children was read before the
			// loop began.
			parent = thTreeNode;
			// A random index from 0 to 5 picks one of the six looked-up roles, e.g. 2 gives the
			// document manager role, appended after a ";".
			sysUserManager.saveUser(getUser(parent.getId().toString(),roleIds+";"+roles[MathTools.random(0, 5)].getId().toString()));
		}
	}

	/**
	 * Keeps drawing random names until isExistUser reports the login name as free, then builds an
	 * unsaved user with it.
	 */
	private User getUser(String orgUnitIds,String roleIds){
		String [] nameAndFullName = getNameAndFullName();

		while(isExistUser(nameAndFullName[0])){
			nameAndFullName = getNameAndFullName();
		}
		return createUser(orgUnitIds,roleIds,nameAndFullName[0],nameAndFullName[1]);
	}

	/**
	 * New in-memory user whose password is always the literal "1".
	 */
	private User createUser(String orgUnitIds,String roleIds,String name,String fullName){
		User user = new User();
		user.setName(name);
		user.setFullName(fullName);
		user.setOrgUnitIds(orgUnitIds);
		user.setRoleIds(roleIds);
		user.setPasswd("1");
		return user;
	}

	/**
	 * Returns {login name, full name}. One surname plus one or two given-name picks, e.g. "王-wang"
	 * and "红-h" give wangh and 王红.
	 */
	private String []  getNameAndFullName(){
		String name = "";
		String fullName = "";
		String surname = firstName[MathTools.random(0, 20)];
		fullName = (surname.split("-"))[0];
		name = (surname.split("-"))[1];
		// Draws how many given-name characters to add, from 1 to 2.
		int nameCount = MathTools.random(1, 2);
		for(int i = 0; i < nameCount ; i++){
			String name1 = secondName[MathTools.random(0, 20)];
			fullName += (name1.split("-"))[0];
			name += (name1.split("-"))[1];
		}
		String [] nameAndFullName = {name,fullName};
		return nameAndFullName;
	}

	/**
	 * Author and editors are always "admin", and the dates are randomised so the sample items do
	 * not share one timestamp.
	 */
	private PublicInformation getPublicInformation(String title,String contents,String department,
									String inforType,String administrators) {
		PublicInformation pi = new PublicInformation();
		pi.setTitle(title);
		pi.setContent(contents);
		pi.setAuthorName("admin");
		pi.setAdministrators(administrators);
		// Creation and begin dates are separate draws of 1 to 360 days back, so either one can
		// come earlier than the other.
		pi.setCreateTime(DateTools.getBeforeDaysOfDate("yyyy-MM-dd HH:mm:ss", MathTools.random(1,360)));
		pi.setBeginDate(DateTools.getBeforeDaysOfDate("yyyy-MM-dd HH:mm:ss", MathTools.random(1,360)));
		pi.setEndDate(DateTools.getAfterDaysOfDate(360));
		pi.setDept(department);
		pi.setInfoType(inforType);
		pi.setEditors("admin");
		return pi;
	}

	/**
	 * Unsaved org unit under parent; the caller must save the parent before this unit.
	 */
	private OrgUnit getOrgUnit(OrgUnit parent,String name,int sequenceNumber){
		OrgUnit orgUnit = new OrgUnit();
		orgUnit.setName(name);
		orgUnit.setSequenceNumber(sequenceNumber);
		orgUnit.setParent(parent);
			return orgUnit;
	}

	/**
	 * Sets or replaces one key in jdbc.properties found on the classpath and writes the whole file
	 * back.
	 */
	private void changeJdbcTag(String tagName,String tagValue){
		Properties props = new Properties();
		String fileName = this.getClass().getClassLoader().getResource("jdbc.properties").getFile();
		try {
			// URL-decodes the resource path so escaped characters such as %20 turn back into the
			// spaces of the real path.
			fileName = URLDecoder.decode(fileName,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Drops the first character of the decoded path, the slash that a URL path begins with,
		// before opening it as a file.
		fileName = fileName.substring(1);
		File f = new File(fileName);
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(f);
			props.load(in);
			in.close();
			// The file is read in full and its stream closed before being rewritten, because the
			// same file is then opened for output.
			props.setProperty(tagName, tagValue);
			out = new FileOutputStream(f);
			// Properties.store writes every key again with a comment header, so comments and key
			// order from the old file are not kept.
			props.store(out, "");
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses a unit found by its orgUnitCoding and returns it untouched; only when none exists is
	 * a new unit built with these values.
	 */
	private OrgUnit getOrgUnit(OrgUnit parent,String name,String principal,String orgUnitCoding,int sequenceNumber){
		OrgUnit orgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeByPerporty(OrgUnit.class.getSimpleName(), "orgUnitCoding", orgUnitCoding);
		if(orgUnit == null){
			orgUnit = new OrgUnit();
			orgUnit.setName(name);
			orgUnit.setSequenceNumber(sequenceNumber);
			orgUnit.setParent(parent);
			orgUnit.setOrgUnitCoding(orgUnitCoding);
		}
			return orgUnit;
	}
	
	/**
	 * Passes the login name to getUserByUserId; any non-null result counts as taken.
	 */
	private boolean isExistUser(String userName){
		if(userManager.getUserByUserId(userName) != null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Builds an 11-character mobile number: one of nine 3-digit prefixes plus eight random digits
	 * from 0 to 9.
	 */
	@SuppressWarnings("unused")
	private String randomMobileNum(){
		String [] prefix = {"130","131","132","133","134","135","136","137","159"};
		String mobileNum = prefix[MathTools.random(0, 8)];
		for(int i=0;i<8;i++){
			mobileNum = mobileNum.concat(Long.valueOf(MathTools.random(0, 9)).toString());

		}
		return mobileNum;
	}

	/**
	 * Picks one of the two sex labels at random.
	 */
	@SuppressWarnings("unused")
	private String randomSex(){
		String [] sexes = {"男","女"};
		return sexes[MathTools.random(0,1)];
	}
	
	/**
	 * Finds a role by name; if none exists, it creates one with this description and no resources
	 * and saves it, so callers can read its id.
	 */
	private Role getRole(String name,String desc){
		Role role = roleManager.getRoleByRoleName(name);
		if(role ==null){
			role = getRole(name,desc,null);
			roleManager.save(role, null);
		}
		return role;
	}


}
