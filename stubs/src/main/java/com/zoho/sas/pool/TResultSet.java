/* Stand-in for the outside Tarantool pool library (not served by any registry): the rows of one
 * result, written from its callers. */
package com.zoho.sas.pool;

import java.util.Iterator;
import java.util.List;

public class TResultSet {

	private final Iterator<?> rows;

	TResultSet(List<?> rows) {
		this.rows = rows.iterator();
	}

	public boolean hasNext() {
		return rows.hasNext();
	}

	/** @throws java.util.NoSuchElementException after the last row */
	public TRow next() {
		return new TRow(rows.next());
	}
}
