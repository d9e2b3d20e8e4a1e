/* Stand-in for the outside persistence library (not served by any registry): builds a select query over
   tables joined along their foreign keys; written from its callers. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryConstructor {

    private QueryConstructor() {
    }

    public static SelectQuery get(List<String> tableNames, Criteria criteria) throws DataAccessException {
        return get(tableNames, Collections.emptyList(), criteria);
    }

    /**
     * Selects every column ("*") of each table; the first table is the FROM table and each further one
     * is joined to a table already in the query along a foreign key between the two (either direction):
     * LEFT JOIN for the optional tables, INNER JOIN for the others.
     */
    public static SelectQuery get(List<String> tableNames, List<String> optionalTables, Criteria criteria) throws DataAccessException {
        if (tableNames == null || tableNames.isEmpty()) {
            throw new DataAccessException("No tables given for the query");
        }
        SelectQuery sq = new SelectQueryImpl(Table.getTable(tableNames.get(0)));
        sq.addSelectColumn(Column.getColumn(tableNames.get(0), "*"));
        List<String> joined = new ArrayList<>();
        joined.add(tableNames.get(0));
        List<String> pending = new ArrayList<>(tableNames.subList(1, tableNames.size()));
        pending.removeAll(joined);
        while (!pending.isEmpty()) {
            Join join = null;
            for (String t : pending) {
                int type = optionalTables != null && optionalTables.contains(t) ? Join.LEFT_JOIN : Join.INNER_JOIN;
                join = joinTo(joined, t, type);
                if (join != null) {
                    break;
                }
            }
            if (join == null) {
                throw new DataAccessException("No foreign key relates the tables " + pending + " to the tables " + joined);
            }
            String t = join.getReferencedTableName();
            sq.addJoin(join);
            sq.addSelectColumn(Column.getColumn(t, "*"));
            joined.add(t);
            pending.remove(t);
        }
        if (criteria != null) {
            sq.setCriteria(criteria);
        }
        return sq;
    }

    /** A join of table to one of the joined tables along a foreign key of either, or null. */
    private static Join joinTo(List<String> joined, String table, int type) throws DataAccessException {
        TableDefinition td = definition(table);
        for (String base : joined) {
            for (ForeignKeyDefinition fk : td.getForeignKeyList()) {
                if (fk.parentTableName().equals(base)) {
                    return new Join(Table.getTable(base), Table.getTable(table), fk.parentColumnNames().toArray(new String[0]),
                            fk.childColumnNames().toArray(new String[0]), type);
                }
            }
            for (ForeignKeyDefinition fk : definition(base).getForeignKeyList()) {
                if (fk.parentTableName().equals(table)) {
                    return new Join(Table.getTable(base), Table.getTable(table), fk.childColumnNames().toArray(new String[0]),
                            fk.parentColumnNames().toArray(new String[0]), type);
                }
            }
        }
        return null;
    }

    private static TableDefinition definition(String table) throws DataAccessException {
        try {
            TableDefinition td = MetaDataUtil.getTableDefinitionByName(table);
            if (td == null) {
                throw new DataAccessException("No table definition found for the table " + table);
            }
            return td;
        } catch (MetaDataException e) {
            throw new DataAccessException(e.getMessage());
        }
    }

    public static TableDefinition getTableDefinition(String tableName) throws Exception {
        return MetaDataUtil.getTableDefinitionByName(tableName);
    }
}
