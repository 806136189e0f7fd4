/*
 * Keeps the Spring ApplicationContext in a static field so code outside Spring can look up beans
 * by type.
 */
package com.web.view.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring上下文，供非Spring管理的类取得bean
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		// Spring calls this while initializing the component; until then applicationContext is
		// null and getBean throws NullPointerException.
		applicationContext = context;
	}

	public static <T> T getBean(Class<T> clz) {
		return applicationContext.getBean(clz);
	}
}
