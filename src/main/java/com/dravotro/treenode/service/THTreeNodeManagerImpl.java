/*
 * Manages persisted tree nodes of any THTreeNode subclass through the injected ObjectDao, with the
 * entity name passed in as subClassName. Lookups, ordering, moving and deletion go through DAO
 * queries, while the traversal methods walk each node's loaded children set recursively. Several
 * traversals collect into instance fields (allNodeArray, allChildrenId, allTHTreeNodeList) that
 * their public entry methods reset and return while holding the object's lock, so calls on a
 * shared instance run one at a time. Sibling order lives in sequenceNumber: a new or moved node
 * gets one more than the current sibling maximum, and up/down sorting swaps numbers with the
 * nearest neighbor. Nodes named 未分类 are refused by sorting, moving and deletion.
 */
package com.dravotro.treenode.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.ext.model.ExtTreeNode;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.model.TreeNodeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;


/**
 * Both collaborators arrive through setters; objectDao must be set before any query method runs,
 * since no method here checks it for null.
 */
public  class THTreeNodeManagerImpl implements THTreeNodeManager { 
	private ObjectDao objectDao;
	private TreeNodeObject treeNodeObject;
	private String[] allNodeArray=null;
	/**
	 * Joins a node id to its node path in each entry of getAllTHTreeNodeArray, e.g. id 5 with path
	 * P gives "5%&*P", so the two parts can be split apart again on this marker.
	 */
	public static final transient String NodePath_ID_OR_Name_Separator = "%&*";
	
	/**
	 * get allTHTreeNodeArray
	 */
	public synchronized String[] getAllTHTreeNodeArray(String subClassName) {
		// Reset first because setAllNodeArray only appends; without it a second call would also
		// return the previous call's entries. ArrayUtils.add on a null array builds an array typed
		// by the String element, so the String[] cast holds.
		allNodeArray=null;
		// If no root node exists, the method returns null rather than an empty array.
		THTreeNode rootTreeNode=getTHTreeNodeById(subClassName,THTreeNode.THTreeNodeRootId);
		setAllNodeArray(rootTreeNode);
		return allNodeArray;
	}
	

	
	
	/**
	 * Scratch list filled by setAllChildrenId and shared by all calls; it is cleared at the start
	 * of getAllChildrenIdByTHTreeNodeId.
	 */
	private List<Long> allChildrenId=new ArrayList<Long>();
	/**
	 * Rebuilt on each getAllTreeNodeMap call; rows with no parent are filed under key -1.
	 */
	private Map<Long,List<THTreeNode>> allTHTreeNodeMap;
	/**
	 * Replaced on each findAllTHTreeNodeInOrder call and filled in preorder by
	 * setAllTHTreeNodeList.
	 */
	private List<THTreeNode> allTHTreeNodeList;
	
	/**
	 * Preorder walk: a node's entry is appended before its children's, so the root comes first;
	 * sibling order follows the children set's iteration order.
	 */
	private void setAllNodeArray(THTreeNode currentNode) {
		if(currentNode==null){
			return ;
		}
		String item=currentNode.getId().toString()+ NodePath_ID_OR_Name_Separator+currentNode.getCurrentNodePath();
		allNodeArray=(String[]) ArrayUtils.add(allNodeArray, item);
		Set<THTreeNode> setNode=currentNode.getChildren();
		for (THTreeNode temTreeNode : setNode) {
			setAllNodeArray(temTreeNode);
		}
	}
	
	
	public void setTreeNodeObject(TreeNodeObject treeNodeObject) {
		this.treeNodeObject = treeNodeObject;
	}
	public TreeNodeObject getTreeNodeObject() {
		return treeNodeObject;
	}
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	

	public ObjectDao getObjectDao() {
		return objectDao;
	}

	/**
	 * delete THTreeNode
	 */
	public void deleteTHTreeNode(THTreeNode thTreeNode) {
		objectDao.delete(thTreeNode);
	}
	
