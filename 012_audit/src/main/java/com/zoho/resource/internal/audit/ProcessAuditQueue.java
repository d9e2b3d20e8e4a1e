/*
 * Consumes queued audit arguments on a single background thread and turns each into audit records
 * for the configured resource audit handler. startDeque creates and starts the thread under the
 * class lock, but the loop takes items only while startConsume is true, so that flag must also be
 * set before any work is done. process dispatches by type to auditPost, auditDelete or auditPut.
 * Each of these first checks isAuditable, then serializes rows or a message into old and new JSON
 * array strings and passes them to addAudit. Exceptions are caught and logged per item, so one bad
 * entry does not stop the loop.
 */
package com.zoho.resource.internal.audit;

import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.data.DBUtil;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.Representation;
import com.zoho.resource.ResourceAuditTransferInterface.Args;
import com.zoho.resource.ResourceAuditTransferInterface.Type;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.Transferer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal usage only.
 */
public class ProcessAuditQueue extends Thread {

    private static final Logger LOGGER = Logger.getLogger(ProcessAuditQueue.class.getName());

    /**
     * Set before the thread starts and again inside run. Calling setStarted(false) would let a
     * later startDeque call launch a second consumer thread.
     */
    private static volatile boolean started = false;

    /**
     * Volatile because the consumer thread reads it on every pass of its loop while other threads
     * change it.
     */
    private static volatile boolean startConsume = false;

