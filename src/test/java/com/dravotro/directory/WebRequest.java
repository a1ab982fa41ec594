package com.dravotro.directory;

import com.dravotro.TestContext;
import com.dravotro.stubs.MailRemoteManagerStandIn;

import java.util.HashMap;
import java.util.Properties;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;

import com.opensymphony.xwork2.ActionContext;

/**
 * A request as the program serves it: the Hibernate session held open for the whole request (the
 * OpenSessionInView filter), the logged-in user in the security context, and for a Struts action
 * the request and response in ServletActionContext. Also the mail stand-in the user jobs reach.
 */
public class WebRequest {
	/**
	 * Started once and shared by every test in the JVM. It is never stopped.
	 */
	private static MailRemoteManagerStandIn mail;
	private static ApplicationContext mvc;

	public static void open() throws Exception {
		TestContext.openSessionInView();
	}

	public static void close() throws Exception {
		TestContext.closeSessionInView();
		// Clearing the context stops one test's login from leaking into the next.
		SecurityContextHolder.clearContext();
	}

	/** The next request of the same logged-in user, with a session of its own. */
	public static void next() throws Exception {
		// The authentication is taken before close(), because close() clears the security context.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		close();
		open();
		SecurityContextHolder.getContext().setAuthentication(auth);
	}

	/** Logs in as the login form does, in a new HTTP session (which the SessionRegistry records). */
	public static Authentication login(String name, String password) throws Exception {
		return TestContext.login(name, password);
	}

	/** A Struts request with these parameters (name, value, name, value, …); returns its response. */
	public static MockHttpServletResponse struts(String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Parameters come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		// ServletActionContext stores the request and response in the current ActionContext, so a
		// fresh one is set first. This also drops whatever the previous request left behind.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(response);
		return response;
	}

	/** A controller of the *.mhtml dispatcher, by its URL, from the program's WEB-INF/mvc-*.xml. */
	public static synchronized Object controller(String url) throws Exception {
		// Built once, with the test context as its parent, so the controllers can reach its beans.
		if (mvc == null) {
			mvc = new FileSystemXmlApplicationContext(new String[] { "src/main/webapp/WEB-INF/mvc-*.xml" }, TestContext.get());
		}
		return mvc.getBean(url);
	}

	/** The mail stand-in on the port of the test settings, started once. */
	public static synchronized MailRemoteManagerStandIn mail() throws Exception {
		if (mail == null) {
			Properties settings = new Properties();
			settings.load(WebRequest.class.getResourceAsStream("/jdbc.properties"));
			mail = new MailRemoteManagerStandIn(settings.getProperty("mail.managerName"),
					settings.getProperty("mail.managerPassword"));
			mail.start(Integer.parseInt(settings.getProperty("mail.remoteManagerPort")));
		}
		return mail;
	}
}
