/* Stand-in for the outside persistence library (not served by any registry): the Persistence bean over JDBC
   (DataAccess's connections, so it joins the thread's transaction) - runs select queries into DataObjects and
   writes a DataObject's pending operations with PreparedStatements (values of an added data type pass
   through its transformer, see DataAccess.addDataType); written from its callers. */
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JdbcPersistence implements Persistence {

    // ---- reading

    @Override
    public DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
        sq.addSelectColumn(Column.getColumn(tableName, "*"));
        sq.setCriteria(criteria);
        return get(sq);
    }

    /**
     * Runs the query; every result row gives one Row per selected table (columns of derived tables
     * and functions are skipped, as are tables whose selected values are all null - an unmatched LEFT
     * JOIN). A table's rows are kept once each (by primary key) in the order first read.
     */
    @Override
    public DataObject get(SelectQuery query) throws DataAccessException {
        String sql;
        List<Column> columns;
        try {
            sql = RelationalAPI.getInstance().getSelectSQL(query);
            columns = RelationalAPI.getInstance().getSelectColumnsExpanded(query);
        } catch (MetaDataException e) {
            throw new DataAccessException(e.getMessage(), -1, null, e);
        }
        // alias -> positions (1-based result index, 1-based row index) of its columns
        Map<String, List<int[]>> positions = new LinkedHashMap<>();
        Map<String, String> tables = new HashMap<>();
        Map<String, Row> templates = new HashMap<>();
        for (int i = 0; i < columns.size(); i++) {
            Column c = columns.get(i);
            if (c.getFunctionName() != null || c.getTableName() == null || c.getTableAlias() == null) {
                continue;
            }
            Row template = templates.computeIfAbsent(c.getTableName(), Row::new);
            int idx = template.findColumn(c.getColumnName());
            if (idx > 0) {
                positions.computeIfAbsent(c.getTableAlias(), a -> new ArrayList<>()).add(new int[] {i + 1, idx});
                tables.put(c.getTableAlias(), template.getTableName());
            }
        }
        DataObjectImpl dO = new DataObjectImpl();
        Map<String, Set<Object>> seen = new HashMap<>();
        Connection c = null;
        try {
            c = DataAccess.getConnection();
            try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
                while (rs.next()) {
                    for (Map.Entry<String, List<int[]>> e : positions.entrySet()) {
                        String table = tables.get(e.getKey());
                        Row row = new Row(table);
                        boolean any = false;
                        for (int[] p : e.getValue()) {
                            Object v = JdbcTypes.read(rs, p[0], row.getColumnType(p[1]));
                            v = JdbcTypes.transform(table, (String) row.getColumns().get(p[1] - 1), v, row.getColumnType(p[1]), false);
                            any |= v != null;
                            row.load(p[1], v);
                        }
                        if (any && seen.computeIfAbsent(table, t -> new HashSet<>()).add(identity(row, e.getValue()))) {
                            dO.addStored(row);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage() + " [" + sql + "]", -1, null, e);
        } finally {
            DataAccess.release(c);
        }
        return dO;
    }

    /** The primary key when all its columns were read, else all values read. */
    private static Object identity(Row row, List<int[]> read) {
        Set<Integer> readIdx = new HashSet<>();
        for (int[] p : read) {
            readIdx.add(p[1]);
        }
        int[] keys = row.getKeyIndices();
        boolean allKeys = keys.length > 0;
        for (int k : keys) {
            allKeys &= readIdx.contains(k);
        }
        if (allKeys) {
            return row.getPKValues();
        }
        List<Object> values = new ArrayList<>();
        for (Object v : row.getValues()) {
            values.add(v instanceof byte[] ? Arrays.toString((byte[]) v) : v);
        }
        return values;
    }

    // ---- writing

    @Override
    public DataObject add(DataObject dataObject) throws DataAccessException {
        return write(dataObject);
    }

    @Override
    public DataObject update(DataObject dataObject) throws DataAccessException {
        return write(dataObject);
    }

    /**
     * Applies the pending operations in one go (deletes children first, inserts parents first, then
     * updates); outside a transaction the connection commits only when all succeeded.
     */
    private DataObject write(DataObject dataObject) throws DataAccessException {
        if (!(dataObject instanceof DataObjectImpl)) {
            throw new DataAccessException("Not a DataObject of this persistence: " + (dataObject == null ? null : dataObject.getClass()));
        }
        DataObjectImpl dO = (DataObjectImpl) dataObject;
        List<DataObjectImpl.Operation> ops = ordered(dO.operations());
        if (ops.isEmpty()) {
            return dO;
        }
        Connection c = null;
        boolean local = false;
        try {
            c = DataAccess.getConnection();
            local = !DataAccess.isTransactionConnection(c);
            if (local) {
                c.setAutoCommit(false);
            }
            for (DataObjectImpl.Operation op : ops) {
                if (op.type == Row.INSERT) {
                    insert(c, op.row);
                } else if (op.type == Row.UPDATE) {
                    update(c, op.row);
                } else {
                    delete(c, op.row, true);
                }
            }
            if (local) {
                c.commit();
            }
            dO.clearOperations();
            return dO;
        } catch (SQLException | DataAccessException e) {
            if (local) {
                try {
                    c.rollback();
                } catch (SQLException ignored) {
                    // the original error is reported
                }
            }
            throw e instanceof DataAccessException ? (DataAccessException) e
                    : new DataAccessException(e.getMessage(), -1, null, e);
        } finally {
            if (local) {
                try {
                    c.setAutoCommit(true);
                } catch (SQLException ignored) {
                    // closed below
                }
            }
            DataAccess.release(c);
        }
    }

    private static List<DataObjectImpl.Operation> ordered(List<DataObjectImpl.Operation> ops) throws DataAccessException {
        List<String> tables = new ArrayList<>();
        for (DataObjectImpl.Operation op : ops) {
            if (!tables.contains(op.row.getTableName())) {
                tables.add(op.row.getTableName());
            }
        }
        List<String> order;
        try {
            order = PersistenceUtil.sortTables(tables);
        } catch (Exception e) {
            throw new DataAccessException(e.getMessage());
        }
        List<DataObjectImpl.Operation> deletes = new ArrayList<>();
        List<DataObjectImpl.Operation> inserts = new ArrayList<>();
        List<DataObjectImpl.Operation> updates = new ArrayList<>();
        for (DataObjectImpl.Operation op : ops) {
            (op.type == Row.DELETE ? deletes : op.type == Row.INSERT ? inserts : updates).add(op);
        }
        deletes.sort(Comparator.comparingInt((DataObjectImpl.Operation op) -> order.indexOf(op.row.getTableName())).reversed());
        inserts.sort(Comparator.comparingInt(op -> order.indexOf(op.row.getTableName())));
        List<DataObjectImpl.Operation> result = new ArrayList<>(deletes);
        result.addAll(inserts);
        result.addAll(updates);
        return result;
    }

    private static void insert(Connection c, Row row) throws DataAccessException, SQLException {
        TableDefinition td = Row.definition(row.getTableName());
        UniqueValueGenerator.fill(row);
        for (ColumnDefinition cd : td.getColumnList()) {
            int i = row.findColumn(cd.getColumnName());
            if (row.get(i) == null && cd.getDefaultValue() != null) {
                row.set(i, JdbcTypes.convert(cd.getDefaultValue(), cd.getDataType()));
            }
        }
        row.validate();
        List<String> columns = row.getColumns();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Integer> bound = new ArrayList<>();
        for (int i = 1; i <= columns.size(); i++) {
            if (row.get(i) != null) {
                names.append(bound.isEmpty() ? "" : ", ").append('`').append(columns.get(i - 1)).append('`');
                marks.append(bound.isEmpty() ? "?" : ", ?");
                bound.add(i);
            }
        }
        String sql = "INSERT INTO `" + row.getTableName() + "` (" + names + ") VALUES (" + marks + ")";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            int p = 1;
            for (int i : bound) {
                bind(ps, p++, row, row.get(i), i);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw translate(e, row, td);
        }
    }

    private static void update(Connection c, Row row) throws DataAccessException, SQLException {
        int[] changed = row.getChangedColumnIndex();
        if (changed == null) {
            return;
        }
        TableDefinition td = Row.definition(row.getTableName());
        for (int i : changed) {
            row.validate(i);
        }
        List<String> columns = row.getColumns();
        StringBuilder sql = new StringBuilder("UPDATE `").append(row.getTableName()).append("` SET ");
        for (int k = 0; k < changed.length; k++) {
            sql.append(k == 0 ? "" : ", ").append('`').append(columns.get(changed[k] - 1)).append("` = ?");
        }
        int[] keys = row.getKeyIndices();
        Object[] keyValues = keyValues(row);
        appendWhere(sql, columns, keys);
        try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
            int p = 1;
            for (int i : changed) {
                bind(ps, p++, row, row.get(i), i);
            }
            for (int k = 0; k < keys.length; k++) {
                bind(ps, p++, row, keyValues[k], keys[k]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw translate(e, row, td);
        }
    }

    /** The stored primary key values (the current ones for a row never stored). */
    private static Object[] keyValues(Row row) {
        Object[] original = row.getOriginalPKValues().values();
        for (Object v : original) {
            if (v == null) {
                return row.getPKValues().values();
            }
        }
        return original;
    }

    private static void appendWhere(StringBuilder sql, List<String> columns, int[] indices) {
        sql.append(" WHERE ");
        for (int k = 0; k < indices.length; k++) {
            sql.append(k == 0 ? "" : " AND ").append('`').append(columns.get(indices[k] - 1)).append("` = ?");
        }
    }

    /** Deletes the rows of row's table that have its primary key, or all its non-null values when the key is incomplete. */
    @Override
    public void delete(Row row) throws DataAccessException {
        Connection c = null;
        try {
            c = DataAccess.getConnection();
            delete(c, row, false);
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), -1, row.getTableName(), e);
        } finally {
            DataAccess.release(c);
        }
    }

    private static void delete(Connection c, Row row, boolean byStoredKey) throws DataAccessException, SQLException {
        int[] keys = row.getKeyIndices();
        Object[] values = byStoredKey ? keyValues(row) : row.getPKValues().values();
        boolean complete = keys.length > 0;
        for (Object v : values) {
            complete &= v != null;
        }
        if (!complete) {
            List<Integer> set = new ArrayList<>();
            for (int i = 1; i <= row.getColumns().size(); i++) {
                if (row.get(i) != null) {
                    set.add(i);
                }
            }
            if (set.isEmpty()) {
                throw new DataAccessException("A row without values cannot select the rows to delete", -1, row.getTableName(), null);
            }
            keys = set.stream().mapToInt(Integer::intValue).toArray();
            values = set.stream().map(row::get).toArray();
        }
        StringBuilder sql = new StringBuilder("DELETE FROM `").append(row.getTableName()).append('`');
        appendWhere(sql, row.getColumns(), keys);
        try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
            for (int k = 0; k < keys.length; k++) {
                bind(ps, k + 1, row, values[k], keys[k]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw translate(e, row, Row.definition(row.getTableName()));
        }
    }

    private static void bind(PreparedStatement ps, int p, Row row, Object value, int columnIndex) throws SQLException {
        if (value == null) {
            ps.setNull(p, row.getSQLType(columnIndex));
        } else {
            ps.setObject(p, JdbcTypes.transform(row.getTableName(), (String) row.getColumns().get(columnIndex - 1), value, row.getColumnType(columnIndex), true));
        }
    }

    /**
     * Duplicate key -> code 1001 "Duplicate entry 'v' for key 'KEY'"; null in a NOT NULL column -> code
     * 1004 "Column 'COL' cannot be null"; both with the table name.
     */
    private static DataAccessException translate(SQLException e, Row row, TableDefinition td) {
        String state = e.getSQLState() == null ? "" : e.getSQLState();
        String msg = e.getMessage() == null ? "" : e.getMessage();
        if (state.equals("23505") || state.equals("23000") && msg.toUpperCase().contains("DUPLICATE")) {
            String upper = msg.toUpperCase();
            List<String> keyColumns = null;
            String keyName = null;
            List<UniqueKeyDefinition> uks = td.getUniqueKeys() == null ? new ArrayList<>() : new ArrayList<>(td.getUniqueKeys());
            uks.sort(Comparator.comparingInt((UniqueKeyDefinition uk) -> uk.getName().length()).reversed());
            for (UniqueKeyDefinition uk : uks) {
                if (upper.contains(uk.getName().toUpperCase())) {
                    keyName = uk.getName();
                    keyColumns = uk.getColumns();
                    break;
                }
            }
            if (keyName == null) {
                PrimaryKeyDefinition pk = td.getPrimaryKey();
                keyName = pk != null && pk.getName() != null ? pk.getName() : "PRIMARY";
                keyColumns = row.getPKColumns();
            }
            StringBuilder v = new StringBuilder();
            for (String col : keyColumns) {
                v.append(v.length() == 0 ? "" : "-").append(row.get(col));
            }
            return new DataAccessException("Duplicate entry '" + v + "' for key '" + keyName + "'", 1001, row.getTableName(), e);
        }
        if (state.equals("23502")) {
            String column = msg.contains("\"") ? msg.substring(msg.indexOf('"') + 1, msg.indexOf('"', msg.indexOf('"') + 1)) : "";
            return new DataAccessException("Column '" + column + "' cannot be null", 1004, row.getTableName(), e);
        }
        return new DataAccessException(msg, -1, row.getTableName(), e);
    }
}
