/*
 * Holds one row of a full-text search result as four plain strings set through setters. Title,
 * date, type and url are kept exactly as given, with no formatting or checks.
 */
package com.dravotro.search.model;

import java.io.Serializable;

/**
 * 全文检索结果的一行：标题、日期、类型名和查看地址。
 */
public class SearchResultVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String date;
	private String type;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
