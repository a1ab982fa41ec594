/*
 * Serializable value object for one row of the staff attendance summary table: a person's full
 * name and four counters (late arrivals, early departures, missed clock-in, missed clock-out). It
 * only stores and returns these values through plain getters and setters, with no parsing or
 * defaults, so any field that is never set stays null.
 */
package com.dravotro.oa.attendance.vo;

import java.io.Serializable;

/**
 * 模块：考勤模块
 * 功能：显示全院职工的考勤统计情况表格(普通用户权限为:迟到，上/下班未刷卡)，(管理权限为:迟到，早退，上/下班未刷卡)
 */
public class AllUserRegisterRecordCountVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userFullName;// 全名
	/**
	 * The counters are held as Strings rather than numbers, so whatever text the caller sets is
	 * shown as is and nothing checks that it is numeric.
	 */
	private String lateTimes;// 迟到次数
	private String leaveEarlyTimes;// 早退次数
	private String workUnregisteredTimes;//上班未刷卡次数
	private String offDutyUnregisteredTimes;//下班未刷卡次数
	
	
	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getLateTimes() {
		return lateTimes;
	}

	public void setLateTimes(String lateTimes) {
		this.lateTimes = lateTimes;
	}

	public String getLeaveEarlyTimes() {
		return leaveEarlyTimes;
	}

	public void setLeaveEarlyTimes(String leaveEarlyTimes) {
		this.leaveEarlyTimes = leaveEarlyTimes;
	}

	public String getWorkUnregisteredTimes() {
		return workUnregisteredTimes;
	}

	public void setWorkUnregisteredTimes(String workUnregisteredTimes) {
		this.workUnregisteredTimes = workUnregisteredTimes;
	}

	public String getOffDutyUnregisteredTimes() {
		return offDutyUnregisteredTimes;
	}

	public void setOffDutyUnregisteredTimes(String offDutyUnregisteredTimes) {
		this.offDutyUnregisteredTimes = offDutyUnregisteredTimes;
	}
}
