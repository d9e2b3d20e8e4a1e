/*
 * Wraps a DataObject and forwards nearly every call to it, adding a write lock. While the lock
 * flag is set, each method that adds, updates, deletes, merges, appends or sets values throws
 * DataAccessException before reaching the wrapped object, while reads still pass straight through.
 * A caller first attaches the target with setDataObject, which returns the wrapper, and may then
 * toggle the lock with lockDataObject at any time. The wrapped object holds all row data and
 * change tracking; the wrapper holds only the reference and the flag. The three join methods are
 * the only synchronized ones, and they lock on the wrapper itself.
 */
package com.zoho.data;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.persistence.DODataCloneHandler;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Because the wrapper is itself a DataObject, code that only takes the interface can be handed a
 * locked wrapper and will get the exception on any guarded write without knowing the lock exists.
 */
public class DataObjectWrapper implements DataObject {

	/**
	 * Single message shared by every guarded write, so a lock failure reads the same whichever
	 * write method was called.
	 */
	private static final String DATA_OBJECT_IS_LOCKED_FOR_WRITING = "DataObject is locked for Adding / Updating/ Deleting rows";
	private static final long serialVersionUID = -7509695807944618231L;

	/**
	 * Null until setDataObject is called. Any forwarding call made before then throws
	 * NullPointerException, except a guarded write while locked, which throws DataAccessException
	 * first because the flag is checked before the field is used.
	 */
	DataObject dataObject = null;
	
	/**
	 * Starts false, so a new wrapper allows writes. Only this wrapper reads the flag; the target
	 * itself does not know about it.
	 */
	boolean isLocked = false;
	
	/**
	 * Replaces the target without touching the flag, so a locked wrapper stays locked on the new
	 * object. Returning this lets a caller write DataObject d = new
	 * DataObjectWrapper().setDataObject(dao).
	 */
	public DataObjectWrapper setDataObject(DataObject dao) {
		this.dataObject = dao;
		return this;
	}

	/**
	 * Hands out the raw target, whose own write methods do not check this wrapper's lock.
	 */
	public DataObject getDataObject() {
		return this.dataObject;
	}

	/**
	 * true blocks all guarded writes from then on, and false lifts the block. For example,
	 * lockDataObject(true) followed by addRow(r) throws, and after lockDataObject(false) the same
	 * addRow reaches the target.
	 */
	public void lockDataObject(boolean b) {
		isLocked = b;
	}
	
	public boolean isLocked() {
		
		return isLocked;
	}
	@Override
	public synchronized void addJoin(Join join) throws DataAccessException {
		dataObject.addJoin(join);
	}

