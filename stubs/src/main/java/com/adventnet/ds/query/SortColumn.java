/* Stand-in for the outside persistence library's SQL builder (not served by any registry): an ORDER BY
 * entry; written from its callers in this repo. */
package com.adventnet.ds.query;

import java.util.Objects;

/** ORDER BY column ASC|DESC. Equal when column and direction are equal. */
public class SortColumn {

    private final Column column;
    private final boolean ascending;

    public SortColumn(Column column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public SortColumn(String tableAlias, String columnName, boolean ascending) {
        this(Column.getColumn(tableAlias, columnName), ascending);
    }

    public Column getColumn() {
        return column;
    }

    public String getTableAlias() {
        return column.getTableAlias();
    }

    public String getColumnName() {
        return column.getColumnName();
    }

    public boolean isAscending() {
        return ascending;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SortColumn && ascending == ((SortColumn) o).ascending && column.equals(((SortColumn) o).column);
    }

    @Override
    public int hashCode() {
        return Objects.hash(column, ascending);
    }

    @Override
    public String toString() {
        return column + (ascending ? " ASC" : " DESC");
    }
}
