/*
 * Manages mail accounts on a remote server through its line-based manager protocol over a plain
 * socket. Each public account operation opens a new connection, logs in, writes one command ending
 * in CRLF, reads the reply lines, judges success by the reply's prefix or suffix, then sends quit
 * and closes the streams. The isMailServerOK flag is shared by all calls: once connecting throws,
 * later operations return without trying until testMailServerConnection succeeds or
 * setMailServerOK(true) is called. setAlias and unsetAlias instead use a socket the caller has
 * already logged in.
 */
package com.dravotro.directory.mailremotemanager.service;

import com.dravotro.directory.vo.LoginUserData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

public class RemoteManagerClientImpl implements RemoteManagerClient {

	private final static Logger logger = Logger.getLogger(RemoteManagerClientImpl.class);

	/**
	 * RFC standard's ender, CRLF
	 */
	private static final String CRLF = Character.toString((char) 13) + (char) 10;

	/**
	 * the remote manager server host
	 */
	private String remoteHost = "localhost";

	/**
	 * the remote manager telnet port
	 */
	private int remoteManagerPort = 4555;

	/**
	 * login user name
	 */
	private String managerName = "root";

	/**
	 * login password
	 */
	private String managerPassword = "root";

	/*
	 * set to false when connecting to the mail server fails; no further connections are tried until the connection
	 * is tested again or the flag is reset.
	 */
	private boolean isMailServerOK = true;

