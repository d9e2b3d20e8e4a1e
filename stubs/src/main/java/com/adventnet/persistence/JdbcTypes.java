/* Stand-in for the outside persistence library (not served by any registry): maps the data dictionary's data
   types to SQL column types and Java values, and passes the values of data types the host added through their
   transformer; part of the persistence stand-in written from the project's callers. */
package com.adventnet.persistence;

import com.adventnet.db.adapter.DTTransformer;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.zoho.ear.dbencryptagent.udt.CipherTextMysqlUDTSQLGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class JdbcTypes {

    /** Data types the host added (DataAccess.addDataType), by upper-cased name. */
    private static final Map<String, DTTransformer> TRANSFORMERS = new ConcurrentHashMap<>();
    private static final Map<String, CipherTextMysqlUDTSQLGenerator> SQL_GENERATORS = new ConcurrentHashMap<>();

    private JdbcTypes() {
    }

    static void addDataType(String dataType, DTTransformer transformer, CipherTextMysqlUDTSQLGenerator sqlGenerator) {
        TRANSFORMERS.put(upper(dataType), transformer);
        SQL_GENERATORS.put(upper(dataType), sqlGenerator);
    }

    /**
     * The value as stored (toDB: the transformer's transform) or as read back (the transformer's
     * unTransform) for a column of an added data type; other values are returned as given.
     */
    static Object transform(String tableName, String columnName, Object value, String dataType, boolean toDB) throws SQLException {
        DTTransformer t = TRANSFORMERS.get(upper(dataType));
        if (t == null || value == null) {
            return value;
        }
        try {
            return toDB ? t.transform(tableName, columnName, value, dataType) : t.unTransform(tableName, columnName, value, dataType);
        } catch (Exception e) {
            throw new SQLException((toDB ? "transform" : "unTransform") + " of " + tableName + "." + columnName + " failed: " + e.getMessage(), e);
        }
    }

    private static String upper(String dataType) {
        return dataType == null ? "CHAR" : dataType.toUpperCase();
    }

    /**
     * The result set, with getObject and getString (by index or label) of each column of an added
     * data type - known by the table and column names the driver reports - giving the value read
     * through the transformer's unTransform; rs itself when it has no such column.
     */
    static ResultSet unTransforming(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        String[][] columns = new String[md.getColumnCount() + 1][];
        boolean any = false;
        for (int i = 1; i < columns.length; i++) {
            TableDefinition td;
            try {
                td = md.getTableName(i) == null || md.getTableName(i).isEmpty() ? null : MetaDataUtil.getTableDefinitionByName(md.getTableName(i));
            } catch (Exception e) {
                td = null;
            }
            ColumnDefinition cd = td == null ? null : td.getColumnDefinitionByName(md.getColumnName(i));
            if (cd != null && TRANSFORMERS.containsKey(upper(cd.getDataType()))) {
                columns[i] = new String[] {td.getTableName(), cd.getColumnName(), cd.getDataType()};
                any = true;
            }
        }
        if (!any) {
            return rs;
        }
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class}, (proxy, m, args) -> {
            Object v;
            try {
                v = m.invoke(rs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((m.getName().equals("getObject") || m.getName().equals("getString")) && args.length == 1) {
                int i = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
                if (i > 0 && i < columns.length && columns[i] != null) {
                    v = transform(columns[i][0], columns[i][1], v, columns[i][2], false);
                }
            }
            return v;
        });
    }

    /** Column type for CREATE TABLE. */
    static String sqlType(ColumnDefinition cd) {
        CipherTextMysqlUDTSQLGenerator generator = SQL_GENERATORS.get(upper(cd.getDataType()));
        if (generator != null) {
            return generator.getDBDataType(cd);
        }
        switch (upper(cd.getDataType())) {
            case "BIGINT": return "BIGINT";
            case "INTEGER": return "INT";
            case "TINYINT": return "TINYINT";
            case "BOOLEAN": return "BOOLEAN";
            case "FLOAT": return "REAL";
            case "DOUBLE": case "DECIMAL": return "DOUBLE PRECISION";
            case "BLOB": case "SBLOB": return "BLOB";
            case "DATE": return "DATE";
            case "TIME": return "TIME";
            case "TIMESTAMP": case "DATETIME": return "TIMESTAMP";
            case "CTEXT": return "CLOB";
            default: return cd.getMaxLength() > 0 ? "VARCHAR(" + cd.getMaxLength() + ")" : "VARCHAR";
        }
    }

    /** The Java value the project expects for a column of the data type (Long, Integer, String, ...). */
    static Object convert(Object value, String dataType) {
        if (value == null) {
            return null;
        }
        switch (upper(dataType)) {
            case "BIGINT":
                return value instanceof Number ? (Object) ((Number) value).longValue() : (Object) Long.valueOf(value.toString().trim());
            case "INTEGER": case "TINYINT":
                return value instanceof Number ? (Object) ((Number) value).intValue() : (Object) Integer.valueOf(value.toString().trim());
            case "FLOAT":
                return value instanceof Number ? (Object) ((Number) value).floatValue() : (Object) Float.valueOf(value.toString().trim());
            case "DOUBLE": case "DECIMAL":
                return value instanceof Number ? (Object) ((Number) value).doubleValue() : (Object) Double.valueOf(value.toString().trim());
            case "BOOLEAN":
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                return "true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim());
            case "BLOB": case "SBLOB": case "DATE": case "TIME": case "TIMESTAMP": case "DATETIME":
                return value;
            default:
                return value instanceof String ? value : value.toString();
        }
    }

    /** Reads column i of the current result row as the Java value of the data type. */
    static Object read(ResultSet rs, int i, String dataType) throws SQLException {
        Object value = rs.getObject(i);
        if (value == null) {
            return null;
        }
        if (value instanceof Blob) {
            Blob b = (Blob) value;
            return b.getBytes(1, (int) b.length());
        }
        if (value instanceof Clob) {
            Clob c = (Clob) value;
            return c.getSubString(1, (int) c.length());
        }
        if (value instanceof BigDecimal && "CHAR".equals(upper(dataType))) {
            return ((BigDecimal) value).toPlainString();
        }
        return convert(value, dataType);
    }
}
