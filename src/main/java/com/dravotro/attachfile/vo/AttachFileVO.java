package com.dravotro.attachfile.vo;

import java.io.Serializable;

/** 附件列表的一项：附件 id、文件名与内容类型。 */
public class AttachFileVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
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
