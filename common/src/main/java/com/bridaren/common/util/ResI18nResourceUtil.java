/*
 * Static entry point for i18n resource lookups; each call gets the "resI18nResourceCacheService"
 * bean from Spring and passes application name, key and language to it.
 */
package com.bridaren.common.util;

import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.service.ResI18nResourceCacheService;

public final class ResI18nResourceUtil {

	public static String getI18nResource(String applicationName, String resourceKey, LanguageCode language) {
		return getResI18nResourceCacheService().getI8nResourceValue(applicationName, resourceKey, language);
	}
	
	private static ResI18nResourceCacheService getResI18nResourceCacheService() {
		return SpringContextUtils.getBean("resI18nResourceCacheService", ResI18nResourceCacheService.class);
	}
	
}
