/* Stand-in for the outside persistence library's SQL builder (not served by any registry): a sub query used
 * as a table; written from its callers in this repo. */
package com.adventnet.ds.query;

/** (sub query) AS alias. Its name is its alias. */
public class DerivedTable extends Table {

    private final SelectQuery subQuery;

    public DerivedTable(String alias, SelectQuery subQuery) {
        super(alias, alias);
        this.subQuery = subQuery;
    }

    public SelectQuery getSubQuery() {
        return subQuery;
    }

    @Override
    public String toString() {
        return "(" + subQuery + ") " + getTableAlias();
    }
}
