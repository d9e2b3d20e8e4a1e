/*
 * A second JVM is launched running ExampleHost in serve mode, with this JVM's java binary,
 * classpath, conf dir and signing secret. Setup waits for its "Serving <address>" line and binds
 * this JVM's REST context for the module to that address. The child's stderr is collected into
 * SERVER_ERR by a daemon thread, and tests search it for "ACCESS" lines to learn which caller
 * address the server recorded. The child's stdout is also drained after the startup line so its
 * output cannot back up. Tests then compare statuses, Location headers, metadata and rebuilt
 * ResourceExceptions with the local results.
 */
package com.zoho.resource.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.example.TeamProto.Team;
import com.zoho.example.TeamProto.Team.Member;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.URI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the remote transfer: ExampleHost serves the module "example" in a second process
 * ({@code serve 0}: a free loopback port), and this JVM, where "example" is not a local context,
 * reaches it through a REST context pointing at that server (RESTProperties.init), so every URI
 * call goes through HTTPTransfererImpl. Each job expects what ExampleHostTest gets locally.
 */
public class RemoteTransferTest {

	/**
	 * The same secret is set here and passed to the child with -D, so values signed in this JVM
	 * verify on the server.
	 */
	private static final String SECRET = "remote-transfer-test-secret";
	/**
	 * The drain thread appends to this list while tests read it, so every access synchronizes on
	 * the list itself.
	 */
	private static final List<String> SERVER_ERR = new ArrayList<>();
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// If the module were local here, URI calls would not go over HTTP and the tests would
		// prove nothing about the transfer.
		assertFalse("needs a JVM where the module is not local", RESTProperties.isLocalContext(ExampleHost.MODULE));
		System.setProperty(SecurityUtil.SIGNING_SECRET_PROPERTY, SECRET);
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				"-Dconf.dir=" + System.getProperty("conf.dir", "conf"), "-D" + SecurityUtil.SIGNING_SECRET_PROPERTY + "=" + SECRET,
				ExampleHost.class.getName(), "serve", "0").start();
		drain(new BufferedReader(new InputStreamReader(server.getErrorStream(), StandardCharsets.UTF_8)), SERVER_ERR);
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		String line;
		// Skips output until the startup line; if the child exits first, readLine returns null and
		// the assert reports its stderr.
		while ((line = out.readLine()) != null && !line.startsWith("Serving ")) {
		}
		assertNotNull("the server did not start: " + serverErr(), line);
		// Later stdout is read and discarded so the child never stalls writing to a full pipe.
		drain(out, new ArrayList<>());
		// The text after "Serving " is the server's base address, and the REST context for the
		// module is pointed at it.
		RESTProperties.init(ExampleHost.MODULE, line.substring("Serving ".length()));
		URI.init(ExampleHost.MODULE); // resource types from the classpath, metadata by a HEAD on the module root
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			server.getOutputStream().close(); // end of standard input ends the host
			// Waits up to 20 s for a clean exit, then kills the child.
			if (!server.waitFor(20, TimeUnit.SECONDS)) {
				server.destroy();
			}
		}
	}

	private static void drain(BufferedReader in, List<String> lines) {
		// The reader thread is a daemon so a blocked readLine cannot keep the test JVM alive.
		Thread t = new Thread(() -> {
			try {
				String l;
				while ((l = in.readLine()) != null) {
					synchronized (lines) {
						lines.add(l);
					}
				}
			} catch (Exception e) {
				// the server ended
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static String serverErr() {
		synchronized (SERVER_ERR) {
			return String.join("\n", SERVER_ERR);
		}
	}

	/** The caller address the server logged for the request whose URI contains the text. */
	private static String loggedCaller(String uriPart) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about 5 s), because the access line reaches
		// SERVER_ERR through the drain thread after the response has returned.
		for (int i = 0; i < 100; i++) {
			synchronized (SERVER_ERR) {
				for (String l : SERVER_ERR) {
					if (l.startsWith("ACCESS ") && l.contains(uriPart)) {
						// The second space-separated field of an ACCESS line is the caller address
						// the server used.
						return l.split(" ")[1];
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no access line for " + uriPart + ":\n" + serverErr());
	}

	private static URI uri(String path) {
		return URI.getInstance(ExampleHost.MODULE, null, path);
	}

	private static Team team(String path) throws ResourceException {
		return (Team) uri(path).GET();
	}

	private static String location(URI posted) {
		// The Location header of a POST is read from the response headers kept in the URI's
		// representation.
		return URI.getLocation(posted.getRepresentation().getPBROrBuilder().getResponseHeaderList());
	}

	@Test
	public void getSameAsLocally() throws Exception {
		uri("team").POST(Team.newBuilder().setName("g1").setCode("ga").setDescription("first").build());
		Team got = team("team/g1");
		assertEquals("g1", got.getName());
		assertEquals("GA", got.getCode()); // upper-cased by the server's PRE hook
		assertEquals("first", got.getDescription());

		// A GET with criteria goes as a POST with the criteria in the body.
		for (String name : new String[] { "gc1", "gc2", "gc3" }) {
			uri("team").POST(Team.newBuilder().setName(name).setDescription("coll").build());
		}
		uri("team").POST(Team.newBuilder().setName("gc4").setDescription("other").build());
		// The description filter leaves gc1 to gc3 (gc4 is excluded), descending order gives gc3,
		// gc2, gc1, and "limit=1,2" yields gc3 and gc2, a 1-based start and a row count.
		URI coll = URI.getInstance(ExampleHost.MODULE, null, "team?team.description=coll&orderby=name&asc=false&limit=1,2");
		Message[] ms = coll.GETS();
		assertEquals(2, ms.length);
		assertEquals("gc3", ((Team) ms[0]).getName());
		assertEquals("gc2", ((Team) ms[1]).getName());
		assertEquals(200, coll.getRepresentation().getPBROrBuilder().getHttpResponseCode());
		assertNull(team("team/none")); // 404
	}

	@Test
	public void postGivesLocation() throws Exception {
		URI posted = uri("team").POST(Team.newBuilder().setName("p1").setCode("PA").build());
		// Locally the Location is the context's base "/example" + "/team/p1"; here the base is the server's.
		assertEquals(uri("").getBaseURI() + "/team/p1", location(posted));
		// Resource type and instance of the returned URI come from the created record, team and
		// p1.
		assertEquals("team", posted.getResourceType());
		assertEquals("p1", posted.getResourceInstance());
		assertEquals(200, posted.getRepresentation().getPBROrBuilder().getHttpResponseCode());

		URI member = uri("team/p1/member").POST(Member.newBuilder().setLogin("ann").setRole("lead").build());
		assertEquals(uri("").getBaseURI() + "/team/p1/member/ann", location(member));
		Member got = (Member) member.GET();
		assertEquals("lead", got.getRole());
		assertEquals("p1", got.getParent().getName());
	}

	@Test
	public void putChangesOnlyTheGivenColumns() throws Exception {
		uri("team").POST(Team.newBuilder().setName("u1").setCode("UA").setDescription("before").build());
		// The PUT body sets only the description, and the later GET shows the code kept its value
		// UA.
		URI put = uri("team/u1").PUT(Team.newBuilder().setDescription("after").build());
		assertEquals(200, put.getRepresentation().getPBROrBuilder().getHttpResponseCode());
		assertEquals("u1", put.getResourceInstance());
		Team got = team("team/u1");
		assertEquals("after", got.getDescription());
		assertEquals("UA", got.getCode());
	}

	@Test
	public void deleteGives204Then404() throws Exception {
		uri("team").POST(Team.newBuilder().setName("d1").build());
		URI delete = uri("team/d1");
		// A successful DELETE returns true with 204, while deleting the same name again returns
		// false.
		assertTrue(delete.DELETE());
		assertEquals(204, delete.getRepresentation().getPBROrBuilder().getHttpResponseCode());
		URI get = uri("team/d1");
		// A missing record makes GET return null rather than throw, with 404 kept on the URI.
		assertNull(get.GET());
		assertEquals(404, get.getRepresentation().getPBROrBuilder().getHttpResponseCode());
		assertFalse(uri("team/d1").DELETE());
	}

	@Test
	public void headGivesResourceMetaData() throws Exception {
		Message[] ms = uri("team").HEAD();
		// HEAD on a type returns a single ResourceMetaData describing it.
		assertEquals(1, ms.length);
		ResourceMetaData meta = (ResourceMetaData) ms[0];
		assertEquals("Team", meta.getResourceName());
		assertEquals("name", meta.getIdentifier());
		// The client loaded the module's metadata with a HEAD on the module root.
		assertEquals("Team", ResourceMetaDataUtil.getInstance(ExampleHost.MODULE, "member").getParentResourceName());
	}

	@Test
	public void serverErrorsComeBackAsTheSameResourceException() throws Exception {
		try {
			// The server's validation rejects this code, and the client rebuilds the exception
			// with the same code and message; the later GET shows nothing was kept.
			uri("team").POST(Team.newBuilder().setName("v1").setCode("a1").build());
			fail();
		} catch (ResourceException ex) {
			assertEquals(ResourceErrorCode.INPUT_ERROR_102, ex.getErrorCodeObj());
			assertTrue(ex.getErrorMessage(), ex.getErrorMessage().startsWith("Parameter validation failed column CODE"));
		}
		assertNull(team("team/v1")); // rolled back

		uri("team").POST(Team.newBuilder().setName("v2").build());
		try {
			// A second POST with the same name fails with Z102, naming the NAME column and a 400
			// status.
			uri("team").POST(Team.newBuilder().setName("v2").build());
			fail();
		} catch (ResourceException ex) {
			assertEquals(ResourceErrorCode.Z102, ex.getErrorCodeObj());
			assertEquals(List.of("NAME"), ex.getErrorColumns());
			assertEquals(400, ex.getRepresentation().getHttpResponseCode());
		}
	}

	@Test
	public void badSignatureIsRefused() throws Exception {
		// Changing the secret only in this JVM makes the request's signature fail on the server,
		// and finally restores it for the other tests.
		System.setProperty(SecurityUtil.SIGNING_SECRET_PROPERTY, "another-secret");
		try {
			uri("team").POST(Team.newBuilder().setName("s1").build());
			fail();
		} catch (ResourceException ex) {
			assertEquals(ResourceErrorCode.A101, ex.getErrorCodeObj());
			assertEquals(401, ex.getRepresentation().getHttpResponseCode());
		} finally {
			System.setProperty(SecurityUtil.SIGNING_SECRET_PROPERTY, SECRET);
		}
		assertNull(team("team/s1"));
	}

	@Test
	public void remoteUserIPAddressIsThePeerThenForwardedThenSigned() throws Exception {
		// The trailing "?" in each search text keeps /team/ip1 from matching a longer path that
		// starts the same way.
		team("team/ip1"); // no header: the peer's address
		assertEquals("127.0.0.1", loggedCaller("/team/ip1?"));

		// A forwarded address is trusted from a private peer (loopback is one).
		uri("team/ip2").addHeader("REMOTE_USER_IP", "203.0.113.9").GET();
		assertEquals("203.0.113.9", loggedCaller("/team/ip2?"));

		// A signed address wins over the forwarded one.
		uri("team/ip3").addHeader("REMOTE_USER_IP", "203.0.113.9").addHeader("Z-SIGNED_REMOTE_USER_IP", SecurityUtil.sign("198.51.100.4")).GET();
		assertEquals("198.51.100.4", loggedCaller("/team/ip3?"));

		// A signed address that does not verify refuses the request.
		try {
			uri("team/ip4").addHeader("Z-SIGNED_REMOTE_USER_IP", "198.51.100.4.forged").GET();
			fail();
		} catch (ResourceException ex) {
			assertEquals(ResourceErrorCode.A101, ex.getErrorCodeObj());
		}
		// A refused request is still logged, with "-" as its caller.
		assertEquals("-", loggedCaller("/team/ip4?"));
	}
}
