package com.bridaren.common.contextlistener.iface;

/**
 * This interface is used for those beans, which will be executed as application startup
 * 
 *
 */
public interface CommonRunnable {

    /**
     * If we want to execute any method while bootstrap, just implements this interface and add here.
     * For specific situation, if @Transactional annotation required, then we can explicitly declare the @transaction on
     * NON-private method.
     */
    public abstract void runFunc();

}
