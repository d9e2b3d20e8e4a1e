/* Stand-in for the outside persistence library's SQL renderer (not served by any registry): turns a
 * SelectQuery into MySQL-dialect SQL (back-quoted names, values as escaped literals) that also runs on
 * H2 in MODE=MySQL; written from its callers in this repo. */
package com.adventnet.db.api;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Operation;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Select columns are rendered as `alias`.`COL` in select order; a table's "*" is expanded to the
 * table's columns in definition order (never a bare *), so getSelectColumnsExpanded tells which
 * table and column each result position holds. Each criteria leaf is rendered in parentheses,
 * e.g. WHERE (`T`.`C` = 'x'); a caseSensitive=false leaf on a character column compares
 * LOWER(column) with the lower-cased value.
 */
public class RelationalAPI {

    private static final RelationalAPI INSTANCE = new RelationalAPI();

    public static RelationalAPI getInstance() {
        return INSTANCE;
    }

    public String getSelectSQL(SelectQuery query) throws MetaDataException {
        List<Column> columns = getSelectColumnsExpanded(query);
        List<Column> selected = new ArrayList<>(columns);
        // DISTINCT with ORDER BY needs the sort columns in the select list (H2 and MySQL 5.7+ refuse
        // otherwise); missing ones are appended after the requested columns.
        if (query.isDistinct()) {
            for (SortColumn sc : query.getSortColumns()) {
                if (!containsColumn(selected, sc.getColumn())) {
                    selected.add(sc.getColumn());
                }
            }
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        if (query.isDistinct()) {
            sql.append("DISTINCT ");
        }
        for (int i = 0; i < selected.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(column(selected.get(i)));
        }
        List<Table> tables = query.getTableList();
        sql.append(" FROM ").append(table(tables.get(0)));
        for (Join join : query.getJoins()) {
            sql.append(join.getJoinType() == Join.LEFT_JOIN ? " LEFT JOIN " : " INNER JOIN ").append(table(join.getReferencedTable())).append(" ON ");
            if (join.getCriteria() != null) {
                sql.append(criteria(join.getCriteria()));
            } else {
                String[] base = join.getBaseTableColumns();
                String[] ref = join.getReferencedTableColumns();
                for (int i = 0; i < base.length; i++) {
                    sql.append(i > 0 ? " AND " : "").append('(').append(name(join.getBaseTableAlias())).append('.').append(name(base[i]))
                            .append(" = ").append(name(join.getReferencedTableAlias())).append('.').append(name(ref[i])).append(')');
                }
            }
        }
        if (query.getCriteria() != null) {
            sql.append(" WHERE ").append(criteria(query.getCriteria()));
        }
        GroupByClause groupBy = query.getGroupByClause();
        if (groupBy != null && !groupBy.getGroupByColumns().isEmpty()) {
            sql.append(" GROUP BY ");
            List<Column> groupColumns = groupBy.getGroupByColumns();
            for (int i = 0; i < groupColumns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(column(groupColumns.get(i)));
            }
        }
        List<SortColumn> sortColumns = query.getSortColumns();
        if (!sortColumns.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < sortColumns.size(); i++) {
                SortColumn sc = sortColumns.get(i);
                sql.append(i > 0 ? ", " : "").append(column(sc.getColumn())).append(sc.isAscending() ? " ASC" : " DESC");
            }
        }
        Range range = query.getRange();
        if (range != null && range.getNumberOfObjects() > 0) {
            sql.append(" LIMIT ").append(Math.max(range.getStartIndex() - 1, 0)).append(", ").append(range.getNumberOfObjects());
        }
        if (query.isLocked()) {
            sql.append(" FOR UPDATE");
        }
        return sql.toString();
    }

