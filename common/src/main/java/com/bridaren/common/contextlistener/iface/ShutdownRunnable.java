package com.bridaren.common.contextlistener.iface;

/**
 * This interface is used for those beans, which will be executed ahead of application close
 * 
 *
 */
public interface ShutdownRunnable extends CommonRunnable {

}
