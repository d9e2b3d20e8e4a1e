/* Stand-in for the outside persistence library (not served by any registry): checked error of the
   persistence layer, with an error code (1001 duplicate key, 1004 null value) and the failing table; written from its callers. */
package com.adventnet.persistence;

public class DataAccessException extends Exception {
    private static final long serialVersionUID = 1L;

    private int errorCode = -1;
    private String tableName;

    public DataAccessException(String message) {
        super(message);
    }

    DataAccessException(String message, int errorCode, String tableName, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.tableName = tableName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTableName() {
        return tableName;
    }

    void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
