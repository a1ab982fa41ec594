/*
 * Serves the organization-unit tree. It looks up units by code, name or barcode through ObjectDao,
 * builds JSON arrays of ExtTreeNode for tree widgets, and saves or updates units through
 * THTreeNodeManager. Many queries are scoped to the session user's current company code, read from
 * AcegiHelper. Before persisting, saveOrUpdata rebuilds the member, leader and manager collections
 * from semicolon-separated "USERID_" tokens; member relations no longer listed are deleted and the
 * rest are renumbered. Query strings are where-clause fragments over the alias po, handed to
 * ObjectDao or THTreeNodeManager.
 */
package com.dravotro.directory.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.security.model.User;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.ext.model.ExtTreeNode;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class OrgUnitManagerImpl implements OrgUnitManager{

	private THTreeNodeManager thTreeNodeManager;

	/**
	 * Joins a company name to its id in findCompanyArr, so a company "Sales" with id 12 becomes
	 * "Sales%&*12".
	 */
	public final static transient String NodePath_ID_OR_Name_Separator="%&*";
	
	private ObjectDao objectDao;
	
	private AcegiHelper acegiHelper;
	
	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	/**
	 * Returns the session user's company first, then every company-type unit whose parent chain
	 * reaches it. The set is empty when the company code matches no unit.
	 */
	public Set<OrgUnit> findAllSubComanyByLoingUser() {
		String companyId = this.acegiHelper.getSessionUser().getCurrentCompanyId();
		OrgUnit orgUnit = (OrgUnit) this.getOrgUnitByCode(companyId);
		Set<OrgUnit> allSelfSubComanySet = new LinkedHashSet<OrgUnit>();
		if(orgUnit == null){
			return allSelfSubComanySet;
		}
		allSelfSubComanySet.add(orgUnit);
		// Appending a null Object writes the text "null", so the fragment reads " where po.parent
		// != null and po.orgType = " followed by the company type.
		String sql = new StringBuilder(" where po.parent != ").append((Object) null).append(" and po.orgType = ").append(OrgUnit.ORGUNIT_TYPE_COMPANY).toString();
		List<OrgUnit> allSubComanySet = objectDao.findBySql(OrgUnit.class.getName(), sql);
		if(allSubComanySet != null){
			for (OrgUnit subComanyOrgUnit : allSubComanySet) {
				// keep the company if the current company is among its ancestors (or itself)
				OrgUnit parentOrgUnit = subComanyOrgUnit;
				// Walks each company up to the root; for C under B under the current company A,
				// the chain C, B, A hits A, so C is kept. The set drops repeat adds and keeps
				// insertion order.
				while(parentOrgUnit != null){
					if(parentOrgUnit.getId().equals(orgUnit.getId())){
						allSelfSubComanySet.add(subComanyOrgUnit);
					}
					parentOrgUnit = (OrgUnit)parentOrgUnit.getParent();
				}
			}
			return allSelfSubComanySet;
		}
		return allSelfSubComanySet;
	}
	
	
	/**
	 * Returns company nodes ordered by sequenceNumber. A numeric parentId lists that parent's
	 * direct company children. Otherwise the session company code decides: the root id lists the
	 * root's children, any other non-blank code lists that company alone, and a blank code lists
	 * the root's children.
	 */
	public String getCompanyTreeOfJsonByCompanyId(String parentId,boolean isFromTraining) {
		List<ExtTreeNode> extTreeNodes = new ArrayList<ExtTreeNode>();
		String sql = " where 1=1 ";
		// Only an all-digit id is concatenated; "12" adds " and po.parent=12", while "12a" falls
		// through to the session-based branch.
		if(StringUtils.isNotBlank(parentId) && StringUtils.isNumeric(parentId)){
			sql += " and po.parent=" + parentId;
		}else{
			String roles = this.acegiHelper.getSessionUser().getRoleIdsOfUser();
			roles = new StringBuilder(";").append(roles).append(";").toString();
				String companyId = this.acegiHelper.getSessionUser().getCurrentCompanyId();
				if(THTreeNode.THTreeNodeRootId.toString().equals(companyId)){
					sql += " and po.parent.orgUnitCoding='" + companyId + "'";
				}else if( (StringUtils.isNotBlank(companyId))){
					sql += " and po.orgUnitCoding='" + companyId + "'";
				}else{
					sql += " and po.parent.orgUnitCoding='" + THTreeNode.THTreeNodeRootId.toString() + "'";
				}
		}
		sql += " and po.orgType=" + OrgUnit.ORGUNIT_TYPE_COMPANY + " order by sequenceNumber asc";
		List<THTreeNode> childrean = thTreeNodeManager.findTHTreeNodeBySql(OrgUnit.class.getName(),sql);
		if(childrean != null){
			for (THTreeNode thTreeNode : childrean) {
				OrgUnit orgUnit = (OrgUnit)thTreeNode;
				ExtTreeNode extTreeNode = new ExtTreeNode();
				extTreeNode.setId(orgUnit.getId());
				extTreeNode.setKeyId(orgUnit.getOrgUnitCoding());
				extTreeNode.setText(orgUnit.getName());
				
				// a company with sub-companies is not a leaf
				String childSql = new StringBuilder(" where po.orgType = '").append(OrgUnit.ORGUNIT_TYPE_COMPANY).append("' and po.parent=").append(orgUnit.getId()).toString();
				// Only a positive count sets leaf to false; with no sub-companies the
				// ExtTreeNode's own default is left as is.
				int childrenCompanyAmount = objectDao.countObjectBySql(OrgUnit.class.getName(), childSql);
				if(childrenCompanyAmount > 0){
					extTreeNode.setLeaf(false);
				}
				
				
				extTreeNodes.add(extTreeNode);
			}
		}
		
		
		JSONArray jsonArray = JSONArray.fromObject(extTreeNodes);
		return jsonArray.toString();


	}
	
	/**
	 * The code is passed through escapeSql before being placed in the quoted literal. Callers in
	 * this class check the result for null.
	 */
	public THTreeNode getOrgUnitByCode(String code) {
		String hql = new StringBuilder("where po.orgUnitCoding='").append(StringEscapeUtils.escapeSql(code)).append("'").toString();
		THTreeNode thTreeNode=(THTreeNode) objectDao.getBySql(OrgUnit.class.getSimpleName(), hql);
		return thTreeNode;
	}
	
	/**
	 * Builds "name%&*id" entries. Returns null when the session company code matches no unit. A
	 * company at the top level or directly under it gets all companies from findAllBase; a deeper
	 * company gets only itself.
	 */
	public String[] findCompanyArr() {
		List<OrgUnit> childrean = new ArrayList<OrgUnit>();
		String[] treeNodeArr = null;
		String companyId = this.acegiHelper.getSessionUser().getCurrentCompanyId();
		OrgUnit orgUnit = (OrgUnit)this.getOrgUnitByCode(companyId);
		if(orgUnit == null){
			return treeNodeArr;
		}
		if(orgUnit.getParent() == null){
			childrean = this.findAllBase();
		}else{
			if(orgUnit.getParent().getParent() == null){
				childrean = this.findAllBase();
			}else{
				childrean.add(orgUnit);
			}
		}
		
		for (OrgUnit company : childrean) {
			String s = new StringBuilder(String.valueOf(company.getName())).append(NodePath_ID_OR_Name_Separator).append(company.getId()).toString();
			// ArrayUtils.add returns a new array one longer each time, starting from null, so an
			// empty list leaves the result null.
			treeNodeArr =(String[]) ArrayUtils.add(treeNodeArr, s);
		}
		return treeNodeArr;
	}
	
	public String getCurrentCompanyIdIncludeUsers(String companyId) {
		String hql = " where 1=1 ";
		if(StringUtils.isNotBlank(companyId)){
			
			hql += " po.orgUserRelationes.orgUnit.";
		}

		objectDao.getBySql(OrgUnit.class.getSimpleName(), hql);
		return null;
	}

	
	

	/**
	 * Returns the children of parentId as JSON. Each node links to reloadGrid with its own id. At
	 * parentId 0, a session company other than the root yields just that company instead of the
	 * root's children.
	 */
	public String getJsonChildreanNode(long parentId) {
		List<ExtTreeNode> extTreeNodes = new ArrayList<ExtTreeNode>();
		List<THTreeNode> childrean = null;
		if(parentId == 0){
			// at the root, a user bound to a company only sees that company
			String companyId = this.acegiHelper.getSessionUser().getCurrentCompanyId();
			if(StringUtils.isNotBlank(companyId) && !THTreeNode.THTreeNodeRootId.toString().equals(companyId)){
				THTreeNode thTreeNode = getOrgUnitByCode(companyId);
				childrean = new ArrayList<THTreeNode>();
				childrean.add(thTreeNode);
			}else{
				childrean = thTreeNodeManager.findChildrenByParentId(OrgUnit.class.getName(), parentId);
			}
			
		}else{
			childrean = thTreeNodeManager.findChildrenByParentId(OrgUnit.class.getName(), parentId);
		}
		
		if(childrean != null){
			for (THTreeNode thTreeNode : childrean) {
				ExtTreeNode extTreeNode = new ExtTreeNode();
				extTreeNode.setId(thTreeNode.getId());
				extTreeNode.setText(thTreeNode.getName());
				
				extTreeNode.setHref(new StringBuilder("javascript:reloadGrid(").append(thTreeNode.getId()).append(");").toString());
				extTreeNode.setHrefTarget("_self");
				
				// A node with at least one child is marked not-leaf; otherwise the ExtTreeNode
				// default stands.
				if(thTreeNode.getChildren()!=null && thTreeNode.getChildren().size()>0){
					extTreeNode.setLeaf(false);
				}
				extTreeNodes.add(extTreeNode);
			}
		}
		JSONArray jsonArray = JSONArray.fromObject(extTreeNodes);
		return jsonArray.toString();

	}

	/**
	 * The relations are rebuilt first so the persisted unit carries them. An id of null or 0
	 * counts as new: 0 is cleared to null before saveTHTreeNode, and any other id goes to
	 * updateTHTreeNode.
	 */
	public void saveOrUpdata(OrgUnit orgUnit) {
		this.setOrgUserRelations(orgUnit);
		this.setLeaderRelations(orgUnit);
		this.setManagerRelations(orgUnit);
		if(orgUnit.getId() == null || orgUnit.getId() == 0){
			orgUnit.setId(null);
			thTreeNodeManager.saveTHTreeNode(orgUnit);
		}else{
			thTreeNodeManager.updateTHTreeNode(orgUnit);
		}
	}
	
	/**
	 * A blank managerIds leaves managerList unchanged, unlike the leader case. For
	 * "USERID_ann;USERID_bob", users named "ann" and "bob" are looked up. Tokens without the
	 * prefix and names with no user are skipped.
	 */
	private void setManagerRelations(OrgUnit orgUnit) {
		if(orgUnit == null || StringUtils.isBlank(orgUnit.getManagerIds())){
			return;
		}
		String managerIds = orgUnit.getManagerIds();
		String[] managerIdArray = managerIds.split(";");
		Set<User> managerRelations = new HashSet<User>();
		for (String managerId : managerIdArray) {
			if(StringUtils.isNotEmpty(managerId) && managerId.startsWith("USERID_")){
				managerId = managerId.substring("USERID_".length());
				User manager = (User)objectDao.getByProperty(User.class.getName(), "name", managerId);
				if(manager!=null){
					managerRelations.add(manager);
				}
			}
		}
		orgUnit.setManagerList(managerRelations);
	}

	/**
	 * A blank leaderIds clears chargeLeaderList to null. Otherwise the list is rebuilt from the
	 * "USERID_" tokens, the same way as for managers.
	 */
	private void setLeaderRelations(OrgUnit orgUnit) {
		if(orgUnit == null){
			return;
		}
		String leaderIds = orgUnit.getLeaderIds();
		if(StringUtils.isNotBlank(leaderIds)){
			String[] leaderIdArray = leaderIds.split(";");
			Set<User> leaderRelations = new HashSet<User>();
			for (String leaderId : leaderIdArray) {
				if(StringUtils.isNotEmpty(leaderId) && leaderId.startsWith("USERID_")){
					leaderId = leaderId.substring("USERID_".length());
					User leader = (User)objectDao.getByProperty(User.class.getName(), "name", leaderId);
					if(leader!=null){
						leaderRelations.add(leader);
					}
				}
			}
			orgUnit.setChargeLeaderList(leaderRelations);
		}else{
			orgUnit.setChargeLeaderList(null);
		}
	}

	/**
	 * A null userIds leaves the relations untouched. An empty string splits to one empty token,
	 * which is skipped, so every old relation is deleted. Existing relations are matched against
	 * the old set before setOrgUserRelationes replaces it.
	 */
	private void setOrgUserRelations(OrgUnit orgUnit) {
		if(orgUnit==null){
			return;
		}
		String userIds = orgUnit.getUserIds();
		if(userIds==null){
			return;
		}
		String[] userIdArray = userIds.split(";");
		Set<OrgUserRelation> orgUserRelations = new LinkedHashSet<OrgUserRelation>();
		for (String userId : userIdArray) {
			if(StringUtils.isNotEmpty(userId) && userId.startsWith("USERID_")){
				userId = userId.substring("USERID_".length());
				User user = (User)objectDao.getByProperty(User.class.getName(), "name", userId);
				if(user!=null){
					orgUserRelations.add(getRelationBetweenUserAndOrgUnit(user,orgUnit));
				}
			}
		}
		// Relations reused from the old set keep their ids, so deletion must run before the old
		// set is swapped out.
		deleteOrgUserRelations(orgUnit.getOrgUserRelationes(),orgUserRelations);
		compositorRelations(orgUserRelations);
		orgUnit.setOrgUserRelationes(orgUserRelations);
	}

	// reuses the existing relation for the user, otherwise creates a new one
	private OrgUserRelation getRelationBetweenUserAndOrgUnit(User user,OrgUnit orgUnit){
		Set<OrgUserRelation> orgUserRelationes = orgUnit.getOrgUserRelationes();
		// The match is by user id, so a user listed twice gets the same relation object, which the
		// LinkedHashSet then holds once.
		for(OrgUserRelation orgUserRelation:orgUserRelationes){
			User existUser = orgUserRelation.getUser();
			if(existUser.getId().longValue()==user.getId().longValue()){
				return orgUserRelation;
			}
		}
		OrgUserRelation orgUserRelation = new OrgUserRelation();
		orgUserRelation.setOrgUnit(orgUnit);
		orgUserRelation.setUser(user);
		return orgUserRelation;
	}
	
	/**
	 * Deletes each old relation whose id is not in the new set. New relations have a null id and
	 * never match. Both links are cleared before the delete.
	 */
	private void deleteOrgUserRelations(Set<OrgUserRelation> oldOrgUserRelations,
			Set<OrgUserRelation> newOrgUserRelations) {
		for(OrgUserRelation oldOrgUserRelation:oldOrgUserRelations){
			boolean isNotInNewOrgUserRelations = true;
			for(OrgUserRelation newOrgUserRelation:newOrgUserRelations){
				if(newOrgUserRelation.getId()!=null&&(newOrgUserRelation.getId().longValue()==oldOrgUserRelation.getId().longValue())){
					isNotInNewOrgUserRelations = false;
					break;
				}
			}
			if(isNotInNewOrgUserRelations){
				oldOrgUserRelation.setUser(null);
				oldOrgUserRelation.setOrgUnit(null);
				objectDao.delete(oldOrgUserRelation);
			}
		}
	}
	
	/**
	 * Numbers userOrder from 1 in iteration order, which for the LinkedHashSet is token order:
	 * "USERID_b;USERID_a" gives b=1 and a=2.
	 */
	private void compositorRelations(Set<OrgUserRelation> orgUserRelations){
		long i=1;
		for(OrgUserRelation orgUserRelation:orgUserRelations){
			orgUserRelation.setUserOrder(i);
			i++;
		}
	}
	
	/**
	 * An unknown id yields an empty set rather than null.
	 */
	public Set<OrgUnit> getCurrentOrgUintChildren(Long id){
		THTreeNode thTreeNode = thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getName(), id);
		if(thTreeNode != null){
			return this.getCurrentOrgUintChildren((OrgUnit)thTreeNode);
		}else{
			return new LinkedHashSet<OrgUnit>();
		}
	}
	
	
	public Set<OrgUnit> getCurrentOrgUintChildren(OrgUnit orgUnit){
		Set<OrgUnit> allChildren = new LinkedHashSet<OrgUnit>();
		if(orgUnit != null){
			setAllChildren(orgUnit,allChildren);
		}
		return allChildren;
	}
	

	
	// collects the departments in the subtree, the given node included
	private void setAllChildren(OrgUnit parent,Set<OrgUnit> allChildren){
		if(parent==null){
			return;
		}

		Integer orgType = parent.getOrgType();
		// Only department-type units are collected. The recursion still descends through every
		// type, so departments beneath companies are found too.
		if(OrgUnit.ORGUNIT_TYPE_DEPARTMENT.equals(orgType)){
			allChildren.add(parent);
		}
		Set<THTreeNode> children = parent.getChildren();
		for (THTreeNode thTreeNode : children) {
			setAllChildren(((OrgUnit)thTreeNode),allChildren);
		}

	}
	
	
	
	/**
	 * Companies, excluding the unit with id 0 and any whose parent has id 0.
	 */
	public List<OrgUnit> findAllBase() {
		String sql = new StringBuilder(" where po.orgType = ").append(OrgUnit.ORGUNIT_TYPE_COMPANY).append(" and po.id != 0 and po.parent.id != 0").toString();
		List<OrgUnit> companyList = objectDao.findBySql(OrgUnit.class.getSimpleName(), sql);
		return companyList;
	}
	
	/**
	 * First unit with exactly this name, or null when none exists.
	 */
	public OrgUnit getCurrentOrgUintByName(String name) {
		String sql = new StringBuilder(" where po.name = '").append(StringEscapeUtils.escapeSql(name)).append("'").toString();
		List<OrgUnit> companyList = objectDao.findBySql(OrgUnit.class.getSimpleName(), sql);
		return (companyList != null) && (companyList.size() >0) ? companyList.get(0) : null;
	}

	/**
	 * Names can repeat across companies. This returns the first unit whose owning company has the
	 * given code, or null.
	 */
	public OrgUnit getOrgUnitByName(String name,String companyCode){
		
		String hql = new StringBuilder("where po.name='").append(StringEscapeUtils.escapeSql(name)).append("'").toString();
		List<OrgUnit> orgUnitList = objectDao.findBySql(OrgUnit.class.getSimpleName(), hql);
		if(orgUnitList!=null && orgUnitList.size()>0){
			for(OrgUnit unit : orgUnitList){
				OrgUnit company = unit.getCurrenNodeBelongCompany();
				if(company!=null && company.getOrgUnitCoding().equals(companyCode) ){
					return unit;
				}
			}
		}
		return null;
	}

	/**
	 * Matches on the barcode of the unit's linked barcodeDevice.
	 */
	public OrgUnit getOrgUnitByBarcode(String barcode){
		String hql = new StringBuilder("where po.barcodeDevice.barcode = '").append(StringEscapeUtils.escapeSql(barcode)).append("'").toString();
		OrgUnit unit = (OrgUnit)objectDao.getBySql(OrgUnit.class.getSimpleName(), hql);
		return unit;
	}
	/**
	 * Every org unit except the one with id 0.
	 */
	public List<OrgUnit> findAllOrgUnit() {
		String sql = " where po.id != 0";

		List<OrgUnit> companyList = objectDao.findBySql(OrgUnit.class.getSimpleName(), sql);
		return companyList;
	}

	
}
