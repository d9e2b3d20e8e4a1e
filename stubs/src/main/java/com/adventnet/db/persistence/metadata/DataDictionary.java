/* Stand-in for the outside data-dictionary metadata library (not served by any registry): a named set of
 * table definitions (one per module or per data-dictionary file); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataDictionary {
    private final String name;
    private final Map<String, TableDefinition> tables = new LinkedHashMap<>();

    public DataDictionary(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A table of the same name is replaced (keeping its position). */
    public void addTableDefinition(TableDefinition td) {
        tables.put(td.getTableName(), td);
    }

    public TableDefinition getTableDefinitionByName(String tableName) {
        return tables.get(tableName);
    }

    /** Tables in the order they were added (a new list). */
    public List<TableDefinition> getTableDefinitions() {
        return new ArrayList<>(tables.values());
    }

    /** The foreign key of that name in any table of this dictionary, or null. */
    public ForeignKeyDefinition getForeignKeyDefinitionByName(String fkName) {
        for (TableDefinition td : tables.values()) {
            for (ForeignKeyDefinition fk : td.getForeignKeyList()) {
                if (fk.getName().equals(fkName)) {
                    return fk;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "DataDictionary " + name + " " + tables.keySet();
    }
}
