package com.zoho.data;

import com.adventnet.persistence.Row;

/**
 * A Row that can carry a reference to its parent row; the parent stays null until setParentRow is
 * called.
 */
public class HierarchyRow extends Row {
    private Row parentRow = null;

    public HierarchyRow() {

    }

    public HierarchyRow(String tableName) {
        super(tableName);
    }

    public Row getParentRow() {
        return parentRow;
    }

    /**
     * Set the parent for this {@link Row} object
     *
     * @param parentRow parent for this child row
     */
    public void setParentRow(Row parentRow) {
        this.parentRow = parentRow;
    }
}
