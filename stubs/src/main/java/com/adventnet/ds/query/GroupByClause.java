/* Stand-in for the outside persistence library's SQL builder (not served by any registry): a GROUP BY
 * clause; written from its callers in this repo. */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class GroupByClause {

    private final List<Column> groupByColumns;

    public GroupByClause(List<Column> groupByColumns) {
        this.groupByColumns = new ArrayList<>(groupByColumns);
    }

    public List<Column> getGroupByColumns() {
        return new ArrayList<>(groupByColumns);
    }

    @Override
    public String toString() {
        return "GROUP BY " + groupByColumns;
    }
}
