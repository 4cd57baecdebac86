package com.bridaren.common;

import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.I18nResource;
import com.bridaren.common.model.MicroServiceConfig;
import com.bridaren.common.util.RemoteServiceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Test helper: ZooKeeper in-process, a small HTTP server for the remote side, the shipped Spring
 * configuration. Surefire gives each test class a JVM of its own, as the library keeps static state.
 */
public final class TestServices {

    public static final String SERVICE_NAME = "testservice";

    /** Paths of the requests the HTTP server received. */
    public static final List<String> requests = new CopyOnWriteArrayList<String>();

    private static final List<I18nResource> RESOURCES = Arrays.asList(
            resource("common", "en_US", "RemoteServiceErrorCode.SERVICE_INTERNAL_ERROR", "Internal error: %s"),
            resource("common", "en_US", "RemoteServiceErrorCode.SERVICE_FORBIDDEN", "Forbidden: %s"),
            resource(SERVICE_NAME, "en_US", "RemoteServiceErrorCode.SERVICE_FORBIDDEN", "Not allowed here: %s"),
            resource(SERVICE_NAME, "en_US", "greeting", "Hello"),
            resource(SERVICE_NAME, "zh_CN", "greeting", "你好"),
            resource("otherservice", "en_US", "title", "Other title"));

    /** The ZooKeeper server startZooKeeper started last. */
    public static ZooKeeperServer zooKeeperServer;

    /** @return the address of a new ZooKeeper server on a free local port */
    public static String startZooKeeper() throws Exception {
        File dir = Files.createTempDirectory("zookeeper").toFile();
        ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("localhost", 0), 60);
        zooKeeperServer = new ZooKeeperServer(dir, dir, 2000);
        factory.startup(zooKeeperServer);
        return "localhost:" + factory.getLocalPort();
    }

    /**
     * Starts the remote side: the two i18n requests answer from RESOURCES, /status/N with status N,
     * /garbage with a body that is no JSON, /slow after a second, any other path with the request's data.
     *
     * @return its URL
     */
    public static String startHttpServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Object data = JSON.<JSONObject>parseObject(exchange.getRequestBody(), JSONObject.class).get("data");
            requests.add(path);
            if (path.startsWith("/status/")) {
                exchange.sendResponseHeaders(Integer.parseInt(path.substring("/status/".length())), -1);
                exchange.close();
                return;
            }
            if (path.equals("/slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            BaseResponse<Object> response = new BaseResponse<Object>();
            response.setData(path.contains("/i18nresource/") ? find(data) : data);
            byte[] body = (path.equals("/garbage") ? "no json" : JSON.toJSONString(response)).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * ZooKeeper, the HTTP server registered there as coreservice through RemoteServiceUtil, and the
     * shipped Spring configuration for the service SERVICE_NAME.
     *
     * @return the HTTP server's URL
     */
    public static String startAll() throws Exception {
        String url = startHttpServer();
        register(startZooKeeper(), CommonClientServiceConfig.SERVICENAME_CORESERVICE, url);
        System.setProperty("service.name", SERVICE_NAME);
        new ClassPathXmlApplicationContext("common-context.xml");
        return url;
    }

    public static void register(String zookeeperUrl, String serviceName, String serviceUrl) {
        MicroServiceConfig config = new MicroServiceConfig();
        config.setRoot("/");
        config.setServiceName(serviceName);
        config.setNodeName("node");
        config.setServiceUrl(serviceUrl);
        config.setZookeeperUrl(zookeeperUrl);
        config.setTimeout(10000);
        RemoteServiceUtil.init(config);
    }

    /** @return a builder that adds each client it builds to the list */
    public static HttpClientBuilder keepingBuilder(List<CloseableHttpClient> built) {
        return new HttpClientBuilder() {
            @Override
            public CloseableHttpClient build() {
                CloseableHttpClient client = super.build();
                built.add(client);
                return client;
            }
        };
    }

    /** A closed client refuses a request before it connects. */
    public static void assertClosed(List<CloseableHttpClient> clients) throws Exception {
        for (CloseableHttpClient client : clients) {
            try {
                client.execute(new HttpGet("http://localhost:1/"));
                fail("client left open");
            } catch (IllegalStateException closed) {
            }
        }
    }

    /** Applications names find all their resources; an I18nResLangAndKeys, its language and keys. */
    private static List<I18nResource> find(Object data) {
        List<I18nResource> found = new ArrayList<I18nResource>();
        for (I18nResource resource : RESOURCES) {
            if (data instanceof List ? ((List<?>) data).contains(resource.getApplicationName())
                    : resource.getApplicationName().equals(((JSONObject) data).getString("applicationName"))
                            && resource.getLanguageCode().equals(((JSONObject) data).getString("languageCode"))
                            && ((JSONObject) data).getJSONArray("resourceKeys").contains(resource.getResourceKey())) {
                found.add(resource);
            }
        }
        return found;
    }

    private static I18nResource resource(String application, String language, String key, String value) {
        I18nResource resource = new I18nResource();
        resource.setApplicationName(application);
        resource.setLanguageCode(language);
        resource.setResourceKey(key);
        resource.setResourceValue(value);
        return resource;
    }
}