	@Override
	public void addRow(Row newRow) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.addRow(newRow);
	}

	@Override
	public void append(DataObject buffer) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.append(buffer);
	}

	@Override
	public Object clone() {
		return dataObject.clone();
	}

	@Override
	public boolean containsTable(String tableName) throws DataAccessException {
		return dataObject.containsTable(tableName);
	}

	@Override
	public void deleteRow(Row delRow) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.deleteRow(delRow);
	}

	@Override
	public void deleteRowIgnoreFK(Row delRow) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.deleteRowIgnoreFK(delRow);
	}

	@Override
	public void deleteRows(String tableName, Criteria condition) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.deleteRows(tableName, condition);
	}

	@Override
	public void deleteRows(String tableName, Row condition) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.deleteRows(tableName, condition);
	}

	@Override
	public void deleteRowsIgnoreFK(String tableName, Criteria condition) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.deleteRowsIgnoreFK(tableName, condition);
	}

	@Override
	public void deleteRowsIgnoreFK(String tableName, Row condition) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.deleteRowsIgnoreFK(tableName, condition);
	}

	@Override
	public DataObject diff(DataObject arg) throws DataAccessException {
		return dataObject.diff(arg);
	}

	@Override
	public DataObject diff(DataObject arg, boolean processOnlySelectCols) throws DataAccessException {
		return dataObject.diff(arg, processOnlySelectCols);
	}

	@Override
	public boolean equals(Object obj) {
		return dataObject.equals(obj);
	}

	@Override
	public Row findRow(Row rc) throws DataAccessException {
		return dataObject.findRow(rc);
	}

	@Override
	public Iterator get(String tableName, int column) throws DataAccessException {
		return dataObject.get(tableName , column);
	}

	@Override
	public Iterator get(String tableName, String column) throws DataAccessException {
		return dataObject.get(tableName , column);
	}

	@Override
	public DataObject getDataObject(List tableAliases, Row lookupRow) throws DataAccessException {
		return dataObject.getDataObject(tableAliases, lookupRow);
	}

	@Override
	public Row getFirstRow(String tableName, Row RecordConditions, Join join) throws DataAccessException {
		return dataObject.getFirstRow(tableName, RecordConditions, join);
	}

	@Override
	public Row getFirstRow(String tableName, Row RecordConditions) throws DataAccessException {
		return dataObject.getFirstRow(tableName, RecordConditions);
	}

	@Override
	public Row getFirstRow(String tableName) throws DataAccessException {
		return dataObject.getFirstRow(tableName);
	}

	@Override
	public Object getFirstValue(String tableName, int column) throws DataAccessException {
		return dataObject.getFirstValue(tableName, column);
	}

	@Override
	public Object getFirstValue(String tableName, String column) throws DataAccessException {
		return dataObject.getFirstValue(tableName, column);
	}

	@Override
	public List getOperations() {
		return dataObject.getOperations();
	}

	@Override
	public Row getRow(String tableName, Criteria criteria, Join join) throws DataAccessException {
		return dataObject.getRow(tableName, criteria, join);
	}

	@Override
	public Row getRow(String tableName, Criteria criteria) throws DataAccessException {
		return dataObject.getRow(tableName, criteria);
	}

	@Override
	public Row getRow(String tableName, Row recordConditions, Join join) throws DataAccessException {
		return dataObject.getRow(tableName, recordConditions, join);
	}

	@Override
	public Row getRow(String tableName, Row recordConditions) throws DataAccessException {
		return dataObject.getRow(tableName, recordConditions);
	}

	@Override
	public Row getRow(String tableName) throws DataAccessException {
		return dataObject.getRow(tableName);
	}

	@Override
	public Iterator getRows(String tableName, Criteria criteria, Join join) throws DataAccessException {
		return dataObject.getRows(tableName, criteria, join);
	}

	@Override
	public Iterator getRows(String tableName, Criteria criteria) throws DataAccessException {
		return dataObject.getRows(tableName, criteria);
	}

	@Override
	public Iterator getRows(String tableName, Row recordConditions, Join join) throws DataAccessException {
		return dataObject.getRows(tableName, recordConditions, join);
	}

	@Override
	public Iterator getRows(String tableName, Row recordConditions) throws DataAccessException {
		return dataObject.getRows(tableName, recordConditions);
	}

	@Override
	public Iterator getRows(String tableName) throws DataAccessException {
		return dataObject.getRows(tableName);
	}

	@Override
	public List getTableNames() throws DataAccessException {
		return dataObject.getTableNames();
	}

	public void sortRows(String tableName, SortColumn... sortColumns) throws DataAccessException {
		// Intentionally a no-op: sorting is not delegated to the wrapped DataObject
	}

	@Override
	public Object getValue(String tableName, int column, Criteria criteria) throws DataAccessException {
		return dataObject.getValue(tableName, column, criteria);
	}

	@Override
	public Object getValue(String tableName, int column, Row recordConditions, Join join) throws DataAccessException {
		return dataObject.getValue(tableName, column, recordConditions, join);
	}

	@Override
	public Object getValue(String tableName, int column, Row recordConditions) throws DataAccessException {
		return dataObject.getValue(tableName, column, recordConditions);
	}

	@Override
	public Object getValue(String tableName, String column, Criteria criteria) throws DataAccessException {
		return dataObject.getValue(tableName, column, criteria);
	}

	@Override
	public Object getValue(String tableName, String column, Row recordConditions, Join join) throws DataAccessException {
		return dataObject.getValue(tableName, column, recordConditions, join);
	}

	@Override
	public Object getValue(String tableName, String column, Row recordConditions) throws DataAccessException {
		return dataObject.getValue(tableName, column, recordConditions);
	}

	@Override
	public int hashCode() {
		return dataObject.hashCode();
	}

	@Override
	public synchronized boolean hasJoin(Join join) {
		return dataObject.hasJoin(join);
	}

	@Override
	public boolean isEmpty() {
		return dataObject.isEmpty();
	}

	@Override
	public boolean isValidated() {
		return dataObject.isValidated();
	}

	@Override
	public void merge(DataObject buffer) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.merge(buffer);
	}

	@Override
	public synchronized boolean removeJoin(Join join) {
		return dataObject.removeJoin(join);
	}

	@Override
	public void set(String tableName, int column, Object value) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.set(tableName, column, value);
	}

	@Override
	public void set(String tableName, String column, Object value) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.set(tableName, column, value);
	}

	@Override
	public int size(String tableName) {
		return dataObject.size(tableName);
	}

	@Override
	public String toString() {
		return dataObject.toString();
	}

	@Override
	public void updateRow(Row modifRow) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.updateRow(modifRow);
	}

	@Override
	public void validate() throws DataAccessException {
		dataObject.validate();
	}

	@Override
	public void updateBlindly(Row row) throws DataAccessException {
		if(isLocked) {
			throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
		}
		dataObject.updateBlindly(row); 
	}

	@Override
	public Iterator<Row> getAddedRows(String tableName) {
		return dataObject.getAddedRows(tableName);
	}

	@Override
	public Iterator<Row> getUpdatedRows(String tableName) {
		return dataObject.getUpdatedRows(tableName);
	}

	@Override
	public Iterator<Row> getDeletedRows(String tableName) {
		return dataObject.getDeletedRows(tableName);
	}

	public DataObject getDataObject(String tableName, Criteria criteria) throws DataAccessException {
		return null;
	}

	public DataObject dataClone() throws IllegalArgumentException, DataAccessException, MetaDataException {
		return dataObject.dataClone(null);
	}

