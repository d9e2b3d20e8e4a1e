/*
 * Runs the example host's jobs through ExampleHost.run, each a text line such as "POST team
 * {json}" that yields a Result with status, location, error text and JSON. The module is started
 * once for the class, and the tests share its data, so each test uses team names of its own. Tests
 * that swap shared settings (the module's resource metadata, the access controller, the storage
 * size handler) put them back in a finally block. Audit entries come from another thread, so they
 * are polled through KeepingAuditHandler's kept list.
 */
package com.zoho.resource.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.persistence.Row;
import com.zoho.example.TeamProto;
import com.zoho.protobuf.Message;
import com.zoho.resource.AccessController;
import com.zoho.resource.AccessControllerData;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceType;
import com.zoho.resource.Transferer.Method;
import com.zoho.resource.URI;
import com.zoho.resource.example.ExampleHost.Result;
import com.zoho.resource.internal.AccountsTransactionManager;
import com.zoho.resource.internal.ExtendedDBFunctionsHandler;
import com.zoho.resource.internal.audit.ProcessAuditQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the example host, each through ExampleHost.run as the stdin loop calls it. */
public class ExampleHostTest {

	@BeforeClass
	public static void start() throws Exception {
		// Starts the module on the default JDBC URL once, before any test of the class runs.
		ExampleHost.start(ExampleHost.DEFAULT_JDBC_URL);
	}

	private static Result run(String line) throws Exception {
		return ExampleHost.run(line);
	}

	/**
	 * The rows a job returned, one JSON object per resource; the tests read fields by column name,
	 * such as "name" or "role".
	 */
	private static JSONArray rep(Result r) {
		return r.json.getJSONArray("representation");
	}

	@Test
	public void moduleStartsWithItsConfiguration() {
		// Checks that the module's configuration was read: member's metadata and proto class,
		// searchable and sortable columns.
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
		// The location is built from team's identifier, name, so the new team is at team/p1.
		assertEquals("/example/team/p1", team.location);
		Result member = run("POST team/p1/member {\"login\":\"ann\",\"role\":\"lead\"}");
		assertEquals("/example/team/p1/member/ann", member.location);

		JSONObject got = rep(run("GET team/p1/member/ann")).getJSONObject(0);
		assertEquals("lead", got.getString("role"));
		// A member fetched by instance carries its parent team as a nested object with the team's
		// name.
		assertEquals("p1", got.getJSONObject("parent").getString("name"));
	}

	@Test
	public void postAndGetGivesTheCreatedResource() throws Exception {
		// POSTnGET is called on a URI directly, not through run, so the test opens and commits the
		// write transaction itself.
		AccountsTransactionManager.beginNewTransaction();
		TeamProto.Team team;
		try {
			team = (TeamProto.Team) URI.getInstance(ExampleHost.MODULE, null, "team").POSTnGET(TeamProto.Team.newBuilder().setName("pg1").setCode("PG").build());
		} finally {
			AccountsTransactionManager.commitTransaction();
		}
		assertEquals("pg1", team.getName());
		assertEquals("PG", team.getCode());
	}

	@Test
	public void getCollectionWithCriteriaOrderByAndLimit() throws Exception {
		for (String name : new String[] { "c1", "c2", "c3" }) {
			run("POST team {\"name\":\"" + name + "\",\"description\":\"coll\"}");
		}
		run("POST team {\"name\":\"c4\",\"description\":\"other\"}");
		// The criteria keep c1, c2 and c3 (c4's description is "other"); descending by name gives
		// c3, c2, c1, and limit=1,2 takes two rows from the first, giving c3 and c2.
		Result r = run("GET team?team.description=coll&orderby=name&asc=false&limit=1,2");
		assertEquals(200, r.status);
		assertEquals(2, rep(r).length());
		assertEquals("c3", rep(r).getJSONObject(0).getString("name"));
		assertEquals("c2", rep(r).getJSONObject(1).getString("name"));
	}

