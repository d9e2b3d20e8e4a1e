package com.zoho.resource.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.resource.RESTProperties;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.example.ExampleHost.Result;
import com.zoho.resource.redis.JedisPoolUtil;
import com.zoho.resource.redis.JedisPoolUtil.Pools;
import com.zoho.resource.tarantool.TarantoolClusterTransferer;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tarantool jobs of the example host against the tarantool of conf/servers.properties (run-tests.sh
 * starts it with example/tarantool-server.lua): the Tarantool cache of GET results answers, and the data
 * check compares its answers with the Redis cache's.
 */
public class TarantoolCacheTest {

	private static final String DB = "DB";
	private static final String TARANTOOL = "TARANTOOLCLUSTER";
	private static final String COUNTS = "TarantoolRedisDataChecker_Count";

	/**
	 * The Tarantool cache answers the module's GETs and the Redis cache is its sync side; a deployment
	 * sets the same in rest-properties.yml (redis: clustertransferer, runtime.config).
	 */
	@BeforeClass
	public static void start() throws Exception {
		ExampleHost.start(ExampleHost.DEFAULT_JDBC_URL);
		ExampleTarantool.start(System.getProperty("conf.dir"));
		RESTProperties rp = RESTProperties.getInstance(ExampleHost.MODULE);
		rp.setClusterTransferer(new TarantoolClusterTransferer());
		Map<String, Object> runtime = new HashMap<>();
		runtime.put("iam3.tarantool.data.check", true);
		runtime.put("enable.Tarantool", true);
		rp.checkAndSetRuntimeConfig(runtime);
	}

	private static Result run(String line) throws Exception {
		return ExampleHost.run(line);
	}

	private static String hitFrom(Result r) {
		return r.json.optString("hitFrom");
	}

	private static String body(Result r) {
		return r.json.getJSONArray("representation").toString();
	}

	@Test
	public void secondGetComesFromTarantoolUntilAWriteClearsIt() throws Exception {
		run("POST team {\"name\":\"tc1\",\"description\":\"first\"}");
		Result first = run("GET team/tc1");
		Result second = run("GET team/tc1");
		assertEquals(DB, hitFrom(first));
		assertEquals(TARANTOOL, hitFrom(second));
		assertEquals(200, second.status);
		assertEquals(body(first), body(second));

		assertEquals(200, run("PUT team/tc1 {\"description\":\"second\"}").status);
		Result afterPut = run("GET team/tc1");
		assertEquals(DB, hitFrom(afterPut));
		assertEquals("second", afterPut.json.getJSONArray("representation").getJSONObject(0).getString("description"));
		assertEquals(TARANTOOL, hitFrom(run("GET team/tc1")));

		// A child's write clears the cached child too.
		run("POST team/tc1/member {\"login\":\"ann\"}");
		assertEquals(DB, hitFrom(run("GET team/tc1/member/ann")));
		assertEquals(TARANTOOL, hitFrom(run("GET team/tc1/member/ann")));
		assertEquals(200, run("PUT team/tc1/member/ann {\"role\":\"lead\"}").status);
		Result memberAfterPut = run("GET team/tc1/member/ann");
		assertEquals(DB, hitFrom(memberAfterPut));
		assertEquals("lead", memberAfterPut.json.getJSONArray("representation").getJSONObject(0).getString("role"));
	}

	/** The checker adds its tallies to the optional pool at most every 10 seconds, at a check. */
	@Test
	public void dataCheckComparesBothCachesAndCountsReachTheOptionalPool() throws Exception {
		run("POST team {\"name\":\"tc2\"}");
		RedisNode optional = JedisPoolUtil.getCorrectNode(Pools.OPT_POOL, COUNTS);
		Map<String, String> counts = optional.hgetall(COUNTS);
		// From the third GET on, both caches answer it, with the same body.
		for (int i = 0; i < 20 && Long.parseLong(counts.getOrDefault("Equal", "0")) == 0; i++) {
			run("GET team/tc2");
			Thread.sleep(1000);
			counts = optional.hgetall(COUNTS);
		}
		assertTrue(String.valueOf(counts), Long.parseLong(counts.getOrDefault("Equal", "0")) >= 1);
		assertEquals("0", counts.get("TarantoolRedisDataChecker_TRDiff"));
		assertTrue(Long.parseLong(counts.get("Total")) >= 3);
	}

	/**
	 * Each GET is replayed on the Redis cache with the URI as it came, so from a URI's second GET on
	 * both caches answer it (Equal) and no answer pairs one cache with the database.
	 */
	@Test
	public void dataCheckTalliesRepeatedGetsOfAURIAsEqual() throws Exception {
		run("POST team {\"name\":\"tc3\"}");
		run("POST team {\"name\":\"tc4\"}");
		RedisNode optional = JedisPoolUtil.getCorrectNode(Pools.OPT_POOL, COUNTS);
		Map<String, String> before = optional.hgetall(COUNTS);
		for (String line : new String[] {"GET team/tc3", "GET team/tc3", "GET team/tc3", "GET team/tc4", "GET team/tc4", "GET team/tc4"}) {
			run(line);
		}
		Map<String, String> counts = before;
		for (int i = 0; i < 25 && delta(before, counts, "Equal") < 5; i++) {
			run("GET team/tc3");
			Thread.sleep(1000);
			counts = optional.hgetall(COUNTS);
		}
		assertTrue(String.valueOf(counts), delta(before, counts, "Equal") >= 5);
		for (String oneCacheAndDB : new String[] {"RDB", "TDB", "RDBDiff", "TDBDiff", "TRDiff"}) {
			assertEquals(String.valueOf(counts), 0, delta(before, counts, "TarantoolRedisDataChecker_" + oneCacheAndDB));
		}
	}

	private static long delta(Map<String, String> before, Map<String, String> after, String tally) {
		return Long.parseLong(after.getOrDefault(tally, "0")) - Long.parseLong(before.getOrDefault(tally, "0"));
	}
}
