/*
 * Routes resource requests through a cache layer. transfer sends HEAD, POST, PUT and DELETE to the
 * local transferer and lets a per-resource-type custom handler take over whenever one is
 * registered. GET goes to the subclass's handleFetchOrPopulate, except count requests that have no
 * root identifier. The static helpers derive cache keys (SHA-256 of the decoded URI plus a version
 * suffix), collect root identifiers from URIs and messages, decide exclusion and cacheability,
 * rebuild representations from cached bytes and record hit and miss statistics. A static set of
 * in-flight keys, guarded by monitors on interned key strings, lets one thread populate a key
 * while the others wait a bounded time and then read again.
 */
package com.zoho.resource.cluster;

import com.zoho.protobuf.Message;
import com.zoho.resource.Criteria;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.Transferer.CacheTransferer;
import com.zoho.resource.Transferer.Method;
import com.zoho.resource.URI;
import com.zoho.resource.internal.AccountsTransactionManager;
import com.zoho.resource.internal.StorageTransferer;
import com.zoho.resource.redis.RedisStats;
import com.zoho.resource.util.RESTConstants.HTTPHeader;
import com.zoho.resource.util.RESTUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.digest.DigestUtils;

public abstract class AbstractClusterTransferer implements CacheTransferer{
    protected static final String ID_HEADER="ZRCID";
    protected static final String DATA_HEADER="ZRCDT";
    protected static final String COUNT_HEADER="ZRCCT";
    protected static final String SHA_RUN_KEY="SHA_KEY";
    /**
     * Resource names whose presence anywhere in a URI makes isExcludedResource return true. It
     * starts empty, and setExcludedResources replaces the whole list, with null turned into an
     * empty list.
     */
    private static ArrayList<String> excludedResources=new ArrayList<>();
    /**
     * Regular expression matched against root identifiers in isExcludedResource. It is null until
     * setExcludedResourceSpacesPattern is called; String.matches then throws, and the catch in
     * isExcludedResource reports the URI as excluded.
     */
    private static String excludedResourceSpacesPattern;
    /**
     * Keys currently being populated. Membership in the set acts as the lock. Waiters block on the
     * interned key string's monitor until unLockURI removes the key and calls notifyAll, or until
     * the sleep time runs out.
     */
    private static ConcurrentSkipListSet<String> shaLockList=new ConcurrentSkipListSet<>();
    private static final Logger LOGGER = Logger.getLogger(AbstractClusterTransferer.class.getName());
    /**
     * Static flag shared by every instance, set through setStatus and read through isEnabled.
     */
    private static boolean isEnabled=false;
    
    /**
     * Handles every GET that transfer does not send to the local transferer or to a custom cache
     * handler.
     */
    public abstract RESTRepresentation handleFetchOrPopulate(URI uri,Message representation)throws ResourceException;
    
    
    /**
     * A registered custom cache handler takes every method for its resource type. Any exception,
     * from either path, becomes a new 500 representation with hitFrom "DB", which
     * StorageTransferer.handleException then fills from the exception. A method outside the listed
     * cases returns null.
     */
    @Override
    public RESTRepresentation transfer (URI uri,Method httpMethod,Message representation)throws ResourceException{
        RESTRepresentation output =null;
        try{
            RESTProperties rp=uri.getRESTProperties();
            if(rp.hasCustomCacheHandler(uri.getResourceType())){
                output = rp.getCustomCacheHandler(uri.getResourceType()).transfer(uri, httpMethod, representation);
            }
            else{
                switch(httpMethod){
                    case HEAD:output = rp.getLocalTransferer().transfer(uri, httpMethod, representation);
                            break;
                    case GET:   {
                                    List<String> rootIdentifiers=rp.getIdentifiersUsingUri(uri);
                                    // A count with no root identifier has no root to key a cache
                                    // entry on, so it reads straight from the local store.
                                    // isCountBlackListed returns false, so only the identifier
                                    // test decides this.
                                    if(uri.isCount() && (rootIdentifiers==null || rootIdentifiers.isEmpty() || isCountBlackListed())){
                                        output = uri.getRESTProperties().getLocalTransferer().transfer(uri, httpMethod, representation);
                                        break;
                                    }
                                    output=handleFetchOrPopulate(uri,representation);
                                    break;
                                }
                    case POST:
                    case DELETE:
                    case PUT:
                                output = uri.getRESTProperties().getLocalTransferer().transfer(uri,httpMethod,representation);
                                break;
                    default:
                                break;
                        }
            }
        }
        catch(Exception e){
            LOGGER.log(Level.WARNING, null, e);
            // The builder is filled in further by handleException through getPbrBuilder, so the
            // response sent back is the one completed there.
            output = new RESTRepresentation(PBRepresentation.newBuilder().setResourceType(uri.getResourceType()).setHitFrom("DB").setHttpResponseCode(500));
            StorageTransferer.handleException(uri, representation, output.getPbrBuilder(), e); 
        }
       return output;
    }
    
