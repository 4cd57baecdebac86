package com.bridaren.common.contextlistener;

import com.bridaren.common.contextlistener.iface.CommonRunnable;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationEvent;

/**
 * Base of the context listeners: runs the given beans, in list order, on an event.
 */
public abstract class AbstractContextListener {

    private Logger logger = LogManager.getLogger(getClass());

    protected void executeBeanMethods(ApplicationEvent event, List<? extends CommonRunnable> beans) {
        logger.info(String.format("%s: run %s beans", event.getClass().getSimpleName(), beans.size()));
        for (CommonRunnable bean : beans) {
            bean.runFunc();
        }
    }
}