	/**
	 * find All THTreeNodeList
	 */
	public List<THTreeNode> findAllTHTreeNodeList(String subClassName) {
		List<THTreeNode> list=objectDao.findAllObjects(subClassName);
		return list;
	}
	
	/**
	 *  find All TH-TreeNodeList, not include rootTH-TreeNode
	 */
	public List<THTreeNode> findAllTHTreeNodeNotIncludeRootList(
			String subClassName) {
		// Skips parentless nodes such as the root and sorts everything else by sequenceNumber
		// alone, not by tree position.
		List<THTreeNode> list=getObjectDao().findBySql(subClassName, "where po.parent!= null order by po.sequenceNumber asc");
		return list;
	}

	/**
	 * find THTreeNode By Ids
	 */
	public List<THTreeNode> findTHTreeNodeByIds(String subClassName,
			List<Long> idList) {
		List<THTreeNode> list=objectDao.findByIds(subClassName, idList);
		return list;
	}

	/**
	 * get THTreeNode By id
	 */
	public THTreeNode getTHTreeNodeById(String subClassName,Long id) {
		THTreeNode thTreeNode=(THTreeNode) objectDao.getByProperty(subClassName, "id", id);
		return thTreeNode;
	}
	
	/**
	 * get THTreeNode by Name
	 */
	public THTreeNode getTHTreeNodeByName(String subClassName, String name) {
		// The name is a path split on the fullwidth hyphen U+FF0D, e.g. "A－B－C" gives [A, B, C];
		// StringUtils.split drops empty segments. The first segment is looked up by name across
		// the whole subclass, then each later one is matched against a child's trimmed name.
		String[] orgNameArr=StringUtils.split(name,"\uff0d");
		THTreeNode returnTHTreeNode=null;
		if(orgNameArr.length>0){
			THTreeNode thTreeNode=(THTreeNode) objectDao.getByProperty(subClassName, "name", orgNameArr[0]);
			if(orgNameArr.length==1){
				returnTHTreeNode=thTreeNode;
			}
			if(thTreeNode!=null){
				for (int i = 1; i < orgNameArr.length; i++) {
					Set<THTreeNode> children=thTreeNode.getChildren();
					if(children!=null){
						for (THTreeNode child : children) {
							if(child.getName().trim().equals(orgNameArr[i])){
								thTreeNode=child;
								// The result is set only when a child matches the final segment;
								// otherwise null is returned.
								if((orgNameArr.length-1)==i){
									returnTHTreeNode=thTreeNode;
								}
							}
						}
					}
				}			
				return returnTHTreeNode;			
			}
		}
		return returnTHTreeNode;
	}
	
	
	/**
	 * add New THTreeNode
	 */
	public void saveTHTreeNode(THTreeNode thTreeNode) {
		// The order is computed before saving, so a node saved here gets a new sequence number at
		// the end of its siblings, overwriting any value it had.
		setTHTreeNodeOrder(thTreeNode);
		objectDao.saveOrUpdate(thTreeNode);
	}

	/**
	 * sort THTreeNode, order way.
	 */
	public void sortTHTreeNode(String subClassName,Long id, String orderType) {
		THTreeNode currTHTreeNode = getTHTreeNodeById(subClassName,id);//自身的部门
		// "up" finds the sibling with the largest smaller sequenceNumber, "down" the one with the
		// smallest larger; the two numbers are then swapped. E.g. siblings at 1, 3, 4, moving 3
		// up: the neighbor is 1, so the node gets 1 and the neighbor 3.
		THTreeNode upTHTreeNode = getNextSortTHTreeNode(subClassName,orderType,currTHTreeNode);//自身的相邻部门
		if (upTHTreeNode == null)//如果自身已为顶点/底点，则返回
			return;
		
		// Refused when either side is named 未分类, so no swap can move that node.
		if( "未分类".equals(currTHTreeNode.getName())||"未分类".equals(upTHTreeNode.getName())){
			return;
		}
		
		// Swap the order numbers of the two nodes
			long tempOrder = currTHTreeNode.getSequenceNumber();
			currTHTreeNode.setSequenceNumber(upTHTreeNode.getSequenceNumber());
			upTHTreeNode.setSequenceNumber(tempOrder);
			objectDao.saveOrUpdate(currTHTreeNode);
			objectDao.saveOrUpdate(upTHTreeNode);
		
	}