	/** The parent's name goes into each member's URL; a "$" in it is taken literally. */
	@Test
	public void getAcrossParentsWithDollarInParentName() throws Exception {
		run("POST team {\"name\":\"d$1\"}");
		run("POST team/d$1/member {\"login\":\"zz\"}");
		// An empty team identifier reads members across all teams; passing r.error as the message
		// shows the failure text when the status is not 200.
		Result r = run("GET team//member?member.login=zz");
		assertEquals(r.error, 200, r.status);
		assertEquals("d$1", rep(r).getJSONObject(0).getJSONObject("parent").getString("name"));
	}

	@Test
	public void countIdAndHead() throws Exception {
		run("POST team {\"name\":\"i1\",\"description\":\"ids\"}");
		run("POST team {\"name\":\"i2\",\"description\":\"ids\"}");
		run("POST team/i1/member {\"login\":\"a\"}");
		run("POST team/i1/member {\"login\":\"b\"}");
		// COUNT answers with totalCount, and ID with the matching identifiers joined by commas.
		assertEquals(2, run("COUNT team/i1/member").json.getInt("totalCount"));
		assertEquals("i1,i2", run("ID team?team.description=ids").json.getString("ids"));

		// HEAD answers with the resource's metadata rather than rows: its name and its identifier
		// column.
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
		// Columns the PUT body leaves out keep their values, so code is still UA.
		assertEquals("UA", got.getString("code"));
		// A PUT on a team that does not exist gives 404 rather than creating it.
		assertEquals(404, run("PUT team/u0 {\"description\":\"after\"}").status);
	}

	@Test
	public void deleteGives204Then404() throws Exception {
		run("POST team {\"name\":\"d1\"}");
		assertEquals(204, run("DELETE team/d1").status);
		assertEquals(404, run("GET team/d1").status);
		// A second DELETE of the same team finds nothing and gives 404.
		assertEquals(404, run("DELETE team/d1").status);
	}

	/** With member known by role and login, two leads of a team are two messages, not one. */
	@Test
	public void rowsSharingTheIdentifierStayApartByTheMultiIdentifier() throws Exception {
		run("POST team {\"name\":\"m1\"}");
		run("POST team/m1/member {\"login\":\"a\",\"role\":\"lead\"}");
		run("POST team/m1/member {\"login\":\"b\",\"role\":\"lead\"}");
		// Keeps the module's metadata as loaded so the finally block can restore it, letting later
		// tests see member identified by login again.
		List<ResourceMetaData> given = new ArrayList<>(ResourceMetaDataUtil.getResourceMetaData(ExampleHost.MODULE).values()), changed = new ArrayList<>();
		for (ResourceMetaData rmd : given) {
			// Only Member is changed: role becomes its identifier, with login as a further
			// identifier.
			changed.add(rmd.getResourceName().equals("Member") ? rmd.toBuilder().setIdentifier("role").addMultiIdentifier("login").build() : rmd);
		}
		ResourceMetaDataUtil.loadModule(ExampleHost.MODULE, changed);
		try {
			assertEquals(2, rep(run("GET team/m1/member")).length());
		} finally {
			ResourceMetaDataUtil.loadModule(ExampleHost.MODULE, given);
		}
	}

	/**
	 * Null except during storageSizeFollowsPostAndDelete, so writes by other tests are not
	 * recorded.
	 */
	private static List<Long> storageSizes;

	/** The storage size handler, installed by storageSizeFollowsPostAndDelete; it records only while that test runs. */
	public static void handleStorageSize(URI uri, long size) {
		if (storageSizes != null) {
			storageSizes.add(size);
		}
	}

