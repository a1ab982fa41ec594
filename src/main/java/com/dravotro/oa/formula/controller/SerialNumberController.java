/*
 * Spring form controller for editing the serial-number formulas. formBackingObject loads the
 * current configuration bean from the manager to fill the form, and onSubmit passes the bound bean
 * back to the manager to save, then shows the success view with a message.
 */
package com.dravotro.oa.formula.controller;

import com.dravotro.oa.formula.model.SerialNumberBean;
import com.dravotro.oa.formula.service.SerialNumberManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * @description 流水号生成器
 */
public class SerialNumberController extends SimpleFormController {

	/**
	 * Injected through the setter below. Both form methods call it, so it must be set before any
	 * request arrives.
	 */
	private SerialNumberManager serialNumberManager;

	public void setSerialNumberManager(SerialNumberManager serialNumberManager) {
		this.serialNumberManager = serialNumberManager;
	}

	public ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response, Object command,BindException errors) throws Exception {

		SerialNumberBean Frm = (SerialNumberBean) command;
		
		serialNumberManager.submit(request, Frm);

		// Set only after submit returns, so an exception while writing the XML skips the success
		// message.
		request.setAttribute("tipMsgKey", "保存成功！");

		return new ModelAndView(getSuccessView());
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {

		SerialNumberBean serialFrm = serialNumberManager.getSerialNumberBean();
		
		return serialFrm;
	}
}
