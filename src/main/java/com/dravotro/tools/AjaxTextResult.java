package com.dravotro.tools;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;

/**
 * Struts 2 结果：把动作方法返回的文本（如 JSON 串或 "+ok"）原样写给 ajax 调用者。
 * 在 struts-*.xml 中作为通配结果 <result name="*" type="ajaxText"/> 使用。
 */
public class AjaxTextResult implements Result {
	private static final long serialVersionUID = 1L;

	public void execute(ActionInvocation invocation) throws Exception {
		HttpServletResponse response = ServletActionContext.getResponse();
		// The content type must be set before getWriter, or the writer would not use UTF-8.
		response.setContentType("text/plain;charset=UTF-8");
		// The result code itself is the body, so whatever string the action returns reaches the
		// client unchanged.
		response.getWriter().print(invocation.getResultCode());
	}
}
