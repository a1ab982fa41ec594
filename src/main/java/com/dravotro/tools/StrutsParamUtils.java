/*
 * Thin wrappers over ServletActionContext, usable only on a thread that is running a Struts
 * action.
 */
package com.dravotro.tools;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/** Struts 2 动作中取当前请求、响应和参数。 */
public class StrutsParamUtils {

	public static HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	public static HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}

	/** 请求参数的值，没有该参数时返回默认值。 */
	public static String getPraramValue(String name, String defaultValue) {
		String value = getRequest().getParameter(name);
		// Only a missing parameter falls back to the default; an empty value "" is returned as is.
		return value == null ? defaultValue : value;
	}
}
