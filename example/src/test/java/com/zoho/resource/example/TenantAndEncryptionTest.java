/*
 * Command lines are run through ExampleHost.run with a module name first. The tenant test creates
 * tenant t1, then inside TenantContext.callWithTenant posts and reads an Accounts agent. It checks
 * that the answers carry Accounts' type and location while the record lives under the tenant's
 * tenantagent. The encryption test reads the stored SECRET value over JDBC and decrypts it, then
 * checks that GET and a criteria search both work with the plain value.
 */
package com.zoho.resource.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.resource.TenantContext;
import com.zoho.resource.example.ExampleHost.Result;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tenant transfer (a tenantable resource of the module Accounts served by the tenant resources of
 * the module Tenant) and column encryption (the IAM_CTEXT column Agent.SECRET), through
 * ExampleHost.run.
 */
public class TenantAndEncryptionTest {

	@BeforeClass
	public static void start() throws Exception {
		ExampleHost.start(ExampleHost.DEFAULT_JDBC_URL);
	}

	private static JSONArray rep(Result r) {
		return r.json.getJSONArray("representation");
	}

	@Test
	public void tenantPostThenGetGivesTheCallersResourceTypeAndLocation() throws Exception {
		// The tenant must exist before any call made with it as the current tenant.
		assertEquals(200, ExampleHost.run("tenant", "POST tenantname {\"tenant_name\":\"t1\"}").status);

		Result posted = TenantContext.callWithTenant("t1", () -> ExampleHost.run("accounts", "POST agent {\"name\":\"tina\",\"role\":\"lead\"}"));
		assertEquals(posted.toString(), 200, posted.status);
		assertEquals("/accounts/agent/tina", posted.location);
		assertEquals("agent", posted.json.getString("resourceType"));

		Result got = TenantContext.callWithTenant("t1", () -> ExampleHost.run("accounts", "GET agent/tina"));
		assertEquals(got.toString(), 200, got.status);
		assertEquals("agent", got.json.getString("resourceType"));
		assertEquals(1, rep(got).length());
		assertEquals("lead", rep(got).getJSONObject(0).getString("role"));

		// Stored as the tenant's resource, not in the module Accounts.
		JSONObject tenantAgent = rep(ExampleHost.run("tenant", "GET tenantname/t1/tenantagent/tina")).getJSONObject(0);
		assertEquals("t1", tenantAgent.getJSONObject("parent").getString("tenant_name"));
		// Outside the tenant context the Accounts module has no agent tina, so the GET gives 404.
		assertEquals(404, ExampleHost.run("accounts", "GET agent/tina").status);
	}

	@Test
	public void encryptedColumnIsStoredTransformedReadBackPlainAndFoundByCriteria() throws Exception {
		Result posted = ExampleHost.run("accounts", "POST agent {\"name\":\"sam\",\"secret\":\"sesame42\"}");
		assertEquals(posted.toString(), 200, posted.status);

		String stored;
		// A direct JDBC read skips the host's decryption and shows the stored form.
		try (Connection c = DriverManager.getConnection(ExampleHost.DEFAULT_JDBC_URL);
				PreparedStatement ps = c.prepareStatement("SELECT `SECRET` FROM `Agent` WHERE `NAME` = 'sam'");
				ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			stored = rs.getString(1);
		}
		assertTrue(stored, stored.startsWith("enc_"));
		// substring(4) drops the "enc_" prefix before decrypting the remainder.
		assertEquals("sesame42", new ExampleDataFormatter().getDecryptedData("IAM_CTEXT", stored.substring(4)));

		assertEquals("sesame42", rep(ExampleHost.run("accounts", "GET agent/sam")).getJSONObject(0).getString("secret"));

		// The search uses the plain value and still finds sam, so criteria on the encrypted column
		// match by plain value.
		Result found = ExampleHost.run("accounts", "GET agent?agent.secret=sesame42");
		assertEquals(found.toString(), 200, found.status);
		assertEquals(1, rep(found).length());
		assertEquals("sam", rep(found).getJSONObject(0).getString("name"));
	}
}
