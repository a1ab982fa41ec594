/*
 * Holds one text string read from the parameter file; it is null until set.
 */
package com.dravotro.systemsetting.xml.bean;

/**
 * 系统参数中的一条文字（systemParameter.xml 中某个参数节点下的一个 &lt;text&gt; 元素）。
 */
public class SystemParamTextNodeBean {
	private String text;// 元素的文字内容

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
