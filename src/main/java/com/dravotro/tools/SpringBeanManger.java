/*
 * Keeps the application context in a static field when Spring sets it, and looks beans up by name
 * from there.
 */
package com.dravotro.tools;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 根上下文的静态入口：在 Spring 配置中声明为 bean 后，任何类（包括 Servlet、切面、jBPM 处理器）
 * 都可以按名称取 bean。
 */
public class SpringBeanManger implements ApplicationContextAware {
	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		// Before Spring has created this bean, context is null and the call fails.
		return context.getBean(name);
	}
}
