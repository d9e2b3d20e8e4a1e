/*
 * Loads everything a REST context needs at startup, in a fixed order. The order is: properties,
 * resource metadata, the multi-parent map, the handler sanity check and extended DB functions.
 * Then come the YAML files for custom resources, default criterias, searchable columns and
 * sortable columns, followed by the input validator, a storage-size handler when one is
 * configured, and finally the resource types. Each of these YAML files is read from the context's
 * conf directory; a missing file, or one that parses to null, is logged and skipped, leaving the
 * matching RESTProperties setting untouched.
 */
package com.zoho.resource.internal;

import com.zoho.resource.CaseInsensitiveKeyMap;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.ResourceType;
import com.zoho.resource.metadata.internal.ResourceMetaDataGenerator;
import com.zoho.resource.util.RESTUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

/**
 * This Class is responsible to load all data which necessary to run REST
 * server.
 */

public class RESTService {

    private static final Logger LOGGER = Logger.getLogger(RESTService.class.getName());

    /**
     * This method is responsible to invoke other loadConfigs method.
     * 
     * @throws Exception
     */
    public static void init(String context) throws Exception {
        RESTProperties rp = RESTProperties.init(context);
        // First metadata should be loaded
        ResourceMetaDataGenerator.parseAndLoadMetaData(context);
        rp.initMultiParentMap();

        // HandlerSanityChecker
        HandlerSanityChecker.checkHandlerFile(context);
        ExtendedDBFunctionsHandler.loadExtendedDBFunctions(context);

        loadCustomResources(rp);
        loadDefaultCriterias(rp);
        loadSearchableColumns(rp);
        loadSortableColumns(rp);
        // The validator is registered under the local context, which is the key that later
        // InputValidator.getInstance lookups must use.
        InputValidator.initialize(rp.getLocalContext());
        if (rp.hasStorageHandler()) {
            // Only contexts configured with a storage handler get one; the others skip this step.
            ExtendedDBFunctionsHandler.initStorageSizeHandler(rp.getStorageHandler());
        }
        ResourceType.loadResources(context);
    }

    private static void loadCustomResources(RESTProperties rp) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        FileInputStream fis = null;
        Map<String, Object> customResourceMap;
        try {
            // Only a missing file is tolerated. Otherwise the file is expected to hold a
            // "resources" list whose entries each give a name and a handler.
            fis = new FileInputStream(rp.getConfPath() + "/custom-resources.yml");
            customResourceMap = (Map<String, Object>) new Yaml().load(fis);
        } catch (FileNotFoundException ex) {
            customResourceMap = null;
        } finally {
            RESTUtil.safeClose(fis);
        }

        if ((customResourceMap == null) || customResourceMap.isEmpty()) {
            LOGGER.log(Level.INFO, "Custom Resources not defined");
            return;
        }

        List<Map<String, Object>> resources = (List<Map<String, Object>>) customResourceMap.get("resources");

