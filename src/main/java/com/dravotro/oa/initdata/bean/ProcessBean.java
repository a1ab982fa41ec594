package com.dravotro.oa.initdata.bean;

import java.io.Serializable;

/**
 * A process definition file of the init file, relative to the web application root.
 */
public class ProcessBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The path is kept exactly as read; nothing here checks that the file exists.
	 */
	private String fileName;
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
