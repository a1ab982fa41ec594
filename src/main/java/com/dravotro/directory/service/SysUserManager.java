/*
 * Declares user-administration operations: saving, deleting and unlocking users, and updating
 * passwords. It also covers looking users up by property, by org unit name, id or code, or by a
 * query string, and checking login ids for repeats. Other operations order users within a unit,
 * report a user's or the session user's roles and companies, export to a stream and switch the
 * login user's current company.
 */
package com.dravotro.directory.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpSession;

public interface SysUserManager {
  public void saveUser(User user);
  
  public void updatePwd(User user);
  
  public void deleteUser(User user);
  
  public User getUserByproperty(String propertyName,Object propertyValue);
  
  public void sortUserInOrgUnit(String orgUnitId,String userIds);
  
  public boolean isRepeatLogninId(String loginId,String userId);
  
  public List<User> findUserListByOrgUnitName(String orgUnitName);
  
  public List<User> findAllUserInSubOrgUnitListByOrgUnitName(String orgUnitName);
  
  public List<User> findUserListByOrgUnitId(Long orgUnitId);
  
  public List<User> findAllUserListByOrgUnitId(Long orgUnitId);
  
  public List<String> getCommonUseNote();
  public List<String> getPersonalAuthorizeWord();
  public boolean isOverMaxRegisterUserCounts(HttpSession session);
  
  public List<OrgUnit> getUserCompanyList(Integer orgType);
  
  public List<OrgUnit> getUserCompayListByUser(User user,Integer orgType);

  
  public List<User> findUserListByByHql(String hql);

  public List<User> findUserListByOrgUnitCode(String orgUnitCode);
  
  public String getCompanyIdsByUserName(String arrUserId);
  
  public boolean updateAllUserSmsSendAmount(String sendAmount);
  public String getAllRoleNamesByUser(User sessionUser);
public Set<Role> getAllRolesByUser(User sessionUser);

public Set<Role> getSessionUserAllRoles();

public void export(OutputStream os,String filename);

public void save(List e);


public void changeLoginUserCurrentCompanyId(String currentCompanyId);

public HashSet<User> findUserByReaders(String readers);
public void unlockUsers(User user);

}
