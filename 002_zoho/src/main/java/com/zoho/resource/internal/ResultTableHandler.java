package com.zoho.resource.internal;

import com.zoho.resource.ResourceMetaDataUtil;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the result of a JDBC query after its ResultSet is closed: the rows as Object arrays, the
 * column count, the 1-based column positions of each table and the column names. Built with the
 * no-argument constructor and filled by populate(ResultSet).
 */
public class ResultTableHandler {

	public List<Object[]> rows = new ArrayList<>();
	public int columnCount;
	/** table name -> 1-based positions of its columns, in select order. */
	public Map<String, List<Integer>> tableColumnMap = new LinkedHashMap<>();
	public ColumnMetaData metadata;

	/**
	 * Reads every row of rs. BLOB and CLOB values are read into byte[] and String, so the rows stay
	 * usable after the connection is closed. Columns without a table, such as COUNT(*), are in the
	 * rows but in no table's list.
	 */
	public void populate(ResultSet rs) throws SQLException {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			columnCount = rsmd.getColumnCount();
			String[] columnNames = new String[columnCount];
			for (int i = 1; i <= columnCount; i++) {
				String tableName = toResourceTableName(rsmd.getTableName(i));
				columnNames[i - 1] = rsmd.getColumnName(i);
				if (tableName != null && !tableName.isEmpty()) {
					tableColumnMap.computeIfAbsent(tableName, t -> new ArrayList<>()).add(i);
				}
			}
			metadata = new ColumnMetaData(columnNames);
			while (rs.next()) {
				Object[] row = new Object[columnCount];
				for (int i = 1; i <= columnCount; i++) {
					Object value = rs.getObject(i);
					if (value instanceof Blob) {
						Blob blob = (Blob) value;
						value = blob.getBytes(1, (int) blob.length());
					} else if (value instanceof Clob) {
						Clob clob = (Clob) value;
						value = clob.getSubString(1, (int) clob.length());
					}
					row[i - 1] = value;
				}
				rows.add(row);
			}
		} finally {
			rs.close();
		}
	}

	/**
	 * The table name as the resource metadata spells it, since a database may report names in
	 * another case (e.g. upper case); names no resource uses are kept as reported.
	 */
	private static String toResourceTableName(String tableName) {
		for (String name : ResourceMetaDataUtil.getAllTableNames()) {
			if (name.equalsIgnoreCase(tableName)) {
				return name;
			}
		}
		return tableName;
	}

	/**
	 * 0-based index into a row of the given column of the given table (names compared ignoring
	 * case), or -1 when the result has no such column.
	 */
	public int getColumnIndex(String tableName, String columnName) {
		for (Map.Entry<String, List<Integer>> e : tableColumnMap.entrySet()) {
			if (e.getKey().equalsIgnoreCase(tableName)) {
				for (int i : e.getValue()) {
					if (metadata.getColumnName(i).equalsIgnoreCase(columnName)) {
						return i - 1;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * The values of one column over all rows, in row order; null when the result has no such
	 * column.
	 */
	public Object[] getColumnValues(String tableName, String columnName) {
		int index = getColumnIndex(tableName, columnName);
		if (index == -1) {
			return null;
		}
		Object[] values = new Object[rows.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = rows.get(i)[index];
		}
		return values;
	}

	/** The first row, or null when there is none. */
	public Object[] getRow() {
		return isEmpty() ? null : rows.get(0);
	}

	/** The first column of the first row, e.g. the result of a COUNT query; null when empty. */
	public Object getValue() {
		return isEmpty() || columnCount == 0 ? null : rows.get(0)[0];
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	/** Column names of the result, 1-based as in ResultSetMetaData. */
	public static class ColumnMetaData {
		private final String[] columnNames;

		ColumnMetaData(String[] columnNames) {
			this.columnNames = columnNames;
		}

		public String getColumnName(int column) {
			return columnNames[column - 1];
		}
	}
}
