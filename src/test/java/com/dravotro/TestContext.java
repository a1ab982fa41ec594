package com.dravotro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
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
}
