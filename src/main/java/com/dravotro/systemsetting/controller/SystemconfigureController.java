/*
 * Spring form controller for the system configuration bean. formBackingObject loads the stored
 * SystemconfigureBean, and Spring binds the submitted fields onto it. onSubmit saves that bean
 * through SystemconfigureManager and shows the success view with a message under tipMsgKey.
 */
package com.dravotro.systemsetting.controller;

import com.dravotro.systemsetting.service.SystemconfigureManager;
import com.dravotro.systemsetting.xml.bean.SystemconfigureBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 系统参数配置
 */
public class SystemconfigureController extends SimpleFormController {
	private SystemconfigureManager systemconfigureManager;

	public void setSystemconfigureManager(SystemconfigureManager systemconfigureManager) {
		this.systemconfigureManager = systemconfigureManager;
	}

	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		SystemconfigureBean systemconfigureBean = (SystemconfigureBean) command;
		this.systemconfigureManager.saveSystemconfigure(systemconfigureBean);
		request.setAttribute("tipMsgKey", "保存系统参数成功！");
		return new ModelAndView(getSuccessView());
	}

	/**
	 * Without session forms this also runs on submit, so fields missing from the posted form keep
	 * their loaded values when saved.
	 */
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		SystemconfigureBean systemconfigureBean = systemconfigureManager.getSystemconfigure();
		return systemconfigureBean;
	}
}
