/*
 * Tests the i18n cache against the test server's resources. initI8nResources loads entries up
 * front, and a lookup that misses the cache fetches by application, language and keys. add,
 * refresh, remove and reload change what later lookups return. Network use is measured by counting
 * the server's requests to BY_KEYS.
 */
package com.bridaren.common.service.impl;

import static org.junit.Assert.assertEquals;

import com.bridaren.common.CommonClientServiceConfig;
import com.bridaren.common.TestServices;
import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.service.RemoteClientService;
import com.bridaren.common.service.ResI18nResourceCacheService;
import com.bridaren.common.util.ResI18nResourceUtil;
import com.bridaren.common.util.SpringContextUtils;

import java.util.Collections;

import org.apache.http.impl.client.HttpClientBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResI18nResourceCacheServiceImplTest {

    private static final String APP = TestServices.SERVICE_NAME;

    private static final String BY_KEYS = "/i18nresource/listi18nresbylangandkeys";

    private static ResI18nResourceCacheService service;

    @BeforeClass
    public static void start() throws Exception {
        TestServices.startAll();
        service = SpringContextUtils.getBean("resI18nResourceCacheService", ResI18nResourceCacheService.class);
        // Fills the cache once before any test runs, so cached lookups need no request.
        service.initI8nResources();
    }

    /**
     * The request log is shared across tests, so each test compares counts taken before and after.
     */
    private static long countRequests(String path) {
        return TestServices.requests.stream().filter(path::equals).count();
    }

    @Test
    public void answersFromCacheThenFetchesOneKeyThenMisses() {
        long before = countRequests(BY_KEYS);
        assertEquals("你好", service.getI8nResourceValue(APP, "greeting", LanguageCode.ZH_CN));
        assertEquals(before, countRequests(BY_KEYS));

        // otherservice was not loaded at start. Its first lookup fetches by keys and the second is
        // answered from the cache, one request in total.
        assertEquals("Other title", service.getI8nResourceValue("otherservice", "title", LanguageCode.EN_US));
        assertEquals("Other title", service.getI8nResourceValue("otherservice", "title", LanguageCode.EN_US));
        assertEquals(before + 1, countRequests(BY_KEYS));

        // An unknown key and a null language both give an empty string, and together they add only
        // one request.
        assertEquals("", service.getI8nResourceValue(APP, "nothing", LanguageCode.EN_US));
        assertEquals("", service.getI8nResourceValue(APP, "greeting", null));
        assertEquals(before + 2, countRequests(BY_KEYS));
    }

    @Test
    public void refreshesAddsRemovesAndReloads() {
        service.addI8nResourceValue(APP, "added", LanguageCode.EN_US, "Added");
        assertEquals("Added", service.getI8nResourceValue(APP, "added", LanguageCode.EN_US));
        service.refreshI8nResourceValue(APP, "greeting", LanguageCode.EN_US, "Hi");
        assertEquals("Hi", service.getI8nResourceValue(APP, "greeting", LanguageCode.EN_US));

        // Removing the zh_CN entry sends the next lookup back to the server, which still has it.
        service.removeI8nResourceValue(APP, "greeting", LanguageCode.ZH_CN);
        long before = countRequests(BY_KEYS);
        assertEquals("你好", service.getI8nResourceValue(APP, "greeting", LanguageCode.ZH_CN));
        assertEquals(before + 1, countRequests(BY_KEYS));

        // Reload replaces the cache with the server's data, which drops the added key and the
        // refreshed value.
        service.reloadI8nResources();
        assertEquals("Hello", service.getI8nResourceValue(APP, "greeting", LanguageCode.EN_US));
        assertEquals("", service.getI8nResourceValue(APP, "added", LanguageCode.EN_US));

        // With the core service mapped to an unreachable port, the reload fails but the cached
        // values stay.
        RemoteClientServiceMockImpl down = new RemoteClientServiceMockImpl();
        down.setHttpClientBuilder(HttpClientBuilder.create());
        down.setServerConfigMap(Collections.singletonMap(CommonClientServiceConfig.SERVICENAME_CORESERVICE, "http://localhost:1"));
        ((ResI18nResourceCacheServiceImpl) service).setRemoteClientService(down);
        service.reloadI8nResources();
        assertEquals("Hello", service.getI8nResourceValue(APP, "greeting", LanguageCode.EN_US));
        ((ResI18nResourceCacheServiceImpl) service)
                .setRemoteClientService(SpringContextUtils.getBean("remoteClientService", RemoteClientService.class));
    }

    @Test
    public void staticLookupGoesThroughTheBean() {
        // The static helper returns the same en_US value that the bean holds.
        assertEquals("Hello", ResI18nResourceUtil.getI18nResource(APP, "greeting", LanguageCode.EN_US));
    }
}
