/*
 * Service facade over THTreeNodeManager for tree entities named by subClassName. Saving, updating,
 * lookup, JSON child listing and moving are passed straight through, with moveUp and moveDown
 * turning the id string into a Long and fixing the direction as "up" or "down". Only deletion adds
 * logic of its own: it loads each node and skips any node named "未分类".
 */
package com.dravotro.treenode.service;

import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.model.THTreeNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 通用树接口
 */
public class CommunalClassManagerImpl implements CommunalClassManager{
	private THTreeNodeManager thTreeNodeManager;
	private ObjectDao objectDao; //该接口操作所有普通对象
	
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}
	
	/**
	 * ids is ";"-separated, so "4;9" deletes nodes 4 and 9. Ids that are not found are skipped,
	 * and a non-numeric or empty piece makes Long.valueOf throw NumberFormatException.
	 */
	public void deleteByIds(String subClassName,String ids) {
		if(StringUtils.isNotBlank(ids)){
			String idArray[]=ids.split(";");
			THTreeNode temTHTreeNode;
			for(String id:idArray){
				temTHTreeNode=thTreeNodeManager.getTHTreeNodeById(subClassName,Long.valueOf(id));
				if(temTHTreeNode!=null&&ifCanDelete(temTHTreeNode)){//目录不是“未分类”
					thTreeNodeManager.deleteTHTreeNode(temTHTreeNode);
				}
			}
		}
	}
	/**
	 * 需要删除的节点，包含自身和所有孩子节点
	 */
	@SuppressWarnings("unchecked")
	private String getAllDeleteIds(String subClassName,String ids){
		// The set keeps each id once, even when a listed node is also a descendant of another
		// listed node.
		Set<String> idSet=new HashSet<String>();
		// The IN clause needs commas, so "4;9" becomes "4,9".
		ids=ids.replaceAll(";", ",");
		List list=objectDao.findBySql(subClassName, new StringBuilder(" where po.id in(").append(ids).append(")").toString());
		if(list!=null){
			THTreeNode t;
			for(Object obj:list){
				t=(THTreeNode)obj;
				addIdToSet(t,idSet);
			}
		}
		return joinSet2String(idSet);
	}
	/**
	 * 拼接set集合的id
	 */
	private String joinSet2String(Set<String> idSet){
		// HashSet iteration order is unspecified, so the joined ids can come out in any order,
		// such as "3,7" or "7,3".
		String s="";
		for(String str:idSet){
			if(s.equals("")){
				s=str;
			}else{
				s+=","+str;
			}
		}
		return s;
	}	
	
	/**
	 * 将t及其所有子孙节点的id加入到idSet
	 */
	private void addIdToSet(THTreeNode t,Set<String> idSet){
		// Recurses through getChildren, so every descendant of t is collected along with t.
		idSet.add(t.getId().toString());
		Set<THTreeNode> children=t.getChildren();
		if(children!=null){
			for(THTreeNode child:children){
				addIdToSet(child,idSet);
			}
		}
	}
	/**
	 * 节点名称不是“未分类”时返回true
	 */
	private boolean ifCanDelete(THTreeNode thTreeNode) {
		if(thTreeNode.getName().equals("未分类")){
			return false;
		}else{
			return true;
		}
	}
	@Override
	public void saveTHTreeNode(THTreeNode thTreeNode) {
		thTreeNodeManager.saveTHTreeNode(thTreeNode);
	}
	public void updateTHTreeNode(THTreeNode thTreeNode){
		thTreeNodeManager.updateTHTreeNode(thTreeNode);
	}
	
	@Override
	public String getJsonChildreanNode(String subClassName,Long parentId) {
		return thTreeNodeManager.getJsonChildreanNode(subClassName, parentId);
	}
	
	public THTreeNode getTHTreeNodeById(String subClassName,Long id){
		return thTreeNodeManager.getTHTreeNodeById(subClassName, id);
	}
	@Override
	public void moveDown(String subClassName, String idString) {
		thTreeNodeManager.sortTHTreeNode(subClassName, Long.valueOf(idString), "down");
	}
	@Override
	public void moveUp(String subClassName, String idString) {
		thTreeNodeManager.sortTHTreeNode(subClassName, Long.valueOf(idString), "up");
	}
	@Override
	public void moveDirectorys(String subClassName, String sourceDirectoryIds,String destinationDirectoryId) {
		thTreeNodeManager.moveDirectorys(subClassName, sourceDirectoryIds, destinationDirectoryId);
		
	}
}
