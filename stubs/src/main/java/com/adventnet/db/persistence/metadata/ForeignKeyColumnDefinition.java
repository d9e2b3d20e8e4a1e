/* Stand-in for the outside data-dictionary metadata library (not served by any registry): one
 * local -> referenced column pair of a foreign key; written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

public class ForeignKeyColumnDefinition {
    private final ForeignKeyDefinition foreignKey;
    private final String localColumnName;
    private final String referencedColumnName;

    ForeignKeyColumnDefinition(ForeignKeyDefinition foreignKey, String localColumnName, String referencedColumnName) {
        this.foreignKey = foreignKey;
        this.localColumnName = localColumnName;
        this.referencedColumnName = referencedColumnName;
    }

    String getLocalColumnName() {
        return localColumnName;
    }

    String getReferencedColumnName() {
        return referencedColumnName;
    }

    /** The column of the child (slave) table, looked up in the loaded data dictionaries; null if unknown. */
    public ColumnDefinition getLocalColumnDefinition() {
        TableDefinition td = MetaDataAccess.findTable(foreignKey.childTableName());
        return td == null ? null : td.getColumnDefinitionByName(localColumnName);
    }

    /** The column of the master (parent) table, looked up in the loaded data dictionaries; null if unknown. */
    public ColumnDefinition getReferencedColumnDefinition() {
        TableDefinition td = MetaDataAccess.findTable(foreignKey.getMasterTableName());
        return td == null ? null : td.getColumnDefinitionByName(referencedColumnName);
    }
}
