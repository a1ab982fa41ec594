/*
 * Handles a generic import form submit: the import manager turns the request into a list of
 * objects for the class named by className, and the list size is reported as the record count
 * through a request attribute, along with a redirect target, before the success view is rendered.
 */
package com.dravotro.controller;

import com.dravotro.excel.service.CommonImportManager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class CommonImportController extends SimpleFormController {
	private CommonImportManager commonImportManager;

	@Override
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		String msg = "导入完成。";
		// redirectUrl must be a path inside the application, because the context path is prefixed
		// to it: /list.do under /app becomes /app/list.do.
		String className = request.getParameter("className");
		String redirectUrl = request.getContextPath()
				+ request.getParameter("redirectUrl");

		List objectList = commonImportManager.getPoListFromRequestByClassName(
				request, className);
		long totalImportAmount = objectList.size();
		// The doubled backslash puts a backslash and an n into the text, not a line break.
		msg += "\\n 总共导入了" + totalImportAmount + "条记录";
		request.setAttribute("tipMsgKey", msg);
		request.setAttribute("redirectTo", redirectUrl);

		return new ModelAndView(getSuccessView());
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {

		return new Object();
	}

	public void setCommonImportManager(CommonImportManager commonImportManager) {
		this.commonImportManager = commonImportManager;
	}
}
