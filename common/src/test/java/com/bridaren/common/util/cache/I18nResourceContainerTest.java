/*
 * Checks I18nResourceContainer caching by counting request paths in TestServices.requests. One
 * bulk load by application name happens at start. Lookups for this service are then served from
 * the cache. Another service's key and a missing key each cost one per-key request. After
 * clearCache, keys are fetched one at a time, and reloadCache repeats the bulk load.
 */
package com.bridaren.common.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridaren.common.TestServices;
import com.bridaren.common.enumeration.LanguageCode;

import java.util.List;

import org.junit.Test;

public class I18nResourceContainerTest {

    private static final String APP = TestServices.SERVICE_NAME;

    /**
     * Counts run on through the test, so each check compares against a running total.
     */
    private static long count(List<String> requests, String name) {
        return requests.stream().filter(path -> path.endsWith(name)).count();
    }

    @Test
    public void preloadsFindsClearsAndReloads() throws Exception {
        // Before the services start, a new container has nothing loaded and gives null.
        assertNull(new I18nResourceContainer().getI18nResource(APP, "greeting", LanguageCode.EN_US));
        TestServices.startAll();
        List<String> requests = TestServices.requests;
        I18nResourceContainer container = I18nResourceContainer.getInstance();
        assertEquals(1, count(requests, "listi18nresbyappnames"));

        assertEquals("你好", container.getI18nResource(APP, "greeting", LanguageCode.ZH_CN));
        // A null language gives the English text.
        assertEquals("Hello", container.getI18nResource(APP, "greeting", null));
        assertEquals(0, count(requests, "listi18nresbylangandkeys"));

        assertEquals("Other title", container.getI18nResource("otherservice", "title", LanguageCode.EN_US));
        assertNull(container.getI18nResource(APP, "nothing", LanguageCode.EN_US));
        // Both lookups above missed the cache and cost one request each, taking the count from 0
        // to 2.
        assertEquals(2, count(requests, "listi18nresbylangandkeys"));

        container.clearCache();
        assertEquals("Hello", container.getI18nResource(APP, "greeting", LanguageCode.EN_US));
        assertEquals(3, count(requests, "listi18nresbylangandkeys"));

        container.reloadCache();
        assertEquals(2, count(requests, "listi18nresbyappnames"));
        assertEquals("你好", container.getI18nResource(APP, "greeting", LanguageCode.ZH_CN));
        // After the reload, this service's keys come from the bulk load again, so no per-key
        // request is added.
        assertEquals(3, count(requests, "listi18nresbylangandkeys"));
    }
}
