/*
 * Checks that listener beans inside a Spring context run their bootstrap runnables, in list order,
 * on refresh, and their shutdown runnables on close.
 */
package com.bridaren.common.contextlistener;

import static org.junit.Assert.assertEquals;

import com.bridaren.common.contextlistener.iface.BootstrapRunnable;
import com.bridaren.common.contextlistener.iface.ShutdownRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class ContextListenerTest {

    @Test
    public void runsBootstrapBeansAtStartAndShutdownBeansAtClose() {
        List<String> ran = new ArrayList<String>();
        BootstrapListener bootstrap = new BootstrapListener();
        bootstrap.setBeans(Arrays.<BootstrapRunnable>asList(() -> ran.add("start 1"), () -> ran.add("start 2")));
        ShutdownListener shutdown = new ShutdownListener();
        shutdown.setBeans(Arrays.<ShutdownRunnable>asList(() -> ran.add("stop")));

        GenericApplicationContext context = new GenericApplicationContext();
        // The lists are set before refresh because refresh fires the started event. Registering
        // these exact instances lets Spring deliver events to them.
        context.registerBean("bootstrapListener", BootstrapListener.class, () -> bootstrap);
        context.registerBean("shutdownListener", ShutdownListener.class, () -> shutdown);
        context.refresh();
        assertEquals(Arrays.asList("start 1", "start 2"), ran);
        context.close();
        // Close adds only the shutdown entry, which shows that the bootstrap runnables ran once
        // and were not run again.
        assertEquals(Arrays.asList("start 1", "start 2", "stop"), ran);
    }
}
