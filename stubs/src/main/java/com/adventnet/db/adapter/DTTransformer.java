/* Stand-in for the outside persistence library's data-type adapter (not served by any registry): converts
 * a column value on its way to (transform) and from (unTransform) the database; declares exactly what
 * 007 ResourceDTTransformer implements. */
package com.adventnet.db.adapter;

public interface DTTransformer {

    Object transform(String tableName, String columnName, Object value, String dataType) throws Exception;

    Object unTransform(String tableName, String columnName, Object value, String dataType) throws Exception;
}
