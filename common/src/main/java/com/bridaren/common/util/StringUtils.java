/*
 * isEmpty treats null and zero length alike. A string of spaces counts as not empty.
 */
package com.bridaren.common.util;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
