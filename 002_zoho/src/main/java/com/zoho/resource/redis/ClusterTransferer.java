/*
 * Caches REST GET responses in a Redis cluster and removes them when data changes. Each URI's SHA
 * points to a small hash holding a run key and a root id, and the serialized response is stored in
 * a per-root hash under that run key. Meta-pool sets, keyed by key kind, root resource, root id,
 * table and data node, record which run keys depend on each table. handleFetchOrPopulate reads or
 * fills the cache and releases the SHA lock in its finally block. handleGET/doGET read cached
 * bytes through a Lua script, and handleClearance uses the meta sets to delete the affected run
 * keys.
 */
package com.zoho.resource.redis;

import com.zoho.protobuf.Message;
import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;
import com.zoho.resource.cluster.AbstractClusterTransferer;
import com.zoho.resource.cluster.ClusterPipeline;
import com.zoho.resource.cluster.Node;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.internal.StorageTransferer;
import com.zoho.resource.util.RESTConstants;
import com.zoho.resource.util.RESTUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClusterTransferer extends AbstractClusterTransferer {

  /**
   * Hit-from marker set on representations built from cache bytes in handleGET and doGET.
   */
  public static final String HIT_FROM = "REDICACHECLUSTER";

  // keys for hash set
  private static final String ID_HEADER = "ZRCID";
  private static final String DATA_HEADER = "ZRCDT";
  private static final String COUNT_HEADER = "ZRCCT";

  /**
   * Shared Redis counter, incremented to hand out a new numeric run key for any URI SHA seen for
   * the first time.
   */
  private static final String SHA_RUN_KEY = "SHA_KEY";

  private static final Logger LOGGER = Logger.getLogger(ClusterTransferer.class.getName());

  /**
   * Returns false rather than failing when the URI carries no REST properties.
   */
  public static boolean isWhiteListed(URI uri) {
    return uri.getRESTProperties() != null && uri.getRESTProperties().isWhiteListedResource(uri.getResourceType());
  }

  @Override
  public RESTRepresentation handleFetchOrPopulate(URI uri, Message representation) {

    RESTRepresentation output = null;

    // The SHA here is built without an agent version, so populated entries are keyed by the URI
    // alone.
    String sha = uriSha256(uri, null);

    try {

      // A non-null result is treated as a cache hit; null sends the request to the local
      // transferer and then into the cache.
      output = performOptimisticLocking(uri, sha, representation);

      if (output == null) {

        output = uri.getRESTProperties().getLocalTransferer().transfer(uri, Transferer.Method.GET, representation);

        int responseCode = output.getPBROrBuilder().getHttpResponseCode();
        // Only cacheable status codes of non-excluded resources are stored. When an
        // uncanonicalized form of the URI is attached, it is stored under its own SHA as well, so
        // requests in either form can hit.
        if (isCacheable(responseCode) && !isExcludedResource(uri, output)) {
          populateURICache(uri, output, sha);
          if (uri.getAttribute("X-Uncanonicalized-URI") != null) {
            URI uncanonicalizedURI = (URI) uri.getAttribute("X-Uncanonicalized-URI");
            populateURICache(uncanonicalizedURI, output, uriSha256(uncanonicalizedURI, null));
          }
        }

        // The miss is audited even when the response was not cacheable.
        auditMiss(uri);
      } else {
        if (!isExcludedResource(uri, output)) {
          // The cached result is compared against the database unless the caller sent
          // X-Return-Redis "true" or comparison is disabled.
          if(!"true".equals(uri.getHeader("X-Return-Redis")) && uri.getRESTProperties().isCompareRedisWithDBEnabled()) {
            output = verifyMemCacheResult(uri, Transferer.Method.GET, representation, output, sha);
          }
          auditHit(uri);
        } else {
          // A hit on an excluded resource is discarded and re-read locally, and no hit is audited.
          output = uri.getRESTProperties().getLocalTransferer().transfer(uri, Transferer.Method.GET, representation);
        }
      }

    } catch (Exception e) {
      // Any cache-side failure falls back to a local read. If that also fails, an error
      // representation marked "DB" is filled by StorageTransferer.handleException.
      LOGGER.log(Level.INFO,null,e);

      try {
        output = uri.getRESTProperties().getLocalTransferer().transfer(uri, Transferer.Method.GET, representation);
        return output;
      }
      catch (Exception re){
        output = new RESTRepresentation(PBRepresentation.newBuilder().setResourceType(uri.getResourceType()).setHitFrom("DB"));
        StorageTransferer.handleException(uri, representation, output.getPbrBuilder(), re);
        return output;
      }
    } finally {
      // Runs on every path, including the early returns inside the catch block, so the SHA lock is
      // always released.
      unLockURI(sha);
    }
    return output;

  }

  public static void populateURICache(URI uri, RESTRepresentation output) throws Exception {
    String sha = uriSha256(uri, null);
    populateURICache(uri, output, sha);
  }

  /**
   * Stores a response and registers its run key in the meta sets of every root identifier and
   * every table the URI touches, so a change to any of those tables can later remove it.
   */
  public static void populateURICache(URI uri, RESTRepresentation output, String uriSha) throws Exception {

    TreeSet<String> idSet = getIDResourcesSet(uri);
    TreeSet<String> dataSet = getDataResourcesSet(uri, idSet);

    // run key for this particular sha combi
    String runKey = null;

    List<String> rootIdentifiers = getAllRootIdentifiersFromRepresentation(uri, output);

    // record the time taken when the response was served from DB
    String header = uri.getHeader(RESTConstants.HTTPHeader.START_TIME);
    // Stamps hit-from "DB" and the elapsed time before serialization, so the cached copy carries
    // them; for example, header "1000" and a current time of 1250 give 250 ms. A non-numeric
    // header makes parseLong throw before the try block, and the exception reaches the caller.
    if (output.getPbrBuilder() != null && header != null && !"".equals(header)) {
      int timeTaken = (int) (System.currentTimeMillis() - Long.parseLong(header));
      output.getPbrBuilder().setHitFrom("DB").setTimeTaken(timeTaken);
    }

    // Without root identifiers nothing is cached, although the timing stamp above has already been
    // applied.
    if (rootIdentifiers == null || rootIdentifiers.size() <= 0) {
      return;
    }

    TreeSet<String> aggrSet = new TreeSet<>();
    try {
      // The data node is chosen by the URI SHA, which is the same node getOrGenerateRunkey reads
      // the SHA hash from.
      RedisNode dataNode = getRedisNode(JedisPoolUtil.Pools.DATA_POOL, uriSha);
      String hash = getHashName(uri);

      // Locking on the interned SHA serializes run-key creation for the same URI, but only within
      // this JVM.
      synchronized (uriSha.intern()) {
        runKey = getOrGenerateRunkey(uri, uriSha, rootIdentifiers);
      }
      // A null run key means Redis failed inside getOrGenerateRunkey, so nothing is written.
      if (runKey == null) {
        return;
      }

      for (String root : rootIdentifiers) {

        // An excluded root ends the whole population, including later roots and the final hset.
        // Meta-set entries already added for earlier roots remain.
        if(uri.getRESTProperties().isExcludedFromRedis(root)) {
          return;
        }

        for (String resourceName : dataSet) {
          ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
          String key = computeKey(uri.getRootResource(), root, rmd.getTableName(), true, uri.isCount());
          // Each key is suffixed with the data node's name so that clearance knows which data node
          // holds the run keys listed in the set.
          aggrSet.add(key+"@"+((Node) dataNode).getNodeName());
        }

        for (String resourceName : idSet) {
          ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
          String key = computeKey(uri.getRootResource(), root, rmd.getTableName(), false, uri.isCount());
          aggrSet.add(key+"@"+((Node) dataNode).getNodeName());
        }


        // The meta node is routed by root identifier. aggrSet is not reset between roots, so later
        // pipelines re-add earlier keys, which SADD ignores. Committing in finally flushes queued
        // commands even if an add fails.
        ClusterPipeline pipe = getRedisNode(JedisPoolUtil.Pools.META_POOL, root).openPipeLine();
        try {
          for (String metaKey : aggrSet) {
            pipe.sadd(metaKey, runKey);
          }
        } finally {
          pipe.commitPipeline();
        }
      }


      // The entry lives in hash+first root id under the run key, for example "User_42" field "7".
      // A count is stored as a decimal string, and data as protobuf bytes.
      if (uri.isCount()) {
        dataNode.hset(hash+rootIdentifiers.get(0), runKey, output.getPBROrBuilder().getTotalCount()+"");
      } else {
        dataNode.hset((hash+rootIdentifiers.get(0)).getBytes(), runKey.getBytes(), output.build().toByteArray());
      }
    }catch(Exception e){
      // Population failures are logged and swallowed, so the caller's response is unaffected.
      LOGGER.log(Level.WARNING,"Cache Population failed ",e);
    }
  }

  /**
   * Resolves the run key from the SHA hash's "runkey" and "rootid" fields. An empty hash takes the
   * next counter value (for example 7) and stores {runkey:"7", rootid:first root}. For a system
   * resource whose stored rootid is not among the current roots, the URI is flagged, rootid is
   * rewritten, and the first root id itself becomes the run key.
   */
  private static String getOrGenerateRunkey(URI uri, String uriSha, List<String> rootIdentifiers) {

    Map<String, String> runkeyMap =null;
    String runKey=null;

    try {
      runkeyMap = getRedisNode(JedisPoolUtil.Pools.DATA_POOL, uriSha).hgetall(uriSha);

      if (runkeyMap.isEmpty()) {
        long runkey = getRedisNode(JedisPoolUtil.Pools.DATA_POOL, uriSha).incr(SHA_RUN_KEY);
        runKey = runkey+"";

        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.log(Level.FINE, "RUNKEY {0} URI {1} SHA {2}", new Object[]{runKey, uri, uriSha});
        }

        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.put("runkey", runKey+"");
        tmpMap.put("rootid", rootIdentifiers.get(0));
        getRedisNode(JedisPoolUtil.Pools.DATA_POOL, uriSha).hmset(uriSha, tmpMap);
      } else if(isSystemResource(uri) && !rootIdentifiers.contains(runkeyMap.get("rootid"))) {
          uri.setRootIdChange(true);
          getRedisNode(JedisPoolUtil.Pools.DATA_POOL, uriSha).hset(uriSha, "rootid", rootIdentifiers.get(0));
          runKey = "" + rootIdentifiers.get(0);
        }
      else {
        runKey = ("" + runkeyMap.get("runkey"));
      }

    } catch (Exception e) {
      // On a Redis error the run key may still be null, which makes populateURICache skip writing.
      LOGGER.log(Level.WARNING, "Redis data exception RUNKEY {0} URI {1} SHA {2} ROOTID {3} ", new Object[]{runKey, uri, uriSha, rootIdentifiers.get(0)});
    }

    return runKey;

  }

  @Override
  public void handleClearance(URI uri) throws Exception {
    if(LOGGER.isLoggable(Level.FINE)) {
      LOGGER.log(Level.FINE, "ClusterTransferer handleClearance has been called with uri : {0}",new Object[]{uri});
    }

    clearCache(uri, true, false);
    clearCache(uri, false, true);

    if ((uri.isIdentifierChanged() || uri.isrootIdentifierChanged() || (uri.getDeletedMessages() != null))) {
      if(LOGGER.isLoggable(Level.FINE)) {
        LOGGER.log(Level.FINE, "Cleared Data and ID for the URI {0}", uri);
      }
      clearCache(uri, false, false);
    } else {
      if(LOGGER.isLoggable(Level.FINE)) {
        LOGGER.log(Level.FINE, "Clearing Data alone for the URI {0}", uri);
      }
    }

  }

  /**
   * Clears the cache in one of two ways: it drops whole per-root hashes when the root id changed,
   * or otherwise deletes only the run keys listed in the affected meta sets. In both cases the
   * per-URI SHA hashes are left in place.
   */
  private static void clearCache(URI uri, boolean isData, boolean isCount) throws Exception {

    try {
      List<String> rootIdentifiersUsingUri = getAllRootIdentifiers(uri);

      if (rootIdentifiersUsingUri == null) {
        return;
      }

      String hash = getHashName(uri);
      // Deletes hash+root on every data node, plus the meta keys for every known table and every
      // data node, in one DEL per root.
      if (isRootIdChanged(uri)) {
        try {
          for (String rootIdentifier : rootIdentifiersUsingUri) {
            for (Node node : JedisPoolUtil.getAllNodes(JedisPoolUtil.Pools.DATA_POOL)) {
              ((RedisNode) node).del(hash + rootIdentifier);
            }
            RedisNode metaNode = getRedisNode(JedisPoolUtil.Pools.META_POOL, rootIdentifier);
            ArrayList<String> keysTodel = new ArrayList<>();
            for (String tabname : ResourceMetaDataUtil.getAllTableNames()) {
              for (Node node : JedisPoolUtil.getAllNodes(JedisPoolUtil.Pools.DATA_POOL)) {
                keysTodel.add(computeKey(uri.getRootResource(), rootIdentifier, tabname, isData, isCount) + "@" + node.getNodeName());
              }
            }
            metaNode.del(keysTodel.toArray(new String[keysTodel.size()]));
            if (uri.getRESTProperties() != null && (boolean) uri.getRESTProperties().getRuntimeConfig("cluster.stats.enabled", false)) {
              RedisStats.getInstance("CLEARANCE_TRACKER").increment("rootIdFlush").increment("rootIdFlush_" + uri.getResourceType() + "_" + (rootIdentifiersUsingUri.size() > 0 ? rootIdentifiersUsingUri.get(0) : "norootid"));
            }
          }
        } catch (Exception je) {
          LOGGER.log(Level.WARNING, "error in clearing " + getHashName(uri), je);
        }

      } else {

        long start = System.currentTimeMillis();
        HashMap<String, String> metaKeys = new HashMap<>();
        HashMap<String, ArrayList<String>> keysTodel = new HashMap<>();

        // The TreeSet removes repeated type names; modified-message types equal to the URI's own
        // type, ignoring case, are skipped.
        TreeSet<String> resources = new TreeSet<>();
        resources.add(uri.getResourceType());

        // also flush the resource types of all modified messages
        if (uri.getAllModifiedMessages() != null) {

          Iterator<Message> itr = uri.getAllModifiedMessages().iterator();
          while (itr.hasNext()) {
            String rType = URI.getResourceType(itr.next());
            if (rType != null && !rType.equalsIgnoreCase(uri.getResourceType())) {
              resources.add(rType);
            }
          }

          if (resources.size() > 1 && (boolean) uri.getRESTProperties().getRuntimeConfig("debug.multi.root", false)) {
            LOGGER.log(Level.WARNING, "this uri {0} has more than 1 resource ie. {1}", new Object[]{uri, resources});
          }
        }

        try {
          for (String rName : resources) {

            for (String rootIdentifer : rootIdentifiersUsingUri) {

              String tableName = ResourceMetaDataUtil.getInstance(rName).getTableName();

              String metakey = computeKey(uri.getRootResource(), rootIdentifer, tableName, isData, isCount);
              // Maps each meta key to its root id; repeated keys collapse into one entry.
              metaKeys.put(metakey, rootIdentifer);
            }
          }

          if (metaKeys.size() > 1000) {
            LOGGER.log(Level.SEVERE, "IAM3 Redis metakeys count is " + metaKeys.size() + " for " + uri);
          }

          // For each meta key and data node, for example "ZRCDT_User_42_T1@n1" and "@n2", the run
          // keys in the set are HDELed from hash+root on that data node. The set name is then
          // queued for deletion on its meta node.
          for (Map.Entry<String, String> metakey : metaKeys.entrySet()) {

            Node metaNode = JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.META_POOL, metakey.getValue());

            for (Node node : JedisPoolUtil.getAllNodes(JedisPoolUtil.Pools.DATA_POOL)) {

              String key = metakey.getKey() + "@" + node.getNodeName();

              Set<String> smembers = ((RedisNode) metaNode).smembers(key);

              // Empty or missing sets are skipped and are not queued for deletion.
              if (smembers == null || smembers.isEmpty()) {
                continue;
              }

              if (smembers.size() > 1000) {
                LOGGER.log(Level.SEVERE, "IAM3 Redis Runkeys count is " + smembers.size() + " for " + uri);
              }

              ((RedisNode) node).hdel(hash + metakey.getValue(), smembers.toArray(new String[smembers.size()]));

              if (!keysTodel.containsKey(metaNode.getNodeName())) {
                keysTodel.put(metaNode.getNodeName(), new ArrayList<>());
              }

              keysTodel.get(metaNode.getNodeName()).add(key);
            }
          }

          // Queued meta keys are deleted with one DEL per meta node, after all HDELs are done.
          for (String nodeName : keysTodel.keySet()) {
            ArrayList<String> listToDel = keysTodel.get(nodeName);
            if (listToDel.size() > 0) {
              ((RedisNode) JedisPoolUtil.getNode(JedisPoolUtil.Pools.META_POOL, nodeName)).del(listToDel.toArray(new String[listToDel.size()]));
            }
          }

          if (uri.getRESTProperties() != null && (boolean) uri.getRESTProperties().getRuntimeConfig("cluster.stats.enabled", false)) {
            RedisStats.getInstance("CLEARANCE_TRACKER").increment("cacheFlush").increment("cacheFlush_" + uri.getResourceType());
          }

        } catch (Exception e) {
          // Failures are logged with the elapsed time and are not rethrown.
          LOGGER.log(Level.INFO, "Error in the clearing the meta cache URI : {0}, timeTaken {1}", new Object[]{uri, (System.currentTimeMillis() - start)});
        }
      }
    } catch (Exception e) {
      LOGGER.log(Level.WARNING, "Error in clearing keys for uri " + uri.toLocalString(), e);
    }
  }


  /**
   * Reads through the SHA built with agentVersion. Returns null on a miss, on any error, or for an
   * excluded resource, and the caller treats all of these as a miss.
   */
  public static RESTRepresentation handleGET(URI uri, Message representation, String agentVersion) {

    RESTRepresentation output = null;

    // creating sha with key info to fetch
    String sha = uriSha256(uri, agentVersion);

    byte[] cachedPbr = null;

    try {

      cachedPbr = getDataFromCache(sha, uri);

      if (cachedPbr != null) {

        Long count = -1L;
        // A count request parses the cached bytes as a long. When RESTUtil.getLong yields -1, the
        // bytes are decoded as a data representation instead.
        if (uri.isCount() && (count = RESTUtil.getLong(new String(cachedPbr))) != -1) {
          output = buildCountRepresentation(uri, count, HIT_FROM);
        } else {
          output = buildDataRepresentation(uri, cachedPbr, HIT_FROM);
        }
      }
    } catch (Exception e) {
      LOGGER.log(Level.INFO,null,e);
    }

    //Check whether given resource is excluded or not. If it is excluded then reset the output.
    if (isExcludedResource(uri, output)){
      output = null;
    }

    return output;
  }

  /**
   * Runs the loaded Lua script "runkeyGet" on the SHA's data node with two keys, the SHA and the
   * hash-name prefix. Returns null if evaluation throws.
   */
  private static byte[] getDataFromCache(String sha, URI uri) {

    byte[] output = null;

    try {
      output = getRedisNode(JedisPoolUtil.Pools.DATA_POOL, sha).evalSHA("runkeyGet", 2, sha.getBytes(), getHashName(uri).getBytes());
    } catch (Exception e) {
      LOGGER.log(Level.WARNING,"Error in evaluating lua get script",e);
    }

    return output;

  }

  public static boolean isSystemResource(URI uri) {
    return uri.getResourceSpace().equalsIgnoreCase("system");
  }

  /**
   * For example, computeKey("User", "42", "T1", true, false) gives "ZRCDT_User_42_T1"; with
   * isCount true it gives "ZRCCT_User_42_T1".
   */
  private static String computeKey(String rootIdentiferName, String rootIdentifierValue, String tableName, boolean isData, boolean isCount) {

    String key = null;
    if (isCount) {
      key = COUNT_HEADER + "_" + rootIdentiferName + "_" + rootIdentifierValue + "_" + tableName;
    }else if (isData) {
      key = DATA_HEADER + "_" + rootIdentiferName + "_" + rootIdentifierValue + "_" + tableName;
    } else {
      key = ID_HEADER + "_" + rootIdentiferName + "_" + rootIdentifierValue + "_" + tableName;
    }
    return key;
  }

  /**
   * Only the prefix is returned; callers append a root identifier to get the Redis hash key.
   */
  public static String getHashName(URI uri) {
    String hash = uri.getRootResource() + "_";
    return hash;
  }

  /**
   * Chooses the cluster node for a key via JedisPoolUtil.getCorrectNode, so the same key always
   * reaches the same node for a given pool layout.
   */
  public static RedisNode getRedisNode(JedisPoolUtil.Pools pool, String key) {
    return (RedisNode) JedisPoolUtil.getCorrectNode(pool, key);
  }

  @Override
  public RESTRepresentation doGET(URI uri, Message representation) throws ResourceException {
    RESTRepresentation output = handleGET(uri, representation, uri.getRESTProperties() != null ? uri.getRESTProperties().getRedisKeyVersion() : null);
    if(uri.getRESTProperties() != null){
      if(output != null)
        RedisStats.getInstance("IAM3-Server_" + "AgentCache").increment("HIT");
      else
        RedisStats.getInstance("IAM3-Server_" + "AgentCache").increment("MISS");
    }
    return output;
  }

  /**
   * Only for admin purpose
   * Not in data path
   */
  public static ArrayList<String> getSets(URI uri){
    // Builds data and ID meta-key names without node suffixes and without count keys. The root
    // identifiers come from the URI's own response, and repeated names are dropped while insertion
    // order is kept.
    ArrayList<String> sets = new ArrayList<>();
    TreeSet<String> idSet = getIDResourcesSet(uri);
    TreeSet<String> dataSet = getDataResourcesSet(uri, idSet);

     List<String> rootIdentifiers = null;

    if (rootIdentifiers == null || rootIdentifiers.isEmpty()) {

      RESTRepresentation output = null;
      try {
        output = uri._getResponse();
      } catch (Exception e) {
       LOGGER.log(Level.WARNING,"Error in populating messages for use in generating keys to be displayed in admin page",e);
      }

      rootIdentifiers = getAllRootIdentifiersFromRepresentation(uri, output);
    }

    if (rootIdentifiers == null || rootIdentifiers.size() <= 0) {
      return sets;
    }

    for (String root : rootIdentifiers) {
      for (String resourceName : dataSet) {
        String tableName = ResourceMetaDataUtil.getInstance(resourceName).getTableName();
        String key = computeKey(uri.getRootResource(), root, tableName, true , false);

        if(!sets.contains(key)) {
          sets.add(key);
        }
      }

      for (String resourceName : idSet) {
        String tableName = ResourceMetaDataUtil.getInstance(resourceName).getTableName();
        String key = computeKey(uri.getRootResource(), root, tableName, false, false);

        if(!sets.contains(key)) {
          sets.add(key);
        }
      }
    }

    return sets;
  }

}
