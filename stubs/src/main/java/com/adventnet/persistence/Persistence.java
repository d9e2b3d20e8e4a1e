/* Stand-in for the outside persistence library (not served by any registry): reads rows into DataObjects and
   writes a DataObject's pending operations; written from its callers. */
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;

public interface Persistence {

    DataObject get(SelectQuery query) throws DataAccessException;

    DataObject get(String tableName, Criteria criteria) throws DataAccessException;

    DataObject add(DataObject dataObject) throws DataAccessException;

    DataObject update(DataObject dataObject) throws DataAccessException;

    void delete(Row row) throws DataAccessException;
}
