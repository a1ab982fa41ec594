package com.dravotro.attachfile.model;

import java.sql.Blob;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

/** 上传的附件：文件内容存为 Blob，referenceCount 为引用它的对象数，减到 0 时删除。 */
@Entity
public class AttachFile {
	private Long id;
	private String fileName;
	private String contentType;
	private Blob attachFileBinary;
	private int referenceCount;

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

	public void creaseReferenceCount(int num) {
		referenceCount += num;
	}

	public void decreaseReferenceCount(int num) {
		referenceCount -= num;
	}
}
