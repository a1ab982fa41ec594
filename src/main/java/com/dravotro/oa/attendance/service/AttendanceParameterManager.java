/*
 * Contract for the attendance settings: one parameter record, the four register items and the
 * festival list. It also declares helpers that read the items' stated times, either as an array or
 * as a joined string.
 */
package com.dravotro.oa.attendance.service;

import com.dravotro.oa.attendance.model.AttendanceParameter;
import com.dravotro.oa.attendance.model.Festival;
import com.dravotro.oa.attendance.model.RegisterItem;

import java.util.List;

public interface AttendanceParameterManager {


	void deleteByIds(String ids);


	void saveOrUpdate(AttendanceParameter po);


	AttendanceParameter getById(String id);


	String getAllStatedTime();


	String[] getAllStatedTimeArray();

	List<Festival> getFestivals();

	List<RegisterItem> getRegisterItems();

	AttendanceParameter getAttendanceParameter();

	/**
	 * Saves the parameter record together with its two child lists in one call.
	 */
	void saveOrUpdate(AttendanceParameter po,
			List<RegisterItem> registerItems, List<Festival> festivals);


}
