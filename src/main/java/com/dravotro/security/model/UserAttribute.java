/*
 * Holds per-user settings and login state in SS_USERATTRIBUTE, as a separate row that User reaches
 * through a one-to-one join on attr_id. Most members are plain properties with defaults set at
 * construction. getSmsSendAmountPerMonth fills in 100 when the value is unset. getUserLock derives
 * a lock label from loginFailCount and lastLoginTime and is not stored.
 */
package com.dravotro.security.model;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "SS_USERATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class UserAttribute{

	public static final int TODO_SMS_SENDE_TYPE_ALL = 0;

	public static final int TODO_SMS_SENDE_TYPE_EMERGENT_NOTICE = 1;

	public static final int TODO_SMS_SENDE_TYPE_NO = 2;

	private Integer id;
	
	/**
	 * These defaults apply only to objects built with new; Hibernate replaces them with column
	 * values on load.
	 */
	private int autoRefreshInterval = 3;

	private int todoSmsSendType = TODO_SMS_SENDE_TYPE_ALL;
	
	private boolean newMsgPromptSound = true;
	
	/**
	 * Stored as text rather than a date, in a column of length 20; the default string fits with
	 * one character to spare.
	 */
	private String refreshTime="1990-01-01 00:00:00";
	
	private String personalAuthorizeWord;
	
	private String commonUseNote;
	
	private Integer smsSendAmountPerMonth;
	
	private Date resetPasswordDate;

	private Integer loginFailCount = 0;
	
	private Date lastLoginTime;
	
	
	public Date getResetPasswordDate() {
		return resetPasswordDate;
	}

	public void setResetPasswordDate(Date resetPasswordDate) {
		this.resetPasswordDate = resetPasswordDate;
	}

	public String getCommonUseNote() {
		return commonUseNote;
	}

	public void setCommonUseNote(String commonUseNote) {
		this.commonUseNote = commonUseNote;
	}

	public String getPersonalAuthorizeWord() {
		return personalAuthorizeWord;
	}

	public void setPersonalAuthorizeWord(String personalAuthorizeWord) {
		this.personalAuthorizeWord = personalAuthorizeWord;
	}

	/**
	 * Annotations on getters give property access, so the default set in getSmsSendAmountPerMonth
	 * is also what gets flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isNewMsgPromptSound() {
		return newMsgPromptSound;
	}

	public void setNewMsgPromptSound(boolean newMsgPromptSound) {
		this.newMsgPromptSound = newMsgPromptSound;
	}

	public int getAutoRefreshInterval() {
		return autoRefreshInterval;
	}

	public void setAutoRefreshInterval(int autoRefreshInterval) {
		this.autoRefreshInterval = autoRefreshInterval;
	}

	public int getTodoSmsSendType() {
		return todoSmsSendType;
	}

	public void setTodoSmsSendType(int todoSmsSendType) {
		this.todoSmsSendType = todoSmsSendType;
	}

	@Column(length = 20)
	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public Integer getSmsSendAmountPerMonth() {
		// A null limit reads as 100 and is kept in the field, so the next flush stores 100.
		if(smsSendAmountPerMonth ==null){
			smsSendAmountPerMonth = 100;
		}
		return smsSendAmountPerMonth;
	}

	public void setSmsSendAmountPerMonth(Integer smsSendAmountPerMonth) {
		this.smsSendAmountPerMonth = smsSendAmountPerMonth;
	}

	public Integer getLoginFailCount() {
		return loginFailCount;
	}

	public void setLoginFailCount(Integer loginFailCount) {
		this.loginFailCount = loginFailCount;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	@Transient
	public String getUserLock(){
		// Three or more failed logins lock the account regardless of the login time.
		if(loginFailCount!=null&&loginFailCount>=3){
			return "已锁定";
		}
		// Cutoff is now minus six calendar months, with Calendar clamping the day. For example, on
		// 31 August the cutoff is the end of February at the same time of day, so a login on 1
		// February counts as locked. A null lastLoginTime never locks by age.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -6);
		if(lastLoginTime!=null&&lastLoginTime.getTime() <= calendar.getTimeInMillis()){
			
			return "已锁定";
		}
		return "";
		
	}
	public void setUserLock(){
		
	}
	
}
