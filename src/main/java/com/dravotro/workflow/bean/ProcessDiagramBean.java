/*
 * A plain holder for a diagram's width, height and name. The int fields are 0 and the name is null
 * until they are set.
 */
package com.dravotro.workflow.bean;

/**
 * 整个流程图的信息：宽度、高度和流程图名称(取自gpd.xml的根元素)。
 */
public class ProcessDiagramBean {
	private int width;
	private int height;
	private String gpdName;
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getGpdName() {
		return gpdName;
	}
	public void setGpdName(String gpdName) {
		this.gpdName = gpdName;
	}
}