    /**
     * Returns true at once, without recording anything, when the Redis lock is off. Otherwise it
     * tests and adds under the monitor of the interned string, so equal keys share one monitor and
     * only the first caller gets true. Later callers get false until unLockURI removes the key.
     */
    public boolean checkAndLockURI(URI uri,String uriSha){
        uriSha=uriSha.intern();
        if(!uri.getRESTProperties().isRedisLockOn()){return true;}
        synchronized(uriSha){
            if(shaLockList.contains(uriSha)){
                return false;
            }
            shaLockList.add(uriSha);
            return true;
        }
    }
    
    /**
     * A key that is not in the set does nothing, and no waiter is woken. For a key that is
     * present, it removes the key under the same interned monitor used in checkAndLockURI and
     * performOptimisticLocking and wakes every thread waiting on it.
     */
    public void unLockURI(String sha){
        if(shaLockList.contains(sha)){
            synchronized(sha.intern()){
                shaLockList.remove(sha);
                sha.intern().notifyAll();
            }
        }     
    }
    
    /**
     * Follows parent-resource links up to the topmost metadata and returns that resource's
     * identifier. If type C has parent B and B has parent A, the result is A's identifier; a type
     * with no parent gives its own identifier.
     */
    protected static String getParentResourceName(URI uri){
        ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(uri.getResourceType());
        String parent = rmd.getIdentifier();
        while(rmd.hasParentResourceName()){
            rmd = ResourceMetaDataUtil.getInstance(rmd.getParentResourceName());
            parent = rmd.getIdentifier();
        }
        return parent;
    }
    /**
     * Hashes the UTF-8 URL-decoded form of the full URI string to 64 hex characters, then adds a
     * version suffix. With version "v2" the key is the 64-character hex followed by "_v2". Any
     * failure, such as a malformed percent escape, is logged and returns null.
     */
    public static String uriSha256(URI uri,String agentVersion)
    {
        try
            {
                String sha = DigestUtils.sha256Hex(URLDecoder.decode(uri.toURIString(true, true),"UTF-8")).intern();
                sha = getVersionedSha(sha,uri.getRESTProperties(),agentVersion);
                return sha;
            }
        catch(Exception e){
            LOGGER.log(Level.WARNING,"SHA CALCULATION ISSUE",e);
            return null;
        }
    }
    /**
     * A non-null RESTProperties always wins. Its Redis key version is appended when non-empty, and
     * agentVersion is ignored even when that version is empty. agentVersion is used only when rp
     * is null.
     */
    private static String getVersionedSha(String sha,RESTProperties rp,String agentVersion)
    {
        if(rp!=null)
            {
                String version = rp.getRedisKeyVersion();
                if(version!=null && version.length()>0)
                    {
                        sha+="_"+version;
                    }
            }
        else if(agentVersion!=null && !agentVersion.isEmpty())
            {
                sha+="_"+agentVersion;
            }
        return sha;
    }
    /**
     * For each message it takes the root identifier from the message itself, or else the field
     * named by the topmost parent's identifier. The list is created lazily, and values already
     * present are skipped. When both lookups fail, null is added, once at most. With null messages
     * the input list is returned unchanged, and it may be null.
     */
    public static List<String> getRootIdentifiersUsingMessages(List<String> rootIdentifiers,List<Message> messages,URI uri){
        if(messages!=null){
            for(Message message:messages){
                String parentIdentifier = RESTUtil.getRootIdentifier(message);
                if(parentIdentifier==null && uri!=null){
                    String id = getParentResourceName(uri);
                    if(id!=null){
                        Object pIDValue = RESTUtil.getField(message, id);
                        if(pIDValue!=null){
                            // Converts whatever type the field holds to its string form.
                            parentIdentifier = pIDValue+"";
                        }
                    }
                }
                if(rootIdentifiers==null){
                    rootIdentifiers=new ArrayList<>();
                }
                if(!rootIdentifiers.contains(parentIdentifier)){
                    rootIdentifiers.add(parentIdentifier);
                }
            }
        }
        return rootIdentifiers;
    }
    /**
     * Identifier resource names, not counting the requested type and the root resource. TreeSet
     * keeps the order stable for callers that build keys from it.
     */
    public static TreeSet<String> getIDResourcesSet(URI uri){
        TreeSet<String> idSet=new TreeSet<>();
        idSet.addAll(uri.getIdentifiers().keySet());
        idSet.remove(uri.getResourceType());
        idSet.remove(uri.getRootResource());
        return idSet;
    }
    /**
     * This mutates idSet as well as returning the data set. With ids {email} and resources {phone,
     * email}, the data set is {phone}. If a criteria on "name" is added, the data set becomes
     * {email, name, phone} and idSet is emptied.
     */
    public static TreeSet<String> getDataResourcesSet(URI uri,TreeSet<String> idSet){
        TreeSet<String> dataSet=new TreeSet<String>(); 
        if(uri.getResources()!=null){
            dataSet.addAll(uri.getResources());
        }
        if(uri.getSubResources()!=null){
            dataSet.addAll(uri.getSubResources());
        }
        dataSet.removeAll(idSet);
        // Criteria and order-by need the identifier resources as data, so they move from idSet
        // into the data set.
        if(uri.getQueryString().hasCriteria()){
            dataSet.addAll(uri.getQueryString().getCriteria().getAllResourceNames());
            dataSet.addAll(idSet);
            idSet.clear();
        }
        if(uri.getQueryString().hasOrderBy()){
            String orderBy=uri.getQueryString().getOrderByResourceName();
            if(orderBy!=null){
                dataSet.add(orderBy);
            }
            dataSet.addAll(idSet);
            idSet.clear();
            
        }
        // The root resource is removed last, so even a criteria or order-by naming it leaves it
        // out of the data set.
        dataSet.remove(uri.getRootResource());
        return dataSet;
    }
    /**
     * Merges identifiers from the URI with those found in its modified messages, without
     * duplicates. The list may still be null when neither source yields any.
     */
    public static List<String> getAllRootIdentifiers(URI uri){
        List<String> rootIdentifiersUsingUri = uri.getRESTProperties().getIdentifiersUsingUri(uri);
        rootIdentifiersUsingUri = getRootIdentifiersUsingMessages(rootIdentifiersUsingUri, uri.getAllModifiedMessages(),uri);
        return rootIdentifiersUsingUri;
    }
    /**
     * Output messages are consulted only when the URI itself gives no root identifier.
     */
    public static List<String> getAllRootIdentifiersFromRepresentation(URI uri,RESTRepresentation output){
        List<String> rootIdentifiersUsingUri = uri.getRESTProperties().getIdentifiersUsingUri(uri);
        if(rootIdentifiersUsingUri==null || rootIdentifiersUsingUri.isEmpty()){
            List<Message> messages = output.getMessages();
            rootIdentifiersUsingUri = getRootIdentifiersUsingMessages(rootIdentifiersUsingUri, messages,uri);
        }
        return rootIdentifiersUsingUri;
    }
    /**
     * Returns the live list, so changes made by a caller affect later exclusion checks.
     */
    public static ArrayList<String> getExcludedResources() {
        return excludedResources;
    }

