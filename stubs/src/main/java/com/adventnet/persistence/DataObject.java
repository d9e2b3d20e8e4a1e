/* Stand-in for the outside persistence library (not served by any registry): rows grouped per table plus
   pending add/update/delete operations; declares exactly what the project's DataObjectWrapper overrides. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface DataObject extends Serializable, Cloneable {

    void addJoin(Join join) throws DataAccessException;

    void addRow(Row newRow) throws DataAccessException;

    void append(DataObject buffer) throws DataAccessException;

    Object clone();

    boolean containsTable(String tableName) throws DataAccessException;

    void deleteRow(Row delRow) throws DataAccessException;

    void deleteRowIgnoreFK(Row delRow) throws DataAccessException;

    void deleteRows(String tableName, Criteria condition) throws DataAccessException;

    void deleteRows(String tableName, Row condition) throws DataAccessException;

    void deleteRowsIgnoreFK(String tableName, Criteria condition) throws DataAccessException;

    void deleteRowsIgnoreFK(String tableName, Row condition) throws DataAccessException;

    DataObject diff(DataObject arg) throws DataAccessException;

    DataObject diff(DataObject arg, boolean processOnlySelectCols) throws DataAccessException;

    Row findRow(Row rc) throws DataAccessException;

    Iterator get(String tableName, int column) throws DataAccessException;

    Iterator get(String tableName, String column) throws DataAccessException;

    DataObject getDataObject(List tableAliases, Row lookupRow) throws DataAccessException;

    Row getFirstRow(String tableName, Row recordConditions, Join join) throws DataAccessException;

    Row getFirstRow(String tableName, Row recordConditions) throws DataAccessException;

    Row getFirstRow(String tableName) throws DataAccessException;

    Object getFirstValue(String tableName, int column) throws DataAccessException;

    Object getFirstValue(String tableName, String column) throws DataAccessException;

    List getOperations();

    Row getRow(String tableName, Criteria criteria, Join join) throws DataAccessException;

    Row getRow(String tableName, Criteria criteria) throws DataAccessException;

    Row getRow(String tableName, Row recordConditions, Join join) throws DataAccessException;

    Row getRow(String tableName, Row recordConditions) throws DataAccessException;

    Row getRow(String tableName) throws DataAccessException;

    Iterator getRows(String tableName, Criteria criteria, Join join) throws DataAccessException;

    Iterator getRows(String tableName, Criteria criteria) throws DataAccessException;

    Iterator getRows(String tableName, Row recordConditions, Join join) throws DataAccessException;

    Iterator getRows(String tableName, Row recordConditions) throws DataAccessException;

    Iterator getRows(String tableName) throws DataAccessException;

    List getTableNames() throws DataAccessException;

    Object getValue(String tableName, int column, Criteria criteria) throws DataAccessException;

    Object getValue(String tableName, int column, Row recordConditions, Join join) throws DataAccessException;

    Object getValue(String tableName, int column, Row recordConditions) throws DataAccessException;

    Object getValue(String tableName, String column, Criteria criteria) throws DataAccessException;

    Object getValue(String tableName, String column, Row recordConditions, Join join) throws DataAccessException;

    Object getValue(String tableName, String column, Row recordConditions) throws DataAccessException;

    boolean hasJoin(Join join);

    boolean isEmpty();

    boolean isValidated();

    void merge(DataObject buffer) throws DataAccessException;

    boolean removeJoin(Join join);

    void set(String tableName, int column, Object value) throws DataAccessException;

    void set(String tableName, String column, Object value) throws DataAccessException;

    int size(String tableName);

    void updateRow(Row modifRow) throws DataAccessException;

    void validate() throws DataAccessException;

    void updateBlindly(Row row) throws DataAccessException;

    Iterator<Row> getAddedRows(String tableName);

    Iterator<Row> getUpdatedRows(String tableName);

    Iterator<Row> getDeletedRows(String tableName);

    DataObject dataClone(DODataCloneHandler handler) throws IllegalArgumentException, DataAccessException, MetaDataException;

    void merge(DataObject buffer, boolean overwrite) throws DataAccessException;

    Stream<Row> getRowsAsStream(String tableName) throws DataAccessException;

    Stream<Row> getRowsAsStream(String tableName, Row recordCondition) throws DataAccessException;

    Stream<Row> getRowsAsStream(String tableName, Criteria criteria) throws DataAccessException;

    Stream<Row> getRowsAsStream(String tableName, Row recordCondition, Join join) throws DataAccessException;

    Stream<Row> getRowsAsStream(String tableName, Criteria criteria, Join join) throws DataAccessException;

    void set(String tableName, int column, Object value, Row conditions) throws DataAccessException;

    Row getLastRow(String tableName) throws DataAccessException;

    void set(String tableName, String column, Object value, Criteria criteria) throws DataAccessException;

    void set(String tableName, int column, Object value, Criteria criteria) throws DataAccessException;

    void set(String tableName, String column, Object value, Row conditions) throws DataAccessException;
}
