package com.zoho.resource.example;

import com.zoho.jedis.v448.Jedis;
import com.zoho.resource.redis.JedisPoolUtil;
import com.zoho.resource.redis.JedisPoolUtil.Pools;
import com.zoho.resource.redis.RedisStats;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host's part of the Redis cache, stats and storage: one Redis server (redis.host and
 * redis.port of {@code <conf.dir>/servers.properties}) serves every pool the program uses, as a
 * cluster of one node covering the whole hash range, in the node's default database. The Lua
 * scripts are read from {@code <conf.dir>/Accounts/rest/Lua.xml}.
 */
public final class ExampleCaches {

	/** The cached GET results, the cache's metadata, the stats counters and the Redis storage. */
	private static final Pools[] POOLS = { Pools.DATA_POOL, Pools.META_POOL, Pools.STATS_POOL, Pools.OPT_POOL };

	private ExampleCaches() {
	}

	/** The settings of the loopback servers. */
	private static Properties servers(String confDir) throws Exception {
		Properties servers = new Properties();
		try (InputStream in = new FileInputStream(Paths.get(confDir, "servers.properties").toFile())) {
			servers.load(in);
		}
		return servers;
	}

	/** The cluster JSON JedisPoolUtil.initCluster reads: one Redis node holding every key. */
	static String clusterJson(String host, int port) {
		JSONObject node = new JSONObject().put("node_name", "node1").put("cache_type", "REDIS").put("server_ip_port", host + ":" + port)
				.put("nodeRange", new JSONArray().put(new JSONObject().put("start", 0).put("end", Long.MAX_VALUE)));
		return new JSONObject().put("is_sync_enabled", false).put("is_sync_enabled_for_get", false).put("sync_cluster_name", "")
				.put("clusterNode", new JSONArray().put(node)).toString();
	}

	/**
	 * Starts the pools and the stats flush. The example's database is in memory and starts empty,
	 * so the Redis database is emptied first: entries of an earlier run would answer for rows that
	 * no longer exist.
	 */
	public static void start(String confDir) throws Exception {
		Properties servers = servers(confDir);
		String host = servers.getProperty("redis.host");
		int port = Integer.parseInt(servers.getProperty("redis.port"));
		try (Jedis jedis = new Jedis(host, port)) {
			jedis.select(JedisPoolUtil.getDefaultDatabase());
			jedis.flushDB();
		}
		String json = clusterJson(host, port);
		for (Pools pool : POOLS) {
			JedisPoolUtil.initCluster(pool.getPoolName(), json);
		}
		RedisStats.setHostAndPort(host, port);
	}
}
