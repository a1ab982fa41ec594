/*
 * Holds the profile, preferences and permission data of a logged-in user as one serializable bean
 * with no logic of its own: each setter stores its argument as given and each getter returns it,
 * with no validation, trimming or parsing. Role ids, operation ids, organisational unit codes and
 * company ids are each kept as a single string rather than a collection, so any reader must split
 * them itself. Only two fields start with a non-default value; every other field stays null until
 * its setter runs.
 */
package com.dravotro.directory.vo;

import java.io.Serializable;

public class LoginUserData implements Serializable{
	/**
	 * Fixed explicitly so the serialized stream identifier stays the same when fields are added or
	 * removed; without it Java derives the identifier from the class shape, and copies written
	 * before a change would no longer deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A Long rather than long, so an unset id is null and callers must check before unboxing.
	 */
	private Long userId;
	private String userName;
	private String userFullName;
	/**
	 * Stored exactly as passed in and, being non-transient, written out with every other field
	 * whenever the object is serialized.
	 */
	private String password;
	private String commonUseNote;//常用笔记
	private String personalAuthorizeWord;//当前个人授权书字符串，hidden, 其它用户给我。
	/**
	 * Starts at 3 unless setAutoRefreshInterval overrides it; this class does not define the unit.
	 */
	private int autoRefreshInterval = 3;//默认刷新间隔
	/**
	 * Defaults to true, so a freshly built object has the sound prompt on before any stored
	 * preference is applied.
	 */
	private boolean newMsgPromptSound = true;//新消息声音提示
	/**
	 * An Integer rather than int, so null (not set) stays distinct from zero.
	 */
	private Integer addedMailAcount;//已添加的邮件数量
	/**
	 * Held as text; nothing in this class parses it, so its format is whatever the caller of the
	 * setter supplies.
	 */
	private String refreshTime;
	
	/**
	 * One string rather than a list; the class neither splits nor checks it.
	 */
	private String roleIdsOfUser;
	/**
	 * 所拥有的授权操作编号的字符串,中间以半角逗号分隔。
	 */
	private String userOperationIds;
	/**
	 * 所管理的组织单元编码字符串
	 */
	private String orgUnitCodesManagedByUser;
	/**
	 * 直接管理的组织单元编码字符串
	 */
	private String orgUnitCodesDirectManagedByUser;
	/**
	 * 非直接管理的组织单元编码字符串
	 */
	private String orgUnitCodesUnDirectManagedByUser;
	/**
	 * 所属的所有组织单元的编码字符串，包括直属和非直属。
	 */
	private String fullPathOrgUnitCodesOfUser;
	/**
	 * 用户直属的组织单元编码串。
	 */
	private String directOrgUnitCodesWhereUserBelong;
	
	//用户直属的公司(默认层次的组织单元，直接所属)名称
	private String directOrgUnitNamesWhereUserBelong;
	
	private String directOrgUnitCodesWhereUserBelongIncludingChildren;
	
	/**
	 * 用户所属的组织单元编码串。
	 */
	private String orgUnitCodesWhereUserBelong;
	/**
	 * A single id held as text and independent of the company id strings below, so changing it
	 * does not update them.
	 */
	private String currentCompanyId;
	private String directCompanyIdsWhereUserBelong;
	private String directCompanyNamesWhereUserBelong;
	
	/**
	 * 用户所属的所有公司。
	 */
	private String allCompanyIdsWhereUserBelong;
	/**
	 * Free-form string; no set of allowed values is enforced here.
	 */
	private String logonMode;
	
	public String getLogonMode() {
		return logonMode;
	}
	public void setLogonMode(String logonMode) {
		this.logonMode = logonMode;
	}
	public String getOrgUnitCodesWhereUserBelong() {
		return orgUnitCodesWhereUserBelong;
	}

	public void setOrgUnitCodesWhereUserBelong(String orgUnitCodesWhereUserBelong) {
		this.orgUnitCodesWhereUserBelong = orgUnitCodesWhereUserBelong;
	}

	public String getOrgUnitCodesManagedByUserIncludingChildren() {
		return orgUnitCodesManagedByUserIncludingChildren;
	}

	public void setOrgUnitCodesManagedByUserIncludingChildren(
			String orgUnitCodesManagedByUserIncludingChildren) {
		this.orgUnitCodesManagedByUserIncludingChildren = orgUnitCodesManagedByUserIncludingChildren;
	}

	/**
	 * Declared among the accessors but an ordinary instance field like the others; its position
	 * between methods has no effect.
	 */
	private String orgUnitCodesManagedByUserIncludingChildren;

	public String getOrgUnitCodesUnDirectManagedByUser() {
		return orgUnitCodesUnDirectManagedByUser;
	}

