package com.bridaren.common;

/**
 * @description : just for marker all enumeration
 *
 */
public interface Enumeration {

}
