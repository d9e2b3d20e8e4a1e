/*
 * Wraps a pooled Tarantool connection for one cluster node and turns space and index names into
 * numeric ids before select, insert, update, upsert, delete, call and eval requests.
 * initTarantoolPool must succeed first; until then each data method returns null, false or -1
 * without touching the pool, and scriptLoad only logs. The first request that needs an id loads
 * the server's space and index tables once into two name maps and into the TarantoolSpace objects
 * supplied by TarantoolSchemaResolver. The data methods catch their exceptions, log them and
 * report them through those same null, false or -1 values.
 */
package com.zoho.resource.cluster.impl;

import com.zoho.resource.cluster.LuaUtil;
import com.zoho.resource.cluster.Node;
import com.zoho.resource.cluster.TarantoolNode;
import com.zoho.sas.pool.TResultSet;
import com.zoho.sas.pool.TRow;
import com.zoho.sas.pool.TarantoolConnectionPoolHandler;
import com.zoho.sas.pool.TarantoolDBConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.tarantool.TarantoolException;

public class TarantoolNodeImpl extends Node implements TarantoolNode {
	
	/**
	 * Set only by initTarantoolPool. It gates every data method and getResource, which returns
	 * null while it is false.
	 */
	private boolean isInited = false;
	/**
	 * Written last in fetchSchemaMetaData, after both maps are filled. Because the field is
	 * volatile, a thread that reads true here also sees the filled maps when it reads them without
	 * the lock.
	 */
	private volatile boolean isSchemaResolverReady = false;
	/**
	 * Maps a space name to its numeric id. It holds only non-system spaces that
	 * TarantoolSchemaResolver can describe, so any other name resolves to null.
	 */
	private HashMap<String,Integer> spaceResolver = new HashMap<String, Integer>();
	/**
	 * Keys are the space name and the index name joined by "_", so index "primary" of space
	 * "users" is stored under "users_primary".
	 */
	private HashMap<String,Integer> indexResolver = new HashMap<String, Integer>();
	
    private static final Logger LOGGER = Logger.getLogger(TarantoolNodeImpl.class.getName());
    