	public void setOrgUnitCodesUnDirectManagedByUser(
			String orgUnitCodesUnDirectManagedByUser) {
		this.orgUnitCodesUnDirectManagedByUser = orgUnitCodesUnDirectManagedByUser;
	}

	public String getOrgUnitCodesDirectManagedByUser() {
		return orgUnitCodesDirectManagedByUser;
	}

	public void setOrgUnitCodesDirectManagedByUser(
			String orgUnitCodesDirectManagedByUser) {
		this.orgUnitCodesDirectManagedByUser = orgUnitCodesDirectManagedByUser;
	}

	public String getDirectOrgUnitCodesWhereUserBelong() {
		return directOrgUnitCodesWhereUserBelong;
	}

	public void setDirectOrgUnitCodesWhereUserBelong(
			String directOrgUnitCodesWhereUserBelong) {
		this.directOrgUnitCodesWhereUserBelong = directOrgUnitCodesWhereUserBelong;
	}

	public String getDirectOrgUnitNamesWhereUserBelong() {
		return directOrgUnitNamesWhereUserBelong;
	}

	public void setDirectOrgUnitNamesWhereUserBelong(
			String directOrgUnitNamesWhereUserBelong) {
		this.directOrgUnitNamesWhereUserBelong = directOrgUnitNamesWhereUserBelong;
	}

	public String getOrgUnitCodesManagedByUser() {
		return orgUnitCodesManagedByUser;
	}

	public void setOrgUnitCodesManagedByUser(String orgUnitCodesManagedByUser) {
		this.orgUnitCodesManagedByUser = orgUnitCodesManagedByUser;
	}

	public String getDirectCompanyIdsWhereUserBelong() {
		return directCompanyIdsWhereUserBelong;
	}

	public void setDirectCompanyIdsWhereUserBelong(
			String directCompanyIdsWhereUserBelong) {
		this.directCompanyIdsWhereUserBelong = directCompanyIdsWhereUserBelong;
	}

	public String getRoleIdsOfUser() {
		return roleIdsOfUser;
	}

	public void setRoleIdsOfUser(String roleIdsOfUser) {
		this.roleIdsOfUser = roleIdsOfUser;
	}

	public String getCurrentCompanyId() {
		return currentCompanyId;
	}

	public void setCurrentCompanyId(String currentCompanyId) {
		this.currentCompanyId = currentCompanyId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
	 * Returns the primitive, so it is never null, unlike getAddedMailAcount.
	 */
	public int getAutoRefreshInterval() {
		return autoRefreshInterval;
	}

	/**
	 * Accepts any int, including zero or negative values; no range is enforced.
	 */
	public void setAutoRefreshInterval(int autoRefreshInterval) {
		this.autoRefreshInterval = autoRefreshInterval;
	}

	public boolean isNewMsgPromptSound() {
		return newMsgPromptSound;
	}

	public void setNewMsgPromptSound(boolean newMsgPromptSound) {
		this.newMsgPromptSound = newMsgPromptSound;
	}

	public String getFullPathOrgUnitCodesOfUser() {
		return fullPathOrgUnitCodesOfUser;
	}

	public void setFullPathOrgUnitCodesOfUser(String fullPathOrgUnitCodesOfUser) {
		this.fullPathOrgUnitCodesOfUser = fullPathOrgUnitCodesOfUser;
	}

	public Integer getAddedMailAcount() {
		return addedMailAcount;
	}

	/**
	 * Accepts null, which returns the count to the unset state.
	 */
	public void setAddedMailAcount(Integer addedMailAcount) {
		this.addedMailAcount = addedMailAcount;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public String getUserOperationIds() {
		return userOperationIds;
	}

	public void setUserOperationIds(String userOperationIds) {
		this.userOperationIds = userOperationIds;
	}

	public String getDirectCompanyNamesWhereUserBelong() {
		return directCompanyNamesWhereUserBelong;
	}

	public void setDirectCompanyNamesWhereUserBelong(
			String directCompanyNamesWhereUserBelong) {
		this.directCompanyNamesWhereUserBelong = directCompanyNamesWhereUserBelong;
	}

	public String getAllCompanyIdsWhereUserBelong() {
		return allCompanyIdsWhereUserBelong;
	}

	public void setAllCompanyIdsWhereUserBelong(String allCompanyIdsWhereUserBelong) {
		this.allCompanyIdsWhereUserBelong = allCompanyIdsWhereUserBelong;
	}

	public String getDirectOrgUnitCodesWhereUserBelongIncludingChildren() {
		return directOrgUnitCodesWhereUserBelongIncludingChildren;
	}

	public void setDirectOrgUnitCodesWhereUserBelongIncludingChildren(
			String directOrgUnitCodesWhereUserBelongIncludingChildren) {
		this.directOrgUnitCodesWhereUserBelongIncludingChildren = directOrgUnitCodesWhereUserBelongIncludingChildren;
	}

	
}