	/**
	 * Setting true lets connect try the server again after a failure without first running
	 * testMailServerConnection.
	 */
	public void setMailServerOK(boolean isMailServerOK) {
		this.isMailServerOK = isMailServerOK;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public void setRemoteManagerPort(int remoteManagerPort) {
		this.remoteManagerPort = remoteManagerPort;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public void setManagerPassword(String managerPassword) {
		this.managerPassword = managerPassword;
	}

	/**
	 * Returns true only when the single reply line ends with "added"; a rejected argument or a
	 * failed connection or login gives false.
	 */
	public boolean addUser(String userName, String userPass, String alias) {
		boolean addUserSuccess = false;

		// Null values pass this check; a null password is replaced by DEFAULTPASSWORD below.
		if (containsLineBreak(userName, userPass)) {
			logger.info("addUser invalid argument!");
			return addUserSuccess;
		}

		BufferedSocket bufferedRmSocket = this.connectAndLogin();
		if (bufferedRmSocket == null) {
			return addUserSuccess;
		}
		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {
			if (userPass == null) {
				userPass = DEFAULTPASSWORD;
			}
			// For example, user "bob" with password "secret" sends "adduser bob secret" followed
			// by CRLF.
			writeToTelnetserver.write("adduser " + userName + " " + userPass + CRLF);
			writeToTelnetserver.flush();
			String successString = readFromTelnetserver.readLine();

			if (successString.endsWith("added")) {
				addUserSuccess = true;
			}
			this.logout(bufferedRmSocket);

		} catch (IOException e) {
		}
		return addUserSuccess;
	}

	/**
	 * The leading space in " exists" keeps the reply "User debug does not exist" from counting as
	 * a match.
	 */
	public boolean isExistUser(String userName) {
		boolean isExist = false;

		if (containsLineBreak(userName)) {
			logger.info("isExistUser invalid argument!");
			return isExist;
		}

		BufferedSocket bufferedRmSocket = this.connectAndLogin();
		if (bufferedRmSocket == null) {
			return isExist;
		}
		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {
			writeToTelnetserver.write("verify " + userName + CRLF);
			writeToTelnetserver.flush();

			// 0 User sdfds exists
			// 0 User debug does not exist
			String returnString = readFromTelnetserver.readLine();

			if (returnString.endsWith(" exists")) {
				isExist = true;
			}
			this.logout(bufferedRmSocket);

		} catch (IOException e) {
		}
		return isExist;
	}

	/**
	 * Returns true only when the single reply line ends with "deleted".
	 */
	public boolean deleteUser(String userName) {
		boolean delUserSuccess = false;

		if (containsLineBreak(userName)) {
			logger.info("deleteUser invalid argument!");
			return delUserSuccess;
		}

		BufferedSocket bufferedRmSocket = this.connectAndLogin();
		if (bufferedRmSocket == null) {
			return delUserSuccess;
		}
		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {
			writeToTelnetserver.write("deluser " + userName + CRLF);
			writeToTelnetserver.flush();

			String successString = readFromTelnetserver.readLine();

			if (successString.endsWith("deleted")) {
				delUserSuccess = true;
			}
			this.logout(bufferedRmSocket);

		} catch (IOException e) {
		}
		return delUserSuccess;
	}

	/**
	 * The server first answers with a count line, then one "user: <name>" line per account;
	 * aliases are then queried on the same connection. Returns null when connecting or logging in
	 * fails or when any exception occurs, such as a count that is not a number.
	 */
	public LoginUserData[] getAllUsers() {

		BufferedSocket bufferedRmSocket = this.connectAndLogin();
		if (bufferedRmSocket == null) {
			return null;
		}
		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {
			writeToTelnetserver.write("listusers" + CRLF);
			writeToTelnetserver.flush();

			String countUserString = readFromTelnetserver.readLine();
			if (!countUserString.startsWith("Existing accounts ")) {
				logger.info("get all user count failt!");
			}
			// 18 is the length of "Existing accounts ", so "Existing accounts 3" gives "3" and a
			// three-element array.
			String anzahlUserString = countUserString.substring(18);
			int anzahlUserInt = Integer.parseInt(anzahlUserString);

			LoginUserData[] allUsers = new LoginUserData[anzahlUserInt];

			for (int ii = 0; ii < anzahlUserInt; ii++) {
				allUsers[ii] = this.parseUser(readFromTelnetserver, writeToTelnetserver);
			}

			// Must run after all listing lines are read, so that each showalias reply is not mixed
			// into the user listing.
			this.parseAliases(readFromTelnetserver, writeToTelnetserver, allUsers);

			this.logout(bufferedRmSocket);
			return allUsers;

		} catch (Exception e) {
			logger.info("getAllUsers exception!");
		}

		return null;
	}

	/**
	 * The reply must start with "Password for <name> reset"; any other reply is only logged, since
	 * nothing is returned to the caller.
	 */
	public void setPassword(String userName, String password) {
		if (containsLineBreak(userName, password)) {
			logger.info("setPassword invalid argument!");
			return;
		}
		BufferedSocket bufferedRmSocket = this.connectAndLogin();
		if (bufferedRmSocket == null) {
			return;
		}
		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {

			writeToTelnetserver.write("setpassword " + userName + " " + password + CRLF);
			writeToTelnetserver.flush();

			String successString = readFromTelnetserver.readLine();
			if (!successString.startsWith("Password for " + userName + " reset")) {
				logger.info("setPassword failt!");
			}
			this.logout(bufferedRmSocket);

		} catch (IOException e) {
			logger.info("setPassword exception!");
		}

	}

	/**
	 * Returns true if any non-null argument contains CR or LF, so one argument cannot turn into
	 * several protocol lines; null arguments count as having no line break.
	 */
	private static boolean containsLineBreak(String... values) {
		for (String value : values) {
			if (value != null && (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads exactly one line and strips the six-character "user: " prefix, so "user: alice" gives
	 * "alice". A line without that prefix, or an IOException, yields null for that array slot.
	 */
	private LoginUserData parseUser(BufferedReader readFromTelnetserver, BufferedWriter writeToTelnetserver) {
		// user: <name>
		try {
			String actUserName;
			String listUserString = readFromTelnetserver.readLine();
			if (!listUserString.startsWith("user: ")) {
				logger.info("list user Failt!");
				return null;
			}

			actUserName = listUserString.substring(6);

			LoginUserData actUserBean = new LoginUserData();
			actUserBean.setUserName(actUserName);

			return actUserBean;
		} catch (IOException e) {
			logger.info("parseUser exception!");
			return null;
		}
	}

	/**
	 * For each user, sends showalias and reads one reply line, taking the text after the last
	 * colon and its following space: "Current alias for user bob: Bob Smith" gives "Bob Smith",
	 * and a reply ending ": null" stores the text "null". An IOException ends the loop, so the
	 * remaining users get no full name.
	 */
	private void parseAliases(BufferedReader readFromTelnetserver, BufferedWriter writeToTelnetserver,
			LoginUserData[] allUsers) {

		try {
			for (int ii = 0; ii < allUsers.length; ii++) {
				writeToTelnetserver.write("showalias " + allUsers[ii].getUserName() + CRLF);
				writeToTelnetserver.flush();

				// Current alias for user <name>: <full name>
				// Current alias for user <name>: null
				String aliasUserString = readFromTelnetserver.readLine();
				if (aliasUserString.startsWith("Current alias for")) {
					int indexDoppelpunkt = aliasUserString.lastIndexOf(':');
					allUsers[ii].setUserFullName(aliasUserString.substring(indexDoppelpunkt + 2));
				}
			}
		} catch (IOException e) {
			logger.info("parseAliases exception!");
		}
	}

	/**
	 * Returns null when connect gave no socket or login failed; loginRemoteMailServer itself
	 * returns false for a null socket.
	 */
	private BufferedSocket connectAndLogin() {

		BufferedSocket bufferedRmSocket = this.connect();
		if (this.loginRemoteMailServer(bufferedRmSocket)) {
			return bufferedRmSocket;
		} else {
			return null;
		}
	}

	/**
	 * Does nothing while the flag is false; any exception while connecting clears the flag, which
	 * blocks all later operations until it is reset.
	 */
	private BufferedSocket connect() {

		if (this.isMailServerOK) {

			Socket client;
			try {
				client = new Socket(this.remoteHost, this.remoteManagerPort);
				if (client.isConnected()) {
					// A 5000 ms read timeout makes a silent server raise SocketTimeoutException
					// from readLine instead of blocking the caller indefinitely.
					client.setSoTimeout(5000);
					BufferedSocket bufferedRmSocket = new BufferedSocket(client);
					return bufferedRmSocket;
				} else {
					return null;
				}

			} catch (Exception e) {
				this.isMailServerOK = false;
				logger.info("connect remote james mail server exception!");
				return null;
			}
		} else {

			return null;
		}
	}

	/*
	 * if mail server is normal, return true, else return false.
	 */
	public boolean testMailServerConnection() {

		Socket client;
		// Ignores the current flag and sets it from the outcome of both connecting and logging in,
		// so a successful test is the only path besides setMailServerOK that re-enables the other
		// operations.
		try {
			client = new Socket(this.remoteHost, this.remoteManagerPort);
			client.setSoTimeout(5000);

			if (!client.isConnected()) {
				this.isMailServerOK = false;
			} else {
				BufferedSocket bufferedRmSocket = new BufferedSocket(client);
				if (this.loginRemoteMailServer(bufferedRmSocket)) {
					this.isMailServerOK = true;
				} else {
					this.isMailServerOK = false;
				}
			}

		} catch (Exception e) {
			this.isMailServerOK = false;
			logger.info("connect remote james mail server exception!");
		}

		return isMailServerOK;

	}

	/**
	 * The login exchange is fixed: discard three greeting lines, send the name, discard the prompt
	 * line, send the password, then read the result. Login counts as failed only on an IOException
	 * or a reply starting with "Login failed"; any other reply is taken as success.
	 */
	private boolean loginRemoteMailServer(BufferedSocket bufferedRmSocket) {
		boolean logingSuccess = true;

		if (bufferedRmSocket == null) {
			return false;
		}
		// Starting with a non-null value lets the "Login failed" check below run even when reading
		// throws before a reply is stored.
		String successString = "";

		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();
		try {
			// skip the three greeting lines
			readFromTelnetserver.readLine();
			readFromTelnetserver.readLine();
			readFromTelnetserver.readLine();

			writeToTelnetserver.write(this.managerName + CRLF);
			writeToTelnetserver.flush();
			readFromTelnetserver.readLine();

			writeToTelnetserver.write(this.managerPassword + CRLF);
			writeToTelnetserver.flush();
			successString = readFromTelnetserver.readLine();

		} catch (IOException e) {
			logger.info("login remote james mail server exception!");
			logingSuccess = false;
		}
		if (successString.startsWith("Login failed")) {
			logingSuccess = false;
		}
		return logingSuccess;
	}

	/**
	 * Sends quit and reads one reply line; the finally block closes both streams even when that
	 * exchange fails.
	 */
	private void logout(BufferedSocket bufferedRmSocket) {
		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {
			writeToTelnetserver.write("quit" + CRLF);
			writeToTelnetserver.flush();

			readFromTelnetserver.readLine();

		} catch (IOException e) {
			logger.info("logout remote james mail server exception!");
		} finally {
			bufferedRmSocket.destroy();
		}
	}

	/**
	 * Works on a socket the caller has already logged in and leaves it open, so the caller must
	 * log out and close it. A reply not starting with "Alias for <name> set" is only logged.
	 */
	public void setAlias(BufferedSocket bufferedRmSocket, String userName, String alias) {

		if (containsLineBreak(userName, alias)) {
			logger.info("setAlias invalid argument!");
			return;
		}

		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {

			writeToTelnetserver.write("setalias " + userName + " " + alias + CRLF);
			writeToTelnetserver.flush();

			String successString = readFromTelnetserver.readLine();
			if (!successString.startsWith("Alias for " + userName + " set")) {
				logger.info("setAlias failt!");
			}

		} catch (IOException e) {
			logger.info("setAlias exception!");
		}

	}

	/**
	 * Like setAlias, it uses the caller's open socket and leaves it open; a reply not starting
	 * with "Alias for <name> unset" is only logged.
	 */
	public void unsetAlias(BufferedSocket bufferedRmSocket, String userName) {

		if (containsLineBreak(userName)) {
			logger.info("unsetAlias invalid argument!");
			return;
		}

		BufferedReader readFromTelnetserver = bufferedRmSocket.getInputReader();
		BufferedWriter writeToTelnetserver = bufferedRmSocket.getOutputWriter();

		try {

			writeToTelnetserver.write("unsetalias " + userName + CRLF);
			writeToTelnetserver.flush();

			String successString = readFromTelnetserver.readLine();
			if (!successString.startsWith("Alias for " + userName + " unset")) {
				logger.info("unsetAlias failt!");
			}

		} catch (IOException e) {
			logger.info("unsetAlias exception!");
		}

	}
}