	/**
	 * get next Sort of THTreeNode
	 */
	public THTreeNode getNextSortTHTreeNode(String subClassName,String orderType,
			THTreeNode currTHTreeNode) {
		
		if(currTHTreeNode==null){return null;}
		if (!(orderType.equalsIgnoreCase("up")) && !(orderType.equalsIgnoreCase("down")))
		{
			return null;
		}
		
			
			// For a parentless node, concatenating the null parent writes the text po.parent=null;
			// otherwise the parent's id is inserted.
			String sql="Where (po.parent="+currTHTreeNode.getParent()+") ";
			if(currTHTreeNode.getParent()!=null){
				sql="Where (po.parent="+currTHTreeNode.getParent().getId()+") ";
			}
			// DESC with < makes the first row the nearest lower neighbor; for down the order flips
			// to ascending with >, so the first row is again the adjacent sibling.
			String orderField=" sequenceNumber DESC";
			if (orderType.equalsIgnoreCase("up")) {
				sql+="and "+"(po.sequenceNumber" + "<" +currTHTreeNode.getSequenceNumber() +")";
			} else {
				sql+="and "+"(po.sequenceNumber" + ">" + currTHTreeNode.getSequenceNumber() + ")";
				orderField="sequenceNumber asc";
				}
			
			
		// Offset 0 and limit 1: only the closest neighbor is fetched.
		List list = objectDao.findBySql(subClassName,sql, 0, 1,orderField);
		
		if (list == null || list.size() == 0) {
			return null;
		} else {
			THTreeNode upTHTreeNode = (THTreeNode) list.get(0);
			return upTHTreeNode;
			}
	}

	/**
	 * Update THTreeNode
	 */
	public void updateTHTreeNode(THTreeNode thTreeNode) {
		objectDao.saveOrUpdate(thTreeNode);
	}

	/**
	 * Get AllChildrenId By THTreeNodeId
	 */
	public synchronized List<Long> getAllChildrenIdByTHTreeNodeId(String subClassName,Long id) {
		// Clearing the shared list and returning a copy keeps results from leaking between calls;
		// the method lock keeps concurrent calls from interleaving on the list.
		this.allChildrenId.clear();
		THTreeNode thTreeNode=getTHTreeNodeById(subClassName,id);
		// The result holds the starting node's own id first, then all descendants in preorder; an
		// unknown id gives an empty list.
		setAllChildrenId(thTreeNode);
		return new ArrayList<Long>(allChildrenId);
	}

	private void setAllChildrenId(THTreeNode parent) {
		if(parent==null){return ;}
		this.allChildrenId.add(parent.getId());
		Set<THTreeNode> children=parent.getChildren();
		for (THTreeNode thTreeNode : children) {
			setAllChildrenId(thTreeNode);
		}
	}

