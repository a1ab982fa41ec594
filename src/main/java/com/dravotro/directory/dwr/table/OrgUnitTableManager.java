/*
 * Works on the organisation-unit tree, which callers address with string ids or semicolon-joined
 * id lists. Lookups, saves, deletes, reordering and moves are delegated to THTreeNodeManager,
 * using OrgUnit's simple class name as the node type. findOrgUnitTableList builds a query
 * condition from grid parameters and lets GridManager render the rows. objectDao serves the coding
 * lookup and the logon-mode saves, and AcegiHelper supplies the session user's company.
 */
package com.dravotro.directory.dwr.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.reflect.ReflectUtil;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class OrgUnitTableManager {
	private THTreeNodeManager thTreeNodeManager;
	private ObjectDao objectDao;
	private GridManager gridManager;
	private AcegiHelper acegiHelper;
	public void setAcegiHelper(AcegiHelper acegiHelper){
		this.acegiHelper = acegiHelper;
	}
	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
		this.thTreeNodeManager = thTreeNodeManager;
	}
	public OrgUnit getById(String id) {
		// Long.valueOf throws NumberFormatException for a non-numeric id, and the node returned is
		// cast to OrgUnit.
		return (OrgUnit)thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(),Long.valueOf(id));
	}
	public void save(OrgUnit po) { 
		if (po != null) {
			Long id = po.getId();
			Long parentId = po.getParentId();
			// A set id means update: the submitted values are copied onto the stored unit, which
			// is what gets persisted, and an unknown id does nothing. Without an id, a parent id
			// is needed to add the unit; a unit with neither is ignored.
			if (id != null) {
				// 修改
				OrgUnit oldPo = getById(id.toString());
				if (oldPo != null) {
					ReflectUtil.copyUpdateProperties(po,oldPo, true);
					this.thTreeNodeManager.updateTHTreeNode(oldPo);
				}
			} else if (parentId != null) { 
				// 添加
				OrgUnit parent = getById(parentId.toString());
				if (parent != null) {
					po.setParent(parent);
					this.thTreeNodeManager.updateTHTreeNode(po);
				}
			}
		}
	}
	/**
	 * 删除部门。
	 * @param keyIds
	 */
	public void deleteOrgUnitByKeyIds(String keyIds) {
		if (StringUtils.isEmpty(keyIds)) {
			return;
		}
		
		// Ids are joined with semicolons, so "12;15" gives 12 and 15. An empty middle segment, as
		// in "12;;15", makes Long.parseLong throw before anything is deleted.
		String[] keyIdArray = keyIds.split(";");
		//将String 数组转换为Long 数组。
		List<Long> idList = new ArrayList<Long>();
		for (String keyId : keyIdArray) {
			idList.add(Long.parseLong(keyId));
		}
		
		List<THTreeNode> poList = this.thTreeNodeManager.findTHTreeNodeByIds(OrgUnit.class.getSimpleName(),idList);
		for (THTreeNode thTreeNode : poList) {
			this.thTreeNodeManager.deleteTHTreeNode(thTreeNode);
		}
		
	}
	/** 
	 * 将部门上移一位
	 * @param id 部门id
	 */
	public void moveUpOrgUnit(String id) {
		thTreeNodeManager.sortTHTreeNode(OrgUnit.class.getSimpleName(),Long.valueOf(id), "up");
	}
	/** 
	 * 将部门下移一位
	 * @param id 部门id 
	 */
	public void moveDownOrgUnit(String id) {
		thTreeNodeManager.sortTHTreeNode(OrgUnit.class.getSimpleName(),Long.valueOf(id), "down");
	}
	/**
	 * 判断部门编码是否重复
	 * 
	 */
	public boolean isRepeatCoding(String orgUnitCoding) {
		Object org = objectDao.getByProperty(OrgUnit.class.getName(),
				"orgUnitCoding", orgUnitCoding);
		// True means no unit uses this coding yet, so the coding is free; false means it is taken.
		if (org == null) { 
			return true;// 该部门编码可用 
		}
		return false;
	}
	/**
	 * 根据传来的部门id,移动部门,拖动节点到目标节点里时使用
	 * @param sourceOrgUnitKeyId 被拖动部门的id
	 * @param destinationOrgUnitKeyId 目标部门id
	 */
	public void moveOrgUnitByKeyIds(String sourceOrgUnitKeyId, String destinationOrgUnitKeyId) {
		this.thTreeNodeManager.moveDirectory("OrgUnit",sourceOrgUnitKeyId, destinationOrgUnitKeyId);
	}
	

	public String findOrgUnitTableList(Map<String, List<String>> parameterMap) {
		String sql = "where 1=1";
		Map<String, String> sqlWhereParamMap = gridManager
				.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			String parentId = sqlWhereParamMap.get("parentId");
			//如果这个组织机构id为零的时候  表示查这个用户所属公司的根节点用户
			if (StringUtils.isNotEmpty(parentId)) {				
					// A parentId of "0" stands for the root level of the session user's current
					// company. Rows are matched on the parent's orgUnitCoding equal to that
					// company id, and only a user without a company falls back to parent.id = 0.
					if("0".equals(parentId))
					{
						String companyId = acegiHelper.getSessionUser().getCurrentCompanyId();
						if(StringUtils.isNotBlank(companyId))
						{
							sql = sql + " and po.parent.orgUnitCoding = '"+companyId+"'";
						}
						else
						{
							sql = sql + " and po.parent.id = " + parentId;
						}
					}
					else
					{
						// Any other value must be numeric; parseLong throws on text such as "abc".
						sql = sql + " and po.parent.id = " + Long.parseLong(parentId);
					}
			}
		}

		// These association properties are left out of the rendered grid rows.
		String[] filterProperties = { "orgUserRelationes", "children", "parent", "chargeLeaderList", "currenNodeBelongCompany", 
				"currenNodeAllBelongCompany", "managerList","barcodeDevice" };
		return gridManager.renderGrid(parameterMap, OrgUnit.class.getSimpleName(), sql, filterProperties);
	}
	public String changeLogonModeByKeyIds(String keyIds, String logonMode) {
		if (StringUtils.isEmpty(keyIds)) {
			return "";
		}
		
		String[] keyIdArray = keyIds.split(";");
		List<Long> idList = new ArrayList<Long>();
		for (String keyId : keyIdArray) {
			idList.add(Long.parseLong(keyId));
		}
		List<THTreeNode> poList = this.thTreeNodeManager.findTHTreeNodeByIds(OrgUnit.class.getSimpleName(),idList);
		for (THTreeNode thTreeNode : poList) {
			OrgUnit parent = (OrgUnit)thTreeNode;
			parent.setLogonMode(logonMode);
			// Only direct children get the new mode: changing unit A also changes its child B but
			// not B's own children, and only A is passed to saveOrUpdate.
			Set<THTreeNode> childrens = parent.getChildren();
			if(childrens != null && childrens.size() > 0){
				for(THTreeNode children : childrens){
					OrgUnit c = (OrgUnit)children;
					c.setLogonMode(logonMode);
				}
			}
			this.objectDao.saveOrUpdate(parent);
		}
		return  "success";
	}
}