    /**
     * The check and the set happen together under the class lock, so concurrent callers of this
     * method start at most one thread.
     */
    public static synchronized void startDeque() {
        if (!started) {
            started = true;
            ProcessAuditQueue deque = new ProcessAuditQueue();
            deque.start();
        }
    }

    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean aStarted) {
        started = aStarted;
    }

    public static void setStartConsume(boolean consume) {
        startConsume = consume;
    }

    public static boolean isStartConsume() {
        return startConsume;
    }

    @Override
    public void run() {
        // The started flag is also set from inside the thread. Items are consumed only while
        // startConsume is true.
        setStarted(true);
        // The loop has no exit. While startConsume is false it re-checks the flag straight away,
        // with no wait in between.
        while (true) {
            if (startConsume) {
                Args args = null;
                try {
                    // If getArgs throws, args is still null, so the warning below logs null
                    // instead of the failed item.
                    args = AuditQueue.getArgs();
                    process(args);
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, "Exception: Dequeue : {0}", args);
                    LOGGER.log(Level.WARNING, null, ex);
                }
            }
        }
    }

    private void process(Args args) {
        Type type = args.getType();
        // A type not listed here is logged and dropped rather than thrown, so the consumer loop
        // keeps running.
        switch (type) {
            case AUDIT_POST:
                auditPost(args, args.getZaid(), args.getResourceName(), args.getRemoteApp(), args.getRestURL(), args.isExcludeFromNotification(), args.getNewRows(), args.getParent());
                break;
            case AUDIT_DELETE:
                auditDelete(args, args.getZaid(), args.getResourceName(), args.getRemoteApp(), args.getRestURL(), args.isExcludeFromNotification(), args.getMessage());
                break;
            case AUDIT_PUT:
                auditPut(args, args.getZaid(), args.getResourceName(), args.getRemoteApp(), args.getRestURL(), args.isExcludeFromNotification(), args.getOldRows(), args.getNewRows(), args.getParent());
                break;
            default:
                LOGGER.log(Level.WARNING, "Unhandled Queue Type : {0}", type);
                break;
        }
    }

    public static boolean isAuditable(String zaid, String resourceType, Transferer.Method method) {
        return (RESTProperties.getDefaultInstance().getResourceAuditHandler().isAuditable(zaid, resourceType, method));
    }

    public static void auditDelete(Args args, String zaid, String resourceType, String appName, String restURL, boolean excludeNotification, Message message) {
        try {
            // The check uses the message's descriptor name in lower case, not the resourceType
            // argument; resourceType appears only in the failure log.
            if (!isAuditable(zaid, message.getDescriptorForType().getName().toLowerCase(), Transferer.Method.DELETE)) {
                return;
            }
            // Children are stripped first, so the audit records only the top-level deleted record.
            message = DBUtil.removeChildren(message);
            String json = Representation.toJSONString(message);
            // The single object is wrapped in an array so it has the same shape as the POST and
            // PUT data. A null JSON string gives null old data.
            String jsonData = json != null ? new JSONArray().put(new JSONObject(json)).toString() : null;
            addAudit(args, zaid, message.getDescriptorForType().getName(), Transferer.Method.DELETE, appName, restURL, excludeNotification, jsonData, null);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while auditing. Resource Type : {0}, Operation : {1}", new Object[]{resourceType, Transferer.Method.DELETE});
            LOGGER.log(Level.WARNING, null, e);
        }
    }

    public static void auditPost(Args args, String zaid, String resourceType, String appName, String restURL, boolean excludeNotification, List<Row> rows, JSONObject parents) {
        try {
            if (!isAuditable(zaid, resourceType, Transferer.Method.POST)) {
                return;
            }
            // All inserted rows go into one DataObject so updateParentIdentifiers can find parent
            // rows among the same batch.
            DataObject dO = DataAccess.constructDataObject();
            for (Row row : rows) {
                dO.addRow(row);
            }
            Map<String, JSONArray> map = new LinkedHashMap<>(rows.size());
            // Rows are walked from last to first, and the LinkedHashMap keeps the tables in the
            // order they are first seen. For rows [A1, B1, B2], where B is a child of A, the map
            // becomes {B: [B2, B1], A: [A1]}, and B is audited before A.
            for (int i = rows.size() - 1; i >= 0; i--) {
                // Each row gets its own copy of parents, so identifiers added for one row do not
                // leak into another.
                JSONObject newParents = parents == null ? new JSONObject() : new JSONObject(parents.toString());
                Row r = rows.get(i);
                String tableName = r.getTableName();
                if (!map.containsKey(tableName)) {
                    map.put(tableName, new JSONArray());
                }
                updateParentIdentifiers(newParents, r, dO);
                map.get(tableName).put(toJSON(r, newParents));
            }
            Set<Map.Entry<String, JSONArray>> entrys = map.entrySet();
            for (Map.Entry<String, JSONArray> e : entrys) {
                String newData = e.getValue().toString();
                ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(e.getKey());
                // One audit call per table. The resource name comes from the table's metadata, not
                // from the resourceType argument.
                addAudit(args, zaid, rmd.getResourceName(), Transferer.Method.POST, appName, restURL, excludeNotification, null, newData);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while auditing. Resource Type : {0}, Operation : {1}", new Object[]{resourceType, Transferer.Method.POST});
            LOGGER.log(Level.WARNING, null, e);
        }
    }

    public static void auditPut(Args args, String zaid, String resourceType, String appName, String restURL, boolean excludeNotification, List<Row> oldRows, List<Row> newRows, JSONObject parents) {
        try {
            if (!isAuditable(zaid, resourceType, Transferer.Method.PUT)) {
                return;
            }
            List<String[]> rows = getJSON(oldRows, newRows, parents);
            // Each new row produces its own PUT audit, with data[0] as the old JSON and data[1] as
            // the new JSON.
            for (String[] data : rows) {
                addAudit(args, zaid, resourceType, Transferer.Method.PUT, appName, restURL, excludeNotification, data[0], data[1]);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, null, ex);
        }
    }

    /**
     * Passes all arguments unchanged to the handler taken from the default RESTProperties
     * instance.
     */
    public static void addAudit(Args args, String zaid, String resourceType, Transferer.Method method, String appName, String restURL, boolean excludeNotification, String oldData, String newData) throws ResourceException, JSONException {
        RESTProperties.getDefaultInstance().getResourceAuditHandler().audit(args, zaid, resourceType, method, appName, restURL, excludeNotification, oldData, newData);
    }

    /**
     * Pairs each new row with its old counterpart and builds a diff. The new JSON holds only
     * changed columns plus the identifier, and the old JSON holds the previous values of those
     * same columns. When no old row is found, old becomes "[]" and new lists every non-null
     * column. The same parents object is shared by all rows here.
     */
    public static List<String[]> getJSON(List<Row> oldRows, List<Row> newRows, JSONObject parents) throws DataAccessException, JSONException, MetaDataException {
        DataObject oldDO = DataAccess.constructDataObject();
        DataObject newDO = DataAccess.constructDataObject();
        for (Row r : oldRows) {
            oldDO.addRow(r);
        }
        for (Row r : newRows) {
            newDO.addRow(r);
        }
        List<String[]> result = new ArrayList<>(newRows.size());
        for (Row r : newRows) {
            Row oldRow = getOldRow(oldDO, r);
            JSONArray newJSON = new JSONArray().put(toJSON(r, parents, oldRow));
            JSONArray oldJSON = oldRow != null ? new JSONArray().put(toJSON(oldRow, parents, r)) : new JSONArray();
            result.add(new String[]{oldJSON.toString(), newJSON.toString()});
        }
        return result;
    }

    public static JSONObject toJSON(Row r, JSONObject parents) throws JSONException {
        return toJSON(r, parents, null);
    }

    /**
     * Null values are always skipped, and keys are lower-cased. With a compareRow, a column is
     * kept only if its value differs or it is the identifier (matched case-insensitively). For
     * example, row {ID=5, NAME=b, AGE=3} against {ID=5, NAME=a, AGE=3}, with identifier "id",
     * gives {"id":5,"name":"b"}.
     */
    public static JSONObject toJSON(Row row, JSONObject parents, Row compareRow) throws JSONException {
        String identifierName = ResourceMetaDataUtil.getInstanceByTableName(row.getTableName()).getIdentifier();
        List<String> columns = row.getColumns();
        JSONObject json = new JSONObject();
        for (String c : columns) {
            Object o = row.get(c);
            if (o != null) {
                if (compareRow == null || !o.equals(compareRow.get(c)) || c.equalsIgnoreCase(identifierName)) {
                    json.put(c.toLowerCase(), o);
                }
            }
        }
        // The "parent" key is added only when parents is non-null and non-empty.
        if (parents != null) {
            if (parents.length() > 0) {
                json.put("parent", parents);
            }
        }
        return json;
    }

    /**
     * Walks up the parent resource chain from r and adds each ancestor's identifier value to json.
     * At each level it asks dO for a row of the parent's table using the current row. The walk
     * stops when no such row is found or the metadata has no further parent.
     */
    private static void updateParentIdentifiers(JSONObject json, Row r, DataObject dO) throws DataAccessException, JSONException {
        String tableName = r.getTableName();
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);
        if (!rmd.hasParentResourceName()) {
            return;
        }
        Row tmpRow = r;
        ResourceMetaData parentRMD = ResourceMetaDataUtil.getInstance(rmd.getParentResourceName());
        while (parentRMD != null) {
            Row parentRow = dO.getRow(parentRMD.getTableName(), tmpRow);
            if (parentRow == null) {
                break;
            }
            // An identifier already present in json is kept, so a value supplied in the caller's
            // parents is not overwritten.
            if (!json.has(parentRMD.getIdentifier())) {
                // The column is read under the upper-cased identifier name, and the JSON key is
                // the lower-cased name.
                Object value = parentRow.get(parentRMD.getIdentifier().toUpperCase());
                json.put(parentRMD.getIdentifier().toLowerCase(), value);
            }
            parentRMD = ResourceMetaDataUtil.getInstance(parentRMD.getParentResourceName());
            tmpRow = parentRow;
        }
    }

    private static Row getOldRow(DataObject dO, Row row) throws DataAccessException, MetaDataException {
        // First tries a direct lookup of the matching row in the old DataObject.
        Row r = dO.getRow(row.getTableName(), row);
        if (r == null) {
            // Fall back to matching the old row by its foreign key column values
            TableDefinition td = MetaDataUtil.getTableDefinitionByName(row.getTableName());
            Criteria criteria = null;
            List<ForeignKeyDefinition> list = td.getForeignKeyList();
            if (list != null) {
                for (ForeignKeyDefinition fkd : list) {
                    List<String> fkColumns = fkd.getFkColumns();
                    for (String col : fkColumns) {
                        Criteria c = new Criteria(Column.getColumn(row.getTableName(), col), row.get(col), 0, false);
                        // The criteria for every foreign key column of every foreign key are
                        // joined with and. If the table has no foreign keys, criteria stays null
                        // and is passed to getRow as null.
                        if (criteria == null) {
                            criteria = c;
                        } else {
                            criteria = criteria.and(c);
                        }
                    }
                }
            }
            r = dO.getRow(row.getTableName(), criteria);
        }
        return r;
    }
}