    /**
     * The select list as rendered, in result-column order: each table "*" replaced by one column per
     * column of that table (definition order). Each returned Column has getTableAlias() = alias in
     * the query, getTableName() = the real table behind the alias (null for a derived table or a
     * function), getColumnName() = the column; a function column (getFunctionName() != null, e.g.
     * COUNT) stays as it is. Columns that getSelectSQL appends for DISTINCT + ORDER BY come after
     * these and are not listed.
     */
    public List<Column> getSelectColumnsExpanded(SelectQuery query) throws MetaDataException {
        List<Column> result = new ArrayList<>();
        List<Table> tables = query.getTableList();
        for (Column c : query.getSelectColumns()) {
            if (c.getFunctionName() != null) {
                result.add(c);
                continue;
            }
            Table table = findTable(tables, c.getTableAlias());
            if ("*".equals(c.getColumnName()) && c.getTableAlias() != null) {
                if (table instanceof DerivedTable) {
                    for (Column inner : getSelectColumnsExpanded(((DerivedTable) table).getSubQuery())) {
                        result.add(Column.getColumn(table.getTableAlias(), inner.getColumnName()).withTableName(null));
                    }
                } else {
                    String tableName = table != null ? table.getTableName() : c.getTableAlias();
                    for (ColumnDefinition cd : tableDefinition(tableName).getColumnList()) {
                        result.add(Column.getColumn(c.getTableAlias(), cd.getColumnName()).withTableName(tableName));
                    }
                }
            } else {
                String tableName = table == null ? c.getTableAlias() : (table instanceof DerivedTable ? null : table.getTableName());
                result.add(c.withTableName(tableName));
            }
        }
        return result;
    }

    private static boolean containsColumn(List<Column> columns, Column c) {
        for (Column s : columns) {
            if (s.equals(c) || (s.getFunctionName() == null && c.getFunctionName() == null && !s.isDistinct() && !c.isDistinct()
                    && s.getTableAlias() != null && s.getTableAlias().equalsIgnoreCase(c.getTableAlias())
                    && s.getColumnName().equalsIgnoreCase(c.getColumnName()))) {
                return true;
            }
        }
        return false;
    }

    private static Table findTable(List<Table> tables, String alias) {
        for (Table t : tables) {
            if (t.getTableAlias().equals(alias)) {
                return t;
            }
        }
        for (Table t : tables) {
            if (t.getTableAlias().equalsIgnoreCase(alias)) {
                return t;
            }
        }
        return null;
    }

    private static TableDefinition tableDefinition(String tableName) throws MetaDataException {
        TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
        if (td == null) {
            throw new MetaDataException("No table definition found for the table " + tableName);
        }
        return td;
    }

    private String table(Table t) throws MetaDataException {
        if (t instanceof DerivedTable) {
            return "(" + getSelectSQL(((DerivedTable) t).getSubQuery()) + ") " + name(t.getTableAlias());
        }
        return t.getTableName().equals(t.getTableAlias()) ? name(t.getTableName()) : name(t.getTableName()) + " " + name(t.getTableAlias());
    }

