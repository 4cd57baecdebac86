/*
 * Checks RemoteServiceUtil lookups against ZooKeeper. A service name maps to the URL stored in an
 * ephemeral child of the node with that name. A lookup follows node changes made by another client
 * after a delay. After the session that owns this service's node expires, exactly one node with
 * the same URL exists again.
 */
package com.bridaren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridaren.common.TestServices;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;

public class RemoteServiceUtilTest {

    @Test
    public void registersAndDiscoversServicesKeptCurrentByWatch() throws Exception {
        String zookeeperUrl = TestServices.startZooKeeper();
        assertNull(RemoteServiceUtil.getServiceUrl("self"));

        TestServices.register(zookeeperUrl, "self", "http://localhost:1/self");
        assertEquals("http://localhost:1/self", RemoteServiceUtil.getServiceUrl("self"));
        assertNull(RemoteServiceUtil.getServiceUrl("other"));

        ZooKeeper other = new ZooKeeper(zookeeperUrl, 10000, event -> {
        });
        // The persistent parent must exist before the ephemeral child, which holds the URL as its
        // data.
        other.create("/other", new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
        other.create("/other/a", "http://localhost:2/a".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
        assertEquals("http://localhost:2/a", RemoteServiceUtil.getServiceUrl("other"));

        other.delete("/other/a", -1);
        other.create("/other/b", "http://localhost:2/b".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
        // The lookup changes only some time after the nodes do, so this polls up to 100 times at
        // 50 ms, about 5 s.
        for (int i = 0; i < 100 && !"http://localhost:2/b".equals(RemoteServiceUtil.getServiceUrl("other")); i++) {
            Thread.sleep(50);
        }
        assertEquals("http://localhost:2/b", RemoteServiceUtil.getServiceUrl("other"));

        String node = "/self/" + other.getChildren("/self", false).get(0);
        // Expiring the session that owns this node makes ZooKeeper delete that ephemeral node.
        TestServices.zooKeeperServer.expire(other.exists(node, false).getEphemeralOwner());
        // Waits up to 200 times 50 ms, about 10 s, until the old node is gone and a new child
        // exists under /self.
        for (int i = 0; i < 200 && (other.exists(node, false) != null || other.getChildren("/self", false).isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, other.getChildren("/self", false).size());
        assertEquals("http://localhost:1/self", RemoteServiceUtil.getServiceUrl("self"));
        other.close();
    }
}
