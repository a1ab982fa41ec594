/*
 * Implements PersonalSettingManager by delegation. Lookups and the two string lists go to
 * SysUserManager, and saves go to UserManager. A password change is also sent to
 * RemoteManagerClient when one has been injected.
 */
package com.dravotro.directory.service;

import com.dravotro.directory.mailremotemanager.service.RemoteManagerClient;
import com.dravotro.security.model.User;
import com.dravotro.security.service.UserManager;

import java.util.List;

public class PersonalSettingManagerImpl implements PersonalSettingManager {
	private SysUserManager sysUserManager;
	private UserManager userManager;
	private RemoteManagerClient remoteManagerClient;
	
	public void setSysUserManager(SysUserManager sysUserManager){
		this.sysUserManager = sysUserManager;
	}
	
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setRemoteManagerClient(RemoteManagerClient remoteManagerClient) {
		this.remoteManagerClient = remoteManagerClient;
	}

	public User getUserByproperty(String propertyName, Object propertyValue) {
		return sysUserManager.getUserByproperty(propertyName, propertyValue);
	}
	
	/**
	 * Settings are saved through saveAndKeepPassword, while the password change below uses the
	 * plain save.
	 */
	public void savePersonalSettion(User user){
		userManager.saveAndKeepPassword(user);
	}
	
	/**
	 * The remote client is optional. When present, it gets the name and password before the local
	 * save, so an exception from it stops userManager.save from running.
	 */
	public void modifyPersonalPassWord(User user) {
		if(this.remoteManagerClient != null){
			this.remoteManagerClient.setPassword(user.getName(), user.getPasswd());
		}
		userManager.save(user);
	}

	public List<String> getPersonalAuthorizeWord() {
		return sysUserManager.getPersonalAuthorizeWord();
	}
	public List<String> getCommonUseNote() {
		return sysUserManager.getCommonUseNote();
	}
}
