/*
 * Holds the configuration settings as string properties, each read and written through a plain
 * getter and setter. SystemconfigureManagerImpl turns every property that has a getter into a map
 * entry keyed by the property name. The names here therefore become the keys saved under the
 * "systemConfigure" node. Counts, yes/no flags and the date format are all stored as strings, and
 * nothing here parses or checks them. A null value is saved as a list holding null.
 */
package com.dravotro.systemsetting.xml.bean;

public class SystemconfigureBean {
	/**
	 * The saved key comes from the getter's property name, not from the field. Renaming
	 * getCompanyShotName, for example, would change the key companyShotName.
	 */
	private String companyFullName;/* 单位全称 */
	private String companyShotName;/* 单位简称 */
	/**
	 * This and the other counts are strings, and this class does not parse them or check their
	 * range.
	 */
	private String newNoticeShowDays;/* 标记公告显示天数 */
	private String homepageNewsInforItems;/* 首页显示的新闻信息条数 */
	private String homepageNoticeInforItems;/* 首页显示的通知信息条数 */
	private String homepageAfficheInforItems;/* 首页显示的公告信息条数 */
	private String homepageEnterpriseInforItems;/* 首页显示的企业信息条数 */
	private String homepageToDoInforItems;/* 首页显示的待办事宜条数 */
	private String homepageEmailInforItems;/* 首页显示的邮件信息条数 */
	private String systemSMSSenderName;/* 系统短信发送人名称 */
	private String smsMountOfPerMonth;/* 每月短信数量 */
	private String companySMSMumberDes;/* 单位短信编号说明 */
	/**
	 * The getter is getIsRecordSMSContent, so introspection yields the key isRecordSMSContent,
	 * which matches the field name.
	 */
	private String isRecordSMSContent;/* 是否记录短信内容 */
	private String logLevel;/* 日志记录级别 */
	private String newMsgPromptSound;/* 新消息提示声音 */
	private String remark;/* 备注 */
	private String authenticationMode;/* 认证方式 */
	/**
	 * Kept as given; this class does not check whether the text is a valid date pattern.
	 */
	private String commonListDateFormat;/* 普通列表日期格式 */
	private String homepageEmailDisplayType;/* 首页邮件显示类型 */
	private String smsSendAmount;/* 短信发送数量 */
	private String autoNoticeAmount;/* 自动通知的条数 */
	/**
	 * A String, not a boolean, so its getter keeps the get prefix and introspection reports it as
	 * allowSendSMS.
	 */
	private String allowSendSMS;/* 是否允许发送短信 */
	private String allowSetWorkflowSMS;/* 是否允许设置工作流短信 */
	private String resetPasswordMonth;/* 重置密码-多长时间 */

	/**
	 * The save path puts entries into a HashMap, so the order of the saved entries does not follow
	 * the order of these methods or of the fields.
	 */
	public String getResetPasswordMonth() {
		return resetPasswordMonth;
	}

	public void setResetPasswordMonth(String resetPasswordMonth) {
		this.resetPasswordMonth = resetPasswordMonth;
	}

	public String getSmsSendAmount() {
		return smsSendAmount;
	}

	public void setSmsSendAmount(String smsSendAmount) {
		this.smsSendAmount = smsSendAmount;
	}

	public String getAuthenticationMode() {
		return authenticationMode;
	}