    public static void setExcludedResources(ArrayList<String> excludedResources) {
        if(excludedResources!=null)
            AbstractClusterTransferer.excludedResources = excludedResources;
        else
            AbstractClusterTransferer.excludedResources = new ArrayList<String>();
    }
    
    /**
     * Checks run in this order: root identifiers found in the output messages, the URI's root
     * identifier against the pattern, every resource name against the excluded list, and finally
     * the REST properties' own rule. Any exception counts as excluded, so a failure in this check
     * keeps the request away from the cache.
     */
    public static boolean isExcludedResource(URI uri,RESTRepresentation output){
     try{
        if(output!=null){
            for(String identifiers : getRootIdentifiersUsingMessages(new ArrayList<>(), output.getMessages(),uri)){
                if(identifiers.matches(excludedResourceSpacesPattern)){
                    return true;
                }
            }
        }
        
        String rootId = uri.getRootResource()!=null ? uri.getIdentifier(uri.getRootResource()):null;
        if(rootId!=null && rootId.matches(getExcludedResourceSpacesPattern()))
        {
            return true;
        }
            
         for(String resource:uri.getAllResources()) {
             if(getExcludedResources().contains(resource)) {
                 return true;
             }
         }
         
         if(uri.getRESTProperties() !=null)
         {
             RESTProperties rp = uri.getRESTProperties();

             // When RESTProperties exist, their verdict is final for URIs that passed the checks
             // above.
             return rp.isExcludedFromRedis(uri);
             
         }
         return false;
      }
      catch(Exception e)
      {
          LOGGER.log(Level.WARNING,"Exception during agent exclusion check", e);
          return true;
      }
   }

