/*
 * DWR-facing facade for tree-node grid operations. Moves, deletions and drag-and-drop pass
 * straight through to CommunalClassManager. findGridTableList builds a where clause from the
 * grid's view parameters and asks GridManager to render it.
 */
package com.dravotro.treenode.dwr;

import com.dravotro.component.grid.GridManager;
import com.dravotro.treenode.service.CommunalClassManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CommunalClassTableManager {
	private CommunalClassManager communalClassManager;
	private GridManager gridManager;
	
	public void setCommunalClassManager(CommunalClassManager communalClassManager) {
		this.communalClassManager = communalClassManager;
	}
	
	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}

	/**
	 * 向上移动树节点
	 * @param subClassName 
	 * @param id 
	 */
	public void moveUp(String subClassName, String id) {
		communalClassManager.moveUp(subClassName, id);
	}
	
	/**
	 * 向下移动树节点
	 * @param subClassName 
	 * @param id 
	 */
	public void moveDownOrgUnit(String subClassName, String id) {
		communalClassManager.moveDown(subClassName, id);
	}

	/**
	 * 根据ids删除树节点
	 * @param subClassName 
	 * @param ids 
	 */
	public void deleteByIds(String subClassName, String ids) {
		communalClassManager.deleteByIds(subClassName, ids);
	}

	/**
	 * 加载GRID列表
	 * @param parameterMap
	 * @return
	 */
	public String findGridTableList(Map<String, List<String>> parameterMap) {
		// "1=1" lets each condition be appended as " and ...". With no parentId, the clause
		// matches all rows.
		String sql = "where 1=1";
		// Stays empty when the view supplies no parameters, and is passed to renderGrid as-is.
		String subClassName = "";
		Map<String, String> sqlWhereParamMap = gridManager.getParamFromView(parameterMap);
		if (sqlWhereParamMap != null) {
			String parentId = sqlWhereParamMap.get("parentId");
			subClassName = sqlWhereParamMap.get("subClassName");
			
			if (StringUtils.isNotEmpty(parentId)) {
				// Parsing to long means only a number reaches the clause; a non-numeric value
				// throws. For example, " 12 " gives "where 1=1 and po.parent.id = 12".
				sql += " and po.parent.id = " + Long.parseLong(parentId.trim());
			}
		}
		
		// The same two properties are excluded from JSON as in the action's form output.
		String[] filterProperties = {"fixedAssetsPOs", "children"};  //设置json过滤属性
		return gridManager.renderGrid(parameterMap, subClassName, sql, filterProperties);
	}
	
	/**
	 * 拖拽操作，将源节点移动到目标节点
	 * @param subClassName 
	 * @param sourceDirectoryIds
	 * @param destinationDirectoryId
	 */
	public void moveDirectorys(String subClassName, String sourceDirectoryIds, String destinationDirectoryId) {
		communalClassManager.moveDirectorys(subClassName, sourceDirectoryIds, destinationDirectoryId);
	}
	
}
