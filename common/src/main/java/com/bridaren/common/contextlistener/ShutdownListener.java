/*
 * Runs the registered ShutdownRunnable beans when the Spring context closes, by handing the close
 * event and the injected list to executeBeanMethods of the parent listener.
 */
package com.bridaren.common.contextlistener;

import com.bridaren.common.contextlistener.iface.ShutdownRunnable;

import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 * This class is a context listener which will be executed ahead of application close
 * 
 *
 */
public class ShutdownListener extends AbstractContextListener implements ApplicationListener<ContextClosedEvent> {
    
    /**
     * Stays an empty list until setBeans is called, so a close with no injection hands over
     * nothing to run.
     */
    private List<ShutdownRunnable> beans = Collections.emptyList();

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        executeBeanMethods(event, beans);
    }

    
    public void setBeans(List<ShutdownRunnable> beans) {
        this.beans = beans;
    }

}