    public static String getExcludedResourceSpacesPattern() {
        return excludedResourceSpacesPattern;
    }

    public static void setExcludedResourceSpacesPattern(String excludedResourceSpaces) {
        AbstractClusterTransferer.excludedResourceSpacesPattern = excludedResourceSpaces;
    }
    /**
     * Non-GET requests return the cached result unchanged. For GET, the request is run again
     * through the global transferer with IGNORE_REDISCACHE set to "true". That fresh output is
     * returned when the system property redis.output.db is "true", which is its default; otherwise
     * the cached result is returned. Errors return the cached result.
     */
    public RESTRepresentation verifyMemCacheResult(URI uri,Method method,Message representation,RESTRepresentation cacheResult,String memcacheKey)
    {
        String exValue = uri.getHeader(HTTPHeader.IGNORE_REDISCACHE);
        try
            {
                if(method != Method.GET)return cacheResult;
                RESTRepresentation output = URI.getTransferer().transfer(uri.addHeader(HTTPHeader.IGNORE_REDISCACHE,"true"),method,representation);
                if("true".equals(System.getProperty("redis.output.db","true")))
                    {
                        return output;
                    }
                return cacheResult;
            }
        catch(Exception ex)
            {
                LOGGER.log(Level.SEVERE,"Redis vs Memcache comparision : error",ex);
                return cacheResult;
            }
        finally
            {
                // Runs on every path, including the early non-GET return, and puts back the header
                // value read before the call.
                uri.addHeader(HTTPHeader.IGNORE_REDISCACHE,exValue);
            }
    }

   
   
