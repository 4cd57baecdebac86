package com.bridaren.common;

/**
 * @description : a cache that can be cleared and loaded again
 *
 */
public interface Cacheable {

    void reloadCache();

    void clearCache();
}
