/*
 * JPA entity for one registration a user made, or missed, in one slot of one day. It keeps login
 * and full name, date, time registered, state, slot type, stated time, slot order and two remarks.
 * @Id sits on the field, so JPA maps the fields directly and ignores getter names. That is why the
 * date column is the property date, even though the code reads it through getDateTime and
 * setDateTime.
 */
package com.dravotro.oa.attendance.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * 考勤记录：一个用户一天中的一次登记。
 * 映射在字段上：日期在查询中是属性 date（po.date），在代码中读写为 getDateTime/setDateTime。
 */
@Entity
public class RegisterRecord {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	private String userName;// 登录名
	private String userFullName;// 姓名
	private String date;// 日期，yyyy-MM-dd
	private String registerTime;// 登记时间，HH:mm:ss 或“未登记”
	private String state;// 未登记/正常/迟到/早退
	private String registerType;// 上班登记/下班登记
	private String statedTime;// 规定时间，HH:mm
	/**
	 * A primitive, so it is 0 until set.
	 */
	private int orderNumber;// 登记次序，1-4
	private String remark;// 备注
	private String adminRemark;// 管理员备注
	@Transient
	private String registerOrder;// 第n次登记，读取时设置

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	/**
	 * Reads the persisted date field; no property named dateTime is mapped.
	 */
	public String getDateTime() {
		return date;
	}

	public void setDateTime(String dateTime) {
		this.date = dateTime;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAdminRemark() {
		return adminRemark;
	}

	public void setAdminRemark(String adminRemark) {
		this.adminRemark = adminRemark;
	}

	public String getRegisterOrder() {
		return registerOrder;
	}

	public void setRegisterOrder(String registerOrder) {
		this.registerOrder = registerOrder;
	}
}
