/*
 * Per-node settings: reader, editor and editable-field lists, the opinion and opinion-history
 * field names, a form file and three flags. The list setters split a comma-joined string.
 * getEditingFields merges the editable fields with the opinion field. Each flag has more than one
 * accessor name, and all of them read or write the same field.
 */
package com.dravotro.workflow.config;

import org.apache.commons.lang.ArrayUtils;

public class NodeConfig {
	/**
	 * 该节点的全部阅知人
	 */
	private String[] readers;
	/**
	 * 该节点的全部处理人
	 */
	private String[] editors;
	/**
	 * 可编辑字段,不包含表单意见字段
	 */
	private String[] editFields;
	/**
	 * 该节点的表单意见字段
	 */
	private String opinionField;
	/**
	 * 该节点流程历史意见域
	 */
	private String opinionListField;
	/**
	 * 流程文档前台显示文件
	 */
	private String formFile;
	/**
	 * 该节点是否开放多个处理后继节点流程处理人
	 */
	private boolean isNodeEnableMultipleEditors = false;
	/**
	 * 流程处理完毕后是否发送消息
	 */
	private boolean isNotifyAllEditors = false;

	/**
	 * Defaults to false. isSharedTaskMode and getIsSharedTaskMode both read it, and only
	 * setIsSharedTaskMode writes it.
	 */
	private boolean isSharedTaskMode = false;
	
	public boolean isSharedTaskMode() {
		return isSharedTaskMode;
	}
	public boolean getIsSharedTaskMode() {
		return isSharedTaskMode;
	}
	public void setIsSharedTaskMode(boolean isSharedTaskMode) {
		this.isSharedTaskMode = isSharedTaskMode;
	}
	public String[] getEditFields() {
		
		return editFields;
	}
	
	/**
	 * ArrayUtils.add returns a new array with opinionField appended. For example, editFields {a,b}
	 * with opinionField o gives {a,b,o}. If both are null the result is {null}, which is returned
	 * as null before the cast. A null opinionField with set editFields leaves a trailing null
	 * entry.
	 */
	public String[] getEditingFields(){
		Object[] fields =ArrayUtils.add(this.editFields,this.opinionField);
		if(fields.length==1&&fields[0]==null)return null;
		return (String[])fields;
	}
	
	/**
	 * Splits on a literal comma, not a Constants getter. An empty string gives {""}, and a null
	 * argument throws NullPointerException.
	 */
	public void setEditFields(String editFields) {
		String[] editFieldsArray = editFields.split(",");
		this.editFields = editFieldsArray;
	}
	public String[] getEditors() {
		return editors;
	}
	public void setEditors(String editors) {
		String[] editorsArray = editors.split(",");
		this.editors = editorsArray;
	}
	public String getFormFile() {
		return formFile;
	}
	public void setFormFile(String nodeFormFile) {
		this.formFile = nodeFormFile;
	}
	public String[] getReaders() {
		return readers;
	}
	public void setReaders(String readers) {
		String[] readersArray = readers.split(",");
		this.readers = readersArray;
	}
	public String getOpinionField() {
		return opinionField;
	}
	public void setOpinionField(String opinionField) {
		this.opinionField = opinionField;
	}
	public String getOpinionListField() {
		return opinionListField;
	}
	public void setOpinionListField(String opinionListField) {
		this.opinionListField = opinionListField;
	}
	public boolean isNodeEnableMultipleEditors() {
		return isNodeEnableMultipleEditors;
	}
	/**
	 * This setter and setIsNodeEnableMultipleEditors write the same flag, so either property name
	 * sets it.
	 */
	public void setNodeEnableMultipleEditors(boolean isNodeEnableMultipleEditors) {
		this.isNodeEnableMultipleEditors = isNodeEnableMultipleEditors;
	}
	public void setIsNodeEnableMultipleEditors(boolean isNodeEnableMultipleEditors) {
		this.isNodeEnableMultipleEditors = isNodeEnableMultipleEditors;
	}
	public boolean getIsNodeEnableMultipleEditors() {
		return isNodeEnableMultipleEditors;
	}
	public boolean isNotifyAllEditors() {
		return isNotifyAllEditors;
	}
	public boolean getIsNotifyAllEditors() {
		return isNotifyAllEditors;
	}
	public void setIsNotifyAllEditors(boolean isNotifyAllEditors) {
		this.isNotifyAllEditors = isNotifyAllEditors;
	}

}
