/* Stand-in for the outside persistence library's SQL builder (not served by any registry): a table of a
 * select query; written from its callers in this repo. */
package com.adventnet.ds.query;

import java.util.Objects;

/** A table and the alias it has in a query (the alias is the table name unless given). Equal by alias. */
public class Table {

    private final String tableName;
    private final String tableAlias;

    public Table(String tableName) {
        this(tableName, tableName);
    }

    public Table(String tableName, String tableAlias) {
        this.tableName = tableName;
        this.tableAlias = tableAlias == null ? tableName : tableAlias;
    }

    public static Table getTable(String tableName) {
        return new Table(tableName);
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Table && o.getClass() == getClass() && Objects.equals(tableAlias, ((Table) o).tableAlias);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tableAlias);
    }

    @Override
    public String toString() {
        return tableName.equals(tableAlias) ? tableName : tableName + " " + tableAlias;
    }
}
