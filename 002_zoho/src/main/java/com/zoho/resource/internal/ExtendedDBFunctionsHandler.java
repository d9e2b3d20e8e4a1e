/*
 * Loads a YAML handler configuration that maps a resource name, a ".COLUMN" key or a
 * "Resource.COLUMN" key to per-operation lists of "SimpleClassName.methodName" strings, and caches
 * the declared methods of the listed classes under that same key. The apply methods then run those
 * methods by reflection with a null target, passing a HandlerInfo: pre-actions before a row is
 * written, post-actions afterwards, cache actions on protobuf builders, plus exception,
 * storage-size and automation hooks. All of this shares the static maps filled by loadHandlers, so
 * until it has run the pre and post apply methods return at once. Handler lists run in configured
 * order. iterateHandlers checks each configured method's return type against the kind of key it is
 * bound to.
 */
package com.zoho.resource.internal;

import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceUtil;
import com.adventnet.persistence.Row;
import com.zoho.data.DBUtil;
import com.zoho.protobuf.Descriptors;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RepresentationProto;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;
import com.zoho.resource.util.RESTUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

/**
 * Every member is static, so one handler configuration serves the whole class loader, and each
 * load replaces the previous maps.
 */
public class ExtendedDBFunctionsHandler {
	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(ExtendedDBFunctionsHandler.class.getName());
	
