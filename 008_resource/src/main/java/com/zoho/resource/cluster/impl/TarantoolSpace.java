package com.zoho.resource.cluster.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One space of tarantool-schema.yml. The file maps each space name to its details:
 * <pre>
 * iam3_data:
 *   indexes:
 *     primary: {fields: [1, 4]}
 *     by_root: {fields: [3], unique: false}
 * session_.*:
 *   pattern: "session_.*"
 *   indexes:
 *     primary: {fields: [1]}
 * </pre>
 * fields are the 1-based field numbers an index covers, as in Tarantool's Lua. unique defaults to
 * true, as in Tarantool. A space with a pattern stands for every space whose name matches it.
 * Space and index ids are filled in from the server.
 */
public class TarantoolSpace {

	private final String name;
	private final String pattern;
	private final Map<String, Index> indexes = new LinkedHashMap<String, Index>();
	private int spaceId = -1;

	private TarantoolSpace(String name, String pattern) {
		this.name = name;
		this.pattern = pattern;
	}

	/**
	 * A copy of the given space with its own ids, for a concrete space matched by a pattern.
	 */
	public TarantoolSpace(TarantoolSpace space) {
		this(space.name, space.pattern);
		for (Index index : space.indexes.values()) {
			indexes.put(index.name, new Index(index.name, index.unique, index.fieldIds));
		}
	}

	@SuppressWarnings("rawtypes")
	public static TarantoolSpace initFromMap(String spaceName, Map spaceDetails) {
		Object pattern = spaceDetails == null ? null : spaceDetails.get("pattern");
		TarantoolSpace space = new TarantoolSpace(spaceName, pattern == null ? null : pattern.toString());
		Map indexMap = spaceDetails == null ? null : (Map) spaceDetails.get("indexes");
		if (indexMap != null) {
			for (Object indexName : indexMap.keySet()) {
				Map indexDetails = (Map) indexMap.get(indexName);
				Object unique = indexDetails == null ? null : indexDetails.get("unique");
				List<Integer> fieldIds = new ArrayList<Integer>();
				if (indexDetails != null && indexDetails.get("fields") != null) {
					for (Object field : (List) indexDetails.get("fields")) {
						fieldIds.add(Integer.valueOf(field.toString()));
					}
				}
				space.indexes.put(indexName.toString(), new Index(indexName.toString(), unique == null || Boolean.parseBoolean(unique.toString()), fieldIds));
			}
		}
		return space;
	}

	public boolean isPatternBased() {
		return pattern != null;
	}

	public String getPattern() {
		return pattern;
	}

	/**
	 * The index of that name, or null when the schema does not declare it.
	 */
	public Index getIndex(String indexName) {
		return indexes.get(indexName);
	}

	/**
	 * Whether an index other than the primary one is unique.
	 */
	public boolean hasUniqueIndex() {
		for (Index index : indexes.values()) {
			if (index.unique && !"primary".equals(index.name)) {
				return true;
			}
		}
		return false;
	}

	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}

	public static class Index {

		private final String name;
		private final boolean unique;
		private final List<Integer> fieldIds;
		private int id = -1;

		Index(String name, boolean unique, List<Integer> fieldIds) {
			this.name = name;
			this.unique = unique;
			this.fieldIds = fieldIds;
		}

		/**
		 * Whether the index covers the field with that 1-based number.
		 */
		public boolean hasFieldId(int fieldId) {
			return fieldIds.contains(fieldId);
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
