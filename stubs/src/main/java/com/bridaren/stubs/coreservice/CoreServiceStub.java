package com.bridaren.stubs.coreservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.CommonClientServiceConfig;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;
import com.bridaren.common.model.I18nResLangAndKeys;
import com.bridaren.common.model.I18nResource;
import com.bridaren.common.model.MicroServiceConfig;
import com.bridaren.common.util.RemoteServiceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the core service (coreservice), another microservice that can't be had here. It
 * answers the two i18n requests of this library from the data file i18n-resources.json, and
 * registers itself in ZooKeeper through RemoteServiceUtil, as a real service would.
 *
 * Arguments: the HTTP port, the ZooKeeper address (host:port).
 */
public class CoreServiceStub {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		List<I18nResource> resources = JSON.parseObject(CoreServiceStub.class.getResourceAsStream("/i18n-resources.json"),
				new TypeReference<List<I18nResource>>() {
				}.getType());

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/" + CommonClientServiceConfig.I18NRESOURCE_LISTI18NRESBYAPPNAMES, exchange -> {
			ClientRequest<List<String>> request = read(exchange, new TypeReference<ClientRequest<List<String>>>() {
			}.getType());
			List<I18nResource> found = new ArrayList<I18nResource>();
			for (I18nResource resource : resources) {
				if (request.getData().contains(resource.getApplicationName())) {
					found.add(resource);
				}
			}
			answer(exchange, found);
		});
		server.createContext("/" + CommonClientServiceConfig.I18NRESOURCE_LISTI18NRESBYLANGANDKEYS, exchange -> {
			ClientRequest<I18nResLangAndKeys> request = read(exchange, new TypeReference<ClientRequest<I18nResLangAndKeys>>() {
			}.getType());
			I18nResLangAndKeys asked = request.getData();
			List<I18nResource> found = new ArrayList<I18nResource>();
			for (I18nResource resource : resources) {
				if (resource.getApplicationName().equals(asked.getApplicationName())
						&& resource.getLanguageCode().equals(asked.getLanguageCode())
						&& asked.getResourceKeys().contains(resource.getResourceKey())) {
					found.add(resource);
				}
			}
			answer(exchange, found);
		});
		server.start();

		MicroServiceConfig config = new MicroServiceConfig();
		config.setRoot("/");
		config.setServiceName(CommonClientServiceConfig.SERVICENAME_CORESERVICE);
		config.setNodeName("node");
		config.setServiceUrl("http://localhost:" + port);
		config.setZookeeperUrl(args[1]);
		config.setTimeout(30000);
		RemoteServiceUtil.init(config);
		System.out.println("core service stand-in: " + resources.size() + " resources on port " + port + ", registered in ZooKeeper at " + args[1]);
	}

	private static <T> T read(HttpExchange exchange, Type type) throws IOException {
		return JSON.parseObject(exchange.getRequestBody(), type);
	}

	private static void answer(HttpExchange exchange, List<I18nResource> found) throws IOException {
		BaseResponse<List<I18nResource>> response = new BaseResponse<List<I18nResource>>();
		response.setData(found);
		byte[] body = JSON.toJSONString(response).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
