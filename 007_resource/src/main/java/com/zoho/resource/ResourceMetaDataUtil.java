/*
 * Keeps parsed resource metadata in a per-module registry and answers lookups by resource name,
 * table name or base table name. loadModule or initMetaData fills one instance's maps and then
 * registers it under the case-insensitive module name. Lookups by table, base table and storage
 * size use static maps shared by every module, so a table name loaded later overwrites an earlier
 * entry. updateRMDTableName rewrites template resources to their instance table names after
 * loading, and the child and attribute helpers search a resource's protobuf lists ignoring case.
 */
package com.zoho.resource;

import com.zoho.protobuf.Descriptors;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceProto.ResourceMetaData.Attribute;
import com.zoho.resource.ResourceProto.ResourceMetaData.ChildResource;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceMetaDataUtil {
	
	private static final Logger LOGGER = Logger.getLogger(ResourceMetaDataUtil.class.getName());
	public static final String CUSTOM_RESOURCE_TABLE_PREFIX = "XXX_"; 
	/**
	 * Keyed by module name ignoring case; every access in this class goes through a synchronized
	 * block on this map.
	 */
	private static CaseInsensitiveKeyMap<String, ResourceMetaDataUtil> instanceMap = new CaseInsensitiveKeyMap<>();
	private ResourceMetaDataUtil(String moduleName) {
		this.moduleName = moduleName;
	}
	
	private String moduleName;
	
	public static ResourceMetaDataUtil getModuleInstance(String module){
		synchronized (instanceMap) {
			return instanceMap.get(module);
		}
	}
	
	/**
	 * Registers an instance with empty maps when the module is absent; a later loadModule for the
	 * same module replaces it with a filled instance.
	 */
	public static ResourceMetaDataUtil createModuleInstance(String module){
		if(!isLoaded(module)) {
			// Locks on the shared instance map. The second lookup inside the lock stops two
			// threads from each creating an instance.
			synchronized (instanceMap) {
				ResourceMetaDataUtil instance = instanceMap.get(module);
				if(instance == null){
					instance = new ResourceMetaDataUtil(module);
					instanceMap.put(module, instance);
				}
			}
		}
		return getModuleInstance(module);
	}
	
	/**
	 * Requires the module to be loaded: for an unknown module, getModuleInstance returns null and
	 * this call throws NullPointerException.
	 */
	public static ResourceMetaData getInstance(String moduleName,String resourceName){
		return getModuleInstance(moduleName).getRMDInstance(resourceName);
	}
	
	/**
	 * Module-less form: the resource from the first loaded module that has it, or null.
	 */
	public static ResourceMetaData getInstance(String resourceName){
		synchronized (instanceMap) {
			for(ResourceMetaDataUtil instance : instanceMap.values()) {
				ResourceMetaData rmd = instance.getRMDInstance(resourceName);
				if(rmd != null) {
					return rmd;
				}
			}
		}
		return null;
	}
	
	/**
	 * resourceNames maps any casing to the stored name, for example "USER" to "User", and that
	 * name keys the exact-case resourceMetaData map; an unknown name looks up null and returns
	 * null.
	 */
	public ResourceMetaData getRMDInstance(String resourceName){
		return resourceMetaData.get(resourceNames.get(resourceName));
	}
	
	public static ResourceMetaData getInstanceByTableName(String tableName){
		return tableResourceMetaData.get(tableName);
	}
	
	private Map<String, ResourceMetaData> resourceMetaData = new HashMap<String, ResourceMetaData>();
	/**
	 * Holds template resources only, keyed by their current table name, and is replaced as a whole
	 * by updateRMDTableName.
	 */
	private Map<String, ResourceMetaData> ttresourceMetaData = new HashMap<String, ResourceMetaData>();
	private static Map<String, ResourceMetaData> btresourceMetaData = Collections.synchronizedMap(new HashMap<String, ResourceMetaData>());
	private static Map<String, ResourceMetaData> tableResourceMetaData = Collections.synchronizedMap(new HashMap<String, ResourceMetaData>());
	/**
	 * Every loaded table is recorded with the value 1.
	 */
	private static Map<String, Long> requiredStorageSizeMap = Collections.synchronizedMap(new HashMap<>());
	public List<String> moduleRootResources = new ArrayList<String>();
	/** Root resources of every module, as filled by the metadata generator. */
	public static List<String> rootResources = new ArrayList<String>();
	private Map<String, String> resourceNames = new CaseInsensitiveKeyMap<String, String>();
	
	public static void loadModule(String moduleName, List<ResourceProto.ResourceMetaData> resourceMetaDataList){
		new ResourceMetaDataUtil(moduleName).loadModule(resourceMetaDataList);
	}
	
	/**
	 * All maps are filled before the instance goes into instanceMap, so a new instance becomes
	 * visible to lookups only once all its resources are in. A resource name repeated in the list
	 * keeps the last entry.
	 */
	public void loadModule(List<ResourceProto.ResourceMetaData> resourceMetaDataList){
		Iterator<ResourceProto.ResourceMetaData> it = resourceMetaDataList.iterator();
		while(it.hasNext()){
			ResourceMetaData rmd = it.next();
			String resourceName = rmd.getResourceName();
			resourceMetaData.put(resourceName, rmd);
			if(rmd.getIsTemplate()) {
				ttresourceMetaData.put(rmd.getTableName(),rmd);
				btresourceMetaData.put(rmd.getBaseTableName(),rmd);
			}
			tableResourceMetaData.put(rmd.getTableName(), rmd);
			resourceNames.put(resourceName, resourceName);
			requiredStorageSizeMap.put(rmd.getTableName(), 1L);
		}
		synchronized (instanceMap) {
			instanceMap.put(moduleName, this);
		}
	}
	
	public void updateRMDTableName(){
		RESTProperties rp = RESTProperties.getInstance(moduleName);
		Map<String, ResourceMetaData> newttresourceMetaData = new HashMap<String, ResourceMetaData>();
		Iterator<String> rmdKeys = ttresourceMetaData.keySet().iterator();
		while(rmdKeys.hasNext()){
			ResourceMetaData rmd = ttresourceMetaData.get(rmdKeys.next());
			String resourceName = rmd.getResourceName();
			TemplateTableInterface ttClass = rp.getTemplateTableClassMap().get(resourceName.toLowerCase());
			// ttClass is looked up in the module's template table classes by the lower-cased
			// resource name and must be present. For example, base table T with instance id 42
			// becomes table T_42.
			String tableName = rmd.getBaseTableName() + "_" + ttClass.getInstanceID();
			// Protobuf messages are immutable, so a new message with the changed table name is
			// built and stored in place of the old one.
			rmd = ResourceMetaData.newBuilder().mergeFrom(rmd).setTableName(tableName).build();
			resourceMetaData.put(resourceName, rmd);
			if(rmd.getIsTemplate()) {
				newttresourceMetaData.put(rmd.getTableName(),rmd);
			}
			// Entries under the previous table name are not removed from the static maps, so both
			// the old and new names resolve afterwards.
			tableResourceMetaData.put(rmd.getTableName(), rmd);
			resourceNames.put(resourceName, resourceName);
			requiredStorageSizeMap.put(rmd.getTableName(), 1L);
		}
		ttresourceMetaData = newttresourceMetaData;
	}
	
	public static boolean isLoaded(String moduleName){
		synchronized (instanceMap) {
			return instanceMap.containsKey(moduleName);
		}
	}
	
	public static boolean isEmpty(Object value) {
		// Whitespace-only text counts as empty, so "  " gives true; non-string objects are tested
		// through toString.
		return value == null || value.toString().trim().isEmpty();
	}
	
	public static Map<String, ResourceMetaData> getResourceMetaData(String moduleName){
		// Returns the module's live map, so changes made through it affect later lookups.
		return getModuleInstance(moduleName).resourceMetaData;
	}
	
	/**
	 * The resources of all loaded modules; where two modules have the same resource name the
	 * module loaded first wins.
	 */
	public static Map<String, ResourceMetaData> getResourceMetaData(){
		Map<String, ResourceMetaData> all = new HashMap<String, ResourceMetaData>();
		synchronized (instanceMap) {
			for(ResourceMetaDataUtil instance : instanceMap.values()) {
				for(Map.Entry<String, ResourceMetaData> e : instance.resourceMetaData.entrySet()) {
					all.putIfAbsent(e.getKey(), e.getValue());
				}
			}
		}
		return all;
	}
	
	/**
	 * Returns 1 for any loaded table and null for a table never loaded.
	 */
	public static Long getRequiredStorageSize(String tableName){
		return requiredStorageSizeMap.get(tableName);
	}
	
	public static Attribute getAttribute(ResourceMetaData rmd, String attributeName) {
		if(rmd.getAttributeCount() > 0) {
			for(Attribute attr : rmd.getAttributeList()) {
				if(attr.getAttributeName().equalsIgnoreCase(attributeName))
					return attr;	
			}
		}
		return null;
	}
	
	public static ChildResource getChildResource(ResourceMetaData rmd, String resource) {
		if(rmd.getChildResourceCount() > 0) {
			for(ChildResource cr : rmd.getChildResourceList()) {
				if(cr.getResourceName().equalsIgnoreCase(resource))
					return cr;
			}
		}
		return null;
	}
	
	// Returns the direct child under which the resource is found at any depth.
	public static ChildResource getChildResourceAllLevels(ResourceMetaData rmd, String resource) {
		if(rmd.getChildResourceCount() > 0) {
			for(ChildResource cr : rmd.getChildResourceList()) {
				if(cr.getResourceName().equalsIgnoreCase(resource))
					return cr;
				// Each child's metadata is looked up in the parent's module, depth first. For
				// example, if A has child B and B has child C, searching for C from A returns A's
				// entry for B.
				ChildResource childResource = getChildResourceAllLevels(ResourceMetaDataUtil.getInstance(rmd.getModuleName(), cr.getResourceName()), resource);
				if(childResource != null) {
					return cr;
				}
			}
		}
		return null;
	}
		
	public static void initMetaData(String moduleName){
		if(isLoaded(moduleName)){
			return;
		}
		try{
			// Metadata is fetched through a HEAD call on the module's URI. An empty result and any
			// fetch failure both surface as RuntimeException, the empty case wrapped twice.
			ResourceProto.ResourceMetaData[] msgs = (ResourceProto.ResourceMetaData[]) URI.getInstance(moduleName, null, "").HEAD();
			if(msgs == null || msgs.length == 0) {
				throw new RuntimeException("@@@ Resource Metadata not loaded for the modulename '"+moduleName+"'");
			}
			loadModule(moduleName, Arrays.asList(msgs));
		}
		catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Only the listed protobuf types are parsed; any other type, such as INT32 or STRING, returns
	 * the text unchanged. Non-numeric text throws NumberFormatException, and BOOL gives true only
	 * for "true" in any case.
	 */
	public static Object getType(Descriptors.FieldDescriptor fd, String value) {
        switch (fd.getType()) {
            case SINT32: return Integer.parseInt(value);
            case SINT64: return Long.parseLong(value);
            case BOOL: return Boolean.parseBoolean(value);
            case FLOAT: return Float.parseFloat(value);
            case DOUBLE: return Double.parseDouble(value);
            case BYTES: try {
                return (value).getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
            	LOGGER.log(Level.WARNING, null, ex);
                return value;
            }
            default:
                return value;
        }
    }
	
	public void addRootResource(String resourceName){
		moduleRootResources.add(resourceName);
	}
	
	public static List<String> getRootResources(String moduleName){
		return getModuleInstance(moduleName).moduleRootResources;
	}
	
	public static boolean containsResourceMetadata(String moduleName, String resourceName){
		return getModuleInstance(moduleName).resourceMetaData.containsKey(resourceName);
	}
	
	public static boolean containsResourceMetadata(String resourceName){
		return getResourceMetaData().containsKey(resourceName);
	}
	
	public static boolean isRootResource(String moduleName, String resource){
		// A resource is a root when its metadata has no parent resource name set.
		return !getInstance(moduleName, resource).hasParentResourceName();
	}
	
	public static Set<String> getAllTableNames() {
		// Returns a live view over the shared table map, covering the tables of every loaded
		// module.
		return tableResourceMetaData.keySet();
	}
	
	public static Set<String> getTemplateTableNames(String moduleName){
		return getModuleInstance(moduleName).ttresourceMetaData.keySet();
	}
	
	public static Map<String, ResourceMetaData> getTemplateTablesRMD(String moduleName){
		return getModuleInstance(moduleName).ttresourceMetaData;
	}
	
	/**
	 * Keyed by base table name across all modules, and filled only for template resources during
	 * loadModule.
	 */
	public static ResourceMetaData getTemplateBaseTableInstance(String tableName){
		return btresourceMetaData.get(tableName);
	}
	
}
