/*
 * Holds one serial-number formula string as read from configuration, without parsing or validating
 * it.
 */
package com.dravotro.oa.formula.model;

/**
 * 一种流水号的生成公式（serialNumber-config.xml中该类型节点的value）：
 * 连续的@为补零的顺序号，YY/yyyy/MM/DD/HH/mm/ss为当前日期时间。
 */
public class FormualBean {

	private String value;	//流水号公式，例如：FW-yyyy-@@@

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
