/*
 * Serializable row for a day's attendance overview: a date, a user's full name and four state
 * strings, one for each registration in order. It has only plain fields and accessors, and no
 * logic.
 */
package com.dravotro.oa.attendance.vo;

import java.io.Serializable;

/**
 * 模块：考勤模块
 * 功能：显示全院职工某一天的考勤情况（第1至第4次登记的状态）
 */
public class AllUserRegisterRecordVo implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay compatible across rebuilds unless the field layout
	 * changes in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;
	private String date;// 日期
	private String userFullName;// 全名
	private String firstState;// 第1次登记
	private String secondState;// 第2次登记
	private String thirdState;// 第3次登记
	private String fourthState;// 第4次登记

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getFirstState() {
		return firstState;
	}

	public void setFirstState(String firstState) {
		this.firstState = firstState;
	}

	public String getSecondState() {
		return secondState;
	}

	public void setSecondState(String secondState) {
		this.secondState = secondState;
	}

	public String getThirdState() {
		return thirdState;
	}

	public void setThirdState(String thirdState) {
		this.thirdState = thirdState;
	}

	public String getFourthState() {
		return fourthState;
	}

	public void setFourthState(String fourthState) {
		this.fourthState = fourthState;
	}
}
