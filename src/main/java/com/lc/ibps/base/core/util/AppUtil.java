/*
 * Keeps the Spring context in a static field so plain static code can read settings and look up
 * beans.
 */
package com.lc.ibps.base.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存Spring上下文，读取配置和Bean
 */
@Component
public class AppUtil implements ApplicationContextAware {

	/**
	 * Shared by every caller; stays null until Spring creates this bean.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		AppUtil.context = applicationContext;
	}

	/**
	 * Reads a setting from the context's Environment; null before a context exists.
	 */
	public static String getProperty(String key) {
		return getProperty(key, null);
	}

	/**
	 * Returns the default both before the context exists and when the key is absent.
	 */
	public static String getProperty(String key, String defaultValue) {
		if (context == null) {
			return defaultValue;
		}
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	/**
	 * Only usable after Spring has set the context, since it is dereferenced without a check.
	 */
	public static Object getBean(String name) {
		return context.getBean(name);
	}
}