	/**
	 * get All TreeNodeMap, Key is parentNodeId, value is childTHTreeNodeList.
	 */
	public Map<Long,List<THTreeNode>> getAllTreeNodeMap(String subClassName,String whereSql) {
		// Selecting four columns makes each row an Object[] of id, parent id, name and
		// sequenceNumber; whereSql is appended verbatim after the alias, so it must bring its own
		// where keyword.
		String hql="select po.id, po.parent.id,po.name, po.sequenceNumber from "+subClassName+" po ";
		if(StringUtils.isNotBlank(whereSql)){
			hql+=whereSql;
		}
		
		List list=objectDao.findByHql(hql);
		allTHTreeNodeMap=new HashMap<Long,List<THTreeNode>>();
		if(list!=null){
			Iterator it=list.iterator();
			while (it.hasNext()) {
				Object[] results = (Object[]) it.next();
				// A null parent, as on the root, becomes key -1; a null id or sequence becomes 0
				// and a null name the empty string. The nodes built here are new objects carrying
				// only these four fields, not the persistent entities.
				Long parentId=getResultsDefaultValue(results[1],-1l);
				THTreeNode thTreeNodeTemp= new THTreeNode();
				thTreeNodeTemp.setId(getResultsDefaultValue(results[0],0l));
				thTreeNodeTemp.setParentId(parentId);
				thTreeNodeTemp.setName(getResultsDefaultValue(results[2],""));
				thTreeNodeTemp.setSequenceNumber(getResultsDefaultValue(results[3],0l));
				
				List<THTreeNode> children=null;
				// Groups children by parent id, creating the list on the first child seen; each
				// list keeps query order.
				if(!allTHTreeNodeMap.containsKey(parentId)){
					children=new ArrayList<THTreeNode>();
					allTHTreeNodeMap.put(parentId,children );
				}else {
					children=allTHTreeNodeMap.get(parentId);
				}
				children.add(thTreeNodeTemp);
			}
		}

		return allTHTreeNodeMap;
	}
	
	/**
	 * A non-null value is cast directly, so the column must already hold a String.
	 */
	private String getResultsDefaultValue(Object obj,String defaultValue){
		if(obj==null){
			return defaultValue;
		}else {
			return (String) obj;
		}
	}
	/**
	 * The overload is chosen by the default's static type; a non-null value must already be a
	 * Long.
	 */
	private Long getResultsDefaultValue(Object obj,Long defaultValue){
		if(obj==null){
			return defaultValue;
		}else {
			return (Long) obj;
		}
	}
	
	
	/**
	 * set THTreeNode Order
	 */
	private void setTHTreeNodeOrder(THTreeNode thTreeNode) {
		if(thTreeNode==null){
			return ;
		}
		// The new number is one past the largest among the parent's children, ignoring the
		// reserved MAX_SEQUENCE_NUMBER; e.g. siblings at 1, 2 and MAX give 3. With no siblings, or
		// a null MAX result, it becomes 1.
		long maxOrder=0;
		
		// The entity name comes from the node's runtime class, not from any subClassName argument.
		String objectName=thTreeNode.getClass().getSimpleName();
		String hql="SELECT MAX(po.sequenceNumber) AS maxOrder FROM "+objectName+" po WHERE (po.parent = "+thTreeNode.getParent()+" and po.sequenceNumber!="+THTreeNode.MAX_SEQUENCE_NUMBER+")";//not included default sequenceNumber
		if(thTreeNode.getParent()!=null){
			hql="SELECT MAX(po.sequenceNumber) AS maxOrder FROM "+objectName+" po WHERE (po.parent = "+thTreeNode.getParent().getId()+" and po.sequenceNumber!="+THTreeNode.MAX_SEQUENCE_NUMBER+")";//not included default sequenceNumber
		}
		List list = objectDao.findByHql(hql);
		if (list != null && list.size() > 0 && list.get(0)!=null )
			maxOrder = (Long) list.get(0);
		maxOrder = maxOrder + 1;
		thTreeNode.setSequenceNumber(maxOrder);
	}


	/**
	 * get THTreeNode By Perporty
	 */
	public THTreeNode getTHTreeNodeByPerporty(String subClassName, String propertyName,Object propertyValue) {
		THTreeNode thTreeNode=(THTreeNode) objectDao.getByProperty(subClassName, propertyName, propertyValue);
		return thTreeNode;
	}


	/**
	 * get DirectoryLevel
	 */
	public int getDirectoryLevel(String subClassName,String currentId) {
		// A node with no parent is level 1 and its child level 2; an unknown id yields 0.
		// currentId must parse as a long, or Long.valueOf throws NumberFormatException.
		int i=1;
		THTreeNode thTreeNode=getTHTreeNodeById(subClassName,Long.valueOf(currentId));
		if(thTreeNode==null){
			return 0;
		}
		while (thTreeNode.getParent()!=null) {
			i++;
			thTreeNode=thTreeNode.getParent();
		}
		return i;
	}