	/**
	 * Keyed by the class simple name, a dot and the method name, e.g. "Handlers.trim". It is never
	 * cleared, so entries from earlier loads stay, and an overloaded name keeps only the last
	 * method put.
	 */
	private static HashMap<String, Method> extendedDBFunctionsCache = new HashMap<>();
	/**
	 * PRE_ACTION section: outer key is a resource, ".COLUMN" or "Resource.COLUMN"; inner key is
	 * the operation name; value is the handler list.
	 */
	private static Map<String, Map<String, List<String>>> dbHandlerMap = null;
	/**
	 * POST_ACTION section, with the same shape as the pre-action map.
	 */
	private static Map<String, Map<String, List<String>>> postHandlerMap = null;
	/**
	 * CACHE_ACTION section, applied to message builders before a cache action.
	 */
	private static Map<String, Map<String, List<String>>> cacheActionHandlerMap = null;
	/**
	 * POST_CACHE_ACTION section, applied to message builders after a cache action.
	 */
	private static Map<String, Map<String, List<String>>> cacheActionPostHandlerMap = null;
	/**
	 * Fully qualified names from the "classes" list; iterateHandlers reads it after loading.
	 */
	private static List<String> classNames = null;
	/**
	 * Expects a top-level "handlers" map holding the four action sections and a "classes" list.
	 * Each class is loaded through the thread's context class loader, and every declared method,
	 * whatever its visibility, is cached. Handlers are invoked with a null target, so only static
	 * ones can run.
	 */
	public static void loadHandlers(FileInputStream fis) throws Exception {
		Map<String,Map> yamlMap = (Map) new Yaml().load(fis);
		dbHandlerMap = (Map) yamlMap.get("handlers").get("PRE_ACTION");
		postHandlerMap = (Map) yamlMap.get("handlers").get("POST_ACTION");
		cacheActionHandlerMap = (Map) yamlMap.get("handlers").get("CACHE_ACTION");
		cacheActionPostHandlerMap = (Map) yamlMap.get("handlers").get("POST_CACHE_ACTION");
		classNames = (List<String>) yamlMap.get("classes");
		for(String name : classNames) {
			Class clazz = Thread.currentThread().getContextClassLoader().loadClass(name);
			Method[] methods =clazz.getDeclaredMethods();
			for(Method m: methods) {
				String mName = clazz.getSimpleName()+"."+m.getName();
				extendedDBFunctionsCache.put(mName,m);
			}
		}
	}
	/**
	 * Reads handlers.yml from the REST context's configuration directory. A missing file is logged
	 * at FINE and means no handlers; any other failure is logged and rethrown. The stream is
	 * closed in finally on every path.
	 */
	public static void loadExtendedDBFunctions(String restContext) throws Exception {
		FileInputStream fis = null;
		try{
			RESTProperties rp = RESTProperties.getInstance(restContext);
			fis = new FileInputStream(rp.getConfPath()+"/handlers.yml");
			loadHandlers(fis);
		}catch(FileNotFoundException ex){
			LOGGER.log(Level.FINE, "Handlers not configured for '"+restContext+"'", ex);
			return;
		}catch(Exception ex){
			LOGGER.log(Level.WARNING, null, ex);
			throw ex;
		}finally{
			RESTUtil.safeClose(fis);
		}
	}
	/**
	 * Lookup by the same "SimpleName.method" key the cache uses; returns null when nothing is
	 * registered.
	 */
	public static Method getHandler(String methodName) {
		return extendedDBFunctionsCache.get(methodName);
	}
	/**
	 * Runs the single-message pre-action for each message with the same row and DataObject; the
	 * returned rows are discarded.
	 */
	public static void applyExtendedDBFunctions(Transferer.Method operation, URI uri, Row row, DataObject dO,  List<Message> messages) throws Exception{
		for(Message message :  messages) {
			applyExtendedDBFunctions( operation,  uri,  row,  dO,message);
		}
	}
	/**
	 * Runs the pre-action chain for one row or message: global column handlers, normalization,
	 * null clearance and resource column handlers for each column, then resource-level handlers.
	 * It returns the row the last resource-level handler produced, or the input row if none ran.
	 */
	public static Row applyExtendedDBFunctions(Transferer.Method operation, URI uri, Row row, DataObject dO, Message message) throws Exception{
		// With no pre-action configuration loaded, the row passes through unchanged.
		if(dbHandlerMap == null || dbHandlerMap.isEmpty()) {
			return row;
		}
		// String.valueOf lets a Boolean attribute or a "TRUE" string match; an absent attribute
		// becomes "null" and does not.
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
							|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.handlers")))
							|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.pre.handlers")))
				)
		){
			return row;
		}
		// Without a row the message type name is the resource name; with a row it is resolved from
		// the table's metadata, so the row's table must be registered.
		String resourceName = row == null ? message.getDescriptorForType().getName() :
			ResourceMetaDataUtil.getInstanceByTableName(row.getTableName()).getResourceName();
		if(row != null) {
			
			List<String> columnNames = row.getColumns();
			// Changed-column indices are 1-based, hence the minus one below; e.g. columns [ID,
			// NAME] with index 2 gives NAME.
			List<Integer> chColIndxs = row.getChangedColumnIndices();
			Map<String, Object> changedColumns = new HashMap<String, Object>();
			if(chColIndxs != null && chColIndxs.size() > 0) {
				for(Integer colIndx : chColIndxs) {
					String colmName = (String) row.getColumns().get(colIndx - 1);
					changedColumns.put(colmName, row.get(colmName));
				}
			}
			if(uri != null) {
				// Marks the URI when the resource identifier column itself is being changed; the
				// match here uses the lower-case name only.
				if (changedColumns!= null && uri.getResourceMetaData()!=null && uri.getResourceMetaData().getIdentifier()!=null && changedColumns.keySet().contains(uri.getResourceMetaData().getIdentifier().toLowerCase())) {
					uri.setIdChange(true);
				}
				// For any operation but GET, a change to the root resource's identifier column
				// flags a root id change.
				if(changedColumns != null && !operation.equals(Transferer.Method.GET) && getColId(uri) != null && (changedColumns.keySet().contains(getColId(uri).toLowerCase()) || changedColumns.keySet().contains(getColId(uri).toUpperCase()))) {
					uri.setRootIdChange(true);
				}
				// Writing any row of the root resource's own table also flags a root id change,
				// whatever columns changed.
				if (row != null && row.getTableName() != null && row.getTableName().equalsIgnoreCase(ResourceMetaDataUtil.getInstance(uri.getRootResource()).getTableName()) ) {
					uri.setRootIdChange(true);
				}
			}
			// Without a URI the default REST context supplies the normalization and null-clearance
			// settings.
			RESTProperties rp = RESTProperties
					.getInstance(uri != null ? uri.getRESTContext() : RESTProperties.getDefaultRestContext());
			for(String columnName: columnNames) {
				String columnLevel = "."+ columnName;
				String tableColumnLevel = resourceName+"."+columnName;
				
				Object changedColmVal = changedColumns.get(columnName);
				// Global column handlers (".COLUMN") run for every resource with that column.
				// Afterwards the value is re-read from the row, because invokeHandlerMethods
				// writes the final result there.
				if(dbHandlerMap.containsKey(columnLevel)) {
					List<String>methods = dbHandlerMap.get(columnLevel).get(operation.name());
					invokeHandlerMethods(columnName, methods, new HandlerInfo(HandlerInfo.ActionType.PRE, HandlerInfo.HandlerLevel.GLOBAL_COLUMN, operation, changedColmVal, uri, row, dO, message, (Message) null));
					changedColmVal = row.get(columnName);
				}
				// NFC normalization applies to all columns on POST but only to changed ones on
				// PUT, and only when the column's "normalize" metadata attribute is true and the
				// value is a String; e.g. "e" followed by a combining acute accent becomes the
				// single precomposed character.
				if(rp != null && rp.isNormalizationHandlerEnabled() && (Transferer.Method.POST ==operation || (Transferer.Method.PUT == operation && changedColumns.keySet().contains(columnName)))) {
					ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
					String basetableName = rmd != null ? rmd.getBaseTableName() : row != null ? row.getTableName() : null;
					if(basetableName != null && Boolean.parseBoolean(MetaDataUtil.getAttribute(basetableName, columnName, "normalize")) && changedColmVal != null && changedColmVal instanceof String) {
						changedColmVal = Normalizer.normalize(changedColmVal.toString(), Normalizer.Form.NFC);
						row.set(columnName, changedColmVal);
					}
				}

				// On PUT, a changed column set to "" or "null" (any case) is stored as a real
				// null, but only where null clearance is allowed for this resource and column.
				if(changedColmVal != null && ("".equals(changedColmVal.toString()) || "null".equalsIgnoreCase(changedColmVal.toString())) && rp!=null && rp.isResourceAllowedForNullClearance(resourceName, columnName) && Transferer.Method.PUT == operation && changedColumns.keySet().contains(columnName)) {
				    row.set(columnName, null);
				}
				// Resource column handlers ("Resource.COLUMN") run after the global ones; on PUT
				// only for columns the request changed.
				if(dbHandlerMap.containsKey(tableColumnLevel)) {
					if(Transferer.Method.PUT != operation || changedColumns.keySet().contains(columnName)){ 
					List<String>methods = dbHandlerMap.get(tableColumnLevel).get(operation.name());	
					invokeHandlerMethods(columnName, methods, new HandlerInfo(HandlerInfo.ActionType.PRE, HandlerInfo.HandlerLevel.COLUMN, operation, changedColmVal, uri, row, dO, message, (Message) null));
					}
				}
				
			}
		}
		if(dbHandlerMap.containsKey(resourceName)) {
			List<String> methods = dbHandlerMap.get(resourceName).get(operation.name());
			if(methods != null) {
				// One HandlerInfo is shared by all resource-level handlers, so each handler sees
				// the row returned by the one before it.
				HandlerInfo hInfo = new HandlerInfo(HandlerInfo.ActionType.PRE, HandlerInfo.HandlerLevel.TABLE, operation, uri, row, dO, message, (Message) null);
				for(String ms:  methods) {
					Method m = extendedDBFunctionsCache.get(ms);
					if(m==null) {
						throw new Exception("Handler method '"+ms+"' not found.");
					}
					try {
						// The DataObject is locked for the call and unlocked in finally, even when
						// the handler throws.
						hInfo.lockDataObject();
						// A resource-level pre handler must return the Row to continue with;
						// returning null replaces the row with null.
						hInfo.setRow((Row)m.invoke(null, hInfo));
					} catch (InvocationTargetException ite) {
						// A ResourceException from the handler is rethrown as is; any other cause
						// is logged (the full HandlerInfo at FINE, otherwise the loggable form)
						// and wrapped.
						if (ite.getCause() instanceof ResourceException) {
							throw (ResourceException) ite.getCause();
						}else {
							String errorMessage = "method :: "+ms+" ; HandlerInfo :: "+hInfo.getLoggableMessage();
							if (LOGGER.isLoggable(Level.FINE)) {
								String fineLoggerMsg = "method :: " + ms + " ; HandlerInfo :: " + hInfo;
								LOGGER.log(Level.FINE, fineLoggerMsg, ite.getCause());
							}else {
								LOGGER.log(Level.INFO, errorMessage, ite.getCause());
							}
							throw new Exception(errorMessage, ite);
						}
					}finally {
						hInfo.unLockDataObject();
					}
				}
				row = hInfo.getRow();
			}
		}
		
		// Changed columns are collected again because handlers may have modified the row; this
		// time the identifier is matched in both lower and upper case.
		if(row != null) {
			row.getColumns();
			List<Integer> chColIndxs = row.getChangedColumnIndices();
			Map<String, Object> changedColumns = new HashMap<String, Object>();
			if(chColIndxs != null && chColIndxs.size() > 0) {
				for(Integer colIndx : chColIndxs) {
					String colmName = (String) row.getColumns().get(colIndx - 1);
					changedColumns.put(colmName, row.get(colmName));
				}
			}

			if (uri != null) {
				if (changedColumns != null && uri.getResourceMetaData() != null && uri.getResourceMetaData().getIdentifier() != null && (changedColumns.keySet().contains(uri.getResourceMetaData().getIdentifier().toLowerCase()) || changedColumns.keySet().contains(uri.getResourceMetaData().getIdentifier().toUpperCase()))) {
					uri.setIdChange(true);
				}

				if (changedColumns != null && !operation.equals(Transferer.Method.GET) && getColId(uri) != null && (changedColumns.keySet().contains(getColId(uri).toLowerCase()) || changedColumns.keySet().contains(getColId(uri).toUpperCase()))) {
					uri.setRootIdChange(true);
				}
				if (row != null && row.getTableName() != null && row.getTableName().equalsIgnoreCase(ResourceMetaDataUtil.getInstance(uri.getRootResource()).getTableName())) {
					uri.setRootIdChange(true);
				}
			}
		}
		return row;
	}
	/**
	 * Applies the CACHE_ACTION map to a message builder unless the URI skips all handlers or
	 * pre-cache handlers.
	 */
	public static void applyExtendedPreDBFunctionsForMessage(String resourceType, URI uri, Transferer.Method operation, Message.Builder messageBuilder) throws Exception {
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.pre.cache.handlers")))
				)
		){
			return;
		}	
		applyExtendedDBFunctionsForMessage(resourceType,uri,operation,messageBuilder,cacheActionHandlerMap);
	}
	/**
	 * The map parameter hides the static field of the same name and decides whether pre or post
	 * cache handlers run. Fields come from the resource type's descriptors, and handlers change
	 * the builder in place.
	 */
	public static void applyExtendedDBFunctionsForMessage(String resourceType, URI uri, Transferer.Method operation, Message.Builder messageBuilder, Map<String, Map<String, List<String>>> cacheActionHandlerMap) throws Exception{
		if(cacheActionHandlerMap == null || cacheActionHandlerMap.isEmpty()) {
			return;
		}
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.cache.handlers")))
				)
		){
			return;
		}
		HashMap<String, Descriptors.FieldDescriptor> map= DBUtil.getFieldDescriptors(resourceType);
		Iterator<Map.Entry<String, Descriptors.FieldDescriptor>> it =  map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Descriptors.FieldDescriptor> e = it.next();
			// Field names are upper-cased to form keys, so cache handler keys must use upper-case
			// column names, e.g. ".EMAIL" or "User.EMAIL".
			String columnName = e.getKey().toUpperCase();
			String columnLevel = "."+ columnName;
			// For an unset singular field, getField returns the field's default value, not null.
			Object value = messageBuilder.getField(e.getValue());
			if(cacheActionHandlerMap.containsKey(columnLevel)) {
				List<String>methods = cacheActionHandlerMap.get(columnLevel).get(operation.name());
				invokeHandlerMethodsForMessageBuilder(columnName, methods, new HandlerInfo(HandlerInfo.ActionType.PRE, HandlerInfo.HandlerLevel.GLOBAL_COLUMN, operation, value, uri, messageBuilder));
				
			}
			String tableColumnLevel = resourceType+"."+columnName;
			if(cacheActionHandlerMap.containsKey(tableColumnLevel)) {
				List<String>methods = cacheActionHandlerMap.get(tableColumnLevel).get(operation.name());	
				invokeHandlerMethodsForMessageBuilder(columnName, methods, new HandlerInfo(HandlerInfo.ActionType.PRE, HandlerInfo.HandlerLevel.COLUMN, operation, value, uri, messageBuilder));
				
			}
		}
		// Resource-level cache handlers get the builder through HandlerInfo. Their return values
		// are ignored, and every failure is wrapped, without unwrapping ResourceException.
		if(cacheActionHandlerMap.containsKey(resourceType)) {
			List<String> methods = cacheActionHandlerMap.get(resourceType).get(operation.name());
			if(methods != null) {
				HandlerInfo hInfo = new HandlerInfo(HandlerInfo.ActionType.PRE, HandlerInfo.HandlerLevel.TABLE, operation, uri, messageBuilder);
				for(String ms:  methods) {
					Method m = extendedDBFunctionsCache.get(ms);
					if(m==null) {
						throw new Exception("Handler method '"+ms+"' not found.");
					}
					try {
						m.invoke(null, hInfo);
					}
					catch (InvocationTargetException ite) {
						String errorMessage = "method :: "+ms+" ; HandlerInfo :: "+hInfo.getLoggableMessage();
						if (LOGGER.isLoggable(Level.FINE)) {
							String fineLoggerMsg = "method :: " + ms + " ; HandlerInfo :: " + hInfo;
							LOGGER.log(Level.FINE, fineLoggerMsg, ite.getCause());
						}else {
							LOGGER.log(Level.INFO, errorMessage, ite.getCause());
						}
						throw new Exception(errorMessage, ite);
					}
				}				
			}
		}
	}
	/**
	 * Applies the POST_CACHE_ACTION map unless the URI skips all handlers or post-cache handlers.
	 */
	public static void applyExtendedPostDBFunctionsForMessage(String resourceType, URI uri, Transferer.Method operation, Message.Builder messageBuilder) throws Exception {
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.post.cache.handlers")))
				)
		){
			return;
		}
		applyExtendedDBFunctionsForMessage(resourceType,uri,operation,messageBuilder,cacheActionPostHandlerMap);
	}
	/**
	 * Each handler's non-null return becomes the column value. A null return falls back to the
	 * builder's current field value: repeated fields are always read, and an unset singular field
	 * gives null.
	 */
	private static void invokeHandlerMethodsForMessageBuilder(String columnName, List<String> methods,HandlerInfo hInfo) throws Exception {
		if(methods == null || methods.isEmpty()) {
			return;
		}
		for(String mStr : methods) {
			Method m = extendedDBFunctionsCache.get(mStr);
			if(m==null) {
				throw new Exception("Handler method '"+mStr+"' not found.");
			}
			try {
				Object result = m.invoke(null, hInfo);
				if (result == null) {
					// Assumes a proto field named by the lower-cased column name exists; the key
					// was upper-cased from that field name.
					Descriptors.FieldDescriptor fd = hInfo.getMessageBuilder().getDescriptorForType().findFieldByName(columnName.toLowerCase());
					result = fd.isRepeated() || hInfo.getMessageBuilder().hasField(fd) ? hInfo.getMessageBuilder().getField(fd) : null;
				}
				hInfo.setColumnValue(result);

			} catch (InvocationTargetException ite) {
				String errorMessage = "method :: "+mStr+" ; HandlerInfo :: "+hInfo.getLoggableMessage();
				if (LOGGER.isLoggable(Level.FINE)) {
					String fineLoggerMsg = "method :: " + mStr + " ; HandlerInfo :: " + hInfo;
					LOGGER.log(Level.FINE, fineLoggerMsg, ite.getCause());
				}else {
					LOGGER.log(Level.INFO, errorMessage, ite.getCause());
				}
				throw new Exception(errorMessage, ite);				
			}
		}
		// The final column value is written to the builder once, after all handlers have run. The
		// proto field must be findable by the lower-case column name. A null value leaves the field as it is.
		if (hInfo.getColumnValue() != null) {
			hInfo.getMessageBuilder().setField(hInfo.getMessageBuilder().getDescriptorForType().findFieldByName(columnName.toLowerCase()), hInfo.getColumnValue());
		}
	}
	/**
	 * Identifier column of the URI's root resource, or null when that resource has no metadata.
	 */
	private static String getColId(URI uri) {
	    String colId = null;
	    ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(uri.getRootResource());
	    if (rmd != null) {
	        colId = rmd.getIdentifier();
	    }
	    return colId;
	}
	/**
	 * Runs pre-actions on every row of the DataObject, table by table in the order
	 * PersistenceUtil.sortTables gives. With no URI, skip flags and id tracking do not apply; the
	 * returned rows are discarded, so only changes made to each row in place take effect.
	 */
	public static void applyExtendedDBFunctions(Transferer.Method operation, DataObject dO) throws Exception {
		List<String> tableNames = dO.getTableNames();
		tableNames = PersistenceUtil.sortTables(tableNames);
		for(String tableName : tableNames) {
			Iterator it1 = dO.getRows(tableName);
			while(it1.hasNext()){
				Row row = (Row)it1.next();
				applyExtendedDBFunctions(operation, null, row, dO, (Message)null);
			}
		}
	}
	/**
	 * Post-action counterpart of the loop above; no message is passed, so column values on PUT
	 * come from DBUtil.getAsMap(null).
	 */
	public static void applyExtendedDBPostActionFunctions(Transferer.Method operation, DataObject dO, RepresentationProto.PBRepresentation.Builder pbr) throws Exception {
		List<String> tableNames = dO.getTableNames();
		tableNames = PersistenceUtil.sortTables(tableNames);
		for(String tableName : tableNames) {
			Iterator it1 = dO.getRows(tableName);
			while(it1.hasNext()){
				Row row = (Row)it1.next();
				applyExtendedDBPostActionFunctions(operation, null, row, dO, pbr);
			}
		}
	}

	/**
	 * Message-only post actions: with no row, the column loop is skipped and the message type
	 * names the resource.
	 */
	public static void applyExtendedDBPostActionFunctions(Transferer.Method operation, URI uri, List<Message> message, DataObject dO, RepresentationProto.PBRepresentation.Builder pbr) throws Exception {
		for(Message oneMessage : message){
			applyExtendedDBPostActionFunctions(operation, oneMessage, uri, (Row)null, dO, pbr,null);
		}
	}
	/**
	 * Pairs the i-th row with the i-th old message, so oldMessages must have an entry at each
	 * row's index; an empty or null row list does nothing.
	 */
	public static void applyExtendedDBPostActionFunctions(Transferer.Method operation, Message message, URI uri, List<Row> rows, DataObject dO, RepresentationProto.PBRepresentation.Builder pbr, List<Message> oldMessages) throws Exception {
		if(rows != null && rows.size() > 0){
			int i = 0;
		    for(Row row:rows){
		    	Message oldMessage = oldMessages.get(i);
		        applyExtendedDBPostActionFunctions(operation, message, uri, row, dO, pbr, oldMessage);
		        i++;
            }
        }
	}

	/**
	 * Post-action for a row without a message or an old message.
	 */
	public static void applyExtendedDBPostActionFunctions(Transferer.Method operation, URI uri, Row row, DataObject dO, RepresentationProto.PBRepresentation.Builder pbr) throws Exception {
		applyExtendedDBPostActionFunctions(operation, null, uri, row, dO, pbr,null);
	}
	/**
	 * Runs column-level then resource-level post handlers for one row or message. Whether a
	 * failure stops the request depends on the REST properties flag and on whether a transaction
	 * is bound to the thread.
	 */
	public static void applyExtendedDBPostActionFunctions(Transferer.Method operation, Message message, URI uri, Row row, DataObject dO, RepresentationProto.PBRepresentation.Builder pbr, Message oldMessage) throws Exception {
		if(postHandlerMap == null || postHandlerMap.isEmpty()) {
			return;
		}
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.post.handlers")))
				)
		){
			return;
		}
		try {
			String resourceName = row == null ? message.getDescriptorForType().getName() :
					ResourceMetaDataUtil.getInstanceByTableName(row.getTableName()).getResourceName();
			// Column-level post handlers never run for DELETE, matching the load-time check that
			// rejects such declarations.
			if(Transferer.Method.DELETE != operation && row != null) {
				List<String> columnNames = row.getColumns();
				Map<String, Object> reprColmns = DBUtil.getAsMap(message);
				for(String columnName: columnNames) {
					String tableColumnLevel = resourceName+"."+columnName;
					if(postHandlerMap.containsKey(tableColumnLevel)) {
						// On PUT, only columns present in the request's message run, and their
						// value comes from the message map under the lower-case name; other
						// operations read the value from the row.
						if(Transferer.Method.PUT !=operation || reprColmns.keySet().contains(columnName.toLowerCase())) { 
							Object changedColmVal = Transferer.Method.PUT == operation ? reprColmns!=null ? reprColmns.get(columnName.toLowerCase()) : null : row.get(columnName);
							List<String>methods = postHandlerMap.get(tableColumnLevel).get(operation.name());	
							HandlerInfo hInfo = new HandlerInfo(HandlerInfo.ActionType.POST, HandlerInfo.HandlerLevel.COLUMN, operation, changedColmVal, uri, row, dO, null, oldMessage);
							hInfo.setPbr(pbr);
							invokeHandlerMethods(columnName, methods, hInfo);
						}
					}
				}
			}
			if(postHandlerMap.containsKey(resourceName)) {
				List<String> methods = postHandlerMap.get(resourceName).get(operation.name());
				if(methods != null) {
					// Resource-level post handlers share one HandlerInfo that carries the new
					// message, the old message and the representation builder. Their return values
					// are ignored.
					HandlerInfo handlerInfo = new HandlerInfo(HandlerInfo.ActionType.POST, HandlerInfo.HandlerLevel.TABLE, operation, uri, row, dO, message, oldMessage);
					handlerInfo.setPbr(pbr);
					for(String ms:  methods) {
						Method m = extendedDBFunctionsCache.get(ms);
						if(m==null) {
							throw new Exception("Handler method '"+ms+"' not found.");
						}
						try {
							m.invoke(null, handlerInfo);
						} catch (Exception ite) {
							String errorMessage = "method :: "+ms+" ; HandlerInfo :: "+handlerInfo.getLoggableMessage();
							// When post-action exceptions are configured not to be thrown, a
							// failure is still rethrown if a transaction is bound to this thread;
							// otherwise it is logged and the next handler runs.
							if(uri != null && uri.getRESTProperties() != null &&  uri.getRESTProperties().throwPostActionException() == false) {
								if(AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread()) {
									if (LOGGER.isLoggable(Level.FINE)) {
										String fineLoggerMsg = "method :: " + ms + " ; HandlerInfo :: " + handlerInfo;
										LOGGER.log(Level.FINE, fineLoggerMsg, ite.getCause());
									}
									throw new Exception(errorMessage, ite);
								}
								LOGGER.log(Level.WARNING, "@@@@DBPOSTACTION Row: Exception : ", ite);
								LOGGER.log(Level.INFO, "@@@@DBPOSTACTION Row: Exception while doing post action method: {0}, uri : {1}, Row : {2}", new Object[]{operation, uri, row}); // No I18N
								continue;
							}else {
								if (LOGGER.isLoggable(Level.FINE)) {
									String fineLoggerMsg = "method :: " + ms + " ; HandlerInfo :: " + handlerInfo;
									LOGGER.log(Level.FINE, fineLoggerMsg, ite.getCause());
								}
								else {
									LOGGER.log(Level.INFO, errorMessage, ite.getCause());
								}
								throw new Exception(errorMessage, ite);
							}
						}
					}
				}
			}
		}catch(Exception ex){
			// The outer catch applies the same policy to anything raised above, including a "not
			// found" handler and column-level failures: swallowed and logged only when configured
			// not to throw and no transaction is bound.
			if(uri != null && uri.getRESTProperties() != null && uri.getRESTProperties().throwPostActionException() == false){
				if(AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread()) {
					throw ex;
				}
				LOGGER.log(Level.INFO, "@@@@DBPOSTACTION: Exception while doing post action method: {0}, uri : {1}, Row : {2}", new Object[]{operation, uri, row}); // No I18N
				LOGGER.log(Level.WARNING, "@@@@DBPOSTACTION: Exception : ", ex);
			}
			else{
				throw ex;
			}
		}
	}
	/**
	 * Looks up an exception handler by name: for resource "User" and POST the key is
	 * "ExceptionHandler.handleExceptionForUserPOST". Nothing happens when none is cached. The row
	 * must be non-null, since its table gives the resource.
	 */
	public static void applyExtendedDBExceptionActionFunctions(Transferer.Method operation, URI uri, Row row, DataObject dO, Exception ex) throws Exception {
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.exception.handlers")))
				)
		){
			return;
		}
		String resourceName = ResourceMetaDataUtil.getInstanceByTableName(row.getTableName()).getResourceName();
		String methodName = "ExceptionHandler.handleExceptionFor" + resourceName+operation.name();
		Method m = getHandler(methodName);
		if (m != null) {
			HandlerInfo handlerInfo = new HandlerInfo(HandlerInfo.ActionType.EXCEPTION, HandlerInfo.HandlerLevel.TABLE, operation, uri, row, dO, null,ex);
			try {
				m.invoke(null, handlerInfo);
			} catch (InvocationTargetException ite) {
				String errorMessage = "method :: "+m.getName()+" ; HandlerInfo :: "+handlerInfo.getLoggableMessage();
				if (LOGGER.isLoggable(Level.FINE)) {
					String fineLoggerMsg = "method :: " + m.getName() + " ; HandlerInfo :: " + handlerInfo;
					LOGGER.log(Level.FINE, fineLoggerMsg, ite.getCause());
				}else {
					LOGGER.log(Level.INFO, errorMessage, ite.getCause());
				}
				throw new Exception(errorMessage, ite);
			}
		}
	}
	
	/**
	 * Set by initStorageSizeHandler; while null, handleDataStorage does nothing.
	 */
	private static Method storageSizeHandler = null;
	/**
	 * If the class declares several methods named handleStorageSize, the last one in
	 * getDeclaredMethods order is kept. It is invoked with a null target and the arguments (URI,
	 * long).
	 */
	public static void initStorageSizeHandler(String className) throws Exception {
		Class clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
		Method[] methods =clazz.getDeclaredMethods();
		for(Method m: methods) {
			if(m.getName().equals("handleStorageSize")) {
				storageSizeHandler = m;
			}
		}
	}
	
	/**
	 * Rows of these usage tables never trigger storage accounting.
	 */
	private static List<String> storageSizeTables = Arrays.asList("IAMAccountUsage", "IAMAppAccountUsage", "IAMAppAccountUserUsage");
	/**
	 * Reports a row's storage size to the configured handler, positive when increment is true and
	 * negative otherwise. Skip flags are checked only when a handler is set and the table is not
	 * excluded.
	 */
	public static void handleDataStorage(URI uri,Row row, boolean increment) throws Exception {
		if(storageSizeHandler != null && !storageSizeTables.contains(row.getTableName())){
			if(uri !=null &&
					("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
							|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.storage.handlers")))
					)
			){
				return;
			}
			Long storage = ResourceMetaDataUtil.getRequiredStorageSize(row.getTableName());
			// The sign is applied by text; e.g. a size of 4096 with increment false gives "-4096",
			// which parses to -4096.
			long storageVal = Long.valueOf((increment? "" : "-")+storage).longValue();
			try {
				storageSizeHandler.invoke(null, uri, storageVal);
			}catch(InvocationTargetException ite) {
				LOGGER.log(Level.WARNING, null, ite.getCause());
				throw new Exception(ite.getCause());
			}
		}
	}
	/**
	 * Runs a column's handlers in order. A non-null return becomes the column value, and a null
	 * return falls back to the row's current value. The final value is written to the row once,
	 * after the last handler.
	 */
	private static void invokeHandlerMethods(String columnName, List<String> methods,HandlerInfo hInfo) throws Exception {
		if (methods == null || methods.isEmpty()) {
			return;
		}
		for(String mStr : methods) {
			Method m = extendedDBFunctionsCache.get(mStr);
			if(m==null) {
				throw new Exception("Handler method '"+mStr+"' not found.");
			}
			try {
				hInfo.lockDataObject();
				Object result = m.invoke(null, hInfo);
				if (result == null) {
					result = hInfo.getRow().get(columnName);
				}
				hInfo.setColumnValue(result);
			} catch (InvocationTargetException ite) {
				LOGGER.log(Level.INFO, "@@@@COLUMNACTION: Exception while invoking column level handler method: {0}, uri : {1}, columnName : {2}", new Object[]{mStr, hInfo.getURI(), columnName});
				LOGGER.log(Level.WARNING, "@@@@COLUMNACTION: Exception : ", ite);

				String errorMessage = "method :: "+mStr+" ; HandlerInfo :: "+hInfo.getLoggableMessage();

				// Only non-PRE actions may skip a failed handler, and only when post-action
				// exceptions are configured not to be thrown and no transaction is bound;
				// pre-action failures always propagate wrapped.
				if(!hInfo.getActionType().equals(HandlerInfo.ActionType.PRE) && hInfo.getURI() != null && hInfo.getURI().getRESTProperties() != null && hInfo.getURI().getRESTProperties().throwPostActionException() == false && !AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread()) {
					// post-action failures are tolerated here; move on to the next handler
					continue;
				} else {
					if (LOGGER.isLoggable(Level.FINE)) {
						String fineLoggerMsg = "method :: " + mStr + " ; HandlerInfo :: " + hInfo;
						LOGGER.log(Level.FINE, fineLoggerMsg, ite.getCause());
					} else {
						LOGGER.log(Level.INFO, errorMessage, ite.getCause());
					}
					throw new Exception(errorMessage, ite);
				}
			}
			finally {
				hInfo.unLockDataObject();
			}
		}
		// Runs even when some handlers were skipped, writing whatever column value the HandlerInfo
		// then holds.
		hInfo.getRow().set(columnName, hInfo.getColumnValue());
	}
	
	/**
	 * The URI is dereferenced after the skip check, so it must be non-null here. Requests on the
	 * "automation" resource itself are not passed on.
	 */
	public static void handlePreAutomation(DataObject dO, URI uri, List<Message> messages, Transferer.Method operation, HashMap modifiedRows) throws Exception {
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.pre.automation.handlers")))
				)
		){
			return;
		}
		if(!uri.getResourceType().equalsIgnoreCase("automation")){
			handleAutomation(dO, uri, messages, operation, modifiedRows, "PRE");
		}
	}
	/**
	 * Same as the pre variant, using the skip.post.automation.handlers flag and type "POST".
	 */
	public static void handlePostAutomation(DataObject dO, URI uri, List<Message> messages, Transferer.Method operation, HashMap modifiedRows) throws Exception {
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.post.automation.handlers")))
				)
		){
			return;
		}
		if(!uri.getResourceType().equalsIgnoreCase("automation")){
			handleAutomation(dO, uri, messages, operation, modifiedRows, "POST");
		}
	}
	/**
	 * The handler is found by name, e.g. type "PRE" gives
	 * "AutomationHandler.handleAutomationForPREAction". It takes (DataObject, URI, messages,
	 * operation, modifiedRows) and runs only when modifiedRows is non-null.
	 */
	public static void handleAutomation(DataObject dO, URI uri, List<Message> messages, Transferer.Method operation, HashMap modifiedRows, String type) throws Exception {
		if(uri !=null &&
				("true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.all.handlers")))
						|| "true".equalsIgnoreCase(String.valueOf(uri.getAttribute("skip.automation.handlers")))
				)
		){
			return;
		}
		if(modifiedRows != null) {
			String methodName = "AutomationHandler.handleAutomationFor" + type + "Action";
			Method m = getHandler(methodName);
			if (m != null) {
				try {
					m.invoke(null, dO, uri, messages, operation, modifiedRows);
				} catch (InvocationTargetException ite) {
					String errorMessage = "AutomationHandler method :: "+m;
					LOGGER.log(Level.INFO, errorMessage, ite.getCause());
					// A ResourceException from the automation handler is rethrown unwrapped so its
					// own error reaches the caller.
					if(ite.getCause() instanceof ResourceException) {
						throw (ResourceException) ite.getCause();
					}else {
						throw new Exception(errorMessage, ite);
					}
				}
			}
		}
	}

	/**
	 * Loads the file at the given path, which replaces the static handler state just as a normal
	 * load would. It then returns, keyed by class simple name, the configured methods whose return
	 * type does not fit their key; a missing file gives an empty result.
	 */
	public static Map<String, List<String>> iterateHandlers(String path) throws Exception {
		Map<String, List<String>> allInvalidHldrs = new HashMap<>();
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(path);
			ExtendedDBFunctionsHandler.loadHandlers(fis);
			if(classNames != null && classNames.size() > 0){
				Map<String, Map<String, String>> classVsMethodAndReturnType = new HashMap<>();
				for (String handlersClass : classNames) {
					// Uses Class.forName here, not the context class loader that loadHandlers
					// uses.
					Class<?> clazz = Class.forName(handlersClass);
					Method[] methods = clazz.getDeclaredMethods();
					Map<String, String> methodVsReturnType = new HashMap<>();
					for(Method m: methods) {
						// Handler lookup is by method name alone, so any overloaded name in a
						// handler class aborts the check.
						if(methodVsReturnType.get(m.getName()) != null) {
							throw new Exception("method "+m.getName()+" defined in handler has been overloaded so quiting server");
						}
						methodVsReturnType.put(m.getName(), m.getReturnType().getSimpleName());
					}
					// The map is keyed by simple name, e.g. "a.b.Handlers" gives "Handlers", to
					// match the class part of configured signatures.
					classVsMethodAndReturnType.put(handlersClass.substring(handlersClass.lastIndexOf(".") + 1), methodVsReturnType);
				}
				// Pre maps require resource-level handlers to return Row; post maps also accept
				// void.
				allInvalidHldrs = fetchingInvalidHandlers(dbHandlerMap, classVsMethodAndReturnType, allInvalidHldrs, true);
				allInvalidHldrs = fetchingInvalidHandlers(postHandlerMap, classVsMethodAndReturnType, allInvalidHldrs, false);
				allInvalidHldrs = fetchingInvalidHandlers(cacheActionHandlerMap, classVsMethodAndReturnType, allInvalidHldrs, true);
				allInvalidHldrs = fetchingInvalidHandlers(cacheActionPostHandlerMap, classVsMethodAndReturnType, allInvalidHldrs, false);
			}
		} catch(FileNotFoundException ex){
			LOGGER.log(Level.FINE, "Handlers not configured for '"+path+"'", ex);
			return allInvalidHldrs;
		} catch(Exception ex){
			LOGGER.log(Level.WARNING, null, ex);
			throw ex;
		} finally{
			RESTUtil.safeClose(fis);
		}
		return allInvalidHldrs;
	}

	/**
	 * Splits each "Class.method" signature at its first dot; an unknown class or method throws. A
	 * column-level DELETE in a post map throws. Other mismatches are added to allInvalidHldrs
	 * under the class name, which is returned.
	 */
	public static Map<String, List<String>> fetchingInvalidHandlers(Map<String, Map<String, List<String>>> handlers, Map<String, Map<String, String>> classVsMethodAndReturnType,
																	Map<String, List<String>> allInvalidHldrs, boolean isPrehandler) throws Exception {
		if (handlers != null && handlers.size() > 0) {
			// Column-level handlers may return these boxed or primitive scalars, String or Object,
			// since the result becomes the column value; void is also accepted.
			List<String> validReturnTypeForColumnHandlers = new ArrayList<>(Arrays.asList(Short.class.getSimpleName(), short.class.getSimpleName(),
				Byte.class.getSimpleName(), byte.class.getSimpleName(), Integer.class.getSimpleName(),
				int.class.getSimpleName(), Long.class.getSimpleName(), long.class.getSimpleName(),
				Float.class.getSimpleName(), float.class.getSimpleName(), Double.class.getSimpleName(),
				double.class.getSimpleName(), Boolean.class.getSimpleName(), boolean.class.getSimpleName(),
				String.class.getSimpleName(), Object.class.getSimpleName()));
			for (Map.Entry<?, ?> handler : handlers.entrySet()) {
				Map<String, Map<String, List<String>>> individualHandler = (Map<String, Map<String, List<String>>>) handler.getValue();
				String resourceName = handler.getKey().toString();
				for (Map.Entry<?, ?> e : individualHandler.entrySet()) {
					String httpMethod = (String) e.getKey();
					ArrayList<String> signatures = (ArrayList<String>) e.getValue();
					for (String signature : signatures) {
						// E.g. "Handlers.trim" gives class "Handlers" and method "trim".
						String className = signature.substring(0, signature.indexOf("."));
						String methodName = signature.substring(signature.indexOf(".") + 1);
						if (classVsMethodAndReturnType.get(className) != null) {
							if (classVsMethodAndReturnType.get(className).get(methodName) != null) {
								String returnType = classVsMethodAndReturnType.get(className).get(methodName).toString();
								// A key containing a dot is column-level, whether global ".COLUMN"
								// or "Resource.COLUMN"; a key without one is resource-level.
								if(!isPrehandler && httpMethod.equalsIgnoreCase("DELETE") && resourceName.contains(".")) {
									throw new Exception("Handler declaration not allowed on DELETE operation for Column-level post-action - "+signatures);
								}
								else if ((resourceName.startsWith(".") && !validReturnTypeForColumnHandlers.contains(returnType) && !returnType.equals("void"))
									|| (resourceName.contains(".") && !validReturnTypeForColumnHandlers.contains(returnType) && !returnType.equals("void") )
									|| (isPrehandler ? (!resourceName.contains(".") && !returnType.equals("Row")) : (!resourceName.contains(".") && !returnType.equals("Row") && !returnType.equals("void")))) {
									// Appends to the class's existing list, so a method bound in
									// several places can appear more than once.
									ArrayList<String> l = allInvalidHldrs.get(className) != null ? (ArrayList<String>) allInvalidHldrs.get(className) : new ArrayList<>();
									l.add(methodName);
									allInvalidHldrs.put(className, l);
								}
							} else {
								throw new Exception("method " + methodName + " defined in handler not found");
							}
						} else {
							throw new Exception("class " + className + " defined in handler not found");
						}
					}
				}
			}
		}
		return allInvalidHldrs;
	}

}
