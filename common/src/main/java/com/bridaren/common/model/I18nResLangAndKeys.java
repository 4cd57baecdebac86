/*
 * Request data for fetching i18n values: one application, one language code such as en_US, and the
 * keys wanted. The test HTTP server answers with the resources that match all three, comparing
 * each as a string.
 */
package com.bridaren.common.model;

import java.util.List;

/**
 * @description : asks for one application's resources in one language among some keys
 *
 */
public class I18nResLangAndKeys {

    private String applicationName;

    private String languageCode;

    private List<String> resourceKeys;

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

    public List<String> getResourceKeys() {
        return resourceKeys;
    }

    public void setResourceKeys(List<String> resourceKeys) {
        this.resourceKeys = resourceKeys;
    }
}
