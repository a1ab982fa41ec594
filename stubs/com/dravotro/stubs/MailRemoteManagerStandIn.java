package com.dravotro.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the mail server's remote manager (Apache James 2.x "Remote Administration Tool",
 * telnet port 4555), which is not on these machines. It keeps the mail accounts in memory and answers
 * the CRLF line protocol that RemoteManagerClientImpl speaks: three greeting lines, login id, a
 * password prompt, the password and one reply line; then adduser, verify, deluser, listusers,
 * showalias, setpassword, setalias, unsetalias and quit. Every change is printed to standard output.
 *
 * Start: mvn -B test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=com.dravotro.stubs.MailRemoteManagerStandIn [-Dexec.args="4555 root root"]
 */
public class MailRemoteManagerStandIn {
	private static final String CRLF = "\r\n";

	private final String managerName;
	private final String managerPassword;
	/** user name -> password, and user name -> alias */
	private final Map<String, String> passwords = new TreeMap<String, String>();
	/**
	 * Accounts and aliases live only in these maps and are lost when the process ends, unlike
	 * James, which keeps them in its user repository.
	 */
	private final Map<String, String> aliases = new TreeMap<String, String>();
	private ServerSocket serverSocket;

	public MailRemoteManagerStandIn(String managerName, String managerPassword) {
		this.managerName = managerName;
		this.managerPassword = managerPassword;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4555;
		String name = args.length > 1 ? args[1] : "root";
		String password = args.length > 2 ? args[2] : "root";
		new MailRemoteManagerStandIn(name, password).start(port);
		System.out.println("mail remote manager stand-in listening on port " + port + ", login " + name);
	}

	/** Listens on the port; each connection is served on its own thread. */
	public void start(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						Thread session = new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						});
						session.setDaemon(true);
						session.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "mail-remote-manager-stand-in");
		acceptor.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	/** The password the account has now, null when there is no such account. */
	public synchronized String getPassword(String userName) {
		return passwords.get(userName);
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			send(out, "JAMES Remote Administration Tool 2.3.1 (stand-in)");
			send(out, "Please enter your login and password");
			send(out, "Login id:");
			String login = in.readLine();
			send(out, "Password:");
			String password = in.readLine();
			if (!managerName.equals(login) || !managerPassword.equals(password)) {
				send(out, "Login failed for " + login);
				return;
			}
			send(out, "Welcome " + login + ". HELP for a list of commands");
			String line;
			while ((line = in.readLine()) != null) {
				String[] words = line.trim().split(" ", 3);
				String command = words[0].toLowerCase();
				if (command.equals("quit")) {
					send(out, "Bye");
					return;
				}
				if (command.equals("listusers")) {
					listUsers(out);
				} else {
					send(out, answer(command, words));
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private synchronized void listUsers(Writer out) throws IOException {
		send(out, "Existing accounts " + passwords.size());
		for (String user : passwords.keySet()) {
			send(out, "user: " + user);
		}
	}

	private synchronized String answer(String command, String[] words) {
		String user = words.length > 1 ? words[1] : null;
		String argument = words.length > 2 ? words[2] : null;
		if (command.equals("adduser")) {
			if (argument == null) {
				return "Usage: adduser [username] [password]";
			}
			if (passwords.containsKey(user)) {
				return "User " + user + " already exists";
			}
			passwords.put(user, argument);
			log("added account " + user + " with password " + argument);
			return "User " + user + " added";
		}
		if (user == null) {
			return "Usage: " + command + " [username]";
		}
		if (command.equals("verify")) {
			return passwords.containsKey(user) ? "User " + user + " exists" : "User " + user + " does not exist";
		}
		if (!passwords.containsKey(user)) {
			return "No such user " + user;
		}
		if (command.equals("deluser")) {
			passwords.remove(user);
			aliases.remove(user);
			log("deleted account " + user);
			return "User " + user + " deleted";
		}
		if (command.equals("showalias")) {
			return "Current alias for user " + user + ": " + aliases.get(user);
		}
		if (command.equals("setpassword")) {
			if (argument == null) {
				return "Usage: setpassword [username] [password]";
			}
			passwords.put(user, argument);
			log("password of account " + user + " reset to " + argument);
			return "Password for " + user + " reset";
		}
		if (command.equals("setalias")) {
			if (argument == null) {
				return "Usage: setalias [username] [alias]";
			}
			aliases.put(user, argument);
			log("alias of account " + user + " set to " + argument);
			return "Alias for " + user + " set to:" + argument;
		}
		if (command.equals("unsetalias")) {
			aliases.remove(user);
			log("alias of account " + user + " unset");
			return "Alias for " + user + " unset";
		}
		// HELP, offered in the welcome line, ends up here as an unknown command; the James tool
		// answers it with its command list.
		return "Unknown command " + command;
	}

	private static void send(Writer out, String line) throws IOException {
		out.write(line + CRLF);
		out.flush();
	}

	private static void log(String message) {
		System.out.println("[mail stand-in] " + message);
	}
}
