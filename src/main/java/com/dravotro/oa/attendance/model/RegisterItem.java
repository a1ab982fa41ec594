/*
 * JPA entity describing one of a day's registration slots: its type, stated time, how early and
 * how late registering is allowed, allowed lateness, its order and whether it is enabled. Each
 * field is a plain getter/setter pair with no checks, so any rules on values are applied by the
 * code that uses the entity.
 */
package com.dravotro.oa.attendance.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 考勤项：一天四次登记之一（orderNumber 1 至 4）。
 * 在 statedTime 前 minutesBefore 分钟到后 minutesAfter 分钟之内可以登记；
 * floatingTime 为允许迟到或早退的分钟数。
 */
@Entity
public class RegisterItem {
	private Long id;
	private String registerType;// 上班/下班
	private String statedTime;// 规定时间，HH:mm
	/**
	 * With statedTime 08:30, minutesBefore 30 and minutesAfter 60, the class comment's rule gives
	 * a window from 08:00 to 09:30.
	 */
	private Integer minutesBefore;// 提前可登记的分钟数
	private Integer minutesAfter;// 推后可登记的分钟数
	/**
	 * These three are Integer rather than int, so an unset value is null instead of 0.
	 */
	private Integer floatingTime;// 浮动时间（分钟）
	/**
	 * A primitive, so it is 0 until set, which is outside the 1 to 4 range.
	 */
	private int orderNumber;// 登记次序，1-4
	private String state;// 启用

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRegisterType() {
		return registerType;
	}

	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

	public String getStatedTime() {
		return statedTime;
	}

	public void setStatedTime(String statedTime) {
		this.statedTime = statedTime;
	}

	public Integer getMinutesBefore() {
		return minutesBefore;
	}

	public void setMinutesBefore(Integer minutesBefore) {
		this.minutesBefore = minutesBefore;
	}

	public Integer getMinutesAfter() {
		return minutesAfter;
	}

	public void setMinutesAfter(Integer minutesAfter) {
		this.minutesAfter = minutesAfter;
	}

	public Integer getFloatingTime() {
		return floatingTime;
	}

	public void setFloatingTime(Integer floatingTime) {
		this.floatingTime = floatingTime;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
