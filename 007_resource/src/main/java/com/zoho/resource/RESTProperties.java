/*
 * Parses a module's YAML REST configuration into one instance per local REST context, and keeps
 * static registries that map contexts and web apps to those instances and contexts to default base
 * URLs. init reads conf.dir/<module>/rest/rest-properties.yml with SnakeYAML, or takes an already
 * parsed map. It runs the private constructor and records the instance by its local context and by
 * each of its web apps; the first instance registered becomes the default. The constructor copies
 * optional blocks (connectors, redis, agent, input validation, runtime config, udt formatters and
 * others) into fields, creating configured handler classes by name. Callers then ask the instance
 * for per-resource decisions such as cache exclusion, read-only writes and sortable columns, and
 * for service URLs, which fall back from the instance to the current web app, the default instance
 * and the default URL map.
 */
package com.zoho.resource;

import com.adventnet.db.adapter.DTTransformer;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.iam.security.SecurityUtil;
import com.zoho.resource.cluster.AbstractClusterTransferer;
import com.zoho.resource.cluster.RedisConstants;
import com.zoho.resource.internal.CacheStorageTransfererInterface;
import com.zoho.resource.internal.redis.RedisCacheStorageTransfererImpl;
import com.zoho.resource.redis.ClusterTransferer;
import com.zoho.resource.tarantool.TarantoolClusterTransferer;
import com.zoho.resource.util.RESTConstants;
import com.zoho.resource.util.RESTUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.Yaml;

/**
 * This class to store the "rest-properties.yml"
 * 
 */
public final class RESTProperties {
	
	private static final Logger LOGGER = Logger.getLogger(RESTProperties.class.getName());
	
	/**
	 * Registry of every initialized instance, keyed by its local context; only init(String, Map)
	 * fills it, and getInstance and isLocalContext read it.
	 */
	private static final Map<String, RESTProperties> PROPERTIES_MAP = new CaseInsensitiveKeyMap();
	/**
	 * Web app name to the local context that owns it; init rejects a web app already present, so
	 * each web app maps to one context.
	 */
	private static final Map<String, String> WEBAPP_MAP = new CaseInsensitiveKeyMap();
	/**
	 * Default base URL per REST context, filled by addDefaultRESTURL or lazily from a system
	 * property in getDefaultRESTURL; used when no instance supplies a connector URL.
	 */
	private static final Map<String, String> DEFAULT_REST_URL_MAP = new CaseInsensitiveKeyMap();
	
	public static final String RUNTIME_CONFIG_HEADER = "runtime.config.";
	/**
	 * Local context of the first instance registered by init; getDefaultInstance and the URL
	 * fallbacks resolve through it.
	 */
	private static String defaultRestContext = null;
	private static boolean defaultRestUrlLoaded = false;
	
	/**
	 * Connector URLs keyed by context, each already ending in '/<context>', built by the
	 * constructor from the connectors block.
	 */
	private Map<String,String> restContextMap;
	/**
	 * Built from switch_connectors; keys keep their 'a_b' form and values end in '/b'.
	 * getResourceURL consults it only when restContextMap has no entry for the key.
	 */
	private Map<String,String> switchRestContextMap;
	/**
	 * Whole-string regex of resource spaces or identifiers kept out of the Redis cache; the redis
	 * block's exclude key replaces it. With this default, 'auditdb' followed by anything, or
	 * exactly 'referenceaccount', is excluded.
	 */
	private String excludeListPattern = "auditdb.*|referenceaccount";
	private String localContext;
	private String moduleName = null;
	private String segmentResource;
	private Class doWrapper;
	private Transferer localTransferer;
	private Transferer localStorageTransferer;
	private String inputValidatorClass = null;
	private boolean isMickeyValidation = true;
	private String inputValidationType = "none";
	/**
	 * Resource space name to its root resources; the resource names are lower-cased at load so
	 * that getResourceSpace can match a lower-cased name.
	 */
	private Map<String, List<String>> resourceSpaces;
	/**
	 * Redirects a space found by getResourceSpace to another space; filled only through
	 * setSwitchSpace.
	 */
	private Map<String, String> switchSpaces;
	private List<String> webAppList = null;
	private String storageHandler;
	private String confPath;
	private Map<String, String> defaultCriterias = null;
	private Map<String, String> forcedCriteria = null;
	private int searchableColumnLevel;
	private Map<String, Map<String, Boolean>> searchableColumns = null;
	private Map<String, List<String>> sortableColumns = null;
	private List<String> rootResourcesAllowedForGETs = null;
	private Pattern readOnlyResourcePattern  = null;
	private boolean enabledGetHandler = false;
	private boolean enabledUriLog = false;
	private long uriLogTimeThreshold = 5000L;
	private RESTHandler restHandler = null;
	private boolean isRestHandlerInitilized = false;
	private boolean compareWithDB = false;
	private Transferer agentTransferer = null;
	private boolean agentEnabled = false;
	private Pattern agentDisabledResources = null;
	private boolean inputValidationIgnoreOnErrors= false;
	private String inputValidationEnabledResources = null;
	private boolean enforceInputValidation = false;
	private String inputValidationDisabledResources = null;
	private Pattern multiIdentifierResources = null;
	private Map<String, String> resourceProperties = null;
	private int maxRowsAllowed  = 30000;
	private boolean throwPostActionException = true;
	private boolean redisCacheEnabled = false;
	private boolean tarantoolCacheEnabled = false;
	private boolean compareRedisWithDB = false;
	private String compareDisabledFields = null;
    private boolean populateUncanonicalizedURI = false;
    private int delKeyLogLimit = 1000;
    private int sleepTime = 6;
	private Map customResourcesMap = null;
	private String redisKeyVersion = "";
	/**
	 * Cache handlers by resource name, filled from the redis block; lookups lower-case the name,
	 * while addCustomCacheHandler stores it as given.
	 */
	private ConcurrentHashMap<String, Transferer> customCacheHandlers = new ConcurrentHashMap<>();
	/**
	 * Resources whose cache data may use the primary storage, matched case-sensitively against the
	 * whole name; the resources key of cache.primary.storage replaces this list.
	 */
	private Pattern primaryStorageAllowedResources = Pattern.compile("authtoken|authtokendetails|authtokenscope|userverificationcode|useralldomainstoken|userbasedomaintoken|tokenpairauthtoken|usertokenpairdetails|samlappsessionindex");
	/**
	 * Static, so the resource-to-identifier pairs set through any instance are shared by all
	 * instances.
	 */
	private static Map<String, String> primaryStorageCustomIdentifiers = new HashMap<>();
	/**
	 * Lower-cased resource name to the sorted names of its two parents, filled by
	 * initMultiParentMap.
	 */
	private Map<String,TreeSet<String>> multiParentMap = new HashMap<>();
	private boolean isCacheClusterEnabled = false;
	private boolean isClusterSyncEnabled = false;
	private boolean isPrimaryStorageDeleteEnabled = true;
	private CacheStorageTransfererInterface cacheStorageTransferer = null;
	private Transferer.CacheTransferer clustertransferer = null;
	private Transferer.CacheTransferer synctransferer = null;
	private Map<String, TemplateTableInterface> templateTableClass = new HashMap<>();
	private Map<String, ResourceDataFormatter> udtVsDataFormatter = new HashMap<>();
	/**
	 * Static transformer per cipher data type name, filled once from IAMUDT by
	 * initResourceTransformer.
	 */
	private static Map<String, DTTransformer> resourceTransformer = new HashMap<>();
        private String resourceExcludeAuditPatternString = null;
	private AuditTransferInterface auditHandler = null;
	private ResourceAuditTransferInterface resourceAuditHandler = null;
	private boolean unModifiedResourceUpdateExcluded = false;
	private Pattern updateMandatedResourcePattern = null;
	private Pattern tenantResourcePattern = null;
	private Pattern resourcesRestrictedForDCMigratedAccount = null;
	private Pattern resourcesAllowedForNullClearance = null;
	private List<String> tenantBasedResources = null;
	/**
	 * Static and replaced wholesale by the last constructed instance whose searchsort block has a
	 * non-empty include.resource list.
	 */
	private static List<String> searchsortIncludedResources = new ArrayList<>();
	/**
	 * Effective runtime configuration: either the defaults alone, or the defaults overlaid with a
	 * map passed to checkAndSetRuntimeConfig.
	 */
	private Map runtimeConfigMap = null;
	private Map defaultRuntimeConfigMap = null;
	private String deployment = "";
	private boolean isNormalizationHandlerEnabled = false;
	private boolean enableQueryFromDataObject = false;

