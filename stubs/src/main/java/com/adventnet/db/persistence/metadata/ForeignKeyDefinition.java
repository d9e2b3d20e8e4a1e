/* Stand-in for the outside data-dictionary metadata library (not served by any registry): a foreign key
 * from a child (slave) table to a master (parent, referenced) table; written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

/** master == parent == referenced table; slave == child == the table holding the key. */
public class ForeignKeyDefinition implements Cloneable {
    private String name;
    private String slaveTableName;
    private String masterTableName;
    private List<ForeignKeyColumnDefinition> columns = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMasterTableName() {
        return masterTableName;
    }

    public void setMasterTableName(String masterTableName) {
        this.masterTableName = masterTableName;
    }

    public void setSlaveTableName(String slaveTableName) {
        this.slaveTableName = slaveTableName;
    }

    public String parentTableName() {
        return masterTableName;
    }

    public String childTableName() {
        return slaveTableName;
    }

    void addColumnPair(String localColumnName, String referencedColumnName) {
        columns.add(new ForeignKeyColumnDefinition(this, localColumnName, referencedColumnName));
    }

    public List<ForeignKeyColumnDefinition> getForeignKeyColumns() {
        return columns;
    }

    /** Local (child) column names, in key order. */
    public List<String> getFkColumns() {
        List<String> names = new ArrayList<>(columns.size());
        for (ForeignKeyColumnDefinition c : columns) {
            names.add(c.getLocalColumnName());
        }
        return names;
    }

    public List<String> childColumnNames() {
        return getFkColumns();
    }

    /** Referenced (parent) column names, in key order. */
    public List<String> parentColumnNames() {
        List<String> names = new ArrayList<>(columns.size());
        for (ForeignKeyColumnDefinition c : columns) {
            names.add(c.getReferencedColumnName());
        }
        return names;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ForeignKeyDefinition copy = (ForeignKeyDefinition) super.clone();
        copy.columns = new ArrayList<>(columns.size());
        for (ForeignKeyColumnDefinition c : columns) {
            copy.addColumnPair(c.getLocalColumnName(), c.getReferencedColumnName());
        }
        return copy;
    }
}
