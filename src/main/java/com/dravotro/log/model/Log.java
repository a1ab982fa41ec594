/*
 * JPA entity for one audit record. It stores who acted (user id, full name, IP, session id), when
 * (date and time as separate strings) and what (operation type and description). Records are built
 * by LogManagerImpl.writeLog and are then listed, paged and deleted through LogManager. The string
 * constants supply the operation texts.
 */
package com.dravotro.log.model;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The mapping annotations sit on getters, which gives the entity property access, so new mappings
 * must also go on getters. The nonstrict read-write cache takes no locks, so a reader may briefly
 * see a stale row after an update.
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class Log{
	//日志类型
	public static final String LOG_TYPE_LOGIN = "用户登录";
	/**
	 * The login listener and logout handler pass their constant as both operation type and
	 * description. Editing a text changes only what new rows store, not rows already saved.
	 */
	public static final String LOG_TYPE_LOGOUT = "退出系统";
	public static final String LOG_TYPE_FTSEARCH = "全文检索";
	public static final String LOG_TYPE_QUERYINVOICE = "查询发票";
	public static final String LOG_TYPE_QUERYPRIZE = "查询中奖";
	public static final String LOG_TYPE_LOTTERY = "抽奖登记";

	//存储在数据库中的变量
	private Long id;
	/**
	 * writeLog stores these as yyyy-MM-dd and HH:mm:ss strings, so string ordering within each
	 * field matches chronological ordering.
	 */
	private String logDate;//日期
	private String logTime;//时间
	private String userId;//用户ID
	private String userIP;//用户IP
	private String sessionID;//sessionID
	private String username;//用户姓名
	private String phoneNum;//手机号码
	private String operationType;//操作类型
	/**
	 * writeLog never sets clientType or phoneNum, so records it creates keep "PC" and null for
	 * them.
	 */
	private String clientType = "PC";//客户端类型
	/**
	 * Mapped through its getter as a lazily fetched large object, so it is not limited to a short
	 * column.
	 */
	private String operationDescription;//操作描述
	
	//生成方式
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}
	public String getLogDate() {
		return logDate;
	}
	/**
	 * @return the sessionID
	 */
	public String getSessionID() {
		return sessionID;
	}
	/**
	 * @param sessionID the sessionID to set
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}	
	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}
	public String getLogTime() {
		return logTime;
	}
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * @return the operationType
	 */
	public String getOperationType() {
		return operationType;
	}
	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	/**
	 * @return the clientType
	 */
	public String getClientType() {
		return clientType;
	}
	/**
	 * @param clientType the clientType to set
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	/**
	 * @return the operationDescription
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	public String getOperationDescription() {
		return operationDescription;
	}
	/**
	 * @param operationDescription the operationDescription to set
	 */
	public void setOperationDescription(String operationDescription) {
		this.operationDescription = operationDescription;
	}	
	public String getUserIP() {
		return userIP;
	}
	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}
}
