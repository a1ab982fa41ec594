/*
 * JPA entity for one uploaded file: its name, its content type and its bytes as a Blob, plus a
 * count of the owners that refer to it. The two adjust methods change that count in place, and the
 * getter and setter expose it for persistence.
 */
package com.dravotro.attachfile.model;

import java.io.Serializable;
import java.sql.Blob;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * 附件：文件名、内容类型和文件内容（数据库中的 Blob）。
 * 拥有附件的对象（AttachFileInterface）以逗号分隔的附件 id 记录它们；
 * referenceCount 为引用该附件的对象数，新附件属于保存它的那一个对象，降到 0 时附件被删除。
 */
@Entity
public class AttachFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String fileName;
	private String contentType;
	private Blob attachFileBinary;
	/**
	 * Starts at 1, so a new attachment is already counted for the object that saves it, with no
	 * separate increment needed.
	 */
	private int referenceCount = 1;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Lob
	public Blob getAttachFileBinary() {
		return attachFileBinary;
	}

	public void setAttachFileBinary(Blob attachFileBinary) {
		this.attachFileBinary = attachFileBinary;
	}

	public int getReferenceCount() {
		return referenceCount;
	}

	public void setReferenceCount(int referenceCount) {
		this.referenceCount = referenceCount;
	}

	/** 引用数增加 number */
	public void creaseReferenceCount(int number) {
		// Adds number with no bound check. For example, a count of 1 raised by 2 becomes 3.
		this.referenceCount += number;
	}

	/** 引用数减少 number */
	public void decreaseReferenceCount(int number) {
		// Subtracts number in place. For example, a count of 3 lowered by 1 becomes 2, and 1
		// lowered by 1 becomes 0.
		this.referenceCount -= number;
	}
}
