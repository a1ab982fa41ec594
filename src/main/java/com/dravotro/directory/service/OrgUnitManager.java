package com.dravotro.directory.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.treenode.model.THTreeNode;

import java.util.List;
import java.util.Set;

public interface OrgUnitManager{

	/** 
	 * <p>描述: 刷新节点时用来加载某节点下的子节点(json格式)</p>
	 * @param nodeId 节点ID
	 * @return String: 多个子节点由(,)逗号分隔。
	 * **/
	public String getJsonChildreanNode(long nodeId);
	
	/**
	 * <p>描述: 根据公司ID 查询该公司下的所有节点</p>
	 * @param companyId 公司id
	 * @param isLoadAll 是否加载所有的节点 true:加载所有字节点,  false:表示不加载
	 * @return String
	 */
	public String getCompanyTreeOfJsonByCompanyId(String companyId , boolean isLoadAll);
		
	/**
	 * 根据当前登录用户查找缺省拥有的组织及其其子节点
	 */
	public Set<OrgUnit> findAllSubComanyByLoingUser();
	
	/** 
	 * <p>描述: 根据页面传入的实体对象添加或者更新组织机构</p>
	 * **/  
	public void saveOrUpdata(OrgUnit orgUnit);
	
	/**
	 * The lookup result is typed as THTreeNode, not OrgUnit.
	 */
	public THTreeNode getOrgUnitByCode(String barcode);
	
	/** 
	 * <p>描述: 获取组织机构的子节点集合</p>
	 * @param id 组织机构ID
	 * @return set
	 * **/  
	public Set<OrgUnit> getCurrentOrgUintChildren(Long id);
	
	/**
	 * Same children lookup as the Long overload, but takes the node itself.
	 */
	public Set<OrgUnit> getCurrentOrgUintChildren(OrgUnit orgUnit);
    /** 
     * <p>描述: 获取所有的公司</p>
     * @return List<OrgUnit>
     * **/  
    public List<OrgUnit> findAllBase();
    
    /** 
     * <p>描述: 根据中文名字得到组织机构对象</p>
     * **/  
    public OrgUnit getCurrentOrgUintByName(String departmentname);
    
    /**
     * Matches on the department name together with its parent's name.
     */
    public OrgUnit getOrgUnitByName(String departmentName, String parentName);
    
    public String[] findCompanyArr();
    
    /**
     * 根据组织机构的编码查询该组织
     */
    public OrgUnit getOrgUnitByBarcode(String barcode);
    
    /** 
     * <p>描述: 获取所有的组织机构</p>
     * @return List<OrgUnit>
     * **/  
    public List<OrgUnit> findAllOrgUnit();
}
