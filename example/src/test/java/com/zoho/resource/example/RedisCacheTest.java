/*
 * The example host's Redis jobs are driven as text commands through ExampleHost.run, and each
 * answer's "hitFrom" field tells whether the database or the cluster cache served it. The cache
 * tests follow one pattern: write, read twice (a database miss, then a cache hit), write again,
 * and expect the next read to miss. The stats test reads the stats hash before and after its GETs
 * and polls until both counters grow. The storage test calls the cache storage transferer directly
 * with protobuf Member records. All tests share one host started once, and each uses its own names
 * so records do not cross.
 */
package com.zoho.resource.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.example.TeamProto.Team.Member;
import com.zoho.protobuf.Message;
import com.zoho.resource.Criteria;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.example.ExampleHost.Result;
import com.zoho.resource.internal.CacheStorageTransfererInterface;
import com.zoho.resource.redis.JedisPoolUtil;
import com.zoho.resource.redis.JedisPoolUtil.Pools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Redis jobs of the example host against the redis-server of conf/servers.properties
 * (run-tests.sh starts it): the cluster cache of GET and COUNT results, the stats counters and
 * the Redis storage of records.
 */
public class RedisCacheTest {

	/**
	 * The two hitFrom values the host reports: one for an answer read from the database, one for
	 * an answer served by the cluster cache.
	 */
	private static final String DB = "DB";
	private static final String REDIS = "REDICACHECLUSTER";

	@BeforeClass
	public static void start() throws Exception {
		// Runs once for the class, so every test shares the same host, database and caches, and
		// data left by earlier tests stays in place.
		ExampleHost.start(ExampleHost.DEFAULT_JDBC_URL);
	}

	private static Result run(String line) throws Exception {
		return ExampleHost.run(line);
	}

	private static String hitFrom(Result r) {
		// optString gives an empty string when the field is absent, so a missing hitFrom fails the
		// equality checks instead of throwing.
		return r.json.optString("hitFrom");
	}

	@Test
	public void secondGetComesFromRedisUntilAWriteClearsIt() throws Exception {
		run("POST team {\"name\":\"rc1\",\"code\":\"RC\",\"description\":\"first\"}");
		Result first = run("GET team/rc1");
		Result second = run("GET team/rc1");
		// The first GET misses and fills the cache, and the second is then answered from it.
		assertEquals(DB, hitFrom(first));
		assertEquals(REDIS, hitFrom(second));
		assertEquals(200, second.status);
		// Comparing the representation arrays as text proves the cached body is the same as the
		// one read from the database.
		assertEquals(first.json.getJSONArray("representation").toString(), second.json.getJSONArray("representation").toString());

		// The PUT must clear the cached entry: the next GET comes from the database with the new
		// description, refills the cache, and the GET after it hits again.
		assertEquals(200, run("PUT team/rc1 {\"description\":\"second\"}").status);
		Result afterPut = run("GET team/rc1");
		assertEquals(DB, hitFrom(afterPut));
		assertEquals("second", afterPut.json.getJSONArray("representation").getJSONObject(0).getString("description"));
		assertEquals(REDIS, hitFrom(run("GET team/rc1")));

		// After the DELETE, the GET goes to the database and reports 404, so no stale cached copy
		// is served.
		assertEquals(204, run("DELETE team/rc1").status);
		Result afterDelete = run("GET team/rc1");
		assertEquals(DB, hitFrom(afterDelete));
		assertEquals(404, afterDelete.status);
	}

	@Test
	public void countIsCachedTheSameWay() throws Exception {
		run("POST team {\"name\":\"rc2\"}");
		run("POST team/rc2/member {\"login\":\"a\"}");
		// A COUNT of a child collection is cached per URI in the same way as a GET.
		Result first = run("COUNT team/rc2/member");
		Result second = run("COUNT team/rc2/member");
		assertEquals(DB, hitFrom(first));
		assertEquals(REDIS, hitFrom(second));
		assertEquals(1, second.json.getInt("totalCount"));

		// Adding member b clears the cached count, so the next COUNT reads 2 from the database
		// instead of the cached 1.
		run("POST team/rc2/member {\"login\":\"b\"}");
		Result afterPost = run("COUNT team/rc2/member");
		assertEquals(DB, hitFrom(afterPost));
		assertEquals(2, afterPost.json.getInt("totalCount"));
		assertEquals(REDIS, hitFrom(run("COUNT team/rc2/member")));

		// Deleting member a clears it again, bringing the count back from 2 to 1.
		assertEquals(204, run("DELETE team/rc2/member/a").status);
		Result afterDelete = run("COUNT team/rc2/member");
		assertEquals(DB, hitFrom(afterDelete));
		assertEquals(1, afterDelete.json.getInt("totalCount"));
	}

	/** ID and LOCK read the database and fill no cache; a cached GET answers neither. */
	@Test
	public void idAndLockReadTheDatabaseAndFillNoCache() throws Exception {
		run("POST team {\"name\":\"rc4\",\"code\":\"RD\"}");
		assertEquals("rc4", run("ID team/rc4").json.getString("ids"));
		Result get = run("GET team/rc4");
		assertEquals(DB, hitFrom(get));
		assertEquals("rc4", get.json.getJSONArray("representation").getJSONObject(0).getString("name"));
		assertEquals(REDIS, hitFrom(run("GET team/rc4")));
		Result id = run("ID team/rc4");
		assertEquals(DB, hitFrom(id));
		assertEquals("rc4", id.json.getString("ids"));
		Result lock = run("LOCK team/rc4");
		assertEquals(DB, hitFrom(lock));
		assertEquals(200, lock.status);
	}

