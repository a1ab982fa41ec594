/*
 * Carries a connection's eleven properties as Strings, including weight, labelX and labelY, which
 * the Connection entity keeps as Integer. Any parsing between the two forms happens outside this
 * class, and unset fields stay null.
 */
package com.dravotro.workflow.designer.bean;

/**
 * Form-side copy of one connection line for the XML export and import; all fields are Strings.
 */
public class ConnectionBean {

	private String flowState;
	private String judge;
	/**
	 * judgeValue is stored verbatim; nothing here splits it or checks its separators.
	 */
	private String judgeValue;
	private String label;
	/**
	 * The label offsets are plain text, so blank or non-numeric values are accepted without a
	 * check.
	 */
	private String labelX;
	private String labelY;
	private String sourceNodeName;
	private String sourcePort;
	private String targetNodeName;
	private String targetPort;
	/**
	 * Like the offsets, weight may hold any text, including an empty string.
	 */
	private String weight;

	public String getFlowState() {
		return flowState;
	}
	public void setFlowState(String flowState) {
		this.flowState = flowState;
	}
	public String getJudge() {
		return judge;
	}
	public void setJudge(String judge) {
		this.judge = judge;
	}
	public String getJudgeValue() {
		return judgeValue;
	}
	public void setJudgeValue(String judgeValue) {
		this.judgeValue = judgeValue;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabelX() {
		return labelX;
	}
	public void setLabelX(String labelX) {
		this.labelX = labelX;
	}
	public String getLabelY() {
		return labelY;
	}
	public void setLabelY(String labelY) {
		this.labelY = labelY;
	}
	public String getSourceNodeName() {
		return sourceNodeName;
	}
	public void setSourceNodeName(String sourceNodeName) {
		this.sourceNodeName = sourceNodeName;
	}
	public String getSourcePort() {
		return sourcePort;
	}
	public void setSourcePort(String sourcePort) {
		this.sourcePort = sourcePort;
	}
	public String getTargetNodeName() {
		return targetNodeName;
	}
	public void setTargetNodeName(String targetNodeName) {
		this.targetNodeName = targetNodeName;
	}
	public String getTargetPort() {
		return targetPort;
	}
	public void setTargetPort(String targetPort) {
		this.targetPort = targetPort;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
}
