/* Stand-in for the outside persistence library (not served by any registry): fills columns that have a
   uniquevalue-generation with the next value of a per-column counter (started from the largest stored value);
   part of the persistence stand-in written from the project's callers. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class UniqueValueGenerator {

    private static final Map<String, AtomicLong> COUNTERS = new ConcurrentHashMap<>();

    private UniqueValueGenerator() {
    }

    /** Sets every still empty generated column of the row. */
    static void fill(Row row) {
        TableDefinition td = Row.definition(row.getTableName());
        for (ColumnDefinition cd : td.getColumnList()) {
            int i = row.findColumn(cd.getColumnName());
            if (cd.getUniqueValueGeneration() != null && row.get(i) == null) {
                String table = td.getTableName();
                String column = cd.getColumnName();
                long next = COUNTERS.computeIfAbsent(table + "." + column, k -> new AtomicLong(storedMax(table, column))).incrementAndGet();
                row.set(i, JdbcTypes.convert(next, cd.getDataType()));
            }
        }
    }

    private static long storedMax(String table, String column) {
        if (!DataAccess.hasDataSource()) {
            return 0;
        }
        Connection c = null;
        try {
            c = DataAccess.getConnection();
            try (Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT MAX(`" + column + "`) FROM `" + table + "`")) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        } catch (SQLException | RuntimeException e) {
            return 0;
        } finally {
            if (c != null) {
                DataAccess.release(c);
            }
        }
    }
}
