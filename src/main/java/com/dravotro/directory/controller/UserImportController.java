/*
 * Handles a bulk user import. The form binds no fields; on submit the import manager turns the
 * request data into User objects, which are saved together before a summary message and a redirect
 * target go into request attributes.
 */
package com.dravotro.directory.controller;

import com.dravotro.directory.service.SysUserManager;
import com.dravotro.excel.service.CommonImportManager;
import com.dravotro.security.model.User;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class UserImportController  extends SimpleFormController {

	private SysUserManager sysUserManager;
	private CommonImportManager commonImportManager;
	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}
	public void setCommonImportManager(CommonImportManager commonImportManager) {
		this.commonImportManager = commonImportManager;
	}

	@Override
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		String msg = "导入完成。";
		String redirectUrl = request.getContextPath() + "/systemmanage/userExtView.jsp";
		// 获取导入数据。
		List objectList = commonImportManager.getPoListFromRequest(request,User.class);
		long totalImportAmount = objectList.size();
		// The doubled backslash puts a literal backslash-n pair into the message text, not a
		// newline character; with 3 rows the text ends with that pair and the count 3.
		msg += "\\n 总共导入了" + totalImportAmount + "条记录";
		this.sysUserManager.save(objectList);
		
		request.setAttribute("tipMsgKey",msg);
		request.setAttribute("redirectTo", redirectUrl);
		return new ModelAndView(this.getSuccessView());
	}
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		request.setAttribute("poName", "用户");
		request.setAttribute("actionUrl", "/systemmanage/userImport.mhtml");

		// A bare Object is returned because nothing is bound; only the poName and actionUrl labels
		// for the view matter.
		return new Object();
	}

}
