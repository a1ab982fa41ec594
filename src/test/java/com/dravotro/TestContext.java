package com.dravotro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.ui.WebAuthenticationDetails;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The program's root context on a test database that is dropped first, so every run starts as a
 * first start does: the program creates the database, its tables and its start data.
 */
public class TestContext {
	private static ApplicationContext context;

	/**
	 * There is one context per JVM, shared by every test. The drop runs only on the first call, so
	 * tests in one run see each other's saved data.
	 */
	public static synchronized ApplicationContext get() throws Exception {
		if (context == null) {
			Properties jdbc = new Properties();
			jdbc.load(TestContext.class.getResourceAsStream("/jdbc.properties"));
			// A -Djdbc.url system property overrides the file.
			String url = System.getProperty("jdbc.url", jdbc.getProperty("jdbc.url"));
			Connection connection = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1),
					jdbc.getProperty("jdbc.username"), jdbc.getProperty("jdbc.password"));
			connection.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + url.substring(url.lastIndexOf('/') + 1));
			connection.close();
			// Built only after the drop, so the program has to create everything again.
			context = new ClassPathXmlApplicationContext("classpath*:applicationContext*.xml");
		}
		return context;
	}

	public static Object getBean(String name) throws Exception {
		return get().getBean(name);
	}

	/** Binds a Hibernate session to the thread, as OpenSessionInViewFilter does for a web request. */
	public static void openSessionInView() throws Exception {
		SessionFactory sessionFactory = (SessionFactory) getBean("sessionFactory");
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		// Changes are written only when a transaction flushes them, not when the view ends.
		session.setFlushMode(FlushMode.MANUAL);
		// Spring refuses a second binding for the same factory, so each call must be paired with
		// closeSessionInView.
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
	}

	/** Closes the session of {@link #openSessionInView()}. */
	public static void closeSessionInView() throws Exception {
		SessionFactory sessionFactory = (SessionFactory) getBean("sessionFactory");
		// Throws if nothing is bound, so this must follow openSessionInView.
		SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.unbindResource(sessionFactory);
		SessionFactoryUtils.closeSession(holder.getSession());
	}

	/** Logs the user in through the program's authentication manager, as the login form does. */
	public static Authentication login(String userName, String password) throws Exception {
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(userName, password);
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Creates the session first so WebAuthenticationDetails records its id.
		request.getSession();
		token.setDetails(new WebAuthenticationDetails(request));
		Authentication auth = ((AuthenticationManager) getBean("authenticationManager")).authenticate(token);
		// From here on, calls on this thread run as this user.
		SecurityContextHolder.getContext().setAuthentication(auth);
		return auth;
	}
}
