/* Stand-in for the outside persistence library (not served by any registry): one row of a table, with the
   table's columns from the metadata (upper-case, definition order, 1-based indices), the values as loaded and
   the changed columns; written from its callers. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.AllowedValues;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.db.persistence.metadata.TableDefinition;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

public class Row implements Externalizable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Operation index values (see getOperationIndex). */
    static final int NO_OPERATION = 0;
    static final int INSERT = 1;
    static final int UPDATE = 2;
    static final int DELETE = 3;

    private String tableName;
    private List<String> columns = Collections.emptyList();
    private List<String> types = Collections.emptyList();
    private Object[] values = new Object[0];
    private Object[] originalValues = new Object[0];
    private TreeSet<Integer> dirty = new TreeSet<>();
    int operation = NO_OPERATION;

    public Row() {
    }

    public Row(String tableName) {
        TableDefinition td = definition(tableName);
        this.tableName = td.getTableName();
        List<String> names = new ArrayList<>();
        List<String> dataTypes = new ArrayList<>();
        for (ColumnDefinition cd : td.getColumnList()) {
            names.add(cd.getColumnName().toUpperCase());
            dataTypes.add(cd.getDataType());
        }
        init(names, dataTypes);
    }

    private void init(List<String> names, List<String> dataTypes) {
        columns = Collections.unmodifiableList(names);
        types = Collections.unmodifiableList(dataTypes);
        values = new Object[names.size()];
        originalValues = new Object[names.size()];
    }

    static TableDefinition definition(String tableName) {
        try {
            TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
            if (td == null) {
                throw new IllegalArgumentException("No table definition found for the table " + tableName);
            }
            return td;
        } catch (MetaDataException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getOriginalTableName() {
        return tableName;
    }

    public List getColumns() {
        return columns;
    }

    public List getColumnTypes() {
        return types;
    }

    /** 1-based index of the column, -1 if the table has no such column. */
    public int findColumn(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).equalsIgnoreCase(columnName)) {
                return i + 1;
            }
        }
        return -1;
    }

    public String getColumnType(int columnIndex) {
        return types.get(columnIndex - 1);
    }

    public String getColumnType(String columnName) {
        int i = findColumn(columnName);
        return i < 0 ? null : getColumnType(i);
    }

    public int getSQLType(int columnIndex) {
        return sqlType(getColumnType(columnIndex));
    }

    static int sqlType(String dataType) {
        switch (dataType == null ? "" : dataType.toUpperCase()) {
            case "BIGINT": return Types.BIGINT;
            case "INTEGER": return Types.INTEGER;
            case "TINYINT": return Types.TINYINT;
            case "BOOLEAN": return Types.BOOLEAN;
            case "FLOAT": return Types.REAL;
            case "DOUBLE": return Types.DOUBLE;
            case "DECIMAL": return Types.DECIMAL;
            case "BLOB": case "SBLOB": return Types.BLOB;
            case "DATE": return Types.DATE;
            case "TIME": return Types.TIME;
            case "TIMESTAMP": case "DATETIME": return Types.TIMESTAMP;
            default: return Types.VARCHAR;
        }
    }

    public Object get(int columnIndex) {
        return values[columnIndex - 1];
    }

    /** Null when the table has no such column. */
    public Object get(String columnName) {
        int i = findColumn(columnName);
        return i < 0 ? null : values[i - 1];
    }

    public void set(int columnIndex, Object value) {
        values[columnIndex - 1] = value;
        if (same(value, originalValues[columnIndex - 1])) {
            dirty.remove(columnIndex);
        } else {
            dirty.add(columnIndex);
        }
    }

    /** A column the table does not have is ignored. */
    public void set(String columnName, Object value) {
        int i = findColumn(columnName);
        if (i > 0) {
            set(i, value);
        }
    }

    public void setAll(List values) {
        for (int i = 0; i < values.size() && i < columns.size(); i++) {
            set(i + 1, values.get(i));
        }
    }

    public void setAll(Map values) {
        for (Object e : values.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            set(String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    public List getValues() {
        return Collections.unmodifiableList(Arrays.asList(values));
    }

    public Object getOriginalValue(int columnIndex) {
        return originalValues[columnIndex - 1];
    }

    public Object getOriginalValue(String columnName) {
        int i = findColumn(columnName);
        return i < 0 ? null : originalValues[i - 1];
    }

    public List getOriginalValues() {
        return Collections.unmodifiableList(Arrays.asList(originalValues));
    }

    /** 1-based indices of the changed columns, null when nothing changed. */
    public int[] getChangedColumnIndex() {
        if (dirty.isEmpty()) {
            return null;
        }
        return dirty.stream().mapToInt(Integer::intValue).toArray();
    }

    public List getChangedColumnIndices() {
        return new ArrayList<>(dirty);
    }

    public void markAsDirty(int columnIndex) {
        dirty.add(columnIndex);
    }

    public List getPKColumns() {
        PrimaryKeyDefinition pk = definition(tableName).getPrimaryKey();
        return pk == null ? Collections.emptyList() : pk.getColumnList();
    }

    /** 1-based indices of the primary key columns. */
    @SuppressWarnings("unchecked")
    public int[] getKeyIndices() {
        List<String> pk = (List<String>) getPKColumns();
        int[] indices = new int[pk.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = findColumn(pk.get(i));
        }
        return indices;
    }

    public boolean isPKColumn(int columnIndex) {
        for (int i : getKeyIndices()) {
            if (i == columnIndex) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUVGColInPK() {
        TableDefinition td = definition(tableName);
        for (Object c : getPKColumns()) {
            if (td.getColumnDefinitionByName((String) c).getUniqueValueGeneration() != null) {
                return true;
            }
        }
        return false;
    }

    public RowIdentifier getPKValues() {
        int[] keys = getKeyIndices();
        Object[] pk = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            pk[i] = values[keys[i] - 1];
        }
        return new RowIdentifier(tableName, pk);
    }

    /** Primary key values as they were loaded (used to address the row in the database). */
    RowIdentifier getOriginalPKValues() {
        int[] keys = getKeyIndices();
        Object[] pk = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            pk[i] = originalValues[keys[i] - 1];
        }
        return new RowIdentifier(tableName, pk);
    }

    public int getOperationIndex() {
        return operation;
    }

    /** Sets a value as it is stored, so the column does not count as changed. */
    void load(int columnIndex, Object value) {
        values[columnIndex - 1] = value;
        originalValues[columnIndex - 1] = value;
        dirty.remove(columnIndex);
    }

    /** The current values become the stored ones. */
    void markClean() {
        originalValues = values.clone();
        dirty.clear();
        operation = NO_OPERATION;
    }

    public void validate() throws DataAccessException {
        for (int i = 1; i <= columns.size(); i++) {
            validate(i);
        }
    }

    /**
     * Checks a value against its column definition: not null (unless generated or defaulted),
     * maximum length of character columns and the allowed values.
     */
    public void validate(int columnIndex) throws DataAccessException {
        TableDefinition td = definition(tableName);
        String column = columns.get(columnIndex - 1);
        ColumnDefinition cd = td.getColumnDefinitionByName(column);
        Object value = values[columnIndex - 1];
        if (value == null) {
            if (!cd.isNullable() && cd.getUniqueValueGeneration() == null && cd.getDefaultValue() == null) {
                throw new DataAccessException("Column '" + column + "' cannot be null", 1004, tableName, null);
            }
            return;
        }
        if (value instanceof String && cd.getMaxLength() > 0 && ((String) value).length() > cd.getMaxLength()) {
            throw new DataAccessException("The length of the value [" + ((String) value).length() + "] is more than the maxLength ["
                    + cd.getMaxLength() + "] of the column [" + column + "] of the table [" + tableName + "]", -1, tableName, null);
        }
        AllowedValues av = cd.getAllowedValues();
        if (av != null) {
            try {
                av.validateInput(value);
            } catch (DataAccessException e) {
                e.setTableName(tableName);
                throw e;
            }
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return Objects.equals(a, b);
    }

    @Override
    public Object clone() {
        return doClone(true);
    }

    /** A copy with its own value arrays; with copyChanges false the copy starts with no changed columns. */
    public Object doClone(boolean copyChanges) {
        try {
            Row r = (Row) super.clone();
            r.values = values.clone();
            r.originalValues = copyChanges ? originalValues.clone() : values.clone();
            r.dirty = copyChanges ? new TreeSet<>(dirty) : new TreeSet<>();
            return r;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(tableName);
        out.writeObject(new ArrayList<>(columns));
        out.writeObject(new ArrayList<>(types));
        out.writeObject(values);
        out.writeObject(originalValues);
        out.writeObject(new ArrayList<>(dirty));
        out.writeInt(operation);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        tableName = (String) in.readObject();
        init((List<String>) in.readObject(), (List<String>) in.readObject());
        values = (Object[]) in.readObject();
        originalValues = (Object[]) in.readObject();
        dirty = new TreeSet<>((List<Integer>) in.readObject());
        operation = in.readInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(tableName);
        for (int i = 0; i < columns.size(); i++) {
            sb.append(' ').append(columns.get(i)).append('=').append(values[i] instanceof byte[] ? "[bytes]" : values[i]);
        }
        return sb.append('>').toString();
    }

    /** Table name plus primary key values; equal when both are. */
    public static class RowIdentifier implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        private final String tableName;
        private final Object[] values;

        RowIdentifier(String tableName, Object[] values) {
            this.tableName = tableName;
            this.values = values;
        }

        Object[] values() {
            return values;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RowIdentifier && Objects.equals(tableName, ((RowIdentifier) o).tableName)
                    && Arrays.deepEquals(values, ((RowIdentifier) o).values);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tableName) * 31 + Arrays.deepHashCode(values);
        }

        @Override
        public String toString() {
            return tableName + Arrays.toString(values);
        }
    }
}
