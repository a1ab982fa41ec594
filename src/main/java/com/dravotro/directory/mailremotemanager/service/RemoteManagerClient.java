package com.dravotro.directory.mailremotemanager.service;

import com.dravotro.directory.vo.LoginUserData;

/**
 * this class acts as the client for the mailserver telnet port to manage James server
 */
public interface RemoteManagerClient {
	/*
	 * password used when a user is added without one
	 */
	public static final String DEFAULTPASSWORD = "p@asword";

	/**
	 * add a new mail user on the remote mail server
	 * 
	 * @param userName
	 * @param userPass
	 * @param alias
	 *            ,here is full name, like "xxx xx"
	 */
	public boolean addUser(String userName, String userPass, String alias);

	/**
	 * check, whether this user exist on the remote mail server
	 * 
	 * @param userName
	 * @return
	 */
	public boolean isExistUser(String userName);

	/**
	 * delte a mail user on the remote mail server
	 * 
	 * @param userName
	 * @return
	 */
	public boolean deleteUser(String userName);

	/**
	 * get all the mail users on the remote mail server
	 * 
	 * @return
	 */
	public LoginUserData[] getAllUsers();

	/**
	 * set user's password
	 * 
	 * @param userName
	 * @param password
	 */
	public void setPassword(String userName, String password);

	/**
	 * set a alias for this user, alias is one user's fullname
	 * 
	 * @param bufferedRmSocket
	 * @param userName
	 * @param alias
	 */
	public void setAlias(BufferedSocket bufferedRmSocket, String userName, String alias);

	/**
	 * unset a alias for this user
	 * 
	 * @param bufferedRmSocket
	 * @param userName
	 */
	public void unsetAlias(BufferedSocket bufferedRmSocket, String userName);

	/**
	 * test, whether this mail server can be reached and available
	 * 
	 * @return
	 */
	public boolean testMailServerConnection();
}
