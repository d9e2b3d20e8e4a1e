/* Stand-in for the outside Tarantool pool library (not served by any registry): one connection of a
 * pool, over org.tarantool:connector's synchronous operations, written from its callers. */
package com.zoho.sas.pool;

import java.util.List;

import org.tarantool.TarantoolClient;
import org.tarantool.TarantoolClientOps;

public class TarantoolDBConnection {

	private final TarantoolClient client;

	TarantoolDBConnection(TarantoolClient client) {
		this.client = client;
	}

	private TarantoolClientOps<Integer, List<?>, Object, List<?>> ops() {
		return client.syncOps();
	}

	public TResultSet select(int space, int index, List<?> key, int offset, int limit, int iterator) throws Exception {
		return new TResultSet(ops().select(space, index, key, offset, limit, iterator));
	}

	public TResultSet insert(int space, List<?> tuple) throws Exception {
		return new TResultSet(ops().insert(space, tuple));
	}

	/** ops are update operations such as ["=", fieldNo, value], field numbers 0-based. */
	public TResultSet update(int space, List<?> key, Object[] ops) throws Exception {
		return new TResultSet(ops().update(space, key, ops));
	}

	public TResultSet upsert(int space, List<?> key, List<?> tuple, Object[] ops) throws Exception {
		return new TResultSet(ops().upsert(space, key, tuple, ops));
	}

	public TResultSet delete(int space, List<?> key) throws Exception {
		return new TResultSet(ops().delete(space, key));
	}

	public TResultSet call(String function, Object[] args) throws Exception {
		return new TResultSet(ops().call(function, args));
	}

	/** The raw result: a list with one element per value the script returns. */
	public List<?> eval(String expression, Object[] args) throws Exception {
		return ops().eval(expression, args);
	}
}
