/*
 * Spring application listener that writes a login record each time authentication succeeds. It
 * receives every published application event and keeps only AuthenticationSuccessEvent. It then
 * hands that event's Authentication to LogManager.writeLog with the login constant. The log
 * manager must be injected before events arrive.
 */
package com.dravotro.log.listener;

import com.dravotro.log.model.Log;
import com.dravotro.log.service.LogManager;
import com.dravotro.oa.onlineusers.service.OnlineUserManager;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.Authentication;
import org.springframework.security.event.authentication.AuthenticationSuccessEvent;

/*
 * 登录系统监听
 * 记录用户登录系统的日志
 */

public class LoginSuccessListener implements ApplicationListener {

	private LogManager appLogManager;

	private OnlineUserManager onlineUserManager;

	public void setOnlineUserManager(OnlineUserManager onlineUserManager) {
		this.onlineUserManager = onlineUserManager;
	}

	public void setAppLogManager(LogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/*
	 * 用户登录成功后将授权返回Authentication对象，这个对象包含了用户的所有信息
	 */
	public void onApplicationEvent(ApplicationEvent applicationEvent) {
		// Every application event reaches this method, so this type check keeps other events out
		// of the log.
		if (applicationEvent instanceof AuthenticationSuccessEvent) {
			AuthenticationSuccessEvent event = (AuthenticationSuccessEvent) applicationEvent;
			// The details of this authentication must be WebAuthenticationDetails, since writeLog
			// casts them to read the remote address and session id.
			Authentication auth = event.getAuthentication();
			// 日志表增加用户登录日志
			appLogManager.writeLog(auth, Log.LOG_TYPE_LOGIN, Log.LOG_TYPE_LOGIN);
		}
	}

}
