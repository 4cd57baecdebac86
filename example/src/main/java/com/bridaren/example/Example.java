package com.bridaren.example;

import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.model.MicroServiceConfig;
import com.bridaren.common.service.ResI18nResourceCacheService;
import com.bridaren.common.util.RemoteServiceUtil;
import com.bridaren.common.util.ResI18nResourceUtil;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A short example of using the common library: a service named "example" registers itself in
 * ZooKeeper, loads the library's Spring configuration, loads its i18n resources from the core
 * service and prints the value of each key given, in the language given.
 *
 * Arguments: the ZooKeeper address (host:port), a language code (en_US, zh_CN), then the keys.
 */
public class Example {

	private static final String SERVICE_NAME = "example";

	public static void main(String[] args) {
		MicroServiceConfig config = new MicroServiceConfig();
		config.setRoot("/");
		config.setServiceName(SERVICE_NAME);
		config.setNodeName("node");
		// This example answers no requests; a real service registers the URL it listens on.
		config.setServiceUrl("http://localhost:8080/" + SERVICE_NAME);
		config.setZookeeperUrl(args[0]);
		config.setTimeout(30000);
		RemoteServiceUtil.init(config);

		System.setProperty("service.name", SERVICE_NAME);
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("common-context.xml");
		context.getBean("resI18nResourceCacheService", ResI18nResourceCacheService.class).initI8nResources();

		LanguageCode language = LanguageCode.getByValue(args[1]);
		for (int i = 2; i < args.length; i++) {
			System.out.println(args[i] + " = " + ResI18nResourceUtil.getI18nResource(SERVICE_NAME, args[i], language));
		}
		context.close();
	}
}
