/*
 * Thin facade that passes every call unchanged to the injected AttendanceParameterManager, with no
 * logic of its own. setAttendanceParameterManager must run before any other method, or each call
 * fails with a NullPointerException.
 */
package com.dravotro.oa.attendance.dwr;

import com.dravotro.oa.attendance.model.AttendanceParameter;
import com.dravotro.oa.attendance.model.Festival;
import com.dravotro.oa.attendance.model.RegisterItem;
import com.dravotro.oa.attendance.service.AttendanceParameterManager;

import java.util.List;

public class AttendanceParameterTableManager {

	private AttendanceParameterManager attendanceParameterManager;
	
	public void setAttendanceParameterManager(
			AttendanceParameterManager attendanceParameterManager) {
		this.attendanceParameterManager = attendanceParameterManager;
	}
	/**
	 * With AttendanceParameterManagerImpl, this read can write: it saves a default record when
	 * none exists.
	 */
	public AttendanceParameter getAttendanceParameter(){
		return attendanceParameterManager.getAttendanceParameter();
	}
	public List<RegisterItem> getRegisterItems(){
		return attendanceParameterManager.getRegisterItems();
	}
	/**
	 * With AttendanceParameterManagerImpl, null lists are treated as empty, and festivals left out
	 * of the list are deleted.
	 */
	public void saveOrUpdate(AttendanceParameter po,List<RegisterItem> registerItems, List<Festival> festivals) {
		attendanceParameterManager.saveOrUpdate(po,registerItems, festivals);
	}
	public List<Festival> getFestivals() {
		return attendanceParameterManager.getFestivals();
	}
}
