/* Stand-in for the outside persistence library's master data source bean (not served by any registry):
 * runs an SQL string over JDBC and fills a handler from the ResultSet; written from its callers in this repo. */
package com.adventnet.ds;

import com.adventnet.persistence.DataAccess;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Looked up as the "DataSourceBean" bean. Uses the thread's transaction connection when a
 * transaction is active (so SELECT ... FOR UPDATE locks hold until it ends), else a fresh one.
 */
public class DataSourceBean {

    /**
     * Runs sql with args bound in order as PreparedStatement parameters, creates handler with its
     * public no-argument constructor, calls its public populate(java.sql.ResultSet) and returns it.
     * Values of columns of an added data type (DataAccess.addDataType) are read back untransformed.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Object executeQuery(Class handler, String sql, Object... args) throws Exception {
        Connection connection = DataAccess.getConnection();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    ps.setObject(i + 1, args[i]);
                }
            }
            Object result = handler.getConstructor().newInstance();
            try (ResultSet rs = ps.executeQuery()) {
                handler.getMethod("populate", ResultSet.class).invoke(result, DataAccess.unTransforming(rs));
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof Exception ? (Exception) cause : e;
            }
            return result;
        } finally {
            DataAccess.release(connection);
        }
    }
}
