/* Stand-in for the outside data-dictionary metadata library (not served by any registry): one table
 * (name, display name, description, template flag, columns in definition order, primary key, foreign
 * keys, unique keys, indexes); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class TableDefinition implements Cloneable {
    private String tableName;
    private String displayName;
    private String description;
    private boolean template;
    private List<ColumnDefinition> columns = new ArrayList<>();
    private PrimaryKeyDefinition primaryKey;
    private List<ForeignKeyDefinition> foreignKeys = new ArrayList<>();
    private List<UniqueKeyDefinition> uniqueKeys = new ArrayList<>();
    private List<IndexDefinition> indexes = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    /** Also renames the table of its columns and the child table of its foreign keys. */
    public void setTableName(String tableName) {
        this.tableName = tableName;
        for (ColumnDefinition cd : columns) {
            cd.setTableName(tableName);
        }
        for (ForeignKeyDefinition fk : foreignKeys) {
            fk.setSlaveTableName(tableName);
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTemplate() {
        return template;
    }

    void setTemplate(boolean template) {
        this.template = template;
    }

    public void addColumnDefinition(ColumnDefinition cd) {
        cd.setTableName(tableName);
        if (primaryKey != null && containsIgnoreCase(primaryKey.getColumnList(), cd.getColumnName())) {
            cd.setKey(true);
        }
        columns.add(cd);
    }

    /** Columns in definition order (the live list). */
    public List<ColumnDefinition> getColumnList() {
        return columns;
    }

    public List<String> getColumnNames() {
        List<String> names = new ArrayList<>(columns.size());
        for (ColumnDefinition cd : columns) {
            names.add(cd.getColumnName());
        }
        return names;
    }

    public int columnCount() {
        return columns.size();
    }

    /** Column names are matched ignoring case, as in SQL; null if the table has no such column. */
    public ColumnDefinition getColumnDefinitionByName(String columnName) {
        for (ColumnDefinition cd : columns) {
            if (cd.getColumnName().equalsIgnoreCase(columnName)) {
                return cd;
            }
        }
        return null;
    }

    public PrimaryKeyDefinition getPrimaryKey() {
        return primaryKey;
    }

    /** Marks the key columns (ColumnDefinition.isKey). */
    void setPrimaryKey(PrimaryKeyDefinition primaryKey) {
        this.primaryKey = primaryKey;
        for (ColumnDefinition cd : columns) {
            cd.setKey(primaryKey != null && containsIgnoreCase(primaryKey.getColumnList(), cd.getColumnName()));
        }
    }

    /** The foreign key becomes one of this table's (its child table is set to this table). */
    public void addForeignKey(ForeignKeyDefinition fk) {
        fk.setSlaveTableName(tableName);
        foreignKeys.add(fk);
    }

    public void removeForeignKey(String name) {
        foreignKeys.removeIf(fk -> fk.getName().equals(name));
    }

    public List<ForeignKeyDefinition> getForeignKeyList() {
        return foreignKeys;
    }

    public void addUniqueKey(UniqueKeyDefinition uk) {
        uniqueKeys.add(uk);
    }

    public List<UniqueKeyDefinition> getUniqueKeys() {
        return uniqueKeys;
    }

    public UniqueKeyDefinition getUniqueKeyDefinitionByName(String name) {
        for (UniqueKeyDefinition uk : uniqueKeys) {
            if (uk.getName().equals(name)) {
                return uk;
            }
        }
        return null;
    }

    void addIndex(IndexDefinition index) {
        indexes.add(index);
    }

    public List<IndexDefinition> getIndexes() {
        return indexes;
    }

    public IndexDefinition getIndexDefinitionByName(String name) {
        for (IndexDefinition index : indexes) {
            if (index.getName().equals(name)) {
                return index;
            }
        }
        return null;
    }

    /** Copies columns, keys and indexes, so the copy can be renamed without touching this table. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TableDefinition copy = (TableDefinition) super.clone();
        copy.columns = new ArrayList<>(columns.size());
        for (ColumnDefinition cd : columns) {
            copy.columns.add(cd.clone());
        }
        copy.primaryKey = primaryKey == null ? null : primaryKey.clone();
        copy.foreignKeys = new ArrayList<>(foreignKeys.size());
        for (ForeignKeyDefinition fk : foreignKeys) {
            copy.foreignKeys.add((ForeignKeyDefinition) fk.clone());
        }
        copy.uniqueKeys = new ArrayList<>(uniqueKeys.size());
        for (UniqueKeyDefinition uk : uniqueKeys) {
            copy.uniqueKeys.add(uk.clone());
        }
        copy.indexes = new ArrayList<>(indexes.size());
        for (IndexDefinition index : indexes) {
            copy.indexes.add(index.clone());
        }
        return copy;
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "TableDefinition " + tableName + " " + getColumnNames();
    }
}
