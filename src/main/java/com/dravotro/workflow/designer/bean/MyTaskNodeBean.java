/*
 * Plain holder for one task node of a flow. It carries the node's name, to-do title, reader,
 * editor, field and opinion settings, submit model, type, position and swimlane, each exposed as a
 * string through a getter and a setter.
 */
package com.dravotro.workflow.designer.bean;

public class MyTaskNodeBean {

	private String myNodeName;
	private String todoTitle;
	private String readers;
	private String readersValue;
	private String editors;
	private String editorsValue;
	private String editFields;
	private String editFieldsValue;
	/**
	 * submitModel and nodeType are free strings; nothing here restricts them to a known set of
	 * values.
	 */
	private String submitModel;
	private String opinions;
	private String opinionsValue;
	private String nodeType;
	/**
	 * posX and posY are kept as strings and never parsed here. Any numeric conversion or range
	 * check falls to the code that reads them.
	 */
	private String posX;
	private String posY;
	/**
	 * laneName and laneValue form a pair like readers/readersValue. Each is set on its own, so
	 * code that changes one must also update the other.
	 */
	private String laneName;
	private String laneValue;
	
	public String getMyNodeName() {
		return myNodeName;
	}
	public void setMyNodeName(String myNodeName) {
		this.myNodeName = myNodeName;
	}
	public String getTodoTitle() {
		return todoTitle;
	}
	public void setTodoTitle(String todoTitle) {
		this.todoTitle = todoTitle;
	}
	public String getReaders() {
		return readers;
	}
	public void setReaders(String readers) {
		this.readers = readers;
	}
	public String getReadersValue() {
		return readersValue;
	}
	public void setReadersValue(String readersValue) {
		this.readersValue = readersValue;
	}
	public String getEditors() {
		return editors;
	}
	public void setEditors(String editors) {
		this.editors = editors;
	}
	public String getEditorsValue() {
		return editorsValue;
	}
	public void setEditorsValue(String editorsValue) {
		this.editorsValue = editorsValue;
	}
	public String getEditFields() {
		return editFields;
	}
	public void setEditFields(String editFields) {
		this.editFields = editFields;
	}
	public String getEditFieldsValue() {
		return editFieldsValue;
	}
	public void setEditFieldsValue(String editFieldsValue) {
		this.editFieldsValue = editFieldsValue;
	}
	public String getSubmitModel() {
		return submitModel;
	}
	public void setSubmitModel(String submitModel) {
		this.submitModel = submitModel;
	}
	public String getOpinions() {
		return opinions;
	}
	public void setOpinions(String opinions) {
		this.opinions = opinions;
	}
	public String getOpinionsValue() {
		return opinionsValue;
	}
	public void setOpinionsValue(String opinionsValue) {
		this.opinionsValue = opinionsValue;
	}
	public String getNodeType() {
		return nodeType;
	}
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	public String getPosX() {
		return posX;
	}
	public void setPosX(String posX) {
		this.posX = posX;
	}
	public String getPosY() {
		return posY;
	}
	public void setPosY(String posY) {
		this.posY = posY;
	}
	public String getLaneName() {
		return laneName;
	}
	public void setLaneName(String laneName) {
		this.laneName = laneName;
	}
	public String getLaneValue() {
		return laneValue;
	}
	public void setLaneValue(String laneValue) {
		this.laneValue = laneValue;
	}
		
}
