package com.dravotro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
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

	public static synchronized ApplicationContext get() throws Exception {
		if (context == null) {
			Properties jdbc = new Properties();
			jdbc.load(TestContext.class.getResourceAsStream("/jdbc.properties"));
			String url = System.getProperty("jdbc.url", jdbc.getProperty("jdbc.url"));
			Connection connection = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1),
					jdbc.getProperty("jdbc.username"), jdbc.getProperty("jdbc.password"));
			connection.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + url.substring(url.lastIndexOf('/') + 1));
			connection.close();
			context = new ClassPathXmlApplicationContext("classpath*:applicationContext*.xml");
		}
		return context;
	}

	public static Object getBean(String name) throws Exception {
		return get().getBean(name);
	}

	/** Logs the user in through the program's authentication manager, as the login form does. */
	public static Authentication login(String userName, String password) throws Exception {
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(userName, password);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession();
		token.setDetails(new WebAuthenticationDetails(request));
		Authentication auth = ((AuthenticationManager) getBean("authenticationManager")).authenticate(token);
		SecurityContextHolder.getContext().setAuthentication(auth);
		return auth;
	}
}
