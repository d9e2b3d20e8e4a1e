/* Stand-in for the outside persistence library's SQL builder (not served by any registry): the select
 * query; written from its callers in this repo. */
package com.adventnet.ds.query;

import com.adventnet.db.api.RelationalAPI;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {

    private List<Table> tables = new ArrayList<>();
    private List<Join> joins = new ArrayList<>();
    private List<Column> selectColumns = new ArrayList<>();
    private List<SortColumn> sortColumns = new ArrayList<>();
    private Criteria criteria;
    private boolean distinct;
    private GroupByClause groupByClause;
    private Range range;
    private boolean lock;

    public SelectQueryImpl(Table table) {
        tables.add(table);
    }

    @Override
    public List<Table> getTableList() {
        return new ArrayList<>(tables);
    }

    /** The referenced table of the join is added to the table list (its base table is already in it). */
    @Override
    public void addJoin(Join join) {
        joins.add(join);
        tables.add(join.getReferencedTable());
    }

    @Override
    public List<Join> getJoins() {
        return new ArrayList<>(joins);
    }

    @Override
    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    @Override
    public void removeSelectColumn(Column column) {
        selectColumns.remove(column);
    }

    @Override
    public void removeSelectColumn(int index) {
        selectColumns.remove(index);
    }

    @Override
    public List<Column> getSelectColumns() {
        return new ArrayList<>(selectColumns);
    }

    @Override
    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    @Override
    public void removeSortColumn(SortColumn sortColumn) {
        sortColumns.remove(sortColumn);
    }

    @Override
    public List<SortColumn> getSortColumns() {
        return new ArrayList<>(sortColumns);
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public Criteria getCriteria() {
        return criteria;
    }

    @Override
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public void setGroupByClause(GroupByClause groupByClause) {
        this.groupByClause = groupByClause;
    }

    @Override
    public GroupByClause getGroupByClause() {
        return groupByClause;
    }

    @Override
    public void setRange(Range range) {
        this.range = range;
    }

    @Override
    public Range getRange() {
        return range;
    }

    @Override
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public boolean isLocked() {
        return lock;
    }

    /** Copies the lists and the joins (join criteria can be replaced on the copy without touching this one). */
    @Override
    public Object clone() {
        try {
            SelectQueryImpl copy = (SelectQueryImpl) super.clone();
            copy.tables = new ArrayList<>(tables);
            copy.joins = new ArrayList<>();
            for (Join join : joins) {
                copy.joins.add((Join) join.clone());
            }
            copy.selectColumns = new ArrayList<>(selectColumns);
            copy.sortColumns = new ArrayList<>(sortColumns);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SQL of the query (for logs). */
    @Override
    public String toString() {
        try {
            return RelationalAPI.getInstance().getSelectSQL(this);
        } catch (Exception e) {
            return "SelectQuery" + tables + " (" + e.getMessage() + ")";
        }
    }
}
