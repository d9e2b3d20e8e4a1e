/* Stand-in for the outside Tarantool pool library (not served by any registry): named pools over
 * org.tarantool:connector, written from its callers. */
package com.zoho.sas.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.tarantool.TarantoolClient;
import org.tarantool.TarantoolClientConfig;
import org.tarantool.TarantoolClientImpl;

/**
 * One connector client per pool name; the connector multiplexes all threads over it, so a
 * "connection" handed out is a view of that shared client and needs no release.
 * Settings (system properties): {@code tarantool.port} (default 3301), {@code tarantool.user} and
 * {@code tarantool.password} (both optional; without them the session is guest).
 */
public class TarantoolConnectionPoolHandler {

	public static final String PORT_PROPERTY = "tarantool.port";
	public static final String USER_PROPERTY = "tarantool.user";
	public static final String PASSWORD_PROPERTY = "tarantool.password";
	public static final int DEFAULT_PORT = 3301;

	private static final Map<String, TarantoolClient> POOLS = new ConcurrentHashMap<>();

	private TarantoolConnectionPoolHandler() {
	}

	/** Connects the named pool to host (port from the settings), replacing any earlier client of that name. */
	public static void initialize(String host, String poolName) throws Exception {
		TarantoolClientConfig config = new TarantoolClientConfig();
		// CALL_16: every result row of a call is a list, as the callers read it
		config.useNewCall = false;
		config.username = System.getProperty(USER_PROPERTY);
		config.password = System.getProperty(PASSWORD_PROPERTY);
		int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
		TarantoolClient client = new TarantoolClientImpl(host + ":" + port, config);
		TarantoolClient old = POOLS.put(poolName, client);
		if (old != null) {
			old.close();
		}
	}

	/** @throws IllegalStateException when the pool was not initialized */
	public static TarantoolDBConnection getConnection(String poolName) throws Exception {
		TarantoolClient client = POOLS.get(poolName);
		if (client == null) {
			throw new IllegalStateException("Tarantool pool " + poolName + " is not initialized");
		}
		return new TarantoolDBConnection(client);
	}
}
