/*
 * Sets the JVM-wide default time zone from a configured zone ID when initZone is called, logging
 * the configured value before and the resulting default after.
 */
package com.bridaren.common;

import com.bridaren.common.util.StringUtils;

import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @description : set timeZone
 *
 */
public class InitZoneConfig {
    private Logger logger = LogManager.getLogger(InitZoneConfig.class);

    private String defaultTimezone;

    public InitZoneConfig(String defaultTimezone) {
        this.defaultTimezone = defaultTimezone;
    }

    public InitZoneConfig() {
        super();
    }
    
    public void initZone() {
        logger.info("default timezone :" + defaultTimezone);
        if (StringUtils.isNotEmpty(defaultTimezone)) {
            // TimeZone.getTimeZone returns GMT for an unrecognised ID, so a mistyped zone name
            // sets GMT rather than failing.
            TimeZone.setDefault(TimeZone.getTimeZone(defaultTimezone));
        }
        logger.info("init default time zone " + TimeZone.getDefault());
    }

}
