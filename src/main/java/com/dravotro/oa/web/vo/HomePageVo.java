package com.dravotro.oa.web.vo;

import java.io.Serializable;

/**
 * 首页列表的一行（HomePageModelManagerImpl 组装首页 JSON 时的元素类型）。
 */
public class HomePageVo implements Serializable {
	/**
	 * Declares no fields, so each row carries no data of its own.
	 */
	private static final long serialVersionUID = 1L;
}
