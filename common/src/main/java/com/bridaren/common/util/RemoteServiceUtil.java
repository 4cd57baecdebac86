/*
 * Registers this service in ZooKeeper and finds addresses of other services. init must run first:
 * it stores the config, opens a session and creates a persistent node root+serviceName with an
 * ephemeral sequential child holding this service's URL. getServiceUrl reads a service's child
 * nodes into serviceCache on its first request and returns a random URL from them. A child watcher
 * reloads the list on change, and RestartWatcher re-registers after session expiry.
 */
package com.bridaren.common.util;

import com.bridaren.common.model.MicroServiceConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

/**
 * zookeeper 负责微服务的注册和地址的获取
 * */

public class RemoteServiceUtil {

	private static Logger logger = Logger.getLogger(RemoteServiceUtil.class);

	private static MicroServiceConfig config;
	private static ZooKeeper zk;
	private static Map<String, List<String>> serviceCache = new ConcurrentHashMap<String, List<String>>();
	private static Watcher restartWatcher;

	/**
	 * Set only at the end of init; until then getServiceUrl returns null.
	 */
	private static boolean initial = false;

	private static final String SEPARATOR = "/";

	/**
	 * -1 means no session to resume; otherwise initRegister reconnects with this id and the stored
	 * password.
	 */
	private static long sessionId = -1l;
	private static byte[] password = null;

	private static Random random = new Random();

	/**
	 * 初始化，微服务本身配置注册到zookeeper中
	 * */
	public static void init(MicroServiceConfig config) {
		if (config == null) {
			logger.error("config can't be null");
			return;
		}
		RemoteServiceUtil.config = config;
		// The watcher must exist before the session, which takes it, and the session before
		// registration, which uses zk.
		initWatcher();
		initRegister();
		initRegService();
		initial = true;
	}

	/**
	 * 注册服务本身到zookeeper中
	 * */
	private static void initRegService() {
		try {

			// Root and name are joined without a separator, so root "/services/" and name "order"
			// give "/services/order".
			String serviceName = config.getRoot() + config.getServiceName();
			Stat stat = zk.exists(serviceName, false);
			if (stat == null) {
				zk.create(serviceName, config.getServiceName().getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE,
						CreateMode.PERSISTENT);
			}
			String nodeName = serviceName + SEPARATOR + config.getNodeName();
			// ZooKeeper appends a sequence number to the node name; the ephemeral node disappears
			// when the session ends, while its persistent parent stays.
			zk.create(nodeName, config.getServiceUrl().getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL_SEQUENTIAL);
		} catch (KeeperException e) {
			logger.error("register service error", e);
		} catch (InterruptedException e) {
			logger.error("register service error", e);
		}
	}

	private static void initWatcher() {
		restartWatcher = new RestartWatcher();
	}

	/**
	 * 获取服务的地址，地址列表缓存在本地
	 * */
	public static String getServiceUrl(String serviceName) {

		if (!initial) {
			logger.error("please initial config first.");
			return null;
		}

		List<String> childs = null;
		// A load that failed stores no entry, so the next call tries again; a stored empty list is
		// not reloaded here.
		if (!serviceCache.containsKey(serviceName)) {
			loadService(serviceName);
		}
		childs = serviceCache.get(serviceName);
		if (childs == null || childs.isEmpty()) {
			logger.error("can't find any service for " + serviceName);
			return null;
		}
		// 随机选择一个服务地址
		return random(childs);
	}

	private static void loadService(String service) {
		try {
			// ZooKeeper watchers fire once, so each reload registers a new one and keeps the cache
			// following the children.
			List<String> childs = zk.getChildren(config.getRoot() + service, new Watcher() {

				public void process(WatchedEvent event) {
					loadService(service);
				}

			});

			List<String> urls = new ArrayList<String>();
			for (String path : childs) {
				Stat stat = zk.exists(config.getRoot() + service, false);
				if (stat != null) {
					String url = new String(
							zk.getData(config.getRoot() + service + SEPARATOR + path, false, stat));
					if (!StringUtils.isEmpty(url)) {
						urls.add(url);
					}
				}
			}
			// Replaces the whole list, so removed nodes drop out of the cache.
			serviceCache.put(service, urls);
		} catch (KeeperException e) {
			logger.error(e.getMessage(), e);
		} catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Requires a non-empty list, since nextInt(0) throws; getServiceUrl checks this first.
	 */
	private static String random(List<String> childs) {
		int index = random.nextInt(childs.size());
		return childs.get(index);
	}

	private static void initRegister() {
		try {
			if (sessionId == -1l) {
				zk = new ZooKeeper(config.getZookeeperUrl(), config.getTimeout(), restartWatcher);
				sessionId = zk.getSessionId();
				password = zk.getSessionPasswd();
				logger.info("Connected zookeeper with sessionId " + sessionId);
			} else {
				zk = new ZooKeeper(config.getZookeeperUrl(), config.getTimeout(), restartWatcher, sessionId, password);
				logger.info("Reconnected zookeeper with sessionId " + sessionId);
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Default watcher of each session opened by initRegister; it logs every event it receives.
	 */
	private static class RestartWatcher implements Watcher {
		public void process(WatchedEvent event) {
			logger.info("get zookeeper event " + event.getType() + " " + event.getPath() + " " + event.getState());
			// An expired session removes this service's ephemeral node and its watches, and can't be
			// resumed: a new session registers the service again, and lists are loaded anew.
			if (Event.KeeperState.Expired.equals(event.getState())) {
				// Resetting the id makes initRegister open a new session instead of resuming the
				// expired one.
				sessionId = -1l;
				RemoteServiceUtil.initRegister();
				// Clearing the cache makes the next lookups load again and set watchers on the new
				// session.
				serviceCache.clear();
				RemoteServiceUtil.initRegService();
			}
		}
	}

}
