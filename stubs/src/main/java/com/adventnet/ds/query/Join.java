/* Stand-in for the outside persistence library's SQL builder (not served by any registry): a join of a
 * select query; written from its callers in this repo. */
package com.adventnet.ds.query;

/**
 * Joins the referenced table to the base table, which is already in the query. The ON condition is
 * baseTable.baseColumns[i] = referencedTable.referencedColumns[i] for every i, unless a criteria has
 * been set: then the criteria alone is the ON condition (callers that set one add the column
 * equalities to it themselves, 002 DBUtil constructSelectQuery).
 * Join types: INNER_JOIN (2, the type 002 DBUtil passes when it joins the page of keys picked by a
 * ranged derived table, which must restrict the outer rows) and LEFT_JOIN (1).
 */
public class Join implements Cloneable {

    public static final int LEFT_JOIN = 1;
    public static final int INNER_JOIN = 2;

    private final Table baseTable;
    private final Table referencedTable;
    private final String[] baseTableColumns;
    private final String[] referencedTableColumns;
    private final int joinType;
    private Criteria criteria;

    public Join(Table baseTable, Table referencedTable, String[] baseTableColumns, String[] referencedTableColumns, int joinType) {
        if (baseTableColumns == null || referencedTableColumns == null || baseTableColumns.length != referencedTableColumns.length) {
            throw new IllegalArgumentException("Join needs as many base table columns as referenced table columns");
        }
        if (joinType != LEFT_JOIN && joinType != INNER_JOIN) {
            throw new IllegalArgumentException("Unknown join type " + joinType);
        }
        this.baseTable = baseTable;
        this.referencedTable = referencedTable;
        this.baseTableColumns = baseTableColumns.clone();
        this.referencedTableColumns = referencedTableColumns.clone();
        this.joinType = joinType;
    }

    public Table getBaseTable() {
        return baseTable;
    }

    public String getBaseTableName() {
        return baseTable.getTableName();
    }

    public String getBaseTableAlias() {
        return baseTable.getTableAlias();
    }

    public String[] getBaseTableColumns() {
        return baseTableColumns.clone();
    }

    public Table getReferencedTable() {
        return referencedTable;
    }

    public String getReferencedTableName() {
        return referencedTable.getTableName();
    }

    public String getReferencedTableAlias() {
        return referencedTable.getTableAlias();
    }

    public String[] getReferencedTableColumns() {
        return referencedTableColumns.clone();
    }

    public int getJoinType() {
        return joinType;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return (joinType == LEFT_JOIN ? "LEFT JOIN " : "INNER JOIN ") + referencedTable + " ON "
                + (criteria != null ? criteria.toString() : java.util.Arrays.toString(baseTableColumns) + "=" + java.util.Arrays.toString(referencedTableColumns));
    }
}
