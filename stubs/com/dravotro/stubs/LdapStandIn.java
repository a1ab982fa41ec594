package com.dravotro.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.ReadOnlyModifyRequest;
import com.unboundid.ldap.sdk.ResultCode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Active Directory that AdUserManagement changes passwords in: an in-memory LDAP
 * server (UnboundID LDAP SDK) on localhost with the base entry, ou=users and one entry
 * cn=&lt;login&gt;,ou=users,&lt;base&gt; per login name given. As AD does, it takes a new password as a
 * replace of "unicodePwd" holding the UTF-16LE bytes of the quoted password, and from then on a
 * bind as that entry works with the new password (it is kept as userPassword). Binds as the
 * administrator DN below. Every password change is printed to standard output.
 *
 * Start: mvn -B test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=com.dravotro.stubs.LdapStandIn -Dexec.args="10389 admin zhangsan"
 */
public class LdapStandIn {
	public static final String BASE = "dc=dravotro,dc=com";
	public static final String ADMIN_DN = "cn=admin," + BASE;
	public static final String ADMIN_PASSWORD = "secret";

	private InMemoryDirectoryServer server;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
		LdapStandIn standIn = new LdapStandIn();
		String[] logins = new String[Math.max(0, args.length - 1)];
		System.arraycopy(args, Math.min(1, args.length), logins, 0, logins.length);
		standIn.start(port, logins);
		System.out.println("LDAP stand-in listening on ldap://localhost:" + port + ", base " + BASE + ", bind "
				+ ADMIN_DN + " / " + ADMIN_PASSWORD);
		for (String login : logins) {
			System.out.println("  entry " + userDn(login));
		}
		Thread.currentThread().join();
	}

	public static String userDn(String login) {
		return "cn=" + login + ",ou=users," + BASE;
	}

	public void start(int port, String... logins) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		config.addAdditionalBindCredentials(ADMIN_DN, ADMIN_PASSWORD);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
		// unicodePwd and AD's object classes are not in the standard schema
		config.setSchema(null);
		config.addInMemoryOperationInterceptor(new UnicodePwdInterceptor());
		server = new InMemoryDirectoryServer(config);
		server.add("dn: " + BASE, "objectClass: domain", "dc: dravotro");
		server.add("dn: ou=users," + BASE, "objectClass: organizationalUnit", "ou: users");
		for (String login : logins) {
			server.add("dn: " + userDn(login), "objectClass: user", "cn: " + login, "sAMAccountName: " + login);
		}
		server.startListening();
	}

	public void stop() {
		server.shutDown(true);
	}

	/** Whether a bind as the entry with this password succeeds. */
	public boolean canBind(String dn, String password) {
		try {
			server.getConnection().bind(dn, password);
			return true;
		} catch (LDAPException e) {
			return false;
		}
	}

	/** Turns a replace of unicodePwd ("\"password\"" in UTF-16LE) into the entry's bind password. */
	private static class UnicodePwdInterceptor extends InMemoryOperationInterceptor {
		@Override
		public void processModifyRequest(InMemoryInterceptedModifyRequest request) throws LDAPException {
			ReadOnlyModifyRequest modify = request.getRequest();
			List<Modification> modifications = new ArrayList<Modification>();
			for (Modification modification : modify.getModifications()) {
				if (!modification.getAttributeName().equalsIgnoreCase("unicodePwd")) {
					modifications.add(modification);
					continue;
				}
				byte[][] values = modification.getValueByteArrays();
				String quoted = values.length == 1 ? new String(values[0], StandardCharsets.UTF_16LE) : "";
				// Only a single-value replace is taken; Active Directory also accepts a delete of
				// the old quoted value with an add of the new one.
				if (modification.getModificationType() != ModificationType.REPLACE || quoted.length() < 2
						|| !quoted.startsWith("\"") || !quoted.endsWith("\"")) {
					throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "unicodePwd must be one quoted UTF-16LE value");
				}
				modifications.add(new Modification(ModificationType.REPLACE, "userPassword",
						quoted.substring(1, quoted.length() - 1)));
				System.out.println("[LDAP stand-in] password of " + modify.getDN() + " changed");
			}
			request.setRequest(new ModifyRequest(modify.getDN(), modifications));
		}
	}
}
