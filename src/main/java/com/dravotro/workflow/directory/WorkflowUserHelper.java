/*
 * Supplies user identity to workflow code. getWorkFlowUser builds a WorkflowUser from the session
 * login held by AcegiHelper and falls back to an anonymous identity when there is none. The
 * getUserName overloads map login ids to full names through UserManager via getUserById.
 */
package com.dravotro.workflow.directory;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.User;
import com.dravotro.security.service.UserManager;

import javax.servlet.http.HttpServletRequest;

/**
 * @功能 获取当前登陆用户
 * 
 */
public class WorkflowUserHelper {
	private AcegiHelper acegiHelper;
	private UserManager userManager;

	/**
	 * @param userManager
	 *            the userManager to set
	 */
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	/**
	 * @param acegiHelper
	 *            the acegiHelper to set
	 */
	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	/**
	 * get WorkFlowUser
	 * 
	 * @param request
	 * @return
	 */
	public WorkflowUser getWorkFlowUser(HttpServletRequest request) {
		WorkflowUser flowUser = new WorkflowUser();
		LoginUserData loginUserData = acegiHelper.getSessionUser();
		if (loginUserData == null) {
			// 匿名用户
			flowUser.setUserId("anonymous");
			flowUser.setUserName("匿名用户");
		} else {
			flowUser.setUserId(loginUserData.getUserName());
			flowUser.setUserName(loginUserData.getUserFullName());
			flowUser.setUserGroups("Test");
		}
		return flowUser;
	}

	/**
	 * 通过用户名获取用户姓名
	 * 
	 * @param userId
	 * @return
	 */
	public String getUserName(String userId) {
		// An id that resolves to no user is returned unchanged as its own name.
		String userName = userId;
		User user = getUserById(userId);
		if (user != null) {
			userName = user.getFullName();
		}
		return userName;
	}

	/**
	 * 通过多个用户名获取多个用户姓名
	 * 
	 * @param userIds
	 * @return
	 */
	public String[] getUserName(String[] userIds) {
		// Cloning yields an array of the same length whose slots are each overwritten below; a
		// null input returns null.
		String[] userName = userIds == null ? null : userIds.clone();
		if (userIds != null) {
			for (int i = 0; i < userIds.length; i++) {
				userName[i] = getUserName(userIds[i]);
			}
		}
		return userName;
	}

	public User getUserById(String userId) {
		return userManager.getUserByUserId(userId);
	}
}
