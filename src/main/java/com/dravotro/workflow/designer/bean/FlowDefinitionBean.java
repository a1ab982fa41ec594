/*
 * Plain holder for a flow definition's header properties: process name, readers, editors, form and
 * organisational unit, each exposed through a getter and a setter with no checks.
 */
package com.dravotro.workflow.designer.bean;

public class FlowDefinitionBean {

	private String processName;
	/**
	 * readers, editors and orgUnit each have a companion ...Value property. The bean stores each
	 * pair independently and keeps nothing that links or syncs the two.
	 */
	private String readers;
	private String readersValue;
	private String editors;
	private String editorsValue;
	private String useForm;
	private String orgUnit;
	private String orgUnitValue;
	
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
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
	public String getUseForm() {
		return useForm;
	}
	public void setUseForm(String useForm) {
		this.useForm = useForm;
	}
	public String getOrgUnit() {
		return orgUnit;
	}
	public void setOrgUnit(String orgUnit) {
		this.orgUnit = orgUnit;
	}
	public String getOrgUnitValue() {
		return orgUnitValue;
	}
	public void setOrgUnitValue(String orgUnitValue) {
		this.orgUnitValue = orgUnitValue;
	}
		
}