	/** The cache's hit and miss counters are flushed to the stats pool every 10 s by RedisStats. */
	@Test
	public void statsCountersReachTheStatsPool() throws Exception {
		// The stats hash is keyed by today's date plus a fixed suffix, and the node is chosen from
		// that key within the stats pool.
		String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_Accounts_IAM3calls";
		RedisNode stats = JedisPoolUtil.getCorrectNode(Pools.STATS_POOL, key);
		// Baselines are taken first because earlier tests on the same day may already have raised
		// these counters.
		long hits = count(stats, key, "HIT");
		long misses = count(stats, key, "MISS");

		run("POST team {\"name\":\"rc3\"}");
		assertEquals(DB, hitFrom(run("GET team/rc3")));
		assertEquals(REDIS, hitFrom(run("GET team/rc3")));

		// Polls every 100 ms for up to 15 s, longer than the 10 s flush, until both HIT and MISS
		// exceed their baselines.
		long deadline = System.currentTimeMillis() + 15000;
		while ((count(stats, key, "HIT") <= hits || count(stats, key, "MISS") <= misses) && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		// The failure message is the whole hash, so a timeout shows which fields were present.
		assertTrue(stats.hgetall(key).toString(), count(stats, key, "HIT") > hits && count(stats, key, "MISS") > misses);
		assertTrue(count(stats, key, "total") >= count(stats, key, "HIT") + count(stats, key, "MISS"));
	}

	private static long count(RedisNode node, String hash, String field) {
		String value = node.hget(hash, field);
		// A field that is not there yet counts as 0, so a day's first run starts from a zero
		// baseline.
		return value == null ? 0 : Long.parseLong(value);
	}

	@Test
	public void redisStorageKeepsRecords() throws Exception {
		CacheStorageTransfererInterface storage = RESTProperties.getInstance(ExampleHost.MODULE).getCacheStorageTransferer();
		Member ann = Member.newBuilder().setLogin("rs-ann").setRole("lead").build();
		Member bob = Member.newBuilder().setLogin("rs-bob").build();
		// Both records go in under the parent key "rs1", and getMultiData later lists them by that
		// key.
		storage.insertData("example", "member", ann, true, "rs1");
		storage.insertData("example", "member", bob, true, "rs1");

		assertEquals(ann, storage.getData("example", "member", "login", "rs-ann", null));
		// Each record is also kept as its protobuf bytes under "<login>_member_id" in the optional
		// pool, so the raw value equals ann.toByteArray().
		RedisNode node = JedisPoolUtil.getCorrectNode(Pools.OPT_POOL, "rs-ann_member_id");
		assertArrayEquals(ann.toByteArray(), node.get("rs-ann_member_id".getBytes()));
		assertNull(storage.getData("example", "member", "login", "rs-nobody", null));
		// Criteria filter a single read: ann's role "lead" passes role != "member", but role !=
		// "lead" raises A102 instead of returning null.
		assertEquals(ann, storage.getData("example", "member", "login", "rs-ann", roleNot("member")));
		try {
			storage.getData("example", "member", "login", "rs-ann", roleNot("lead"));
			fail();
		} catch (ResourceException ex) {
			assertEquals(ResourceErrorCode.A102, ex.getErrorCodeObj());
		}
		// The parent list returns raw byte arrays in insertion order, ann then bob.
		List<Object> children = storage.getMultiData("example", "member", "login", "rs1", null, 0, 0, -1);
		assertEquals(2, children.size());
		assertArrayEquals(ann.toByteArray(), (byte[]) children.get(0));
		assertArrayEquals(bob.toByteArray(), (byte[]) children.get(1));

		Message annAsMember = ann.toBuilder().setRole("member").build();
		// updateData reports true when the login exists and false for an unknown one, and getData
		// then returns the new role.
		assertTrue(storage.updateData("example", "member", "login", "rs-ann", null, annAsMember, false));
		assertEquals(annAsMember, storage.getData("example", "member", "login", "rs-ann", null));
		assertFalse(storage.updateData("example", "member", "login", "rs-nobody", null, annAsMember, false));

		// Deleting ann removes both her key and her entry in rs1's list, leaving only bob.
		assertTrue(storage.deleteData("example", "member", "login", "rs-ann", "rs1", null));
		assertNull(storage.getData("example", "member", "login", "rs-ann", null));
		children = storage.getMultiData("example", "member", "login", "rs1", null, 0, 0, -1);
		assertEquals(1, children.size());
		assertArrayEquals(bob.toByteArray(), (byte[]) children.get(0));

		// The metadata lock is not reentrant: a second attempt fails while it is held, and the
		// final unlock leaves it free for later tests.
		assertTrue(storage.canLockMetaData());
		assertFalse(storage.canLockMetaData());
		storage.unLockMetaData();
		assertTrue(storage.canLockMetaData());
		storage.unLockMetaData();
	}

	private static Criteria roleNot(String role) {
		// Builds a NOT_EQUALS criterion on the ROLE column of member, which the storage checks
		// against a found record.
		return new Criteria(ExampleHost.MODULE, "member", "ROLE", Criteria.Comparator.NOT_EQUALS, role, false);
	}
}
