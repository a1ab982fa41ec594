/*
 * Carries one pending task as plain string properties; nothing is parsed, checked or derived, so
 * the dates must already be formatted text when set and are returned exactly as given.
 */
package com.dravotro.workflow.entity;

/**
 * 待办事宜：一个未完成的任务实例，供首页、提醒和 TodoManagerService 使用。
 */
public class TodoVo {

	/**
	 * Held as a string like every other field, so no numeric id type is enforced here.
	 */
	private String id; // 任务实例id
	private String name; // 任务名称
	private String actorId; // 办理人姓名
	private String formID; // 表单id
	private String creator; // 起草人姓名
	private String processName; // 流程名称
	private String viewLinkUrl; // 表单链接
	private String createDate; // 创建时间，yyyy年MM月dd日 HH点mm分
	/**
	 * This pattern stops at the hour while createDate goes on to minutes, so the two strings
	 * differ in shape and should not be compared as text.
	 */
	private String dueDate; // 期限，yyyy年MM月dd日 HH点

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getActorId() {
		return actorId;
	}
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	public String getFormID() {
		return formID;
	}
	public void setFormID(String formID) {
		this.formID = formID;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public String getViewLinkUrl() {
		return viewLinkUrl;
	}
	public void setViewLinkUrl(String viewLinkUrl) {
		this.viewLinkUrl = viewLinkUrl;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDueDate() {
		return dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
}
