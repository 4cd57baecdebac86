package com.bridaren.common.contextlistener.iface;

/**
 * This interface is used for those beans, which will be executed in the time that application startup
 * 
 *
 */
public interface BootstrapRunnable extends CommonRunnable {

}
