/*
 * Contract for user services: lookups by full name or user id, lists of users and their names,
 * deletion from an id string, saving with or without keeping the password, and the set of
 * operation ids for a given user.
 */
package com.dravotro.security.service;

import com.dravotro.security.model.User;

import java.util.List;
import java.util.Set;

public interface UserManager {

	public List<User> getAllUser();
	
	public User getUserByFullName(String fullName);
	
	public User getUserByUserId(String userId);
	
	public String getUserNameByUserId(String userId);

	public void delUserByIds(String userIds);
	
	public void remove(Object obj);
	
	public void save(Object obj);
	
	public void saveAndKeepPassword(User user);
	
	public Set<String> getAllOperationIds(User user);
	
	/**
	 * 获取记录某人授权的人员列表
	 * @param user
	 * @return
	 */
	public List<User> getUsersByCurrentUserFullName(User user);
	
	/**
	 * 获取所有人员 from Db
	 * @return String[]
	 */
	public String[] getAllUserNameArray();
	
	/**
	 * 获取所有人员中文名 from Db
	 * @return String[]
	 */
	public String[] getAllUserFullNameArray();
	
}
