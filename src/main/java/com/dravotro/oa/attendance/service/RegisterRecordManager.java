/*
 * Contract for attendance register records. It covers create, read and delete by id, the current
 * day's records, automatic and remark updates, and three report queries. The reports cover the
 * current user over a date range, all users of an organization on one date, and per-user counts
 * over a range. All ids and dates are passed as strings.
 */
package com.dravotro.oa.attendance.service;

import com.dravotro.oa.attendance.model.RegisterRecord;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordCountVo;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordVo;
import com.dravotro.oa.attendance.vo.CurrentUserRegisterRecordVo;

import java.util.List;

public interface RegisterRecordManager {


	void deleteByIds(String ids);


	void saveOrUpdate(RegisterRecord po);


	RegisterRecord getById(String id);


	List<RegisterRecord> getRegisterRecords();


	List<RegisterRecord> getCurrentDateRegisterRecords();


	void updateInfoAutomatic(RegisterRecord po);


	List<CurrentUserRegisterRecordVo> getCurrentUserRegisterRecordVoList(
			String startDate, String endDate);


	/**
	 * Takes a single date, unlike the range-based queries beside it.
	 */
	List<AllUserRegisterRecordVo> getAllUserRegisterRecordVoList(String orgId,String date);


	List<AllUserRegisterRecordCountVo> getAllUserRegisterRecordCountVoList(
			String orgId,String startDate, String endDate);


	void updateRemark(RegisterRecord po);
}
