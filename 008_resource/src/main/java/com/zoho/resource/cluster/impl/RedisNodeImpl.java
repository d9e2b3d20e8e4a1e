/*
 * Wraps one Redis server as a cache node. The constructor builds a Jedis connection pool from the
 * node's properties, and each command borrows a connection for that one call, handing it back when
 * its try block closes. Scripts are loaded by name, and scriptLoad keeps the returned sha in
 * shaMap; evalSHA looks the sha up under the same name, so a name must be loaded before it is run.
 * openPipeLine is the only method whose connection outlives the call, and destroy closes the pool
 * for good.
 */
package com.zoho.resource.cluster.impl;

import com.zoho.jedis.v448.DefaultJedisClientConfig;
import com.zoho.jedis.v448.HostAndPort;
import com.zoho.jedis.v448.Jedis;
import com.zoho.jedis.v448.JedisPool;
import com.zoho.jedis.v448.JedisPoolConfig;
import com.zoho.jedis.v448.Pipeline;
import com.zoho.jedis.v448.resps.Tuple;
import com.zoho.resource.cluster.ClusterPipeline;
import com.zoho.resource.cluster.LuaUtil;
import com.zoho.resource.cluster.Node;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.util.RESTUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Node backed by a Jedis pool. Each method is the matching Redis command. Expiries are in seconds.
 * Scripts are run by name: scriptLoad remembers the sha of each name for evalSHA.
 */
public class RedisNodeImpl extends Node implements RedisNode {

	/**
	 * Shared by every command of this node; closed only by destroy.
	 */
	private final JedisPool pool;
	/**
	 * Maps a script name to its sha; a concurrent map, so loads and evals from different threads
	 * need no lock.
	 */
	private final Map<String, String> shaMap = new ConcurrentHashMap<>();

	public RedisNodeImpl(String nodeName, String ip, int port, Properties props) {
		super(nodeName, ip, port);
		setProperties(props);
		JedisPoolConfig poolConfig = new JedisPoolConfig();
		// Each setting goes through intProp, so a property absent from props takes the
		// PoolProperties default.
		poolConfig.setMaxTotal(intProp(props, PoolProperties.MAX_ACTIVE));
		poolConfig.setMaxIdle(intProp(props, PoolProperties.MAX_IDLE));
		poolConfig.setMinIdle(intProp(props, PoolProperties.MIN_IDLE));
		poolConfig.setMaxWait(Duration.ofMillis(intProp(props, PoolProperties.MAX_WAIT_MILLIS)));
		DefaultJedisClientConfig.Builder clientConfig = DefaultJedisClientConfig.builder()
				.connectionTimeoutMillis(intProp(props, PoolProperties.TIMEOUT))
				.socketTimeoutMillis(intProp(props, PoolProperties.READ_TIMEOUT))
				.database(intProp(props, PoolProperties.DB));
		// User and password go on the client config only when RESTUtil.isValid accepts them;
		// otherwise neither is set.
		if (RESTUtil.isValid(props.getProperty("userName"))) {
			clientConfig.user(props.getProperty("userName"));
		}
		if (RESTUtil.isValid(props.getProperty("password"))) {
			clientConfig.password(props.getProperty("password"));
		}
		pool = new JedisPool(poolConfig, new HostAndPort(ip, port), clientConfig.build());
	}

	/**
	 * Falls back to the enum's default text and trims it, so " 8 " parses as 8; a non-numeric
	 * value makes the constructor throw NumberFormatException.
	 */
	private static int intProp(Properties props, PoolProperties prop) {
		return Integer.parseInt(props.getProperty(prop.getPropName(), prop.getPropValue()).trim());
	}

