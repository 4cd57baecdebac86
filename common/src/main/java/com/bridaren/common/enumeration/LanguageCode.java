package com.bridaren.common.enumeration;

import com.bridaren.common.Enumeration;

/**
 * @description : supported languages, with the code the core service stores
 *
 */
public enum LanguageCode implements Enumeration {

    EN_US("en_US"), ZH_CN("zh_CN");

    private String dbValue;

    private LanguageCode(String dbValue) {
        this.dbValue = dbValue;
    }

    public String getDbValue() {
        return dbValue;
    }

    /**
     * @return the language stored as that code, null when unknown
     */
    public static LanguageCode getByValue(String dbValue) {
        for (LanguageCode language : values()) {
            if (language.dbValue.equals(dbValue)) {
                return language;
            }
        }
        return null;
    }
}