	/**
	 * move Directory
	 */
	public void moveDirectory(String subClassName,String sourceDirectoryId,
			String destinationDirectoryId) {
		// Every guard in this method returns silently, so callers get no signal that a move was
		// skipped.
		if(StringUtils.isBlank(subClassName)||StringUtils.isBlank(sourceDirectoryId)||StringUtils.isBlank(destinationDirectoryId)){
			return ;
		}
		if(sourceDirectoryId.equals(destinationDirectoryId)){
			return;
		}
		THTreeNode sourceTHTreeNode=getTHTreeNodeById(subClassName,Long.valueOf(sourceDirectoryId));
		THTreeNode destinationTHTreeNode=getTHTreeNodeById(subClassName,Long.valueOf(destinationDirectoryId));
		
		if(sourceTHTreeNode==null||destinationTHTreeNode==null){//数据对象为空
			return;
		}
		if("未分类".equals(sourceTHTreeNode.getName())||"未分类".equals(destinationTHTreeNode.getName())){//未分类的不能进行移动操作
			return;
		}
		
		THTreeNode sourceTHTreeNodeParent=sourceTHTreeNode.getParent();
		if(sourceTHTreeNodeParent==null){//不能移动根目录
			return;
		}
		if(sourceTHTreeNodeParent.getId().toString().equals(destinationDirectoryId)){//如果原来的父节点就是目标节点
			return;
		}
		// Moving a node under its own descendant would form a cycle cut off from the root.
		if(ifFirstIsTheSecondChildDirectory(destinationTHTreeNode,sourceTHTreeNode)){//如果目标节点是源节点的子节点,那么就意味着目标节点移动到源节点下面了
			return ;
		}
		
		// Removing the node from the old parent's loaded children set keeps the in-memory tree
		// consistent; the node then gets a fresh number at the end of its new siblings. Its
		// descendants move with it, since only the source's parent link changes.
		sourceTHTreeNodeParent.getChildren().remove(sourceTHTreeNode);
		sourceTHTreeNode.setParent(destinationTHTreeNode);
		setTHTreeNodeOrder(sourceTHTreeNode);
		objectDao.update(sourceTHTreeNode);
		
	}

	/**
	 * Support Multi-MoveDirectory, ids separated by ';'.
	 */
	public void moveDirectorys(String subClassName,String sourceDirectoryIds, String destinationDirectoryId) {
		if(StringUtils.isBlank(subClassName)||StringUtils.isBlank(sourceDirectoryIds)||StringUtils.isBlank(destinationDirectoryId)){
			return ;
		}
		// Ids are moved one by one against the same destination; a blank segment, as in "3;;4",
		// reaches moveDirectory and is skipped by its blank check.
		String[] ids=sourceDirectoryIds.split(";");
		for (String id : ids) {
			moveDirectory(subClassName,id,destinationDirectoryId);
		}
	}

	/** Judge first directory is the second directory's child.*/
	private boolean ifFirstIsTheSecondChildDirectory(THTreeNode first,THTreeNode second) {
		// Walks up from first's parent to the top, comparing ids; first itself is never compared
		// with second.
		boolean result=false;
		while (first.getParent()!=null) {
			first=first.getParent();
			if(first.getId().equals(second.getId())){
				result=true;break;
			}
		}	
		return result;
	}

	/**
	 * get All THTreeNodeName
	 */
	public List<String> getAllTHTreeNodeNameBySubClassName(String subClassName) {
		// Returns the names of all non-root nodes, duplicates included.
		return objectDao.findByHql("select po.name from "+subClassName+" po where  po.parent!= null");//不包含根目录
	}


