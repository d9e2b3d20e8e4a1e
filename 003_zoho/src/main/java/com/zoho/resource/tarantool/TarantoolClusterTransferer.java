/*
 * Caches REST GET results in Tarantool under a SHA-256 of the URI: the payload goes to a data-pool
 * node picked by that SHA, and per-root bookkeeping goes to meta-pool nodes picked by root
 * identifier. doGET only reads. handleFetchOrPopulate first tries performOptimisticLocking, falls
 * back to the local transferer on a miss, then writes the result through handlePopulation.
 * handlePopulation records each run key in meta spaces so that clearCache can later find those run
 * keys and clear them on each data node. getDataFromCache and handlePopulation share two
 * thread-local values, the insert/update choice and the run key; the read sets them and the write
 * consumes them. Key names built by computeKey are translated into real space ids through a
 * mapping table that is loaded once into a static map.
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
    public static final String HIT_FROM = "TARANTOOLCLUSTER";
    /**
     * Marker payload returned by the data fetch function; when matched, getDataFromCache treats
     * the row as present but empty and switches population to update mode.
     */
    private static final byte[] NIL_BYTES = "nil".getBytes();
    private static final Logger LOGGER = Logger.getLogger(TarantoolClusterTransferer.class.getName());
    /**
     * Read outside the lock in resolvePseudoSpaceMapping; it is written only after spaceMapping
     * has been replaced by a fully built map, so a thread that sees true also sees the loaded map.
     */
    private static volatile boolean isMapInited = false;
    private static HashMap<String, String> spaceMapping = new HashMap<>();

    private static final String IAM3_DATA = "iam3_data";
    private static final String SPACE_MAPPING = "mapping";

    private static final String IAM3_COUNTERS = "iam_counters";
    private static final String IAM3_NORMAL_CLEARANCE_FN = "box.iam_clear_normal";
    private static final String IAM3_META_CLEARANCE_SPACE = "invalidation_space";
    private static final String IAM3_META_ALL_CLEARANCE_SPACE = "invalidateall_space";

    private static final String IAM3_DATA_GET_DATA = "box.iam3_data_getData";
    /**
     * This and IAM3_RUNKEY are thread-local keys, not space names; they carry the insert/update
     * flag and the run key from getDataFromCache to handlePopulation.
     */
    private static final String IAM3_DATA_OP_KEY = "tt_data_upsert";
    private static final String IAM3_RUNKEY = "tt_runkey";
    private static final String IAM3_DATA_CLEARANCE_SPACE = "data_invalidation_space";

    private static final String PRIMARY_INDEX = "primary";


    /**
     * Read-only lookup with no locking and no population. An exception is logged at INFO and
     * leaves output null, so the caller sees a miss. An excluded resource returns null even on a
     * hit.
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
                // For count URIs the cached bytes are a decimal string, e.g. "42" gives count 42;
                // if the parsed value is -1, the same bytes are wrapped as a data representation
                // instead.
                if (uri.isCount() && (count = (RESTUtil.getLong(new String(cachedPbr)))) != -1) {
                    output = buildCountRepresentation(uri, count, HIT_FROM);
                }
                else {
                    output = buildDataRepresentation(uri, cachedPbr, HIT_FROM);
                } 
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, null, e);
        }
        if (isExcludedResource(uri, output)) {
            return null;
        }
        return output;
    }

    /**
     * A null from performOptimisticLocking means a miss: the local transferer fetches the data
     * and, if it is cacheable, the result is stored. A hit on an excluded resource is discarded
     * and fetched locally, with no population or audit. Exceptions are logged, and whatever output
     * was set, possibly null, is returned.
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
                // Only cacheable response codes on non-excluded resources are stored, but the miss
                // is audited either way.
                if (isCacheable(responseCode) && !isExcludedResource(uri, output)) {
                    handlePopulation(uri, output, sha); //Populating the Data with corresponding SHA Key

                    // The same output is also stored under the SHA of the uncanonicalized form so
                    // both forms hit. By this point the first call has cleared both thread-local
                    // values, so this call takes the insert path and obtains its run key through
                    // getOrGenerateRunkey.
                    if (uri.getAttribute("X-Uncanonicalized-URI") != null) {
                        URI uncanonicalizedURI = (URI) uri.getAttribute("X-Uncanonicalized-URI");
                        handlePopulation(uncanonicalizedURI, output, uriSha256(uncanonicalizedURI, null)); //Populating the Data with corresponding SHA Key
                    }
                }
                auditMiss(uri);
            } else if (!isExcludedResource(uri, output)) {
                auditHit(uri);
            } else {
                output = uri.getRESTProperties().getLocalTransferer().transfer(uri, Transferer.Method.GET, representation);
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, null, e);
        } finally {
            // Frees waiters on this sha; the flags getDataFromCache left are for this request only.
            unLockURI(sha);
            ThreadLocalObjects.addToThreadLocal(IAM3_DATA_OP_KEY, null);
            ThreadLocalObjects.addToThreadLocal(IAM3_RUNKEY, null);
        }
        return output;
    }

    /**
     * Data and count key families are always cleared, while the ID family is cleared only when an
     * identifier or root identifier changed or messages were deleted. For example, a plain
     * attribute update with no deletes clears ZRCDT and ZRCCT keys but not ZRCID.
     */
    @Override
    public void handleClearance(URI uri) throws Exception {
        String sha = uriSha256(uri, null);
        LOGGER.log(Level.INFO, "Clearance called for URI :" + uri + " SHA :" + sha);
        clearCache(uri, true, false); //Clearing data + NPO 
        clearCache(uri, false, true); //Clearing Count
        if (!uri.isIdentifierChanged() && !uri.isrootIdentifierChanged() && uri.getDeletedMessages() == null) {
            LOGGER.log(Level.FINE, "Clearing Data alone for the URI {0}", uri);
        } else {
            LOGGER.log(Level.FINE, "Cleared Data and ID for the URI {0}", uri);
            clearCache(uri, false, false); //ID
        }
    }

    /**
     * Stores the output under sha on its data node. For every root identifier it also writes
     * (root, runKey, timestamp) into the meta space of each ZRCDT/ZRCID key of the resources in
     * dataSet and idSet. Those keys are suffixed with this data node's name, which lets clearCache
     * look up run keys per root and per data node.
     */
    public void handlePopulation(URI uri, RESTRepresentation output, String sha) {
        Tracker.traceTime(new Object[]{"Before Populating data into Tarantool"});
        String runKey = null;
        TreeSet<String> idSet = getIDResourcesSet(uri);
        TreeSet<String> dataSet = getDataResourcesSet(uri, idSet);
        List<String> rootIdentifiers = getAllRootIdentifiersFromRepresentation(uri, output);
        String header = uri.getHeader(RESTConstants.HTTPHeader.START_TIME);
        // Stamps elapsed milliseconds since the START_TIME header, e.g. header 1000 and now 1250
        // gives 250; an empty or absent header skips this.
        if (output.getPbrBuilder() != null && (header != null && !"".equals(header))) {// HTTPHeader.START_TIME based on local transferer
            int timeTaken = (int) (System.currentTimeMillis() - Long.parseLong(header));
            output.getPbrBuilder().setHitFrom("DB").setTimeTaken(timeTaken);
        }
        // With no root identifiers nothing is written to Tarantool.
        if (rootIdentifiers != null && rootIdentifiers.size() > 0) {
            TreeSet<String> aggrSet = new TreeSet<>();
            try {
                TarantoolNode dataNode = getNode(JedisPoolUtil.Pools.DATA_POOL_TT, sha);

                // Locking on the interned SHA serialises run-key selection per SHA within this
                // JVM. A run key left by getDataFromCache wins over a new one, and it is cleared
                // so a later population in the same thread does not reuse it.
                synchronized (sha.intern()) {
                    runKey = ThreadLocalObjects.getThreadLocal(IAM3_RUNKEY) == null ? getOrGenerateRunkey(uri, sha, rootIdentifiers) : (String) ThreadLocalObjects.getThreadLocal(IAM3_RUNKEY);
                    ThreadLocalObjects.addToThreadLocal(IAM3_RUNKEY, null);
                }
                for (String root : rootIdentifiers) {
                    // An excluded root ends population at once, so later roots and the data write
                    // are also skipped.
                    if (uri.getRESTProperties().isExcludedFromRedis(root)) {
                        return;
                    }
                    for (String resourceName : dataSet) {
                        ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
                        // computeKey checks isCount first, so for a count URI both this loop and
                        // the next produce ZRCCT_ keys, and the set holds one key per table.
                        String key = computeKey(uri.getRootResource(), rmd.getTableName(), true, uri.isCount());
                        // Builds "<key>@<dataNodeName>", the same string clearCache forms from
                        // metakey plus node name, which is how the two find the same meta space.
                        aggrSet.add(key + "@" + dataNode.getNodeName());
                    }
                    for (String resourceName : idSet) {
                        ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
                        String key = computeKey(uri.getRootResource(), rmd.getTableName(), false, uri.isCount());
                        aggrSet.add(key + "@" + dataNode.getNodeName());
                    }
                    TarantoolNode node = getNode(JedisPoolUtil.Pools.META_POOL_TT, root);
                    long timestamp = System.currentTimeMillis();
                    for (String metaKey : aggrSet) {
                        // Writes the tuple (root, runKey, timestamp) keyed by (root, runKey) on
                        // the root's meta node, after mapping the key name to its space id.
                        node.upsertDirect(resolvePseudoSpaceMapping(metaKey), Arrays.asList(root, runKey), Arrays.asList(root, runKey, timestamp));
                    }
                }
                // The flag defaults to insert when getDataFromCache did not set it. Like the run
                // key, it is cleared once read.
                Boolean insertData = ThreadLocalObjects.getThreadLocal(IAM3_DATA_OP_KEY) == null ? true : (boolean) ThreadLocalObjects.getThreadLocal(IAM3_DATA_OP_KEY);
                ThreadLocalObjects.addToThreadLocal(IAM3_DATA_OP_KEY, null);
                long timestamp = System.currentTimeMillis();
                // Insert tuples are (sha, runKey, firstRoot, rootResource, payload, timestamp),
                // and updates locate the row by (sha, rootResource). The positions 4 and 5 match
                // payload and timestamp in the insert tuple, counting from zero. Count URIs store
                // the total count as decimal string bytes, e.g. 42 becomes "42", which doGET
                // parses back.
                if (uri.isCount()) {
                    if (insertData) {
                        dataNode.insert(IAM3_DATA, Arrays.asList(sha, runKey, rootIdentifiers.get(0), uri.getRootResource(), (String.valueOf(output.getPBROrBuilder().getTotalCount())).getBytes(), timestamp));
                    } else {
                        dataNode.update(IAM3_DATA, Arrays.asList(sha, uri.getRootResource()), 4, (String.valueOf(output.getPBROrBuilder().getTotalCount())).getBytes(), 5, timestamp);
                    }
                } else {
                    if (insertData) {
                        dataNode.insert(IAM3_DATA, Arrays.asList(sha, runKey, rootIdentifiers.get(0), uri.getRootResource(), output.build().toByteArray(), timestamp));
                    } else {
                        dataNode.update(IAM3_DATA, Arrays.asList(sha, uri.getRootResource()), 4, output.build().toByteArray(), 5, timestamp);
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Cache Population failed ", e);
            }
        }
        Tracker.traceTime(new Object[]{"After Populating data into Tarantool"});
    }

    /**
     * Calls the data function with (sha, rootResource) and reads field 0 of the first row. A "nil"
     * payload selects update mode and returns null. A null payload in a two-field row selects
     * insert mode. In both cases the run key is taken from field 1. Any other payload is a hit,
     * and the thread-local values are left untouched.
     */
    private byte[] getDataFromCache(String sha, URI uri) {
        Tracker.traceTime(new Object[]{"Before getting data from Tarantool"});
        byte[] cachedPbr = null;
        LOGGER.log(Level.FINE, "GetData Called for URI SHA: " + sha);
        try {
            TarantoolNode node = getNode(JedisPoolUtil.Pools.DATA_POOL_TT, sha);
            TResultSet result = node.call(IAM3_DATA_GET_DATA, sha, uri.getRootResource());
            TRow row = null;
            if (result != null && result.hasNext()) {
                row = result.next();
                cachedPbr = row.getBytes(0);
            }
            // The length comparison is a cheap filter before the byte-by-byte check.
            if (cachedPbr != null && (cachedPbr.length == NIL_BYTES.length && Arrays.equals(cachedPbr, NIL_BYTES))) {
                ThreadLocalObjects.addToThreadLocal(IAM3_DATA_OP_KEY, false);
                // The run key must parse as a long; otherwise the exception is logged, with update
                // mode already set and no run key stored.
                Long runkey = Long.valueOf(row.getString(1));
                LOGGER.log(Level.FINE, "Tarantool Update in getData runkey:" + runkey);
                ThreadLocalObjects.addToThreadLocal(IAM3_RUNKEY, runkey + "");
                cachedPbr = null;
            } else if (result != null && cachedPbr == null && row.getFieldsCount() == 2) {
                ThreadLocalObjects.addToThreadLocal(IAM3_DATA_OP_KEY, true);
                Long runkey = Long.valueOf(row.getFieldsAsList().get(1).toString());
                LOGGER.log(Level.FINE, "Tarantool Insert in getData runkey:" + runkey);
                ThreadLocalObjects.addToThreadLocal(IAM3_RUNKEY, runkey + "");
            } else if (result == null) {
                LOGGER.log(Level.INFO, "Null List in Tarantool. URI:" + uri + " SHA:" + sha);;
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "exception in getting data from cache. SHA" + sha + " URI:" + uri.getRootResource(), e);
        }
        Tracker.traceTime(new Object[]{"After getting data from Tarantool"});
        return cachedPbr;
    }

    /**
     * Has two paths. If the root identifier changed, the flags are ignored and each root is
     * invalidated wholesale on every data node and every meta node. Otherwise, run keys recorded
     * under the meta keys for the given flags are collected for each root and data node. Those run
     * keys are cleared through the data node's clearance function, and the cleared spaces are
     * logged to invalidation_space.
     */
    private void clearCache(URI uri, boolean isData, boolean isCount) throws Exception {
        Tracker.traceTime(new Object[]{"Before Clear data from Tarantool"});
        try {
            List<String> rootIdentifiersUsingUri = getAllRootIdentifiers(uri);
            // A null root identifier list clears nothing.
            if (rootIdentifiersUsingUri != null) {
                if (isRootIdChanged(uri)) {
                    try {
                        String rootType = uri.getRootResource();
                        long dtimestamp = System.currentTimeMillis();
                        for (String rootIdentifier : rootIdentifiersUsingUri) {
                            for (Node dNode : getAllNodes(JedisPoolUtil.Pools.DATA_POOL_TT)) {
                                TarantoolNode dnode = (TarantoolNode) dNode;
                                dnode.upsertDirect(IAM3_DATA_CLEARANCE_SPACE, Arrays.asList(rootIdentifier, rootType), Arrays.asList(rootIdentifier, rootType, dtimestamp));
                            }
                            for (Node mNode : getAllNodes(JedisPoolUtil.Pools.META_POOL_TT)) {
                                TarantoolNode metaNode = (TarantoolNode) mNode;
                                long timestamp = System.currentTimeMillis();
                                // Meta entries carry an extra 0 field before the timestamp, unlike
                                // the data-node entries.
                                metaNode.upsertDirect(IAM3_META_ALL_CLEARANCE_SPACE, Arrays.asList(rootIdentifier, rootType), Arrays.asList(rootIdentifier, rootType, 0, timestamp));
                            }
                            if (uri.getRESTProperties() != null && (boolean) uri.getRESTProperties().getRuntimeConfig("cluster.stats.enabled", false)) {
                                // Sits inside the root loop, so counters increase once per root
                                // identifier; the per-root key names the first root, e.g.
                                // "rootIdFlush_<type>_<firstRoot>".
                                RedisStats.getInstance("CLEARANCE_TRACKER").increment("rootIdFlush").increment("rootIdFlush_" + uri.getResourceType() + "_" + (rootIdentifiersUsingUri.size() > 0 ? rootIdentifiersUsingUri.get(0) : "norootid"));
                            }
                        }
                    } catch (Exception je) {
                        LOGGER.log(Level.WARNING, "error in clearing for uri: " + uri, je);
                    }
                } else { //resource cache clearing
                    // Used both as the timestamp of the invalidation entries and to report elapsed
                    // time on failure.
                    long start = System.currentTimeMillis();
                    HashMap<String, ArrayList<String>> keysTodel = new HashMap<>();
                    TreeSet<String> resources = new TreeSet<>();
                    resources.add(uri.getResourceType());
                    if (uri.getAllModifiedMessages() != null) { // All Modified messages in Update
                        for (Message m : uri.getAllModifiedMessages()) {
                            String rType = URI.getResourceType(m);
                            // Other resource types touched by the update are added
                            // case-insensitively, so their keys are cleared too; the TreeSet drops
                            // exact duplicates.
                            if (rType != null && !rType.equalsIgnoreCase(uri.getResourceType())) {
                                resources.add(rType);
                            }
                        }
                    }
                    try {
                        HashSet<String> metaKeys = new HashSet<>();
                        for (String rName : resources) {
                            ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(rName);
                            String tableName = rmd.getTableName();
                            String metakey = computeKey(uri.getRootResource(), tableName, isData, isCount);
                            // The trailing "@" makes metakey plus node name equal the "key@node"
                            // string that handlePopulation recorded.
                            metaKeys.add(metakey + "@");
                        }
                        for (String rootid : rootIdentifiersUsingUri) {
                            for (String metakey : metaKeys) {
                                TarantoolNode metaNode = getNode(JedisPoolUtil.Pools.META_POOL_TT, rootid);
                                for (Node dataNode : getAllNodes(JedisPoolUtil.Pools.DATA_POOL_TT)) {
                                    try {
                                        // Selects every row for this root in the space of this key
                                        // and data node; field 1 of each row is a run key, and the
                                        // HashSet drops duplicates.
                                        TResultSet smembers = metaNode.select(resolvePseudoSpaceMapping(metakey + dataNode.getNodeName()), PRIMARY_INDEX, rootid);
                                        if (smembers != null && smembers.hasNext()) {
                                            Set<String> runkeys = new HashSet<>();
                                            while (smembers.hasNext()) {
                                                TRow row = smembers.next();
                                                runkeys.add(row.getString(1));
                                            }
                                            ((TarantoolNode) dataNode).call(IAM3_NORMAL_CLEARANCE_FN, Arrays.asList(runkeys.toArray(new String[runkeys.size()])));
                                            if (!keysTodel.containsKey(rootid)) {
                                                keysTodel.put(rootid, new ArrayList<String>());
                                            }
                                            keysTodel.get(rootid).add(metakey + dataNode.getNodeName());
                                        }
                                    } catch (Exception de) {
                                        LOGGER.log(Level.WARNING, "Error in clearing space " + metakey + dataNode.getNodeName() + " for root " + rootid, de);
                                    }
                                }
                            }
                        }
                        // Invalidation entries are written only for spaces that actually had run
                        // keys, keyed by (spaceId, root) and stamped with start.
                        for (String rootID : keysTodel.keySet()) {
                            TarantoolNode mNode = getNode(JedisPoolUtil.Pools.META_POOL_TT, rootID);
                            for (String fullSpaceName : keysTodel.get(rootID)) {
                                String space_id = resolvePseudoSpaceMapping(fullSpaceName);
                                mNode.upsertDirect(IAM3_META_CLEARANCE_SPACE, Arrays.asList(space_id, rootID), Arrays.asList(space_id, rootID, 0, start));
                            }
                        }
                        if (uri.getRESTProperties() != null && (boolean) uri.getRESTProperties().getRuntimeConfig("cluster.stats.enabled", false)) {

                            RedisStats.getInstance("CLEARANCE_TRACKER").increment("cacheFlush").increment("cacheFlush_" + uri.getResourceType());
                        }
                    } catch (Exception e) {
                        LOGGER.log(Level.WARNING, "Error in the clearing the meta cache URI : " + uri + ", timeTaken " + (System.currentTimeMillis() - start), e);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error in clearing keys for uri: " + uri, e);
        }
        Tracker.traceTime(new Object[]{"After Clear data from Tarantool"});
    }

    /**
     * Double-checked lazy load under a lock on the HIT_FROM constant. The whole mapping space
     * (field 1 full name to field 0 space id) is read from the meta node selected by the requested
     * name, built in a local map, and published before the flag is set. If loading fails, the flag
     * stays false and the next call retries. An unmapped name throws TarantoolException 400, which
     * callers' try blocks log.
     */
    private String resolvePseudoSpaceMapping(String fullSpaceName) {
        if (!isMapInited) {
            synchronized (HIT_FROM) {
                try {
                    if (!isMapInited) {
                        TarantoolNode node = getNode(JedisPoolUtil.Pools.META_POOL_TT, fullSpaceName);
                        TResultSet list = node.select(SPACE_MAPPING, PRIMARY_INDEX);
                        HashMap<String, String> loaded = new HashMap<>();
                        if (list != null) {
                            while (list.hasNext()) {
                                TRow data = list.next();
                                if (data != null) {
                                    loaded.put(data.getString(1), data.getString(0));
                                }
                            }
                        } else {
                            throw new TarantoolException(400, "Couldn't get mapping space data");
                        }
                        spaceMapping = loaded;
                        isMapInited = true;
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Error in initing space resolution map", e);
                }
            }
        }
        String spaceName = spaceMapping.get(fullSpaceName);
        if (spaceName == null) {
            throw new TarantoolException(400, "Error cant resove space");
        }
        return spaceName;
    }

    /**
     * Callers pass the SHA as key for the data pool and the root identifier for the meta pool.
     */
    public static TarantoolNode getNode(JedisPoolUtil.Pools pool, String key) {
        return (TarantoolNode) JedisPoolUtil.getCorrectNode(pool, key);
    }

    private List<Node> getAllNodes(JedisPoolUtil.Pools pool) {
        return JedisPoolUtil.getAllNodes(pool);
    }

    /**
     * Count takes precedence over data: ("r","t",true,false) gives "ZRCDT_r_t", any call with
     * isCount true gives "ZRCCT_r_t", and both flags false gives "ZRCID_r_t".
     */
    private static String computeKey(String rootIdentiferName, String tableName, boolean isData, boolean isCount) {
        String key = null;
        if (isCount) {
            key = "ZRCCT_" + rootIdentiferName + "_" + tableName;
        } else if (isData) {
            key = "ZRCDT_" + rootIdentiferName + "_" + tableName;
        } else {
            key = "ZRCID_" + rootIdentiferName + "_" + tableName;
        }
        return key;
    }

    /**
     * Reuses the thread-local run key unless it is null or the string "null"; otherwise it
     * increments the SHA_KEY counter in iam_counters on the SHA's data node. On failure it logs
     * and returns whatever runKey held. rootIdentifiers is used only in that log line.
     */
    private String getOrGenerateRunkey(URI uri, String uriSha, List<String> rootIdentifiers) {
        String runKey = null;
        try {
            Tracker.traceTime(new Object[]{"Before generate runkey from Tarantool"});
            TarantoolNode node = getNode(JedisPoolUtil.Pools.DATA_POOL_TT, uriSha);
            runKey = ThreadLocalObjects.getThreadLocal(IAM3_RUNKEY, "null");
            if (runKey == null || "null".equals((runKey))) {
                long runkey = node.increment(IAM3_COUNTERS, "SHA_KEY");
                runKey = runkey + "";
                LOGGER.log(Level.FINE, "GetOrGenRUNKEY {0} URI {1} SHA {2}", new Object[]{runKey, uri, uriSha});
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Redis data exception RUNKEY {0} URI {1} SHA {2} ROOTID {3} ", new Object[]{runKey, uri, uriSha, rootIdentifiers.get(0)});
        }
        Tracker.traceTime(new Object[]{"After generate runkey from Tarantool"});
        return runKey;
    }

}
