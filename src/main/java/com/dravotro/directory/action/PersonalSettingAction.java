/*
 * Changes the logged-in user's password. The user is loaded by the session user's id, and the old
 * password is checked by MD5-encoding it without salt and comparing the result with the stored
 * value. A mismatch writes {success:false} to the response; a match sets the new password and
 * hands the user to modifyPersonalPassWord, writing nothing.
 */
package com.dravotro.directory.action;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.service.PersonalSettingManager;
import com.dravotro.security.model.User;
import com.dravotro.tools.StrutsParamUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.security.providers.encoding.Md5PasswordEncoder;
import org.springframework.security.providers.encoding.PasswordEncoder;

public class PersonalSettingAction {
	private String oldPassword;
	private String newPassword;
	private PersonalSettingManager personalSettingManager;
	private AcegiHelper acegiHelper;

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setPersonalSettingManager(
			PersonalSettingManager personalSettingManager) {
		this.personalSettingManager = personalSettingManager;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String save() {
			// Needs a logged-in user; getSessionUser returns null otherwise.
			Long id = acegiHelper.getSessionUser().getUserId();
			User user = personalSettingManager.getUserByproperty("id", id);
			PasswordEncoder passwordEncoder  =  new  Md5PasswordEncoder();
			if (!user.getPasswd().equals(passwordEncoder.encodePassword(oldPassword,  null)))
			{
				HttpServletResponse response = StrutsParamUtils.getResponse();
				try {
					response.setCharacterEncoding("UTF-8");
					response.getWriter().print("{success:false}");
				} catch (IOException e) {
				}
			} else {
				// newPassword is set as received; this method does not encode it.
				user.setPasswd(newPassword);
				personalSettingManager.modifyPersonalPassWord(user);
			}
		return null;
	}

}
