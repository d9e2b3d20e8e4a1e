/* Stand-in for the outside persistence library (not served by any registry): read-only data source bean that
   hands out JDBC connections (callers close them); written from its callers. */
package com.adventnet.persistence;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class SlaveDataSource {

    private final DataSource dataSource;

    /** Over the given data source (e.g. a replica); null means DataAccess's data source. */
    public SlaveDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** A new connection, never the thread's transaction connection, since callers close it. */
    public Connection getConnection() throws SQLException {
        return dataSource != null ? dataSource.getConnection() : DataAccess.newConnection();
    }
}