	public String getDeployment() {
	    return deployment;
	}

	public void setDeployment(String deployment) {
	    this.deployment = deployment;
	}

	public int getDelKeyLogLimit() {
		return delKeyLogLimit;
	}

	public void setDelKeyLogLimit(int delKeyLogLimit) {
		this.delKeyLogLimit = delKeyLogLimit;
	}

	/**
	 * Resource names from exclude_resources; a URI that contains any of them bypasses the Redis
	 * cache in isExcludedFromRedis(URI).
	 */
	private ArrayList<String> excludeResourcesArray = new ArrayList<>(0) ;

	private ArrayList<String> whiteListedResources = new ArrayList<>();

	/**
	 * Decides whether whiteListedResources lists resources to allow (true) or to deny (false); see
	 * isWhiteListedResource.
	 */
	private boolean isWhiteListingEnabled = false;
	
	/**
	 * Init the Redis Configuration
	 * 
	 * @param map : Map containing the Redis Configuration under the "redis" key
	 */
	private void initRedisProperties(Map map) {
		// All redis settings sit in one try block. The first failure logs a warning and leaves
		// every later setting at its prior value, while the settings read before it keep their new
		// values.
		try {
			Map redismap = (Map) map.get("redis");
		
			customResourcesMap = RESTUtil.getValue(redismap, "redis.custom.resources", customResourcesMap);
			delKeyLogLimit = RESTUtil.getValue(redismap, "redis.delkeylog.limit",delKeyLogLimit);
			redisCacheEnabled = RESTUtil.getValue(redismap, "enable", redisCacheEnabled);
			tarantoolCacheEnabled = RESTUtil.getValue(redismap, RedisConstants.RedisConstant.IAM3_TARANTOOL_STATUS.getName(), tarantoolCacheEnabled);
			setCompareRedisWithDB(RESTUtil.getValue(redismap, "comparedb", compareRedisWithDB));
			
	        // The exclude pattern must be set before it is handed to AbstractClusterTransferer on
	        // the next statement, or the cluster code would keep the default pattern.
	        if(redismap.containsKey("exclude")) {
					String pattern =((String)redismap.get("exclude"));
					setExcludePattern(pattern);
	        }
			AbstractClusterTransferer.setExcludedResourceSpacesPattern(getExcludeListPattern());
			compareDisabledFields = ((String)redismap.get("comparision.disabled.fields"));
			String excludeResources = ((String) redismap.get("exclude_resources"));
			setExcludeResourcesArray(excludeResources);
			setIsRedisLocking(RESTUtil.getValue(redismap,"iam3.redis.locking",isRedisLockOn()));
			setSleepTime(RESTUtil.getValue(redismap, "iam3.redis.sleeptime", getSleepTime()));
			setPopulateUncanonicalizedURI(RESTUtil.getValue(redismap, "rediscache.populate.uncanonicalized", false));
			setRedisKeyVersion(RESTUtil.getValue(redismap, "iam3.redis.key.version", getRedisKeyVersion()));
			// Created by class name through a no-argument constructor, with the Redis
			// ClusterTransferer when no clustertransferer key is given. Replacing it later goes
			// through setClusterTransferer, which also drops the cached sync transferer.
			clustertransferer = (Transferer.CacheTransferer) RESTUtil.getClass(RESTUtil.getValue(redismap, "clustertransferer", "com.zoho.resource.redis.ClusterTransferer")).newInstance(); 
			setClusterStatus(RESTUtil.getValue(redismap, "iam3.redis.cachecluster.enable", false));

			// The same redis.custom.resources map is read here as handler class suffix to
			// comma-separated resource names. The package string and the key are concatenated as
			// they stand, so package 'p.' and key 'H' load class 'p.H'.
			populateCustomCacheHandlers(RESTUtil.getValue(redismap,"redis.custom.resources.package" , "com.zoho.resource.cluster.custom"),RESTUtil.getValue(redismap, "redis.custom.resources", null));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "REDIS PROPERTIES NOT INITED", e);
		}
	}

	private void initCachePrimaryStorageProperties(Map primaryStoragePropsMap) {
		try {
			// The Redis primary storage is created whenever the block exists, even when its value
			// is null; only the optional resources key is read from it.
			cacheStorageTransferer = new RedisCacheStorageTransfererImpl();
			if(primaryStoragePropsMap != null){
				setPrimaryStorageAllowedResources(RESTUtil.getValue(primaryStoragePropsMap, "resources", getPrimaryStorageAllowedResources()));
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "REDIS CACHE PRIMARY STORAGE PROPERTIES NOT INITED", e);
		}
	}

	/**
	 * Parses comma-separated 'resource.identifier' pairs into the shared static map, skipping any
	 * entry that does not split into exactly two parts on '.'. For 'a.b,c,d.e.f' only a maps to b.
	 * A later pair for the same resource overwrites an earlier one.
	 */
	public void setPrimaryStorageCustomIdentifiers(String prmryStorageCustomCriteria){
		if(RESTUtil.isValid(prmryStorageCustomCriteria)){
			String criteria[] = prmryStorageCustomCriteria.split(",");
			for (String criterion: criteria) {
				String resource[] = criterion.split("\\.");
				if(resource.length == 2){
					primaryStorageCustomIdentifiers.put(resource[0],resource[1]);
				}
			}
		}
	}

	/**
	 * Exact-key lookup; null when RESTUtil.isValid rejects the name or when no pair was set for
	 * it.
	 */
	public String getPrimaryStorageCustomIdentifier(String resourceName){
		if(RESTUtil.isValid(resourceName) && primaryStorageCustomIdentifiers != null){
			
			if(primaryStorageCustomIdentifiers.containsKey(resourceName)){
				return primaryStorageCustomIdentifiers.get(resourceName);
			}
		}
		return null;
	}

	public void setPrimaryStorageAllowedResources(String primaryStorageAllowedResources) {
		this.primaryStorageAllowedResources = Pattern.compile(primaryStorageAllowedResources);
	}

	public String getPrimaryStorageAllowedResources() {
		if(primaryStorageAllowedResources != null) {
			return primaryStorageAllowedResources.pattern();
		}
		return null;
	}

	/**
	 * Full, case-sensitive match: with the default list 'authtoken' matches, but 'AuthToken' and
	 * 'authtokenx' do not.
	 */
	public boolean isPrimaryStorageAllowedForResource(String resource){
		if(resource != null) {
			return primaryStorageAllowedResources.matcher(resource).matches(); 
		}
		return false;
	}
	public void setPopulateUncanonicalizedURI(Boolean value){
		this.populateUncanonicalizedURI = value;
	}

    public boolean getPopulateUncanonicalizedURI(){
		return this.populateUncanonicalizedURI;
	}

	public void setSleepTime(int sleep){
		this.sleepTime = sleep;
	}
	public int getSleepTime(){
		return this.sleepTime;
	}

	/**
	 * A null version is ignored, and the previous version is kept.
	 */
	public void setRedisKeyVersion(String version){
		if(version != null){
			this.redisKeyVersion = version;
		}
	}
	public String getRedisKeyVersion(){
		return this.redisKeyVersion;
	}
	
	/**
	 * Get the Configuration file path of a Module
	 * 
	 * @return Conf Path
	 */
	public static String getConfPath(String moduleName){
		// Example: with conf.dir set to /c and module m the result is /c/m/rest; init appends
		// rest-properties.yml to it.
		return System.getProperty("conf.dir")+"/"+moduleName+"/rest";
	}

	/**
	 * Null when the redis block gave no redis.custom.resources map; otherwise the entry for the
	 * resource space, read through RESTUtil.getValue with a null default.
	 */
	public String  getRedisCustomResources(String resourceSpace) { return customResourcesMap == null ? null : RESTUtil.getValue(customResourcesMap,resourceSpace,null);	}


	/**
	 * Get the local context.
	 * 
	 * @return local context
	 */
	public String getLocalContext(){
		return localContext;
	}

	/**
	 * Get the DO Wrapper class.
	 * 
	 * @return DO Wrapper class
	 */
	public Class getDOWrapper(){
		return doWrapper;
	}
	
	/**
	 * Get the segment resource of a module.
	 * 
	 * @return Segment resource name
	 */
	public String getSegmentResource() {
		return segmentResource;
	}

	/**
	 * Get the local transferer
	 * 
	 * @return Local transferer
	 */
	public Transferer getLocalTransferer() {
		return localTransferer;
	}

	/**
	 * Get the current module name.
	 * 
	 * @return Module name
	 */
	public String getModuleName(){
		return moduleName;
	}
	
	/**
	 * This method returns the list of Web Application associated with this module.
	 * 
	 * @return List or Web Application
	 */
	public List<String> getWebAppList(){
		return webAppList;
	}
	
	public boolean hasStorageHandler() {
		return storageHandler != null;
	}
	
	public String getStorageHandler() {
		return storageHandler;
	}
	
	public String getResourceSpace(String rootResource, String def) {
		String resourceSpace = getResourceSpace(rootResource);
		return resourceSpace != null ? resourceSpace : def;
	}
	
	/**
	 * Lower-cases the root resource and returns the first space whose list contains it, redirected
	 * through switchSpaces when a switch exists. Spaces are held in a HashMap, so if a resource is
	 * listed under two spaces, which one is returned is not fixed. Null when no space lists the
	 * resource or resource_spaces was not configured.
	 */
	public String getResourceSpace(String rootResource) {
		if(resourceSpaces != null) {
			rootResource = rootResource.toLowerCase();
			for(Map.Entry<String,List<String>> e : resourceSpaces.entrySet()) {
				if(e.getValue().contains(rootResource)) {
					String resourceSpace = e.getKey();
					if ( switchSpaces != null && switchSpaces.containsKey(resourceSpace)){
						return switchSpaces.get(resourceSpace);
					}
					return resourceSpace;
				}
			}
		}
		return null;
	}
	
	public String getConfPath() {
		return confPath;
	}
	
	public int getSearchableColumnLevel() {
		return searchableColumnLevel;
	}
	
	public RESTProperties setSearchableColumns(Map<String, Map<String, Boolean>> searchableColumns) {
		this.searchableColumns = searchableColumns;
		return this;
	}
	
	public boolean hasSearchableColumns(){
		return searchableColumns != null;
	}
	
	public RESTProperties setSortableColumns(Map<String, List<String>> sortableColumns) {
		this.sortableColumns = sortableColumns;
		return this;
	}
	
	public boolean hasSortableColumns(String resourceType){
		return sortableColumns != null && sortableColumns.containsKey(resourceType);
	}
	
	public RESTProperties setDefaultCriterias(Map<String, String> defaultCriterias) {
		this.defaultCriterias = defaultCriterias;
		return this;
	}
	
	public boolean hasDefaultCriterias(){
		return defaultCriterias != null;
	}
	
	public String getDefaultCriteria(String resourceName){
		return hasDefaultCriterias() ? defaultCriterias.get(resourceName) : null;
	}
	
	public RESTProperties setForcedCriteria(Map<String, String> forcedCriteria) {
		this.forcedCriteria = forcedCriteria;
		return this;
	}
	
	public boolean hasForcedCriteria(){
		return forcedCriteria != null;
	}
	
	public String getForcedCriteria(String resourceName){
		return hasForcedCriteria() ? forcedCriteria.get(resourceName) : null;
	}
	
	public RESTHandler getRestHandler(){
		return restHandler;
	}
	
	public boolean hasRestHandler(){
		return restHandler != null;
	}
	
	/**
	 * Runs restHandler.init until it reports success. The flag is checked outside and again inside
	 * a lock on the handler, so concurrent callers do not run init at the same time; a false
	 * result leaves the flag clear, and the next call tries again.
	 */
	public RESTProperties initRESTHandler() {
		if(!isRestHandlerInitilized && restHandler !=null) {
			synchronized (restHandler) {
				if(!isRestHandlerInitilized) {
					isRestHandlerInitilized = restHandler.init();
				}
			}
		}
		return this;
	}
	
	/**
	 * Direct connectors win over switch connectors for the same key; null when neither map has it.
	 */
	private String getResourceURL(String context) {
		if ( restContextMap != null && restContextMap.containsKey(context)) {
			return restContextMap.get(context);
		}
		else if ( switchRestContextMap != null && switchRestContextMap.containsKey(context)){
			//switch context 
			return switchRestContextMap.get(context);
		}
		return null;
	}
	
	/**
	 * This method returns the searchable columns of a resource.
	 * 
	 * @param resourceName : Name of the resource
	 * @return Map of searchable columns for the resource. The value returns boolean demonstrating where the column can have sub criteria searches such as  startWith, contains etc,
	 */
	public Map<String, Boolean> getSearchableColumns(String resourceName){
		return hasSearchableColumns() ? searchableColumns.get(resourceName) : null;
	}
	
	public Boolean getSearchableColumn(String resourceName, String columnName) {
		Map<String, Boolean> map = getSearchableColumns(resourceName);
		return map != null ? map.get(columnName) : null;
	}
	
	/*
	 * columnName should be in upper case.
	 */
	public List<String> getSortableColumns(String resourceName){
		return sortableColumns != null ? sortableColumns.get(resourceName) : null;
	}
	
	/**
	 * Check whether the column is sortable for a resource.
	 * 
	 * @param resourceName Resource name
	 * @param columnName : Column Name
	 * @return true if sortable else false
	 */
	public boolean isSortableColumn(String resourceName, String columnName){
		// Configured sortable names are stored upper-cased, so the column is upper-cased before
		// the list check; 'name' matches a list entry 'NAME'. Otherwise only the resource's
		// identifier column, compared ignoring case, is sortable.
		if(hasSortableColumns(resourceName) && getSortableColumns(resourceName).contains(columnName.toUpperCase())){
			return true;
		}
		else {
			ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(moduleName, resourceName);
			return rmd.hasIdentifier() && rmd.getIdentifier().equalsIgnoreCase(columnName);
		}
	}
	
	/**
	 * This method is used for to check whether the time consuming GET requests allowed for some root resources alone.
	 * @param rootResource
	 * @return
	 */
	public boolean isAllowedForGETs(String rootResource) {
		return rootResourcesAllowedForGETs != null && rootResourcesAllowedForGETs.contains(rootResource);
	}

	public boolean isTenantBasedResource(String resource) {
		return tenantBasedResources != null && tenantBasedResources.contains(resource);
	}
	
	public String getReadOnlyResourcePattern() {
		return readOnlyResourcePattern.pattern();
	}
	
	public void setReadOnlyResourcePattern(String resPattern) {
		this.readOnlyResourcePattern = Pattern.compile(resPattern);
	}
	
	public boolean isReadOnlyResource(String resourceName) {
		// Lower-cases the resource name and needs a whole-name match; the constructor sets the
		// pattern unconditionally, defaulting to 'authtoken|uniqueid'.
		return readOnlyResourcePattern != null && readOnlyResourcePattern.matcher(resourceName.toLowerCase()).matches();
	}

	public boolean isGetHandlerEnabled(){
		return enabledGetHandler;
	}

	public void setEnableGetHandler(boolean egh){
		this.enabledGetHandler = egh;
	}

	public boolean isURILogEnabled(){
		return enabledUriLog;
	}
	
	public void setEnableURILog(boolean eul){
		this.enabledUriLog = eul;
	}

	public long getURILogTimeThreshold() {
		return uriLogTimeThreshold;
	}

	public void setURILogTimeThreshold(long ult) {
		this.uriLogTimeThreshold = ult;
	}

	/**
	 * Only slow calls are logged: with the default threshold of 5000, a time of 5000 is loggable
	 * and 4999 is not.
	 */
	public boolean isURILoggable(long timeTaken) {
		return enabledUriLog && timeTaken >= uriLogTimeThreshold;
	}

	public boolean isAgentEnabled() {
		return agentEnabled;
	}

	public boolean isAgentTransfererEnabled(String resource) {
		// The agent must be enabled and the resource must not fully match the case-insensitive
		// disabled pattern; with no disabled pattern, every resource qualifies.
		return agentEnabled && (agentDisabledResources == null || ! agentDisabledResources.matcher(resource).matches());
	}

	public void enableAgentTransferer(boolean enable) {
		this.agentEnabled = enable;
	}

	public boolean hasAgentTransferer() {
		return agentTransferer != null;
	}

	public Transferer getAgentTransferer() {
		return agentTransferer;
	}

	/**
	 * The memcache transferer is the "agent" one: reads go through it where it is enabled for
	 * the resource, as LocalTransferer tells it of writes.
	 */
	public boolean isMemcacheEnabled(URI uri) {
		return isAgentTransfererEnabled(uri.getResourceType()) && hasAgentTransferer();
	}

	public Transferer getMemcacheTransferer() {
		return agentTransferer;
	}

	public void setAgentDisabledResources(String resourceNamePattern) {
		// Null or empty input clears the pattern, which re-enables the agent for every resource.
		agentDisabledResources = resourceNamePattern != null && ! resourceNamePattern.isEmpty()  ? Pattern.compile(resourceNamePattern, Pattern.CASE_INSENSITIVE) : null;
	}
	
	public Pattern getAgentDisabledResources() {
		return agentDisabledResources;
	}
	
	public String toString() {
		return new StringBuilder("Local Context : ").append(localContext)
				.append(", Connectors : ").append(restContextMap)
				.append(", Web App : ").append(webAppList)
				.append(", Segment Resource : ").append(segmentResource)
				.append(", Resource Space : ").append(resourceSpaces)
				.append(", DO Wrapper : ").append(doWrapper)
				.append(localTransferer).toString();
	}

	/**
	 * Cipher data types that get a DTTransformer; the constant name is the data type key, and the
	 * string is the transformer class that initResourceTransformer loads.
	 */
	private enum IAMUDT {
		IAM_CTEXT("com.zoho.resource.CipherTextDTTransformer");
		private String transformerClassName;
		IAMUDT(String className) {
			this.transformerClassName = className;
		}
		public String getTransformerClassName() {
			return this.transformerClassName;
		}
	}

	/**
	 * Reads every setting from the parsed YAML map; localcontext is required and lower-cased. Any
	 * failure, including the local-context check, is logged and rethrown as an
	 * IllegalArgumentException wrapping the cause, so init never registers a partly built
	 * instance.
	 */
	private RESTProperties(String moduleName, Map map) {
		try {
			/*
			 Validation Of Local Context Should no be NULL or Empty
			*/
			localContext = (String) map.get("localcontext");
			if(localContext == null || localContext.trim().isEmpty()) {
				throw new IllegalArgumentException("Local Context should not be NULL or Empty.");
			}
			localContext = localContext.toLowerCase();

			//Connectors
			if ( map.containsKey("connectors")){
				Map<String, String> contextURL = (Map) map.get("connectors");
				restContextMap = new CaseInsensitiveKeyMap(contextURL.size());
				for(Map.Entry<String,String> e : contextURL.entrySet()) {
					// Each connector URL gets its own key appended: key 'ctx' with value 'B'
					// stores 'B/ctx'.
					restContextMap.put(e.getKey(), e.getValue()+"/"+e.getKey());
				}
			}

			if ( map.containsKey("switch_connectors")){
				Map<String, String> switchContextURL = (Map) map.get("switch_connectors");
				switchRestContextMap = new CaseInsensitiveKeyMap( switchContextURL.size());
				for(Map.Entry<String,String> e : switchContextURL.entrySet()) {							
					// Only keys that split on '_' into exactly two parts are kept, and the URL
					// ends in the part after the '_': 'a_b' with value 'B' stores 'B/b' under
					// 'a_b', while 'a_b_c' is skipped.
					if(e.getKey().contains("_") && e.getKey().split("_").length == 2){
						switchRestContextMap.put(e.getKey(), e.getValue()+"/"+e.getKey().split("_")[1]);
					}
				}
			}
			

			this.moduleName = moduleName;
			confPath = getConfPath(moduleName);
			// A single string and a list are both accepted and lower-cased; when the webapp key is
			// missing, the list branch throws and construction is aborted.
			Object webAppO = map.get("webapp");
			List<String> webAppList1;
			if(webAppO instanceof String) {
				webAppList1 = new ArrayList<>(1);
				webAppList1.add(((String)webAppO).toLowerCase());
			}
			else {
				webAppList1 = new ArrayList<>(((List)webAppO).size());
				for(String s : (List<String>) webAppO) {
					webAppList1.add(s.toLowerCase());
				}
			}
			webAppList = webAppList1;
			segmentResource = (String) map.get("segment_resource");
			doWrapper = RESTUtil.getClass((String)map.get("do_wrapper"));
			// Instantiated here but not initialized; initRESTHandler runs its init.
			if(map.containsKey("rest_handler")) {
				restHandler = (RESTHandler) RESTUtil.getClass((String)map.get("rest_handler")).newInstance();
			}
			// Redis settings are read before the transferers below are created; a failure inside
			// them is only logged and does not abort construction.
			if(map.containsKey("redis")) {
				initRedisProperties(map);
			}

			//RuntimeConfig
			initRuntimeConfigMap(map);
		
			// The transferers and the audit handler are created by class name through no-argument
			// constructors, falling back to the named default classes when the keys are absent.
			localTransferer = (Transferer) RESTUtil.getClass(RESTUtil.getValue(map, "transferer", "com.zoho.resource.internal.LocalTransferer")).newInstance();
			localStorageTransferer = (Transferer) RESTUtil.getClass(RESTUtil.getValue(map, "storage.transferer", "com.zoho.resource.internal.StorageTransferer")).newInstance();

			auditHandler = (AuditTransferInterface) RESTUtil.getClass(RESTUtil.getValue(map, "audit_transfer_handler", "com.zoho.resource.internal.audit.AuditTransferInterfaceImpl")).newInstance();
			if(map.containsKey("resource_audit_transfer_handler")) {
				resourceAuditHandler = ((ResourceAuditTransferInterface) RESTUtil.getClass((String)map.get("resource_audit_transfer_handler")).newInstance());
			}
		
			// The validator class and the other input validation keys are read only when
			// input_validator_type is present; otherwise the type stays 'none'.
			if(map.containsKey("input_validator_type")) {
				setInputValidationType(RESTUtil.getValue(map, "input_validator_type",inputValidationType));
				if(map.containsKey("input_validator")) {
					inputValidatorClass = (String) map.get("input_validator");
				}
				inputValidationIgnoreOnErrors = RESTUtil.getValue(map, "input_validator_ignore_errors", false);
				inputValidationEnabledResources = RESTUtil.getValue(map, "input_validation_enabled_resources", null);
				enforceInputValidation = RESTUtil.getValue(map, "enforce_input_validation", false);
				inputValidationDisabledResources = RESTUtil.getValue(map, "input_validation_disabled_resources", null);
			}
			// disabled_resources in the agent block is compiled case-insensitively, the same way
			// as in setAgentDisabledResources.
			if(map.containsKey("agent")) {
				Map memMap = (Map) map.get("agent");
				agentEnabled = RESTUtil.getValue(memMap, "enable", false);
				if(memMap.containsKey("transferer")) {
					agentTransferer = (Transferer) RESTUtil.getClass(String.valueOf(memMap.get("transferer"))).newInstance();
				}
				if(memMap.containsKey("disabled_resources")) {
					agentDisabledResources = Pattern.compile((String)memMap.get("disabled_resources"), Pattern.CASE_INSENSITIVE);
				}
			}
			
			//StorageHandler
			storageHandler = (String) map.get("storage_handler");
			
			searchableColumnLevel = RESTUtil.getValue(map, "searchable_column_level", 0);
			
			readOnlyResourcePattern = Pattern.compile(RESTUtil.getValue(map, "readonly_resource_pattern", "authtoken|uniqueid"));

			LOGGER.log(Level.INFO, "During startup, readOnlyResourcePattern set as {0}", readOnlyResourcePattern);

			enabledGetHandler = RESTUtil.getValue(map, "enable_get_handler", false);

			enabledUriLog = RESTUtil.getValue(map, "enable_uri_log", false);

			uriLogTimeThreshold = RESTUtil.getValue(map, "urilog_time_threshold", 5000);
			
			throwPostActionException = RESTUtil.getValue(map, "throw_post_action_exception", true);
			
			// Resource names are lower-cased per space; the space names keep their case.
			if(map.containsKey("resource_spaces") && map.get("resource_spaces") != null){
				Map<String, List<String>> resourceSpaceMap = (Map) map.get("resource_spaces");
				resourceSpaces = new HashMap<>(resourceSpaceMap.size());
				for(Map.Entry<String,List<String>> e : resourceSpaceMap.entrySet()){
					List<String> resourceList = new ArrayList<>(e.getValue().size());
					for(String r : e.getValue()){
						resourceList.add(r.toLowerCase());
					}
					resourceSpaces.put(e.getKey(), resourceList);
				}
				
			}
			
			// An empty list is treated like a missing one and leaves the field null.
			List<String> rootResources = (List) map.get("allow_gets_for_root_resource");
			if(rootResources != null && !rootResources.isEmpty()) {
				rootResourcesAllowedForGETs = rootResources;
			}
			
			List<String> tenantBasedResourceList = (List) map.get("tenant_based_resources");
			if(tenantBasedResourceList != null && !tenantBasedResourceList.isEmpty()) {
				tenantBasedResources = tenantBasedResourceList;
			}
			
			if(map.containsKey("resource_properties")) {
				Map<String, String> resourcePropertiesMap = (Map) map.get("resource_properties");
				resourceProperties = resourcePropertiesMap;
			}
			
			if(map.containsKey("cache.primary.storage")){
				initCachePrimaryStorageProperties(RESTUtil.getValue(map, "cache.primary.storage", null));
			}
			if(map.containsKey("template_table_impl")){
				initTemplateTableClasses((Map) map.get("template_table_impl"));
			}

			if(map.containsKey("audit_config")) {
				setResourceExcludeAudit((Map) map.get("audit_config"));
			}

			unModifiedResourceUpdateExcluded = RESTUtil.getValue(map, "exclude_unmodified_resource_update", false);
			// Whole-name patterns with built-in defaults. The mandated, multi-identifier and
			// DC-migrated checks match a lower-cased resource name, while tenantResourcePattern is
			// matched against the name as given.
			updateMandatedResourcePattern = Pattern.compile(RESTUtil.getValue(map, "update_mandated_resource_pattern", "usersigninuseragent"));

			tenantResourcePattern = Pattern.compile(RESTUtil.getValue(map, "tenant_resource_pattern", "zaid"));

			multiIdentifierResources = Pattern.compile(RESTUtil.getValue(map, "multi_identifier_resource_pattern", ""));

			isNormalizationHandlerEnabled = RESTUtil.getValue(map, "enable_normalization_handler", false);

			resourcesRestrictedForDCMigratedAccount = Pattern.compile(RESTUtil.getValue(map, "dcmigrated_account_blocked_resource_pattern", ""));

			resourcesAllowedForNullClearance = Pattern.compile(RESTUtil.getValue(map, "resources_allowed_for_null_clearance", ""), Pattern.CASE_INSENSITIVE);

			if ( map.containsKey("searchsort")) {
			    Map resourceMapping = (Map) map.get("searchsort");
			    List<String> resources = (List) resourceMapping.get("include.resource");
			    if ( resources != null && ! resources.isEmpty()) {
					searchsortIncludedResources = resources;
			    }
			}

			// Transformers must be loaded before the udt block is read, because only data types
			// that have a transformer get a data formatter; other udt keys are skipped.
			initResourceTransformer();
			enableQueryFromDataObject = RESTUtil.getValue(map, "enable_dataobjectToquery_construction", false);
			if(map.containsKey("udt")) {
				Map udtMapping = (Map) map.get("udt");
				for(Object udt: udtMapping.keySet()) {
					String dataType = (String) udt;
					if(!resourceTransformer.containsKey(dataType)) {
						continue;
					}
					Map udtConf = (Map)udtMapping.get(dataType);
					if(udtConf.containsKey("dataFormatter")) {
						initDataFormatter(dataType,String.valueOf(udtConf.get("dataFormatter")));
					}
				}
			}
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING, null, ex);
			throw new IllegalArgumentException(ex);
		}
	}
	
	/**
	 * Called from the constructor; a missing runtime.config block becomes an empty map, so
	 * runtimeConfigMap is not null afterwards.
	 */
	public void initRuntimeConfigMap(Map map) {
		defaultRuntimeConfigMap = (Map) map.get("runtime.config");
		if (defaultRuntimeConfigMap == null) {
			defaultRuntimeConfigMap = new HashMap();
		}
		runtimeConfigMap = defaultRuntimeConfigMap;
	}

	/**
	 * Builds a fresh map rather than changing the defaults: defaults {x:1, y:2} with input {y:3}
	 * give {x:1, y:3}. Null or empty input restores the defaults. The field is swapped in one
	 * assignment, so a reader sees either the old map or the new one.
	 */
	public void checkAndSetRuntimeConfig(Map map) {
		if (map == null || map.isEmpty()) {
			runtimeConfigMap = defaultRuntimeConfigMap;
		}
		else {
			Map tempMap = new HashMap();
			tempMap.putAll(defaultRuntimeConfigMap);
			tempMap.putAll(map);
			runtimeConfigMap = tempMap;
		}
	}

	/**
	 * The stored value is turned to text and converted to the type of the default. Example:
	 * default 10 with stored 25 returns Integer 25, while a stored 'abc' with an Integer default
	 * throws NumberFormatException. A missing name returns the default itself.
	 */
	public <T> T getRuntimeConfig(String name, T defvalue) {
		T returnVal = defvalue;
		Object temp = runtimeConfigMap.get(name);
		if (temp != null) {
	 		returnVal = (T) convertValue(temp.toString(), defvalue);
		}
		return returnVal;
	}

	// Converts the value to the type of the default value
	private static Object convertValue(String value, Object defaultVal) {
		if (defaultVal instanceof String) {
			return value;
		}
		else if (defaultVal instanceof Integer) {
			return Integer.parseInt(value);
		}
		else if (defaultVal instanceof Boolean) {
			return Boolean.valueOf(value);
		}
		else if (defaultVal instanceof Long) {
			return Long.parseLong(value);
		}
		else if (defaultVal instanceof Float) {
			return Float.parseFloat(value);
		}
		else if (defaultVal instanceof Double) {
			return Double.parseDouble(value);
		}
		else if (defaultVal instanceof Pattern) {
			return Pattern.compile(value);
		}
		else if (defaultVal instanceof List) {
			// Splits on ',' without trimming into a fixed-size list: 'a, b' yields 'a' and ' b'.
			return Arrays.asList(value.split(","));
		}
		else {
			// Any other default type, including a null default, gets the raw text back.
			return value;
		}
	}
	

	/** Get the instance according to the restContext
	* 
    * @param restContext REST Context
    */
	public static RESTProperties getInstance(String restContext) {
		return PROPERTIES_MAP.get(restContext);
	}
	
	/**
	 * An unknown web app falls back to the default instance rather than to null.
	 */
	public static RESTProperties getInstanceByWebApp(String webApp) {
		if(WEBAPP_MAP.containsKey(webApp)) {
			return getInstance(WEBAPP_MAP.get(webApp));
		}
		return getDefaultInstance();
	}
	
	
	public static RESTProperties getDefaultInstance() {
		return getInstance(defaultRestContext);
	}
	
	/**
	 * Resolves the instance through getRESTProperties and prefers the switched context's URL over
	 * the context's own, then tries the default URL map or system property. When https is set,
	 * only a URL that was found is converted with RESTUtil.toHTTPS.
	 */
	public static String getResourceURL(String restContext, boolean https, String switchedRestContext) {
		RESTProperties rp = getRESTProperties(restContext);
		String resourceURL = rp == null ? null : ( rp.getResourceURL(switchedRestContext) != null ? rp.getResourceURL(switchedRestContext) : rp.getResourceURL(restContext) );
		if ( resourceURL == null ) {
			resourceURL = getDefaultRESTURL(restContext);
		}
		return https && resourceURL != null ? RESTUtil.toHTTPS(resourceURL) : resourceURL;
	}
	
	private static RESTProperties getRESTProperties(String context) {
		RESTProperties rp = getInstance(context);
		// The current web app comes from SecurityUtil; when it is null or empty, the lookup falls
		// straight through to the default instance.
		if ( rp == null){// fall back to the instance of the current web app
			String webApp = SecurityUtil.getCurrentWebApp();
			rp = webApp == null ||  webApp.equals("") || webApp.isEmpty() ? null : getInstanceByWebApp(webApp);
		}
		return rp != null ? rp : getDefaultInstance();
	}
	
	public static boolean isLocalContext(String restContext) {
		return PROPERTIES_MAP.containsKey(restContext);
	}
	
	/** Init the REST Properties for a module and returns the Instance
	 * 
	 * @param moduleName
	 * @return
	 */
	public static RESTProperties init(String moduleName){
		// Any read, parse or construction error is logged and rethrown as a RuntimeException
		// naming the module and the file; the stream is closed in every case.
		String filePath = getConfPath(moduleName)+"/rest-properties.yml";
		FileInputStream fis =   null;
					try {
						 fis = new FileInputStream(filePath);
						Map configMap = (Map)new Yaml().load(fis);
						return init(moduleName, configMap);
					} catch (Exception ex) { 
						LOGGER.log(Level.WARNING, null, ex);
						throw new RuntimeException("Error while initilizing the REST Config for the module : "+moduleName+", File : "+filePath, ex);
					}
					finally {
						if(fis != null) {
							try {
								fis.close();
							} catch (IOException ex) {
								LOGGER.log(Level.WARNING, null, ex);
							}
						}
					}
			
	}
	
	public static RESTProperties init(String moduleName, Map map){
		// The order of steps matters: the instance is put in PROPERTIES_MAP, and may become the
		// default, before its web apps are checked. A duplicate web app therefore throws after
		// that registration and after any earlier web apps of this instance were mapped.
		RESTProperties rp = new RESTProperties(moduleName, map);
		PROPERTIES_MAP.put(rp.getLocalContext(), rp);
		// The first module initialized becomes the default context; later modules never replace
		// it.
		if(defaultRestContext == null) {
			defaultRestContext = rp.getLocalContext();
		}
		if(rp.getWebAppList() !=null) {
			for(String webApp : rp.getWebAppList()) {
				if(WEBAPP_MAP.containsKey(webApp)) {
					throw new RuntimeException("Duplicate configuration of WebApp. Web App : '"+webApp+"'  map to the REST Context : '"+WEBAPP_MAP.get(webApp)+"'");
				}
				WEBAPP_MAP.put(webApp, rp.getLocalContext());
			}
		}
		LOGGER.log(Level.INFO, "RESTProperties initialized for the module : {0}, RESTProperties : {1}", new Object[]{moduleName, rp});
		return rp;
	}
	
	public static String getDefaultRestContext() {
		return defaultRestContext;
	}

	/**
	 * Walks every root resource of the module and all its descendants, reading each one's metadata
	 * through ResourceMetaDataUtil.
	 */
	public void initMultiParentMap() {
		for(String rootResource : ResourceMetaDataUtil.getRootResources(moduleName)) {
			recursiveFill(ResourceMetaDataUtil.getInstance(moduleName, rootResource));
		}
		LOGGER.log(Level.INFO, "Multi parent map inited properly {0}", new Object[]{multiParentMap});
	}
	
	/**
	 * Records only resources that have both a parent and a left parent; the TreeSet sorts the two
	 * names, and holds one name if they are equal. The containsKey check stops a resource from
	 * being recorded again, but the walk still descends into its children each time the resource
	 * is reached.
	 */
	private void recursiveFill(ResourceProto.ResourceMetaData rmd){
		if(rmd.hasLeftParentResourceName() && rmd.hasParentResourceName() && !multiParentMap.containsKey(rmd.getResourceName().toLowerCase()))
		{
			TreeSet<String> list = new TreeSet<>();
			list.add(rmd.getParentResourceName());
			list.add(rmd.getLeftParentResourceName());
			multiParentMap.put(rmd.getResourceName().toLowerCase(), list);
		}
		for(ResourceProto.ResourceMetaData.ChildResource r :rmd.getChildResourceList()){
			recursiveFill(ResourceMetaDataUtil.getInstance(moduleName, r.getResourceName()));
		}
	}
	
	public static void init(String restContext, String restServer) {
		// Adds a '/' only when the server lacks one: server 'S' or 'S/' with context 'ctx' both
		// give 'S/ctx'.
		addDefaultRESTURL(restContext, restServer+(restServer.endsWith("/") ? "" : "/")+restContext);
	}
	
	public static void addDefaultRESTURL(String restContext, String restURL) {
		DEFAULT_REST_URL_MAP.put(restContext,restURL);
	}
	
	public static String getDefaultRESTURL(String restContext) {
		String restURL = DEFAULT_REST_URL_MAP.get(restContext);
		// On a miss, a per-context system property built from the lower-cased context is tried;
		// when it is set, the URL is stored through init(String, String) and read back from the
		// map.
		if ( restURL == null ) {//load from system property
			restURL = System.getProperty("com.zoho.resource."+restContext.toLowerCase()+".server");
			if(restURL != null) {
				init(restContext.toLowerCase(), restURL);
				restURL = DEFAULT_REST_URL_MAP.get(restContext);
			}
		}
		return restURL;
	}

	public static boolean hasDefaultRESTURLLoaded() {
		return defaultRestUrlLoaded;
	}

	public static void setDefaultRESTURLLoaded(boolean flag) {
		defaultRestUrlLoaded = flag;
	}
	
	public String getInputValidatorClass(){
		return inputValidatorClass;
	}
	
	public void setInputValidator(String inputValidatorClass) throws MetaDataException {
		this.inputValidatorClass = inputValidatorClass;
	}
	
	public void setInputValidationType(String inputValidationType) {
		// 'mickey' in any case turns isMickeyValidation on; any other value turns it off.
		this.isMickeyValidation = "mickey".equalsIgnoreCase(inputValidationType);
		this.inputValidationType = inputValidationType;
	}

	public String getInputValidationType() {
		return inputValidationType;
	}

	public boolean isMickeyValidation() {
		return this.isMickeyValidation;
	}
	
	public boolean isInputValidationErrorIgnored() {
		return inputValidationIgnoreOnErrors;
	}

	public void setInputValidationIgnoreOnErrors(boolean inputValidationIgnoreOnErrors) {
		this.inputValidationIgnoreOnErrors = inputValidationIgnoreOnErrors;
	}

	public boolean isResourceWriteAllowed(Transferer.Method httpMethod, String resourceType) {
		LOGGER.log(Level.FINE, "HTTPMethod - {0}, ResourceType - {1}, RESTUtil.isReadOnlyMode() returns {2}, httpMethod.isWritable() returns {3}, readOnlyResourcePattern is {4}", new Object[]{httpMethod, resourceType, RESTUtil.isReadOnlyMode(), httpMethod.isWritable(), readOnlyResourcePattern});
		// Writes are limited only in read-only mode and only for writable methods, and then only
		// resources matching readOnlyResourcePattern pass. With the default pattern, in read-only
		// mode, a writable method on 'authtoken' is allowed and refused on other resources; reads
		// are allowed in every mode.
		return RESTUtil.isReadOnlyMode() && httpMethod.isWritable() ? isReadOnlyResource(resourceType) : true;
	}
	
	private Map<String, ResourceHandler> customResources = null;
	
	/**
	 * Creates the handler now by class name; the map is created on first use, and a second handler
	 * for the same name replaces the first.
	 */
	public RESTProperties addCustomResource(String resourceName, String handlerClassName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		if(customResources == null) {
			customResources = new CaseInsensitiveKeyMap();
		}
		customResources.put(resourceName, (ResourceHandler) RESTUtil.getClass(handlerClassName).newInstance());
		return this;
	}
	
	public Map<String, ResourceHandler> getCustomResources() {
		return customResources;
	}
	
	public ResourceHandler getCustomResourceHandler(String resourceName) {
		return customResources != null ? customResources.get(resourceName) : null;
	}
	
	public RESTProperties setResourceProperties(Map<String, String> resourcePropertiesMap) {
		this.resourceProperties = resourcePropertiesMap;
		return this;
	}
	
	public String getResourceProperty(String propertyName, String defaultValue) {
		if(resourceProperties !=null && resourceProperties.containsKey(propertyName)) {
			return resourceProperties.get(propertyName);
		}
		return defaultValue;
	}

	/**
	 * Creates the map on first use; a map passed to setResourceProperties is written into
	 * directly.
	 */
	public RESTProperties setResourceProperty(String propertName, String propertyValue) {
		if(resourceProperties == null) {
			resourceProperties = new HashMap<>();
		}
		this.resourceProperties.put(propertName, propertyValue);
		return this;		
	}
	
	public String getResourceProperty(String propertyName) {
		if(resourceProperties != null && resourceProperties.containsKey(propertyName)) {
			return resourceProperties.get(propertyName);
		}
		return null;
	}
	
	public void setSwitchSpace(String resourceSpace, String switchToSpace) {
		if ( switchSpaces == null ){
			switchSpaces = new HashMap<String,String>();
		}

		// A first mapping of a space to itself is skipped as a no-op, but an existing switch can
		// be set back to the same space, which undoes it.
		if ( ! switchSpaces.containsKey(resourceSpace) && resourceSpace.equals(switchToSpace) ){
			return;
		}
		switchSpaces.put(resourceSpace, switchToSpace);
	}
	
	public int getMaxRowsAllowed() {
		return maxRowsAllowed;
	}

	public RESTProperties setMaxRowsAllowed(int maxRowsAllowed) {
		this.maxRowsAllowed = maxRowsAllowed;
		return this;
	}
	
	public boolean isExcludedFromRedis(String resourceSpace) {
		// String.matches needs a whole match and compiles the pattern on each call: with the
		// default pattern, 'auditdb1' is excluded and 'myauditdb' is not.
		if(resourceSpace.matches(getExcludeListPattern())) {
			return true;
		}
		return false;
	}

	/**
	 * This function checks whether the resource name enabled for input validation resources pattern.
	 * @param resourceName RootResource of given URI
	 * @return boolean Returns whether this API call enabled for input validation or not.
	 */
	public boolean isInputValidationEnabled(String resourceName) {
		// Whole-name regex from input_validation_enabled_resources; a null pattern or a null name
		// gives false.
		if( resourceName != null && getInputValidationEnabledResource() != null && resourceName.matches(getInputValidationEnabledResource())) {
			return true;
		}
		return false;
	}

	/**
	 * This function checks whether the resource name disabled for input validation resources pattern.
	 * @param resourceName RootResource of given URI
	 * @return boolean Returns whether this API call disabled for input validation or not.
	 */
	public boolean isInputValidationDisabled(String resourceName) {
		if( resourceName != null && getInputValidationDisabledResource() != null && resourceName.matches(getInputValidationDisabledResource())) {
			return true;
		}
		return false;
	}

	/**
	 * Three tests, any one of which excludes the URI: the lower-cased resource space, each root
	 * identifier from getIdentifiersUsingUri (not lower-cased), and any exclude_resources entry
	 * that is present in the URI.
	 */
	public boolean isExcludedFromRedis(URI uri) {
		if(uri.getResourceSpace() != null) {
			String resourceSpace = uri.getResourceSpace().toLowerCase(); 
			if(isExcludedFromRedis(resourceSpace)) {
				return true;
			}
		}
		List<String> ids = getIdentifiersUsingUri(uri);
		if (ids != null) {
			for (String id: ids) {
				if(isExcludedFromRedis(id)) {
					return true;
				}
			}
		}

		if(getExcludeResourcesArray() != null) {
			for(String excludeResource : getExcludeResourcesArray()) {
				if(uri.isResourcePresent(excludeResource)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decided by the URI's own RESTProperties rather than this instance: root resources allowed
	 * for GETs use the resource space, others use the root resource's identifier. The list holds
	 * at most one entry and is empty when that value is null or empty.
	 */
	public List<String> getIdentifiersUsingUri(URI uri) {
		List<String> rootIdentifiers = new ArrayList<>();
		String resourceSpace = null;
		if (uri.getRESTProperties().isAllowedForGETs(uri.getRootResource())) {
			resourceSpace = uri.getResourceSpace();
		} else {
			resourceSpace = uri.getIdentifier(uri.getRootResource());
		}
		if (resourceSpace != null && ! resourceSpace.isEmpty() ) {
			rootIdentifiers.add(resourceSpace);
		}
		return rootIdentifiers;
	}

	public boolean isRedisCacheEnabled(URI uri){
		// Needs the config flag on and neither header equal to the exact text 'true'; any other
		// header value leaves the cache in use.
		return redisCacheEnabled && !"true".equals(uri.getHeader(RESTConstants.HTTPHeader.IGNORE_REDISCACHE)) && !"true".equals(uri.getHeader(RESTConstants.HTTPHeader.SLAVE_FETCH));  
	}
	
	public boolean getRedisCacheEnabledProperty() {
		return redisCacheEnabled;
	}

	/**
	 * The "iam3.tarantool.cache.enable" key of the "redis" block; false when absent.
	 */
	public boolean getTarantoolCacheEnabledProperty() {
		return tarantoolCacheEnabled;
	}

	public void setRedisCacheEnabled(boolean redisCacheEnabled) {
		this.redisCacheEnabled = redisCacheEnabled;
	}

	public boolean isCompareRedisWithDBEnabled() {
		return compareRedisWithDB;
	}

	public void setCompareRedisWithDB(boolean compareRedisWithDB) {
		this.compareRedisWithDB = compareRedisWithDB;
	}

	public String getCompareDisabledFields(){
		return compareDisabledFields; 
	}
	
	public void setCompareDisabledFields(String compareDisabledFields) {
		this.compareDisabledFields = compareDisabledFields;
	}

	
	private boolean redisVsMemcacheComparision = false;
	private boolean isRedisLockingOn = false;

	public void setRedisVsMemcacheComparisionEnabled(boolean enabled) {
		redisVsMemcacheComparision = enabled;
	}
	public void setIsRedisLocking(boolean value) {
		isRedisLockingOn = value;
	}
	public boolean isRedisVsMemcacheComparisionEnabled() {
		return redisVsMemcacheComparision;
	}

	public ArrayList<String> getExcludeResourcesArray(){
		return excludeResourcesArray;
	}
	
	/**
	 * Splits on ',' with no trimming; null or empty input leaves an empty list, so the field is
	 * never null.
	 */
	public void setExcludeResourcesArray(String excludeResources) {
		ArrayList<String> list = new ArrayList<>();
		if(excludeResources != null && !excludeResources.isEmpty())
		{
			for (String entity :excludeResources.split(","))
			{
				list.add(entity);
			}
		}
		excludeResourcesArray = list;
	}

	public boolean throwPostActionException() {
		return throwPostActionException;
	}

	public void setThrowPostActionException(boolean thrown) {
		throwPostActionException = thrown;
	}

	public String getExcludeListPattern() {
		return excludeListPattern;
	}

	public String getInputValidationEnabledResource() {
		return inputValidationEnabledResources;
	}

	public boolean isInputValidationEnforced(){
		return enforceInputValidation;
	}

	public void setIsInputValidationEnforced(boolean isEnforced) {
		this.enforceInputValidation = isEnforced;
	}

	public String getInputValidationDisabledResource() {
		return inputValidationDisabledResources;
	}

	public void setInputValidationDisabledResource(String resourceName){
		inputValidationDisabledResources = resourceName;
	}

	public void setExcludePattern(String excludeListPattern) {
		this.excludeListPattern = excludeListPattern;
	}

	public boolean isCustomRedisResource(String resourceSpace) {
		return customResourcesMap != null && customResourcesMap.containsKey(resourceSpace);
	}

	public boolean isRedisLockOn(){
		return isRedisLockingOn;
	}


	public boolean isCacheClusterEnabled(){
		return isCacheClusterEnabled;
	}

	public void setClusterStatus(boolean status){
		isCacheClusterEnabled = status;
	}
	public Transferer.CacheTransferer getClusterTransferer(){
		return clustertransferer;
	}

	/**
	 * The cache kept in sync with the cluster transferer's while cluster sync is on (a cluster JSON
	 * with is_sync_enabled): with the Tarantool cache enabled, the cache of the other kind (Redis
	 * for a Tarantool cluster transferer, else Tarantool); otherwise null.
	 */
	public Transferer.CacheTransferer getSyncTransferer(){
		// Created once, on first need, and kept until setClusterTransferer clears it; without the
		// Tarantool cache it stays null.
		if (synctransferer == null && tarantoolCacheEnabled) {
			synctransferer = clustertransferer instanceof TarantoolClusterTransferer ? new ClusterTransferer() : new TarantoolClusterTransferer();
		}
		return synctransferer;
	}
	public void setClusterTransferer(Transferer.CacheTransferer ctransferer){
		clustertransferer = ctransferer;
		synctransferer = null;
	}
	public boolean isWhiteListingOn(){
		return isWhiteListingEnabled;
	}

	public void setWhiteListStatus(boolean status){
		isWhiteListingEnabled = status;
	}

	/**
	 * A resource counts as listed when it, or 'all', is in the list. With whitelisting on, listed
	 * resources give true; with it off, the answer is inverted. Example: list {a} with
	 * whitelisting off gives true for 'b' and false for 'a'.
	 */
	public boolean isWhiteListedResource(String resourceType){
		if (whiteListedResources != null) {
			boolean isWhiteListed = whiteListedResources.contains(resourceType) || whiteListedResources.contains("all");
			if(isWhiteListingOn()){
				return isWhiteListed;
			}
			else {
				return !isWhiteListed;
			}

		}
		return false;
	}

	/**
	 * Null leaves the current list untouched; otherwise the list is replaced by the values split
	 * on ',', untrimmed.
	 */
	public void setWhiteListResources(String resources){
		if(resources != null){
			whiteListedResources.clear();
			for(String resource : resources.split(",")){

				whiteListedResources.add(resource);
			}
		}
	}

	public boolean hasCustomCacheHandler(String resourceName) {
		return customCacheHandlers.containsKey(resourceName.toLowerCase());
	}

	public Transferer getCustomCacheHandler(String resourceName) {
		return customCacheHandlers.get(resourceName.toLowerCase());
	}
	
	public void addCustomCacheHandler(String resourceName, Transferer handler) {
		customCacheHandlers.put(resourceName, handler);
	}
	
	/**
	 * Does nothing for a null or empty map. Each comma-separated resource gets its own new handler
	 * instance, and a class that fails to load aborts the remaining entries with that exception.
	 */
	public void populateCustomCacheHandlers(String handlerPackage, Map<String, String> handlers) throws Exception {
		if(handlers == null || handlers.isEmpty()) {
			return;
		}
		for (Map.Entry<String, String> e : handlers.entrySet()) {
			for(String resource : e.getValue().split(",")){
				addCustomCacheHandler(resource, (Transferer)Class.forName(handlerPackage.concat(e.getKey())).newInstance());
			}
		}
	}
	public Transferer getLocalStorageTransferer() {
		return localStorageTransferer;
	}

	public synchronized void setLocalTransferer(Transferer transferer) {
		localTransferer = transferer;
	}
	
	public TreeSet<String> getMultiParentResourceList(String resourceName){
		return this.multiParentMap.get(resourceName.toLowerCase());
	}
	
	/**
	 * On only when there is a cache to sync with (getSyncTransferer).
	 */
	public boolean isClusterSyncEnabled() {
		// Because it goes through getSyncTransferer, this check can create the sync transferer on
		// its first call.
		return isClusterSyncEnabled && getSyncTransferer() != null;
	}

	public void setClusterSyncStatus(boolean status) {
		isClusterSyncEnabled = status;
	}
	
	public void setPrimaryStorageDeleteEnabled(boolean primaryStorageDeleteEnabled) {
		isPrimaryStorageDeleteEnabled = primaryStorageDeleteEnabled;
	}
	
	public boolean getPrimaryStorageDeleteEnabled() {
		return isPrimaryStorageDeleteEnabled;
	}

	/**
	 * The Redis primary storage, created when the "cache.primary.storage" block is present; null otherwise.
	 */
	public CacheStorageTransfererInterface getCacheStorageTransferer() {
		return cacheStorageTransferer;
	}

	public void setResourceExcludeAudit(Map<String, String> auditConfigurationsMap) {
	        // Only a present resource.exclude.audit value replaces the pattern string; other keys
	        // are ignored.
	        if(auditConfigurationsMap.get("resource.exclude.audit") != null) {
				resourceExcludeAuditPatternString = auditConfigurationsMap.get("resource.exclude.audit");
	        }
	}

	public String getResourceExcludeAudit() {
		return resourceExcludeAuditPatternString;
	}
	
	/**
	 * Table names are lower-cased. Until RESTUtil reports the templates initialized, each table is
	 * stored with a null class. One failing class load ends the loop, so the tables after it are
	 * not stored.
	 */
	public void initTemplateTableClasses(Map<String, String> templateTableClassMap){
		if (templateTableClassMap != null && !templateTableClassMap.isEmpty()) {
			try{
				for(String tableName : templateTableClassMap.keySet()){
					ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
					String className = templateTableClassMap.get(tableName);
					TemplateTableInterface tableClass = null;
					if (RESTUtil.isTemplatesInitialized()) {
						tableClass = (TemplateTableInterface)classLoader.loadClass(className).newInstance();
					}
					templateTableClass.put(tableName.toLowerCase(), tableClass);
				}
			}
			catch(Exception e){
				LOGGER.log(Level.WARNING,"Exception initing temp table classes",e);
			}
		}
		else{
			LOGGER.log(Level.WARNING,"map passed is null or empty");
		}
	}

	private void initDataFormatter(String dataType,String className) {
		// Each data type gets one formatter per instance, created through its no-argument
		// constructor; a load failure is logged, and the type stays without a formatter.
		if(!udtVsDataFormatter.containsKey(dataType)){
			try{
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				udtVsDataFormatter.put(dataType,(ResourceDataFormatter) classLoader.loadClass(className).getDeclaredConstructor().newInstance());
			}
			catch(Exception e){
				String log = new StringBuilder("Exception initing dataFormatter for udt : ").append(dataType).toString();
				LOGGER.log(Level.WARNING,log,e);
			}
		}
	}

	private static void initResourceTransformer() {
		// Fills the static map only while it is empty, so it loads once per class; with IAM_CTEXT
		// as the only type, a failed load leaves the map empty, and the next construction retries.
		if(resourceTransformer == null || resourceTransformer.isEmpty()) {
			try {
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				for(IAMUDT udt: IAMUDT.values()) {
					resourceTransformer.put(udt.name(),(DTTransformer) classLoader.loadClass(udt.getTransformerClassName()).getDeclaredConstructor().newInstance());
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING,"Exception initing resource DTTransformer",e);
			}
		}
	}

	public static boolean isValidCipherDataType(String dataType) {
		// Exact, case-sensitive comparison with the constant names.
		return Arrays.stream(IAMUDT.values()).anyMatch(cipherDataType -> cipherDataType.name().equals(dataType));
	}

	public Map<String, TemplateTableInterface> getTemplateTableClassMap() {
		return templateTableClass;
	}

	public static DTTransformer getResourceTransformer(String dataType) {
		return dataType != null && (resourceTransformer.containsKey(dataType)) ? resourceTransformer.get(dataType) : null;
	}

	public ResourceDataFormatter getDataFormatter(String dataType) {
		return dataType != null && (udtVsDataFormatter.containsKey(dataType)) ? udtVsDataFormatter.get(dataType) : null;
	}

	public AuditTransferInterface getAuditHandler() {
		return auditHandler;
	}

	public ResourceAuditTransferInterface getResourceAuditHandler() {
		return resourceAuditHandler;
	}

	public boolean isTenantableRootResource(String rootResource) {
		return tenantResourcePattern != null && tenantResourcePattern.matcher(rootResource).matches();
	}

	public boolean isUnModifiedResourceUpdateExcluded(String resource) {
		// True only when the exclude flag is on and the lower-cased resource does not fully match
		// the mandated pattern; with the default pattern, updates to 'usersigninuseragent' are
		// never excluded.
		return unModifiedResourceUpdateExcluded && (updateMandatedResourcePattern == null || !updateMandatedResourcePattern.matcher(resource.toLowerCase()).matches());
	}

	public boolean isMultiIdentifierResource(String resource) {
		return multiIdentifierResources != null && multiIdentifierResources.matcher(resource.toLowerCase()).matches();
	}

	public boolean isNormalizationHandlerEnabled() {
		return isNormalizationHandlerEnabled;
	}

	public boolean isDataObjectQueryEnabled(){
		return this.enableQueryFromDataObject;
	}

	public boolean isResourceRestrictedForDCMigratedAccount(String resource) {
		return resourcesRestrictedForDCMigratedAccount != null && resourcesRestrictedForDCMigratedAccount.matcher(resource.toLowerCase()).matches();
	}

	public boolean isResourceAllowedForNullClearance(String resourceName, String columnName) {
		if ( resourceName == null || columnName == null ){
			return false;
		}
		else {
			// Tests 'resource_column', lower-cased, against the case-insensitive pattern: resource
			// 'User' with column 'Email' tests 'user_email'. A null resource or column gives
			// false.
			return resourcesAllowedForNullClearance != null && resourcesAllowedForNullClearance.matcher(new StringBuilder().append(resourceName.toLowerCase()).append("_").append(columnName.toLowerCase()).toString()).matches();
		}
	}

	public static boolean isResourceAllowedForSearchSort(String resource) {
	    // A case-sensitive 'x___' prefix is dropped before lower-casing, so 'x___Foo' and 'foo'
	    // both look up 'foo'; list entries that are not in lower case never match.
	    return searchsortIncludedResources.contains(resource.startsWith("x___") ? resource.substring(4).toLowerCase() : resource.toLowerCase());
	}

}
