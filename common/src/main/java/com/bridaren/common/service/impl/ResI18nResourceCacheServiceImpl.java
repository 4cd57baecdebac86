/*
 * Keeps localized resource values in an Ehcache keyed by application name, resource key and
 * language, backed by a remote core service. Bulk loading fetches every entry for two application
 * names and writes them in. A single lookup falls back to a remote fetch for one key on a cache
 * miss and then rereads the cache. The add, refresh and remove methods change only the local
 * cache. Every path builds keys through buildResourceKey, so entries from the remote service and
 * local edits land on the same key.
 */
package com.bridaren.common.service.impl;

import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.CommonClientServiceConfig;
import com.bridaren.common.Constant;
import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;
import com.bridaren.common.model.I18nResLangAndKeys;
import com.bridaren.common.model.I18nResource;
import com.bridaren.common.service.RemoteClientService;
import com.bridaren.common.service.ResI18nResourceCacheService;
import com.bridaren.common.util.SpringContextUtils;
import com.bridaren.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class ResI18nResourceCacheServiceImpl implements ResI18nResourceCacheService {

	private static Logger logger = Logger.getLogger(ResI18nResourceCacheServiceImpl.class);

	/**
	 * Holds String values stored under keys from buildResourceKey; both setters must be called
	 * before lookups or loads.
	 */
	private Ehcache i18nResCache;

	private RemoteClientService remoteClientService;

	
	/**
	 * @param i18nResCache the i18nResCache to set
	 */
	public void setI18nResCache(Ehcache i18nResCache) {
		this.i18nResCache = i18nResCache;
	}

	/**
	 * @param remoteClientService the remoteClientService to set
	 */
	public void setRemoteClientService(RemoteClientService remoteClientService) {
		this.remoteClientService = remoteClientService;
	}

	@Override
	public void initI8nResources() {
		Long timeStart = System.currentTimeMillis();
		logger.info("init i18nResource cache start.");
		// false keeps existing entries; loaded entries overwrite any entry with the same key.
		this.loadCache(false);
		logger.info("init i18nResource cache end. cost time: " + (System.currentTimeMillis() - timeStart));
	}

	@Override
	public void reloadI8nResources() {
		Long timeStart = System.currentTimeMillis();
		logger.info("reload i18nResource cache start.");
		this.loadCache(true);
		logger.info("reload i18nResource cache end. cost time: " + (System.currentTimeMillis() - timeStart));
	}

	@Override
	public String getI8nResourceValue(String applicationName, String resourceKey, LanguageCode language) {
		// Blank or null inputs return "" without touching the cache or the remote service.
		if (StringUtils.isEmpty(applicationName) || StringUtils.isEmpty(resourceKey) || language == null) {
			return "";
		}
		String key = this.buildResourceKey(applicationName, resourceKey, language);
		Element element = this.i18nResCache.get(key);
		if (element != null) {
			// String.valueOf turns a null cached value into the text "null".
			return String.valueOf(element.getObjectValue());
		}
		// 请求远程
		I18nResLangAndKeys resLangAndKeys = new I18nResLangAndKeys();
		List<String> resourceKeys = new ArrayList<String>();
		resourceKeys.add(resourceKey);
		resLangAndKeys.setApplicationName(applicationName);
		// The request carries the language's database value, while the cache key uses the enum's
		// string form; buildElements bridges the two through LanguageCode.getByValue.
		resLangAndKeys.setLanguageCode(language.getDbValue());
		resLangAndKeys.setResourceKeys(resourceKeys);

		ClientRequest<I18nResLangAndKeys> requestParam = new ClientRequest<I18nResLangAndKeys>();
		requestParam.setData(resLangAndKeys);
		requestParam.setOperatorId(Constant.SystemOperatorId);
		requestParam.setLanguage(language.getDbValue());
		BaseResponse<List<I18nResource>> remoteRes = this.remoteClientService.postRequest(
				CommonClientServiceConfig.SERVICENAME_CORESERVICE,
				CommonClientServiceConfig.I18NRESOURCE_LISTI18NRESBYLANGANDKEYS, requestParam,
				new TypeReference<BaseResponse<List<I18nResource>>>() {
				});
		// Everything the remote call returns is cached, not only the entry asked for.
		if (!remoteRes.hasError() && remoteRes.hasData()) {
			List<Element> cacheElements = this.buildElements(remoteRes.getData());
			this.i18nResCache.putAll(cacheElements);
		}

		// The cache is reread rather than the returned list searched, so a value is found only if
		// the remote side returned this exact application, key and language. A key still absent is
		// not cached, so the next lookup asks the remote service again.
		element = this.i18nResCache.get(key);
		if (element != null) {
			return String.valueOf(element.getObjectValue());
		}
		return "";
	}
	
	@Override
	public Boolean refreshI8nResourceValue(String applicationName, String resourceKey, LanguageCode language,
			String resourceValue) {
		// Unlike the lookup, no argument is checked here; a null part becomes the text "null"
		// inside the key.
		String key = this.buildResourceKey(applicationName, resourceKey, language);
		this.i18nResCache.remove(key);
		Element element = new Element(key, resourceValue);
		this.i18nResCache.put(element);
		// Always reports true; the return carries no outcome from the cache.
		return true;
	}
	
	@Override
	public Boolean addI8nResourceValue(String applicationName, String resourceKey, LanguageCode language,
			String resourceValue) {
		String key = this.buildResourceKey(applicationName, resourceKey, language);
		Element element = new Element(key, resourceValue);
		this.i18nResCache.put(element);
		return true;
	}

	@Override
	public Boolean removeI8nResourceValue(String applicationName, String resourceKey, LanguageCode language) {
		String key = this.buildResourceKey(applicationName, resourceKey, language);
		this.i18nResCache.remove(key);
		return true;
	}

	private List<Element> buildElements(List<I18nResource> resourceList) {
		List<Element> cacheElements = new ArrayList<Element>();
		if (resourceList == null || resourceList.isEmpty()) {
			return cacheElements;
		}
		for (I18nResource i18nResource : resourceList) {
			// Entries whose language code has no LanguageCode match are skipped, since the cache
			// key needs the enum.
			LanguageCode languageCode = LanguageCode.getByValue(i18nResource.getLanguageCode());
			if (languageCode == null) {
				continue;
			}
			String key = this.buildResourceKey(i18nResource.getApplicationName(), i18nResource.getResourceKey(),
					languageCode);
			Element element = new Element(key, i18nResource.getResourceValue());
			cacheElements.add(element);
		}
		return cacheElements;
	}

	/**
	 * Fetches entries for "common" and this service's own name. The remote call finishes before
	 * removeAll, so old entries stay readable meanwhile. A failed call leaves the cache as it was;
	 * an empty or null data list still leaves the cache empty on reload.
	 */
	private void loadCache(boolean removeAll) {
		ClientRequest<List<String>> requestParam = new ClientRequest<List<String>>();
		List<String> appNames = new ArrayList<String>();
		// Entries shared under "common" load together with those for this service's own name.
		appNames.add("common");
		appNames.add(SpringContextUtils.getServiceName());
		requestParam.setData(appNames);
		requestParam.setOperatorId(Constant.SystemOperatorId);
		BaseResponse<List<I18nResource>> list = this.remoteClientService.postRequest(
				CommonClientServiceConfig.SERVICENAME_CORESERVICE,
				CommonClientServiceConfig.I18NRESOURCE_LISTI18NRESBYAPPNAMES, requestParam,
				new TypeReference<BaseResponse<List<I18nResource>>>() {
				});

		List<Element> cacheElements = this.buildElements(list.getData());

		if (removeAll && !list.hasError()) {
			this.i18nResCache.removeAll();
		}
		// putAll replaces values under existing keys, so an init over a filled cache updates
		// entries without dropping ones the remote side no longer returns.
		this.i18nResCache.putAll(cacheElements);
	}

	private String buildResourceKey(String applicationName, String resourceKey, LanguageCode language) {
		// For application "common", key "btn.ok" and language L, this gives "common-btn.ok-"
		// followed by String.valueOf(L).
		return String.format("%s-%s-%s", applicationName, resourceKey, String.valueOf(language));
	}
}
