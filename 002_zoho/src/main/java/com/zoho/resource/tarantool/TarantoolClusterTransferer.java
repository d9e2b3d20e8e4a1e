/*
 * Caches REST GET results in Tarantool, split between a data pool, where each response is stored
 * under the SHA-256 of its URI, and a meta pool, where per-root spaces record which runkeys hold
 * data for that root. A cache read asks the getData stored function for the tuple and also learns
 * whether a later write must insert or update, and which runkey to use; it passes both to
 * handlePopulation through thread-local slots, so the read and the population must run on the same
 * thread. Clearance looks up the runkeys of changed resources in the meta spaces, asks every data
 * node to drop them, and writes invalidation tuples. Logical meta space names are turned into real
 * space names through a mapping space that is loaded once into a static map.
 */
package com.zoho.resource.tarantool;

import com.zoho.protobuf.Message;
import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;
import com.zoho.resource.cluster.AbstractClusterTransferer;
import com.zoho.resource.cluster.Node;
import com.zoho.resource.cluster.TarantoolNode;
import com.zoho.resource.redis.JedisPoolUtil;
import com.zoho.resource.redis.RedisStats;
import com.zoho.resource.util.RESTConstants;
import com.zoho.resource.util.RESTUtil;
import com.zoho.resource.util.ThreadLocalObjects;
import com.zoho.resource.util.logs.Tracker;
import com.zoho.sas.pool.TResultSet;
import com.zoho.sas.pool.TRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.tarantool.TarantoolException;

public class TarantoolClusterTransferer extends AbstractClusterTransferer {

        /**
         * Tag set as hitFrom on representations served from this cache; its interned string also
         * serves as the lock for loading the space mapping.
         */
        public static final String HIT_FROM = "TARANTOOLCLUSTER";

	/**
	 * Placeholder payload that getData returns when a runkey already exists for the SHA but no
	 * data has been stored yet.
	 */
	private static final byte[] NIL_BYTES = "nil".getBytes();

	private static final Logger LOGGER = Logger.getLogger(TarantoolClusterTransferer.class.getName());
	private static volatile boolean isMapInited = false;
	/**
	 * Maps a full logical space name (mapping column 1) to the real space name (column 0); filled
	 * once under the isMapInited double check.
	 */
	private static HashMap<String, String> spaceMapping = new HashMap<>();
	private static final String IAM3_DATA = "iam3_data";
	private static final String SPACE_MAPPING = "mapping";
	private static final String IAM3_COUNTERS = "iam_counters";
	private static final String IAM3_NORMAL_CLEARANCE_FN = "box.iam_clear_normal";
	private static final String IAM3_META_CLEARANCE_SPACE = "invalidation_space";
	private static final String IAM3_META_ALL_CLEARANCE_SPACE = "invalidateall_space";
	private static final String IAM3_DATA_GET_DATA = "box.iam3_data_getData";
	/**
	 * Thread-local key carrying Boolean true for insert and false for update, set by
	 * getDataFromCache and read by handlePopulation.
	 */
	private static final String IAM3_DATA_OP_KEY = "tt_data_upsert";
	/**
	 * Thread-local key carrying the runkey from getDataFromCache to handlePopulation;
	 * handlePopulation clears it after use.
	 */
	private static final String IAM3_RUNKEY = "tt_runkey";
	private static final String IAM3_DATA_CLEARANCE_SPACE = "data_invalidation_space";
	private static final String PRIMARY_INDEX = "primary";

	/**
	 * Cache-only read: returns null on a miss, on any exception or for excluded resources, so the
	 * caller must fetch elsewhere.
	 */
	@Override
	public RESTRepresentation doGET(URI uri, Message representation) throws ResourceException {
		RESTRepresentation output = null;
		String sha = uriSha256(uri, null);
		byte[] cachedPbr = null;
		try {
			cachedPbr = getDataFromCache(sha, uri);
			if (cachedPbr != null) {
				Long count = -1L;
				 // A count URI whose cached bytes parse to a number other than -1 becomes a count
				 // representation; if parsing yields -1, the bytes are treated as a serialized
				 // representation instead.
				 if (uri.isCount() && (count = RESTUtil.getLong(new String(cachedPbr))) != -1) {
					 output = buildCountRepresentation(uri, count, HIT_FROM);
				 } else {
					 output = buildDataRepresentation(uri, cachedPbr, HIT_FROM);
				 }
			}
		} catch (Exception e) {
			LOGGER.log(Level.INFO, null, e);
		}
		if (isExcludedResource(uri, output)) {
			output = null;
		}
		return output;

	}