    /**
     * Reads the cache first. On a miss with the Redis lock on, one thread takes the key and gets
     * null back; the key stays in shaLockList until unLockURI is called. A thread that finds the
     * key taken waits, then reads once more and records a lock hit or miss. Any exception is
     * logged and returns whatever output was read so far.
     */
    protected RESTRepresentation performOptimisticLocking(URI uri, String sha,Message rep)
           {
                   boolean canPopulateCache = true;
                   RESTRepresentation output=null;
                   try
                           {
                                    output=doGET(uri,rep);
                                 if(output == null)
                                           {
                                                if(uri.getRESTProperties().isRedisLockOn())
                                                    {
                                                        canPopulateCache = checkAndLockURI(uri, sha);
                                                        if(!canPopulateCache)
                                                                {
                                                                    try
                                                                        {
                                                                            String internedUriSha=sha.intern();
                                                                            // Checking membership inside the monitor avoids
                                                                            // waiting after an unlock that came between
                                                                            // checkAndLockURI and here. wait releases the
                                                                            // monitor and returns on notifyAll or after
                                                                            // getSleepTime milliseconds. A sleep time of 0 waits
                                                                            // with no timeout.
                                                                            synchronized(internedUriSha){if(shaLockList.contains(internedUriSha)){internedUriSha.wait(getSleepTime(uri));}}
                                                                        }
                                                                    catch(Exception e)
                                                                        {
                                                                            LOGGER.log(Level.WARNING, "Error in timed waiting ", e);
                                                                        }
                                                                    output = doGET(uri,rep);
                                                                    if(output!=null){RedisStats.accountsStats("Accounts_IAM3calls", null, "REDIS_LOCK_HIT");}
                                                                    else{RedisStats.accountsStats("Accounts_IAM3calls", null, "REDIS_LOCK_MISS");} 
                                                                }
                                                    }
                                           }
                              }	catch(Exception e)
                                          {
                                                  LOGGER.log(Level.WARNING, "Problem in locking and populating cache", e);
                                          }
                               return output;
           }
    /**
     * Counts a global HIT. It then updates the per-day stats object, named by day of month
     * (IAM3CACHE_7 on the 7th), with HIT_<type> and one of HIT_COUNT, HIT_CRIT or HIT_NORMAL.
     * Errors are logged and never thrown.
     */
    protected void auditHit(URI uri){
        RedisStats.accountsStats("Accounts_IAM3calls",null, "HIT");//No i18n
        if(uri!=null)
        {
            try
                {
                    // Count takes precedence: a count request with criteria is recorded as
                    // HIT_COUNT, not HIT_CRIT.
                    RedisStats.getInstance("IAM3CACHE_"+Calendar.getInstance().get(Calendar.DATE)).increment("HIT_"+uri.getResourceType()).increment((uri.isCount()?"HIT_COUNT":uri.hasQueryString() && uri.getQueryString().hasCriteriaMap()?"HIT_CRIT":"HIT_NORMAL"));
                    if(uri.hasQueryString() && uri.getQueryString().getCriteriaMap() != null){
                        for(Criteria crit:uri.getQueryString().getCriteriaMap().values())
                            {
                                // One counter per criteria comparator, so a query with two EQUALS
                                // criteria adds two to the same counter.
                                RedisStats.accountsStats("Accounts_IAM3calls","CRITERIA@"+crit.getComparator().name(), "HIT");
                            }
                    }
                    else
                        {
                            RedisStats.accountsStats("Accounts_IAM3calls","CRITERIA@NO", "HIT");
                        }
                    if(uri.getRESTProperties().getRuntimeConfig("show.hit.trace."+uri.getResourceType(),false))
                        {
                            // The exception is never thrown; it is passed only so the log carries
                            // the stack trace of the hit.
                            LOGGER.log(Level.WARNING,"cache hit for "+uri.toURIString(true,true),new ResourceException(ResourceException.ResourceErrorCode.Z105));
                        }
                }
            catch(Exception e)
                {
                    LOGGER.log(Level.WARNING,"error in audit", e);
                }
        }
    }
    /**
     * Counts misses the same way auditHit counts hits, with MISS in place of HIT and the
     * show.miss.trace config key.
     */
    protected void auditMiss(URI uri){
        RedisStats.accountsStats("Accounts_IAM3calls",null, "MISS");//No i18n
        if(uri!=null)
        {
            try
                {
                    RedisStats.getInstance("IAM3CACHE_"+Calendar.getInstance().get(Calendar.DATE)).increment("MISS_"+uri.getResourceType()).increment(uri.isCount()?"MISS_COUNT":uri.hasQueryString() && uri.getQueryString().hasCriteriaMap()?"MISS_CRIT":"MISS_NORMAL");
                    if(uri.hasQueryString() && uri.getQueryString().getCriteriaMap() != null){
                        for(Criteria crit:uri.getQueryString().getCriteriaMap().values())
                            {
                                RedisStats.accountsStats("Accounts_IAM3calls","CRITERIA@"+crit.getComparator().name(), "MISS");
                            }
                    }
                    else
                        {
                            RedisStats.accountsStats("Accounts_IAM3calls","CRITERIA@NO", "MISS");
                        }
                    if(uri.getRESTProperties().getRuntimeConfig("show.miss.trace."+uri.getResourceType(),false))
                        {
                            LOGGER.log(Level.WARNING,"cache miss for "+uri.toURIString(true,true),new ResourceException(ResourceException.ResourceErrorCode.Z105));
                        }
                }
            catch(Exception e)
                {
                    LOGGER.log(Level.WARNING,"error in audit", e);
                }
        }
    }
   
