package com.bridaren.common;

/**
 * Every Java enum already provides name(), so enums implement this directly.
 */
public interface ErrorCodeEnum extends Enumeration{

    /**
     * To name
     *
     * @return code name
     */
    String name();
}