	/**
	 * delete By Ids
	 */
	public void deleteByIds(String subClassName,String ids) {
		if(StringUtils.isNotBlank(ids)){
			// Each id must parse as a long; missing nodes and those named 未分类 are skipped while
			// the rest are deleted.
			String[] idArray=ids.split(";");
			for (String id : idArray) {
				Object temObj=objectDao.getByProperty(subClassName, "id", Long.valueOf(id));
				if(temObj!=null&&ifCanDelete((THTreeNode) temObj)){
					objectDao.delete(temObj);
				}
			}
		}
	}

	/**
	 * Judged by Name: a node named &quot;未分类&quot; can not be deleted.
	 * @param thTreeNode
	 * @return
	 */
	private boolean ifCanDelete(THTreeNode thTreeNode) {
		if(thTreeNode.getName().equals("未分类")){
			return false;
		}
		return true;
	}
	
	/**
	 * if exist
	 */
	public boolean isExist(String subClassName,String id, String name, String parentId) {
		// A blank id, as for a node not yet saved, becomes 0 so the query still parses; only a
		// node with id 0 is then left out of the count.
		if(StringUtils.isBlank(id)){
			id="0";
		}
		Long parentIdValue = parentId == null ? null : Long.valueOf(parentId.trim());
		Long idValue = Long.valueOf(id.trim());
		// Single quotes are doubled to fit the quoted HQL literal, e.g. O'Neil becomes 'O''Neil'.
		// True means another node under the same parent already has this name.
		String sql="where po.name='"+StringUtils.replace(name, "'", "''")+"' and po.parent.id="+parentIdValue+" and po.id!="+idValue;
		int amount=objectDao.countObjectBySql(subClassName, sql);
		if(amount==0){
			return false;
		}
		return true;
	}

	/**
	 * find All THTreeNodeList In Order
	 */
	public synchronized List<THTreeNode> findAllTHTreeNodeInOrder(String subClassName) {
		// The root itself is left out: only its descendants are listed, each parent before its
		// children.
		allTHTreeNodeList=new ArrayList<THTreeNode>();
		THTreeNode rootTHTreeNode=getTHTreeNodeById(subClassName,THTreeNode.THTreeNodeRootId);
		if(rootTHTreeNode!=null){
			Set<THTreeNode> children=rootTHTreeNode.getChildren();
			for (THTreeNode tHTreeNode : children) {
				setAllTHTreeNodeList(tHTreeNode);
			}
		}
		return allTHTreeNodeList;
	}

	private void setAllTHTreeNodeList(THTreeNode tHTreeNode) {
		if(tHTreeNode==null){
			return ;
		}
		allTHTreeNodeList.add(tHTreeNode);
		Set<THTreeNode> children=tHTreeNode.getChildren();
		for (THTreeNode tempNode : children) {
			setAllTHTreeNodeList(tempNode);
		}
	}

	/**
	 * createOrgUnitByNames <br>
	 * If not, create orgUnit for each level of the name path.
	 */	
	public void createOrgUnitByNames(String orgUnitName) {
		if(StringUtils.isNotBlank(orgUnitName)){
			// String.split on U+FF0D, then a walk down from the OrgUnit root that reuses a child
			// with an exactly matching name or creates one; "A－B" ensures A under the root and B
			// under A.
			String[] orgUnitNames=orgUnitName.split("\uff0d");
			// The cast requires the node stored at the root id for this entity to be an OrgUnit.
			OrgUnit rootOrgUnit=(OrgUnit) getTHTreeNodeById(OrgUnit.class.getSimpleName(),THTreeNode.THTreeNodeRootId);
			if(rootOrgUnit!=null){
				OrgUnit parent=rootOrgUnit;
				for (String orgName : orgUnitNames) {

					parent=createOrgUnitByParentAndName(parent, orgName);
				}
			}
		}
	}
	
