/*
 * A holder for the x and y offsets of one transition label, both 0 until set.
 */
package com.dravotro.workflow.bean;

/**
 * 连线名称(label 元素)相对于连线中点的偏移量。
 */
public class GPDTransitionLableXmlBean {
	private int x;
	private int y;
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