	public void setAuthenticationMode(String authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	public String getCompanyFullName() {
		return companyFullName;
	}

	/**
	 * Setters store whatever string they receive, including null or an empty string, without
	 * trimming.
	 */
	public void setCompanyFullName(String companyFullName) {
		this.companyFullName = companyFullName;
	}

	public String getCompanyShotName() {
		return companyShotName;
	}

	public void setCompanyShotName(String companyShotName) {
		this.companyShotName = companyShotName;
	}

	public String getCompanySMSMumberDes() {
		return companySMSMumberDes;
	}

	public void setCompanySMSMumberDes(String companySMSMumberDes) {
		this.companySMSMumberDes = companySMSMumberDes;
	}

	public String getIsRecordSMSContent() {
		return isRecordSMSContent;
	}

	public void setIsRecordSMSContent(String isRecordSMSContent) {
		this.isRecordSMSContent = isRecordSMSContent;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getNewMsgPromptSound() {
		return newMsgPromptSound;
	}

	public void setNewMsgPromptSound(String newMsgPromptSound) {
		this.newMsgPromptSound = newMsgPromptSound;
	}

	public String getNewNoticeShowDays() {
		return newNoticeShowDays;
	}

	public void setNewNoticeShowDays(String newNoticeShowDays) {
		this.newNoticeShowDays = newNoticeShowDays;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSmsMountOfPerMonth() {
		return smsMountOfPerMonth;
	}

	public void setSmsMountOfPerMonth(String smsMountOfPerMonth) {
		this.smsMountOfPerMonth = smsMountOfPerMonth;
	}

	public String getSystemSMSSenderName() {
		return systemSMSSenderName;
	}

	public void setSystemSMSSenderName(String systemSMSSenderName) {
		this.systemSMSSenderName = systemSMSSenderName;
	}

	public String getCommonListDateFormat() {
		return commonListDateFormat;
	}

	public void setCommonListDateFormat(String commonListDateFormat) {
		this.commonListDateFormat = commonListDateFormat;
	}

	public String getHomepageNewsInforItems() {
		return homepageNewsInforItems;
	}

	public void setHomepageNewsInforItems(String homepageNewsInforItems) {
		this.homepageNewsInforItems = homepageNewsInforItems;
	}

	public String getHomepageNoticeInforItems() {
		return homepageNoticeInforItems;
	}

	public void setHomepageNoticeInforItems(String homepageNoticeInforItems) {
		this.homepageNoticeInforItems = homepageNoticeInforItems;
	}

	public String getHomepageAfficheInforItems() {
		return homepageAfficheInforItems;
	}

	public void setHomepageAfficheInforItems(String homepageAfficheInforItems) {
		this.homepageAfficheInforItems = homepageAfficheInforItems;
	}

	public String getHomepageToDoInforItems() {
		return homepageToDoInforItems;
	}

	public void setHomepageToDoInforItems(String homepageToDoInforItems) {
		this.homepageToDoInforItems = homepageToDoInforItems;
	}

	public String getHomepageEnterpriseInforItems() {
		return homepageEnterpriseInforItems;
	}

	public void setHomepageEnterpriseInforItems(String homepageEnterpriseInforItems) {
		this.homepageEnterpriseInforItems = homepageEnterpriseInforItems;
	}

	public String getHomepageEmailInforItems() {
		return homepageEmailInforItems;
	}

	public void setHomepageEmailInforItems(String homepageEmailInforItems) {
		this.homepageEmailInforItems = homepageEmailInforItems;
	}

	public String getHomepageEmailDisplayType() {
		return homepageEmailDisplayType;
	}

	public void setHomepageEmailDisplayType(String homepageEmailDisplayType) {
		this.homepageEmailDisplayType = homepageEmailDisplayType;
	}

	public String getAutoNoticeAmount() {
		return autoNoticeAmount;
	}

	public void setAutoNoticeAmount(String autoNoticeAmount) {
		this.autoNoticeAmount = autoNoticeAmount;
	}

	/**
	 * The value passes through toString() unchanged when saved, so whatever text is stored here,
	 * for example "1" or "true", is written as it is.
	 */
	public String getAllowSendSMS() {
		return allowSendSMS;
	}

	public void setAllowSendSMS(String allowSendSMS) {
		this.allowSendSMS = allowSendSMS;
	}

	public String getAllowSetWorkflowSMS() {
		return allowSetWorkflowSMS;
	}

	public void setAllowSetWorkflowSMS(String allowSetWorkflowSMS) {
		this.allowSetWorkflowSMS = allowSetWorkflowSMS;
	}
}