    private static String name(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

    private String column(Column c) {
        String s;
        if (c.getFunctionName() != null) {
            StringBuilder sb = new StringBuilder(c.getFunctionName()).append('(');
            Object[] args = c.getFunctionArgs();
            for (int i = 0; i < args.length; i++) {
                sb.append(i > 0 ? ", " : "").append(operand(args[i]));
            }
            s = sb.append(')').toString();
        } else if ("*".equals(c.getColumnName())) {
            s = c.getTableAlias() == null ? "*" : name(c.getTableAlias()) + ".*";
        } else {
            s = c.getTableAlias() == null ? name(c.getColumnName()) : name(c.getTableAlias()) + "." + name(c.getColumnName());
        }
        return c.isDistinct() ? "DISTINCT " + s : s;
    }

    private String operand(Object o) {
        if (o instanceof Column) {
            return column((Column) o);
        }
        if (o instanceof Operation) {
            Operation op = (Operation) o;
            return "(" + operand(op.getLHSArgument()) + " " + op.getOperationType().getSymbol() + " " + operand(op.getRHSArgument()) + ")";
        }
        return literal(o);
    }

    /**
     * A value as an SQL literal: numbers plain, booleans TRUE/FALSE, byte[] as X'..', dates as
     * 'yyyy-mm-dd hh:mm:ss[.f]', everything else as its text quoted with ' doubled.
     */
    private static String literal(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? "'" + v + "'" : v.toString();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "TRUE" : "FALSE";
        }
        if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Time)) {
            v = new java.sql.Timestamp(((java.util.Date) v).getTime());
        } else if (v instanceof java.util.Calendar) {
            v = new java.sql.Timestamp(((java.util.Calendar) v).getTimeInMillis());
        } else if (v instanceof byte[]) {
            StringBuilder hex = new StringBuilder("X'");
            for (byte b : (byte[]) v) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('\'').toString();
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    private String criteria(Criteria c) {
        if (c.getOperator() != null) {
            return "(" + criteria(c.getLeftCriteria()) + " " + c.getOperator() + " " + criteria(c.getRightCriteria()) + ")";
        }
        Object value = c.getValue();
        int cmp = c.getComparator();
        // Column-to-column conditions (joins, key equalities) compare exactly.
        boolean ignoreCase = !c.isCaseSensitive() && !(value instanceof Column) && isCharacterColumn(c.getColumn());
        String lhs = ignoreCase ? "LOWER(" + column(c.getColumn()) + ")" : column(c.getColumn());
        String sql;
        switch (cmp) {
            case Criteria.IN:
            case Criteria.NOT_IN: {
                Object[] values = Criteria.toArray(value);
                if (values.length == 0) {
                    return cmp == Criteria.IN ? "(1 = 0)" : "(1 = 1)";
                }
                StringBuilder sb = new StringBuilder(lhs).append(cmp == Criteria.IN ? " IN (" : " NOT IN (");
                for (int i = 0; i < values.length; i++) {
                    sb.append(i > 0 ? ", " : "").append(value(values[i], ignoreCase));
                }
                sql = sb.append(')').toString();
                break;
            }
            case Criteria.BETWEEN:
            case Criteria.NOT_BETWEEN: {
                Object[] values = Criteria.toArray(value);
                if (values.length != 2) {
                    throw new IllegalArgumentException("BETWEEN needs two values: " + c);
                }
                sql = lhs + (cmp == Criteria.BETWEEN ? " BETWEEN " : " NOT BETWEEN ") + value(values[0], ignoreCase) + " AND " + value(values[1], ignoreCase);
                break;
            }
            case Criteria.LIKE:
            case Criteria.NOT_LIKE:
            case Criteria.STARTS_WITH:
            case Criteria.ENDS_WITH:
            case Criteria.CONTAINS:
            case Criteria.NOT_CONTAINS: {
                if (value instanceof Column) {
                    throw new IllegalArgumentException("Pattern comparators need a value, not a column: " + c);
                }
                String v = value == null ? "" : value.toString();
                v = ignoreCase ? v.toLowerCase(Locale.ROOT) : v;
                String pattern;
                if (cmp == Criteria.LIKE || cmp == Criteria.NOT_LIKE) {
                    String[] parts = v.split("\\*", -1);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < parts.length; i++) {
                        sb.append(i > 0 ? "%" : "").append(escapeLike(parts[i]));
                    }
                    pattern = sb.toString();
                } else {
                    String e = escapeLike(v);
                    pattern = cmp == Criteria.STARTS_WITH ? e + "%" : cmp == Criteria.ENDS_WITH ? "%" + e : "%" + e + "%";
                }
                boolean not = cmp == Criteria.NOT_LIKE || cmp == Criteria.NOT_CONTAINS;
                sql = lhs + (not ? " NOT LIKE " : " LIKE ") + literal(pattern) + " ESCAPE '!'";
                break;
            }
            default: {
                if (value == null && (cmp == Criteria.EQUALS || cmp == Criteria.NOT_EQUALS)) {
                    sql = lhs + (cmp == Criteria.EQUALS ? " IS NULL" : " IS NOT NULL");
                    break;
                }
                String op;
                switch (cmp) {
                    case Criteria.EQUALS: op = " = "; break;
                    case Criteria.NOT_EQUALS: op = " != "; break;
                    case Criteria.GREATER_EQUAL: op = " >= "; break;
                    case Criteria.GREATER_THAN: op = " > "; break;
                    case Criteria.LESS_EQUAL: op = " <= "; break;
                    default: op = " < "; break;
                }
                sql = lhs + op + value(value, ignoreCase);
                break;
            }
        }
        return "(" + sql + ")";
    }

    private String value(Object v, boolean lowerCase) {
        if (v instanceof Column || v instanceof Operation) {
            return operand(v);
        }
        return lowerCase && v instanceof String ? literal(((String) v).toLowerCase(Locale.ROOT)) : literal(v);
    }

    /** '!' is the LIKE escape character (the same in H2 and MySQL, unlike '\' inside a literal). */
    private static String escapeLike(String s) {
        return s.replace("!", "!!").replace("%", "!%").replace("_", "!_");
    }

    /** A plain table column whose metadata type holds text (CHAR, SCHAR, NCHAR, CTEXT, ...). */
    private static boolean isCharacterColumn(Column c) {
        if (c.getFunctionName() != null) {
            return false;
        }
        ColumnDefinition cd = c.getDefinition();
        String type = cd == null || cd.getDataType() == null ? "" : cd.getDataType().toUpperCase(Locale.ROOT);
        return type.contains("CHAR") || type.contains("TEXT") || type.equals("CLOB");
    }
}
