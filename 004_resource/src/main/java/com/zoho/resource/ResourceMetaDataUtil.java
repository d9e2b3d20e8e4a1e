/*
 * Keeps process-wide static registries of resource metadata loaded per module. They are indexed by
 * resource name, by table name and, for template resources, by template table name, alongside a
 * name lookup map and a list of loaded modules. initMetaData fetches a module's metadata once
 * through a HEAD on the module's URI and passes it to loadModule. updateRMDTableName later
 * rewrites template entries with instance-specific table names. The remaining helpers look up
 * attributes and child resources, convert strings to protobuf field values, and collect
 * placeholders from screen templates.
 */
package com.zoho.resource;

import com.zoho.protobuf.Descriptors;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceMetaDataUtil {
	
	private static final Logger LOGGER =  Logger.getLogger(ResourceMetaDataUtil.class.getName());
    static public final String CUSTOM_RESOURCE_TABLE_PREFIX = "XXX_";

	/**
	 * Maps the name to its registered key through resourceNames first, then reads resourceMetaData
	 * with that key.
	 */
	public static ResourceProto.ResourceMetaData getInstance(String resourceName) {
		return resourceMetaData.get(resourceNames.get(resourceName));
	}

	public static ResourceProto.ResourceMetaData getInstanceByTableName(String tableName) {

		// Plain HashMap lookup, so the table name must match the registered spelling exactly.
		return tableResourceMetaData.get(tableName);
	}

	private static Map<String, ResourceProto.ResourceMetaData> resourceMetaData = new HashMap<String, ResourceProto.ResourceMetaData>();
	
	/**
	 * Template resources keyed by table name; updateRMDTableName replaces the whole map.
	 */
	private  static Map<String, ResourceProto.ResourceMetaData> ttresourceMetaData = new HashMap<String, ResourceProto.ResourceMetaData>();
	
	private static Map<String, ResourceProto.ResourceMetaData> tableResourceMetaData = new HashMap<String, ResourceProto.ResourceMetaData>();

	private static List<String> modules = new ArrayList<String>();

	/**
	 * Each registered table maps to 1; no other value is stored here.
	 */
	private static Map<String, Long> requiredStorageSizeMap = new HashMap<String, Long>();

	public static List<String> rootResources = new ArrayList<String>();

	private static Map<String, String> resourceNames = new CaseInsensitiveKeyMap<String>();

	/**
	 * A later entry with the same resource or table name overwrites the earlier one. The module
	 * name is recorded lowercased, even for an empty list, which is what makes isLoaded
	 * case-insensitive.
	 */
	public static void loadModule(String moduleName, List<ResourceProto.ResourceMetaData> resourceMetaDataList) {
		for (Iterator<ResourceProto.ResourceMetaData> it = resourceMetaDataList.iterator(); it.hasNext();) {
			ResourceProto.ResourceMetaData rmd = it.next();
			String resourceName = rmd.getResourceName();
			resourceMetaData.put(resourceName, rmd);
     		if(rmd.getIsTemplate()) {
     			ttresourceMetaData.put(rmd.getTableName(), rmd);
     		}
			tableResourceMetaData.put(rmd.getTableName(), rmd);
			resourceNames.put(resourceName, resourceName);
			requiredStorageSizeMap.put(rmd.getTableName(), 1L);
		}
		modules.add(moduleName.toLowerCase());
	}
	
	// Rebuilds template table metadata with the instance specific table name (base table name + "_" + instance id)
	public static void updateRMDTableName(String moduleName)
	{
		RESTProperties rp=RESTProperties.getInstance(moduleName);
		 
		Map<String, ResourceProto.ResourceMetaData> newttresourceMetaData = new HashMap<>();
		for (Iterator<String> rmdKeys = ttresourceMetaData.keySet().iterator(); rmdKeys.hasNext();) 
		{
			ResourceProto.ResourceMetaData rmd  = ttresourceMetaData.get(rmdKeys.next());
			String resourceName = rmd.getResourceName();
			TemplateTableInterface ttClass=(TemplateTableInterface) rp.getTemplateTableClassMap().get(resourceName.toLowerCase());
			String tableName = rmd.getBaseTableName()+"_"+ttClass.getInstanceID();
			rmd = ResourceProto.ResourceMetaData.newBuilder().mergeFrom(rmd).setTableName(tableName).build();
			
			resourceMetaData.put(resourceName, rmd);
     		// This check is true for every entry here, since only template entries are iterated
     		// and mergeFrom keeps the flag.
     		if(rmd.getIsTemplate()) {
     			newttresourceMetaData.put(rmd.getTableName(), rmd);
     		}
			tableResourceMetaData.put(rmd.getTableName(), rmd);
			resourceNames.put(resourceName, resourceName);
			requiredStorageSizeMap.put(rmd.getTableName(), 1L);
		}
		ttresourceMetaData=newttresourceMetaData;
	}

	public static boolean isLoaded(String moduleName) {
		return modules.contains(moduleName.toLowerCase());
	}

	/**
	 * Uses toString of any object, so whitespace-only text such as "  " counts as empty.
	 */
	public static boolean isEmpty(Object value) {
		return (value == null) || value.toString().trim().isEmpty();
	}

	public static Map<String, ResourceProto.ResourceMetaData> getResourceMetaData() {
		return resourceMetaData;
	}
	
	public static Long getRequiredStorageSize(String tableName) {
		return requiredStorageSizeMap.get(tableName);
	}
	
	/**
	 * The key is the last segment after '/', so a/b/login.html gives login.html. The list holds
	 * each ${...} match, braces included, in file order with duplicates kept.
	 */
	public static Map<String, ArrayList> getScreenVariables(String screenDir) throws Exception {
		String[] filename = screenDir.split("\\/");
		String key = filename[filename.length - 1];
		String template = loadAsString(screenDir);

		Map<String, ArrayList> i18nMap = new HashMap<String, ArrayList>();
		ArrayList keys_v = new ArrayList();
		Pattern pa = Pattern.compile("\\$\\{([^\\}]*)\\}");
		Matcher ma = pa.matcher(template);
		while (ma.find()) {
			keys_v.add(ma.group());
		}
		i18nMap.put(key, keys_v);
		return i18nMap;
	}
	
	/**
	 * Sizes the buffer from the channel length, decodes with the platform default charset, and
	 * closes the channel in finally.
	 */
	public static String loadAsString(String filePath) throws Exception {
		java.nio.channels.FileChannel fc = null;
		try {
			fc = new FileInputStream(filePath).getChannel();
			java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate((int) fc.size());
			fc.read(bb);
			return new String(bb.array());
		} finally {
			if (fc != null) {
				fc.close();
			}
		}
	}
	
	/**
	 * Case-insensitive match on the attribute name; the first match wins, and null means no match.
	 */
	public static ResourceProto.ResourceMetaData.Attribute getAttribute(ResourceProto.ResourceMetaData rmd, String attributeName) {
		if (rmd.getAttributeCount() > 0) {
			for (ResourceProto.ResourceMetaData.Attribute attr : rmd.getAttributeList()) {
				if (attr.getAttributeName().equalsIgnoreCase(attributeName)) {
					return attr;
				}
			}
		}
		return null;
	}
	
	public static ResourceProto.ResourceMetaData.ChildResource getChildResource(ResourceProto.ResourceMetaData rmd, String resource) {
		if (rmd.getChildResourceCount() > 0) {
			for (ResourceProto.ResourceMetaData.ChildResource cr : rmd.getChildResourceList()) {
				if (cr.getResourceName().equalsIgnoreCase(resource)) {
					return cr;
				}
			}
		}
		return null;
	}
	
	/**
	 * Loads at most once per module name, case-insensitively. A null or empty HEAD result, or any
	 * exception, is rethrown as a RuntimeException, which leaves the module unloaded so a later
	 * call tries again.
	 */
	public static void initMetaData(String moduleName) {
		if (!ResourceMetaDataUtil.isLoaded(moduleName)) {
			try {
				ResourceProto.ResourceMetaData[] msgs = (ResourceProto.ResourceMetaData[]) URI.getInstance(moduleName, null, "").HEAD();
				if (msgs == null || msgs.length == 0)
					throw new RuntimeException("@@@ Resource Metadata not loaded for the modulename '" + moduleName + "'");
				List<ResourceProto.ResourceMetaData> resourceMetaDataList = Arrays.asList(msgs);
				ResourceMetaDataUtil.loadModule(moduleName, resourceMetaDataList);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}
	
	/**
	 * Only SINT32 and SINT64 are parsed as numbers, so other integer types such as INT32 and INT64
	 * fall through and return the string unchanged. Parse errors propagate as
	 * NumberFormatException, and BOOL gives false for anything but "true", ignoring case.
	 */
	public static Object getType(Descriptors.FieldDescriptor fd, String value) {
		switch (fd.getType()) {
		case SINT32:
			return Integer.parseInt(value);
		case SINT64:
			return Long.parseLong(value);
		case BOOL:
			return Boolean.parseBoolean(value);
		case FLOAT:
			return Float.parseFloat(value);
		case DOUBLE:
			return Double.parseDouble(value);
		// UTF-8 is a standard charset, so the catch is not reached in practice; if it were, the
		// warning would be logged and the original string returned.
		case BYTES:
				try {
					return value.getBytes("UTF-8");
				} catch (UnsupportedEncodingException ex) {
					LOGGER.log(Level.WARNING, null, ex);
				}
		}
		return value;
	}
	
	/**
	 * Exact-case key check on resourceMetaData, unlike getInstance, which goes through
	 * resourceNames.
	 */
	public static boolean containsResourceMetadata(String resourceName) {
		return resourceMetaData.containsKey(resourceName);
	}
	
	public static boolean isRootResource(String resource){
		return !ResourceMetaDataUtil.getInstance(resource).hasParentResourceName();
	}
	
	/**
	 * Returns the live key view, so later loads appear in it.
	 */
	public static Set<String> getAllTableNames(){
		return tableResourceMetaData.keySet();
	}
	
	/**
	 * The view is tied to the current map, and updateRMDTableName swaps that map, so a view taken
	 * earlier keeps showing the old table names.
	 */
	public static Set<String> getTemplateTableNames(){
		return ttresourceMetaData.keySet();
	}
	
	public static Map<String,ResourceProto.ResourceMetaData>getTemplateTablesRMD()
	{
		return ttresourceMetaData;
	}
}
