/* Stand-in for the outside Tarantool pool library (not served by any registry): one result row
 * (tuple), written from its callers. */
package com.zoho.sas.pool;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class TRow {

	private final List<?> fields;

	/** A row that is not a list (a bare value) is a row of one field. */
	TRow(Object row) {
		this.fields = row instanceof List ? (List<?>) row : Collections.singletonList(row);
	}

	public List<?> getFieldsAsList() {
		return fields;
	}

	public int getFieldsCount() {
		return fields.size();
	}

	/** The field as text: strings as they are, binary as UTF-8, numbers and others by toString; null stays null. */
	public String getString(int index) {
		Object value = fields.get(index);
		if (value == null || value instanceof String) {
			return (String) value;
		}
		if (value instanceof byte[]) {
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		return value.toString();
	}

	/** The field as bytes: binary as it is, anything else as the UTF-8 bytes of its text; null stays null. */
	public byte[] getBytes(int index) {
		Object value = fields.get(index);
		if (value == null || value instanceof byte[]) {
			return (byte[]) value;
		}
		return getString(index).getBytes(StandardCharsets.UTF_8);
	}
}