    /**
     * Returns true only for 200, 404 and 400, so not-found and bad-request answers are cached too;
     * any other code, such as 500, returns false.
     */
    public boolean isCacheable(int responseCode)
            {
                    // A read inside a write transaction may see rows a rollback undoes, so it fills no cache.
                    return (responseCode==200 || responseCode==404 || responseCode==400) && !AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread();
            }
    /**
     * True when the URI is flagged for a root identifier change, or when the requested type is the
     * root resource itself, compared ignoring case.
     */
    public static boolean isRootIdChanged(URI uri)
        {
            if (uri.isrootIdentifierChanged()) return true;
                    if(uri.getRootResource().equalsIgnoreCase(uri.getResourceType())){
                            return true;
                    }
            return false;
        }
	
    /**
     * Always false, so transfer falls back on count requests only when there is no root
     * identifier.
     */
    public static boolean isCountBlackListed()
        {
            return false;
        }

	/**
	 * Builds a 200 response carrying only the total count. With START_TIME "1000" and a current
	 * time of 1250, timeTaken is 250. A non-numeric header makes parseLong throw to the caller.
	 */
	public static RESTRepresentation buildCountRepresentation(URI uri,long count, String hitFrom)
        {
            RESTRepresentation output=null;
            PBRepresentation.Builder builder=PBRepresentation.newBuilder();
            builder.setHitFrom(hitFrom);
            builder.setTotalCount(count);
            builder.setHttpResponseCode(200);
            builder.setResourceType(uri.getResourceType());
            String header=uri.getHeader(HTTPHeader.START_TIME);
            if(header!=null)
                {
                    int timeTaken= (int)(System.currentTimeMillis()-Long.parseLong(header));
                    builder.setTimeTaken(timeTaken);
                }		
            output=new RESTRepresentation(builder.build());
            return output;
        }
	/**
	 * Parses the cached bytes, overrides hitFrom and timeTaken, then unpacks the messages onto the
	 * representation. On a parse failure, or a non-numeric START_TIME header, it logs and returns
	 * null.
	 */
	public static RESTRepresentation buildDataRepresentation(URI uri,byte[] cachedPbr,String hitFrom)
        {
            RESTRepresentation output=null;
            try
                {
                    PBRepresentation.Builder tpbr=PBRepresentation.parseFrom(cachedPbr).toBuilder();
                    tpbr.setHitFrom(hitFrom);
                    String  header=uri.getHeader(HTTPHeader.START_TIME);
                    if(header != null )
                        {
                            int timeTaken = (int)(System.currentTimeMillis()-Long.parseLong(header));
                            tpbr.setTimeTaken(timeTaken);
                        }
                        output=new RESTRepresentation(tpbr.build());
                        List<Message> messagesAsList = URI.getMessagesAsList(output.getPbr());
                        if(messagesAsList!=null){
                            output.addAllMessages(messagesAsList);
                        }
                }
            catch(Exception e)
                {
                    LOGGER.log(Level.SEVERE,"exception in parsing cached pbr for :: "+uri.toURIString(true,true),e);
                }
            return output;
        }

