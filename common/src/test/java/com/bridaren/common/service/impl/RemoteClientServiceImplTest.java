/*
 * Tests the Spring-configured remote client against the in-process ZooKeeper and HTTP server from
 * TestServices. A call goes either by service name plus path, resolved through ZooKeeper, or by
 * full URL. Each failure comes back as a response holding exactly one error code, not as an
 * exception. The URL and the service are static and set once, so all tests share one context and
 * the server's request log.
 */
package com.bridaren.common.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.CommonClientServiceConfig;
import com.bridaren.common.TestServices;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;
import com.bridaren.common.service.RemoteClientService;
import com.bridaren.common.util.SpringContextUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class RemoteClientServiceImplTest {

    /**
     * Tells fastjson to parse response bodies as BaseResponse<String>, because the generic type is
     * lost at runtime.
     */
    private static final TypeReference<BaseResponse<String>> STRING = new TypeReference<BaseResponse<String>>() {
    };

    private static String url;

    private static RemoteClientService service;

    @BeforeClass
    public static void start() throws Exception {
        url = TestServices.startAll();
        service = SpringContextUtils.getBean("remoteClientService", RemoteClientService.class);
    }

    private static ClientRequest<String> request(String data) {
        ClientRequest<String> request = new ClientRequest<String>();
        request.setData(data);
        return request;
    }

    private static String errorCode(BaseResponse<?> response) {
        assertEquals(1, response.getErrors().size());
        return response.getErrors().get(0).getCode();
    }

    @Test
    public void callsServiceFoundInZooKeeper() throws Exception {
        List<CloseableHttpClient> built = new ArrayList<CloseableHttpClient>();
        ((RemoteClientServiceImpl) service).setHttpClientBuilder(TestServices.keepingBuilder(built));
        BaseResponse<String> response = service.postRequest(CommonClientServiceConfig.SERVICENAME_CORESERVICE, "echo",
                request("hello"), STRING);
        assertFalse(response.hasError());
        assertEquals("hello", response.getData());
        TestServices.assertClosed(built);

        // An empty service name or a null path is reported as unidentified. A name that nobody
        // registered in ZooKeeper gives SERVICE_NOT_FOUND.
        assertEquals("SERVICE_NAME_UNIDENTIFIED", errorCode(service.postRequest("", "echo", request("x"), STRING)));
        assertEquals("SERVICE_NAME_UNIDENTIFIED", errorCode(service.postRequest("coreservice", null, request("x"), STRING)));
        assertEquals("SERVICE_NOT_FOUND", errorCode(service.postRequest("nosuchservice", "echo", request("x"), STRING)));
    }

    @Test
    public void mapsHttpStatusAndBadBodyToErrorCodes() {
        // The server answers /status/N with status N and no body. 404 maps to a URL error, 403 to
        // forbidden, 408 to timeout and 500 to an internal error.
        assertEquals("SERVICE_REQUESTURL_ERROR", errorCode(service.postRequest(url + "/status/404", request("x"), STRING)));
        assertEquals("SERVICE_FORBIDDEN", errorCode(service.postRequest(url + "/status/403", request("x"), STRING)));
        assertEquals("SERVICE_CONNECT_TIMEOUT", errorCode(service.postRequest(url + "/status/408", request("x"), STRING)));
        assertEquals("SERVICE_INTERNAL_ERROR", errorCode(service.postRequest(url + "/status/500", request("x"), STRING)));
        BaseResponse<String> other = service.postRequest(url + "/status/302", request("x"), STRING);
        assertEquals("UNKNOWN_ERROR", errorCode(other));
        // Any other failing status, here 302, becomes UNKNOWN_ERROR, with a description that
        // starts with the status and a ref# marker.
        assertTrue(other.getErrors().get(0).getDesc().startsWith("response code: 302 ref#"));
        assertEquals("REPSONSE_DATA_TRANS_ERROR", errorCode(service.postRequest(url + "/garbage", request("x"), STRING)));
        // 204 and 202 count as success even though no body arrives.
        assertFalse(service.postRequest(url + "/status/204", request("x"), STRING).hasError());
        assertFalse(service.postRequest(url + "/status/202", request("x"), STRING).hasError());
    }

    @Test
    public void reportsEmptyUrlNullRequestAndConnectionFailure() throws Exception {
        // An empty URL and a null request are both caught before any connection is made.
        assertEquals("SERVICE_REQUESTURL_ERROR", errorCode(service.postRequest("", request("x"), STRING)));
        assertEquals("REQUEST_PARAM_EMPTY", errorCode(service.<String, String>postRequest(url + "/echo", null, STRING)));
        int closedPort;
        // The port is free once the socket closes, so a connection to it fails with an I/O error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("SERVICE_CONNECTION_IOERROR",
                errorCode(service.postRequest("http://localhost:" + closedPort + "/echo", request("x"), STRING)));
    }

    @Test
    public void asyncRequestReturnsAtOnce() throws Exception {
        ClientRequest<String> request = request("later");
        request.setAsyncRequest(true);
        // The server sleeps one second on /slow, so a return in under a second shows that the
        // async call did not wait.
        long start = System.currentTimeMillis();
        BaseResponse<String> response = service.postRequest(url + "/slow", request, STRING);
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertFalse(response.hasError());
        assertNull(response.getData());
        // Polls up to 100 times at 50 ms, about five seconds, until the server has logged /slow,
        // which proves the request was still sent.
        for (int i = 0; i < 100 && !TestServices.requests.contains("/slow"); i++) {
            Thread.sleep(50);
        }
        assertTrue(TestServices.requests.contains("/slow"));
    }
}
