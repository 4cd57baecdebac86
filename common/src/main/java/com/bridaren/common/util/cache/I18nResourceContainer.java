/*
 * Caches i18n resource values under keys of the form application-languageDbValue-resourceKey, in
 * one map shared by all instances. The constructor gets the remote client bean and, if the map is
 * empty, bulk-loads the "common" and current service resources from the core service. A lookup
 * that misses asks the remote side for that single key, stores the reply and reads the map again.
 * reloadCache and clearCache empty the map.
 */
package com.bridaren.common.util.cache;

import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.Cacheable;
import com.bridaren.common.CommonClientServiceConfig;
import com.bridaren.common.Constant;
import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;
import com.bridaren.common.model.I18nResLangAndKeys;
import com.bridaren.common.model.I18nResource;
import com.bridaren.common.service.RemoteClientService;
import com.bridaren.common.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;

public class I18nResourceContainer implements Cacheable {

	private Logger logger = Logger.getLogger(I18nResourceContainer.class);

	/**
	 * Volatile so that double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile I18nResourceContainer INSTANCE = null;

	/**
	 * The map is static, so every instance shares it, and synchronized, as request threads read it
	 * while loads write it. The constructor bulk-loads only when it is empty.
	 */
	private static Map<String, String> resourceMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Stays null when the bean lookup fails; lookups then read only the map.
	 */
	private RemoteClientService remoteClientService = null;

	public I18nResourceContainer() {

		// Any failure is logged and swallowed, so the instance is still created, possibly without
		// a client.
		try {
			remoteClientService = SpringContextUtils.getBean("remoteClientService",RemoteClientService.class);
			if (remoteClientService == null) {
				logger.error("not found remoteClientService.");
			//init resources only one time
			} else if (resourceMap.isEmpty()) {
				loadResources();
			}
		} catch (BeansException e) {
			logger.error("error in I18nResourceContainer, getBean from SpringContextUtils");
		} catch (Exception e) {
			logger.error("remoteClientService is not found");
		}
	}

	private void loadResources() {
		// Requests the same two applications that ErrorInfoBuilder searches: "common" and this
		// service.
		ClientRequest<List<String>> requestParam = new ClientRequest<List<String>>();
		List<String> appNames = new ArrayList<String>();
		appNames.add("common");
		appNames.add(SpringContextUtils.getServiceName());
		requestParam.setData(appNames);
		requestParam.setOperatorId(Constant.SystemOperatorId);
		BaseResponse<List<I18nResource>> list = remoteClientService.postRequest(
				CommonClientServiceConfig.SERVICENAME_CORESERVICE, CommonClientServiceConfig.I18NRESOURCE_LISTI18NRESBYAPPNAMES, requestParam,
				new TypeReference<BaseResponse<List<I18nResource>>>() {
				});
		// A null or failed response leaves the map unchanged.
		if (list != null && !list.hasError()) {
			addCacheDatas(list.getData());
		}
	}

	public static I18nResourceContainer getInstance() {
		if (INSTANCE == null) {
			synchronized (I18nResourceContainer.class) {
				if (INSTANCE == null) {
					INSTANCE = new I18nResourceContainer();
				}
			}
		}
		return INSTANCE;
	}

	public String getI18nResource(String applicationName, String resourceKey, LanguageCode language) {
		if (language == null) {
			language = Constant.DefaultLanguage;
		}
		// For application "order", language dbValue "en" and key "ErrorCodeEnum.NOT_FOUND", the
		// key is "order-en-ErrorCodeEnum.NOT_FOUND"; it must match the format built in
		// addCacheDatas.
		String resourceMapKey = String.format("%s-%s-%s", applicationName, language.getDbValue(), resourceKey);
		String resourceValue = resourceMap.get(resourceMapKey);
		// On a miss, only this one key is requested. A value the remote side lacks is not cached,
		// so every lookup for it asks again. Without the remote client a miss stays null.
		if (resourceValue == null && remoteClientService != null) {
			I18nResLangAndKeys resLangAndKeys = new I18nResLangAndKeys();
			List<String> resourceKeys = new ArrayList<String>();
			resourceKeys.add(resourceKey);
			resLangAndKeys.setApplicationName(applicationName);
			resLangAndKeys.setLanguageCode(language.getDbValue());
			resLangAndKeys.setResourceKeys(resourceKeys);
			// will set the list to the cache
			ClientRequest<I18nResLangAndKeys> requestParam = new ClientRequest<I18nResLangAndKeys>();
			requestParam.setData(resLangAndKeys);
			requestParam.setOperatorId(Constant.SystemOperatorId);
			requestParam.setLanguage(language.getDbValue());

			BaseResponse<List<I18nResource>> list = remoteClientService.postRequest(
					CommonClientServiceConfig.SERVICENAME_CORESERVICE,
					CommonClientServiceConfig.I18NRESOURCE_LISTI18NRESBYLANGANDKEYS, requestParam,
					new TypeReference<BaseResponse<List<I18nResource>>>() {
					});
			if (list != null && !list.hasError()) {
				addCacheDatas(list.getData());
			}
			// Reads the map again because the reply is stored under keys built from its own
			// fields.
			resourceValue = resourceMap.get(resourceMapKey);
		}
		return resourceValue;
	}

	/**
	 * Later entries with the same key overwrite earlier ones; a null resource value is stored but
	 * reads back as a miss.
	 */
	private synchronized void addCacheDatas(List<I18nResource> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		for (I18nResource i18nRes : datas) {
			String resourceKey = String.format("%s-%s-%s", i18nRes.getApplicationName(), i18nRes.getLanguageCode(),
					i18nRes.getResourceKey());
			resourceMap.put(resourceKey, i18nRes.getResourceValue());
		}
	}

	/**
	 * Between the clear and the load, lookups miss and fall back to single-key requests.
	 */
	public void reloadCache() {
		resourceMap.clear();
		loadResources();
	}

	/**
	 * After clearing, values return only through single-key lookups or reloadCache.
	 */
	public void clearCache() {
		logger.info("clear I18nResource container. count : " + resourceMap.size());
		resourceMap.clear();
	}

}
