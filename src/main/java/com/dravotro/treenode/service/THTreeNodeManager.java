/*
 * Declares tree operations over entities that extend THTreeNode, choosing the entity for each call
 * by the subClassName string. It covers persistence; lookups by id, name, property, id list or
 * query; ordering and moving of nodes; child and descendant id queries; JSON listing of children;
 * name arrays and maps of the tree; and org-unit creation and lookup by name.
 * CommunalClassManagerImpl delegates to it, passing "up" or "down" as the direction to
 * sortTHTreeNode.
 */
package com.dravotro.treenode.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.treenode.model.THTreeNode;

import java.util.List;
import java.util.Map;

/**
 * 树模型的接口
 */
public interface THTreeNodeManager {
	/**
	 * 保存实体
	 */
	public void saveTHTreeNode(THTreeNode node);
	/**
	 * Reached through CommunalClassManagerImpl.updateTHTreeNode with the caller's node passed on
	 * as is.
	 */
	public void updateTHTreeNode(THTreeNode node);
	/**
	 * CommunalClassManagerImpl passes only non-null nodes it has just fetched by getTHTreeNodeById
	 * whose name is not "未分类".
	 */
	public void deleteTHTreeNode(THTreeNode node);
	/**
	 * 根据Id得到实体的信息
	 */
	public THTreeNode getTHTreeNodeById(String subClassName,Long id);
	
	/**根据名称获取节点*/
	public THTreeNode getTHTreeNodeByName(String subClassName,String name);
	/**
	 * 根据指定属性和值得到实体信息
	 */
	public THTreeNode getTHTreeNodeByPerporty(String subClassName,String propertyName,Object value);
	
	/**返回所有THTreeNode列表*/
	public List<THTreeNode> findAllTHTreeNodeList(String subClassName);
	
	/**返回所有THTreeNode列表(不包含根节点)*/
	public List<THTreeNode> findAllTHTreeNodeNotIncludeRootList(String subClassName);
	
	/**根据一组id得到这些id分别对应的节点信息*/
	public List<THTreeNode> findTHTreeNodeByIds(String subClassName,List<Long> ids);
	/**通过某个指定的节点id，查找所有孩子节点*/
	public List<THTreeNode> findChildrenByParentId(String subClassName,Long id);
	
	/**将一个节点的显示顺序向前(up)或向后(down)移动*/
	public void sortTHTreeNode(String subClassName,Long id,String direction);
	
	/**根据一个节点的id得到所有孩子节点的id集合*/
	public List<Long> getAllChildrenIdByTHTreeNodeId(String subClassName,Long id);
	
	/**根据inSort的值获得节点的前一个（up）或后一个（down）兄弟节点*/
	public THTreeNode getNextSortTHTreeNode(String subClassName,String inSort,THTreeNode thTreeNode);
	
	/**
	 * 得到所有的树结构的名称、id
	 */
	public String[] getAllTHTreeNodeArray(String subClassName);
	/**
	 * 根据THTreeNode节点的id，得到它所在树结构中的层次
	 */
	public int getDirectoryLevel(String subClassName,String directoryId);
	/**
	 * 根据父节点id查找子节点,采用json编码返回一组节点信息(利用树型显示)(不包括子孙节点)
	 */
	public String getJsonChildreanNode(String subClassName,long parentId);
	

	/**
	 * 根据sourceId和desitinationId移动树目录
	 */
	public void moveDirectory(String subClassName,String sourceId, String destinationId);
	/**
	 * 将一组目录移动到目标目录
	 */
	public void moveDirectorys(String subClassName,String sourceDirectoryIds,String destinationDirectoryId);
	/**得到所有的树目录的名称*/
	public List<String> getAllTHTreeNodeNameBySubClassName(String subClassName);
	/**
	 * 通过传递过来的id数组删除记录
	 */
	public void deleteByIds(String subClassName,String ids);
	/**
	 * 判断指定实体名称是否存在
	 */
	public boolean isExist(String subClassName,String nameValue,String orgUnitId,String nameProName);
	/**
	 * 返回树结构的map集合
	 */
	public Map<Long,List<THTreeNode>> getAllTreeNodeMap(String subClassName,String nodeName);
	/**
	 * 返回树结构的名称数组，includeRoot指定是否包含根节点
	 */
	public String[] getAllTHTreeNodeNameArray(String subClassName,boolean includeRoot);
	/**
	 * 根据sql获取节点信息
	 */
	public List<THTreeNode> findTHTreeNodeBySql(String subClassName,String sql);
	
	/**
	 * 按顺序查找所有节点信息
	 */
	@SuppressWarnings("unchecked")
	public List<THTreeNode> findAllTHTreeNodeInOrder(String subClassName);
	
	
	/**
	 * 根据名称创建一组组织机构
	 */
	public void createOrgUnitByNames(String texts);
	
	/**
	 * 根据名称获取组织机构
	 */
	public OrgUnit getOrgUnitByName(String names,boolean isFindOld);
}