	@Test
	public void storageSizeFollowsPostAndDelete() throws Exception {
		// The handler is found by class name, so handleStorageSize must stay a public static
		// method of this class.
		ExtendedDBFunctionsHandler.initStorageSizeHandler(ExampleHostTest.class.getName());
		storageSizes = new ArrayList<>();
		try {
			run("POST team {\"name\":\"sz1\"}");
			run("DELETE team/sz1");
			// One POST gives a size change of 1, and the DELETE of the same team gives -1.
			assertEquals(List.of(1L, -1L), storageSizes);
		} finally {
			storageSizes = null;
		}
	}

	@Test
	public void lockingGet() throws Exception {
		run("POST team {\"name\":\"l1\",\"code\":\"LK\"}");
		// LOCK reads the team through a locking GET and returns its row as GET does.
		Result r = run("LOCK team/l1");
		assertEquals(200, r.status);
		assertEquals("LK", rep(r).getJSONObject(0).getString("code"));
	}

	@Test
	public void handlerHooksRunOnPostAndPut() throws Exception {
		run("POST team {\"name\":\"h1\",\"code\":\"hk\"}");
		run("PUT team/h1 {\"code\":\"hq\"}");
		List<String> calls = ExampleHandlers.getCalls();
		// containsAll is used because the recorded calls also hold those of the other tests.
		assertTrue(calls.toString(), calls.containsAll(List.of("PRE POST h1", "POST POST h1", "PRE PUT h1", "POST PUT h1")));
		// The PUT gave "hq", yet the stored code is "HQ".
		assertEquals("HQ", rep(run("GET team/h1")).getJSONObject(0).getString("code")); // upper-cased by the PRE hook
	}

	@Test
	public void patternAndUniqueKeyViolationsAreMappedErrors() throws Exception {
		Result pattern = run("POST team {\"name\":\"v1\",\"code\":\"a1\"}");
		// Code "a1" breaks the column's pattern, so the POST fails and no team v1 is stored.
		assertTrue(pattern.error, pattern.error.startsWith("INPUT_ERROR_102: Parameter validation failed column CODE"));
		assertEquals(404, run("GET team/v1").status);

		run("POST team {\"name\":\"v2\"}");
		Result unique = run("POST team {\"name\":\"v2\"}");
		assertEquals(400, unique.status);
		// A second team with the same name breaks the unique key on NAME and is mapped to a 400
		// with code Z102.
		assertTrue(unique.error, unique.error.startsWith("Z102: ") && unique.error.endsWith("[NAME]"));
	}

	@Test
	public void failedWriteAfterPartialInsertLeavesNothing() throws Exception {
		// The team and its first member are inserted before the second member breaks the unique key.
		Result nested = run("POST team {\"name\":\"t1\",\"member\":[{\"login\":\"x\"},{\"login\":\"x\"}]}");
		assertTrue(nested.error, nested.error.startsWith("Z102: "));
		// The 404 shows that the team inserted before the failing member was rolled back too.
		assertEquals(404, run("GET team/t1").status);

		// The fourth member is inserted, then the POST_ACTION handler refuses it.
		run("POST team {\"name\":\"t2\"}");
		for (String login : new String[] { "a", "b", "c" }) {
			assertEquals(200, run("POST team/t2/member {\"login\":\"" + login + "\"}").status);
		}
		Result fourth = run("POST team/t2/member {\"login\":\"d\"}");
		assertTrue(fourth.error, fourth.error.startsWith("R106: "));
		// The count stays at the three members added before, so the refused fourth insert was
		// rolled back.
		assertEquals(ExampleHandlers.MAX_MEMBERS, run("COUNT team/t2/member").json.getInt("totalCount"));
	}

