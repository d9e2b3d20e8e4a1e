/* Stand-in for the outside persistence library's SQL builder (not served by any registry): a column of a
 * select query, written from its callers in this repo. */
package com.adventnet.ds.query;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * A table column (table alias + column name, "*" for all columns of the table) or a function over
 * columns, operations and literals (COUNT, GROUP_CONCAT, FROM_UNIXTIME, ...). Immutable: count() and
 * distinct() return new columns. Two columns are equal when alias and column name match (ignoring
 * case) and they carry the same function, arguments and distinct flag.
 * A function column reports the table alias, column name and definition of its first column
 * argument, so callers can still tell which table it is about.
 */
public class Column {

    private final String tableAlias;
    private final String tableName;
    private final String columnName;
    private final String functionName;
    private final Object[] functionArgs;
    private final boolean distinct;

    public Column(String tableAlias, String columnName) {
        this(tableAlias, tableAlias, columnName, null, null, false);
    }

    private Column(String tableAlias, String tableName, String columnName, String functionName, Object[] functionArgs, boolean distinct) {
        this.tableAlias = tableAlias;
        this.tableName = tableName;
        this.columnName = columnName;
        this.functionName = functionName;
        this.functionArgs = functionArgs;
        this.distinct = distinct;
    }

    public static Column getColumn(String tableAlias, String columnName) {
        return new Column(tableAlias, columnName);
    }

    /** fn(args...); each argument is a Column, an Operation or a literal value. */
    public static Column createFunction(String functionName, Object[] args) {
        return new Column(null, null, null, functionName, args == null ? new Object[0] : args.clone(), false);
    }

    public static Operation createOperation(Operation.operationType type, Object lhs, Object rhs) {
        return new Operation(type, lhs, rhs);
    }

    /** COUNT(this); COUNT(DISTINCT col) when this column is distinct(). */
    public Column count() {
        return createFunction("COUNT", new Object[] { this });
    }

    public Column distinct() {
        return new Column(tableAlias, tableName, columnName, functionName, functionArgs, true);
    }

    /** The same column bound to a real table name (used for the expanded select list). */
    public Column withTableName(String name) {
        return new Column(tableAlias, name, columnName, functionName, functionArgs, distinct);
    }

    public String getTableAlias() {
        Column inner = firstColumnArgument();
        return functionName == null ? tableAlias : (inner == null ? null : inner.getTableAlias());
    }

    public String getColumnName() {
        Column inner = firstColumnArgument();
        return functionName == null ? columnName : (inner == null ? null : inner.getColumnName());
    }

    /**
     * The real table this column reads: the alias itself for a column made from names, the table
     * behind the alias in RelationalAPI.getSelectColumnsExpanded, null for a function or a column
     * of a derived table.
     */
    public String getTableName() {
        return functionName == null ? tableName : null;
    }

    /** Name of the function, or null for a plain table column. */
    public String getFunctionName() {
        return functionName;
    }

    public Object[] getFunctionArgs() {
        return functionArgs == null ? null : functionArgs.clone();
    }

    public boolean isDistinct() {
        return distinct;
    }

    /** The metadata definition of the column, or null when the table or column is unknown (or "*"). */
    public ColumnDefinition getDefinition() {
        if (functionName != null) {
            Column inner = firstColumnArgument();
            return inner == null ? null : inner.getDefinition();
        }
        String table = tableName != null ? tableName : tableAlias;
        if (table == null || columnName == null || "*".equals(columnName)) {
            return null;
        }
        try {
            TableDefinition td = MetaDataUtil.getTableDefinitionByName(table);
            return td == null ? null : td.getColumnDefinitionByName(columnName);
        } catch (Exception e) {
            return null;
        }
    }

    private Column firstColumnArgument() {
        if (functionArgs == null) {
            return null;
        }
        for (Object arg : functionArgs) {
            if (arg instanceof Column) {
                return (Column) arg;
            }
            if (arg instanceof Operation) {
                Column c = ((Operation) arg).firstColumn();
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static String upper(String s) {
        return s == null ? null : s.toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Column)) {
            return false;
        }
        Column c = (Column) o;
        return distinct == c.distinct && Objects.equals(upper(tableAlias), upper(c.tableAlias))
                && Objects.equals(upper(columnName), upper(c.columnName)) && Objects.equals(upper(functionName), upper(c.functionName))
                && Arrays.equals(functionArgs, c.functionArgs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(upper(tableAlias), upper(columnName), upper(functionName), distinct) * 31 + Arrays.hashCode(functionArgs);
    }

    @Override
    public String toString() {
        String s;
        if (functionName != null) {
            StringBuilder sb = new StringBuilder(functionName).append('(');
            for (int i = 0; i < functionArgs.length; i++) {
                sb.append(i > 0 ? ", " : "").append(functionArgs[i]);
            }
            s = sb.append(')').toString();
        } else {
            s = tableAlias == null ? columnName : tableAlias + "." + columnName;
        }
        return distinct ? "DISTINCT " + s : s;
    }
}
