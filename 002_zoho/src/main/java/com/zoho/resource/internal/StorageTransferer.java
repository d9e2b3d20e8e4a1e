/*
 * Routes a REST request for a URI to the store that should serve it: a custom resource handler,
 * the cluster cache transferer (optionally replayed on a sync transferer), the memcache transferer
 * or the local transferer. transfer runs the permission checks first, then serves repeated
 * instance GETs from a per-thread map, canonicalizes the URI, and runs the access controller once
 * per thread for writes before it dispatches. Two pieces of per-thread state are shared: the map
 * of stored GET results keyed by URI string, which every write empties, and the IGNORE_RAC flag,
 * which makes nested writes skip doProcess. Failures become an error representation through
 * handleException, which searches the cause chain with getException and maps database messages to
 * error codes and columns through setErrorCode and getColumns.
 */
package com.zoho.resource.internal;

import com.adventnet.db.persistence.metadata.AllowedValues;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DataAccessException;
import com.zoho.protobuf.Message;
import com.zoho.resource.AccessController;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.RepresentationProto;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;
import com.zoho.resource.redis.RedisStats;
import com.zoho.resource.tarantool.TarantoolRedisDataChecker;
import com.zoho.resource.util.RESTConstants;
import com.zoho.resource.util.RESTUtil;
import com.zoho.resource.util.ThreadLocalObjects;
import com.zoho.resource.util.logs.Tracker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StorageTransferer implements Transferer
{

    private static final Logger LOGGER = Logger.getLogger(StorageTransferer.class.getName());

    /**
     * Key under which ThreadLocalObjects holds this thread's map from URI string to its GET
     * representation.
     */
    private static final String REST_THREAD_LOCAL_STORE = "REST_THREAD_LOCAL_STORE";

    /**
     * One switch for all threads, off by default, so storing, looking up and clearing the
     * per-thread map do nothing until enableRESTThreadLocalStorage(true) is called.
     */
    private static boolean enableRESTThreadLocalStorage = false;

    /**
     * Thread-local key whose value "true" means an outer write on this thread has already run the
     * access controller's doProcess, so nested writes skip that call.
     */
    public static final String IGNORE_RAC = "ignore_rac";

    /**
     * Key passed to RESTUtil.handleURI when a write arrives on a URI object that has already been
     * through transfer.
     */
    private static final String BLOCK_INVOKED_URI = "block.invoked.uri";

    /**
     * The finally block at the end marks the URI invoked on every exit, including early returns
     * and errors, so a later write on the same URI object reaches the blocked-URI handler above.
     */
    @Override
    public RESTRepresentation transfer (URI uri, Method httpMethod, Message representation) throws ResourceException
    {
    	try
	    {
	        String uriStr = null;
	        if (Tracker.enableTracing)
	        {
	            // The readable URI is built only when tracing is on; otherwise uriStr stays null
	            // and the completion trace receives null.
	            uriStr = uri.toURIString(true, false) + "?" + uri.getQueryString().asReadable();
	            Tracker.traceTime(new Object[]{"URI : ", uriStr});
	        }
	
	        long startTime = System.currentTimeMillis();
	
	        // Keeps the URI as received, because canonicalize may return a different object; the
	        // two are compared later to decide on the X-Uncanonicalized-URI attribute.
	        URI uncanonicalizedURI = uri;
	
	        LOGGER.log(Level.FINER, "To Local Transferer. URI : {0}", uri);
	
	        ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(uri.getResourceType());
	        RESTProperties rp = uri.getRESTProperties().initRESTHandler();
	
	        RESTRepresentation output = null;
	
	        // HEAD counts as a read for the invoked-URI check, but the branches below test for GET
	        // alone, so a HEAD never takes the 405 path, the thread-local map or the sync replay.
	        boolean isGet = httpMethod == Method.GET || httpMethod == Method.HEAD;
	        if(!isGet && uri.isInvoked())
	        {
	            // A write on a URI that has already been invoked is passed to the block handler
	            RESTUtil.handleURI(BLOCK_INVOKED_URI ,uri);
	        }
	        // A plain GET on a collection of a top-level resource that has an identifier, with no
	        // criteria and no join, gets a 405 representation without touching storage when the
	        // properties disallow collection GETs for that type; it skips verifyResourceType but
	        // is still time-logged.
	        if (httpMethod == Method.GET && !uri.isInstance() && !rmd.hasParentResourceName() && rmd.hasIdentifier() && !uri.getQueryString().hasCriteria() && !uri.getType().isJoin() && !rp.isAllowedForGETs(uri.getResourceType()))
	        {
	            RepresentationProto.PBRepresentation.Builder pbrB = RepresentationProto.PBRepresentation.newBuilder().setResourceType(uri.getResourceType());
	
	            LOGGER.log(Level.INFO, "GETS_NOT_ALLOWED for the URI {0}", uri);
	            pbrB.setHttpResponseCode(HttpURLConnection.HTTP_BAD_METHOD);
	
	            output = new RESTRepresentation(pbrB);
	        }
	        else
	        {
	            if (rp.hasRestHandler())
	            {
	                // A handler veto ends the request with R106 before any storage is touched; the
	                // catch block turns it into an error representation and rethrows it.
	                if (!rp.getRestHandler().isAllowed(uri, httpMethod))
	                {
	                    throw new ResourceException(ResourceErrorCode.R106);
	                }
	            }
	
	            // Write permission is checked per resource type and method, and the R105 message
	            // names both.
	            if(!rp.isResourceWriteAllowed(httpMethod, uri.getResourceType()))
	            {
	                String message = "Resource name - "+uri.getResourceType() +" is not allowed for " + httpMethod + " operation";
	                throw new ResourceException(ResourceErrorCode.R105,message);
	            }
	
	            // A hit returns at once, skipping timing, setRepresentation and the access log;
	            // the finally below still marks the URI invoked.
	            output = getRepresentationFromThreadLocal(uri, httpMethod);
	
	            if(output != null)
	            {
	                // found matching representation in thread local
	                return output;
	            }
	
	            // Join GETs whose URI has no resources without identifier try the cluster doGET on
	            // the uncanonicalized URI first; a null result falls through to the normal path
	            // below.
	            if(httpMethod == Method.GET && usesClusterCache(rp, uri) && uri.getType().isJoin() && uri.getResourcesWithoutIdentifier() == null)
	            {
	                output = rp.getClusterTransferer().doGET(uri, representation);
	            }
	
	            if(output == null)
	            {
	                if (rp.hasRestHandler())
	                {
	                    // The handler supplies the root resource that canonicalize needs, and uri
	                    // is reassigned, so everything after this, including the catch and finally
	                    // blocks, uses the canonical URI.
	                    String rootResource = rp.getRestHandler().setResourceSpaceAndGetRootResource(uri, httpMethod);
	
	                    uri = rp.getRestHandler().canonicalize(rootResource, uri, httpMethod);
	                }
	
	                Tracker.traceTime(new Object[] {
	                    "Canonicalize end"
	                });
	
	                boolean isFirstLevelFlow = false;
	                // Access control runs only for writable methods, and only when an access
	                // controller is registered.
	                if (AccessController.hasAccessController() && (httpMethod.isWritable()))
	                {
	                	// Only the outermost write on the thread runs doProcess and sets the flag;
	                	// isFirstLevelFlow records that this call owns the flag, so only this call
	                	// clears it.
	                	if (!"true".equalsIgnoreCase(String.valueOf(ThreadLocalObjects.getThreadLocal(IGNORE_RAC, "false"))))
	                	{
	                		AccessController.getAccessController().doProcess(uri,httpMethod);
	                		ThreadLocalObjects.addToThreadLocal(IGNORE_RAC, "true");
	                		isFirstLevelFlow = true;
	                	}
	                	try
	                	{
	                		// This check runs for every write, nested or not; on failure the flag
	                		// owner clears the flag before rethrowing, because this try lies
	                		// outside the finally below.
	                		AccessController.getAccessController().isResourceModificationAllowedForCurrentUser(uri,httpMethod,representation);
	                	}
	                	catch (Exception e)
	                	{
	                		if (isFirstLevelFlow)
	                		{
	                			ThreadLocalObjects.addToThreadLocal(IGNORE_RAC, null);
	                		}
	                		throw e;
	                	}
	                }
	                Tracker.traceTime(new Object[] {
	                    "Access control end"
	                });
	
	                try
	                {
	                	// Custom resources go to their own handler, which bypasses every cache
	                	// choice.
	                	if ((rmd != null) && rmd.getIsCustom())
	                	{
	                		output = rp.getCustomResourceHandler(uri.getResourceType()).transfer(uri, httpMethod, representation);
	                	}
	                	else
	                	{
	                		if (usesClusterCache(rp, uri))
		                    {
		                        // The start time travels as a header so the cluster transferer can
		                        // see when the request began.
		                        uri.addHeader(RESTConstants.HTTPHeader.START_TIME, startTime+"");
		                        // The original URI is attached only when canonicalization produced
		                        // a different object whose full string also differs.
		                        if(uri != uncanonicalizedURI && !uri.toURIString(true, true).equals(uncanonicalizedURI.toURIString(true, true)))
		                        {
		                            uri.addAttribute("X-Uncanonicalized-URI", uncanonicalizedURI);
		                        }
		                        // The sync replay uses the URI as the request came: the primary transfer may change it.
		                        URI syncURI = rp.isClusterSyncEnabled() && httpMethod == Method.GET ? uri.clone() : uri;
		                        output = rp.getClusterTransferer().transfer(uri, httpMethod, representation);
		
		                        // With sync on, a write asks the sync transferer to clear that
		                        // URI, a GET is replayed on it, and a HEAD does neither.
		                        if (rp.isClusterSyncEnabled())
		                        {
		                            if (httpMethod != Method.HEAD && httpMethod != Method.GET)
		                            {
		                                rp.getSyncTransferer().handleClearance(uri);
		                            }
		                            else
		                            {
		                                if(httpMethod == Method.GET)
		                                {
		                                	// When the data-check runtime setting is on, the
		                                	// primary and sync results are both passed to the
		                                	// checker, in an order that depends on the
		                                	// enable.Tarantool runtime setting.
		                                	if(rp.getTarantoolCacheEnabledProperty() && (rp.getRuntimeConfig("iam3.tarantool.data.check", false)))
		                                	{
		                                		if(!(rp.getRuntimeConfig("enable.Tarantool", false)))
		                                		{
		                                			TarantoolRedisDataChecker.compareData(uri, output, rp.getSyncTransferer().transfer(syncURI, httpMethod, representation));
		                                		}
		                                		else 
		                                		{
		                                			TarantoolRedisDataChecker.compareData(uri, rp.getSyncTransferer().transfer(syncURI, httpMethod, representation), output);
		                                		}
		                                	}
		                                	else
		                                	{
		                                		// Without the data check, the sync replay's result
		                                		// is discarded and output keeps the primary result.
		                                		rp.getSyncTransferer().transfer(syncURI, httpMethod, representation);
		                                	}                                   	
		                                }
		                            }
		                        }
		                    }
		                    else
		                    {
		                        // Memcache is skipped only when the IGNORE_MEMCACHE header equals
		                        // exactly "true"; this comparison is case-sensitive, unlike the
		                        // IGNORE_RAC check.
		                        if(rp.isMemcacheEnabled(uri) && !"true".equals(uri.getHeader(RESTConstants.HTTPHeader.IGNORE_MEMCACHE)))
		                        {
		                            output = rp.getMemcacheTransferer().transfer(uri, httpMethod, representation);
		                        }
		                        else
		                        {
		                            output = rp.getLocalTransferer().transfer(uri, httpMethod, representation);
		                        }
		                    }
	                	}
	                }
	                finally
	                {
	                    // Any write, whether it succeeds or fails, empties the per-thread map so
	                    // later GETs on this thread cannot return results the write has changed;
	                    // the flag owner also releases IGNORE_RAC here.
	                    if (httpMethod.isWritable())
	                    {
	                        clearRepresentationsFromThreadLocal();
	
	                        if(isFirstLevelFlow)
	                        {
	                            ThreadLocalObjects.addToThreadLocal(IGNORE_RAC, null);
	                        }
	                    }
	                }
	            }
	            Tracker.traceTime(new Object[] {
	                "Transferer Completed. ",
	                uriStr
	            });
	
	            if (output.getPbrBuilder() != null)
	            {
	                // The elapsed milliseconds are stored as an int in the representation itself.
	                output.getPbrBuilder().setTimeTaken((int) (System.currentTimeMillis() - startTime));
	            }
	
	            uri.setRepresentation(output);
	
	            // The result is stored before verifyResourceType runs; a type mismatch there
	            // throws Z101, which the catch block below turns into an error representation.
	            storeRepresentationIntoThreadLocal(uri, httpMethod, output);
	
	            verifyResourceType(uri, output);
	
	        }
	        long timeDuration = System.currentTimeMillis()-startTime;
	        // RESTProperties decides from the duration whether this request is slow enough to log.
	        if(rp.isURILoggable(timeDuration))
	        {
	            String logMessage = getURILogMessage(uri, httpMethod, timeDuration, output);
	            LOGGER.info(logMessage);
	        }
	        return output;
	    }
	    catch (Exception ex)
	    {
	        // Every failure is turned into an error representation attached to the URI; a
	        // ResourceException is rethrown unless its code is A102, while any other exception is
	        // returned as a representation instead of being thrown.
	        RepresentationProto.PBRepresentation.Builder pbrB = RepresentationProto.PBRepresentation.newBuilder().setResourceType(uri.getResourceType());
	
	        handleException(uri, representation, pbrB, ex);
	
	        uri.setRepresentation(new RESTRepresentation(pbrB));
	
	        if(ex instanceof ResourceException)
	        {
	            ResourceException rex = (ResourceException)ex;
	            if(rex.getErrorCodeObj() != null && rex.getErrorCodeObj() == ResourceErrorCode.A102)
	            {
	                return uri.getRepresentation();
	            }
	            throw rex;
	        }
	        return uri.getRepresentation();
	    }
        finally
        {
            uri.invoked();
        }
    }

    /**
     * The cluster cache serves the URI when it is on for it and not excluded. ID-only and locked
     * reads go to the database and fill no cache.
     */
    private static boolean usesClusterCache(RESTProperties rp, URI uri)
    {
        return rp.isRedisCacheEnabled(uri) && !rp.isExcludedFromRedis(uri) && !uri.getIsIdOnly() && !uri.shouldLock();
    }

    /**
     * Only non-null instance GET results are stored, under the same toURIString(true, true) key
     * that the lookup uses; the map is created on first store.
     */
    private static void storeRepresentationIntoThreadLocal(URI uri, Method method, RESTRepresentation output)
    {
        if(isRESTThreadLocalStorageEnabled() && method == Method.GET && uri.isInstance() && output != null)
        {
            HashMap<String, RESTRepresentation> resultsMap = (HashMap<String, RESTRepresentation>)ThreadLocalObjects.getThreadLocal(REST_THREAD_LOCAL_STORE);
            if(resultsMap == null)
            {
                resultsMap = new HashMap<String, RESTRepresentation>();
                ThreadLocalObjects.addToThreadLocal(REST_THREAD_LOCAL_STORE, resultsMap);
            }

            String uriStr = uri.toURIString(true, true);
            resultsMap.put(uriStr, output);
        }
    }

    /**
     * A hit is counted in RedisStats under "<appName>-<resourceType>" before it is returned; a
     * miss, or any call that is not an instance GET, returns null.
     */
    private static  RESTRepresentation getRepresentationFromThreadLocal(URI uri, Method method)
    {
        if(isRESTThreadLocalStorageEnabled() && method == Method.GET && uri.isInstance())
        {
            HashMap<String, RESTRepresentation> resultsMap = (HashMap<String, RESTRepresentation>)ThreadLocalObjects.getThreadLocal(REST_THREAD_LOCAL_STORE);

            if(resultsMap != null)
            {
                String uriStr = uri.toURIString(true, true);

                if(resultsMap.containsKey(uriStr))
                {
                    // Stored values are never null because the store rejects null output, so
                    // containsKey followed by get gives a usable result.
                    RESTRepresentation result = resultsMap.get(uriStr);
                    RedisStats.getInstance(REST_THREAD_LOCAL_STORE).increment(URI.getCurrentAppName()+"-"+uri.getResourceType());
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Drops the whole map by storing null rather than emptying it, so the next store creates a
     * fresh map; transfer calls this after every write.
     */
    public static void clearRepresentationsFromThreadLocal()
    {
        if(isRESTThreadLocalStorageEnabled())
        {
            LOGGER.log(Level.FINE, "StorageTransferer clearRepresentationsFromThreadLocal has been called");
            ThreadLocalObjects.addToThreadLocal(REST_THREAD_LOCAL_STORE, null);
        }
    }

    /**
     * Static, so the setting applies to every thread at once.
     */
    public static void enableRESTThreadLocalStorage(boolean enable)
    {
        enableRESTThreadLocalStorage = enable;
    }

    public static boolean isRESTThreadLocalStorageEnabled()
    {
        return enableRESTThreadLocalStorage;
    }

    /**
     * Called at the end of transfer; Z101 is thrown when the representation's type differs from
     * the URI's type.
     */
    public static void verifyResourceType(URI uri, RESTRepresentation output) throws ResourceException
    {
        if (isIncompatibleMessage(uri, output))
        {
            LOGGER.log(Level.WARNING, "RESOURCE_CONFLICT Resource Type in URI : {0}, in PBR : {1}, for the URI : {2}", new Object[]
            {
                uri.getResourceType(), output.getResourceType(), uri
            });
            LOGGER.log(Level.FINE, "Resouce Conflict PBR :: {0}", output);
            throw new ResourceException(ResourceErrorCode.Z101, "Resource Type conflict");
        }
    }

    /**
     * Builds a multi-line access log entry with the method, URI, query, total time, result count,
     * and the representation's own time and hit source; the representation must be non-null.
     */
    private static String getURILogMessage(URI uri, Method httpMethod, long timeDuration, RESTRepresentation representation)
    {
        RepresentationProto.PBRepresentationOrBuilder pbr = representation.getPBROrBuilder();
        StringBuilder sb = new StringBuilder("URI access log");
        sb.append("\n");
        sb.append("URI - ").append('[').append(httpMethod).append("] ").append(uri.toURIString(false)).append(",").append('\n');
        sb.append("QueryString - ").append(uri.getQueryString().asReadable()).append('\n');
        sb.append("Time Duration - ").append(timeDuration).append(" ms,").append('\n');
        sb.append("No of Result : ").append(representation.getRepresentationCount()).append(", Rep TIME : ").append(pbr.getTimeTaken()).append("ms, HIT FROM : ").append(pbr.getHitFrom());
        return sb.toString();
    }

    public static boolean isIncompatibleMessage(URI uri, RESTRepresentation output)
    {
        // The comparison ignores case, so "users" and "Users" count as compatible.
        return !uri.getResourceType().equalsIgnoreCase(output.getResourceType());
    }

    public static void handleException(URI uri, Message representation, RepresentationProto.PBRepresentation.Builder pbr, Exception e)
    {
        // Always logs at INFO level through the four-argument form.
        handleException(true, uri, pbr, e);
    }


    /**
     * Starts from 500. The first ResourceException found anywhere in the cause chain fills pbr
     * itself. Otherwise a DataAccessException gives 404 for the three listed no-rows messages and
     * 400 for any other message, a SQLException gives Z113 with its message, and anything else
     * gives Z101.
     */
    public static void handleException(boolean isLogInfoLevel, URI uri, RepresentationProto.PBRepresentation.Builder pbr, Exception e)
    {
    	boolean isNoRowsError = false;
        pbr.setHttpResponseCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
        ResourceException rex = getException(e, ResourceException.class);
        if (rex != null)
        {
            rex.updatePBR(pbr);
        }
        else
        {
            DataAccessException daex = null;
            SQLException sqlex = null;

            if ((daex = getException(e, DataAccessException.class)) != null)
            {
                String msg = daex.getMessage();
                if(msg.contains("No rows found for the table CustomerDatabase in this DataObject") || msg.contains("ZID can not be null") || msg.contains("No rows found for the table UserDomains in this DataObject"))
                {
                	isNoRowsError = true;
                	pbr.setHttpResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
                }
                else
                {
                	pbr.setHttpResponseCode(HttpURLConnection.HTTP_BAD_REQUEST);
                }
                // The error cause includes the stack trace only when the URI is in development
                // mode.
                pbr.setErrorCause(getCause(e, uri.isDevelopment()));
                // setErrorCode adds the error code, the error resource and the error columns taken
                // from the database message.
                setErrorCode(pbr, daex);
            }
            else if ((sqlex = getException(e, SQLException.class)) != null)
            {
                pbr.setErrorCause(getCause(e, uri.isDevelopment()));
                pbr.setErrorCode(ResourceErrorCode.Z113.name());
                pbr.setLocalizedMessage(sqlex.getMessage());
            }
            else
            {
                pbr.setErrorCode(ResourceErrorCode.Z101.name()).setErrorCause(getCause(e, uri.isDevelopment()));
            }
        }

        // Error and exception class are defaulted only when updatePBR has not already set them.
        if (!pbr.hasErrorClass())
        {
            pbr.setErrorClass(ResourceErrorCode.class.getName());
        }
        if (!pbr.hasExceptionClass())
        {
            pbr.setExceptionClass(ResourceException.class.getName());
        }
        if(!uri.isLogDisabled())
        {
        	if(isNoRowsError)
        	{
        		// A no-rows error is reported as a bare 404 with no code or cause, and is logged
        		// at FINE level instead of INFO.
        		pbr.clearErrorCode().clearErrorCause();
        		if(LOGGER.isLoggable(Level.FINE))
	            {
	        		LOGGER.log(Level.FINE, "URI : " + uri, e);
                }
    		}
            else if (e != null)
            {
                LOGGER.log(isLogInfoLevel ? Level.INFO : Level.FINE, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns t's toString, followed by its stack trace when withTrace is true; a null throwable
     * dumps the current stack to standard error and returns a fixed message.
     */
    public static String getCause(Throwable t, boolean withTrace)
    {
        if (t == null)
        {
            Thread.dumpStack();
            return "Unknown, refer server logs ";
        }

        StringWriter sw = new StringWriter();
        if (withTrace)
        {
            t.printStackTrace(new PrintWriter(sw));
        }

        return sw.getBuffer().insert(0, t).toString();
    }

    /**
     * Tests ex itself, then each cause in turn, and returns the first one of type c, or null when
     * the chain ends without a match.
     */
    public static <T extends Exception> T getException(Exception ex, Class<T> c)
    {
        if (c.isInstance(ex))
        {
            return (T) ex;
        }

        Throwable cause = ex.getCause();

        while (cause != null)
        {
            if (c.isInstance(cause))
            {
                return (T) cause;
            }

            cause = cause.getCause();
        }

        return null;
    }

    /**
     * The code comes from the exception's own error code name. If that gives null, message
     * substrings pick Z104, Z105, Z106, Z107 or Z102. Any failure inside is logged, and the error
     * cause is set to Z101's name.
     */
    public static void setErrorCode(RepresentationProto.PBRepresentation.Builder output, DataAccessException ex)
    {
        try
        {
            String msg = ex.getMessage();

            ResourceErrorCode ec = ResourceErrorCode.valueOf(ex.getErrorCode());

            if(ec == null && msg != null)
            {
                if(msg.contains("more than the maxLength"))
                {
                    ec = ResourceErrorCode.Z104;
                }
                else if(msg.contains("not present in the allowed values list"))
                {
                    ec = ResourceErrorCode.Z105;
                }
                else if(msg.contains("does not follow the specified pattern"))
                {
                    ec = ResourceErrorCode.Z106;
                }
                else if(msg.contains("does not lie between the given fromVal"))
                {
                    ec = ResourceErrorCode.Z107;
                }
                else if(msg.contains("Duplicate entry") || msg.contains("Already a row with the same set of primary keys found"))
                {
                    ec = ResourceErrorCode.Z102;
                }
            }

            // Z101 is the fallback when neither the code nor the message matched.
            output.setErrorCode((ec != null ? ec : ResourceErrorCode.Z101).name());

            // The error resource is the table name from the resource metadata, set only when
            // metadata exists for the exception's table.
            ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(ex.getTableName());
            if (rmd != null)
            {
                output.setErrorResource(rmd.getTableName());
            }

            List<String> errorColumns = getColumns(ec, ex);

            if (errorColumns != null)
            {
                for (String c : errorColumns)
                {
                    // Column names are upper-cased, and auto-id columns are dropped; for example
                    // "user_auto_id" becomes "USER_AUTO_ID" and is skipped.
                    String c1 = c.toUpperCase();

                    if (!c1.endsWith("AUTO_ID"))
                    {
                        output.addErrorColumn(c1);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.WARNING, null, e);
            output.setErrorCause(ResourceErrorCode.Z101.name());
        }
    }

    /**
     * Parses the column names out of the database message for the given code; a null result means
     * no columns were found, the code had no parser, or parsing failed.
     */
    public static List<String> getColumns(ResourceErrorCode ec, DataAccessException ex)
    {
        try
        {
            String msg = ex.getMessage();

            if (ec == ResourceErrorCode.Z102)
            {
                // Takes the text from after the last "for key '" up to the last quote; for
                // "Duplicate entry 'a' for key 'UK1'" that gives "UK1". A name with no unique-key
                // definition falls back to the primary key's columns.
                String uk = msg.substring(msg.lastIndexOf("for key '") + 9, msg.lastIndexOf('\''));
                TableDefinition td = MetaDataUtil.getTableDefinitionByName(ex.getTableName());
                UniqueKeyDefinition ukd = td.getUniqueKeyDefinitionByName(uk);
                return ukd != null ? ukd.getColumns() : td.getPrimaryKey().getColumnList();
            }
            else if (ec == ResourceErrorCode.Z103)
            {
                // Returns the text between the first and last single quote; setErrorCode yields
                // Z103 only through the exception's own error code.
                return Arrays.asList(msg.substring(msg.indexOf('\'') + 1, msg.lastIndexOf('\'')));
            }
            else if (ec == ResourceErrorCode.Z104)
            {
                // The marker is 15 characters long, and the name runs to the next ']'; "of the
                // column [NAME] ..." gives "NAME".
                int idx = msg.indexOf("of the column [") + 15;

                return Arrays.asList(msg.substring(idx, msg.indexOf(']', idx)));
            }
            else if (ec == ResourceErrorCode.Z105)
            {
                int idx = msg.lastIndexOf("allowed values list :: [") + 24;
                // "allowed values list :: [a,b]" gives ["a","b"], which must equal a column's
                // allowed-value list in the same order and spacing; the first column that matches
                // is returned.
                List<String> values = Arrays.asList(msg.substring(idx, msg.lastIndexOf(']')).split(","));

                if (ex.getTableName() != null)
                {
                    TableDefinition td = MetaDataUtil.getTableDefinitionByName(ex.getTableName());
                    List<ColumnDefinition> cds = td.getColumnList();

                    for (ColumnDefinition cd : cds)
                    {
                        AllowedValues av = cd.getAllowedValues();

                        if (av != null && values.equals(av.getValueList()))
                        {
                            return Arrays.asList(cd.getColumnName());
                        }
                    }
                }
            }
            else if (ec == ResourceErrorCode.Z106)
            {
                int idx = msg.lastIndexOf("specified pattern :: [") + 22;
                // The pattern text after the 22-character marker is matched against each column's
                // allowed-values pattern, and the first column that matches is returned.
                String pattern = msg.substring(idx, msg.lastIndexOf(']'));

                if (ex.getTableName() != null)
                {
                    TableDefinition td = MetaDataUtil.getTableDefinitionByName(ex.getTableName());
                    List<ColumnDefinition> cds = td.getColumnList();

                    for (ColumnDefinition cd : cds)
                    {
                        AllowedValues av = cd.getAllowedValues();

                        if (av != null && pattern.equals(av.getPattern()))
                        {
                            return Arrays.asList(cd.getColumnName());
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A parse failure, such as a missing marker that makes the substring bounds invalid,
            // or missing table metadata, is logged and ends in null.
            LOGGER.log(Level.WARNING, null, e);
        }

        return null;
    }
}
