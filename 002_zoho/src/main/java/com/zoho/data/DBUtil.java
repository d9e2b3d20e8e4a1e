/*
 * Turns resource URIs into SelectQuery objects, runs them on the master or a slave data source,
 * and converts the resulting rows and DataObjects to and from protobuf messages.
 * constructSelectQuery and constructSelectQueryForLock assemble joins, identifier, ZAID,
 * foreign-key and access-control criteria, sorting, ranges and DISTINCT. getDataObject and
 * getResultTable execute those queries and take the slave path when the thread-local "SlaveFetch"
 * flag or the slave-fetch header asks for it. getMessage, getMessages, convertToRows and copy map
 * between rows and messages, filtering columns through the per-thread ACData that callers fill and
 * later clear with clearCurrentResourceACData. Field descriptors are cached per lower-cased
 * resource type, and data space reservations are cached per zid in a static map.
 */
package com.zoho.data;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.DataSourceBean;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Operation;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceUtil;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.SlaveDataSource;
import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Descriptors.FieldDescriptor;
import com.zoho.protobuf.InvalidProtocolBufferException;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.Message.Builder;
import com.zoho.resource.CaseInsensitiveKeyMap;
import com.zoho.resource.Criteria.Comparator;
import com.zoho.resource.Criteria.TimePeriod;
import com.zoho.resource.QueryString;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceType;
import com.zoho.resource.Transferer.Method;
import com.zoho.resource.URI;
import com.zoho.resource.internal.ExtendedDBFunctionsHandler;
import com.zoho.resource.internal.ResultTableHandler;
import com.zoho.resource.util.RESTConstants;
import com.zoho.resource.util.RESTUtil;
import com.zoho.resource.util.ThreadLocalObjects;
import com.zoho.resource.util.logs.Tracker;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.security.AccessControlException;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

/**
 * All members are static, so the class is used without instances; mutable shared state sits in
 * reservedDataSpaces, fieldDescriptorsCache and the thread-local fields.
 */
@SuppressWarnings("unchecked")
public class DBUtil {

    /**
     * Wraps an SQL function name so any query column can be passed through it;
     * constructConcatSelectQuery uses GROUP_CONCAT to fold many identifiers into a single value.
     */
    public enum MySQLFunction {

        GROUP_CONCAT("GROUP_CONCAT")
        ;

        private String functionName;
        private MySQLFunction(String functionName) {
            this.functionName = functionName;
        }

        public String getFunctionName() {
            return functionName;
        }

        /**
         * Builds a function column with the given column as its only argument, so for a column
         * T.ID the result renders as GROUP_CONCAT(T.ID).
         */
        public Column getColumn(Column column) {
            return Column.createFunction(functionName, new Object[] { column });
        }
    }

    final static Logger LOGGER = Logger.getLogger(DBUtil.class.getName());

    /**
     * Holds the zids already confirmed to have a data space; the value put is always "true", so
     * only key presence matters, and the large initial capacity avoids rehashing as zids
     * accumulate.
     */
    private static Map<String, String> reservedDataSpaces = new ConcurrentHashMap<>(100000);

    /**
     * Name of the URI attribute read by constructSelectQuery; when its value is "false", neither
     * the range sub-query nor the plain range is applied to GET collection queries.
     */
    public static final String APPLY_RANGE_SUB_QUERY = "apply-range-sub-query";

    /**
     * Unwraps a DataObjectWrapper so the Persistence bean receives the underlying DataObject;
     * unlike updatePersistence, this always uses the full Persistence bean of the data space.
     */
    public static  DataObject addToPersistence(String dataSpace, DataObject dO) throws Exception {
        if (dO instanceof DataObjectWrapper) {
            dO = ((DataObjectWrapper) dO).getDataObject();
        }
        return getPersistence(dataSpace).add(dO);
    }

    /**
     * Goes through getPersistenceBean, so the use.persistencelite.bean system property can send
     * updates to the lite bean, while adds in addToPersistence cannot be switched this way.
     */
    public static DataObject updatePersistence(String dataSpace, DataObject dO) throws Exception {
        if (dO instanceof DataObjectWrapper) {
            dO = ((DataObjectWrapper) dO).getDataObject();
        }
        return getPersistenceBean(dataSpace).update(dO);
    }

    /**
     * Interning zid yields one lock object per distinct zid value, so concurrent calls for the
     * same zid run one at a time while other zids proceed. A cached zid returns at once. Otherwise
     * Collaboration is asked whether the space exists, the name is associated only when it is
     * missing, and the zid is cached in both branches. If the association throws, nothing is
     * cached and the next call retries.
     */
    public static void createDataSpace(String zid, String dataSpace) throws Exception {
        Collaboration collab = (Collaboration)BeanUtil.lookup("CollaborationBean");
        synchronized (zid.intern()) {
            if (!reservedDataSpaces.containsKey(zid)) {
                boolean status = collab.dataSpaceExists(zid);
                if (!status) {
                    collab.associateDataSpaceName(dataSpace, zid, new String[0]);//No I18N
                    reservedDataSpaces.put(zid, "true");//No I18N
                }
                else {
                    reservedDataSpaces.put(zid, "true");//No I18N
                }
            }
        }
    }

    /**
     * Drops the cached reservation under the same interned lock, so the next createDataSpace for
     * this zid asks Collaboration again.
     */
    public static void unreserveDataSpace(String zid) throws Exception {
        synchronized (zid.intern()) {
            if (reservedDataSpaces.containsKey(zid)) {
                reservedDataSpaces.remove(zid);
            }
        }
    }

    /**
     * Creates an empty DataObject and wraps it in the wrapper class configured for the REST
     * context, so callers always get a DataObjectWrapper back.
     */
    public static DataObject constructDataObject(String restContext) throws IllegalAccessException, Exception {
        DataObject dO = DataAccess.constructDataObject();
        return wrapDataObject(restContext, dO);
    }

    /**
     * Returns PersistenceLite when the use.persistencelite.bean system property is "true" in any
     * letter case, otherwise the full Persistence bean of the space.
     */
    public static Persistence getPersistenceBean(String dataSpace) throws Exception {
        if("true".equalsIgnoreCase(System.getProperty("use.persistencelite.bean")))//No I18N
            return getPersistenceLite(dataSpace);
        return getPersistence(dataSpace);
    }

    /**
     * Each lookup below returns the bean registered under that name for the given space; a bean of
     * another type fails the cast with ClassCastException.
     */
    public static Persistence getPersistence(String zid) throws Exception {
        return (Persistence) BeanUtil.lookup("Persistence", zid);
    }

    public static Persistence getSlavePersistenceLite(String zid) throws Exception {
        return (Persistence) BeanUtil.lookup("SlavePersistenceLite", zid);
    }

    public static Persistence getPersistenceLite(String zid) throws Exception {
        return (Persistence) BeanUtil.lookup("PersistenceLite", zid);
    }

    public static DataSourceBean getDataSourceBean(String zid) throws Exception {
        return (DataSourceBean) BeanUtil.lookup("DataSourceBean",zid);
    }

    /**
     * Slave connections opened by getResultTable and getResultTableForSearchAPI come from this
     * read-only data source bean.
     */
    public static SlaveDataSource getSlaveDataSourceBean(String zid) throws Exception {
        return (SlaveDataSource) BeanUtil.lookup("PureReadOnlyDataSourceBean",zid);
    }

    public static DataObject getDataObject(String resourceSpace, URI uri) throws Exception {
        return getDataObject(resourceSpace, uri, Method.GET);
    }

    /**
     * A null query means the URI resolved to no tables, for example a POST whose only resource is
     * the posted one; an empty wrapped DataObject is returned instead of null.
     */
    public static DataObject getDataObject(String resourceSpace, URI uri, Method method) throws Exception {
        SelectQuery sq = constructSelectQuery(uri, false, method);
        if (sq == null) {
            return constructDataObject(uri.getRESTContext());
        }
        return getDataObject(resourceSpace, uri, sq);
    }

    public static DataObject getDataObject(String resourceSpace, URI uri, Method method, boolean identifiersOnly) throws Exception {
        return getDataObject(resourceSpace, uri, method, identifiersOnly, -1, -1);
    }

    /**
     * Rewrites the select list so only the primary key columns, foreign key columns and identifier
     * column of each table that had selected columns are fetched. All selected columns are removed
     * first, and the captured list then decides which tables contribute key columns. A startIndex
     * of -1 means no range is set.
     */
    public static DataObject getDataObject(String resourceSpace, URI uri,
                                           Method method, boolean identifiersOnly, int startIndex, int noOfResults) throws Exception{

        if(!identifiersOnly){
            return getDataObject(resourceSpace, uri, method);
        }
        SelectQuery sq = constructSelectQuery(uri, false, method);
        if (sq == null) {
            return constructDataObject(uri.getRESTContext());
        }
        //remove all selected columns
        List<Column> selectColumns = sq.getSelectColumns();
        for(Column column : selectColumns){
            sq.removeSelectColumn(column);
        }
        //add the key and identifier columns of each selected table
        for(Column column : selectColumns){
            // The column's table comes from its definition when present, otherwise from its alias,
            // so derived or aliased columns still map to a table name.
            String tableName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);

            //TODO : check whether column is already selected or not, then handle.
            if(rmd.hasIdentifier()){
                TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
                PrimaryKeyDefinition pk = td.getPrimaryKey();
                if(pk != null){
                    List<String> columns = pk.getColumnList();
                    for(String s : columns){
                        sq.addSelectColumn(Column.getColumn(tableName, s));
                    }
                }
                if(td.getForeignKeyList() != null) {
                    for(ForeignKeyDefinition fkd : td.getForeignKeyList()) {
                        for(String c : fkd.getFkColumns()) {
                            sq.addSelectColumn(Column.getColumn(tableName, c));
                        }
                    }
                }
                sq.addSelectColumn(Column.getColumn(tableName, rmd.getIdentifier().toUpperCase()));
            }
        }
        // With startIndex 1 and noOfResults 1, as getSelfURI passes, only the first matching row
        // of identifiers is read.
        if(startIndex != -1)
            sq.setRange(new Range(startIndex, noOfResults));

