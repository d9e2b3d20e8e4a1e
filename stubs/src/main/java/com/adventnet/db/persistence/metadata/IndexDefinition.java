/* Stand-in for the outside data-dictionary metadata library (not served by any registry): an index
 * (name and column names); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class IndexDefinition implements Cloneable {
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

    void addColumn(String columnName) {
        columns.add(columnName);
    }

    @Override
    protected IndexDefinition clone() {
        try {
            IndexDefinition copy = (IndexDefinition) super.clone();
            copy.columns = new ArrayList<>(columns);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
