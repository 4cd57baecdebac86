/*
 * Checks that InitZoneConfig sets the JVM default time zone from a zone id, and leaves the zone
 * unchanged for an empty id or for no id.
 */
package com.bridaren.common;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class InitZoneConfigTest {

    @Test
    public void setsDefaultZoneAndKeepsItWhenEmpty() {
        TimeZone original = TimeZone.getDefault();
        try {
            new InitZoneConfig("Asia/Tokyo").initZone();
            assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
            new InitZoneConfig("").initZone();
            new InitZoneConfig().initZone();
            assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        } finally {
            // Restores the old default so later tests in this JVM are unaffected.
            TimeZone.setDefault(original);
        }
    }
}
