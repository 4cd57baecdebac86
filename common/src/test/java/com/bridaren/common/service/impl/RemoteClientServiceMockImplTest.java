/*
 * Checks the mock client, which looks up service names in a fixed map instead of ZooKeeper and
 * posts to the mapped URL plus the path.
 */
package com.bridaren.common.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.TestServices;
import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;
import com.bridaren.common.model.ErrorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

public class RemoteClientServiceMockImplTest {

    @Test
    public void callsServiceFromFixedMapWithLocalizedInternalError() throws Exception {
        // startAll brings up the server and the Spring context. The server's i18n resources hold
        // the "Internal error: %s" text that this test expects later.
        String url = TestServices.startAll();
        RemoteClientServiceMockImpl service = new RemoteClientServiceMockImpl();
        List<CloseableHttpClient> built = new ArrayList<CloseableHttpClient>();
        service.setHttpClientBuilder(TestServices.keepingBuilder(built));
        service.setServerConfigMap(Collections.singletonMap("mapped", url));
        ClientRequest<String> request = new ClientRequest<String>();
        request.setData("hello");
        TypeReference<BaseResponse<String>> type = new TypeReference<BaseResponse<String>>() {
        };

        assertEquals("hello", service.postRequest("mapped", "echo", request, type).getData());
        // A name missing from the map gives SERVICE_NOT_FOUND, just as an unregistered name does
        // for the ZooKeeper-based client.
        assertEquals("SERVICE_NOT_FOUND", service.postRequest("unmapped", "echo", request, type).getErrors().get(0).getCode());

        ErrorInfo error = service.postRequest("mapped", "status/500", request, type).getErrors().get(0);
        assertEquals("SERVICE_INTERNAL_ERROR", error.getCode());
        assertEquals(LanguageCode.EN_US, error.getLanguage());
        // The description is the common en_US resource "Internal error: %s" with %s filled by
        // "response code: 500 ref#…".
        assertTrue(error.getDesc(), error.getDesc().startsWith("Internal error: response code: 500 ref#"));
        assertFalse(service.postRequest("mapped", "status/204", request, type).hasError());
        TestServices.assertClosed(built);
    }
}
