/* Stand-in for the outside data-dictionary metadata library (not served by any registry): one column of a
 * table (name, data type, max length, default, nullable, unique, key, description, allowed values, unique
 * value generation, free-form attributes); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColumnDefinition implements Cloneable {
    private String tableName;
    private String columnName;
    private String dataType;
    /** -1 when the data dictionary gives no max-length. */
    private int maxLength = -1;
    private Object defaultValue;
    private boolean nullable = true;
    private boolean unique;
    private boolean key;
    private String description;
    private AllowedValues allowedValues;
    private UniqueValueGeneration uniqueValueGeneration;
    private Map<String, String> attributes = new LinkedHashMap<>();

    /** Set by TableDefinition when the column is added to a table (and when the table is renamed). */
    public String getTableName() {
        return tableName;
    }

    void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isUnique() {
        return unique;
    }

    void setUnique(boolean unique) {
        this.unique = unique;
    }

    /** True when the column is part of its table's primary key. */
    public boolean isKey() {
        return key;
    }

    void setKey(boolean key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AllowedValues getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(AllowedValues allowedValues) {
        this.allowedValues = allowedValues;
    }

    public UniqueValueGeneration getUniqueValueGeneration() {
        return uniqueValueGeneration;
    }

    public void setUniqueValueGeneration(UniqueValueGeneration uniqueValueGeneration) {
        this.uniqueValueGeneration = uniqueValueGeneration;
    }

    /** Free-form attribute (e.g. "normalize"), null when absent. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /** All free-form attributes in definition order (live map). */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * The column this one references through a foreign key of its (registered) table: the
     * referenced column of the first foreign key that has this column as a local column; null if none.
     */
    public ColumnDefinition getParentColumn() {
        TableDefinition td = MetaDataAccess.findTable(tableName);
        if (td == null) {
            return null;
        }
        for (ForeignKeyDefinition fk : td.getForeignKeyList()) {
            for (ForeignKeyColumnDefinition fkc : fk.getForeignKeyColumns()) {
                if (fkc.getLocalColumnName().equalsIgnoreCase(columnName)) {
                    TableDefinition master = MetaDataAccess.findTable(fk.getMasterTableName());
                    if (master != null) {
                        return master.getColumnDefinitionByName(fkc.getReferencedColumnName());
                    }
                }
            }
        }
        return null;
    }

    /** True when the column references a column of another table (see getParentColumn). */
    public boolean isChild() {
        return getParentColumn() != null;
    }

    @Override
    protected ColumnDefinition clone() {
        try {
            ColumnDefinition copy = (ColumnDefinition) super.clone();
            copy.allowedValues = allowedValues == null ? null : allowedValues.clone();
            copy.uniqueValueGeneration = uniqueValueGeneration == null ? null : uniqueValueGeneration.clone();
            copy.attributes = new LinkedHashMap<>(attributes);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return tableName + "." + columnName + " " + dataType;
    }
}
