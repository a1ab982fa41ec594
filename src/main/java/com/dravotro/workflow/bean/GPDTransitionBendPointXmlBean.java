/*
 * A Digester-filled holder for the two int offsets of one bendpoint. Both are 0 until set.
 */
package com.dravotro.workflow.bean;

/**
 * 连线的一个折点(bendpoint 元素)：w1、h1 是相对于起点节点中心的偏移量。
 */
public class GPDTransitionBendPointXmlBean {
	private int w1;
	private int h1;
	public int getW1() {
		return w1;
	}
	public void setW1(int w1) {
		this.w1 = w1;
	}
	public int getH1() {
		return h1;
	}
	public void setH1(int h1) {
		this.h1 = h1;
	}
}
