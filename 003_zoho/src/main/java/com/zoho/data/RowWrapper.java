/*
 * Wraps a Row and forwards each call to it unchanged, so one object can hold a row and swap it for
 * another. setRow replaces the wrapped row and returns the wrapper, which lets a caller create and
 * fill a wrapper in one expression.
 */
package com.zoho.data;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.Map;

public class RowWrapper{
    /**
     * Null until setRow is called; every forwarding method dereferences it, so each throws
     * NullPointerException before then.
     */
    Row row = null;
    /**
     * Returns the wrapped row's clone, not a new wrapper.
     */
    public Object clone() {
        return row.clone();
    }
    public Object doClone(boolean arg0) {
        return row.doClone(arg0);
    }
    /**
     * The argument goes straight to the row's equals, and hashCode below is the row's own.
     */
    public boolean equals(Object arg0) {
        return row.equals(arg0);
    }
    public int findColumn(String columnName) {
        return row.findColumn(columnName);
    }
    public Object get(int columnIndex) {
        return row.get(columnIndex);
    }
    public Object get(String columnName) {
        return row.get(columnName);
    }

    public int[] getChangedColumnIndex() {
        return row.getChangedColumnIndex();
    }
    public List getChangedColumnIndices() {
        return row.getChangedColumnIndices();
    }
    public List getColumns() {
        return row.getColumns();
    }
    public String getColumnType(int columnIndex) {
        return row.getColumnType(columnIndex);
    }
    public String getColumnType(String columnName) {
        return row.getColumnType(columnName);
    }
    public List getColumnTypes() {
        return row.getColumnTypes();
    }

    public int[] getKeyIndices() {
        return row.getKeyIndices();
    }
    public int getOperationIndex() {
        return row.getOperationIndex();
    }
    public String getOriginalTableName() {
        return row.getOriginalTableName();
    }
    public Object getOriginalValue(int columnIndex) {
        return row.getOriginalValue(columnIndex);
    }
    public Object getOriginalValue(String columnName) {
        return row.getOriginalValue(columnName);
    }
    public List getOriginalValues() {
        return row.getOriginalValues();
    }
    public List getPKColumns() {
        return row.getPKColumns();
    }
    public Row.RowIdentifier getPKValues() {
        return row.getPKValues();
    }
    /**
     * Returns the wrapped instance itself, so changes made through it are seen through this
     * wrapper too.
     */
    public Row getRow() {
        return row;
    }
    public int getSQLType(int columnIndex) {
        return row.getSQLType(columnIndex);
    }
    public String getTableName() {
        return row.getTableName();
    }
    public List getValues() {
        return row.getValues();
    }
    public int hashCode() {
        return row.hashCode();
    }
    public boolean hasUVGColInPK() {
        return row.hasUVGColInPK();
    }
    public boolean isPKColumn(int columnIndex) {
        return row.isPKColumn(columnIndex);
    }
    public void markAsDirty(int columnIndex) {
        row.markAsDirty(columnIndex);
    }
    /**
     * The class declares no serialization interface, so this and writeExternal run only on direct
     * calls; they read into and write out the wrapped row.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        row.readExternal(in);
    }
    public void set(int columnIndex, Object value) {
        row.set(columnIndex, value);
    }
    public void set(String columnName, Object value) {
        row.set(columnName, value);
    }
    public void setAll(List values) {
        row.setAll(values);
    }
    public void setAll(Map values) {
        row.setAll(values);
    }
    /**
     * Replaces the row without copying, and returns this so the call can be chained.
     */
    public RowWrapper setRow(Row newRow) {
        this.row = newRow;
        return this;
    }
    public String toString() {
        return row.toString();
    }
    public void validate() throws DataAccessException {
        row.validate();
    }
    public void validate(int index) throws DataAccessException {
        row.validate(index);
    }
    public void writeExternal(ObjectOutput out) throws IOException {
        row.writeExternal(out);
    }
}
