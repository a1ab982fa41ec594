/*
 * Plain data holder for one folder or file entry, with string fields and matching getters and
 * setters. Its constants hold the two id prefixes and two JavaScript variable names. The class has
 * no logic of its own, so callers must fill every field, including building prefixId and linkUrl.
 */
package com.dravotro.networkdisk.vo;

public class FolderAndFileVO {

	/**
	 * Nothing in this class applies the prefixes, so whoever fills prefixId has to prepend
	 * FOLDER_ID_PREFIX or FILE_ID_PREFIX to the id.
	 */
	public static final String FOLDER_ID_PREFIX = "FOLDER_";//目录id前缀
	public static final String FILE_ID_PREFIX = "FILE_";//文件id前缀
	
	public static final String FOLDER_ID = "FOLDER_ID";//传递目录id的javascript变量名
	public static final String MODULE_ID = "MODULE_ID";//传递模块id的javascript变量名
	
	/**
	 * Unprefixed key; prefixId is kept as a separate field and is not derived from this one.
	 */
	private String id;
	private String prefixId;//格式为FOLDER_或者FILE_开头的id，用来执行javascript
	private String name;
	private String createDate;
	private String creator;
	private String linkUrl;//需要执行的javascript代码，文件夹就执行加载树及其数据，文件就打开文件
	private String folderId;//所属文件夹
	private String imgName;
	private String attachFileId;
	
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
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getPrefixId() {
		return prefixId;
	}
	public void setPrefixId(String prefixId) {
		this.prefixId = prefixId;
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public String getAttachFileId() {
		return attachFileId;
	}
	public void setAttachFileId(String attachFileId) {
		this.attachFileId = attachFileId;
	}
	
	
	
}
