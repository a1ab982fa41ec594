/*
 * JPA entity holding the attendance settings: whether the noon registrations are enabled, and
 * which weekdays are rest days. With the initial values, noon registration is on, Sunday and
 * Saturday are rest days, and Monday to Friday are working days.
 */
package com.dravotro.oa.attendance.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 考勤参数，只存一行（AttendanceParameterManagerImpl 首次读取时创建）。
 * sun…sat 为 true 的星期几是公休日。
 */
@Entity
public class AttendanceParameter {
	/**
	 * Generated key for the settings row.
	 */
	private Long id;
	private boolean enableNoon = true;// 是否启用中午登记（第2、3次登记）
	private boolean sun = true;// 星期日公休
	/**
	 * Monday to Friday use the boolean default false, so they start as working days.
	 */
	private boolean mon;
	private boolean tue;
	private boolean wed;
	private boolean thu;
	private boolean fri;
	private boolean sat = true;// 星期六公休

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isEnableNoon() {
		return enableNoon;
	}

	public void setEnableNoon(boolean enableNoon) {
		this.enableNoon = enableNoon;
	}

	public boolean isSun() {
		return sun;
	}

	public void setSun(boolean sun) {
		this.sun = sun;
	}

	public boolean isMon() {
		return mon;
	}

	public void setMon(boolean mon) {
		this.mon = mon;
	}

	public boolean isTue() {
		return tue;
	}

	public void setTue(boolean tue) {
		this.tue = tue;
	}

	public boolean isWed() {
		return wed;
	}

	public void setWed(boolean wed) {
		this.wed = wed;
	}

	public boolean isThu() {
		return thu;
	}

	public void setThu(boolean thu) {
		this.thu = thu;
	}

	public boolean isFri() {
		return fri;
	}

	public void setFri(boolean fri) {
		this.fri = fri;
	}

	public boolean isSat() {
		return sat;
	}

	public void setSat(boolean sat) {
		this.sat = sat;
	}
}
