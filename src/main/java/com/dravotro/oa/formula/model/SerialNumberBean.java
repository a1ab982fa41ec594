/*
 * Configuration holder with one FormualBean per serial-number type. The DAO fills it from the XML
 * configuration, it is bound to the edit form, and the manager reads each field's value as that
 * type's formula.
 */
package com.dravotro.oa.formula.model;

/**
 * 流水号生产器配置管理的类
 */
public class SerialNumberBean {

	/**
	 * The manager saves each field's value to the element named like the field without the Bean
	 * suffix, here "composeSerialNumber", so all five names must match the XML.
	 */
	private FormualBean composeSerialNumberBean;	//收文流水号
	
	private FormualBean composeNumberBean;
	
	private FormualBean receiveTotalNumberBean;//收文总文号
	
	private FormualBean receiveNumberBean;	//收文编号
	
	private FormualBean fileNumberBean;

	public FormualBean getComposeSerialNumberBean() {
		return composeSerialNumberBean;
	}

	public void setComposeSerialNumberBean(FormualBean composeSerialNumberBean) {
		this.composeSerialNumberBean = composeSerialNumberBean;
	}

	public FormualBean getComposeNumberBean() {
		return composeNumberBean;
	}

	public void setComposeNumberBean(FormualBean composeNumberBean) {
		this.composeNumberBean = composeNumberBean;
	}

	public FormualBean getReceiveTotalNumberBean() {
		return receiveTotalNumberBean;
	}

	public void setReceiveTotalNumberBean(FormualBean receiveTotalNumberBean) {
		this.receiveTotalNumberBean = receiveTotalNumberBean;
	}

	public FormualBean getReceiveNumberBean() {
		return receiveNumberBean;
	}

	public void setReceiveNumberBean(FormualBean receiveNumberBean) {
		this.receiveNumberBean = receiveNumberBean;
	}

	public FormualBean getFileNumberBean() {
		return fileNumberBean;
	}

	public void setFileNumberBean(FormualBean fileNumberBean) {
		this.fileNumberBean = fileNumberBean;
	}
}