    /**
     * Also the wait timeout, in milliseconds, in performOptimisticLocking.
     */
    public static long getSleepTime(URI uri)
        {
            return uri.getRESTProperties().getSleepTime();
        }
	
    public static void setStatus(boolean status)
        {
            isEnabled=status;
        }
    public static boolean isEnabled()
        {
            return isEnabled;
        }
    /**
     * For each data resource with several parents, the parents are added to the data set when the
     * query has an order-by or criteria, and otherwise to the ID set. Parents of ID resources
     * always go to the ID set. Both sets are changed in place.
     */
    private static void computeMultiRootResources(URI uri, TreeSet<String> idSet, TreeSet<String> dataSet)
        {
            RESTProperties rp=uri.getRESTProperties();
            int idCnt =idSet.size(),dataCnt=dataSet.size();
            // The loops iterate these copies because adding to a TreeSet while iterating it would
            // throw ConcurrentModificationException.
            TreeSet<String> dSet=new TreeSet<>(dataSet),iSet=new TreeSet<>(idSet);
            for(String rName:dSet){
                TreeSet<String> parentList= rp.getMultiParentResourceList(rName);
                if(parentList!=null){
                        for(String parentName:parentList){
                                if(uri.hasQueryString() && (uri.getQueryString().hasOrderBy() || uri.getQueryString().hasCriteria())){
                                        dataSet.add(parentName);
                                }
                                else{
                                        idSet.add(parentName);
                                }
                        }
                }
            }
            for(String rName:iSet){
                TreeSet<String> parentList= rp.getMultiParentResourceList(rName);
                if(parentList!=null){
                        for(String parentName:parentList){
                                idSet.add(parentName);
                        }
                }
            }
            // Only sizes are compared. The log fires when either set grew and the resource type
            // matches the runtime regex multiparent.debug.
            if((idCnt!=idSet.size() || dataCnt!=dataSet.size()) && uri.getResourceType().matches(rp.getRuntimeConfig("multiparent.debug","$a"))){
                LOGGER.log(Level.WARNING, "Multi ROOT - Changes have been made !!!!!!"+uri.toURIString(true, true)+" :: new DataSet "+dataSet +" new IDSet "+idSet);
            }
        }
    /**
     * Only the first Location response header is examined. It is parsed as a URI, and the
     * root-ID-change flag is set when its root identifier equals the current one, ignoring case.
     */
    private static void inspectRootIdChange(URI uri, RESTRepresentation output){
        for(PBRepresentation.ResponseHeader respHeader : output.getPBROrBuilder().getResponseHeaderList()){
            if(!respHeader.getHeaderName().equals("Location")) continue;
            URI newuri= URI.getInstance(uri.getRESTContext(),uri.getSwitchedRemoteContext(), respHeader.getHeaderValue());
            if(newuri.getIdentifier(newuri.getRootResource()).equalsIgnoreCase(uri.getIdentifier(uri.getRootResource()))){
                uri.setRootIdChange(true);
            }
            break;
        }
    }
   
}