    public TarantoolNodeImpl(String nodeName, String ip, int nodePrimaryPort, Properties props){
    	super(nodeName, ip, nodePrimaryPort);
    	this.setProperties(props);
    }
    /**
     * Initialises the tarantool connection pool for this node.
     */
    public void initTarantoolPool(){
    	try {
    		// The pool is keyed by getClusterNodeName(), the same key getResource looks up.
    		TarantoolConnectionPoolHandler.initialize(getIp(), getClusterNodeName());
			// Reached only if initialize returned without an exception, so a failed pool leaves
			// every operation disabled.
			isInited = true;
			
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, new StringBuilder("Exception in Initing Tarantool Pool ").append(getClusterNodeName()).append(" ").toString(), e);
			isInited = false;
		}
    }
    /**
     * Looks up the named space and index ids, then selects the tuples whose index key equals
     * fields, passing 0, 5000, 0 for the remaining select arguments. Returns null when the pool is
     * not inited, no connection is available, either name is unknown, or the select throws.
     */
    public TResultSet select(String space, String index, Object ... fields){
    	if (!isInited) {
    		return null;
    	}
    	try {
    		TarantoolDBConnection con  = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool Select ").append(getClusterNodeName()).toString());
				return null;
			}
    		Integer spaceId = resolveSpace(space, con);
    		Integer indexId = resolveIndex(space, index,con);
    		if (spaceId == null || indexId == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve index or spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).append(" indexId: ").append(indexId).toString());
				return null;
			}
    		TResultSet result = con.select(spaceId, indexId, Arrays.asList(fields), 0, 5000, 0);
    		return result;
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, "exception in tarantool select string", e);
		}
    	return null;
    }
    /**
     * Same steps and arguments as select; only the log messages differ.
     */
    public TResultSet get(String space, String index, Object ... fields){
    	if(!isInited) {
    		return null;
    	}
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool get ").append(getClusterNodeName()).toString());
				return null;
			}
    		Integer spaceId = resolveSpace(space, con);
    		Integer indexId = resolveIndex(space, index,con);
    		if (spaceId == null || indexId == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve index or spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).append(" indexId: ").append(indexId).toString());
				return null;
			}
    		TResultSet result =con.select(spaceId, indexId, Arrays.asList(fields), 0, 5000, 0);
    		return result;
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, "exception in tarantool get", e);
		}
    	return null;
    }
    /**
     * fields holds alternating field and value entries that become "=" operations, so (1, "a", 3,
     * 7) gives [["=",1,"a"],["=",3,7]]. A null index defaults to "primary". With an odd count,
     * fields[i+1] throws, the exception is caught, and the method returns false before anything is
     * written.
     */
    public boolean upsert(String space, String index, List allFields, List keys, Object ...fields){
    	if(!isInited) return false;
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool upsert ").append(getClusterNodeName()).toString());
				return false;
			}
    		Integer spaceId = resolveSpace(space, con);
    		Integer indexId = resolveIndex(space,(index==null ? "primary":index),con);
    		if (spaceId == null || indexId == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve index or spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).append(" indexId: ").append(indexId).toString());
				return false;
			}
    		List opList = new ArrayList();
    		for (int i = 0; i < fields.length; i+=2) {
				List fieldop = Arrays.asList("=",fields[i],fields[i+1]);
				opList.add(fieldop);
			}
    		// Looks up the row by keys on the resolved index. That decides between inserting the
    		// whole allFields tuple and updating only the listed fields.
    		TResultSet result = con.select(spaceId, indexId, keys, 0, 5000, 0);
    		// insert when no row exists for the keys, otherwise update it
    		if(!(result != null && result.hasNext() && result.next() != null)) {
    			con.insert(spaceId, allFields);
    		}
    		else if(!opList.isEmpty()){
        		con.update(spaceId, keys, opList.toArray(new List[opList.size()]));
    		}
    		return true;
    		
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder("exception in tarantool upsert").append(Arrays.toString(allFields.toArray())).toString(), e);
		}
    	return false;
    }
    /**
     * Builds a server-side upsert from the schema file's description of the space. It rejects a
     * space with a unique secondary index by throwing inside the try, which yields false. A space
     * that getSpace cannot find gives a null spaceObj, so the following getIndex call throws and
     * the method also returns false.
     */
    public boolean _upsert(String space, List keys, List allFields){
    	if(!isInited) return false;
    	TarantoolDBConnection con  = null;
    	try {
    		TarantoolSpace spaceObj = TarantoolSchemaResolver.getSpace(space);
    		TarantoolSpace.Index indexObj = spaceObj.getIndex("primary");
    		if(spaceObj.hasUniqueIndex())throw new Exception("Cannot upsert space with unique secondary index");
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool upsert ").append(getClusterNodeName()).toString());
				return false;
			}
    		Integer spaceId = resolveSpace(space, con);
    		if (spaceId == null ) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve index or spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).toString());
				return false;
			}
    		List opList = new ArrayList();
    		// Positions in allFields are 0-based, while hasFieldId is asked with i+1. Only fields
    		// outside the primary index get an "=" operation: with primary fields {1} and
    		// allFields [k, a, b], the operations are ["=",1,a] and ["=",2,b].
    		for (int i = 0; i < allFields.size(); i++) {
				if(!indexObj.hasFieldId(i+1)){
					List fieldop = Arrays.asList("=",i,allFields.get(i));
					opList.add(fieldop);
				}
			}
    		con.upsert(spaceId, keys, allFields, opList.toArray(new Object[opList.size()]));
    		return true;
    		
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder("exception in tarantool _upsert").append(Arrays.toString(allFields.toArray())).toString(), e);
		}
    	return false;
    }
    /**
     * fields are the key values of the tuple to remove; no index name is taken, so the id is
     * resolved for the space only.
     */
    public TResultSet delete(String space, Object ... fields){
    	if(!isInited) return null;
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool Delete ").append(getClusterNodeName()).toString());
				return null;
			}
    		Integer spaceId = resolveSpace(space, con);
    		if (spaceId == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).toString());
				return null;
			}
    		return con.delete(spaceId, Arrays.asList(fields));
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder("exception in tarantool delete").append(Arrays.toString(fields)).toString(), e);
		}
    	return null;
    }
    /**
     * Calls a named server function. On failure, when at least two arguments were given, it also
     * logs the second as URI and the first as SHA at FINE level.
     */
    public TResultSet call(String function, Object ...arguments){
    	if(!isInited) return null;
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool call ").append(getClusterNodeName()).toString());
				return null;
			}
    		TResultSet result = con.call(function, arguments);
    		return result;
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder("exception in tarantool call. Function:").append(function).append(" Objects: ").append(Arrays.toString(arguments)).toString(), e);
			if(arguments.length >= 2) {
				LOGGER.log(Level.FINE, new StringBuilder("Null return in call.  URI:").append(arguments[1]).append(" SHA:").append(arguments[0]).toString());
			}
			else {
				LOGGER.log(Level.FINE, new StringBuilder("Null return in callBytes.Invalid Call.").append(Arrays.toString(arguments)).toString());
			}
		}
    	return null;
    }
    /**
     * Returns the list produced by the server's eval, or null when the pool is not inited, no
     * connection is available, or eval throws.
     */
    public List eval(String script, Object ...arguments){
    	if(!isInited)return null;
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool eval ").append(getClusterNodeName()).toString());
				return null;
			}
    		return con.eval(script, arguments);
    		
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, "exception in tarantool eval", e);
		}
    	return null;
    }
    /**
     * Calls the server function "box.space.<space>:inc" with fields. The count is the first field
     * of the first returned row, read through toString and Long.valueOf, so a numeric string also
     * parses. The method keeps -1 for an empty result, a null row, an unparseable value or any
     * failure.
     */
    public long increment(String space, Object ...fields){
    	if(!isInited)return -1;
    	TarantoolDBConnection con  = null;
    	long count = -1;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool increment ").append(getClusterNodeName()).toString());
				return -1;
			}
    		TResultSet result = con.call(new StringBuilder("box.space.").append(space).append(":inc").toString(), fields);
    		if(result != null && result.hasNext()){
    			TRow res = result.next();
    			if(res != null){
    				count = Long.valueOf(res.getFieldsAsList().get(0).toString());
    			}
    		}
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, "exception in tarantool increment", e);
		}
    	return count;
    }
    /**
     * Mirror of increment that calls "box.space.<space>:dec".
     */
    public long decrement(String space, Object ...fields){
    	if(!isInited)return -1;
    	TarantoolDBConnection con  = null;
    	long count = -1;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool decrement ").append(getClusterNodeName()).toString());
				return -1;
			}
    		TResultSet result = con.call(new StringBuilder("box.space.").append(space).append(":dec").toString(), fields);
    		if(result != null && result.hasNext()){
    			TRow res = result.next();
    			if(res != null){
    				count = Long.valueOf(res.getFieldsAsList().get(0).toString());
    			}
    		}
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, "exception in tarantool decrement", e);
		}
    	return count;
    }
    /**
     * Defines each Lua script of this cluster as a server global by evaluating "name = body".
     * Scripts are looked up by getClusterName, not by the node name the pool uses. Because the
     * loop runs inside one try, the first failing eval stops the remaining scripts.
     */
    public void scriptLoad(){
    	if(!isInited){
    		LOGGER.log(Level.WARNING,"Pool Not Inited in tarantool scriptload");
    		return;
    	}
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool scriptLoad ").append(getClusterNodeName()).toString());
				return;
			}
    		ArrayList<String> scriptNames = LuaUtil.getLuaScriptsForPoolName(getClusterName());
    		for (String scriptName : scriptNames) {
    			String scriptBody = LuaUtil.getLuaScript(getClusterName(), scriptName);
    			con.eval(new StringBuilder().append(scriptName).append(" = ").append(scriptBody).toString(), new Object[]{});
    		}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "exception in tarantool scriptload", e);
		}
    }
	/**
	 * The first call on a node loads the schema through the given connection. Null for a space or
	 * index the node does not know, which the callers check.
	 */
	private Integer resolveSpace(String space, TarantoolDBConnection con) {
		if(!isSchemaResolverReady){
			if(con==null) throw new TarantoolException(400, "No connection for resolving space");
			fetchSchemaMetaData(con);
			// Reads under the same lock that fetchSchemaMetaData writes under. If the fetch
			// failed, the flag stays false and the next call tries the fetch again.
			synchronized (LOGGER) {
				return spaceResolver.get(space);
			}
		}
		// Fast path once the schema is loaded: the maps are no longer written, so the read needs
		// no lock.
		return spaceResolver.get(space);
	}
	private Integer resolveIndex(String space, String index,TarantoolDBConnection con) {
		if(!isSchemaResolverReady){
			if(con == null) throw new TarantoolException(400, "No connection for resolving Index");
			fetchSchemaMetaData(con);
			synchronized (LOGGER) {
				// Uses the same "space_index" key that fetchSchemaMetaData stores.
				return indexResolver.get(new StringBuilder().append(space).append("_").append(index).toString());
			}
		}
		return indexResolver.get(new StringBuilder().append(space).append("_").append(index).toString()); 
	}
	private void fetchSchemaMetaData(TarantoolDBConnection con){
		// LOGGER is static, so this lock is shared by every instance, and schema loads for all
		// nodes run one at a time.
		synchronized (LOGGER) {
			// Checked again inside the lock because another thread may have finished loading while
			// this one waited. An uninited pool skips loading entirely.
			if(isInited && !isSchemaResolverReady){
				try {
					TarantoolSchemaResolver.init();
					// Reads every tuple of the _space system space. The eval result's first
					// element is the list of those tuples.
					List op = con.eval("return box.space._space:select{}", new Object[]{});
					List<List> spaces = (List<List>) op.get(0);
					for (List schema : spaces) {
						// Tuple field 0 is the space id and field 2 the name. The name may arrive
						// as a String or as bytes, which are decoded with the platform default
						// charset.
						String space = schema.get(2) instanceof String?(String)schema.get(2): new String((byte[])schema.get(2));
						// Names beginning with "_" are system spaces and are never registered.
						if(space.startsWith("_"))continue;
						TarantoolSpace spaceObj = TarantoolSchemaResolver.getSpace(space);
						if(spaceObj != null) {
							int spaceId = Integer.valueOf(schema.get(0).toString());
							spaceResolver.put(space, spaceId);
							spaceObj.setSpaceId(spaceId);
							// Fetches the _index tuples for this space id. In each one, field 1 is
							// the index id and field 2 its name.
							List indices = con.eval(new StringBuilder("return box.space._index:select{").append(spaceId).append("}").toString(), new Object[]{});
							List<List> indexList = (List<List>) indices.get(0);
							for (List index : indexList) {
								int indexId = Integer.valueOf(index.get(1).toString());
								String indexName = index.get(2) instanceof String?(String)index.get(2):new String((byte[])index.get(2));
								indexResolver.put(new StringBuilder(space).append("_").append(indexName).toString(), indexId);
								TarantoolSpace.Index indexObj = spaceObj.getIndex(indexName);
								if(indexObj != null){
									// Indexes that the schema file does not describe still go into
									// indexResolver; only the known ones get their id copied into
									// the TarantoolSpace.
									indexObj.setId(indexId);
								}
							}
						}
					}
					// Set only after every space is processed. An exception leaves it false with
					// partly filled maps, and the next resolve call tries again.
					isSchemaResolverReady = true;
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "exception in fetching schema metadata", e);
				}
			}
		}
	}

	/**
	 * Gets a connection from the pool
	 * @return the connection, or null if the pool is not initiated
	 */
	public TarantoolDBConnection getResource(String cluster_nodeName) throws Exception{
		return isInited?TarantoolConnectionPoolHandler.getConnection(cluster_nodeName):null;
	}
	public void destroy(){
	}
	
	@SuppressWarnings("unchecked")
	public boolean insert(String space, List allFields) {
		if(!isInited){
    		LOGGER.log(Level.WARNING,"Pool Not Inited in tarantool Insert");
    		return false;
    	}
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool upsert ").append(getClusterNodeName()).toString());
				return false;
			}
    		Integer spaceId = resolveSpace(space, con);
    		if (spaceId == null ) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve index or spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).toString());
				return false;
			}
    		con.insert(spaceId, allFields);
    		return true;
    		
    	}catch (Exception e) {
    		if(allFields !=null && allFields.size() >= 6) LOGGER.log(Level.WARNING, "Exception in tarantool insert. SHA : {0}, RUNKEY : {1}, ROOTID : {2}, TYPE : {3}, Timestamp : {4}, Cause : {5}", new Object[]{allFields.get(0) , allFields.get(1), allFields.get(2),allFields.get(3) ,allFields.get(5) , e});//No I18N
    		else LOGGER.log(Level.WARNING,"Exception in tarantool insert.", e);
		}
    	return false;
	}
	@SuppressWarnings("unchecked")
	public boolean update(String space, List keys, Object... fields) {
		if(!isInited){
    		LOGGER.log(Level.WARNING,"Pool Not Inited in tarantool Update");
    		return false;
    	}
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool upsert ").append(getClusterNodeName()).toString());
				return false;
			}
    		Integer spaceId = resolveSpace(space, con);
    		if (spaceId == null ) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve index or spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).toString());
				return false;
			}
    		List opList = new ArrayList();
    		for (int i = 0; i < fields.length; i+=2) {
				List fieldop = Arrays.asList("=",fields[i],fields[i+1]);
				opList.add(fieldop);
			}
    		con.update(spaceId, keys, opList.toArray(new List[opList.size()]));
    		return true;
    		
    	}catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder("exception in tarantool update.Keys: ").append(Arrays.asList(keys.toArray())).append(" Fields: ").append(Arrays.toString(fields)).toString(), e);
		}
    	return false;
	}
	@SuppressWarnings("unchecked")
	public boolean upsertDirect(String space, List keys, List allFields) {
		if(!isInited){
    		LOGGER.log(Level.WARNING,"Pool Not Inited in tarantool UpsertDirect");
    		return false;
    	}
    	TarantoolDBConnection con  = null;
    	try {
    		con = getResource(getClusterNodeName());
    		if (con == null) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not get connection Tarantool upsert ").append(getClusterNodeName()).toString());
				return false;
			}
    		Integer spaceId = resolveSpace(space, con);
    		if (spaceId == null ) {
				LOGGER.log(Level.WARNING,new StringBuilder("Could not resolve index or spaceid Tarantool ").append(getClusterNodeName()).append(" spaceId: ").append(spaceId).toString());
				return false;
			}
    		// Fewer than three fields throws ArrayStoreException, which the first catch below
    		// turns into its own log message and a false result.
    		if(allFields.size() < 3) throw new ArrayStoreException();
    		List opList = new ArrayList();
    		for (int i = 0; i < allFields.size(); i++) {
				List fieldop = Arrays.asList("=",i,allFields.get(i));//No I18N
				opList.add(fieldop);
			}
    		con.upsert(spaceId, keys, allFields, opList.toArray(new Object[opList.size()]));
    		return true;
    		
    	}
    	catch (ArrayStoreException e) {
			LOGGER.log(Level.WARNING, new StringBuilder("exception in tarantool direct upsert.Less than 3 keys.Keys: ").append(Arrays.asList(keys.toArray())).append(" Fields: ").append(Arrays.toString(allFields.toArray())).toString(), e);
		}
    	catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder("exception in tarantool direct upsert.Keys: ").append(Arrays.asList(keys.toArray())).append(" Fields: ").append(Arrays.toString(allFields.toArray())).toString(), e);
		}
    	return false;
	}
	
}
