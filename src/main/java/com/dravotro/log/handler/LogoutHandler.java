/*
 * Spring Security logout hook that records a row for the user who is logging out, through
 * LogManager.writeLog. The log manager is injected by setter and must be set before logout runs.
 */
package com.dravotro.log.handler;

import com.dravotro.log.model.Log;
import com.dravotro.log.service.LogManager;
import com.dravotro.oa.onlineusers.service.OnlineUserManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.Authentication;

/**
 * 退出系统处理类<br>
 * 
 */
public class LogoutHandler implements org.springframework.security.ui.logout.LogoutHandler {
	private LogManager appLogManager;
	private OnlineUserManager onlineUserManager;

	public void setOnlineUserManager(OnlineUserManager onlineUserManager) {
		this.onlineUserManager = onlineUserManager;
	}

	public void setAppLogManager(LogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	
	/**
	 * 记录用户退登录系统的日志
	 */
	public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		// A null authentication writes nothing. Otherwise the same logout constant fills both the
		// description and the operation type of the new record.
		if (authentication != null) {
			// 日志表增加用户退出日志
			appLogManager.writeLog(authentication, Log.LOG_TYPE_LOGOUT, Log.LOG_TYPE_LOGOUT);
		}
	}
}
