package com.bridaren.common.service;

import com.bridaren.common.enumeration.LanguageCode;

/**
 * Lookups need app name, key and language together; the change methods must keep the database in
 * step with the cache.
 */
public interface ResI18nResourceCacheService {
    
    void initI8nResources();
    
    void reloadI8nResources();
    
    /**
     * All three arguments select one value.
     */
    String getI8nResourceValue(String appName, String key, LanguageCode language);

    /**
     * @description : Refresh I8n resource value, Need to refresh the DB synchronously
     *
     * @param appName
     * @param key
     * @param language
     * @param value
     * @return : Boolean
     */
    Boolean refreshI8nResourceValue(String appName, String key, LanguageCode language, String value);
    
    /**
     * @description : Add I8n resource value, Need to add the DB synchronized
     *
     * @param appName
     * @param key
     * @param language
     * @param value
     * @return : Boolean
     */
    Boolean addI8nResourceValue(String appName, String key, LanguageCode language, String value);
    
    /**
     * @description : Remove I8n resource value, Need to delete the DB synchronized
     *
     * @param appName
     * @param key
     * @param language
     * @return : Boolean
     */
    Boolean removeI8nResourceValue(String appName, String key, LanguageCode language);

}
