/* Stand-in for the outside persistence library (not served by any registry): maps the data dictionary's data
   types to SQL column types and Java values; part of the persistence stand-in written from the project's callers. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.ColumnDefinition;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

final class JdbcTypes {

    private JdbcTypes() {
    }

    private static String upper(String dataType) {
        return dataType == null ? "CHAR" : dataType.toUpperCase();
    }

    /** Column type for CREATE TABLE. */
    static String sqlType(ColumnDefinition cd) {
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