        return getDataObject(resourceSpace, uri, sq);

    }

    /**
     * With slave fetch on, the query goes to SlavePersistenceLite looked up without a space name,
     * and it gains a primary key sort if it had none; otherwise it runs on the Persistence bean of
     * resourceSpace. The SQL is rendered for the log only when FINER is enabled, because rendering
     * has a cost.
     */
    public static DataObject getDataObject(String resourceSpace, URI uri, SelectQuery sq) throws Exception {
        boolean slaveFetch = isSlaveFetch(uri);
        if (sq != null && LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Select Query - Resource : {0}, Query : {1}, Persistence Bean : {2}", new Object[]{ uri.getResourceType(), RelationalAPI.getInstance().getSelectSQL(sq), slaveFetch ? "Slave" : "Master" });//No I18N
        }
        DataObject dO = slaveFetch ? DBUtil.getDataObjectFromSlaveForSheduler(sq) : getPersistence(resourceSpace).get(sq);
        return wrapDataObject(uri.getRESTContext(), dO);
    }

    /**
     * Shorthand for a GET result table.
     */
    public static ResultTableHandler getResutTable(String resourceSpace, URI uri) throws Exception {
        return getResultTable(resourceSpace, uri, Method.GET);
    }

    /**
     * A GET that is not a count must carry an order by, otherwise R111 is thrown. An id-only URI
     * needs a resource with an identifier (R103), and its query is rewritten into a GROUP_CONCAT
     * of distinct identifiers. The query then runs on the slave or the master according to
     * isSlaveFetch.
     */
    public static ResultTableHandler getResultTable(String resourceSpace, URI uri, Method method) throws Exception {


        if (method == Method.GET && !uri.isCount() && !uri.getQueryString().hasOrderBy()) {
            throw new ResourceException(ResourceErrorCode.R111, "URI - "+uri.toString()+" does not contain a order by column set");
        }
        String resourceType = uri.getResourceType();
        ResourceMetaData rmd =ResourceMetaDataUtil.getInstance(resourceType);
        if (uri.getIsIdOnly() && (rmd == null || !rmd.hasIdentifier())) {

            throw new ResourceException(ResourceErrorCode.R103);
        }
        SelectQuery sq = constructSelectQuery(uri, false, method);
        if (sq == null) {
            return null;
        }
        if(uri.getIsIdOnly())
            sq = constructConcatSelectQuery(rmd,sq);

        if (isSlaveFetch(uri)) {
            return getResultTable(resourceSpace, uri, sq, true);
        } else {
            return getResultTable(resourceSpace, uri, sq, false);
        }
    }

    /**
     * First phase of locking: reads the matching identifiers on the master without any lock.
     * Unlike getResultTable, the order by is required even for counts.
     */
    public static ResultTableHandler getResultTableForLock(String resourceSpace, URI uri) throws Exception {

        if (!uri.getQueryString().hasOrderBy()) {
            throw new ResourceException(ResourceErrorCode.R111,
                    "URI - "+uri.toString()+" does not contain a order by column set");
        }

        SelectQuery sq = constructSelectQueryForLock(uri);
        if (sq == null) {
            return null;
        }
        LOGGER.log(Level.FINE, "@@LOCK Identifiers Select Query - URI : {0}, Query : {1}", new Object[]{uri, sq});//No I18N
        return getResultTable(resourceSpace, uri, sq, false);
    }



    /**
     * Second phase of locking. It takes the identifiers read by the first phase and, for child
     * resources, the values of every local foreign key column. When locking sub-resources are
     * requested, it counts the joined rows and refuses more than QueryString.MAX_LIMIT_FOR_LOCK.
     * It then runs a locking IN query on the master. Example: identifiers [5,7] with PARENT values
     * [1,1] give ID IN (5,7) AND PARENT IN (1).
     */
    public static ResultTableHandler getLockResultTable(URI uri, String resourceSpace, ResultTableHandler rth, ResourceMetaData rmd) throws Exception {

        Object[] resourceIdentifers = rth.getColumnValues(rmd.getTableName(), rmd.getIdentifier().toUpperCase());
        List<String> localFKColumns = new ArrayList<>();
        // Foreign key columns are collected only for resources with a parent; for top-level
        // resources the map stays empty and only the identifier IN criterion applies.
        if (rmd.hasParentResourceName()) {
            TableDefinition tableDefinition = MetaDataUtil.getTableDefinitionByName(rmd.getTableName());
            Iterator<ForeignKeyDefinition> fkds = tableDefinition.getForeignKeyList().iterator();
            while (fkds.hasNext()) {
                ForeignKeyDefinition fkd=fkds.next();
                Iterator<ForeignKeyColumnDefinition> it = fkd.getForeignKeyColumns().iterator();
                while (it.hasNext()) {
                    ForeignKeyColumnDefinition fd = it.next();
                    String local = fd.getLocalColumnDefinition().getColumnName();
                    localFKColumns.add(local);
                }
            }
        }
        Map<String, Object[]> fkColumnsVsValues = new HashMap<>();
        if (!localFKColumns.isEmpty()) {
            for (String localFKColumn : localFKColumns) {
                Object[] fkColumnValues = rth.getColumnValues(rmd.getTableName(), localFKColumn);
                fkColumnsVsValues.put(localFKColumn, fkColumnValues);
            }
        }

        if (uri.getLockingSubResources() != null && !uri.getLockingSubResources().isEmpty()) {
            SelectQuery countSq = constructLockCountSelectQuery(rmd, resourceIdentifers, fkColumnsVsValues, uri.getLockingSubResources());
            ResultTableHandler countrth = getResultTable(resourceSpace, countSq);
            // The count query yields a single COUNT(*) value; going through its string form lets
            // any numeric type returned by the driver be parsed as a long.
            long count = Long.valueOf(countrth.getValue().toString());
            if (count > QueryString.MAX_LIMIT_FOR_LOCK) {
                throw new ResourceException(ResourceErrorCode.R112, "Cannot Lock more than 10000 with sub locking resources");
            }
        }

        SelectQuery sq = constructLockSelectQuery(rmd, resourceIdentifers, fkColumnsVsValues, uri.getLockingSubResources());
        if (sq == null) {
            return null;
        }

        // Asks the query layer to lock the selected rows while the query runs.
        sq.setLock(true);

        LOGGER.log(Level.FINE, "@@LOCK Lock Query Select Query - SQL : {0}", new Object[]{sq});//No I18N
        return getResultTable(resourceSpace, sq);
    }

    /**
     * Replaces the select list with the identifier, makes the query DISTINCT and wraps it as a
     * derived table named after the resource. The outer query selects GROUP_CONCAT of that
     * identifier, so identifiers 3, 5, 5 come back as one value containing 3 and 5 once each.
     */
    private static SelectQuery constructConcatSelectQuery(ResourceMetaData rmd, SelectQuery subQuery) throws Exception {
        if(rmd==null || subQuery==null)
            throw new ResourceException(ResourceErrorCode.R103);
        List<Column> selectedColumns = subQuery.getSelectColumns();
        for(Column c:selectedColumns)
            subQuery.removeSelectColumn(c);
        subQuery.addSelectColumn(new Column(rmd.getTableName(),rmd.getIdentifier().toUpperCase()));
        subQuery.setDistinct(Boolean.TRUE);
        // Aliasing the derived table with the resource name lets the outer column
        // resource.IDENTIFIER resolve against the inner query.
        DerivedTable derivedTable = new DerivedTable (rmd.getResourceName(),subQuery);
        SelectQuery query = new SelectQueryImpl(derivedTable);
        Column column=Column.getColumn(rmd.getResourceName(),rmd.getIdentifier().toUpperCase());
        query.addSelectColumn(MySQLFunction.GROUP_CONCAT.getColumn(column));
        return query;
    }


    public static ResultTableHandler getResultTable(String resourceSpace, URI uri, Method method, boolean identifiersOnly) throws Exception {
        return getResultTable(resourceSpace, uri, method, identifiersOnly, -1, -1);
    }

    /**
     * Unlike the DataObject variant, this selects only the identifier of each table when its
     * resource has one, and otherwise that table's primary key columns; foreign key columns are
     * not added.
     */
    public static ResultTableHandler getResultTable(String resourceSpace, URI uri,
                                                    Method method, boolean identifiersOnly, int startIndex, int noOfResults) throws Exception {

        if (!identifiersOnly) {
            return getResultTable(resourceSpace, uri, method);
        }
        SelectQuery sq = constructSelectQuery(uri, false, method);
        if (sq == null) {
            return null;
        }
        //remove all selected columns
        List<Column> selectColumns = sq.getSelectColumns();
        for (Column column : selectColumns) {
            sq.removeSelectColumn(column);
        }
        //add only the identifier (or primary key) columns of each selected table
        for (Column column : selectColumns) {
            String tableName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);

            //TODO : check whether column is already selected or not, then handle.
            if (rmd.hasIdentifier()) {
                sq.addSelectColumn(Column.getColumn(tableName, rmd.getIdentifier().toUpperCase()));
            } else {
                TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
                PrimaryKeyDefinition pk = td.getPrimaryKey();
                if (pk != null) {
                    for (String s : pk.getColumnList()) {
                        sq.addSelectColumn(Column.getColumn(tableName, s));
                    }
                }
            }
        }
        if (startIndex != -1)
            sq.setRange(new Range(startIndex, noOfResults));

        return getResultTable(resourceSpace, uri, sq, isSlaveFetch(uri));
    }

    /**
     * Renders the SQL once, logs it, and runs it. When the returned rows exceed the REST context's
     * maximum allowed rows, it logs a warning but still returns every row.
     */
    public static ResultTableHandler getResultTable(String resourceSpace, URI uri, SelectQuery sq, boolean goToSlave) throws Exception {

        String sql = RelationalAPI.getInstance().getSelectSQL(sq);
        // SQL containing this exact table and column fragment is also logged at WARNING together
        // with the query object; all other SQL is logged only at FINE on the next line.
        if(sql.contains("FROM `IAMLocation` WHERE (`IAMLocation`.`LOCATION_NAME_APL`")){
            LOGGER.log(Level.WARNING, "Select Query obj : {0} \n SQL : {1}", new Object[]{sq.toString(),sql});//No I18N
        }
        LOGGER.log(Level.FINE, "Select Query - Resource : {0}, Query : {1}", new Object[]{uri.getResourceType(), sql});//No I18N
        ResultTableHandler rth = getResultTable(resourceSpace, sql, goToSlave);

        //Check and log the no of rows returned
        if(rth != null && rth.rows != null){
            int maxRows = uri.getRESTProperties().getMaxRowsAllowed();
            if(rth.rows.size() > maxRows){
                LOGGER.log(Level.WARNING, "@@@_NOTICE_@@@ More than allowed({0}) rows returned from DB. Rows Returned : {1}, URI : {2}, SQL : {3}", new Object[]{maxRows, rth.rows.size(), uri, sql});//No I18N
            }
        }

        return rth;
    }

    /**
     * Runs on the master without URI checks, so there is neither a resource log line nor a
     * row-count warning.
     */
    public static ResultTableHandler getResultTable(String resourceSpace, SelectQuery sq) throws Exception {

        String sql = RelationalAPI.getInstance().getSelectSQL(sq);
        if(sql.contains("FROM `IAMLocation` WHERE (`IAMLocation`.`LOCATION_NAME_APL`")){
            LOGGER.log(Level.WARNING, "Select Query obj : {0} \n SQL : {1}", new Object[]{sq.toString(),sql});//No I18N
        }
        ResultTableHandler rth = getResultTable(resourceSpace, sql, false);
        return rth;
    }

    /**
     * Always runs on the slave. constraintString is a comma-separated list of java.sql.Types field
     * names, one per placeholder, and each argument is bound with the type looked up reflectively
     * by that name. Example: "VARCHAR,INTEGER" with ("a", 5) binds "a" as VARCHAR and 5 as
     * INTEGER. An unknown name throws NoSuchFieldException.
     */
    public static ResultTableHandler getResultTableForSearchAPI(String resourceSpace, String sql, String constraintString, Object... args) throws Exception {
        Tracker.traceTime("Going to slave DB",sql);
        ResultTableHandler rth = new ResultTableHandler();
        SlaveDataSource sds = null;
        Connection connection = null;
        try {
            sds = getSlaveDataSourceBean(resourceSpace);
            connection = sds.getConnection();
            PreparedStatement ps = connection.prepareStatement(sql);
            String[] constraints = constraintString.split(",");
            ParameterMetaData pmd = ps.getParameterMetaData();
            // The placeholder count must equal the number of type names, so a mismatch fails
            // before any binding or execution.
            if(pmd.getParameterCount() != constraints.length)
            throw new SQLException("CONSTRAINT_LENGTH_DOES_NOT_MATCH_PARAM_META_DATA");
            if (args != null && args.length != 0) {
                int i = 1;
                Class<Types> c = (Class<Types>) Class.forName("java.sql.Types");
                for (Object arg : args) {
                    ps.setObject(i, arg,c.getDeclaredField(constraints[i - 1]).getInt(null));
                    i++;
                }
            }
            rth.populate(ps.executeQuery());
            LOGGER.log(Level.FINE, "Query Going to Slave DataSource ::: {0} Connection ::: {1}", new Object[]{sql, connection.getClientInfo()});//No I18N
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception during Query Going to Slave DataSource ::: "+sql,e);//No I18N
            throw e;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "@DBUtil : Exception while closing connction", e);//No I18N
            }
        }
        return rth;
    }
   /**
    * On the slave path, arguments are bound positionally with setObject from index 1, and the
    * connection is closed in finally. On the master path, the query is delegated to the space's
    * DataSourceBean, which fills a ResultTableHandler from the same SQL and arguments.
    */
   public static ResultTableHandler getResultTable(String resourceSpace, String sql, boolean goToSlave, Object... args) throws Exception{
        if (goToSlave) {
            Tracker.traceTime("Going to slave DB", sql);
            ResultTableHandler rth = new ResultTableHandler();
            SlaveDataSource sds = null;
            Connection connection = null;
            try {
                sds = getSlaveDataSourceBean(resourceSpace);
                connection = sds.getConnection();
                PreparedStatement ps = connection.prepareStatement(sql);
                if (args != null && args.length != 0) {
                    int i = 1;
                    for (Object arg : args) {
                        ps.setObject(i, arg);
                        i++;
                    }
                }
                rth.populate(ps.executeQuery());
                LOGGER.log(Level.FINE, "Query Going to Slave DataSource ::: {0} Connection ::: {1}", new Object[]{sql, connection.getClientInfo()});//No I18N
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Exception during Query Going to Slave DataSource ::: "+sql,e);//No I18N
                throw e;
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "@DBUtil : Exception while closing connction", e);//No I18N
                }
            }
            return rth;
        } else {
            Tracker.traceTime("Going to master DB", sql);
            return (ResultTableHandler) DBUtil.getDataSourceBean(resourceSpace).executeQuery(ResultTableHandler.class, sql, args);
        }
    }


    //Check whether slave fetch is required?
    private static boolean isSlaveFetch(URI uri) {
        // Slave fetch applies when the thread-local "SlaveFetch" flag is true (false when unset)
        // or when the slave-fetch header equals "true" in any letter case.
        return (boolean) ThreadLocalObjects.optThreadLocal("SlaveFetch", false) || "true".equalsIgnoreCase(uri.getHeader(RESTConstants.HTTPHeader.SLAVE_FETCH.getName()));//No I18N
    }

    /**
     * Uses the default Persistence bean with no space. A query without sort columns gets an
     * ascending sort on the first primary key column of its first table, which gives the fetch a
     * fixed order; a first table without a primary key fails here.
     */
    @Deprecated
    public static DataObject getDataObjectForScheduler(SelectQuery sq) throws Exception {
        Persistence currentSpacePers  = (Persistence) BeanUtil.lookup("Persistence");
        if(sq.getSortColumns() == null || sq.getSortColumns().isEmpty()){
            sq.addSortColumn(new SortColumn(new Column(((Table) sq.getTableList().get(0)).getTableAlias(),
                    (String)MetaDataUtil.getTableDefinitionByName(((Table) sq.getTableList().get(0)).getTableName()).getPrimaryKey().getColumnList().get(0)),true));
        }
        return currentSpacePers.get(sq);
    }

    public static DataObject getDataObjectForScheduler(String schedulerName, SelectQuery sq) throws Exception {
        return getDataObjectForScheduler(schedulerName, sq, null);
    }

    /**
     * Reads from the master only when schedulerName is listed, ignoring case, in the
     * comma-separated master.fetch.allowed.schedulers property; entries are not trimmed, so with
     * "a, report" the name "report" does not match. All other schedulers read from
     * SlavePersistenceLite. A non-empty zaid selects that space's bean, otherwise the default bean
     * is used.
     */
    public static DataObject getDataObjectForScheduler(String schedulerName, SelectQuery sq,String zaid) throws Exception {
        String propValue = System.getProperty("master.fetch.allowed.schedulers");
        if (isValid(propValue) && isValid(schedulerName)) {
            List<String> allowedSchedulersList = Arrays.asList(propValue.toLowerCase().split(","));
            if (allowedSchedulersList.contains(schedulerName.toLowerCase())) {
                Persistence currentSpacePers = null;
                if(isValid(zaid)){
                    currentSpacePers = (Persistence) BeanUtil.lookup("Persistence", zaid);
                }else{
                    currentSpacePers = (Persistence) BeanUtil.lookup("Persistence");
                }
                if(sq.getSortColumns() == null || sq.getSortColumns().isEmpty()){
                    sq.addSortColumn(new SortColumn(new Column(((Table) sq.getTableList().get(0)).getTableAlias(),
                            (String)MetaDataUtil.getTableDefinitionByName(((Table) sq.getTableList().get(0)).getTableName()).getPrimaryKey().getColumnList().get(0)),true));
                }
                return currentSpacePers.get(sq);
            }
        }
        return getDataObjectFromSlaveForSheduler(sq,zaid);
    }

    private static DataObject getDataObjectFromSlaveForSheduler(SelectQuery sq) throws Exception{
        return getDataObjectFromSlaveForSheduler(sq,null);
    }

    /**
     * Slave counterpart of the scheduler fetch, with the same default primary key sort when the
     * query has none.
     */
    private static DataObject getDataObjectFromSlaveForSheduler(SelectQuery sq,String zaid) throws Exception{
        Persistence currentSpacePers = null;
        if (isValid(zaid)) {
            currentSpacePers = (Persistence)BeanUtil.lookup("SlavePersistenceLite", zaid);
        }
        else {
            currentSpacePers = (Persistence)BeanUtil.lookup("SlavePersistenceLite");
        }
        if(sq.getSortColumns() == null || sq.getSortColumns().isEmpty()){
            sq.addSortColumn(new SortColumn(new Column(((Table) sq.getTableList().get(0)).getTableAlias(),
                    (String)MetaDataUtil.getTableDefinitionByName(((Table) sq.getTableList().get(0)).getTableName()).getPrimaryKey().getColumnList().get(0)),true));
        }
        return currentSpacePers.get(sq);
    }

        /**
         * Returns null when the result is empty or lacks the resource's table, so callers must
         * handle null. When applyHandler is true, the GET pre-DB functions run on each root
         * message builder, which is why they are applied before any message is built.
         */
        public static ResultTableProcessor process(URI uri, ResourceMetaData rmd, ResultTableHandler rth, boolean identifiersOnly, boolean applyHandler) throws Exception {
            if (rth.isEmpty() || !rth.tableColumnMap.containsKey(rmd.getTableName())) {
                return null;
            }
            ResultTableProcessor rtp = new ResultTableProcessor(rth, uri, rmd, identifiersOnly);
            if (applyHandler) {
                // GET handlers (CACHE_ACTION of handlers.yml) run on each root message before it is built.
                for (String key : rtp.getRootResourceKeys()) {
                    ExtendedDBFunctionsHandler.applyExtendedPreDBFunctionsForMessage(rmd.getResourceName(), uri, Method.GET, rtp.getMessageBuilders().get(key));
                }
            }
            return rtp;
        }


    /**
     * Instantiates the wrapper class configured for the REST context through its no-argument
     * constructor, so each call returns a new wrapper around dO.
     */
    private static DataObject wrapDataObject(String restContext, DataObject dO) throws Exception {
        Class cl = RESTProperties.getInstance(restContext).getDOWrapper();
        DataObjectWrapper dow = (DataObjectWrapper) cl.newInstance();
        dow.setDataObject(dO);
        return dow;
    }

    /**
     * Uses HierarchyRow so convertToRows can link each child row to its parent row and fill the
     * child's foreign keys from it.
     */
    private static Row constructRow(String tableName) throws Exception {
        return new HierarchyRow(tableName);
    }

    /**
     * Count form of constructSelectQuery for GET, selecting COUNT(DISTINCT identifier) or COUNT(*)
     * instead of rows.
     */
    public static SelectQuery constructSelectQueryForTotalCount(URI uri) throws Exception {
        return constructSelectQuery(uri, true, Method.GET);
    }

    /**
     * Builds the query in stages: default criteria, identifier criteria for each path resource, a
     * ZAID filter on the account table, foreign-key ties to the target table, query-string
     * criteria with their tables, sub-resource and order-by tables, and per-thread access-control
     * criteria. It then prunes select columns, adds a count or sort and range, rewrites the join
     * criteria, sets DISTINCT or GROUP BY, and verifies indexed columns. It returns null when no
     * table remains.
     */
    private static SelectQuery constructSelectQuery(URI uri, boolean countOnly, Method method) throws Exception {
        // For POST, the posted resource itself is left out of the query, so only its parents are
        // read.
        boolean forPOST = method == Method.POST;
        List<String> resources = uri.getResources();
        List<String> tableNames = new ArrayList<String>(resources.size());
        Criteria criteria = null;

        //Add the default criteria, if any
        if (method == Method.GET && !uri.isInstance() && !"true".equals(uri.getHeader(RESTConstants.HTTPHeader.IGNORE_DEFAULT_CRITERIA.getName()))) {//No I18N
            Criteria defaultCriteria = getDefaultCriteria(uri);
            if (defaultCriteria != null) {
                List<Column> columnList = getColumns(defaultCriteria);
                if (!uri.getQueryString().hasCriteria() || !uri.getQueryString().getCriteria().contains(columnList)) {
                    criteria = defaultCriteria;
                }
            }
        }
        //Resource Criteria
        Map<String, String> identifiers = uri.getIdentifiers();
        // Each path resource adds its table once, and a non-empty identifier from the URI becomes
        // a criterion on that table's upper-cased identifier column; for account/12/user, the
        // account table is filtered by "12".
        for (String resourceName : resources) {
            if (forPOST && uri.getResourceType().equals(resourceName)) {
                //The POST resource itself is not added to the query.
                continue;
            }
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
            String tableName = rmd.getTableName();
            if (!tableNames.contains(tableName)) {
                tableNames.add(tableName);
            }
            String value = identifiers.get(resourceName);
            if (value != null && !value.isEmpty() && rmd.hasIdentifier()) {
                Criteria c = new Criteria(Column.getColumn(tableName, rmd.getIdentifier().toUpperCase()), value, 0, false);
                if (c != null) {
                    criteria = (criteria == null) ? c : criteria.and(c);
                }
            }
        }

        // Callers treat null as an empty result: getDataObject returns an empty wrapped DataObject
        // and getResultTable returns null.
        if (tableNames.isEmpty()) {
            return null; // like accounts/<acc-id>/profile
        }
        //IAMAccount Default Criteria for single account
        String accountIdentifier = uri.getIdentifier("account");
        if (accountIdentifier == null || accountIdentifier.trim().isEmpty()) {
            //ZAID Criteria for Data Split
            for (String tableName : tableNames) {
                if (tableName.equalsIgnoreCase("IAMAccount")) {
                    if (!forPOST || !uri.getResourceType().equals("account")) {//No I18N
                        if(!"system".equalsIgnoreCase(uri.getResourceSpace())){
                            Criteria zaidCri = new Criteria(Column.getColumn(tableName, "ZAID"), uri.getResourceSpace(), 0, false);
                            criteria = (
                                criteria == null) ? zaidCri : criteria.and(zaidCri);
                        }
                    }
                }
            }
        }
        //FK Criteria
        String resourceType = uri.getResourceType();
        // For every path table other than the target's, each foreign key pointing at the target
        // table adds one criterion per column pair tying the child column to the parent column.
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceType);
        for (String tableName : tableNames) {
            if (!rmd.getTableName().equals(tableName)) {
                //JOIN
                TableDefinition td = QueryConstructor.getTableDefinition(tableName);
                List<ForeignKeyDefinition> fkList = td.getForeignKeyList();
                for (ForeignKeyDefinition fkDef : fkList) {
                    if (fkDef.parentTableName().equalsIgnoreCase(rmd.getTableName())) {
                        for (int i = 0; i < fkDef.parentColumnNames().size(); i++) {
                            Criteria c = new Criteria(Column.getColumn(fkDef.childTableName(), fkDef.childColumnNames().get(i)),
                                    Column.getColumn(fkDef.parentTableName(), fkDef.parentColumnNames().get(i)),
                                    0, false);
                            criteria = criteria == null ? c : criteria.and(c);
                        }
                    }
                }
            }
        }

        List<String> optionalTables = new ArrayList<String>();
        boolean isSubRangeQuery;

        // The copies are taken before query-string tables are added, so when the range goes into a
        // sub-query, the criteria tables join only the inner identifier query and not the outer
        // row query.
        List<String> copyForLimitQueryTables = new ArrayList<String>(tableNames);
        List<String> copyForLimitQueryOptionalTables = new ArrayList<String>(optionalTables);

        // Mirrors the later condition that selects addRangeSubQuery, and must be computed before
        // the criteria tables are added so they can be routed to the copies. It holds for GET
        // collection queries that are not counts, on resources with an identifier, with the
        // attribute not "false", outside the identifier IN case, and with sub-resources or
        // sub-criteria.
        isSubRangeQuery = !uri.isInstance() && !countOnly && method == Method.GET
                && rmd.hasIdentifier()
                && !"false".equals(uri.getAttribute(APPLY_RANGE_SUB_QUERY))
                && !identifierOnlyInINQuery(uri)
                && (uri.getSubResources() != null
                || uri.getQueryString().hasSubCriteria());

        // POST ignores query-string criteria unless the allow.criteria.for.post.operation system
        // property is exactly "true".
        boolean allowForPOST = "true".equals(System.getProperty("allow.criteria.for.post.operation", "false"));
        if (!forPOST || allowForPOST) {
            if (uri.getQueryString().hasCriteria()) {
                Criteria c = toQueryCriteria(uri.getQueryString().getCriteria());
                criteria = criteria == null ? c : criteria.and(c);
                //Add optional tables
                List<String> criTableNames = uri.getQueryString().getCriteria().getTableNames();
                if (criTableNames != null) {
                    for (String tb : criTableNames) {
                        // Under the range sub-query, criteria tables go only to the copies used by
                        // addRangeSubQuery; otherwise they join the main query as optional tables.
                        if (isSubRangeQuery) {
                            if (!copyForLimitQueryTables.contains(tb)) {
                                copyForLimitQueryTables.add(tb);
                                copyForLimitQueryOptionalTables.add(tb);
                            }
                        } else if (!tableNames.contains(tb)) {
                            tableNames.add(tb);
                            optionalTables.add(tb);
                        }
                    }
                }
            }
        }
        // Each sub-resource table is joined to the main query and always recorded as optional,
        // even when it is already in tableNames.
        List<String> subresources = uri.getSubResources();
        if (subresources != null && !subresources.isEmpty()) {
            for (String subresource : subresources) {
                String subResourceTableName = ResourceMetaDataUtil.getInstance(subresource).getTableName();
                if (!tableNames.contains(subResourceTableName)) {
                    tableNames.add(subResourceTableName);
                }
                optionalTables.add(subResourceTableName);
            }
        }
        // An order-by resource name is mapped to its table, and that table is joined as optional
        // when it is not already present.
        String orderByTable = uri.getQueryString().getOrderByResourceName();
        orderByTable = orderByTable == null ? null : ResourceMetaDataUtil.getInstance(orderByTable).getTableName();
        if (orderByTable != null && !tableNames.contains(orderByTable)) {
            tableNames.add(orderByTable);
            optionalTables.add(orderByTable);
        }

        // When the URI carries no value under the identifier's name, the per-thread access-control
        // criteria for this resource type, if any, are ANDed in and narrow the collection to
        // allowed rows.
        if (rmd != null) {
            Column idColumn = new Column(rmd.getTableName(), rmd.getIdentifier());
            String idColValue = uri.getIdentifiers().get(rmd.getIdentifier());
            if (idColValue == null && idColumn != null) {
                Criteria allowedACPsINCriteria = getCurrentResourceACData(resourceType).currentResourceCriteria;
                if (allowedACPsINCriteria != null) {
                    criteria = criteria == null ? allowedACPsINCriteria : criteria.and(allowedACPsINCriteria);
                }
            }
        }
        SelectQuery sq;

        // The query is built with no criteria, and the assembled criteria are set right after, so
        // the constructor's join layout and these criteria stay separate.
        if (optionalTables != null && !optionalTables.isEmpty()) {
            sq = QueryConstructor.get(tableNames, optionalTables, (Criteria) null);
        } else {
            sq = QueryConstructor.get(tableNames, (Criteria) null);
        }
        sq.setCriteria(criteria);

        //Parent tables are joined but their columns are not selected.
        if(method == Method.GET && !uri.getType().isJoin()) {
            ResourceMetaData tmpRMD = rmd.hasIdentifier() ? rmd : ResourceMetaDataUtil.getInstance(rmd.getParentResourceName());
            while (tmpRMD.hasParentResourceName()) {
                tmpRMD = ResourceMetaDataUtil.getInstance(tmpRMD.getParentResourceName());
                sq.removeSelectColumn(Column.getColumn(tmpRMD.getTableName(),"*"));
            }
        }

        // Adds COUNT(DISTINCT identifier), or COUNT(*) when the resource has no identifier, before
        // removing the old columns, so the select list is never empty.
        if (countOnly) {
            Column column;
            if (!rmd.hasIdentifier()) {
                column = new Column(null, "*");//No I18N
            } else {
                column = Column.getColumn(rmd.getTableName(), rmd.getIdentifier().toUpperCase()).distinct();
            }
            List<Column> scs = sq.getSelectColumns();
            sq.addSelectColumn(column.count());
            //remove all columns from query
            for (Column c : scs) {
                sq.removeSelectColumn(c);
            }
        } else {
            //Add order by, range criteria's
            QueryString qs = uri.getQueryString();
            if (qs.getOrderBy() != null) {
                // With an order-by resource, the text after the first '.' becomes the column, so
                // "user.name" sorts the user table by NAME; without one, the whole value is
                // upper-cased and sorts the target table.
                String orderByColumn = orderByTable == null ? qs.getOrderBy() : qs.getOrderBy().substring(qs.getOrderBy().indexOf('.') + 1);
                orderByTable = orderByTable == null ? rmd.getTableName() : orderByTable;
                SortColumn orderBy = new SortColumn(orderByTable, orderByColumn.toUpperCase(), qs.isAsc());
                sq.addSortColumn(orderBy);
            }
            //apply range unless disabled by the apply-range-sub-query attribute
            if (!uri.isInstance() && method == Method.GET && rmd.hasIdentifier()
                    && !"false".equals(uri.getAttribute(APPLY_RANGE_SUB_QUERY))) {

                boolean identifierOnlyInINQuery = identifierOnlyInINQuery(uri);

                if (!identifierOnlyInINQuery) {
                    //range goes to a sub query if the uri has subresources or the criteria has subcriteria
                    if (uri.getSubResources() != null || uri.getQueryString().hasSubCriteria()) {

                        addRangeSubQuery(sq, rmd.getTableName(), copyForLimitQueryTables, copyForLimitQueryOptionalTables, uri);
                    } else {
                        sq.setRange(new Range(qs.getStartIndex(), qs.getNoOfResults()));
                    }
                }
            }
        }
        //SubResource criteria added to join criteria
        if (!countOnly && subresources != null) {
            List<Join> joins = sq.getJoins();
            for (Join join : joins) {
                if(join.getReferencedTable() instanceof DerivedTable){
                    continue;
                }
                String subTableName = join.getReferencedTableName();
                ResourceMetaData tmpRmd = ResourceMetaDataUtil.getInstanceByTableName(subTableName);
                // A joined table unknown to ResourceMetaDataUtil is logged together with every
                // known table name for diagnosis.
                if(tmpRmd == null){
                    LOGGER.log(Level.WARNING,"ResourceMetaData is null for the table - {0}",new Object[]{subTableName});
                    LOGGER.log(Level.INFO,"Tables available in ResourceMetaDataUtil map - {0}",new Object[]{ResourceMetaDataUtil.getAllTableNames().toString()});
                }
                String joinResourceName = tmpRmd.getResourceName();
                com.zoho.resource.Criteria subCriteria = uri.getQueryString().getSubCriteria(joinResourceName);
                Criteria c = join.getCriteria();
                if (subCriteria != null) {
                    if (c == null) {
                        c = toQueryCriteria(subCriteria);
                    } else {
                        c = c.and(toQueryCriteria(subCriteria));
                    }
                }

                String[] baseTableColumns = join.getBaseTableColumns();
                String[] referencedTableColumns = join.getReferencedTableColumns();
                String baseTableName = join.getBaseTableName();
                String referenceTableName = join.getReferencedTableAlias();

                //add the join column conditions
                for (int i = 0; i < baseTableColumns.length; i++) {
                    Criteria c1 = new Criteria(Column.getColumn(baseTableName, baseTableColumns[i]),
                            Column.getColumn(referenceTableName, referencedTableColumns[i]), 0, false);
                    c = c == null ? c1 : c.and(c1);
                }

                //Add fk relation if any other than the one used in original query
                TableDefinition td = QueryConstructor.getTableDefinition(subTableName);
                List<ForeignKeyDefinition> fkList = td.getForeignKeyList();
                // The loop starts at 1, so the joined table's first foreign key adds nothing here;
                // later foreign keys whose master table is optional add column-pair criteria.
                for (int j=1; j < fkList.size();j++) {
                    ForeignKeyDefinition fkDef = fkList.get(j);
                    if (optionalTables.contains(fkDef.getMasterTableName())) {
                        //JOIN
                        for (int i = 0; i < fkDef.parentColumnNames().size(); i++) {
                            Criteria c1 = new Criteria(Column.getColumn(fkDef.childTableName(), fkDef.childColumnNames().get(i)),
                                    Column.getColumn(fkDef.parentTableName(), fkDef.parentColumnNames().get(i)),
                                    0, false);
                            c = c == null ? c1 : c.and(c1);
                        }
                    }
                }
                join.setCriteria(c);
            }
        }

        // For resources with children, select columns are kept only for resources on the shortest
        // path to root (or the URI type), the left parent, and the requested sub-resources.
        // Example: path "account/user" with no sub-resources keeps only the account and user
        // columns.
        if(rmd.getChildResourceCount() > 0){
            // this need to modified for composite resources with different left and right side map
            List<String> parentAndCurrentResources = Arrays.asList((rmd.hasShortestPathToRoot() ? rmd.getShortestPathToRoot().toLowerCase() : uri.getResourceType()).split("/"));
            if (rmd.hasLeftParentResourceName()) {
                parentAndCurrentResources = new ArrayList<>(parentAndCurrentResources);
                parentAndCurrentResources.add(rmd.getLeftParentResourceName().toLowerCase());
            }
            List<Column> selectColumns = sq.getSelectColumns();
            for(Column column : selectColumns){
                String selectTBName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
                if(selectTBName == null){
                    continue;
                }
                String selectResourceName = ResourceMetaDataUtil.getInstanceByTableName(selectTBName).getResourceName().toLowerCase();
                if(!parentAndCurrentResources.contains(selectResourceName) && (subresources == null ||  !subresources.contains(selectResourceName))){
                        sq.removeSelectColumn(column);
                }
            }
        }

        // Rows are made distinct when any sort column lies outside the target table, or when the
        // query string has criteria; getAttrsInCriteria records at least one attribute for every
        // non-null criterion, so any criteria set the flag.
        boolean setGroupBy = false;
        if(!countOnly) {
            // Sorting on a column of another table needs distinct rows
            if (sq.getSortColumns() != null) {
                for (SortColumn sc : sq.getSortColumns()) {
                    Column column = sc.getColumn();
                    String tbName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
                    if (!tbName.equalsIgnoreCase(rmd.getTableName())) {
                        setGroupBy = true;
                        break;
                    }
                }
            }

            if (!setGroupBy) {
                Map<String, List<String>> resourceVsAttrs = getAttrsInCriteria(uri.getQueryString().getCriteria(), null);
                if (resourceVsAttrs != null) {
                    for (Map.Entry<String, List<String>> e : resourceVsAttrs.entrySet()) {
                        ResourceMetaDataUtil.getInstance(e.getKey());
                        List<String> attrs = e.getValue();

                        for (String attr : attrs) {
                            setGroupBy = true;
                            break;
                        }
                    }
                }
            }

            if (setGroupBy) {
                List<Column> selectColumns = sq.getSelectColumns();
                for (Column column : selectColumns) {
                    String selectTBName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
                    if (selectTBName == null) {
                        continue;
                    }
                    ResourceMetaData tRMD = ResourceMetaDataUtil.getInstanceByTableName(selectTBName);
                    if (rmd.getResourceName().equalsIgnoreCase(tRMD.getParentResourceName())) {
                        break;
                    }
                }
            }

            // With accounts.query.set.distinct unset or "true", the query becomes SELECT DISTINCT;
            // any other value groups by the target's identifier instead.
            if (setGroupBy) {
                if ("true".equalsIgnoreCase(System.getProperty("accounts.query.set.distinct", "true"))) {
                    sq.setDistinct(true);
                } else {
                    //Group by the identifier instead of distinct when accounts.query.set.distinct is not true
                    sq.setGroupByClause(new GroupByClause(Arrays.asList(new Column[]{Column.getColumn(rmd.getTableName(), rmd.getIdentifier().toUpperCase())})));
                }
            }
        }

        //handle subresources for the GET_COUNT(...)
        if(countOnly){
            List<String> joinedSubResources = null;

            List<Join> joins = sq.getJoins();
            if(joins != null) {
                joinedSubResources = new ArrayList<String>(joins.size());
                for (Join join : joins) {
                    joinedSubResources.add(ResourceMetaDataUtil.getInstanceByTableName(join.getReferencedTableName()).getResourceName());
                }
            }

            List<String> childs = RESTUtil.getChilds(resourceType, joinedSubResources);

            if(childs == null || childs.isEmpty()){
                sq.removeSelectColumn(0);
                sq.addSelectColumn(new Column(null, "*").count());
            }

        }

        // Depending on the REST context, verifyIndexedColumn may throw
        // UnsupportedOperationException for criteria or sort columns that are not indexed.
        if(sq != null){
            verifyIndexedColumn(uri.getRESTContext(),sq);
        }

        return sq;
    }

    /**
     * Builds an inner query over the given tables with the outer criteria, selecting only the
     * target's primary key columns plus the sort column, sorted and ranged. With several tables it
     * is made distinct, and it may be wrapped once more. The outer query joins its target table to
     * this derived table on the primary key columns, and its criteria are replaced by the path
     * identifiers, because the other filters now act inside.
     */
    private static void addRangeSubQuery(SelectQuery sq, String tableName, List<String> tableNames, List<String> optionalTables, URI uri) throws Exception {
        int startIndex = uri.getQueryString().getStartIndex();
        int noOfResults = uri.getQueryString().getNoOfResults();
        TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
        PrimaryKeyDefinition pkd = td.getPrimaryKey();
        String[] pkColumnNames = pkd.getColumnList().toArray(new String[0]);
        Column[] pkColumns = new Column[pkColumnNames.length];
        int i = 0;
        for (String pkColumnName: pkColumnNames) {
            pkColumns[i] = Column.getColumn(tableName, pkColumnName);
            i++;
        }

        // The outer criteria are read here, before this method replaces them at the end, so the
        // inner query filters exactly as the outer one did.
        Criteria criteria = sq.getCriteria();
        String orderByTable = uri.getQueryString().getOrderByResourceName();
        orderByTable = orderByTable != null ? ResourceMetaDataUtil.getInstance(orderByTable).getTableName() : null;
        if (orderByTable != null && !tableNames.contains(orderByTable)) {
            optionalTables.add(orderByTable);
            tableNames.add(orderByTable);
        }
        SelectQuery sq1;

        if (optionalTables != null && !optionalTables.isEmpty()) {
            sq1 = QueryConstructor.get(tableNames, optionalTables, (Criteria) null);
        } else {
            sq1 = QueryConstructor.get(tableNames, (Criteria) null);
        }
        sq1.setCriteria(criteria);
        List<Column> scs = sq1.getSelectColumns();
        for (Column c : scs) {
            sq1.removeSelectColumn(c);
        }
        for (Column pkcs: pkColumns) {
            sq1.addSelectColumn(pkcs);
        }

        //Add order by, range criteria's
        QueryString qs = uri.getQueryString();
        if (qs.getOrderBy() != null) {
            // orderByTable is never null past this line, so the column is the text after the first
            // '.'; for "name" with no dot, indexOf gives -1 and the substring starts at 0, keeping
            // "name".
            orderByTable = orderByTable == null ? uri.getResourceMetaData().getTableName() : orderByTable;
            String orderByColumn = orderByTable == null ? qs.getOrderBy() : qs.getOrderBy().substring(qs.getOrderBy().indexOf('.') + 1);
            SortColumn sortColumn = new SortColumn(orderByTable, orderByColumn.toUpperCase(), qs.isAsc());
            sq1.addSortColumn(sortColumn);
            // Keeps the sort column in the inner select list next to the keys, and moves the
            // matching sort off the outer query.
            if (!sq1.getSelectColumns().contains(sortColumn.getColumn())) {
                sq1.addSelectColumn(sortColumn.getColumn());
            }
            sq.removeSortColumn(sortColumn);
        }
        sq1.setRange(new Range(startIndex, noOfResults));

        // With more than one table, and the distinct property unset or "true", the ranged inner
        // query is cloned into a derived table named after the target, and only the primary key
        // columns are selected from it; the resulting query is then made DISTINCT.
        if (tableNames.size() > 1) {
            if ("true".equalsIgnoreCase(System.getProperty("accounts.query.set.distinct", "true"))) {
                SelectQuery sq2 = (SelectQuery)sq1.clone();
                DerivedTable dtab=new DerivedTable(tableName,sq2);
                sq1 = new SelectQueryImpl(dtab);
                for (Column pkcs: pkColumns) {
                    sq1.addSelectColumn(pkcs);
                }
            }
            sq1.setDistinct(true);
        }

        // The "_1" suffix keeps the derived table's alias apart from the base table it is joined
        // to.
        String derivedTableAlias = tableName+"_"+1;
        DerivedTable dt = new DerivedTable(derivedTableAlias, sq1);
        sq.addJoin(new Join(Table.getTable(tableName), dt, pkColumnNames, pkColumnNames, 2));
        Criteria criteria1 = null;
        // URI nodes alternate resource and value; for nodes [account, 5, user], the outer criteria
        // become the account identifier equal to 5. Nodes containing '.' are skipped, and with two
        // or fewer nodes the outer criteria are cleared to null.
        String[] nodes = uri.getNodes();
        if (nodes.length > 2) {
            for (int j = 0; j < nodes.length; j+=2) {
                String resource = nodes[j];
                String value = nodes.length > j+1 ? nodes[j+1] : null;

                if (!resource.contains(".") && value != null && !value.isEmpty()) {
                    ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);

                    if (rmd.hasIdentifier()) {
                        Criteria c = new Criteria(Column.getColumn(rmd.getTableName(), rmd.getIdentifier().toUpperCase()), value, 0, false);
                        criteria1 = (criteria1 == null) ? c : criteria1.and(c);
                    }
                }
            }
        }
        sq.setCriteria(criteria1);
    }


    /**
     * Recursively collects lower-cased attribute names per lower-cased resource through AND and OR
     * children into one case-insensitive map. A null criterion returns null; every non-null
     * criterion adds at least its own attribute.
     */
    private static Map<String, List<String>> getAttrsInCriteria(com.zoho.resource.Criteria criteria, Map<String, List<String>> map) {
        if (criteria == null) {
            return null;
        }
        if (map == null) {
            map = new CaseInsensitiveKeyMap();
        }
        String resourceName = criteria.getResource().toLowerCase();
        if (!map.containsKey(resourceName)) {
            map.put(resourceName, new ArrayList<String>());
        }
        List<String> attrs = map.get(resourceName);
        if (!attrs.contains(criteria.getAttr().toLowerCase())) {
            attrs.add(criteria.getAttr().toLowerCase());
        }

        if (criteria.hasAND()) {
            for (com.zoho.resource.Criteria c : criteria.getANDs()) {
                getAttrsInCriteria(c, map);
            }
        }
        if (criteria.hasOR()) {
            for (com.zoho.resource.Criteria c : criteria.getORs()) {
                getAttrsInCriteria(c, map);
            }
        }
        return map;
    }

    /**
     * Access-control data for one resource on one thread. currentResourceCriteria is ANDed into
     * collection queries. aceColumns lists upper-case column names, used as an allow-list when
     * aceAllowed is true and as a deny-list when false. allowedRoles appears in the A101 error
     * raised by copy.
     */
    public static class ACData {
        public Criteria currentResourceCriteria = null;
        public List<String> aceColumns = null;
        public boolean aceAllowed =  false;
        public List<String> allowedRoles = null;
    }

    /**
     * Per-thread map keyed by lower-cased resource type; its entries stay attached to the thread
     * until clearCurrentResourceACData removes the whole map.
     */
    final static ThreadLocal<Map<String, ACData>> CURRENT_RESOURCE_AC_DATA = new ThreadLocal<Map<String, ACData>>();

    /** Returns the thread specific access control data for a resource, creating it if absent.
     *
     * @param resourceType
     * @return access control data (never null)
     */
    public static ACData getCurrentResourceACData(String resourceType) {
        // Lower-casing the key lets "User" and "user" share one ACData; the map and the entry are
        // created on first use, so the returned object is always non-null.
        resourceType = resourceType.toLowerCase();
        Map<String, ACData> currentResourceACData = CURRENT_RESOURCE_AC_DATA.get();
        if (currentResourceACData == null) {
            currentResourceACData = new HashMap<String, ACData>();
            CURRENT_RESOURCE_AC_DATA.set(currentResourceACData);
        }
        if (currentResourceACData.get(resourceType) == null) {
            currentResourceACData.put(resourceType, new ACData());
        }
        return currentResourceACData.get(resourceType);
    }

    /**
     * Clear the current thread's access control data
     */
    public static void clearCurrentResourceACData() {
        CURRENT_RESOURCE_AC_DATA.remove();
    }

    /**
     * Builds the count query, runs it on the slave or master as isSlaveFetch decides, and parses
     * the single value through its string form.
     */
    public static long findTotalCount(String resourceSpace, URI uri) throws Exception {
        SelectQuery sq = constructSelectQueryForTotalCount(uri);
        String countSql = RelationalAPI.getInstance().getSelectSQL(sq);
        return Long.valueOf(getResultTable(resourceSpace, countSql, isSlaveFetch(uri)).getValue().toString());
    }

    public static Message getMessage(String resourceName, Row row) throws Exception{
        return DBUtil.getMessage(resourceName, row, null, null);
    }

    public static Message getMessage(String resourceName, Row row, URI uri, String baseUrl) throws Exception {
        // The include-reference flag is true only when the header is exactly "true"; with a null
        // URI it is false.
        return getMessage(resourceName, row, uri, baseUrl, uri == null ? false : "true".equals(uri.getHeader(RESTConstants.HTTPHeader.INCLUDE_REFERENCE)));//No I18N
    }

    /**
     * Returns null unless the row belongs to this resource's table. For a collection URI, the self
     * URL is baseUrl plus '/' when missing plus the identifier, so ".../user" and ".../user/" both
     * become ".../user/9". Each field whose upper-cased name is a non-null row column is copied;
     * absent parents fields are filled from the self URL.
     */
    public static Message getMessage(String resourceName, Row row, URI uri, String baseUrl, boolean includeReference) throws Exception {
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
        if (rmd != null && rmd.getTableName().equals(row.getTableName())) {
            Builder msgBuilder = ResourceType.getInstance(resourceName).getNewBuilder();
            List<String> rowColumns = row.getColumns();
            Map<String, FieldDescriptor> fds = getFieldDescriptors(resourceName);
            Iterator<Entry<String, FieldDescriptor>> itr = fds.entrySet().iterator();
            String self = baseUrl;

            //append the identifier to self for a collection uri
            if (uri != null && !uri.isInstance() && rmd.hasIdentifier() && baseUrl != null) {
                self = new StringBuilder(baseUrl).append(baseUrl.endsWith("/")? "" : "/").append(row.get(rmd.getIdentifier().toUpperCase())).toString();//No I18N
            }
            while (itr.hasNext()) {
                Entry<String, FieldDescriptor> next = itr.next();
                String columnName = next.getKey().toUpperCase(); // url params columns of RESTParser considered as columns. Ensure upper case
                FieldDescriptor fd = next.getValue();
                Object value = null;
                if (rowColumns.contains(columnName) && (value = row.get(columnName)) != null) {
                    if (fd.getJavaType().equals(FieldDescriptor.JavaType.BYTE_STRING) && !(value instanceof ByteString)) {
                        byte[] newValue = value instanceof ByteArrayInputStream ? getBytes((ByteArrayInputStream)value) : (byte[]) value;
                        // getBytes consumes the stream, so the bytes are written back into the
                        // row; a later read of the same column then gets the array instead of an
                        // exhausted stream.
                        if (newValue != null) { // Persistence does not fetch byte values as byte[], doing here for getmessage.
                            row.set(columnName, newValue);
                            ByteString bs = ByteString.copyFrom(newValue);
                            msgBuilder.setField(fd, bs);
                        }
                    }
                    else {
                        msgBuilder.setField(fd, value);
                    }
                }
                else if (RESTUtil.isParents(fd.getName()) && self != null) {
                    addParents(msgBuilder, fd, resourceName, URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), self));
                }
            }
            return msgBuilder.build();
        }
        return null;
    }

    /**
     * Builds one message per row of every table in the DataObject, which must be a
     * DataObjectWrapper. Returns null when the base resource's table is absent. Rows whose base
     * URL comes back null are skipped. Column presence is taken from each table's first row, and
     * read access is filtered by the thread's ACE columns.
     */
    public static List<Message> getMessages(URI uri, String baseResourceName, DataObject dO) throws Exception {


        ResourceMetaData uriRMD = ResourceMetaDataUtil.getInstance(baseResourceName);
        if (!dO.containsTable(uriRMD.getTableName())) {
            return null;
        }
        List<String> tableList = dO.getTableNames();
        List<Message> messages = new ArrayList<Message>();

        for (String table : tableList) {
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(table);
            String resourceName = rmd.getResourceName();
            Map<String, FieldDescriptor> fds = getFieldDescriptors(resourceName);
            List<String> dbColumns = dO.getFirstRow(rmd.getTableName()).getColumns();
            Iterator<Row> content = dO.getRows(rmd.getTableName());

            ResourceType rr = ResourceType.getInstance(resourceName);
            List<String> aceColumns = getCurrentResourceACData(resourceName).aceColumns;
            boolean aceAllowed = getCurrentResourceACData(resourceName).aceAllowed;
            if (aceColumns != null) {
                LOGGER.log(Level.FINE, "ACE COLUMNS Restricted ::: {0}", aceColumns);
            }

            // A fresh wrapped copy holding all rows lets getDataObject(tableNames, r) extract the
            // rows related to r, which the base URL builders read identifiers from.
            DataObject newDo = constructDataObject(uri.getRESTContext());
            newDo.append(((DataObjectWrapper)dO).getDataObject());

            while (content.hasNext()) {
                Builder mb = rr.getNewBuilder();
                Row r = content.next();
                DataObject subDo = newDo.getDataObject(newDo.getTableNames(), r);
                String baseUrl;
                if(uri.getResourceType().equalsIgnoreCase(resourceName)){
                    baseUrl = constructBaseUrl(uri, subDo);
                }else{// subResource
                    baseUrl = constructBaseUrlForChildResource(uri, resourceName, subDo);
                }

                if (baseUrl == null) {
                    continue;
                }
                URI newuri = URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), baseUrl);
                String self = baseUrl;
                // constructBaseUrl ends a collection URL with '/', so appending the identifier
                // gives ".../account/5/user/9".
                if (!newuri.isInstance() && rmd.hasIdentifier()) {//No I18N
                    self = new StringBuilder(baseUrl).append(r.get(rmd.getIdentifier().toUpperCase())).toString();
                }
                Iterator<Entry<String, FieldDescriptor>> entries = fds.entrySet().iterator();

                while (entries.hasNext()) {
                    Entry<String, FieldDescriptor> e = entries.next();
                    String fieldName = e.getKey();
                    FieldDescriptor fd = e.getValue();
                    // A field is read when it is a column of the result and either no ACE columns
                    // are set, or it is on the allow-list, or it is not on the deny-list; with
                    // deny-list [PASSWORD], the password field is left out.
                    if (dbColumns.contains(fieldName.toUpperCase()) && (aceColumns == null || (aceAllowed && aceColumns.contains(fieldName.toUpperCase())) || (!aceAllowed && !aceColumns.contains(fieldName.toUpperCase())))) {
                        Object value = r.get(fieldName.toUpperCase());
                        if (value != null) {
                            if (fd.getJavaType().equals(FieldDescriptor.JavaType.BYTE_STRING)) {
                                // Byte fields accept a stream, a String (converted with the
                                // platform default charset) or a byte array.
                                ByteString bs = ByteString.copyFrom(value instanceof ByteArrayInputStream ? getBytes((ByteArrayInputStream)value) : value instanceof String ? String.valueOf(value).getBytes() : (byte[])value);
                                mb.setField(fd, bs);
                            }
                            else {
                                mb.setField(fd, value);
                            }
                        }
                    } else if (RESTUtil.isParents(fieldName)) {
                        addParents(mb, fd, resourceName, URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), self, false));
                    }
                }
                messages.add(mb.build());
            }
        }
        return messages;
    }

    /**
     * When the sub-resource's parent is not the URI's resource, the parent's URL is built first,
     * recursively, and parsed as the URI to extend. The path nodes then add "/resource/identifier"
     * segments from the DataObject. The result is null when the sub-resource itself is among the
     * path nodes, which getMessages treats as a row to skip.
     */
    public static String constructBaseUrlForChildResource(URI uri, String subResourceName, DataObject dO) throws Exception {
        ResourceMetaData subResourceRMD = ResourceMetaDataUtil.getInstance(subResourceName);
        if(subResourceRMD.hasParentResourceName() && (!subResourceRMD.getParentResourceName().equalsIgnoreCase(uri.getResourceType()))){
            String parentURI = constructBaseUrlForChildResource(uri, subResourceRMD.getParentResourceName(), dO);
            if(parentURI == null){ // Skip this row
                return null;
            }
            uri = URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), parentURI);
        }

        String[] nodes = uri.getNodes();
        StringBuilder sb = new StringBuilder(uri.getBaseURI());
        for (int i = 0; i < nodes.length; i += 2) {
            // A node "a.b" is cut to "a"; the check is > 0, so a leading dot does not split.
            String resource = nodes[i].indexOf('.') > 0 ? nodes[i].split("\\.")[0] : nodes[i]; //Ignore subresources for now
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);
            String tableName = rmd.getTableName();
            sb.append('/').append(resource).append('/');

            if(subResourceRMD.getResourceName().toLowerCase().equals(resource)){
                return null;
            }
            if (dO.containsTable(tableName) && rmd.hasIdentifier()) {
                Object value = dO.getRow(tableName).get(rmd.getIdentifier().toUpperCase());
                sb.append(value);
            }
        }
        // A sub-resource with a parent ends with "/name/", ready for its own identifier to be
        // appended.
        if(subResourceRMD.hasParentResourceName()){
            sb.append('/').append(subResourceRMD.getResourceName().toLowerCase()).append('/');
        }
        return sb.toString();
    }

    /**
     * Appends "/resource/" and, when the DataObject holds that table and the resource has an
     * identifier, the identifier of the table's first row. For a collection it stops after the
     * target resource, so nodes [account, 5, user] give base + "/account/5/user/".
     */
    public static String constructBaseUrl(URI uri, DataObject dO) throws Exception {
        String[] nodes = uri.getNodes();
        StringBuilder sb = new StringBuilder(uri.getBaseURI());
        for (int i = 0; i < nodes.length; i += 2) {
            String resource = nodes[i].indexOf('.') > 0 ? nodes[i].split("\\.")[0] : nodes[i]; //Ignore subresources for now
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);
            String tableName = rmd.getTableName();
            sb.append('/').append(resource).append('/');

            if (uri.getResourceType().equals(resource) && !uri.isInstance()) {
                break;
            }
            if (dO.containsTable(tableName) && rmd.hasIdentifier()) {
                Object value = dO.getRow(tableName).get(rmd.getIdentifier().toUpperCase());
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Walks from the last resource node back to the first, following dO.getRow(table, row) from
     * the given row to each parent row, then emits the segments in reverse. max is the last even
     * index: 3 nodes give 2, 4 nodes give 2, 5 nodes give 4. A collection target contributes only
     * "/resource/" and does not move the row.
     */
    public static String constructBaseUrl(URI uri, DataObject dO, Row row) throws Exception {
        String[] nodes = uri.getNodes();
        int max = ((nodes.length - 1) / 2) * 2; // index of the last resource node
        Row row1 = row;
        List<String> identifiers = new ArrayList<String>(max / 2);
        for (int i = max; i >= 0; i -= 2) {
            String resource = nodes[i].indexOf('.') > 0 ? nodes[i].split("\\.")[0] : nodes[i]; //Ignore subresources for now
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);
            String tableName = rmd.getTableName();
            if (uri.getResourceType().equals(resource) && !uri.isInstance()) {
                identifiers.add(new StringBuilder().append('/').append(resource).append('/').toString());
                continue;
            }

            Row row2 = dO.getRow(tableName, row1);
            Object value = row2.get(rmd.getIdentifier().toUpperCase());
            row1 = row2;
            identifiers.add(new StringBuilder().append('/').append(resource).append('/').append(value).toString());
        }
        StringBuilder sb = new StringBuilder(uri.getBaseURI());
        for (int i = identifiers.size(); i > 0; i--) {
            sb.append(identifiers.get(i - 1));
        }
        return sb.toString();
    }

    /**
     * Joins with a single '/', so a baseUrl already ending in '/' produces a double slash.
     */
    public static String constructSelfUrl(String baseUrl,Object value) throws Exception {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append('/').append(value);
        return sb.toString();
    }

    public static void addParents(Builder mb, FieldDescriptor fd, String resourceName, URI selfURI) throws Exception {
        Message m = getParents(resourceName, selfURI);
        if (m != null) {
            mb.setField(fd, m);
        }
    }

    /**
     * Builds the "<resource>.parent" message from the self URI's identifiers of the other
     * resources, matching each to the field named after that resource's identifier, with the value
     * converted to the field's type. Returns null when no field matches, and addParents then
     * leaves the parents field unset.
     */
    public static Message getParents(String resourceName, URI selfURI) throws Exception {
        String parentsName = new StringBuilder().append(resourceName).append(".parent").toString();
        HashMap<String, FieldDescriptor> fieldDescriptors = getFieldDescriptors(parentsName);
        Builder pb = null;
        Map<String, String> identifiers = selfURI.getIdentifiers();
        if (identifiers != null) {
            for (Entry<String, String> e : identifiers.entrySet()) {
                if (!resourceName.equals(e.getKey())) {
                    ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(e.getKey());
                    FieldDescriptor fd = fieldDescriptors.get(rmd.getIdentifier());
                    if (fd != null) {
                        if (pb == null) {
                            pb = ResourceType.getInstance(parentsName).getNewBuilder();
                        }
                         pb.setField(fd, ResourceMetaDataUtil.getType(fd, e.getValue()));
                    }
                }
            }
        }
        return pb == null ? null : pb.build();
    }

    /**
     * Top-level fields plus a "representation" list holding one map per encoded message, each
     * decoded with the builder of the representation's resource type; null entries are skipped.
     */
    public static Map<String, Object> getAsMap(PBRepresentation pbr) throws Exception {
        Map<String, Object> map = getAsMap((Message)pbr);
        List<ByteString> representations = pbr.getRepresentationList();
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>(representations.size());
        ResourceType r = ResourceType.getInstance(pbr.getResourceType());
        for (ByteString bs : representations) {
            if (bs == null) {
                continue;
            }
            Message.Builder mb = r.getNewBuilder();
            Map<String, Object> m = getAsMap((Message)mb.mergeFrom(bs).build());
            messages.add(m);

        }
        map.put("representation", messages); //No I18N
        return map;
    }

    /**
     * Maps each field in getAllFields to its value, keyed by the declared field name; protobuf
     * returns only fields that are present there, so unset fields are absent. A null message gives
     * null.
     */
    public static Map<String, Object> getAsMap(Message m) throws InvalidProtocolBufferException {
        if(m != null) {
    	    Map<FieldDescriptor, Object> map = m.getAllFields();
    	    HashMap<String, Object> toReturn = new HashMap<String, Object>(map.size());
    	    Iterator<Entry<FieldDescriptor, Object>> e = map.entrySet().iterator();
    	    while (e.hasNext()) {
    	        Entry<FieldDescriptor, Object> me = e.next();
                FieldDescriptor fd = me.getKey();
                Object value = me.getValue();
    	        toReturn.put(fd.getName(),value);
    	    }
    	      return toReturn;
        }
        return null;
    }

    /**
     * Plain HashMap guarded by synchronizing on itself in getFieldDescriptors; the inner maps it
     * returns are shared by every caller.
     */
    private static HashMap<String, HashMap<String, FieldDescriptor>> fieldDescriptorsCache = new HashMap<String, HashMap<String, FieldDescriptor>>();

    /**
     * The key is lower-cased, so "User" and "user" share one entry; each entry maps field names to
     * descriptors taken from the type's default instance.
     */
    public static HashMap<String, FieldDescriptor> getFieldDescriptors(String resourceType) throws Exception {
        resourceType = resourceType.toLowerCase();
        synchronized (fieldDescriptorsCache) {
        if (!fieldDescriptorsCache.containsKey(resourceType)) {
            Message m = ResourceType.getInstance(resourceType).getDefaultInstance();
            Iterator<FieldDescriptor> descriptors = m.getDescriptorForType().getFields().iterator();
            HashMap<String, FieldDescriptor> fdMap = new HashMap<String, FieldDescriptor>();
            while (descriptors.hasNext()) {
                FieldDescriptor fd = descriptors.next();
                fdMap.put(fd.getName(), fd);
            }
            fieldDescriptorsCache.put(resourceType, fdMap);
        }
        return fieldDescriptorsCache.get(resourceType);
        }
    }

    /**
     * Decodes each encoded representation with the resource type's builder and concatenates the
     * rows from each; a null representation yields an empty list.
     */
    public static List<Row> convertToRows(PBRepresentation pbr, Row parentRow) throws Exception {

        List<Row> toReturn = new ArrayList<Row>();

        if (pbr != null) {
            ResourceType r = ResourceType.getInstance(pbr.getResourceType());
            for (ByteString bs : pbr.getRepresentationList()) {
                Builder b = r.getNewBuilder();
                Message message = b.mergeFrom(bs).build();
                List<Row> rows = convertToRows(message, parentRow);
                toReturn.addAll(rows);
            }
        }
        return toReturn;
    }

    /**
     * Flattens a message depth first. Nested and repeated message fields become child rows linked
     * to this row, and each child's foreign keys are filled from the parent row. Children are
     * added first and this row last, so an account with two users gives [user1, user2, account]. A
     * scalar column that is protected by the ACE columns throws AccessControlException.
     */
    public static List<Row> convertToRows(Message from, Row parentRow) throws Exception {

        if (from instanceof PBRepresentation) {
            return convertToRows((PBRepresentation) from, parentRow);
        }

        List<Row> toReturn = new ArrayList<Row>();
        Map<String, Object> map = getAsMap(from);
        String resourceName = URI.getResourceType(from);
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
        String tableName = rmd.getTableName();
        Row row = constructRow(tableName);

        if(parentRow != null){
            HierarchyRow row1 = (HierarchyRow)row;
            row1.setParentRow(parentRow);
            fillFKs(parentRow, row);
        }


        Iterator<Entry<String, Object>> it = map.entrySet().iterator();
        List<String> aceColumns = getCurrentResourceACData(resourceName).aceColumns;
        boolean aceAllowed = getCurrentResourceACData(resourceName).aceAllowed;
        if (aceColumns != null) {
            LOGGER.log(Level.FINE, "ACE COLUMNS Restricted ::: {0}", aceColumns);
        }
        while (it.hasNext()) {
            Entry<String, Object> e = it.next();
            String columnName = e.getKey().toUpperCase(); // Conversion to uppercase needed in-order to avoid creating duplicated attributes in the map. eg userid vs UserID
            Object value = e.getValue();
            if(RESTUtil.isSystemField(columnName)){
                continue;
            }
            //Check whether it is a child or not.
            if (value instanceof Collection) {
                Iterator iit = ((Collection)value).iterator();
                while (iit.hasNext()) {
                    Message m = (Message)iit.next();
                    toReturn.addAll(DBUtil.convertToRows(m, row));
                }
            }
            else if (value instanceof Message) {
                toReturn.addAll(DBUtil.convertToRows( (Message)value, row));
            }
            else {
                if (aceColumns != null
                    && ((aceAllowed && !aceColumns.contains(columnName)) || (!aceAllowed && aceColumns.contains(columnName)))) {
                    LOGGER.log(Level.WARNING, "ACE-Write protected Column {0} . Ignored WRITE", columnName);
                    throw new AccessControlException("ACCESS DENIED");
                }
	            // Rows hold bytes rather than ByteString, so ByteString values are converted to
	            // byte arrays before setting.
	            if (value instanceof ByteString) {
	                ByteString bs = (ByteString)value;
	                row.set(columnName, bs.toByteArray());
	            }
	            else {
	                row.set(columnName, e.getValue());
	            }
            }

        }
        toReturn.add(row);
        return toReturn;
    }

    /**
     * Copies message fields into an existing row, skipping system fields and silently skipping
     * ACE-protected columns. If every field is on the deny-list, or none is on the allow-list, it
     * throws A101 naming the allowed roles. Example: deny-list [PASSWORD] with a message holding
     * only password gives a matched count of 1, equal to the map size 1, so A101 is thrown.
     */
    public static Row copy(Message from, Row to) throws Exception{
        Map<String, Object> map = getAsMap(from);
        Iterator<Entry<String, Object>> it = map.entrySet().iterator();
        String resourceName = URI.getResourceType(from);
        List<String> aceColumns = getCurrentResourceACData(resourceName).aceColumns;
        boolean aceAllowed = getCurrentResourceACData(resourceName).aceAllowed;

        if (map.size() > 0 && aceColumns != null) {
            LOGGER.log(Level.FINE, "ACE COLUMNS Restricted ::: {0}", aceColumns);
            int matchedColCount = 0;
            for (String aceCol : aceColumns) {
                if (map.containsKey(aceCol.toLowerCase())) {
                    matchedColCount++;
                }
            }
            if ((matchedColCount == map.size() && !aceAllowed)||(matchedColCount == 0 && aceAllowed)) {
                List<String> allowedRoles = getCurrentResourceACData(resourceName).allowedRoles;

                throw new ResourceException(ResourceErrorCode.A101, "WWW-Authenticate: Basic realm="+allowedRoles);
            }
        }
        while (it.hasNext()) {
            Entry<String, Object> e = it.next();
            String columnName = e.getKey().toUpperCase(); // Conversion to uppercase needed in-order to avoid creating duplicated attributes in the map. eg: userid vs UserID
            if(RESTUtil.isSystemField(columnName)){
                continue;
            }
            if (aceColumns != null && ((aceAllowed && !aceColumns.contains(columnName)) || (!aceAllowed && aceColumns.contains(columnName)))) {
                LOGGER.log(Level.FINE, "ACE-Write protected Column {0} . Ignored WRITE", columnName);
                continue;
            }
            to.set(columnName, e.getValue());
        }
        return to;
    }

    /**
     * Sets each local foreign key column from the referenced column of parentRow, but only for
     * foreign keys whose master table is the parent's table.
     */
    private static Row fillFKs(Row parentRow, Row row) throws Exception {
        //lookup the table definition and set the fk columns here
        TableDefinition td = MetaDataUtil.getTableDefinitionByName(row.getTableName());
        Iterator<ForeignKeyDefinition> fkds = td.getForeignKeyList().iterator();

        if (parentRow != null) {
            while (fkds.hasNext()) {
                ForeignKeyDefinition fkd=fkds.next();

                if(parentRow.getTableName().equals(fkd.getMasterTableName())){
                    Iterator<ForeignKeyColumnDefinition> it = fkd.getForeignKeyColumns().iterator();
                    while (it.hasNext()) {
                        ForeignKeyColumnDefinition fd = it.next();
                        String local = fd.getLocalColumnDefinition().getColumnName();
                        String ref = fd.getReferencedColumnDefinition().getColumnName();
                        row.set(local, parentRow.get(ref));
                    }
                }
            }
        }
        return row;
    }

     /**
      * For each foreign key, it uses the HierarchyRow parent when that parent is from the master
      * table, otherwise the master table's first row in the DataObject; when neither exists, that
      * foreign key is left as it is.
      */
     public static Row fillFKs(DataObject dO, Row row) throws Exception {
        //lookup the table definition and set the fk columns here
          TableDefinition td = MetaDataUtil.getTableDefinitionByName(row.getTableName());
        Iterator<ForeignKeyDefinition> fkds = td.getForeignKeyList().iterator();
        while(fkds.hasNext()){
            ForeignKeyDefinition fkd=fkds.next();
            String mTableName=fkd.getMasterTableName();
            Row mRow=null;
            if (row instanceof HierarchyRow) {
                mRow = ((HierarchyRow)row).getParentRow();
            }
            if (mRow == null || !mTableName.equals(mRow.getTableName())) {
                mRow = dO.getRow(mTableName);
            }
            if (mRow != null) {
                Iterator<ForeignKeyColumnDefinition> it = fkd.getForeignKeyColumns().iterator();
                while(it.hasNext()){
                    ForeignKeyColumnDefinition fd = it.next();
                    String local=fd.getLocalColumnDefinition().getColumnName();
                    String ref=fd.getReferencedColumnDefinition().getColumnName();
                    row.set(local, mRow.get(ref));
                }
            }
        }
        return row;
    }

    /**
     * Fills foreign keys for every row, visiting tables in the order PersistenceUtil.sortTables
     * returns.
     */
    public static void fillFKs(DataObject dO) throws Exception {
         List<String> tableNames = dO.getTableNames();
         tableNames = PersistenceUtil.sortTables(tableNames);
         Iterator<String> itr = tableNames.iterator();

         while(itr.hasNext()) {
             String tableName = itr.next();
             Iterator it = dO.getRows(tableName);

             while(it.hasNext()) {
                Row row = (Row) it.next();
                fillFKs(dO, row);
             }
         }
    }

    /**
     * Reads "app_screen_html" from the first representation map produced by
     * getAsMap(PBRepresentation); null when the list is missing or empty.
     */
    public static String getScreenHTML(Map<String, Object> htmlMap){
        List list= (List) htmlMap.get("representation");
        String html=null;
        if(list !=null && list.size()> 0 ){
            html= (String) ((Map)list.get(0)).get("app_screen_html");
        }
        return html;
    }

    public static boolean isValid(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * For a ByteArrayInputStream, available() is the count of remaining bytes, so one read returns
     * them all; an already consumed stream returns null.
     */
    public static byte[] getBytes(ByteArrayInputStream bis) throws IOException {
        if (bis.available() > 0) {
            byte[] array = new byte[bis.available()];
            bis.read(array);
            return array;
        }
        return null;
    }

    /**
     * Searchable column level 0 disables the check, level 2 throws UnsupportedOperationException,
     * and any other level logs a warning. Every criteria column and every sort column is checked.
     */
    public static void verifyIndexedColumn(String restContext,SelectQuery sq) throws MetaDataException { // search fields should be in primary index/secondary index/foreign keys

        RESTProperties rp = RESTProperties.getInstance(restContext);
        if(rp.getSearchableColumnLevel() == 0){
            return;
        }
        boolean throwError =  rp.getSearchableColumnLevel() == 2;

        verifyCriteria(restContext,sq.getCriteria(),throwError);

        List<SortColumn> columns = sq.getSortColumns();
        if (columns != null) {
            for (SortColumn sc : columns) {
                String tableName = sc.getTableAlias();
                if (!isIndexedColumn(restContext,tableName,sc.getColumnName())) {
                    ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);
                    String msg = new StringBuilder().append("\"").append(rmd.getResourceName()).append(".").append(sc.getColumnName()).append("\" is not allowed in Sorting.").toString();
                    if (throwError){
                        throw new UnsupportedOperationException(msg);
                    }
                    else{
                        LOGGER.log(Level.WARNING, msg);
                    }
                }
            }
        }
    }

    /**
     * Walks the criteria tree through its left and right children, checking each column that a
     * node holds.
     */
    private static void verifyCriteria(String restContext,Criteria c, boolean throwError) throws MetaDataException{

        if (c == null){
            return;
        }

        Column column = c.getColumn();
        if (column != null) {
            String tableName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
            if (!isIndexedColumn(restContext,tableName,column.getColumnName())) {
                ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);
                String msg = new StringBuilder().append("\"").append(rmd.getResourceName()).append(".").append(column.getColumnName()).append("\" is not allowed in Criteria.").toString();
                if(throwError){
                    throw new UnsupportedOperationException(msg);
                }else {
                    LOGGER.log(Level.WARNING, msg);
                }
            }
        }
        verifyCriteria(restContext,c.getLeftCriteria(),throwError);
        verifyCriteria(restContext,c.getRightCriteria(),throwError);
    }

    /**
     * A configured searchable flag for the resource column wins, whether true or false. Otherwise
     * the column counts as indexed when it is a key column, part of a unique key, a foreign key
     * column, or part of an index; the name is compared after upper-casing.
     */
    public static boolean isIndexedColumn(String restContext,String tableName, String columnName) throws MetaDataException {
        columnName = columnName.toUpperCase();
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);
        RESTProperties rp = RESTProperties.getInstance(restContext);
        Boolean searchableColumn = rp.getSearchableColumn(rmd.getResourceName(),columnName);
        if (searchableColumn != null) {
            return searchableColumn;
        }
        TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
        ColumnDefinition cd = td.getColumnDefinitionByName(columnName);
        if (cd.isKey()) {
            return true;
        }
        List<UniqueKeyDefinition> uks = td.getUniqueKeys();
        if (uks != null) {
            for (UniqueKeyDefinition uk : uks) {
                for (String s : uk.getColumns()) {
                if (s.equalsIgnoreCase(columnName)) {
                    return true;
                }
                }
            }
        }
        List<ForeignKeyDefinition> fks = td.getForeignKeyList();
        if (fks != null) {
            for (ForeignKeyDefinition fkd : fks) {
                for (String s : fkd.getFkColumns()) {
                    if (s.equalsIgnoreCase(columnName)) {
                        return true;
                    }
                }
            }
        }
        List<IndexDefinition> indexes = td.getIndexes();
        if (indexes != null) {
            for (IndexDefinition idx : indexes) {
                for (String s : idx.getColumns()) {
                if (s.equalsIgnoreCase(columnName)) {
                    return true;
                }
                }
            }
        }
        return false;
    }

     /**
      * Parses the default criteria string configured for the URI's resource type; null when none
      * is configured.
      */
     public static Criteria getDefaultCriteria(URI uri) {
            RESTProperties rp = RESTProperties.getInstance(uri.getRESTContext());
            String defaultCriteria = rp.getDefaultCriteria(uri.getResourceType());
            return defaultCriteria != null ? new Criteria(defaultCriteria, false) : null;
        }

        /**
         * Collects columns in pre-order: the node's own column, then those of the left subtree,
         * then those of the right; a null criterion gives null.
         */
        public static List<Column> getColumns(Criteria c) {
            if (c == null) {
                return null;
            }
            List<Column> list = new ArrayList<Column>();
            Column column = c.getColumn();
            if (column != null) {
                list.add(c.getColumn());
            }
            List<Column> columns = getColumns(c.getLeftCriteria());
            if (columns != null) {
                list.addAll(columns);
            }
            List<Column> columns1 = getColumns(c.getRightCriteria());
            if (columns1 != null) {
                list.addAll(columns1);
            }
            return list;
        }

    /**
     * Returns the parsed YAML document, or null after logging a warning on any read or parse
     * failure; the stream is closed in every case.
     */
    public static Object loadYAML(String fileName) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            return new Yaml().load(fis);
        }
        catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Parsing : " + fileName, ex);
            return null;
        }
        finally {
            if (fis != null) {
                try {fis.close(); } catch (IOException ex) {LOGGER.log(Level.WARNING, null, ex);}
            }
        }
    }

    /**
     * Returns null for resources without a parent, or when any ancestor's identifier is missing
     * from the parents message. The first node of the shortest path to root becomes the URI path
     * with its id; later ancestors and the resource itself become sub-resources filtered by their
     * identifiers. Example: "account/user/device" with account 5, user 9 and device 3 gives
     * account/5 plus user(9) and device(3).
     */
    public static URI getUriToFetchParents(String restContext, Message message) throws ResourceException {
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(URI.getResourceType(message));
        String parentResourceName = rmd.getParentResourceName();
        if(parentResourceName == null || parentResourceName.isEmpty()){
            return null;
        }
        Message parentsMessage = RESTUtil.getParentsMessage(message);
        URI parentUri = null;
        //Construct URI
        if (rmd.hasShortestPathToRoot()) {
            String[] nodes = rmd.getShortestPathToRoot().split("/");
            for (int i = 0; i < nodes.length - 1; i++) {
                String identifier = ResourceMetaDataUtil.getInstance(nodes[i]).getIdentifier();
                Object parentId = RESTUtil.getField(parentsMessage, identifier);
                if(parentId == null){
                    return null;
                }
                if (i == 0) {
                    parentUri = URI.setPath(restContext, new Object[]{nodes[i], parentId});
                } else {
                    parentUri.addSubResource(nodes[i], new com.zoho.resource.Criteria(nodes[i], identifier, Comparator.EQUALS, parentId, true));
                }
            }
        }

        if (rmd.hasIdentifier()) {
            Object identifierVal = RESTUtil.getField(message, rmd.getIdentifier());
            parentUri.addSubResource(rmd.getResourceName(), new com.zoho.resource.Criteria(rmd.getResourceName(), rmd.getIdentifier(), Comparator.EQUALS, identifierVal, true));
        } else {
            parentUri.addSubResource(rmd.getResourceName());
        }
        return parentUri;
    }

    /**
     * Returns the message unchanged when there is no parent URI; otherwise returns the result of a
     * GET on that URI, which includes the ancestors.
     */
    public static Message fillParents(String restContext, Message message) throws ResourceException{
        URI uri = getUriToFetchParents(restContext, message);
        if (uri == null) {
            return message;
        }
        return uri.GET();
    }

    /**
     * For each child resource, it GETs selfURL/child with the caller's criteria, nested
     * sub-resources and ordering, reading every page. An A102 error drops that child; other errors
     * propagate. The results are merged into a copy of the parent: a single-valued field takes the
     * first child and a repeated field takes all. With deep set, each child is filled recursively
     * first.
     */
    public static Message fillChildren(URI uri, Message parentMessage, boolean deep) throws ResourceException {
        Builder builder;
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(URI.getResourceType(parentMessage));
        if (rmd.getChildResourceCount() > 0) {
            HashMap<String, Message[]> childObjects = new HashMap<>();
            String selfURL = RESTUtil.getURIPathToRoot(parentMessage);
            for (ResourceProto.ResourceMetaData.ChildResource cr : rmd.getChildResourceList()) {
                String fieldName = cr.getResourceName().toLowerCase();
                List<Message> messageList = new ArrayList<>();
                try {
                    URI subURI = URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), selfURL + "/" + fieldName);
                    //Add Criteria, If any
                    com.zoho.resource.Criteria subCri = uri.getQueryString().getCriteria(subURI.getResourceType());
                    if (subCri != null) {
                        subURI.getQueryString().setCriteria(subCri);
                    }
                    List<String> subResources = RESTUtil.getChilds(subURI.getResourceType(), uri.getSubResources());
                    if (subResources != null) {
                        for (String r : subResources) {
                            com.zoho.resource.Criteria criteria = uri.getQueryString().getCriteria(r);
                            subURI.addSubResource(r, criteria);
                        }
                    }
                    if (fieldName.equalsIgnoreCase(uri.getQueryString().getOrderByResourceName())) {
                            QueryString qs = uri.getQueryString();
                            subURI.getQueryString().setOrderBy(qs.getOrderBy(), qs.isAsc());
                    }
                    // The first pass calls GETS and later passes call next, looping while the URI
                    // reports more pages.
                    do {
                    Message[] messages = messageList.isEmpty() ? subURI.GETS() : subURI.next();
                        if (messages != null) {
                            messageList.addAll(Arrays.asList(messages));
                        }
                    }while(subURI.hasNext());
                    if (!messageList.isEmpty()) {
                        // The array is created with the concrete class of the first message, so
                        // its element type matches the child type rather than plain Message.
                        childObjects.put(fieldName, messageList.toArray((Message[]) Array.newInstance(messageList.get(0).getClass(), messageList.size())));
                    }
                } catch (ResourceException ex) {
                    //A102 leaves the child out, anything else is rethrown
                    if (!ex.getErrorCodeObj().equals(ResourceErrorCode.A102)) {
                        throw ex;
                    }
                }
            }

            //Fill the parent message
            builder = parentMessage.newBuilderForType().mergeFrom(parentMessage);
            List<FieldDescriptor> fields1 = builder.getDescriptorForType().getFields();
            for (FieldDescriptor fd : fields1) {
                if (fd.getType() == FieldDescriptor.Type.MESSAGE) {
                    Message[] childMessages = childObjects.get(fd.getName().toLowerCase());
                    if (childMessages != null) {
                        for (Message childMessage : childMessages) {
                            if (deep) {
                                childMessage = fillChildren(uri, childMessage, deep);
                            }
                            if (!fd.isRepeated()) {
                                builder.setField(fd, childMessage);
                                break;
                            } else {
                                builder.addRepeatedField(fd, childMessage);
                            }
                        }
                    }
                }
            }
            parentMessage = builder.build();
        }
        return parentMessage;
    }

    /**
     * Reads every page of the URI and fills the children of each message; returns null instead of
     * an empty list.
     */
    public static List<Message> getAllMessages(URI uri, boolean deepFetch) throws ResourceException {

        List<Message> messageList = new ArrayList<>();
        while (uri.hasNext()) {
            Message[] messages = uri.next();
            if (messages == null) {
                break;
            }
            for (Message message : messages) {
                message = DBUtil.fillChildren(uri, message, deepFetch);
                messageList.add(message);
            }
        }
        return messageList.isEmpty() ? null : messageList;
    }

    /**
     * Get all messages as list. Nested child messages are included in all messages.
     * @param uri
     * @param deepFetch
     * @return
     */
    public static List<Message> getAllMessagesAsList(URI uri, boolean deepFetch) throws ResourceException {
        List<Message> allMessages = new ArrayList<>();

        while (uri.hasNext()) {
            Message[] messages = uri.next();
            if (messages == null) {
                break;
            }
            for (Message message : messages) {
                List<Message> messageList = getAllMessagesAsList(uri, message, deepFetch);
                allMessages.addAll(messageList);
            }
        }
        return allMessages.isEmpty() ? null : allMessages;
    }

    /**
     * Returns the filled message first, followed by every nested message in depth-first order.
     */
    public static List<Message> getAllMessagesAsList(URI uri, Message message, boolean deepFetch) throws ResourceException {
        message = DBUtil.fillChildren(uri, message, deepFetch);
        List<Message> allMessages = new ArrayList<Message>();
        allMessages.add(message);
        getAllMessages(allMessages, message);
        return allMessages;
    }

    /**
     * Recursively appends each nested message-typed field, singular or repeated, in pre-order,
     * skipping system fields.
     */
    private static void getAllMessages(List<Message> allMessages, Message message) {
        Map<FieldDescriptor, Object> fields = message.getAllFields();
        if (fields != null) {
            for (Entry<FieldDescriptor, Object> entry : fields.entrySet()) {
                FieldDescriptor fd = entry.getKey();
                if (fd.getJavaType().equals(FieldDescriptor.JavaType.MESSAGE) && !RESTUtil.isSystemField(fd.getName())) {
                    if (fd.isRepeated()) {
                        List<Message> messages = (List<Message>) entry.getValue();
                        for (Message message1 : messages) {
                            allMessages.add(message1);
                            getAllMessages(allMessages, message1);
                        }
                    } else {
                        Message message1 = (Message) entry.getValue();
                        allMessages.add(message1);
                        getAllMessages(allMessages, message1);
                    }
                }
            }
        }
    }

    /**
     * Non-join URIs are returned as they are. For a join URI, the first row of identifiers is
     * fetched and a concrete URI built from it, carrying the original query string, and the new
     * URI is also copied back into uri. Returns null when nothing matches or on a
     * DataAccessException.
     */
    public static URI getSelfURI(URI uri, Method method) throws Exception {
        if (!uri.getType().isJoin()) {
            return uri;
        }
        try {
            DataObject idenDO = DBUtil.getDataObject(uri.getResourceSpace(), uri, method, true, 1, 1);
            if (idenDO == null || idenDO.isEmpty()) {
                return null;
            }
            //Construct URI
            String newURIStr = DBUtil.constructBaseUrl(uri, idenDO);
            URI newURI = URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), newURIStr);
            uri.copy(newURI.setQueryString(uri.getQueryString()));
            LOGGER.log(Level.FINE, "URI : {0}, New URI :: {1}", new Object[]{uri, newURI});
            return newURI;
        }
        catch (DataAccessException ex) {
            LOGGER.log(Level.FINE, "Exception while fetching the content :: ", ex);
            return null;
        }
    }

    /**
     * Converts recursively: ANDs are folded first, then ORs, so base, ANDs [a1, a2] and ORs [o1]
     * become ((base AND a1) AND a2) OR o1. Time-period criteria compare against a FROM_UNIXTIME
     * expression of the column.
     */
    public static Criteria toQueryCriteria(com.zoho.resource.Criteria fromQryCriteria) {
        Criteria qryCriteria;
        if(fromQryCriteria.isTimePeriod()) {
            Column c = getTimePeriodColumn(fromQryCriteria.getTimePeriod(), fromQryCriteria.getColumn());
            qryCriteria = new Criteria(c, fromQryCriteria.getTimePeriodValueToQuery(), fromQryCriteria.getComparator().getOperatorType(), fromQryCriteria.isCaseSenitive());
        }
        else {
            qryCriteria = new Criteria(fromQryCriteria.getColumn(), fromQryCriteria.getValueToQuery(), fromQryCriteria.getComparator().getOperatorType(), fromQryCriteria.isCaseSenitive());
        }
        if (fromQryCriteria.hasAND()) {
            for (com.zoho.resource.Criteria c : fromQryCriteria.getANDs()) {
                qryCriteria = qryCriteria.and(DBUtil.toQueryCriteria(c));
            }
        }
        if (fromQryCriteria.hasOR()) {
            for (com.zoho.resource.Criteria c : fromQryCriteria.getORs()) {
                qryCriteria = qryCriteria.or(DBUtil.toQueryCriteria(c));
            }
        }
        return qryCriteria;
    }


    /**
     * The column is treated as milliseconds since the epoch, because FROM_UNIXTIME takes seconds;
     * a value of 1500000 becomes FROM_UNIXTIME(1500).
     */
    public static Column getTimePeriodColumn(TimePeriod tp, Column col) {
        //FROM_UNIXTIME(col / 1000), optionally wrapped in the time period's MySQL function
        Operation operation = Column.createOperation(Operation.operationType.DIVIDE, col, 1000);
        Column c = Column.createFunction("FROM_UNIXTIME",new Object[]{operation});
        if(tp.getMysqlFunc() != null) {//No i18N
            c = Column.createFunction(tp.getMysqlFunc(), new Object[]{c}); //No i18N
        }
        return c;
    }


    //Performance profiler
    private  static ThreadLocal<Long> startTime =  new ThreadLocal<>();
    /**
     * Per-thread elapsed-time entries, each holding a label and the milliseconds since
     * startTracking; every tracking method returns at once unless enableTracing is true.
     */
    private static ThreadLocal<List<String[]>> tracks = new ThreadLocal<>();
    private static String template = "%-50s ==> %5s ";//No I18N

    private static boolean enableTracing = false;
    public static void startTracking(String label) {
        if(!enableTracing){
            return;
        }
        startTime.set(System.currentTimeMillis());
        tracks.set(new ArrayList<String[]>());
        traceTime(label);
    }

    /**
     * When no start time is set, tracking starts itself with a label built from all thread stack
     * traces, and that inner call records its own entry before this one.
     */
    public static void traceTime(String label) {
        if(!enableTracing){
            return;
        }
        if(startTime.get() == null){
            startTracking(" UNKNOWN "+Thread.getAllStackTraces());//No I18N
        }
        long timeTaken = (System.currentTimeMillis() - startTime.get());
        tracks.get().add(new String[] { label, String.valueOf(timeTaken) });
    }

    /**
     * Prints the first entry's label as the heading and then relabels it "START"; each line pads
     * the label to 50 characters and right-aligns the time in 5. The thread-local entries are left
     * in place afterwards.
     */
    public static void stopTracking() {
        if(!enableTracing){
            return;
        }
        traceTime("END");//No I18N
        StringBuilder sb = new StringBuilder("\n\n\n =========== @@@ START @@@ ========== \n\n\n");//No I18N
        boolean first = true;
        for (String[] t : tracks.get()) {
            if(first){
                first = false;
                sb.append(" Time Tracking for : ").append(t[0]).append("\n\n");//No I18N
                t[0] = "START";//No I18N
            }
            sb.append(String.format(template, t[0], t[1])).append('\n');
        }
        sb.append("\n\n\n =========== @@@ END @@@ ========== \n\n\n");//No I18N
        LOGGER.log(Level.INFO, sb.toString());
    }

    /**
     * Returns the row unchanged unless some foreign key column is null. Otherwise it queries the
     * left-parent table with criteria built from the row's non-null columns that also exist in
     * that table, and copies the missing ones from the first match. Example: row {A=1, B=null}
     * with left-parent columns A and B queries A=1 and copies B.
     */
    public static Row fillLeftForeignKeys(String lpResource, String resourceSpace, Row r) throws Exception {

        TableDefinition rowTD = MetaDataUtil.getTableDefinitionByName(r.getTableName());
        Iterator<ForeignKeyDefinition> fkds = rowTD.getForeignKeyList().iterator();
        boolean leftForeignKeyFillNeeded = false;

        //Check whether we need to fetch the left parent values or not
        fkLoop: while(fkds.hasNext()){
            ForeignKeyDefinition fkd=fkds.next();
            Iterator<ForeignKeyColumnDefinition> it = fkd.getForeignKeyColumns().iterator();
            while (it.hasNext()) {
                ForeignKeyColumnDefinition fkcd = it.next();
                String local = fkcd.getLocalColumnDefinition().getColumnName();
                Object value = r.get(local);
                if (value == null) {
                    leftForeignKeyFillNeeded = true;
                    break fkLoop;
                }
            }
        }

        if (!leftForeignKeyFillNeeded) {
            return r;
        }

        ResourceMetaData lpRmd = ResourceMetaDataUtil.getInstance(lpResource);

        String lpTableName = lpRmd.getTableName();

        TableDefinition td = MetaDataUtil.getTableDefinitionByName(lpTableName);
        Criteria c = null;
        List<String> nonValCols = new ArrayList<String>();
        List rColumns = r.getColumns();
        for (String columnName : td.getColumnNames()) {
            if (rColumns.contains(columnName)) {
                if (r.get(columnName) != null) {
                    Column column = Column.getColumn(lpTableName, columnName);
                    Criteria tmpCriteria = new Criteria(column, r.get(columnName), 0, false);
                    c = c == null ? tmpCriteria : c.and(tmpCriteria);
                } else {
                    nonValCols.add(columnName);
                }
            }
        }

        // Nothing is fetched unless at least one column is missing and at least one criterion was
        // built, so a row sharing no non-null column with the left-parent table stays as it is.
        if (nonValCols.size() > 0 && c != null) {
            LOGGER.log(Level.INFO, "@DBUtil : Fetching data from LP. lpResource: {0} Child: {1} Missing Identifiers: {2}", new Object[]{lpTableName, r.getTableName(), nonValCols.toString()});
            DataObject lpDo = getPersistence(resourceSpace).get(lpTableName, c);
            if (lpDo != null && !lpDo.isEmpty()) {
                Row lpRow = lpDo.getRow(lpTableName);
                for (String nonValCol : nonValCols) {
                    r.set(nonValCol, lpRow.get(nonValCol));
                }
            }
        }
        return r;
    }

    /**
     * True only on the first page for a single IN criterion on the identifier with no more values
     * than the page size; 5 identifiers with page size 10 give true, 15 give false.
     */
    private static boolean identifierOnlyInINQuery(URI uri){
        QueryString qs = uri.getQueryString();
        com.zoho.resource.Criteria c = qs.getCriteria();
        boolean isIdentifierOnlyInINQuery =
            qs.getStartIndex() == 1
                && c != null
                && !c.hasAND()
                && !c.hasOR()
                && c.getComparator() == com.zoho.resource.Criteria.Comparator.IN
                && c.getAttr().equalsIgnoreCase(uri.getResourceMetaData().getIdentifier());

        if(isIdentifierOnlyInINQuery){
            int valueLength = c.getValueAsArray().length;
            isIdentifierOnlyInINQuery = valueLength <= qs.getNoOfResults();
        }

        return isIdentifierOnlyInINQuery;

    }






    /**
     * Returns null when the DataObject has no operations. DELETE groups the given messages by
     * descriptor name, or gives null when messages is null. POST collects added rows and PUT
     * updated rows per resource, storing only non-empty lists; other methods give an empty map.
     */
    public static HashMap<String,List<Object>> getModifiedRowsOrMessages(DataObject data, Method method, List<Message> messages) throws DataAccessException {
        CaseInsensitiveKeyMap map = null;
        if (!data.getOperations().isEmpty()) {
            if (method == Method.DELETE) {
                if (messages != null) {
                    CaseInsensitiveKeyMap map1 = new CaseInsensitiveKeyMap();
                    for ( Message message: messages ) {
                        String resourceName = message.getDescriptorForType().getName();
                        List<Message> list = (List<Message>) ((HashMap) map1).get(resourceName);
                        if ( list == null ) {
                            list = new ArrayList<Message>();
                            ((HashMap) map1).put(resourceName,list);
                        }
                        list.add(message);
                    }
                    map = map1;
                }
            }
            else {
                List<String> tableNames = data.getTableNames();
                CaseInsensitiveKeyMap map1 = new CaseInsensitiveKeyMap();
                if (tableNames != null && !tableNames.isEmpty()) {
                    for (String tableName : tableNames) {
                        String resourceName = ResourceMetaDataUtil.getInstanceByTableName(tableName).getResourceName();
                        List<Row> updatedRows = null;
                        Iterator<Row> rows = null;
                        switch (method) {
                                case POST :
                                    rows = data.getAddedRows(tableName);
                                    break;
                                case PUT: 
                                    rows = data.getUpdatedRows(tableName);
                                    break;
                                default:
                                    break;
                        }
                        if ( rows != null ) {
                            updatedRows = new ArrayList<Row>();
                            while ( rows.hasNext() ) {
                                updatedRows.add(rows.next());
                            }
                            if ( !updatedRows.isEmpty() ) {
                                ((HashMap) map1).put(resourceName,updatedRows);
                            }
                        }
                    }
                }
                map = map1;
            }
        }
        return (HashMap) map;
    }
    /**
     * Runs on the "SlaveDataSource" bean of the space. Only Integer and String arguments are
     * bound; other types are skipped but still take their placeholder index. Errors are logged and
     * not thrown, so the handler is returned, possibly empty.
     */
    public static ResultTableHandler getQueryResult(String space, String sql,Object... args)
    {
        ResultTableHandler handler = new ResultTableHandler();
        SlaveDataSource sds=null;
        Connection connection = null;
        try{
            sds = (SlaveDataSource) BeanUtil.lookup("SlaveDataSource",space);
            connection = sds.getConnection();
            PreparedStatement statement=connection.prepareStatement(sql);
            int i=1;
            for(Object object:args){
                if(object.getClass().getName().equals(Integer.class.getName()))
                {    
                    statement.setInt(i, (int) object);
                }
                 else if(object.getClass().getName().equals(String.class.getName()))
                {    
               statement.setString(i, (String)object); 
                }
                    i++;
            }
            handler.populate(statement.executeQuery());      
        } 
        catch(Exception e)
        {
            LOGGER.log(Level.WARNING, "@DBUtil : Exception while executing query "+sql+" in the SPACE "+space, e);
        }
        finally {
            try{if(connection!=null){connection.close();}}catch(Exception e){LOGGER.log(Level.WARNING, "@DBUtil : Exception while closing connction", e);}
        }
        return handler;
    }
    /**
     * return representation without children
     * @param msg
     * @return
     */
    public static Message removeChildren(Message msg) {
        // Keeps set scalar fields and the field named "Parent" in any letter case; every other
        // message-typed field is dropped.
        Builder builder = msg.newBuilderForType();
        List<FieldDescriptor> fields1 = msg.getDescriptorForType().getFields();
        for(FieldDescriptor fd : fields1) {
            if (!fd.getName().equalsIgnoreCase("Parent") && fd.getType() == FieldDescriptor.Type.MESSAGE) {
                continue;
            }
            if (msg.hasField(fd)) {
                builder.setField(fd, msg.getField(fd));
            }
        }
        return builder.build();
    }

    /**
     * Lock counterpart of constructSelectQuery. It skips default criteria, the ZAID filter,
     * sub-resources, counts and ranges, always applies query-string criteria, prunes parent
     * columns for any method, and uses DISTINCT whenever a sort column lies outside the target
     * table or criteria are present.
     */
    public static SelectQuery constructSelectQueryForLock(URI uri) throws Exception {
        List<String> resources = uri.getResources();
        List<String> tableNames = new ArrayList<String>(resources.size());
        Criteria criteria = null;

        //Resource Criteria
        Map<String, String> identifiers = uri.getIdentifiers();
        for (String resourceName : resources) {
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
            String tableName = rmd.getTableName();
            if (!tableNames.contains(tableName)) {
                tableNames.add(tableName);
            }
            String value = identifiers.get(resourceName);
            if (value != null && !value.isEmpty() && rmd.hasIdentifier()) {
                Criteria c = new Criteria(Column.getColumn(tableName, rmd.getIdentifier().toUpperCase()), value, 0, false);
                if (c != null) {
                    criteria = (criteria == null) ? c : criteria.and(c);
                }
            }
        }


        if (tableNames.isEmpty()) {
            return null; // like accounts/<acc-id>/profile
        }

        //FK Criteria
        String resourceType = uri.getResourceType();
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceType);
        for (String tableName : tableNames) {
            if (!rmd.getTableName().equals(tableName)) {
                //JOIN
                TableDefinition td = QueryConstructor.getTableDefinition(tableName);
                List<ForeignKeyDefinition> fkList = td.getForeignKeyList();
                for (ForeignKeyDefinition fkDef : fkList) {
                    if (fkDef.parentTableName().equalsIgnoreCase(rmd.getTableName())) {
                        for (int i = 0; i < fkDef.parentColumnNames().size(); i++) {
                            Criteria c = new Criteria(Column.getColumn(fkDef.childTableName(), fkDef.childColumnNames().get(i)),
                                    Column.getColumn(fkDef.parentTableName(), fkDef.parentColumnNames().get(i)),
                                    0, false);
                            criteria = criteria == null ? c : criteria.and(c);
                        }
                    }
                }
            }
        }

        List<String> optionalTables = new ArrayList<String>();
        if (uri.getQueryString().hasCriteria()) {
            Criteria c = toQueryCriteria(uri.getQueryString().getCriteria());
            criteria = criteria == null ? c : criteria.and(c);
            //Add optional tables
            List<String> criTableNames = uri.getQueryString().getCriteria().getTableNames();
            if (criTableNames != null) {
                for (String tb : criTableNames) {
                    if (!tableNames.contains(tb)) {
                        tableNames.add(tb);
                        optionalTables.add(tb);
                    }
                }
            }
        }
        String orderByTable = uri.getQueryString().getOrderByResourceName();
        orderByTable = orderByTable == null ? null : ResourceMetaDataUtil.getInstance(orderByTable).getTableName();
        if (orderByTable != null && !tableNames.contains(orderByTable)) {
            tableNames.add(orderByTable);
            optionalTables.add(orderByTable);
        }

        if (rmd != null) {
            Column idColumn = new Column(rmd.getTableName(), rmd.getIdentifier());
            String idColValue = uri.getIdentifiers().get(rmd.getIdentifier());
            if (idColValue == null && idColumn != null) {
                Criteria allowedACPsINCriteria = getCurrentResourceACData(resourceType).currentResourceCriteria;
                if (allowedACPsINCriteria != null) {
                    criteria = criteria == null ? allowedACPsINCriteria : criteria.and(allowedACPsINCriteria);
                }
            }
        }
        SelectQuery sq;

        if (optionalTables != null && !optionalTables.isEmpty()) {
            sq = QueryConstructor.get(tableNames, optionalTables, (Criteria) null);
        } else {
            sq = QueryConstructor.get(tableNames, (Criteria) null);
        }
        sq.setCriteria(criteria);

        //Parent tables are joined but their columns are not selected.
        if(!uri.getType().isJoin()) {
            ResourceMetaData tmpRMD = rmd.hasIdentifier() ? rmd : ResourceMetaDataUtil.getInstance(rmd.getParentResourceName());
            while (tmpRMD.hasParentResourceName()) {
                tmpRMD = ResourceMetaDataUtil.getInstance(tmpRMD.getParentResourceName());
                sq.removeSelectColumn(Column.getColumn(tmpRMD.getTableName(),"*"));
            }
        }

        QueryString qs = uri.getQueryString();
        if (qs.getOrderBy() != null) {
            String orderByColumn = orderByTable == null ? qs.getOrderBy() : qs.getOrderBy().substring(qs.getOrderBy().indexOf('.') + 1);
            orderByTable = orderByTable == null ? rmd.getTableName() : orderByTable;
            SortColumn orderBy = new SortColumn(orderByTable, orderByColumn.toUpperCase(), qs.isAsc());
            sq.addSortColumn(orderBy);
        }

        if(rmd.getChildResourceCount() > 0){
            // this need to modified for composite resources with different left and right side map
            List<String> parentAndCurrentResources = Arrays.asList((rmd.hasShortestPathToRoot() ? rmd.getShortestPathToRoot().toLowerCase() : uri.getResourceType()).split("/"));
            if (rmd.hasLeftParentResourceName()) {
                parentAndCurrentResources = new ArrayList<>(parentAndCurrentResources);
                parentAndCurrentResources.add(rmd.getLeftParentResourceName().toLowerCase());
            }
            List<Column> selectColumns = sq.getSelectColumns();
            for(Column column : selectColumns){
                String selectTBName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
                if(selectTBName == null){
                    continue;
                }
                String selectResourceName = ResourceMetaDataUtil.getInstanceByTableName(selectTBName).getResourceName().toLowerCase();
                if(!parentAndCurrentResources.contains(selectResourceName)){
                sq.removeSelectColumn(column);
            }
        }
        }

        boolean setGroupBy = false;
        // Sorting on a column of another table needs distinct rows
        if (sq.getSortColumns() != null) {
            for (SortColumn sc : sq.getSortColumns()) {
                Column column = sc.getColumn();
                String tbName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
                if (!tbName.equalsIgnoreCase(rmd.getTableName())) {
                    setGroupBy = true;
                    break;
                }
            }
        }

        if (!setGroupBy) {
            Map<String, List<String>> resourceVsAttrs = getAttrsInCriteria(uri.getQueryString().getCriteria(), null);
            if (resourceVsAttrs != null) {
                for (Map.Entry<String, List<String>> e : resourceVsAttrs.entrySet()) {
                    ResourceMetaDataUtil.getInstance(e.getKey());
                    List<String> attrs = e.getValue();

                    for (String attr : attrs) {
                        setGroupBy = true;
                        break;
                    }
                }
            }
        }

        if (setGroupBy) {
            List<Column> selectColumns = sq.getSelectColumns();
            for (Column column : selectColumns) {
                String selectTBName = column.getDefinition() != null ? column.getDefinition().getTableName() : column.getTableAlias();
            }
        }


        if (setGroupBy) {
            sq.setDistinct(true);
        }

        if(sq != null){
            verifyIndexedColumn(uri.getRESTContext(), sq);
        }
        return sq;
    }

    /**
     * Matches identifier IN the given list AND each foreign key column IN its de-duplicated
     * values, joins the locking sub-resource tables as optional, and sorts ascending by
     * identifier, so the rows to lock come in a fixed order.
     */
    public static SelectQuery constructLockSelectQuery(ResourceMetaData rmd,Object[] identifiers, Map<String, Object[]> fkColumnsVsValues, Set<String> lockingSubResources) throws DataAccessException {
        String tableName = rmd.getTableName();
        String identifierColumn = rmd.getIdentifier();
        Column idColumn = Column.getColumn(tableName,identifierColumn.toUpperCase());
        int type = Comparator.IN.getOperatorType();
        Criteria criteria = new Criteria(idColumn, identifiers, type);

        if (fkColumnsVsValues != null && ! fkColumnsVsValues.isEmpty())
        {
            for (Entry<String, Object[]> fkColumnsVsValue : fkColumnsVsValues.entrySet()) {
                Column fkColumn = Column.getColumn(tableName, fkColumnsVsValue.getKey());
                Object[] fkColumnValue = fkColumnsVsValue.getValue();
                List<Object> fkColumnValueList = Arrays.asList(fkColumnValue);
                Set<Object> fkColumnValueSet = new HashSet<Object>(fkColumnValueList);
                // Converting through a HashSet drops repeated parent values, so [1, 1, 2] becomes
                // an IN list of 1 and 2 in no set order.
                Object[] uniquefkColumnValue = fkColumnValueSet.toArray(new Object[0]);
                Criteria fkCriteria = new Criteria(fkColumn, uniquefkColumnValue, type);
                criteria = criteria.and(fkCriteria);
            }
        }

        List<String> tableNames = new ArrayList<String>();
        List<String> optionalTableNames = new ArrayList<String>();
        tableNames.add(tableName);

        SelectQuery sq;
        if (lockingSubResources != null && !lockingSubResources.isEmpty()) {

            for (String lockingSubResource : lockingSubResources) {
                optionalTableNames.add(ResourceMetaDataUtil.getInstance(lockingSubResource).getTableName());
            }

            if (optionalTableNames != null && !optionalTableNames.isEmpty()) {
                tableNames.addAll(optionalTableNames);
            }
            sq = QueryConstructor.get(tableNames, optionalTableNames, (Criteria) null);
        } else {
            sq = QueryConstructor.get(tableNames, (Criteria) null);
        }
        sq.setCriteria(criteria);

        SortColumn orderBy = new SortColumn(tableName, identifierColumn.toUpperCase(), true);
        sq.addSortColumn(orderBy);

        return sq;
    }

    /**
     * Same criteria and joins as constructLockSelectQuery, but selecting COUNT(*) in place of the
     * row columns, which getLockResultTable compares with the lock limit.
     */
    public static SelectQuery constructLockCountSelectQuery(ResourceMetaData rmd, Object[] identifiers, Map<String, Object[]> fkColumnsVsValues, Set<String> lockingSubResources) throws DataAccessException {
        String tableName = rmd.getTableName();
        String identifierColumn = rmd.getIdentifier();
        Column idColumn = Column.getColumn(tableName,identifierColumn.toUpperCase());
        int type = Comparator.IN.getOperatorType();
        Criteria criteria = new Criteria(idColumn, identifiers, type);

        if (fkColumnsVsValues != null && ! fkColumnsVsValues.isEmpty())
        {
            for (Entry<String, Object[]> fkColumnsVsValue : fkColumnsVsValues.entrySet()) {
                Column fkColumn = Column.getColumn(tableName, fkColumnsVsValue.getKey());
                Object[] fkColumnValue = fkColumnsVsValue.getValue();
                List<Object> fkColumnValueList = Arrays.asList(fkColumnValue);
                Set<Object> fkColumnValueSet = new HashSet<Object>(fkColumnValueList);
                Object[] uniquefkColumnValue = fkColumnValueSet.toArray(new Object[0]);
                Criteria fkCriteria = new Criteria(fkColumn, uniquefkColumnValue, type);
                criteria = criteria.and(fkCriteria);
            }
        }

        List<String> tableNames = new ArrayList<String>();
        List<String> optionalTableNames = new ArrayList<String>();
        tableNames.add(tableName);

        SelectQuery sq;
        if (lockingSubResources != null && !lockingSubResources.isEmpty()) {

            for (String lockingSubResource : lockingSubResources) {
                optionalTableNames.add(ResourceMetaDataUtil.getInstance(lockingSubResource).getTableName());
            }

            if (optionalTableNames != null && !optionalTableNames.isEmpty()) {
                tableNames.addAll(optionalTableNames);
            }
            sq = QueryConstructor.get(tableNames, optionalTableNames, (Criteria) null);
        } else {
            sq = QueryConstructor.get(tableNames, (Criteria) null);
        }
        sq.setCriteria(criteria);

        Column countColumn = new Column(null, "*");
        List<Column> scs = sq.getSelectColumns();
        sq.addSelectColumn(countColumn.count());
        for (Column c : scs) {
            sq.removeSelectColumn(c);
        }

        LOGGER.log(Level.FINE, "@@LOCK Count with locking resources Select Query - SQL : {0}", new Object[]{sq});//No I18N
        return sq;
    }
    /**
     * True only when the message has a field set whose name equals columnName exactly; a null
     * message or an empty name gives false.
     */
    public static boolean isColumnModified(String columnName, Message message) throws Exception {
        if (isValid(columnName) && message != null) {
            Map<String, Object> changedColumnMap = getAsMap(message);
            if (changedColumnMap != null && !changedColumnMap.isEmpty()) {
                return changedColumnMap.containsKey(columnName);
            }
        }
        return false;
    }
}
