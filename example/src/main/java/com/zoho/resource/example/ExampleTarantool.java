package com.zoho.resource.example;

import com.zoho.resource.cluster.Node;
import com.zoho.resource.cluster.TarantoolNode;
import com.zoho.resource.redis.JedisPoolUtil;
import com.zoho.resource.redis.JedisPoolUtil.Pools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host's part of the Tarantool cache: one Tarantool server (tarantool.host and tarantool.port of
 * {@code <conf.dir>/servers.properties}, set up by example/tarantool-server.lua) serves the pools
 * DATA_POOL_TT and META_POOL_TT, as a cluster of one node "node1" covering the whole hash range. The
 * clusters are kept in sync with the Redis pools of ExampleCaches (is_sync_enabled), so the module's
 * other cache answers each GET too and each write clears both. Needs the module started with
 * {@code iam3.tarantool.cache.enable: true} in its redis block (nodes of type TARANTOOL are made only
 * then) and ExampleCaches started.
 */
public final class ExampleTarantool {

	private ExampleTarantool() {
	}

	/** The cluster JSON JedisPoolUtil.initCluster reads: one Tarantool node, in sync with the given pool. */
	static String clusterJson(String host, String port, Pools syncPool) {
		JSONObject node = new JSONObject().put("node_name", "node1").put("cache_type", "TARANTOOL").put("server_ip_port", host + ":" + port)
				.put("nodeRange", new JSONArray().put(new JSONObject().put("start", 0).put("end", Long.MAX_VALUE)));
		return new JSONObject().put("is_sync_enabled", true).put("is_sync_enabled_for_get", true).put("sync_cluster_name", syncPool.getPoolName())
				.put("clusterNode", new JSONArray().put(node)).toString();
	}

	/**
	 * Starts the pools (their Lua scripts, from {@code <conf.dir>/Accounts/rest/Lua.xml}, are loaded
	 * on the server) and empties the cached results: the database starts empty at each start.
	 */
	public static void start(String confDir) throws Exception {
		Properties servers = new Properties();
		try (InputStream in = new FileInputStream(Paths.get(confDir, "servers.properties").toFile())) {
			servers.load(in);
		}
		String host = servers.getProperty("tarantool.host");
		String port = servers.getProperty("tarantool.port");
		// The pool takes the port from this setting, the host from the node.
		System.setProperty("tarantool.port", port);
		JedisPoolUtil.initCluster(Pools.DATA_POOL_TT.getPoolName(), clusterJson(host, port, Pools.DATA_POOL));
		JedisPoolUtil.initCluster(Pools.META_POOL_TT.getPoolName(), clusterJson(host, port, Pools.META_POOL));
		for (Node node : JedisPoolUtil.getAllNodes(Pools.DATA_POOL_TT)) {
			((TarantoolNode) node).eval("box.space.iam3_data:truncate()");
		}
	}
}
