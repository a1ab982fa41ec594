/*
 * Declares personal-settings operations on a User: saving settings, changing the password, finding
 * a user by one property, and two string lists.
 */
package com.dravotro.directory.service;

import com.dravotro.security.model.User;

import java.util.List;

public interface PersonalSettingManager {
  
  public void savePersonalSettion(User user);
  
  public User getUserByproperty(String propertyName,Object propertyValue);
  
  public void modifyPersonalPassWord(User user);
  
  public List<String> getPersonalAuthorizeWord();
	  public List<String> getCommonUseNote();
}
