/*
 * Lets the signed-in user edit their own record or change their password. Spring first calls
 * formBackingObject to load the session user as the command, binds request fields onto it, then
 * calls onSubmit. onSubmit takes the password branch when the Action parameter is "modifyPWD" and
 * the profile branch otherwise. Each branch leaves a message and a redirect URL in request
 * attributes for the view to show and follow.
 */
package com.dravotro.directory.controller;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.PersonalSettingManager;
import com.dravotro.security.model.User;
import com.dravotro.security.model.UserAttribute;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.providers.encoding.Md5PasswordEncoder;
import org.springframework.security.providers.encoding.PasswordEncoder;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class PersonalSettingController extends SimpleFormController{
	private PersonalSettingManager personalSettingManager;
	private AcegiHelper acegiHelper;
	public void setAcegiHelper(AcegiHelper acegiHelper){
		this.acegiHelper = acegiHelper;
	}
	public void setPersonalSettingManager(
			PersonalSettingManager personalSettingManager) {
		this.personalSettingManager = personalSettingManager;
	}

	public PersonalSettingController() {
		super();
		// User is the command type, so request parameters bind onto the User that
		// formBackingObject returns.
		setCommandClass(User.class);
	}

	@Override
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		User user = (User) command;
		String msg = "";
		String action = request.getParameter("Action");
		if (StringUtils.isNotEmpty(action) && action.equals("modifyPWD")) {
			PasswordEncoder passwordEncoder = new Md5PasswordEncoder();
			String oldPwd = request.getParameter("oldPassword");
			String newPwd = request.getParameter("newPassword");
			// The stored password is compared with the unsalted MD5 of the typed old password. On
			// a mismatch the user is sent back to the password page with an error instead of the
			// success view.
			if (!user.getPasswd().equals(passwordEncoder.encodePassword(oldPwd,null))) {
				request.setAttribute("tipMsgKey","原密码不正确！");
				request.setAttribute("redirectTo", request.getContextPath() + "/personalSetting/modifyPWD.mhtml");
				return new ModelAndView("/common/ReloadSelf");
			}
			if (user.getId() == null) {
				msg = "找不到当前用户！";
			} else {
				// The new password is set as typed, without MD5 encoding here, before
				// modifyPersonalPassWord stores it.
				user.setPasswd(newPwd);
				personalSettingManager.modifyPersonalPassWord(user);
				msg = "";
			}
			request.setAttribute("tipMsgKey",msg);
			request.setAttribute("redirectTo", request.getContextPath() + "/personalSetting/modifyPwdSuccess.html");
			return new ModelAndView(this.getSuccessView());
		} 
		else {
			
			// A null id means there is no stored record to update, so nothing is saved and only a
			// warning message is shown.
			Long id = user.getId();
			if (id == null) {
				msg = "用户信息不存在！请先添加用户！";
			} else {
				msg = "修改用户信息成功！";
				personalSettingManager.savePersonalSettion(user);
			}
			request.setAttribute("tipMsgKey",msg);
			request.setAttribute("redirectTo", request.getContextPath() + "/personalSetting/personalSetting.mhtml");
			return new ModelAndView(this.getSuccessView());
		}
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		Long id = this.acegiHelper.getSessionUser().getUserId();
		User user  = this.personalSettingManager.getUserByproperty("id", id);

		// The attribute object is never left null: an existing one is kept, otherwise a fresh
		// UserAttribute is attached, so the form always has one to read and fill.
		UserAttribute userAttribute = new UserAttribute();
		if(user == null)
		{
			user = new User();
		}
		if (user.getUserAttribute() != null) {
			userAttribute = user.getUserAttribute();
		}
		user.setUserAttribute(userAttribute);
		// The user's directly owning companies are exposed to the page as defaultCompanyList.
		Set<OrgUnit> defaultCompanyList = user.getDirectBelongCompanies();
		request.setAttribute("defaultCompanyList", defaultCompanyList);
		return user;
	}

}