	@Override
	public Long incr(String key) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.incr(key);
		}
	}

	@Override
	public Long decr(String key) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.decr(key);
		}
	}

	@Override
	public String get(String key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.get(key);
		}
	}

	@Override
	public byte[] get(byte[] key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.get(key);
		}
	}

	/**
	 * True when at least one key was removed, e.g. deleting two keys of which only one exists
	 * still returns true.
	 */
	@Override
	public boolean del(String... keys) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.del(keys) > 0;
		}
	}

	@Override
	public String hget(String name, String key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hget(name, key);
		}
	}

	@Override
	public byte[] hget(byte[] name, byte[] key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hget(name, key);
		}
	}

	@Override
	public Map<String, String> hgetall(String hkey) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hgetAll(hkey);
		}
	}

	@Override
	public boolean hdel(String hkey, String... skeys) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hdel(hkey, skeys) > 0;
		}
	}

	/**
	 * Field names are decoded as UTF-8 strings; values stay raw bytes.
	 */
	@Override
	public Map<String, byte[]> hgetall(byte[] hkey) {
		try (Jedis jedis = pool.getResource()) {
			Map<String, byte[]> result = new HashMap<>();
			for (Map.Entry<byte[], byte[]> e : jedis.hgetAll(hkey).entrySet()) {
				result.put(new String(e.getKey(), StandardCharsets.UTF_8), e.getValue());
			}
			return result;
		}
	}

	@Override
	public boolean set(String key, String value) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			// Comparing against "OK" with the literal first makes a null reply give false.
			return "OK".equals(jedis.set(key, value));
		}
	}

	@Override
	public boolean set(String key, byte[] value) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return "OK".equals(jedis.set(key.getBytes(StandardCharsets.UTF_8), value));
		}
	}

	@Override
	public boolean set(String key, byte[] value, int expiry) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			// SETEX stores the value and its expiry together; an expiry of 60 drops the entry
			// after one minute.
			return "OK".equals(jedis.setex(key.getBytes(StandardCharsets.UTF_8), expiry, value));
		}
	}

	@Override
	public boolean set(String key, String value, int expiry) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return "OK".equals(jedis.setex(key, expiry, value));
		}
	}

	@Override
	public boolean hset(String name, String key, String value) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			// The reply count is ignored, so this returns true whether the field was new or
			// overwritten.
			jedis.hset(name, key, value);
			return true;
		}
	}

	@Override
	public boolean hset(byte[] name, byte[] key, byte[] value) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			jedis.hset(name, key, value);
			return true;
		}
	}

	@Override
	public boolean hmset(String name, HashMap<String, String> fieldValues) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return "OK".equals(jedis.hmset(name, fieldValues));
		}
	}

	@Override
	public long hincrby(byte[] name, byte[] key, long value) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hincrBy(name, key, value);
		}
	}

	@Override
	public long hincrby(String name, String key, long value) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hincrBy(name, key, value);
		}
	}

	/**
	 * Loads the Lua.xml script of that name for this node's cluster and remembers its sha. False
	 * when Lua.xml has no such script.
	 */
	@Override
	public boolean scriptLoad(String script) throws Exception {
		// The body is looked up by the cluster name set on the node, which Cluster.addNode sets,
		// so the node should be in its cluster before scripts load.
		String body = LuaUtil.getLuaScript(getClusterName(), script);
		if (body == null) {
			return false;
		}
		try (Jedis jedis = pool.getResource()) {
			// A second load of the same name replaces the earlier sha.
			shaMap.put(script, jedis.scriptLoad(body));
			return true;
		}
	}

	@Override
	public boolean scriptLoad(String script, String sha) throws Exception {
		// No server call: the sha is stored as given and is first used by evalSHA.
		shaMap.put(script, sha);
		return true;
	}

	/**
	 * Runs the script loaded under scriptName with numKeys keys.
	 */
	@Override
	public String evalSHA(String scriptName, int numKeys, String... values) {
		try (Jedis jedis = pool.getResource()) {
			// A non-null reply is turned into text, so an integer reply of 5 comes back as "5".
			Object result = jedis.evalsha(shaMap.get(scriptName), numKeys, values);
			return result == null ? null : String.valueOf(result);
		}
	}

	@Override
	public byte[] evalSHA(String scriptName, int numKeys, byte[]... values) {
		try (Jedis jedis = pool.getResource()) {
			// The sha is sent as UTF-8 bytes and the reply is cast to byte[], so the script's
			// result must be a bulk string.
			return (byte[]) jedis.evalsha(shaMap.get(scriptName).getBytes(StandardCharsets.UTF_8), numKeys, values);
		}
	}

	@Override
	public Set<String> smembers(String key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.smembers(key);
		}
	}

	@Override
	public boolean sadd(String key, String... values) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			jedis.sadd(key, values);
			return true;
		}
	}

	@Override
	public boolean sadd(String key, int timeout, String... values) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			jedis.sadd(key, values);
			// The expiry covers the whole set and is reset on every call, not only for the members
			// just added.
			jedis.expire(key, timeout);
			return true;
		}
	}

	@Override
	public boolean srem(String key, String... values) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.srem(key, values) > 0;
		}
	}

	/**
	 * The pipeline holds a pooled connection until commitPipeline sends the queued commands.
	 */
	@Override
	public ClusterPipeline openPipeLine() throws Exception {
		// Taken outside try-with-resources: the connection returns to the pool only when
		// commitPipeline runs.
		final Jedis jedis = pool.getResource();
		final Pipeline pipeline = jedis.pipelined();
		return new ClusterPipeline() {
			@Override
			public void sadd(String key, String... members) throws Exception {
				pipeline.sadd(key, members);
			}

			@Override
			public void commitPipeline() throws Exception {
				try {
					// The finally block hands the connection back even when sending the queued
					// commands fails.
					pipeline.sync();
				} finally {
					jedis.close();
				}
			}
		};
	}

	@Override
	public long putIntoSortedSet(String key, Map<String, Double> scoreAndMember) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			// Returns how many members were new; members already present only have their score
			// replaced.
			return jedis.zadd(key, scoreAndMember);
		}
	}

	@Override
	public List<Tuple> getFromSortedSet(String key, long start, long end, boolean rev) {
		try (Jedis jedis = pool.getResource()) {
			// start and end are inclusive ranks, and -1 means the last member; rev reads from the
			// highest score down.
			return rev ? jedis.zrevrangeWithScores(key, start, end) : jedis.zrangeWithScores(key, start, end);
		}
	}

	@Override
	public long delFromSortedSet(String key, String value) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.zrem(key, value);
		}
	}

	@Override
	public boolean rpush(String key, int expire, String... values) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			jedis.rpush(key, values);
			// As with sadd, the expiry is set after the push and reset on every call.
			jedis.expire(key, expire);
			return true;
		}
	}

	@Override
	public boolean lrem(String key, int count, String in) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			// A count of 0 removes every match, a positive count removes from the head and a
			// negative count from the tail.
			return jedis.lrem(key, count, in) > 0;
		}
	}

	@Override
	public List<String> lrange(String key, int start, int end) throws Exception {
		try (Jedis jedis = pool.getResource()) {
			return jedis.lrange(key, start, end);
		}
	}

	@Override
	public void destroy() {
		// After this, every command fails, since no connection can be borrowed from a closed pool.
		pool.close();
	}
}