	/** create Org Unit By ParentAndName*/
	private OrgUnit createOrgUnitByParentAndName(OrgUnit parent, String orgName) {
		OrgUnit org=null;
		Set<THTreeNode> children=parent.getChildren();
		for (THTreeNode  node: children) {
			if(orgName.equals(node.getName())){
				org=(OrgUnit) node;
				break;
			}			
		}
		if(org==null){
			OrgUnit po=new OrgUnit();
			po.setName(orgName);
			po.setParent(parent);
			// The new unit copies the parent's nodePath value as it is.
			po.setNodePath(parent.getNodePath());
			po.setOrgType(0);
			// Adding to the parent's loaded children set before saving lets the next segment in
			// the same call find this unit without reloading.
			children.add(po);
			saveTHTreeNode(po);
			org=po;
		}
		return org;
	}
	
	
	/**
	 * getOrgUnitByName
	 */
	public OrgUnit getOrgUnitByName(String orgUnitName,boolean ifContainRoot) {
		OrgUnit org=null;
		// Loads every OrgUnit and compares the argument with each path excluding the root,
		// returning the first exact match or null.
		List<THTreeNode> allOrg=findAllTHTreeNodeList(OrgUnit.class.getSimpleName());
		for (THTreeNode po : allOrg) {
			if(orgUnitName.equals(po.getCurrentNodePathNoRoot())){
				org=(OrgUnit) po;break;
			}			
		}		
		return org;
	}
	
	
	/**
	 * findChildrenByParentId
	 */
	public List<THTreeNode> findChildrenByParentId(String subClassName, Long parentId) {
		// Children come back in ascending sequenceNumber; a null parentId would write
		// po.parent=null into the query.
		String hql="where po.parent="+parentId+" order by sequenceNumber asc";
		List<THTreeNode> childrean= objectDao.findBySql(subClassName, hql);
		return childrean;
	}
	

	/**
	 * get Json Childrean Node
	 */
	public String getJsonChildreanNode(String subClassName,long parentId) {
		List<ExtTreeNode> extTreeNodes=new ArrayList<ExtTreeNode>(); 
		List<THTreeNode> childrean=findChildrenByParentId(subClassName,parentId);
		if(childrean!=null){
			for (THTreeNode thTreeNode : childrean) {
				ExtTreeNode extTreeNode=new ExtTreeNode();
				extTreeNode.setId(thTreeNode.getId());
				extTreeNode.setText(thTreeNode.getName());
				// Each node links to a client-side reloadGrid call with its id; nodes with
				// children are marked non-leaf, others keep whatever leaf value ExtTreeNode starts
				// with.
				extTreeNode.setHref("javascript:reloadGrid(" + thTreeNode.getId() + ");void(0);");
				if(thTreeNode.getChildren()!=null&&thTreeNode.getChildren().size()>0){
					extTreeNode.setLeaf(false);
				}
				extTreeNodes.add(extTreeNode);
			}
		}
		// A null or empty child list serializes as an empty JSON array, [].
		JSONArray jsonArray=JSONArray.fromObject(extTreeNodes);
		return jsonArray.toString();
	}
	
	/**
	 * get All THTreeNodeNameArray
	 */
	public String[] getAllTHTreeNodeNameArray(String subClassName, boolean containRoot) {
		// Starts from an empty array, so the result is never null; blank names are skipped, and
		// each add copies the array.
		String[] names=new String[]{};
		String hql=" select po.name from " + subClassName+" po where 1=1";
		if(!containRoot){
			hql+=" and po.id!=0";//不包含根目录
		}
		List list = objectDao.findByHql(hql);
		if (list != null) {
			for (Object obj : list) {
				String name=(String)obj;
				if(StringUtils.isNotBlank(name)){
					names=(String[]) ArrayUtils.add(names, name);
				}
			}
		} else {
			return names;
		}
		return names;
	}
	
	/**
	 * find TH-TreeNode By Sql
	 */
	public List<THTreeNode> findTHTreeNodeBySql(String subClassName,String sql) {
		// sql is passed through unchanged as the clause after the entity, as in the other
		// findBySql calls here.
		List<THTreeNode> thTreeNodes=objectDao.findBySql(subClassName, sql);
		return thTreeNodes;
	}
	
}
