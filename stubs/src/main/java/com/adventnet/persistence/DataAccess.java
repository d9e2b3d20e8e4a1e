/* Stand-in for the outside persistence library (not served by any registry): entry point - new DataObjects,
   the thread-bound JTA TransactionManager, the JDBC connections of the host's data source and table creation
   from a data dictionary; written from its callers. */
package com.adventnet.persistence;

import com.adventnet.db.adapter.DTTransformer;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataAccess;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.zoho.ear.dbencryptagent.udt.CipherTextMysqlUDTSQLGenerator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.transaction.TransactionManager;

public class DataAccess {

    private static volatile DataSource dataSource;
    private static volatile ThreadTransactionManager transactionManager;

    private DataAccess() {
    }

    /** The host application's database; also sets up the transaction manager over it. */
    public static void setDataSource(DataSource ds) {
        dataSource = ds;
        transactionManager = ds == null ? null : new ThreadTransactionManager(ds);
    }

    static boolean hasDataSource() {
        return dataSource != null;
    }

    public static DataObject constructDataObject() throws DataAccessException {
        return new DataObjectImpl();
    }

    /** Null until a data source is set (callers then skip transactions). */
    public static TransactionManager getTransactionManager() {
        return transactionManager;
    }

    /** The thread's transaction connection when a transaction is active, else a new auto-commit connection. */
    public static Connection getConnection() throws SQLException {
        ThreadTransactionManager tm = transactionManager;
        Connection c = tm == null ? null : tm.transactionConnection();
        return c != null ? c : newConnection();
    }

    static Connection newConnection() throws SQLException {
        if (dataSource == null) {
            throw new SQLException("No data source set (DataAccess.setDataSource)");
        }
        Connection c = dataSource.getConnection();
        c.setAutoCommit(true);
        return c;
    }

    static boolean isTransactionConnection(Connection c) {
        ThreadTransactionManager tm = transactionManager;
        return tm != null && c == tm.transactionConnection();
    }

    /** Closes the connection unless it is the thread's transaction connection. */
    public static void release(Connection c) {
        if (c == null || isTransactionConnection(c)) {
            return;
        }
        try {
            c.close();
        } catch (SQLException e) {
            // nothing left to do with it
        }
    }

    /**
     * A data type of the host's own (e.g. a cipher-text type): the values of its columns pass through
     * the transformer on their way to the database (transform) and back (unTransform), and its
     * columns are created with the SQL type the generator gives. Both are required.
     */
    public static void addDataType(String dataType, DTTransformer transformer, CipherTextMysqlUDTSQLGenerator sqlGenerator) {
        JdbcTypes.addDataType(dataType, transformer, sqlGenerator);
    }

    /**
     * For raw SQL reads (DataSourceBean): the result set with the values of added data types'
     * columns read through their transformer's unTransform (see JdbcTypes.unTransforming).
     */
    public static ResultSet unTransforming(ResultSet rs) throws SQLException {
        return JdbcTypes.unTransforming(rs);
    }

    /** Creates the tables of every data dictionary loaded with createTables=true (see createTables(List)). */
    public static void createTables() throws DataAccessException {
        createTables(MetaDataAccess.getTablesToCreate());
    }

    /** Creates the tables of the data dictionary (see createTables(List)). */
    public static void createTables(DataDictionary dd) throws DataAccessException {
        createTables(dd.getTableDefinitions());
    }

    /**
     * CREATE TABLE IF NOT EXISTS for each table, parents first, with its columns, primary key, unique
     * keys, foreign keys (ON DELETE CASCADE) and indexes.
     */
    private static void createTables(List<TableDefinition> tables) throws DataAccessException {
        Map<String, TableDefinition> defs = new LinkedHashMap<>();
        for (TableDefinition td : tables) {
            defs.put(td.getTableName(), td);
        }
        Connection c = null;
        String sql = null;
        try {
            c = getConnection();
            try (Statement st = c.createStatement()) {
                for (String table : PersistenceUtil.sort(defs)) {
                    TableDefinition td = defs.get(table);
                    sql = createTableSQL(td);
                    st.execute(sql);
                    List<IndexDefinition> indexes = td.getIndexes();
                    if (indexes != null) {
                        for (IndexDefinition idx : indexes) {
                            sql = "CREATE INDEX IF NOT EXISTS `" + idx.getName() + "` ON `" + table + "` (" + names(idx.getColumns()) + ")";
                            st.execute(sql);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("Table creation failed: " + e.getMessage() + " [" + sql + "]", -1, null, e);
        } finally {
            release(c);
        }
    }

    static String createTableSQL(TableDefinition td) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(td.getTableName()).append("` (");
        String sep = "";
        for (ColumnDefinition cd : td.getColumnList()) {
            sb.append(sep).append('`').append(cd.getColumnName()).append("` ").append(JdbcTypes.sqlType(cd));
            if (!cd.isNullable()) {
                sb.append(" NOT NULL");
            }
            sep = ", ";
        }
        PrimaryKeyDefinition pk = td.getPrimaryKey();
        if (pk != null && !pk.getColumnList().isEmpty()) {
            sb.append(", ").append(constraint(pk.getName())).append("PRIMARY KEY (").append(names(pk.getColumnList())).append(')');
        }
        if (td.getUniqueKeys() != null) {
            for (UniqueKeyDefinition uk : td.getUniqueKeys()) {
                sb.append(", ").append(constraint(uk.getName())).append("UNIQUE (").append(names(uk.getColumns())).append(')');
            }
        }
        if (td.getForeignKeyList() != null) {
            for (ForeignKeyDefinition fk : td.getForeignKeyList()) {
                sb.append(", ").append(constraint(fk.getName())).append("FOREIGN KEY (").append(names(fk.childColumnNames()))
                        .append(") REFERENCES `").append(fk.parentTableName()).append("` (").append(names(fk.parentColumnNames()))
                        .append(") ON DELETE CASCADE");
            }
        }
        return sb.append(')').toString();
    }

    private static String constraint(String name) {
        return name == null || name.isEmpty() ? "" : "CONSTRAINT `" + name + "` ";
    }

    private static String names(List<String> columns) {
        StringBuilder sb = new StringBuilder();
        for (String c : columns) {
            sb.append(sb.length() == 0 ? "" : ", ").append('`').append(c).append('`');
        }
        return sb.toString();
    }
}
