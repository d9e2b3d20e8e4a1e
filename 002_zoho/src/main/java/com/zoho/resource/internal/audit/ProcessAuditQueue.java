/*
 * Drains queued audit arguments on a background thread and turns each POST, PUT or DELETE into
 * audit records for the configured resource audit handler. startDeque launches the consumer
 * thread. runTask loops forever and, while startConsume is true, takes Args from AuditQueue and
 * passes them to process, which installs the request's thread-local state around _process.
 * _process dispatches by type. auditPost groups new rows by table and adds ancestor identifiers,
 * auditPut pairs each new row with its old row and keeps differing columns, and auditDelete
 * renders the protobuf message to JSON. Each path ends in addAudit with old or new JSON and a
 * changed-column set.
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
import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Descriptors.FieldDescriptor;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.Representation;
import com.zoho.resource.RepresentationProto;
import com.zoho.resource.ResourceAuditTransferInterface.Args;
import com.zoho.resource.ResourceAuditTransferInterface.Type;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.Transferer.Method;
import com.zoho.resource.task.TaskRunnable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessAuditQueue extends TaskRunnable{

	/**
	 * Static state is shared by every instance and thread, since the consumer thread and the
	 * callers of the setters are different threads.
	 */
	private final static Logger LOGGER = Logger.getLogger(ProcessAuditQueue.class.getName());
	/**
	 * startDeque sets this before launching the thread and runTask sets it again. Resetting it to
	 * false through setStarted lets a later startDeque launch another thread. It is volatile so
	 * other threads see each write.
	 */
	private static volatile boolean started = false;
	/**
	 * Gates the consume loop: until it is true, runTask keeps rechecking it without dequeuing
	 * anything. It is volatile so the loop sees a change made by setStartConsume on another
	 * thread.
	 */
	private static volatile boolean startConsume = false;

	/**
	 * Synchronized so two concurrent callers cannot both see started as false and each launch a
	 * consumer thread.
	 */
	public static synchronized void startDeque(){
		if(!started){
			started = true;
			Thread th = new Thread(new ProcessAuditQueue());
			th.start();
		}
	}

	public static boolean isStarted() {
		return started;
	}

	public static void setStarted(boolean aStarted) {
		ProcessAuditQueue.started = aStarted;
	}

	public static void setStartConsume(boolean consume) {
		ProcessAuditQueue.startConsume  = consume;
	}

	public static boolean isStartConsume() {
		return startConsume;
	}
	
	@Override
	public void onComplete() {
	}

	@Override
	public void runTask()
	{
		// started is also set here, once the thread is running.
		setStarted(true);
		// There is no exit condition; each pass rechecks startConsume and then handles at most one
		// item.
		while(true)
		{
			if(startConsume)
			{
				// Declared outside the try so the log line can show it; it is still null there if
				// AuditQueue.getArgs itself threw.
				Args args = null;
				try
				{
					args = AuditQueue.getArgs();
					ProcessAuditQueue.process(args);
				}
				catch(Throwable ex)
				{
					LOGGER.log(Level.WARNING,"Exception: Dequeue : "+args,ex);
				}
			}
		}
	}

	/**
	 * Runs one queued item with the thread-local map captured in args, so the audit handler sees
	 * the originating request's context rather than the worker's.
	 */
	public static void process(Args args)
	{
		Map<String,Object> ctThreadLocal = getThreadLocal();
		try
		{
			setThreadLocal(args.getThreadLocal());
			_process(args);
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.WARNING,"Exception: Dequeue : {0} {1}",  new Object[] {args,ex});
		}
		finally
		{
			// The finally block runs whether or not _process throws, so the map saved before the
			// call is put back after every item.
			clearThreadLocal();
			setThreadLocal(ctThreadLocal);
		}
	}
	
	/**
	 * Unknown types are logged and dropped, so a new Type value needs its own case here to be
	 * audited.
	 */
	private static void _process(Args args) {
		Type type = args.getType();
		switch (type)
        {
		case AUDIT_POST:
			auditPost(args, args.getZaid(), args.getResourceName(), args.getRemoteApp(), args.getRestURL(), args.isExcludeFromNotification(), args.getNewRows(), args.getParent(), args.getZaaid(), args.getZsoid(), args.getOrgType());
			break;
		case AUDIT_DELETE:
			auditDelete(args, args.getZaid(), args.getResourceName(), args.getRemoteApp(), args.getRestURL(), args.isExcludeFromNotification(), args.getMessage(), args.getZaaid(), args.getZsoid(), args.getOrgType());
			break;
		case AUDIT_PUT:
			auditPut(args, args.getZaid(), args.getResourceName(), args.getRemoteApp(), args.getRestURL(), args.isExcludeFromNotification(), args.getOldRows(),args.getNewRows(), args.getParent(), args.getZaaid(), args.getZsoid(), args.getOrgType());
			break;
		default:
			LOGGER.log(Level.WARNING,"Unhandled Queue Type : {0}",type);
			break;
        }
	}


	/**
	 * Delegates the whole decision to the handler configured in RESTProperties.
	 */
	public static boolean isAuditable(String zaid, String resourceType, Method method) {
		return RESTProperties.getDefaultInstance().getResourceAuditHandler().isAuditable(zaid, resourceType, method);
	}

	public static void auditDelete(Args args,String zaid,String resourceType,String appName,String restURL, boolean excludeNotification,Message message, String zaaid, String zsoid, String orgType) {
		try {
			// The check uses the lowercased protobuf type name, not the resourceType parameter,
			// which is instead passed on as the root resource type.
			if(!isAuditable(zaid, message.getDescriptorForType().getName().toLowerCase(), Method.DELETE)) {
				return;
			}
			
			message = DBUtil.removeChildren(message);
			String json = null;
			
			// Smart-formula messages go through getSmartFormulaAsJSON, which can return null on
			// failure; json is then null and the delete is audited with empty column data.
			if(message.getDescriptorForType().getName().equals("UnifiedGroupSmartFormula")){
				json = getSmartFormulaAsJSON(message);
			} else {
				json = Representation.toJSONString(message);
				// For other non-PBRepresentation messages, each set bytes field that also appears
				// in the JSON is replaced with its raw byte array. hasUpdate avoids re-serializing
				// when no such field exists.
				if(!(message instanceof RepresentationProto.PBRepresentation)) {
					Set<Map.Entry<FieldDescriptor,Object>> entrySet = message.getAllFields().entrySet();
					
					JSONObject jobj = new JSONObject(json);
					boolean hasUpdate = false;
					for(Map.Entry<FieldDescriptor,Object> entry : entrySet) {
						FieldDescriptor fd = entry.getKey();
						if(fd.getJavaType().equals(FieldDescriptor.JavaType.BYTE_STRING) && jobj.has(fd.getName())) {
							ByteString bs = (ByteString) entry.getValue();
							jobj.put(fd.getName(), bs.toByteArray());
							hasUpdate = true;
						}
					}
					json = hasUpdate ? jobj.toString() : json;
				}
			}
			
			// A null json still yields an empty object, so the parent and column steps run, while
			// jsonData below stays null.
			JSONObject jsonObj = (json == null) ? new JSONObject() : new JSONObject(json);
			
			JSONArray parentField = null;
			if(jsonObj.has("parent")) {
				parentField = convertParentToArray(jsonObj.getJSONObject("parent"));
			}
			
			String jsonData = (json == null) ? null : new JSONArray().put(jsonObj).toString();
			
			// Columns are every top-level key except modified_time and parent.
			Set<String> columns = getChangedColumns(new JSONArray().put(jsonObj));
			
			// A delete carries old data only; the new-data argument is null.
			addAudit(args, zaid, message.getDescriptorForType().getName(), Method.DELETE, appName, restURL, excludeNotification, jsonData, null, columns.toString(), zaaid, zsoid, orgType, parentField, resourceType);
		}
		catch(Exception e) {
			LOGGER.log(Level.WARNING,"Exception while auditing. Resource Type: "+args.getResourceName()+", RestURL: "+args.getRestURL()+", ThreadInfo:"+args.getThreadName()+" - "+args.getRequestId()+", Zuid:"+args.getZuid(),e);
			boolean enabledDebugLog = RESTProperties.getDefaultInstance().getRuntimeConfig("audit.resa.failure.debug.log", false);
			LOGGER.log(enabledDebugLog ? Level.WARNING : Level.FINE, "Exception while auditing Debug. Resource Type: {0}, RestURL: {1}, ThreadInfo:{2}-{3}, Zuid:{4} OldData: {5}, NewData: {6}, Message: {7} , Exe: {8}", new Object[]{args.getResourceName(), args.getRestURL(), args.getThreadName(), args.getRequestId(), args.getZuid(), args.getOldRows(), args.getNewRows(), args.getMessage(), e});
		}
	}

	public static void auditPost(Args args,String zaid,String resourceType,String appName,String restURL, boolean excludeNotification,List<Row> rows, JSONObject parents, String zaaid, String zsoid, String orgType) {
		try {
			if(!isAuditable(zaid, resourceType, Method.POST)) {
				return;
			}
			
			// The rows are loaded into one DataObject so updateParentIdentifiers can find each
			// row's parent rows within the same batch.
			DataObject dO = DataAccess.constructDataObject();
			for(Row row : rows) {
				dO.addRow(row);
			}
			Map<String, JSONArray> map = new LinkedHashMap<String, JSONArray>(rows.size());
			
			// Walks rows from last to first. The LinkedHashMap keeps tables in first-seen order of
			// that reverse walk. Rows [A1, B1, A2] give A: [A2, A1] and then B: [B1].
			for(int i = rows.size()-1; i >=0; i--) {
				// Each row gets its own copy of parents, made by a string round trip, so
				// identifiers added for one row never leak into the next.
				JSONObject newParents = parents == null ? new JSONObject() : new JSONObject(parents.toString());
				Row r = rows.get(i);
				String tableName = r.getTableName();
				if(!map.containsKey(tableName)) {
					map.put(tableName, new JSONArray());
				}
				updateParentIdentifiers(newParents, r, dO);
				map.get(tableName).put(toJSON(r, newParents));
			}
			
			Set<Entry<String, JSONArray>> entrys = map.entrySet();
			for(Entry<String, JSONArray> e : entrys) {
				ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(e.getKey());
				JSONArray jar = e.getValue();
				
				for(int i=0; i<jar.length(); i++) {
					JSONObject job =  jar.getJSONObject(i);
					Set<String> columns = getChangedColumns(new JSONArray().put(job));
					
					// One audit per row, under the resource name mapped from its table. The parent
					// passed here is the original parents, not the copy enriched with ancestor
					// identifiers.
					addAudit(args, zaid, rmd.getResourceName(), Method.POST, appName, restURL, excludeNotification, null, new JSONArray().put(job).toString(), columns.toString(), zaaid, zsoid, orgType, convertParentToArray(parents), resourceType);
				}
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.WARNING,"Exception while auditing. Resource Type: "+args.getResourceName()+", RestURL: "+args.getRestURL()+", ThreadInfo:"+args.getThreadName()+" - "+args.getRequestId()+", Zuid:"+ args.getZuid(),e);
			boolean enabledDebugLog = RESTProperties.getDefaultInstance().getRuntimeConfig("audit.resa.failure.debug.log", false);
			LOGGER.log(enabledDebugLog ? Level.WARNING : Level.FINE, "Exception while auditing Debug. Resource Type: {0}, RestURL: {1}, ThreadInfo:{2}-{3}, Zuid:{4} OldData: {5}, NewData: {6}, Message: {7} , Exe: {8}", new Object[]{args.getResourceName(), args.getRestURL(), args.getThreadName(), args.getRequestId(), args.getZuid(), args.getOldRows(), args.getNewRows(), args.getMessage(), e});
		}
	}

	public static void auditPut(Args args,String zaid,String resourceType,String appName,String restURL,boolean excludeNotification,List<Row> oldRows,List<Row> newRows, JSONObject parents, String zaaid, String zsoid, String orgType) {
		try {
			if(!isAuditable(zaid, resourceType, Method.PUT)) {
				return;
			}
			
			List<String[]> rows = getJSON(oldRows, newRows, parents);
			for(String[] data : rows) {
				// One audit per new row, with the old JSON, the new JSON and the column set taken
				// from getJSON's triple in that order. The root resource type is null for updates.
				addAudit(args, zaid, resourceType, Method.PUT, appName, restURL, excludeNotification, data[0], data[1], data[2], zaaid, zsoid, orgType, convertParentToArray(parents), null);
			}
		}
		catch(Exception ex) {
			LOGGER.log(Level.WARNING,"Exception while auditing. Resource Type: "+args.getResourceName()+", RestURL: "+args.getRestURL()+", ThreadInfo:"+args.getThreadName()+" - "+args.getRequestId()+", Zuid:"+ args.getZuid(),ex);
			boolean enabledDebugLog = RESTProperties.getDefaultInstance().getRuntimeConfig("audit.resa.failure.debug.log", false);
			LOGGER.log(enabledDebugLog ? Level.WARNING : Level.FINE, "Exception while auditing Debug. Resource Type: {0}, RestURL: {1}, ThreadInfo:{2}-{3}, Zuid:{4} OldData: {5}, NewData: {6}, Message: {7} , Exe: {8}", new Object[]{args.getResourceName(), args.getRestURL(), args.getThreadName(), args.getRequestId(), args.getZuid(), args.getOldRows(), args.getNewRows(), args.getMessage(), ex});
		}
	}

	public static void addAudit(Args args,String zaid,String resourceType,Method method, String appName, String restURL, boolean excludeNotification, String oldData, String newData, String columns, String zaaid, String zsoid, String orgType, JSONArray parent, String rootResourceType) throws ResourceException, JSONException  {
		RESTProperties.getDefaultInstance().getResourceAuditHandler().audit(args, zaid, resourceType, method, appName, restURL, excludeNotification, oldData, newData, columns, zaaid, zsoid, orgType, parent, rootResourceType );
	}
	
	/**
	 * Returns one {old JSON, new JSON, changed columns} triple per new row, each JSON being a
	 * one-element array.
	 */
	public static List<String[]> getJSON(List<Row> oldRows, List<Row> newRows, JSONObject parents) throws DataAccessException, JSONException, MetaDataException {
		DataObject oldDO = DataAccess.constructDataObject();
		DataObject newDO = DataAccess.constructDataObject();
		for(Row r : oldRows) {
			oldDO.addRow(r);
		}
		for(Row r : newRows) {
			newDO.addRow(r);
		}
		
		List<String[]> result = new ArrayList<>(newRows.size());
		Set<String> identifiers = new HashSet<String>();
		for(Row r : newRows) {
			Row oldRow = getOldRow(oldDO, r);
			// Rendering against the old row keeps only columns whose values differ, plus the
			// identifier. When no old row is found, every non-null column is kept.
			JSONArray newJSON = new JSONArray().put(toJSON(r, parents, oldRow));
			// The old row is rendered against the new row, so both sides hold the same set of
			// differing columns. If no old row was found, an empty object stands in for it.
			JSONArray oldJSON = new JSONArray().put(oldRow == null ? new JSONObject() : toJSON(oldRow,parents, r));
			// Holds this table's identifier and every ancestor's, so key columns present on one
			// side only are not reported as changed.
			identifiers = getIdentifier(r.getTableName());
			Set<String> columns = getChangedColumnsForPut(oldJSON, newJSON,identifiers);
			
			result.add(new String[]{oldJSON.toString(), newJSON.toString(), columns.toString()});
		}
		return result;
	}

	/**
	 * With no comparison row, every non-null column is included.
	 */
	public static JSONObject toJSON(Row r, JSONObject parents) throws JSONException {
		return toJSON(r, parents, null);
	}
	
	/**
	 * Builds a lowercased-key object from non-null columns. With compareRow set, a column is kept
	 * only when its value differs or it is the identifier. Row {ID:5, NAME:a, SIZE:3} against
	 * {ID:5, NAME:b, SIZE:3} with identifier id gives {"id":5,"name":"a"}.
	 */
	public static JSONObject toJSON(Row row, JSONObject parents, Row compareRow) throws JSONException {
		String identifierName = ResourceMetaDataUtil.getInstanceByTableName(row.getTableName()).getIdentifier();
		List<String> columns = row.getColumns();
		JSONObject json = new JSONObject();
		for(String c : columns) {
			Object o = row.get(c);
			if(o != null && (compareRow == null || !o.equals(compareRow.get(c)) || c.equalsIgnoreCase(identifierName))) {
				json.put(c.toLowerCase(), o);
			}
		}
		// An empty parents object is not attached.
		if(parents != null && parents.length() > 0) {
			json.put("parent", parents);
		}
		if(json.has("smart_formula")){
			// Assumes the column holds a byte array; any other type throws ClassCastException,
			// which the calling audit method catches and logs. A failed deserialization stores
			// null.
			byte[] formula = (byte[])json.get("smart_formula");
			json.put("smart_formula", convertByteArrayToMessage(formula));
		}
		return json;
	}
	
	/**
	 * Walks the resource metadata up the parent chain. At each level it looks up, in dO, the
	 * parent-table row related to the current row and copies that parent's identifier into json.
	 * It stops at the first missing parent row.
	 */
	private static void updateParentIdentifiers(JSONObject json, Row r, DataObject dO) throws DataAccessException, JSONException {
		String tableName = r.getTableName();
		ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);
		if(rmd.hasParentResourceName() == false) {
			return;
		}
		Row tmpRow = r;
		ResourceMetaData parentRMD = ResourceMetaDataUtil.getInstance(rmd.getParentResourceName());
		while(parentRMD != null) {
			Row parentRow = dO.getRow(parentRMD.getTableName(), tmpRow);
			if(parentRow ==  null) {
				return;
			}
			// Keys already present are left alone, so an identifier supplied in the original
			// parents is not overwritten.
			if(!json.has(parentRMD.getIdentifier())) {
				// The value is read from the uppercased column name and stored under the
				// lowercased key.
				Object value = parentRow.get(parentRMD.getIdentifier().toUpperCase());
				json.put(parentRMD.getIdentifier().toLowerCase(), value);
			}
			// The loop also ends when getInstance yields null for the next parent name.
			parentRMD = ResourceMetaDataUtil.getInstance(parentRMD.getParentResourceName());
			tmpRow = parentRow;
		}
		return;
	}

	/**
	 * First tries dO's own match for the row. Failing that, it searches by an AND of criteria, one
	 * per foreign-key column of the table, each built from the new row's value. A table with no
	 * foreign keys leaves the criteria null.
	 */
	private static Row getOldRow(DataObject dO, Row row) throws DataAccessException, MetaDataException {
		Row r = dO.getRow(row.getTableName(), row);
		if(r == null) {
			TableDefinition td = MetaDataUtil.getTableDefinitionByName(row.getTableName());
			Criteria criteria = null;
			List<ForeignKeyDefinition> list = td.getForeignKeyList();
			if(list != null) {
				for(ForeignKeyDefinition fkd : list) {
					List<String> fkColumns = fkd.getFkColumns();
					for(String col : fkColumns) {
						Criteria c = new Criteria(Column.getColumn(row.getTableName(), col), row.get(col), 0, false);
						criteria =  criteria == null ? c : criteria.and(c);
					}
				}
			}
			r = dO.getRow(row.getTableName(),criteria);
		}
		return r;
	}
	
	/**
	 * Returns the union of keys across all objects, minus modified_time and parent.
	 */
	private static Set<String> getChangedColumns(JSONArray arr) {
		Set<String> columns = new HashSet<String>();
		for(int i=0; i<arr.length(); i++) {
			JSONObject job = arr.getJSONObject(i);
			Set<String> keys = job.keySet();
			for(String key : keys) {
				if(!key.equals("modified_time") && !key.equals("parent")) {
					columns.add(key);
				}
			}
		}
		return columns;
	}
	
	/**
	 * Values are compared as strings. A key present on only one side counts as changed
	 * unless it is an identifier or "parent". modified_time is skipped only when both sides have
	 * it.
	 */
	private static Set<String> getChangedColumnsForPut(JSONArray oldData, JSONArray newData, Set<String> identifiers) {
		Set<String> columns = new HashSet<String>();
		for(int i=0; i<newData.length(); i++) {
			JSONObject newObj = newData.getJSONObject(i);
			// Old and new objects are paired by index, so both arrays need the same length;
			// getJSON always passes one element each.
			JSONObject oldObj = oldData.getJSONObject(i);
			Set<String> newKeys = newObj.keySet();
			for(String newKey : newKeys) {
				if(oldObj.has(newKey)) {
					if(newKey.equals("modified_time")) {
						continue;
					}
					String newVal = newObj.optString(newKey);
					String oldVal = oldObj.optString(newKey);
					if(!newVal.equals(oldVal)) {
						// Old {"id":5,"name":"b"} and new {"id":5,"name":"a"} with identifier id
						// give {name}, since id matches and is an identifier anyway.
						if(!identifiers.contains(newKey)) {
							columns.add(newKey);
						}
					}
				}
				else {
					if(!identifiers.contains(newKey) && !newKey.equals("parent")) {
						columns.add(newKey);
					}
				}
			}
			// Catches columns present only on the old side, such as a value that became null and
			// so was left out of the new JSON.
			for(String oldKey : oldObj.keySet()) {
				if(!newObj.has(oldKey) && !identifiers.contains(oldKey) && !oldKey.equals("parent")) {
					columns.add(oldKey);
				}
			}
		}
		return columns;
	}
	
	/**
	 * Collects non-empty identifiers from this table's resource up through every ancestor,
	 * stopping when there is no parent name or getInstance yields null.
	 */
	private static Set<String> getIdentifier(String tableName){
		Set<String> identifier = new HashSet<String>();
		ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);
		while(rmd != null) {
			if(rmd.getIdentifier() != null && !rmd.getIdentifier().isEmpty()) {
				identifier.add(rmd.getIdentifier());
			}
			if(rmd.hasParentResourceName()) {
				rmd = ResourceMetaDataUtil.getInstance(rmd.getParentResourceName());
			}
			else {
				break;
			}
		}
		return identifier;
	}
	
	/**
	 * {"orgid":1} becomes [{"KEY":"orgid","VALUE":1}]. Null stays null, and an empty object gives
	 * an empty array.
	 */
	private static JSONArray convertParentToArray(JSONObject parent) {
		if(parent == null) {
			return null;
		}
		JSONArray arr = new JSONArray();
		Set<String> keys = parent.keySet();
		for(String key : keys) {
			JSONObject obj = new JSONObject();
			obj.put("KEY", key);
			obj.put("VALUE", parent.get(key));
			arr.put(obj);
		}
		return arr;
	}
	
	/**
	 * Reads two layers: first a serialized ByteString, then that ByteString's bytes as a
	 * serialized Message. It returns null if either layer fails.
	 */
	private static Message convertBytesViaByteStringToMessage(byte[] serializedByteArray) {
		ByteArrayInputStream bis = new ByteArrayInputStream(serializedByteArray);
		ObjectInputStream objInputStream = null;
		ByteString byteString = null;
		try{
			objInputStream = newMessageInputStream(bis);
			byteString = (ByteString)objInputStream.readObject();
		}
		catch(Exception e){
			LOGGER.log(Level.WARNING, "Exception while converting byte array to byte string", e);
		}
		finally{
			try{
				objInputStream.close();
			}
			catch(Exception e){
				LOGGER.log(Level.WARNING, "Error while closing InputStream: ", e);
			}
		}
		if(byteString != null){
			Message msg = convertByteArrayToMessage(byteString.toByteArray());
			return msg;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Returns null on any read or cast failure after logging it, so callers get null rather than
	 * an exception.
	 */
	private static Message convertByteArrayToMessage(byte[] serializedByteArray) {
		ByteArrayInputStream bis = new ByteArrayInputStream(serializedByteArray);
		ObjectInputStream objInputStream = null;
		try{
			objInputStream = newMessageInputStream(bis);
			Message message = (Message)objInputStream.readObject();
			return message;
		}
		catch(Exception e){
			LOGGER.log(Level.WARNING, "Exception while converting byte array to message", e);
			return null;
		}
		finally{
			try{
				objInputStream.close();
			}
			catch(Exception e){
				LOGGER.log(Level.WARNING, "Error while closing InputStream: ", e);
			}
		}
	}

	/**
	 * Only classes whose innermost component type is primitive, String, a Message subtype, or in
	 * Message's own package pass resolveClass. Any other class raises InvalidClassException before
	 * an object of it is built.
	 */
	private static ObjectInputStream newMessageInputStream(ByteArrayInputStream bis) throws IOException {
		// Message's package name with its trailing dot, used as a prefix test below.
		final String protobufPackage = Message.class.getName().substring(0, Message.class.getName().lastIndexOf('.') + 1);
		return new ObjectInputStream(bis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> clazz = super.resolveClass(desc);
				Class<?> type = clazz;
				// Arrays are unwrapped first, so byte[] or String[] are judged by their element
				// type.
				while(type.isArray()) {
					type = type.getComponentType();
				}
				if(type.isPrimitive() || type == String.class || Message.class.isAssignableFrom(type) || type.getName().startsWith(protobufPackage)) {
					return clazz;
				}
				throw new InvalidClassException(desc.getName(), "Unexpected class in serialized message");
			}
		};
	}

	/**
	 * Java-serializes obj into a byte array, returning null after logging if writing fails.
	 */
	private static byte[] convertToBytes(Object obj) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try{
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush();
			return bos.toByteArray();
		}
		catch(Exception e){
			LOGGER.log(Level.WARNING, "Exception while converting Object to bytes ", e);
			return null;	
		}
		finally{
			try{
				oos.close();
			}
			catch(Exception e){
				LOGGER.log(Level.WARNING, "Error while closing OutputStream: ", e);
			}
		}
	}

	/**
	 * Builds JSON from every field the message type declares, not just set ones, and returns null
	 * on any failure.
	 */
	private static String getSmartFormulaAsJSON(Message msg){
		try{
			JSONObject message = new JSONObject();
			List<FieldDescriptor> fields = msg.getDescriptorForType().getFields();
			for(FieldDescriptor fd : fields){
				if(fd.getName().equalsIgnoreCase("smart_formula") && fd.getJavaType().equals(FieldDescriptor.JavaType.BYTE_STRING)){
					// The ByteString from getField is Java-serialized here and read back by
					// convertBytesViaByteStringToMessage. Its inner bytes are then decoded as a
					// Message and rendered as nested JSON.
					byte[] formula = convertToBytes(msg.getField(fd));
					String jsonString = Representation.toJSONString(convertBytesViaByteStringToMessage(formula));
					message.put(fd.getName(), new JSONObject(jsonString));
				}
				else if(fd.getName().equalsIgnoreCase("parent")){
					// The parent field is assumed to hold a Message and is rendered as a nested
					// object instead of being stored raw.
					String jsonString = Representation.toJSONString((Message)msg.getField(fd));
					message.put(fd.getName(), new JSONObject(jsonString));
				}
				else{
					message.put(fd.getName(), msg.getField(fd));
				}
			}
			return message.toString();
		}
		catch(Exception e){
			LOGGER.log(Level.WARNING, "Exception while converting smart formula ", e);
			return null;
		}
	}
	

}
