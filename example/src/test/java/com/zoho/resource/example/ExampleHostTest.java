package com.zoho.resource.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zoho.example.TeamProto;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceType;
import com.zoho.resource.example.ExampleHost.Result;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the example host, each through ExampleHost.run as the stdin loop calls it. */
public class ExampleHostTest {

	@BeforeClass
	public static void start() throws Exception {
		ExampleHost.start(ExampleHost.DEFAULT_JDBC_URL);
	}

	private static Result run(String line) throws Exception {
		return ExampleHost.run(line);
	}

	private static JSONArray rep(Result r) {
		return r.json.getJSONArray("representation");
	}

	@Test
	public void moduleStartsWithItsConfiguration() {
		RESTProperties rp = RESTProperties.getInstance("example");
		assertNotNull(ResourceMetaDataUtil.getInstance("example", "member"));
		assertEquals(TeamProto.Team.Member.class, ResourceType.getInstance("member").getProtoClass());
		assertTrue(rp.hasSearchableColumns());
		assertTrue(rp.hasSortableColumns("team"));
		assertFalse(rp.hasDefaultCriterias()); // empty default-criterias.yml
	}

	@Test
	public void postParentAndChildThenGetInstance() throws Exception {
		Result team = run("POST team {\"name\":\"p1\",\"code\":\"PA\"}");
		assertEquals(200, team.status);
		assertEquals("/example/team/p1", team.location);
		Result member = run("POST team/p1/member {\"login\":\"ann\",\"role\":\"lead\"}");
		assertEquals("/example/team/p1/member/ann", member.location);

		JSONObject got = rep(run("GET team/p1/member/ann")).getJSONObject(0);
		assertEquals("lead", got.getString("role"));
		assertEquals("p1", got.getJSONObject("parent").getString("name"));
	}

	@Test
	public void getCollectionWithCriteriaOrderByAndLimit() throws Exception {
		for (String name : new String[] { "c1", "c2", "c3" }) {
			run("POST team {\"name\":\"" + name + "\",\"description\":\"coll\"}");
		}
		run("POST team {\"name\":\"c4\",\"description\":\"other\"}");
		Result r = run("GET team?team.description=coll&orderby=name&asc=false&limit=1,2");
		assertEquals(200, r.status);
		assertEquals(2, rep(r).length());
		assertEquals("c3", rep(r).getJSONObject(0).getString("name"));
		assertEquals("c2", rep(r).getJSONObject(1).getString("name"));
	}

	@Test
	public void countIdAndHead() throws Exception {
		run("POST team {\"name\":\"i1\",\"description\":\"ids\"}");
		run("POST team {\"name\":\"i2\",\"description\":\"ids\"}");
		run("POST team/i1/member {\"login\":\"a\"}");
		run("POST team/i1/member {\"login\":\"b\"}");
		assertEquals(2, run("COUNT team/i1/member").json.getInt("totalCount"));
		assertEquals("i1,i2", run("ID team?team.description=ids").json.getString("ids"));

		JSONObject meta = rep(run("HEAD team")).getJSONObject(0);
		assertEquals("Team", meta.getString("resourceName"));
		assertEquals("name", meta.getString("identifier"));
	}

	@Test
	public void putChangesOnlyTheGivenColumns() throws Exception {
		run("POST team {\"name\":\"u1\",\"code\":\"UA\",\"description\":\"before\"}");
		Result put = run("PUT team/u1 {\"description\":\"after\"}");
		assertEquals(200, put.status);
		JSONObject got = rep(run("GET team/u1")).getJSONObject(0);
		assertEquals("after", got.getString("description"));
		assertEquals("UA", got.getString("code"));
	}

	@Test
	public void deleteGives204Then404() throws Exception {
		run("POST team {\"name\":\"d1\"}");
		assertEquals(204, run("DELETE team/d1").status);
		assertEquals(404, run("GET team/d1").status);
		assertEquals(404, run("DELETE team/d1").status);
	}

