/*
 * Settings for registering a service in ZooKeeper: the root path, the service and node names, the
 * URL to publish, and the ZooKeeper address and session timeout. The test helper fills one with
 * root "/" and a 10000 ms timeout, then passes it to RemoteServiceUtil.init.
 */
package com.bridaren.common.model;

/**
 * @description : how this service registers in ZooKeeper
 *
 */
public class MicroServiceConfig {

    /**
     * Parent of the service nodes; must end with "/".
     */
    private String root;

    /**
     * Name that other code looks the service up by, such as the core service name in the tests.
     */
    private String serviceName;

    private String nodeName;

    private String serviceUrl;

    private String zookeeperUrl;

    /**
     * ZooKeeper session timeout, in milliseconds.
     */
    private int timeout;

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getZookeeperUrl() {
        return zookeeperUrl;
    }

    public void setZookeeperUrl(String zookeeperUrl) {
        this.zookeeperUrl = zookeeperUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