@Override
public DataObject dataClone(DODataCloneHandler arg0)
		throws IllegalArgumentException, DataAccessException, MetaDataException {
	return dataObject.dataClone( arg0);
}

@Override
public void merge(DataObject arg0, boolean arg1) throws DataAccessException {
	if(isLocked) {
		throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
	}
	dataObject.merge( arg0, arg1 );
	
}


/**getRowsAsStream**/

@Override
public Stream<Row> getRowsAsStream(String tableName) throws DataAccessException {
	return dataObject.getRowsAsStream(tableName);
}


@Override
public Stream<Row> getRowsAsStream(String tableName, Row recordCondition) throws DataAccessException {
return dataObject.getRowsAsStream(tableName, recordCondition);
}

@Override
public Stream<Row> getRowsAsStream(String tableName, Criteria criteria) throws DataAccessException {
	return dataObject.getRowsAsStream(tableName, criteria);
}

@Override
public Stream<Row> getRowsAsStream(String tableName, Row recordCondition, Join join) throws DataAccessException {
	return dataObject.getRowsAsStream(tableName, recordCondition, join);
}

@Override
public Stream<Row> getRowsAsStream(String tableName, Criteria criteria, Join join) throws DataAccessException {
	return dataObject.getRowsAsStream(tableName, criteria, join);
}

@Override
public void set(String tableName, int column, Object value, Row conditions) throws DataAccessException {
	if(isLocked) {
		throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
	}
	dataObject.set( tableName, column, value, conditions ); 
	
}

@Override
public Row getLastRow(String tableName) throws DataAccessException {
	return dataObject.getLastRow(tableName);
	
}

@Override
public void set(String tableName, String column, Object value, Criteria criteria) throws DataAccessException {
	if(isLocked) {
		throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
	}
	dataObject.set(tableName, column, value, criteria);
}

@Override
public void set(String tableName, int column, Object value, Criteria criteria) throws DataAccessException {
	if(isLocked) {
		throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
	}
	dataObject.set(tableName , column, value, criteria);
	
}

@Override
public void set(String tableName, String column, Object value, Row conditions) throws DataAccessException {
	if(isLocked) {
		throw new DataAccessException(DATA_OBJECT_IS_LOCKED_FOR_WRITING);
	}
	dataObject.set(tableName, column, value, conditions);
	
}


}
