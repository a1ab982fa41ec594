/*
 * Servlet session listener. sessionDestroyed fetches the onlineUserManager Spring bean and the
 * ending HttpSession, and sessionCreated takes no action.
 */
package com.dravotro.oa.onlineusers.listener;

import com.dravotro.oa.onlineusers.service.OnlineUserManager;
import com.dravotro.tools.SpringBeanManger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionInvalidationListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent event) {

    }

    public void sessionDestroyed(HttpSessionEvent event) {
        // The bean is looked up by name on each call because the servlet container, not Spring,
        // creates listeners.
        OnlineUserManager onlineUserManager=(OnlineUserManager) SpringBeanManger.getBean("onlineUserManager");
        HttpSession session=event.getSession();
    }

}
