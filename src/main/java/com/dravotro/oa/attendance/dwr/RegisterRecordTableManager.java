/*
 * Facade over RegisterRecordManager and GridManager. Most methods forward their arguments
 * unchanged to the record manager. findGridTableList instead hands a grid request to the grid
 * manager. Both setters must be called before use, since no method checks for a missing delegate.
 */
package com.dravotro.oa.attendance.dwr;

import com.dravotro.component.grid.GridManager;
import com.dravotro.oa.attendance.model.RegisterRecord;
import com.dravotro.oa.attendance.service.RegisterRecordManager;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordCountVo;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordVo;
import com.dravotro.oa.attendance.vo.CurrentUserRegisterRecordVo;

import java.util.List;
import java.util.Map;

public class RegisterRecordTableManager {
	private RegisterRecordManager registerRecordManager;
	// 定义grid管理器.
	private GridManager gridManager;
	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}
	public void setRegisterRecordManager(RegisterRecordManager registerRecordManager) {
		this.registerRecordManager = registerRecordManager;
	}
	public List<RegisterRecord> getCurrentDateRegisterRecords() {
		return registerRecordManager.getCurrentDateRegisterRecords();
	}
	/**
	 * Forwards the record as given, with no check here for null or a missing id.
	 */
	public void updateInfoAutomatic(RegisterRecord po) {
		registerRecordManager.updateInfoAutomatic(po);
		
	}
	/**
	 * Dates stay as strings; any parsing or range check is left to the record manager.
	 */
	public List<CurrentUserRegisterRecordVo> getCurrentUserRegisterRecordVoList(
			String startDate, String endDate) {
		return registerRecordManager.getCurrentUserRegisterRecordVoList(startDate, endDate);
	}
	public List<AllUserRegisterRecordVo> getAllUserRegisterRecordVoList(
			String orgId,String date) {
		return registerRecordManager.getAllUserRegisterRecordVoList(orgId,date);
	}
	public List<AllUserRegisterRecordCountVo> getAllUserRegisterRecordCountVoList(String orgId,String startDate, String endDate) {
		return registerRecordManager.getAllUserRegisterRecordCountVoList(orgId,startDate,endDate);
	}
	/**
	 * Builds the request for the grid renderer. The entity name comes from RegisterRecord's simple
	 * class name, and a condition that is always true means no rows are filtered out here.
	 */
	public String findGridTableList(
			Map<String, List<String>> parameterMap){
		String sql = " where 1=1 ";
		// Passed to renderGrid as filter properties; what the renderer does with these names is up
		// to GridManager.
		String[] filterProperties = new String[]{"fixedAssetsPOs","children"};
		return gridManager.renderGrid(parameterMap, RegisterRecord.class.getSimpleName(), sql, filterProperties);
	}
	public void updateRemark(RegisterRecord po) {
		registerRecordManager.updateRemark(po);
	}
}
