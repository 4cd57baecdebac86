package com.bridaren.common.contextlistener;

import com.bridaren.common.contextlistener.iface.BootstrapRunnable;

import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * This class is a context listener which will be executed when the application has started
 * 
 *
 */
public class BootstrapListener extends AbstractContextListener implements ApplicationListener<ContextRefreshedEvent> {
    
    /**
     * Empty by default, so a listener with no beans set runs nothing.
     */
    private List<BootstrapRunnable> beans = Collections.emptyList();

    /**
     * Spring publishes this event once all beans are created, so runnables can use them.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        executeBeanMethods(event, beans);
    }

    
    public void setBeans(List<BootstrapRunnable> beans) {
        this.beans = beans;
    }

}
