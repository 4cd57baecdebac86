/*
 * One i18n entry: the value of one resource key for one application in one language code. The test
 * server returns lists of these, matched either by application name alone or by application,
 * language and key together.
 */
package com.bridaren.common.model;

/**
 * @description : one i18n value of an application in one language
 *
 */
public class I18nResource {

    private String applicationName;

    private String languageCode;

    private String resourceKey;

    private String resourceValue;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceValue() {
        return resourceValue;
    }

    public void setResourceValue(String resourceValue) {
        this.resourceValue = resourceValue;
    }
}