        for (Map<String, Object> resourceMap : resources) {
            rp.addCustomResource((String) resourceMap.get("name"), (String) resourceMap.get("handler"));
        }
    }

    private static void loadDefaultCriterias(RESTProperties rp) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(rp.getConfPath() + "/default-criterias.yml");
            // An empty YAML file loads as null, which is logged and treated like a missing file.
            Map<String, String> map = (Map<String, String>) new Yaml().load(fis);
            if (map == null) {
                LOGGER.log(Level.FINE, "Default Criterias are not configured for ''{0}''", rp.getLocalContext());
                return;
            }
            // The parsed entries are copied into a CaseInsensitiveKeyMap, sized to the entry
            // count, before being stored on the properties.
            Map<String, String> criteriaMap = new CaseInsensitiveKeyMap(map.size());
            for (Map.Entry<String, String> e : map.entrySet()) {
                criteriaMap.put(e.getKey(), e.getValue());
            }

            LOGGER.log(Level.INFO, "Default Criteria loaded for \"{0}\"", rp.getLocalContext());
            LOGGER.log(Level.FINE, "Default Criteria of \"{0}\" is {1}", new Object[] { rp.getLocalContext(), criteriaMap });

            rp.setDefaultCriterias(criteriaMap);
        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.FINE, "Default Criterias are not configured for '" + rp.getLocalContext() + "'", ex);
        } finally {
            RESTUtil.safeClose(fis);
        }
    }

    private static void loadSearchableColumns(RESTProperties rp) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(rp.getConfPath() + "/searchable-columns.yml");
            Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>) new Yaml().load(fis);
            if (map == null) {
                LOGGER.log(Level.FINE, "Searchable Columns are not configured for ''{0}''", rp.getLocalContext());
                return;
            }
            Map<String, Map<String, Boolean>> resourceMap = new CaseInsensitiveKeyMap(map.size());
            for (Map.Entry<String, Map<String, Object>> e : map.entrySet()) {
                // Resource names are lowercased before both the metadata lookup and their use as
                // map keys.
                String resourceName = e.getKey().toLowerCase();
                Map<String, Boolean> columnsMap = new HashMap<String, Boolean>();
                for (Map.Entry<String, Object> e1 : e.getValue().entrySet()) {
                    // Each key under a resource gives a flag: "ALLOW", in any case, yields true
                    // and any other key yields false. Its value is a list of column names stored
                    // with that flag, so ALLOW: [name, id] and DENY: [secret] give name and id
                    // true and secret false.
                    boolean b = e1.getKey().equalsIgnoreCase("ALLOW");
                    // ALLOW: ALL expands to every attribute of the resource, uppercased, without
                    // overwriting names already present. A DENY entry for EMAIL read earlier
                    // therefore keeps EMAIL false.
                    if (b && e1.getValue() instanceof String && "ALL".equalsIgnoreCase((String) e1.getValue())) {
                        List<ResourceProto.ResourceMetaData.Attribute> attrs = ResourceMetaDataUtil.getInstance(resourceName).getAttributeList();
                        for (ResourceProto.ResourceMetaData.Attribute attr : attrs) {
                            if (!columnsMap.containsKey(attr.getAttributeName().toUpperCase())) {
                                columnsMap.put(attr.getAttributeName().toUpperCase(), b);
                            }
                        }
                    } else {
                        // Listed names are stored as written, while ALL uppercases them, so a
                        // listed "email" and an expanded "EMAIL" are separate entries.
                        for (String attr : (List<String>) e1.getValue()) {
                            columnsMap.put(attr, b);
                        }
                    }
                }
                resourceMap.put(resourceName, columnsMap);
            }

            LOGGER.log(Level.INFO, "Searchable Columns loaded for \"{0}\"", rp.getLocalContext());
            LOGGER.log(Level.FINE, "Searchable Columns of \"{0}\" is {1}", new Object[] { rp.getLocalContext(), resourceMap });
            rp.setSearchableColumns(resourceMap);
        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.FINE, "Searchable Columns are not configured for '" + rp.getLocalContext() + "'", ex);
        } finally {
            RESTUtil.safeClose(fis);
        }

    }

    private static void loadSortableColumns(RESTProperties rp) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(rp.getConfPath() + "/sortable-columns.yml");
            Map<String, List<String>> map = (Map<String, List<String>>) new Yaml().load(fis);
            if (map == null) {
                LOGGER.log(Level.FINE, "Sortable Columns are not configured for ''{0}''", rp.getLocalContext());
                return;
            }

            // Each resource's list of sortable columns is kept as parsed; only the outer map is
            // rebuilt.
            Map<String, List<String>> caseInsenitiveMap = new CaseInsensitiveKeyMap(map.size());
            for (Map.Entry<String, List<String>> e : map.entrySet()) {
                caseInsenitiveMap.put(e.getKey(), e.getValue());
            }

            LOGGER.log(Level.INFO, "Sortable Columns loaded for \"{0}\"", rp.getLocalContext());
            LOGGER.log(Level.FINE, "Sortable Columns of \"{0}\" is {1}", new Object[] { rp.getLocalContext(), caseInsenitiveMap });
            rp.setSortableColumns(caseInsenitiveMap);
        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.FINE, "Sortable Columns are not configured for '" + rp.getLocalContext() + "'", ex);
        } finally {
            RESTUtil.safeClose(fis);
        }

    }

}
