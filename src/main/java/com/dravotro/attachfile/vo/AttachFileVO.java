/*
 * Plain holder for one attachment row on a page, carrying no file bytes.
 */
package com.dravotro.attachfile.vo;

/**
 * 页面上列出的一个附件：id、文件名和内容类型（不含文件内容）。
 */
public class AttachFileVO {
	private Long id;
	/**
	 * Holds the file name under the property name attachFileName, not AttachFile's fileName.
	 */
	private String attachFileName;
	private String contentType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAttachFileName() {
		return attachFileName;
	}

	public void setAttachFileName(String attachFileName) {
		this.attachFileName = attachFileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
