/* Stand-in for the outside data-dictionary metadata library (not served by any registry): a table's
 * primary key (name and column names in key order); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class PrimaryKeyDefinition implements Cloneable {
    private String name;
    private List<String> columnList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getColumnList() {
        return columnList;
    }

    void addColumnName(String columnName) {
        columnList.add(columnName);
    }

    @Override
    protected PrimaryKeyDefinition clone() {
        try {
            PrimaryKeyDefinition copy = (PrimaryKeyDefinition) super.clone();
            copy.columnList = new ArrayList<>(columnList);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