	/** A write the controller refuses for the current user leaves access control on for the next write. */
	@Test
	public void refusedWriteKeepsAccessControlForLaterWrites() throws Exception {
		// A one-element array lets the anonymous controller count calls from inside its method.
		int[] checks = { 0 };
		AccessController.setAccessController(new AccessController() {
			@Override
			public boolean isACCheckNeeded(URI uri, Method operation) {
				return true;
			}

			@Override
			public void doACCheck(URI uri, Method operation) {
				checks[0]++;
			}

			@Override
			public void check(AccessControllerData data, URI uri) {
			}

			@Override
			public boolean isResourceModificationAllowedForCurrentUser(URI uri, Method operation, Message m) throws ResourceException {
				if (m instanceof TeamProto.Team && ((TeamProto.Team) m).getName().equals("ac-deny")) {
					throw new ResourceException(ResourceErrorCode.R106);
				}
				return true;
			}
		});
		try {
			Result denied = run("POST team {\"name\":\"ac-deny\"}");
			assertTrue(denied.error, denied.error.startsWith("R106: "));
			assertEquals(200, run("POST team {\"name\":\"ac-ok\"}").status);
			// Both writes were checked, the refused one and the later one, so the refusal did not
			// switch the check off.
			assertEquals(2, checks[0]);
		} finally {
			// Puts back no controller, so later tests run without this one.
			AccessController.setAccessController(null);
		}
	}

	@Test
	public void writesReachTheAuditHandlerWithOldAndNewValues() throws Exception {
		run("POST team {\"name\":\"a1\",\"description\":\"old\"}");
		run("PUT team/a1 {\"description\":\"new\"}");
		run("DELETE team/a1");
		KeepingAuditHandler.Entry post = awaitAudit("POST", "\"name\":\"a1\"");
		// A POST has no earlier row, so its old data is null.
		assertNull(post.oldData);
		assertTrue(post.newData, post.newData.contains("\"description\":\"old\""));
		KeepingAuditHandler.Entry put = awaitAudit("PUT", "\"name\":\"a1\"");
		assertTrue(put.oldData, put.oldData.contains("\"description\":\"old\""));
		assertTrue(put.newData, put.newData.contains("\"description\":\"new\""));
		// Only description changed, so the PUT entry names just that column.
		assertEquals("[description]", put.columns);
		KeepingAuditHandler.Entry delete = awaitAudit("DELETE", "\"name\":\"a1\"");
		assertTrue(delete.oldData, delete.oldData.contains("\"description\":\"new\""));
	}

	/** A PUT row that clears a column, and one with no old row, as the audit consumer renders them. */
	@Test
	public void putAuditNamesAClearedColumnAndKeepsARowWithoutOldRow() throws Exception {
		Row old = new Row("Team");
		old.set("TEAM_ID", 9001L);
		old.set("NAME", "ac1");
		old.set("DESCRIPTION", "old");
		Row cleared = new Row("Team");
		cleared.set("TEAM_ID", 9001L);
		cleared.set("NAME", "ac1");
		// getJSON returns one array per row; index 1 holds the new data and index 2 the changed
		// columns, here description, which the new row no longer sets.
		assertEquals("[description]", ProcessAuditQueue.getJSON(List.of(old), List.of(cleared), null).get(0)[2]);
		// With no old rows the new row is still rendered: one entry whose new data holds the
		// team's name.
		List<String[]> noOld = ProcessAuditQueue.getJSON(List.of(), List.of(cleared), null);
		assertEquals(1, noOld.size());
		assertTrue(noOld.get(0)[1], noOld.get(0)[1].contains("\"name\":\"ac1\""));
	}

	/** The audit consumer runs on its own thread, so entries arrive a little later. */
	private static KeepingAuditHandler.Entry awaitAudit(String method, String text) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, so about five seconds before giving up.
		for (int i = 0; i < 100; i++) {
			for (KeepingAuditHandler.Entry e : KeepingAuditHandler.getEntries()) {
				// A DELETE entry may have no new data, so the old data is searched when new data
				// is null.
				String data = e.newData != null ? e.newData : e.oldData;
				if (e.method.name().equals(method) && data.contains(text)) {
					return e;
				}
			}
			Thread.sleep(50);
		}
		// Lists every kept entry in the failure message to show what did arrive.
		throw new AssertionError("No " + method + " audit with " + text + " in " + KeepingAuditHandler.getEntries());
	}
}