	/**
	 * Serves a hit through performOptimisticLocking; on a miss it fetches through the local
	 * transferer and caches the response. Exceptions are logged and the output built so far is
	 * returned, which may be null.
	 */
	@Override
	public RESTRepresentation handleFetchOrPopulate(URI uri, Message representation) throws ResourceException {
		RESTRepresentation output = null;
		String sha = uriSha256(uri, null);
		try {
			output = performOptimisticLocking(uri, sha, representation);
			if (output == null) {
				output = uri.getRESTProperties().getLocalTransferer().transfer(uri, Transferer.Method.GET, representation);
				int responseCode = output.getPBROrBuilder().getHttpResponseCode();
				// Only cacheable response codes for non-excluded resources are stored, so error
				// responses do not reach the cache.
				if (isCacheable(responseCode) && !isExcludedResource(uri, output)) {
					handlePopulation(uri, output, sha);
					// The uncanonicalized form of the URI is cached under its own SHA too, so a
					// later request in either form finds the same response.
					if (uri.getAttribute("X-Uncanonicalized-URI") != null) {
						URI uncanonicalizedURI = (URI) uri.getAttribute("X-Uncanonicalized-URI");
						handlePopulation(uncanonicalizedURI, output, uriSha256(uncanonicalizedURI, null));
					}
				}
				auditMiss(uri);
			} else {
				if (!isExcludedResource(uri, output)) {
					auditHit(uri);
				} else {
					// An excluded resource never uses the cached copy and is fetched again from
					// the local transferer.
					output = uri.getRESTProperties().getLocalTransferer().transfer(uri, Transferer.Method.GET, representation);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.INFO, null, e);
		}
		return output;
	}

	@Override
	public void handleClearance(URI uri) throws Exception {
		String sha = uriSha256(uri, null);

		LOGGER.log(Level.INFO, new StringBuilder().append("Clearance called for URI :").append(uri).append(" SHA :").append(sha).toString());
		// Clean old Cache for all executions
		clearCache(uri, true, false);
		clearCache(uri, false, true);

		if ((uri.isIdentifierChanged() || (uri.isrootIdentifierChanged()) || uri.getDeletedMessages() != null)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Cleared Data and ID for the URI {0}", uri);
			}
			// Clear only if DATA and META are going to change
			clearCache(uri, false, false);
		} else {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Clearing Data alone for the URI {0}", uri);
			}
		}
	}

	/**
	 * Writes a response into the cache: meta tuples linking each root to the runkey, then the data
	 * tuple keyed by sha and root resource. Expects getDataFromCache to have run earlier on this
	 * thread for the same SHA; otherwise insert is assumed and a new runkey is generated. Every
	 * failure is logged and skipped.
	 */
	public void handlePopulation(URI uri, RESTRepresentation output, String sha) {
		Tracker.traceTime("Before Populating data into Tarantool");
		String runKey = null;
		TreeSet<String> idSet = getIDResourcesSet(uri);
		TreeSet<String> dataSet = getDataResourcesSet(uri, idSet);
		List<String> rootIdentifiers = getAllRootIdentifiersFromRepresentation(uri, output);
		String header = uri.getHeader(RESTConstants.HTTPHeader.START_TIME);
		if (output.getPbrBuilder() != null && header != null && !"".equals(header)) {
			// START_TIME holds epoch milliseconds; for example, a header of 1000 read at clock
			// 1250 records a timeTaken of 250.
			int timeTaken = (int) (System.currentTimeMillis() - (Long.parseLong(header)));
			output.getPbrBuilder().setHitFrom("DB").setTimeTaken(timeTaken);
		}
		// Without a root identifier there is nowhere to record meta tuples, so nothing is cached.
		if ((rootIdentifiers != null && rootIdentifiers.size() > 0)) {
			TreeSet<String> aggrSet = new TreeSet();
			try {//Get data node from hash key. For meta call METAPOOL 
				//Actual population goes here
				TarantoolNode dataNode = getNode(JedisPoolUtil.Pools.DATA_POOL_TT,sha);
			 // synchronized monitor concept for the critical section
				synchronized (sha.intern()) {
					runKey = ThreadLocalObjects.getThreadLocal(IAM3_RUNKEY) == null ? getOrGenerateRunkey(uri, sha, rootIdentifiers) : (String) ThreadLocalObjects.getThreadLocal(IAM3_RUNKEY);
					// The runkey slot is cleared so a later population on this thread cannot reuse
					// a runkey meant for another SHA.
					ThreadLocalObjects.addToThreadLocal(IAM3_RUNKEY, null);
				}
				//meta population work for all root identifiers.
				for (String root : rootIdentifiers) {
					if(uri.getRESTProperties().isExcludedFromRedis(root)){
						// An excluded root ends population at once, so no data tuple is written
						// for this response.
						return;
					}
					//aggregating meta data mapping keys for tarantool populate call
					for (String resourceName : dataSet) {
						ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
						// For a count URI, computeKey gives the ZRCCT prefix no matter which set
						// the resource is in. For example, root resource Account, table Users and
						// data node n1 give ZRCDT_Account_Users@n1.
						String key = computeKey(uri.getRootResource(), rmd.getTableName(), true, uri.isCount());
						aggrSet.add(new StringBuilder(key).append("@").append(((Node) dataNode).getNodeName()).toString());
					}
					//aggregating ID data mapping keys for tarantool populate call
					for (String resourceName : idSet) {
						ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
						String key = computeKey(uri.getRootResource(), rmd.getTableName(), false, uri.isCount());
						aggrSet.add(new StringBuilder(key).append("@").append(((Node) dataNode).getNodeName()).toString());
					}
					// Meta tuples are placed by root identifier, while the data tuple is placed by
					// SHA.
					TarantoolNode node = getNode(JedisPoolUtil.Pools.META_POOL_TT,root);
					
					long timestamp = System.currentTimeMillis();
					// aggrSet keeps its entries across roots, so each root is upserted into every
					// meta space gathered so far; the (root, runKey) key makes repeated writes
					// overwrite each other.
					for (String metaKey : aggrSet) {
						//populate meta call
						node.upsertDirect(resolvePseudoSpaceMapping(metaKey),Arrays.asList(root, runKey), Arrays.asList(root, runKey, timestamp));
					}
				}
				// Insert is the default when getDataFromCache left no decision, for example when
				// populating without a prior read.
				Boolean insertData = ThreadLocalObjects.getThreadLocal(IAM3_DATA_OP_KEY) == null ? true : (Boolean)ThreadLocalObjects.getThreadLocal(IAM3_DATA_OP_KEY);
				long timestamp = System.currentTimeMillis();
				if(uri.isCount()) {
					if(insertData) {
						// Count responses store only the total count as string bytes, which doGET
						// parses back with RESTUtil.getLong.
						dataNode.insert(IAM3_DATA,Arrays.asList(sha,runKey,rootIdentifiers.get(0),uri.getRootResource(),String.valueOf(output.getPBROrBuilder().getTotalCount()).getBytes(), timestamp));
					}
					else {
						// The update path changes positions 4 and 5, which hold the payload and
						// the timestamp in the inserted tuple (sha, runKey, root, rootResource,
						// payload, timestamp).
						dataNode.update(IAM3_DATA, Arrays.asList(sha,uri.getRootResource()), 4,String.valueOf(output.getPBROrBuilder().getTotalCount()).getBytes(),5,timestamp);
					}
				}
				else {
					if(insertData) {
						dataNode.insert(IAM3_DATA,Arrays.asList(sha,runKey,rootIdentifiers.get(0),uri.getRootResource(),output.build().toByteArray(), timestamp));
					}
					else {
						dataNode.update(IAM3_DATA, Arrays.asList(sha,uri.getRootResource()), 4,output.build().toByteArray(),5,timestamp);
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Cache Population failed ", e);
			}

		}
		Tracker.traceTime("After Populating data into Tarantool");
	}

	/**
	 * Returns the cached serialized bytes, or null on a miss, a placeholder or an error. It resets
	 * the insert/update slot first so a stale decision from an earlier request cannot leak into
	 * the next population.
	 */
	private byte[] getDataFromCache(String sha, URI uri) {
		Tracker.traceTime("Before getting data from Tarantool");
		TResultSet result ;
		TRow row = null;
		byte[] cachedPbr = null;
		LOGGER.log(Level.FINE, new StringBuilder().append("GetData Called for URI SHA: ").append(sha).toString());
		ThreadLocalObjects.addToThreadLocal(IAM3_DATA_OP_KEY, null);
		try {	
			TarantoolNode node = getNode(JedisPoolUtil.Pools.DATA_POOL_TT,sha);
			// The stored function takes the SHA and root resource; column 0 holds the payload or
			// the nil placeholder, and column 1 holds the runkey.
			result = node.call(IAM3_DATA_GET_DATA, sha,uri.getRootResource());
			if (result != null && result.hasNext()) {
				row = result.next();
				cachedPbr = row.getBytes(0);
			}
			// check if returned data are actually unpopulated and runkey genrated for the first time
			if (cachedPbr != null && (cachedPbr.length == NIL_BYTES.length) && Arrays.equals(cachedPbr, NIL_BYTES)) {
				ThreadLocalObjects.addToThreadLocal(IAM3_DATA_OP_KEY, false); //push to TL to use in next call - Population
				Long runkey =  Long.valueOf(row.getString(1));
				LOGGER.log(Level.FINE, new StringBuilder().append("Tarantool Update in getData runkey:").append(runkey).toString());
				ThreadLocalObjects.addToThreadLocal(IAM3_RUNKEY, runkey + "");
				// Returning null makes callers treat this as a miss and fetch fresh data.
				cachedPbr = null; // made sure data is going to null for populating
			}
			// from the result if runkey generated for the first time to insert data. first value null and second the runkey
			else if(result != null && cachedPbr == null && row.getFieldsCount() == 2) {
				ThreadLocalObjects.addToThreadLocal(IAM3_DATA_OP_KEY, true);
				Long runkey =  Long.valueOf(row.getFieldsAsList().get(1).toString());
				LOGGER.log(Level.FINE, new StringBuilder().append("Tarantool Insert in getData runkey:").append(runkey).toString());
				ThreadLocalObjects.addToThreadLocal(IAM3_RUNKEY, runkey + "");
			}  
			else if (result == null) {
				LOGGER.log(Level.INFO, new StringBuilder().append("Null List in Tarantool. URI:").append(uri).append(" SHA:").append(sha).toString());
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder().append("exception in getting data from cache. SHA").append(sha).append(" URI:").append(uri.getRootResource()).toString(), e);
		}
		Tracker.traceTime("After getting data from Tarantool");
		return cachedPbr;
	}

	/**
	 * With isCount set, count keys are cleared; otherwise isData picks data keys over identifier
	 * keys. A changed root identifier ignores both flags and invalidates everything for the root
	 * on every node.
	 */
	private void clearCache(URI uri, boolean isData, boolean isCount) throws Exception {
		Tracker.traceTime("Before Clear data from Tarantool");

		try {
			List<String> rootIdentifiersUsingUri = getAllRootIdentifiers(uri);
			if (rootIdentifiersUsingUri != null) {
				if (isRootIdChanged(uri)) {
					try {
						String rootType = uri.getRootResource();
						long dtimestamp = System.currentTimeMillis();
						for (String rootIdentifier : rootIdentifiersUsingUri) {
							for (Node dNode : this.getAllNodes(JedisPoolUtil.Pools.DATA_POOL_TT)) {
								TarantoolNode dnode = (TarantoolNode) dNode;
								// Each data node receives a (root, rootType, timestamp) tuple in
								// the data invalidation space, keyed by root and type so repeated
								// clears overwrite it.
								dnode.upsertDirect(IAM3_DATA_CLEARANCE_SPACE,Arrays.asList(rootIdentifier,rootType), Arrays.asList(rootIdentifier,rootType,dtimestamp));
							}

							for (Node mNode : this.getAllNodes(JedisPoolUtil.Pools.META_POOL_TT)) {
								TarantoolNode metaNode = (TarantoolNode) mNode;
								long timestamp = System.currentTimeMillis();
								// The meta side records a full invalidation for the root with a
								// zero field and the current time.
								metaNode.upsertDirect(IAM3_META_ALL_CLEARANCE_SPACE,Arrays.asList(rootIdentifier,rootType), Arrays.asList(rootIdentifier,rootType,0, timestamp));
							}

							if (uri.getRESTProperties() != null && ((Boolean) (uri.getRESTProperties().getRuntimeConfig("cluster.stats.enabled", false)))) {
								RedisStats.getInstance("CLEARANCE_TRACKER").increment("rootIdFlush").increment("rootIdFlush" + "_" + uri.getResourceType() + "_" + ((rootIdentifiersUsingUri.size() > 0) ? rootIdentifiersUsingUri.get(0) : "norootid"));
							}
						}
					} catch (Exception je) {
						LOGGER.log(Level.WARNING, new StringBuilder().append("error in clearing for uri: ").append(uri).toString(), je);
					}
				} else {
					long start = System.currentTimeMillis();
					// rootId,[keys]
					HashMap<String, ArrayList<String>> keysTodel = new HashMap<>();

					TreeSet<String> resources = new TreeSet<>();
					// The set holds the URI's own type plus every other type among the modified
					// messages; the case-insensitive check keeps the URI's type from being added
					// twice.
					resources.add(uri.getResourceType());
					if (uri.getAllModifiedMessages() != null) {
						for (Message m : uri.getAllModifiedMessages()) {
							String rType = URI.getResourceType(m);
							if ((rType != null) && (!rType.equalsIgnoreCase(uri.getResourceType()))) {
								resources.add(rType);
							}
						}
					}
					try {
						HashSet<String> metaKeys = new HashSet<>();
						for (String rName : resources) {
							String tableName = ResourceMetaDataUtil.getInstance(rName).getTableName();
							String metakey = computeKey(uri.getRootResource(), tableName, isData, isCount);
							// A trailing @ is kept so that adding a data node name yields the same
							// full space name that handlePopulation writes to.
							metaKeys.add(new StringBuilder(metakey).append("@").toString());
						}
						for (String rootid : rootIdentifiersUsingUri) {
							for (String metakey : metaKeys) {
								// Collect the runkeys recorded for this root in each data node's meta space,
								// clear them on the data node and remember the space for meta invalidation
								TarantoolNode metaNode = getNode(JedisPoolUtil.Pools.META_POOL_TT,rootid);
								for (Node dataNode : JedisPoolUtil.getAllNodes(JedisPoolUtil.Pools.DATA_POOL_TT)) {
									try {
										// Reads every tuple for this root from the meta space of
										// this data node; column 1 is the runkey, and the Set
										// removes duplicates.
										TResultSet smembers = metaNode.select(resolvePseudoSpaceMapping(new StringBuilder(metakey).append(dataNode.getNodeName()).toString()), PRIMARY_INDEX, rootid);
										if (smembers != null && smembers.hasNext() ) {
											Set<String> runkeys = new HashSet<>();
											while(smembers.hasNext() ) {
												TRow row = smembers.next();
												runkeys.add(row.getString(1));
											}	
											((TarantoolNode) dataNode).call(IAM3_NORMAL_CLEARANCE_FN, Arrays.asList(runkeys.toArray(new String[runkeys.size()])));
											if (!keysTodel.containsKey(rootid)) {
												keysTodel.put(rootid,new ArrayList());
											}
											keysTodel.get(rootid).add(new StringBuilder(metakey).append(dataNode.getNodeName()).toString());
										}
									} catch (Exception de) {
										LOGGER.log(Level.WARNING, new StringBuilder().append("Error in clearing space ").append(metakey).append(dataNode.getNodeName()).append(" for root ").append(rootid).toString(), de);
									}
								}
							}
						}
						// record the cleared meta spaces in the meta invalidation space
						for (String rootID : keysTodel.keySet()) {
							TarantoolNode mNode = getNode(JedisPoolUtil.Pools.META_POOL_TT, rootID);
							for(String fullSpaceName : keysTodel.get(rootID)) {
								String space_id = resolvePseudoSpaceMapping(fullSpaceName);
								// Each cleared space gets an invalidation tuple stamped with the
								// time clearing began.
								mNode.upsertDirect(IAM3_META_CLEARANCE_SPACE,Arrays.asList(space_id,rootID), Arrays.asList(space_id,rootID,0,start));
							}
						}

						if (uri.getRESTProperties() != null && ((Boolean) (uri.getRESTProperties().getRuntimeConfig("cluster.stats.enabled", false)))) {
							RedisStats.getInstance("CLEARANCE_TRACKER").increment("cacheFlush").increment(new StringBuilder().append("cacheFlush").append("_").append(uri.getResourceType()).toString());
						}

					} catch (Exception e) {
						LOGGER.log(Level.WARNING, new StringBuilder().append("Error in the clearing the meta cache URI : ").append(uri).append(", timeTaken ").append(System.currentTimeMillis() - start).toString(), e);
					}
				}

			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, new StringBuilder().append("Error in clearing keys for uri: ").append(uri).toString(), e);
		}
		Tracker.traceTime("After Clear data from Tarantool");
	}

	/**
	 * Translates a logical space name into the real Tarantool space name. The first call reads the
	 * whole mapping space from the meta node chosen for that name, and later calls use the static
	 * map. A failed load leaves the flag false so the next call retries. A name missing from the
	 * map throws TarantoolException with code 400.
	 */
	private String resolvePseudoSpaceMapping (String fullSpaceName){
		if(!isMapInited) {
			synchronized (HIT_FROM) {
				TarantoolNode node;
				try {
					if(!isMapInited) {
						 node = getNode(JedisPoolUtil.Pools.META_POOL_TT,fullSpaceName);
						 TResultSet list = node.select(SPACE_MAPPING,PRIMARY_INDEX);
						 if(list == null) {
							throw new TarantoolException(400,"Couldn't get mapping space data");
						 }
						 TRow data;
						 while(list.hasNext()) {
							 data = list.next();
							 if(data != null) {
								 spaceMapping.put(data.getString(1), data.getString(0));
							 }
						 }
						isMapInited = true;
					}
				} catch (Exception e) {		
					LOGGER.log(Level.WARNING, "Error in initing space resolution map", e);
				}
			}
		}
		String spaceName = spaceMapping.get(fullSpaceName);
		if(spaceName == null) throw new TarantoolException(400, "Error cant resove space");
		return spaceName;
	}

	/**
	 * The shared placement lookup: callers pass the SHA for data tuples and the root identifier
	 * for meta tuples.
	 */
	public static TarantoolNode getNode(JedisPoolUtil.Pools pool, String key) {
		return (TarantoolNode) JedisPoolUtil.getCorrectNode(pool,key);
	}

	private List<Node> getAllNodes(JedisPoolUtil.Pools pool) {
		return JedisPoolUtil.getAllNodes(pool);
	}

	/**
	 * Count takes precedence over data: isCount true gives ZRCCT, then isData gives ZRCDT, and
	 * otherwise ZRCID, always followed by _root_table.
	 */
	private static String computeKey(String rootIdentiferName, String tableName, boolean isData, boolean isCount) {
		String key = null;
		if (isCount) {
			key = new StringBuilder("ZRCCT").append("_").append(rootIdentiferName).append("_").append(tableName).toString();
		} else if (isData) {
			key = new StringBuilder("ZRCDT").append("_").append(rootIdentiferName).append("_").append(tableName).toString();
		} else {
			key = new StringBuilder("ZRCID").append("_").append(rootIdentiferName).append("_").append(tableName).toString();
		}
		return key;
	}

	/**
	 * Returns the runkey already held on this thread, or a new one from the SHA_KEY counter in the
	 * counter space of the SHA's data node. rootIdentifiers must not be empty, because the failure
	 * log reads its first entry.
	 */
	private String getOrGenerateRunkey(URI uri, String uriSha, List<String> rootIdentifiers) {
		String runKey = null;
		try {
			Tracker.traceTime("Before generate runkey from Tarantool");
			TarantoolNode node = getNode(JedisPoolUtil.Pools.DATA_POOL_TT,uriSha);
			// The "null" default turns an empty slot into the same string that the following check
			// tests for.
			runKey = (String) ThreadLocalObjects.getThreadLocal(IAM3_RUNKEY,"null");
			if (runKey == null || "null".equals(runKey)) {
				//generate key from the counter space
				long runkey = node.increment(IAM3_COUNTERS,"SHA_KEY");
				runKey = runkey + "";
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE, "GetOrGenRUNKEY {0} URI {1} SHA {2}", new Object[]{runKey, uri, uriSha});
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Redis data exception RUNKEY {0} URI {1} SHA {2} ROOTID {3} ", new Object[]{runKey, uri, uriSha, rootIdentifiers.get(0)});
			// The wrapped exception reaches handlePopulation's catch, which logs it and skips the
			// whole population.
			throw new IllegalStateException("Runkey generation failed", e);
		}
		Tracker.traceTime("After generate runkey from Tarantool");
		// A failed generation throws instead, so no tuples are written without a runkey.
		return runKey;
	}
}
