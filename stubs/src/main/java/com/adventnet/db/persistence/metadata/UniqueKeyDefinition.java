/* Stand-in for the outside data-dictionary metadata library (not served by any registry): a unique key
 * (name and column names); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class UniqueKeyDefinition implements Cloneable {
    private String name;
    private List<String> columns = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void addColumn(String columnName) {
        columns.add(columnName);
    }

    @Override
    protected UniqueKeyDefinition clone() {
        try {
            UniqueKeyDefinition copy = (UniqueKeyDefinition) super.clone();
            copy.columns = new ArrayList<>(columns);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
