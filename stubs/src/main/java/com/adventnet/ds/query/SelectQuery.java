/* Stand-in for the outside persistence library's SQL builder (not served by any registry): a select query;
 * written from its callers in this repo. */
package com.adventnet.ds.query;

import java.util.List;

/**
 * SELECT [DISTINCT] selectColumns FROM tables/joins WHERE criteria GROUP BY ... ORDER BY sortColumns
 * LIMIT range [FOR UPDATE]; rendered by RelationalAPI.getSelectSQL. The list getters return copies,
 * so callers may remove columns while walking a list they got.
 */
public interface SelectQuery extends Cloneable {

    /** The base table first, then each joined table in join order. */
    List<Table> getTableList();

    void addJoin(Join join);

    List<Join> getJoins();

    void addSelectColumn(Column column);

    void removeSelectColumn(Column column);

    void removeSelectColumn(int index);

    List<Column> getSelectColumns();

    void addSortColumn(SortColumn sortColumn);

    void removeSortColumn(SortColumn sortColumn);

    List<SortColumn> getSortColumns();

    void setCriteria(Criteria criteria);

    Criteria getCriteria();

    void setDistinct(boolean distinct);

    boolean isDistinct();

    void setGroupByClause(GroupByClause groupByClause);

    GroupByClause getGroupByClause();

    void setRange(Range range);

    Range getRange();

    void setLock(boolean lock);

    boolean isLocked();

    Object clone();
}
