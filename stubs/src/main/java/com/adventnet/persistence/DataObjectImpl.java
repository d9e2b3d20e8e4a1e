/* Stand-in for the outside persistence library (not served by any registry): the DataObject implementation -
   rows per table in insertion order plus the pending operations that Persistence.add/update apply; written from its callers. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DataObjectImpl implements DataObject {
    private static final long serialVersionUID = 1L;

    private Map<String, List<Row>> rows = new LinkedHashMap<>();
    private List<Operation> operations = new ArrayList<>();

    /** A pending change of one row. */
    static final class Operation implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        final int type;
        final Row row;

        Operation(int type, Row row) {
            this.type = type;
            this.row = row;
        }

        @Override
        public String toString() {
            return (type == Row.INSERT ? "INSERT " : type == Row.UPDATE ? "UPDATE " : "DELETE ") + row;
        }
    }

    // ---- rows and operations

    private List<Row> list(String tableName) {
        List<Row> l = rows.get(tableName);
        return l == null ? Collections.emptyList() : l;
    }

    private boolean holds(Row row) {
        for (Row r : list(row.getTableName())) {
            if (r == row) {
                return true;
            }
        }
        return false;
    }

    private void put(Row row) {
        rows.computeIfAbsent(row.getTableName(), t -> new ArrayList<>()).add(row);
    }

    private Operation operationOf(Row row) {
        for (Operation op : operations) {
            if (op.row == row) {
                return op;
            }
        }
        return null;
    }

    List<Operation> operations() {
        return operations;
    }

    /** After the operations were written: no pending operations, every row as stored. */
    void clearOperations() {
        for (Operation op : operations) {
            op.row.markClean();
        }
        operations = new ArrayList<>();
    }

    @Override
    public void addRow(Row newRow) throws DataAccessException {
        if (newRow.getTableName() == null) {
            throw new DataAccessException("Row without a table name cannot be added");
        }
        if (holds(newRow)) {
            return;
        }
        UniqueValueGenerator.fill(newRow);
        put(newRow);
        newRow.operation = Row.INSERT;
        operations.add(new Operation(Row.INSERT, newRow));
    }

    @Override
    public void updateRow(Row modifRow) throws DataAccessException {
        if (!holds(modifRow)) {
            Row stored = findRow(modifRow);
            if (stored != null) {
                List<Row> l = rows.get(stored.getTableName());
                l.set(l.indexOf(stored), modifRow);
                Operation op = operationOf(stored);
                if (op != null) {
                    operations.set(operations.indexOf(op), new Operation(op.type, modifRow));
                    modifRow.operation = op.type;
                    return;
                }
            } else {
                put(modifRow);
            }
        }
        if (operationOf(modifRow) == null) {
            modifRow.operation = Row.UPDATE;
            operations.add(new Operation(Row.UPDATE, modifRow));
        }
    }

    @Override
    public void updateBlindly(Row row) throws DataAccessException {
        // updateBlindly throws UnsupportedOperationException in this stub, while the library's
        // DataObject accepts the row as an update.
        throw new UnsupportedOperationException("updateBlindly");
    }

    @Override
    public void deleteRow(Row delRow) throws DataAccessException {
        Row stored = holds(delRow) ? delRow : findRow(delRow);
        if (stored == null) {
            return;
        }
        List<Row> l = rows.get(stored.getTableName());
        l.remove(l.indexOf(stored));
        if (l.isEmpty()) {
            rows.remove(stored.getTableName());
        }
        Operation op = operationOf(stored);
        if (op != null) {
            operations.remove(op);
            if (op.type == Row.INSERT) {
                stored.operation = Row.NO_OPERATION;
                return;
            }
        }
        stored.operation = Row.DELETE;
        operations.add(new Operation(Row.DELETE, stored));
    }

    @Override
    public void deleteRowIgnoreFK(Row delRow) throws DataAccessException {
        deleteRow(delRow);
    }

    @Override
    public void deleteRows(String tableName, Criteria condition) throws DataAccessException {
        for (Row r : matches(tableName, condition)) {
            deleteRow(r);
        }
    }

    @Override
    public void deleteRows(String tableName, Row condition) throws DataAccessException {
        for (Row r : related(tableName, condition)) {
            deleteRow(r);
        }
    }

    @Override
    public void deleteRowsIgnoreFK(String tableName, Criteria condition) throws DataAccessException {
        deleteRows(tableName, condition);
    }

    @Override
    public void deleteRowsIgnoreFK(String tableName, Row condition) throws DataAccessException {
        deleteRows(tableName, condition);
    }

    private Iterator<Row> rowsWith(String tableName, int type) {
        List<Row> result = new ArrayList<>();
        for (Operation op : operations) {
            if (op.type == type && op.row.getTableName().equals(tableName)) {
                result.add(op.row);
            }
        }
        return result.iterator();
    }

    @Override
    public Iterator<Row> getAddedRows(String tableName) {
        return rowsWith(tableName, Row.INSERT);
    }

    @Override
    public Iterator<Row> getUpdatedRows(String tableName) {
        return rowsWith(tableName, Row.UPDATE);
    }

    @Override
    public Iterator<Row> getDeletedRows(String tableName) {
        return rowsWith(tableName, Row.DELETE);
    }

    @Override
    public List getOperations() {
        return new ArrayList<>(operations);
    }

    /** Copies the other object's rows (not its operations); rows already held are skipped. */
    @Override
    public void append(DataObject buffer) throws DataAccessException {
        for (Object t : buffer.getTableNames()) {
            Iterator it = buffer.getRows((String) t);
            while (it.hasNext()) {
                Row r = (Row) it.next();
                if (!holds(r)) {
                    put(r);
                }
            }
        }
    }

    /** Adds a row read from the database (no operation). */
    void addStored(Row row) {
        put(row);
    }

    // ---- reading

    @Override
    public boolean containsTable(String tableName) {
        return !list(tableName).isEmpty();
    }

    @Override
    public List getTableNames() {
        return new ArrayList<>(rows.keySet());
    }

    @Override
    public int size(String tableName) {
        List<Row> l = rows.get(tableName);
        return l == null ? -1 : l.size();
    }

    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public Row getRow(String tableName) {
        List<Row> l = list(tableName);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public Row getFirstRow(String tableName) {
        return getRow(tableName);
    }

    @Override
    public Row getLastRow(String tableName) {
        List<Row> l = list(tableName);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    @Override
    public Iterator getRows(String tableName) {
        return new ArrayList<>(list(tableName)).iterator();
    }

    @Override
    public Stream<Row> getRowsAsStream(String tableName) {
        return new ArrayList<>(list(tableName)).stream();
    }

    @Override
    public Iterator get(String tableName, int column) {
        return list(tableName).stream().map(r -> r.get(column)).collect(Collectors.toList()).iterator();
    }

    @Override
    public Iterator get(String tableName, String column) {
        return list(tableName).stream().map(r -> r.get(column)).collect(Collectors.toList()).iterator();
    }

    @Override
    public Object getFirstValue(String tableName, int column) {
        Row r = getRow(tableName);
        return r == null ? null : r.get(column);
    }

    @Override
    public Object getFirstValue(String tableName, String column) {
        Row r = getRow(tableName);
        return r == null ? null : r.get(column);
    }

    // ---- criteria (evaluated in memory)

    private List<Row> matches(String tableName, Criteria criteria) {
        List<Row> result = new ArrayList<>();
        for (Row r : list(tableName)) {
            if (criteria == null || criteria.matches(c -> r.get(c.getColumnName()))) {
                result.add(r);
            }
        }
        return result;
    }

    @Override
    public Row getRow(String tableName, Criteria criteria) {
        List<Row> l = matches(tableName, criteria);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public Iterator getRows(String tableName, Criteria criteria) {
        return matches(tableName, criteria).iterator();
    }

    @Override
    public Stream<Row> getRowsAsStream(String tableName, Criteria criteria) {
        return matches(tableName, criteria).stream();
    }

    @Override
    public Object getValue(String tableName, int column, Criteria criteria) {
        Row r = getRow(tableName, criteria);
        return r == null ? null : r.get(column);
    }

    @Override
    public Object getValue(String tableName, String column, Criteria criteria) {
        Row r = getRow(tableName, criteria);
        return r == null ? null : r.get(column);
    }

    @Override
    public void set(String tableName, String column, Object value, Criteria criteria) throws DataAccessException {
        for (Row r : matches(tableName, criteria)) {
            r.set(column, value);
            updateRow(r);
        }
    }

    @Override
    public void set(String tableName, int column, Object value, Criteria criteria) throws DataAccessException {
        for (Row r : matches(tableName, criteria)) {
            r.set(column, value);
            updateRow(r);
        }
    }

    @Override
    public void set(String tableName, int column, Object value) throws DataAccessException {
        set(tableName, column, value, (Criteria) null);
    }

    @Override
    public void set(String tableName, String column, Object value) throws DataAccessException {
        set(tableName, column, value, (Criteria) null);
    }

    // ---- rows related through the foreign keys

    /** True when child's foreign key columns hold parent's referenced values. */
    static boolean isParentOf(Row parent, Row child) {
        for (ForeignKeyDefinition fk : Row.definition(child.getTableName()).getForeignKeyList()) {
            if (!fk.parentTableName().equals(parent.getTableName())) {
                continue;
            }
            List<String> childCols = fk.childColumnNames();
            List<String> parentCols = fk.parentColumnNames();
            boolean match = true;
            for (int i = 0; i < childCols.size() && match; i++) {
                Object v = child.get(childCols.get(i));
                match = v != null && same(v, parent.get(parentCols.get(i)));
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue() && ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    /** Same table and the same complete primary key. */
    private static boolean samePK(Row a, Row b) {
        Row.RowIdentifier pk = a.getPKValues();
        if (pk.values().length == 0) {
            return false;
        }
        for (Object v : pk.values()) {
            if (v == null) {
                return false;
            }
        }
        return pk.equals(b.getPKValues());
    }

    /** The same row (identity or equal primary key), its parent or its child. */
    static boolean isRelated(Row r, Row other) {
        if (r == other) {
            return true;
        }
        if (r.getTableName().equals(other.getTableName())) {
            return samePK(r, other);
        }
        return isParentOf(other, r) || isParentOf(r, other);
    }

    private List<Row> related(String tableName, Row condition) {
        List<Row> result = new ArrayList<>();
        for (Row r : list(tableName)) {
            if (isRelated(condition, r)) {
                result.add(r);
            }
        }
        return result;
    }

    @Override
    public Row getRow(String tableName, Row recordConditions) {
        List<Row> l = related(tableName, recordConditions);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public Row getFirstRow(String tableName, Row recordConditions) {
        return getRow(tableName, recordConditions);
    }

    @Override
    public Iterator getRows(String tableName, Row recordConditions) {
        return related(tableName, recordConditions).iterator();
    }

    @Override
    public Stream<Row> getRowsAsStream(String tableName, Row recordCondition) {
        return related(tableName, recordCondition).stream();
    }

    @Override
    public Object getValue(String tableName, int column, Row recordConditions) {
        Row r = getRow(tableName, recordConditions);
        return r == null ? null : r.get(column);
    }

    @Override
    public Object getValue(String tableName, String column, Row recordConditions) {
        Row r = getRow(tableName, recordConditions);
        return r == null ? null : r.get(column);
    }

    @Override
    public void set(String tableName, int column, Object value, Row conditions) throws DataAccessException {
        for (Row r : related(tableName, conditions)) {
            r.set(column, value);
            updateRow(r);
        }
    }

    @Override
    public void set(String tableName, String column, Object value, Row conditions) throws DataAccessException {
        for (Row r : related(tableName, conditions)) {
            r.set(column, value);
            updateRow(r);
        }
    }

    /** The row of the same table with the same primary key. */
    @Override
    public Row findRow(Row rc) {
        for (Row r : list(rc.getTableName())) {
            if (r == rc || samePK(r, rc)) {
                return r;
            }
        }
        return null;
    }

    /**
     * The lookup row with its ancestors and descendants among the given tables, without operations.
     */
    @Override
    public DataObject getDataObject(List tableAliases, Row lookupRow) {
        Set<Row> chosen = Collections.newSetFromMap(new IdentityHashMap<>());
        Row start = holds(lookupRow) ? lookupRow : findRow(lookupRow);
        if (start == null) {
            start = lookupRow;
        }
        chosen.add(start);
        for (boolean up : new boolean[] {true, false}) {
            Deque<Row> queue = new ArrayDeque<>();
            queue.add(start);
            while (!queue.isEmpty()) {
                Row x = queue.poll();
                for (Object t : tableAliases) {
                    for (Row y : list((String) t)) {
                        if (!chosen.contains(y) && (up ? isParentOf(y, x) : isParentOf(x, y))) {
                            chosen.add(y);
                            queue.add(y);
                        }
                    }
                }
            }
        }
        DataObjectImpl result = new DataObjectImpl();
        if (!holds(start)) {
            result.addStored(start);
        }
        for (List<Row> l : rows.values()) {
            for (Row r : l) {
                if (chosen.contains(r)) {
                    result.addStored(r);
                }
            }
        }
        return result;
    }

    // ---- the rest

    @Override
    public Object clone() {
        DataObjectImpl copy = new DataObjectImpl();
        Map<Row, Row> copies = new IdentityHashMap<>();
        for (Map.Entry<String, List<Row>> e : rows.entrySet()) {
            List<Row> l = new ArrayList<>();
            for (Row r : e.getValue()) {
                Row c = (Row) r.clone();
                copies.put(r, c);
                l.add(c);
            }
            copy.rows.put(e.getKey(), l);
        }
        for (Operation op : operations) {
            Row c = copies.get(op.row);
            copy.operations.add(new Operation(op.type, c != null ? c : (Row) op.row.clone()));
        }
        return copy;
    }

    @Override
    public void validate() throws DataAccessException {
        for (List<Row> l : rows.values()) {
            for (Row r : l) {
                r.validate();
            }
        }
    }

    @Override
    public boolean isValidated() {
        // isValidated throws in this stub, while the library's DataObject returns whether the
        // object has been validated.
        throw new UnsupportedOperationException("isValidated");
    }

    @Override
    public DataObject diff(DataObject arg) {
        // diff throws in this stub, while the library's DataObject returns a DataObject holding
        // the differences from the argument.
        throw new UnsupportedOperationException("diff");
    }

    @Override
    public DataObject diff(DataObject arg, boolean processOnlySelectCols) {
        throw new UnsupportedOperationException("diff");
    }

    @Override
    public void merge(DataObject buffer) {
        // merge throws in this stub, with or without the overwrite flag, while the library's
        // DataObject merges the other object into this one.
        throw new UnsupportedOperationException("merge");
    }

    @Override
    public void merge(DataObject buffer, boolean overwrite) {
        throw new UnsupportedOperationException("merge");
    }

    @Override
    public DataObject dataClone(DODataCloneHandler handler) {
        // dataClone throws in this stub, while the library's DataObject returns a copy built
        // through the handler.
        throw new UnsupportedOperationException("dataClone");
    }

    @Override
    public void addJoin(Join join) {
        // addJoin, hasJoin and removeJoin all throw in this stub, while the library's DataObject
        // keeps the joins that relate its tables.
        throw new UnsupportedOperationException("addJoin");
    }

    @Override
    public boolean hasJoin(Join join) {
        throw new UnsupportedOperationException("hasJoin");
    }

    @Override
    public boolean removeJoin(Join join) {
        throw new UnsupportedOperationException("removeJoin");
    }

    @Override
    public Row getFirstRow(String tableName, Row recordConditions, Join join) {
        // Every lookup that takes a Join throws UnsupportedOperationException in this stub, while
        // the library's DataObject answers it through the join. Only the lookups by Criteria or by
        // related Row work here.
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Row getRow(String tableName, Criteria criteria, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Row getRow(String tableName, Row recordConditions, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Iterator getRows(String tableName, Criteria criteria, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Iterator getRows(String tableName, Row recordConditions, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Stream<Row> getRowsAsStream(String tableName, Row recordCondition, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Stream<Row> getRowsAsStream(String tableName, Criteria criteria, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Object getValue(String tableName, int column, Row recordConditions, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public Object getValue(String tableName, String column, Row recordConditions, Join join) {
        throw new UnsupportedOperationException("joins");
    }

    @Override
    public String toString() {
        return "DataObject" + rows + (operations.isEmpty() ? "" : " operations" + operations);
    }
}
