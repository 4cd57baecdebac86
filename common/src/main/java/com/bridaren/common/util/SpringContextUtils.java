/*
 * Lets code that Spring did not create fetch beans by name through static fields. getBean throws a
 * NullPointerException until Spring has created this bean and called setApplicationContext.
 */
package com.bridaren.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Holds the running Spring context and this service's name, both set when the bean is created.
 */
public class SpringContextUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    private static String serviceName;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * An instance setter that writes a static field, so a bean definition can set the name that
     * the static getter returns.
     */
    public void setServiceName(String name) {
        serviceName = name;
    }

    public static <T> T getBean(String name, Class<T> requiredType) throws BeansException {
        return applicationContext.getBean(name, requiredType);
    }

    public static String getServiceName() {
        return serviceName;
    }
}
