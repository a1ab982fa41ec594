/*
 * Timer-job service that holds injected DAO, workflow and attachment services. makeActiveUser
 * places an already-authenticated principal in the Spring Security context, so code that runs
 * outside a web request sees a current user. The user name 'admin' gets the ROLE_ADMINISTRATOR_0
 * authority, and every other name gets none.
 */
package com.dravotro.oa.timertask.service;

import com.dravotro.attachfile.service.AttachFileManager;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.workflow.util.WorkflowUtilInterface;

import java.text.ParseException;

import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.User;

public class TimerTaskImpl implements TimerTask {

	private ObjectDao objectDao;

	private WorkflowUtilInterface workflowUtil;

	private AttachFileManager attachFileManager;
	

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	
	public void setWorkflowUtil(WorkflowUtilInterface workflowUtil) {
		this.workflowUtil = workflowUtil;
	}

	public void setAttachFileManager(AttachFileManager attachFileManager) {
		this.attachFileManager = attachFileManager;
	}

	/**
	 * With the default thread-local holder strategy, the principal applies only to the calling
	 * thread.
	 */
	private void makeActiveUser(String username) {
		String password = "1";
		GrantedAuthority[] authorities = null;
		if ("admin".equals(username)) {
			authorities = new GrantedAuthority[] { new GrantedAuthorityImpl(
					"ROLE_ADMINISTRATOR_0") };
		} else {
			authorities = new GrantedAuthority[0];
		}
		// The four true flags mark the account as enabled, not expired, with unexpired credentials
		// and not locked.
		User user = new User(username, password, true, true, true, true,
				authorities);
		// The constructor that takes authorities marks the token as authenticated, so no
		// authentication manager checks it.
		Authentication authRequest = new UsernamePasswordAuthenticationToken(
				user, password, authorities);
		SecurityContextHolder.getContext().setAuthentication(authRequest);
	}


	public void delFileTransportTimer() throws ParseException {
	  }
	
}