	@Test
	public void lockingGet() throws Exception {
		run("POST team {\"name\":\"l1\",\"code\":\"LK\"}");
		Result r = run("LOCK team/l1");
		assertEquals(200, r.status);
		assertEquals("LK", rep(r).getJSONObject(0).getString("code"));
	}

	@Test
	public void handlerHooksRunOnPostAndPut() throws Exception {
		run("POST team {\"name\":\"h1\",\"code\":\"hk\"}");
		run("PUT team/h1 {\"code\":\"hq\"}");
		List<String> calls = ExampleHandlers.getCalls();
		assertTrue(calls.toString(), calls.containsAll(List.of("PRE POST h1", "POST POST h1", "PRE PUT h1", "POST PUT h1")));
		assertEquals("HQ", rep(run("GET team/h1")).getJSONObject(0).getString("code")); // upper-cased by the PRE hook
	}

	@Test
	public void patternAndUniqueKeyViolationsAreMappedErrors() throws Exception {
		Result pattern = run("POST team {\"name\":\"v1\",\"code\":\"a1\"}");
		assertTrue(pattern.error, pattern.error.startsWith("INPUT_ERROR_102: Parameter validation failed column CODE"));
		assertEquals(404, run("GET team/v1").status);

		run("POST team {\"name\":\"v2\"}");
		Result unique = run("POST team {\"name\":\"v2\"}");
		assertEquals(400, unique.status);
		assertTrue(unique.error, unique.error.startsWith("Z102: ") && unique.error.endsWith("[NAME]"));
	}

	@Test
	public void failedWriteAfterPartialInsertLeavesNothing() throws Exception {
		// The team and its first member are inserted before the second member breaks the unique key.
		Result nested = run("POST team {\"name\":\"t1\",\"member\":[{\"login\":\"x\"},{\"login\":\"x\"}]}");
		assertTrue(nested.error, nested.error.startsWith("Z102: "));
		assertEquals(404, run("GET team/t1").status);

		// The fourth member is inserted, then the POST_ACTION handler refuses it.
		run("POST team {\"name\":\"t2\"}");
		for (String login : new String[] { "a", "b", "c" }) {
			assertEquals(200, run("POST team/t2/member {\"login\":\"" + login + "\"}").status);
		}
		Result fourth = run("POST team/t2/member {\"login\":\"d\"}");
		assertTrue(fourth.error, fourth.error.startsWith("R106: "));
		assertEquals(3, run("COUNT team/t2/member").json.getInt("totalCount"));
	}

	@Test
	public void writesReachTheAuditHandlerWithOldAndNewValues() throws Exception {
		run("POST team {\"name\":\"a1\",\"description\":\"old\"}");
		run("PUT team/a1 {\"description\":\"new\"}");
		run("DELETE team/a1");
		KeepingAuditHandler.Entry post = awaitAudit("POST", "\"name\":\"a1\"");
		assertNull(post.oldData);
		assertTrue(post.newData, post.newData.contains("\"description\":\"old\""));
		KeepingAuditHandler.Entry put = awaitAudit("PUT", "\"name\":\"a1\"");
		assertTrue(put.oldData, put.oldData.contains("\"description\":\"old\""));
		assertTrue(put.newData, put.newData.contains("\"description\":\"new\""));
		assertEquals("[description]", put.columns);
		KeepingAuditHandler.Entry delete = awaitAudit("DELETE", "\"name\":\"a1\"");
		assertTrue(delete.oldData, delete.oldData.contains("\"description\":\"new\""));
	}

	/** The audit consumer runs on its own thread, so entries arrive a little later. */
	private static KeepingAuditHandler.Entry awaitAudit(String method, String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (KeepingAuditHandler.Entry e : KeepingAuditHandler.getEntries()) {
				String data = e.newData != null ? e.newData : e.oldData;
				if (e.method.name().equals(method) && data.contains(text)) {
					return e;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No " + method + " audit with " + text + " in " + KeepingAuditHandler.getEntries());
	}
}
