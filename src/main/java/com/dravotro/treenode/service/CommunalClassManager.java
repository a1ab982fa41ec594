package com.dravotro.treenode.service;

import com.dravotro.treenode.model.THTreeNode;

/**
 * 通用树接口,其中，里面用到的实体记录必须是THTreeNode子类，其中的记录的排序，按照sequenceNumber排序
 */
public interface CommunalClassManager {
	/**
	 * 保存记录
	 */
	public void saveTHTreeNode(THTreeNode thTreeNode);
	/**
	 * 修改记录
	 */
	public void updateTHTreeNode(THTreeNode thTreeNode);
	/**
	 * 通过传递过来的id串删除记录。ids:id1;id2;...
	 */
	public void deleteByIds(String subClassName,String ids);
	
	/**
	 * 通过父亲节点id获取孩子节点数组字符串。
	 */
	public String getJsonChildreanNode(String subClassName,Long parentId);
	
	/**
	 * 通过id获取对应的THTreeNode
	 */
	public THTreeNode getTHTreeNodeById(String subClassName,Long id); 
	/**
	 * 移动节点，上移
	 */
	public void moveUp(String subClassName, String idString); 
	/**
	 * 移动节点，下移
	 */
	public void moveDown(String subClassName, String idString);
	/**
	 * 移动目录
	 */
	public void moveDirectorys(String subClassName,String sourceDirectoryIds,String destinationDirectoryId);	 
}
