/*
 * Builds the REST resource metadata (protobuf ResourceMetaData messages) for a module from its
 * data dictionary and from optional custom resources declared in YAML, and renders HTML resource
 * docs from a classpath template. In parseAndLoadMetaData, the hierarchy map (resource to
 * slash-separated path from its root) and the children map (parent resource to foreign key names)
 * are built first. generateMetaData then extends both maps with custom resources, turns every
 * table into a message and hands the list to ResourceMetaDataUtil.
 * ResourceMetaDataUtil.rootResources is shared state that buildHierarchy and the custom-resource
 * reader append to, and that proto grouping and doc generation read later. The static settings
 * from proto-source-config.yml are filled by initProtoSourceConfigurations and read by
 * getProtoRootResources, the docs code and isResourceExcluded. main runs the whole generation from
 * the command line.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.AllowedValues;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataAccess;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DataAccessException;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceProto.ResourceMetaData.Attribute;
import com.zoho.resource.ResourceProto.ResourceMetaData.ChildResource;
import com.zoho.resource.TemplateTableInterface;
import com.zoho.resource.metadata.internal.ProtoGenerator.DataType;
import com.zoho.resource.util.RESTUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.Yaml;

import static com.zoho.resource.URI.htmlEscape;

/**
 * This class builds the resource metadata from the current database's meta-data.
 * Provides utility functions to load .proto from the meta-data (proto classes are generated for the resources obtained from the meta-data).
 */
public class ResourceMetaDataGenerator {

    private static final Logger LOGGER = Logger.getLogger(ResourceMetaDataGenerator.class.getName());

    /**
     * Joins nodes with delim, putting prefix before each node, and after the i-th node also
     * appends delim plus the i-th element of nodes2 while nodes2 still has elements. Example:
     * nodes [a,b], nodes2 [x], prefix "p.", delim "," gives "p.a,x,p.b". An empty nodes list gives
     * "".
     */
    public static String combine(List<String> nodes, List<String> nodes2, String prefix, String delim) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        int count = 0;
        for (String node : nodes) {
            if (first) {
                first = false;
            } else {
                sb.append(delim);
            }
            if (prefix != null) {
                sb.append(prefix);
            }
            sb.append(node);
            // count advances only when a pair is taken, so nodes2 is consumed in step with nodes
            // and any nodes beyond its size get no partner.
            if (nodes2 != null && nodes2.size() > count) {
                sb.append(delim);
                sb.append(nodes2.get(count));
                count++;
            }
        }
        return sb.toString();
    }

    /**
     * This method builds the resource metadata from the current database's meta-data. The resource meta-data is loaded.<br><br>
     * To load meta-data into a running service, use {@link ResourceMetaDataUtil#loadModule(java.lang.String, java.util.List)} 
     * @param moduleName The namespace prefix.
     * @throws MetaDataException If any issue is occurred while accessing the meta-data of the module.
     * @throws DataAccessException If any issue is occurred while accessing the database.
     * @throws UnsupportedEncodingException If an unsupported encoding is encountered.
     * @throws IOException  If any I/O operation fails.
     */
    public static void parseAndLoadMetaData(String moduleName) throws MetaDataException, DataAccessException, UnsupportedEncodingException, IOException {
        DataDictionary dd = MetaDataUtil.getDataDictionary(moduleName);
        // The hierarchy and children maps are built before generateMetaData because the
        // custom-resource step inside it adds to both maps. Building the hierarchy also registers
        // every non-_RO root table in ResourceMetaDataUtil.rootResources.
        Map<String, String> resourceHierarchy = getResourceHierarchyMap(dd);
        Map<String, List<String>> children = buildChildren(dd);
        // A null or empty index makes generateMetaData number resources and attributes
        // sequentially instead of taking the numbers from the index.
        Map<String, Map> protoIndex = ProtoGenerator.getProtoIndex(moduleName);
        List<ResourceMetaData> resourceMetaData = generateMetaData(dd, resourceHierarchy, children, protoIndex);
        ResourceMetaDataUtil.loadModule(moduleName, resourceMetaData);
    }

    /**
     * Reads conf.dir/<module>/rest/custom-resources.yml and turns each entry of its "resources"
     * list into a TableDefinition named "XXX_" plus the resource name, with one column per "attrs"
     * entry. It returns null when the file is absent or empty. As side effects it adds each child
     * to the caller's children and resourceHierarchy maps, and adds each parentless resource to
     * rootResources. A parent is searched first among the module's dictionary tables by display
     * name, and then among the custom tables built earlier in this loop, so a custom parent has to
     * be listed before its children.
     */
    public static List<TableDefinition> generateCustomResourceTableDefinition(String moduleName, Map<String, String> resourceHierarchy, Map<String, List<String>> children) throws MetaDataException {
        List<TableDefinition> tds;
        FileInputStream fis = null;
        Map<String, Object> customResourceMap;
        try {
            // conf.dir defaults to "../conf", for example
            // "../conf/<module>/rest/custom-resources.yml".
            fis = new FileInputStream(new StringBuilder(System.getProperty("conf.dir", "../conf")).append(File.separator).append(moduleName).append(File.separator + "rest" + File.separator + "custom-resources.yml").toString());
            customResourceMap = (Map<String, Object>) new Yaml().load(fis);
        } catch (FileNotFoundException ex) {
            customResourceMap = null;
        } finally {
            // The stream is closed in finally, so it is also released when YAML parsing throws.
            RESTUtil.safeClose(fis);
        }

        if (customResourceMap == null || customResourceMap.isEmpty()) {
            LOGGER.log(Level.INFO, "Custom Resources not defined");
            return null;
        }

        List<Map<String, Object>> resources = (List<Map<String, Object>>) customResourceMap.get("resources");

        tds = new ArrayList<>(resources.size());

        for (Map<String, Object> resourceMap : resources) {
            TableDefinition td = new TableDefinition();
            String resourceName = (String) resourceMap.get("name");
            td.setTableName("XXX_" + resourceName);
            td.setDisplayName(resourceName);
            td.setDescription((String) resourceMap.get("description"));
            List<Map<String, Object>> attrs = (List<Map<String, Object>>) resourceMap.get("attrs");
            for (Map<String, Object> attr : attrs) {
                ColumnDefinition cd = new ColumnDefinition();
                // Column names are lowercased to match the lowercased attribute names used
                // everywhere else.
                String columnName = ((String) RESTUtil.getValue(attr, "name", null)).toLowerCase();
                cd.setColumnName(columnName);
                cd.setDescription((String) RESTUtil.getValue(attr, "description", null));
                // An attribute without "nullable" is treated as nullable, so it becomes optional.
                cd.setNullable(RESTUtil.getValue(attr, "nullable", true));
                // The data type is uppercased because getStorageSize later passes it to
                // DataType.valueOf, which matches enum constant names exactly.
                cd.setDataType(RESTUtil.getValue(attr, "dataType", (String) null).toUpperCase());
                cd.setDefaultValue(RESTUtil.getValue(attr, "defaultValue", (String) null));
                // Only one kind of constraint is kept. A "pattern" wins over "value", and "value"
                // wins over a from/to range. "value" is one comma-separated string, so "a,b,c"
                // yields three allowed values, and any spaces stay part of the values.
                if (attr.containsKey("allowedValue")) {
                    Map<String, Object> avMap = (Map<String, Object>) attr.get("allowedValue");
                    AllowedValues av = new AllowedValues();
                    if (avMap.containsKey("pattern")) {
                        av.setPattern((String) avMap.get("pattern"));
                    } else if (avMap.containsKey("value")) {
                        for (String value : ((String) avMap.get("value")).split(",")) {
                            av.addValue(value);
                        }
                    } else {
                        av.setFromVal(avMap.get("from"));
                        av.setToVal(avMap.get("to"));
                    }
                    cd.setAllowedValues(av);
                }
                td.addColumnDefinition(cd);

                // "identifier: true" adds a single-column unique key named <table>_<column>_UK,
                // for example XXX_Task_title_UK. getUniqueKey later returns the last column of the
                // first unique key as the resource identifier.
                Boolean isUnique = RESTUtil.getValue(attr, "identifier", false);
                if (isUnique) {
                    UniqueKeyDefinition ukd = new UniqueKeyDefinition();
                    ukd.addColumn(columnName);
                    ukd.setName(td.getTableName() + "_" + columnName + "_UK");
                    td.addUniqueKey(ukd);
                }
            }

            // The foreign key is named after the child resource itself and links the parent table
            // (master) to this table (slave). That name is what ends up in the children map below.
            if (resourceMap.containsKey("parent")) {
                ForeignKeyDefinition fkd = new ForeignKeyDefinition();
                fkd.setName(resourceName);
                TableDefinition parentTD = null;
                List<TableDefinition> dictTables = MetaDataUtil.getDataDictionary(moduleName).getTableDefinitions();
                for (TableDefinition candidate : dictTables) {
                    if (((String) resourceMap.get("parent")).equalsIgnoreCase(candidate.getDisplayName())) {
                        parentTD = candidate;
                        break;
                    }
                }
                if (parentTD == null) {
                    for (TableDefinition candidate : tds) {
                        if (((String) resourceMap.get("parent")).equalsIgnoreCase(candidate.getDisplayName())) {
                            parentTD = candidate;
                            break;
                        }
                    }
                }
                fkd.setMasterTableName(parentTD.getTableName());
                fkd.setSlaveTableName(td.getTableName());
                td.addForeignKey(fkd);
                // The children map is keyed by the parent name exactly as written in the YAML.
                // generateMetaData looks each child name up as a dictionary foreign key, and
                // treats a miss as a custom child.
                String parentResource = (String) resourceMap.get("parent");
                List<String> childList = children.get(parentResource);
                if (childList == null) {
                    List<String> list = new ArrayList<>();
                    list.add(fkd.getName());
                    children.put(parentResource, list);
                } else {
                    childList.add(fkd.getName());
                }
                // Builds the path from the root: the parent's own path if it has one, otherwise
                // just the parent's name. Example: root parent "Project" gives "Project/Task", and
                // a child of Task then gets "Project/Task/SubTask".
                StringBuilder pathToRoot = new StringBuilder();
                if (resourceHierarchy.get(parentResource) != null) {
                    pathToRoot.append(resourceHierarchy.get(parentResource));      //not root.
                } else {
                    pathToRoot.append(parentResource);
                }
                pathToRoot.append('/').append(resourceName);
                resourceHierarchy.put(resourceName, pathToRoot.toString());

            } else {
                // A resource without "parent" is a root.
                ResourceMetaDataUtil.rootResources.add(resourceName);
            }
            tds.add(td);
        }
        return tds;
    }

    /**
     * Produces one ResourceMetaData per table: the custom tables first, followed by the module's
     * dictionary tables, skipping names ending in _RO. Each message carries index, names,
     * identifier, storage size, hierarchy path, class name, parent links, child resources, indexed
     * attributes and attributes. When a proto index is supplied, every resource and every kept
     * attribute must appear in it, or a RuntimeException stops generation. When the
     * protoindex.outfile system property is set, the sequential numbering used in this run is also
     * handed to ProtoGenerator.writeProtoIndex.
     */
    public static List<ResourceMetaData> generateMetaData(DataDictionary dd, Map<String, String> resourceHierarchy, Map<String, List<String>> children, Map<String, Map> protoIndex) throws DataAccessException, MetaDataException, UnsupportedEncodingException, IOException {
        RESTProperties rp = RESTProperties.getInstance(dd.getName());
        List<TableDefinition> tds = generateCustomResourceTableDefinition(dd.getName(), resourceHierarchy, children);
        if (tds != null) {
            // The dictionary tables are appended to the custom list, so custom resources come
            // first in the output order and in the sequential numbering.
            tds.addAll(dd.getTableDefinitions());
        } else {
            tds = dd.getTableDefinitions();
        }

        List<ResourceMetaData> resourceMetaData = new ArrayList<>(tds.size());
        // hasProtoIndex switches numbering to the stored index. writeProtoIndex only records this
        // run's order; both can be active at once.
        boolean hasProtoIndex = protoIndex != null && !protoIndex.isEmpty(), writeProtoIndex = System.getProperty("protoindex.outfile", null) != null;
        // LinkedHashMap keeps resources in processing order for the written index.
        Map orderMap = writeProtoIndex ? new LinkedHashMap<>(tds.size()) : null;
        // rmdIdx starts at 1 and grows only for tables that are kept. For tables A, B_RO, C, A
        // gets 1 and C gets 2.
        int rmdIdx = 1;
        for (TableDefinition td : tds) {

            // _RO tables never become resources of their own.
            if (td.getTableName().endsWith("_RO")) {
                continue;
            }

            String resourceName = getResourceName(td);
            String resourceDescription = td.getDescription();

            String uniqueKey = ResourceMetaDataGenerator.getUniqueKey(td);
            int requiredStorageSize = getStorageSize(td);

            // Entries of the index map hold "idx", an optional "isdeprecated" flag and an "attrs"
            // list of lowercased attribute names.
            Map rmdIdxMap = hasProtoIndex ? protoIndex.get(resourceName) : null;

            if (hasProtoIndex && rmdIdxMap == null) {
                throw new RuntimeException("Index not configured for \"" + resourceName + "\".");
            }

            ResourceMetaData.Builder rmdb = ResourceMetaData.newBuilder();

            rmdb.setIndex(hasProtoIndex ? (int) rmdIdxMap.get("idx") : rmdIdx);
            // Deprecation can only come from the index; without it every resource is marked not
            // deprecated.
            rmdb.setIsDeprecated((hasProtoIndex && rmdIdxMap.containsKey("isdeprecated")) ? (boolean) rmdIdxMap.get("isdeprecated") : false);
            rmdb.setResourceName(resourceName);
            rmdb.setModuleName(dd.getName());
            if (resourceDescription != null) {
                rmdb.setDescription(resourceDescription);
            }
            // A template table with initialized templates gets the instance ID of its registered
            // template class appended. For example, table T with instance ID 5 becomes "T_5".
            // Otherwise the name comes from RESTUtil.checkROTable. The unsuffixed name is always
            // kept as the base table name.
            if (td.isTemplate() && RESTUtil.isTemplatesInitialized()) {
                TemplateTableInterface ttClass = rp.getTemplateTableClassMap().get(td.getDisplayName().toLowerCase());
                rmdb.setTableName(td.getTableName() + "_" + ttClass.getInstanceID());
            } else {
                rmdb.setTableName(RESTUtil.checkROTable(dd.getName(), resourceName, td.getTableName()));
            }
            rmdb.setBaseTableName(td.getTableName());
            if (uniqueKey != null) {
                rmdb.setIdentifier(uniqueKey);
            }
            rmdb.setStorageSize(requiredStorageSize);

            // Root resources have no path (buildHierarchy stores null for them), so the field
            // stays unset and the class name is computed from the name alone.
            String shortestPathToRoot = resourceHierarchy.get(resourceName);
            if (shortestPathToRoot != null) {
                rmdb.setShortestPathToRoot(shortestPathToRoot);
            }
            rmdb.setClassName(ProtoGenerator.computeClassName(resourceName, shortestPathToRoot));

            rmdb.setIsTemplate(td.isTemplate());

            // The parent is the table of the first foreign key. If the global metadata does not
            // know that table, the custom tables are tried; their lookup compares "XXX_" plus
            // display name with the table name.
            String parent = getParent(td);
            if (parent != null) {
                TableDefinition parentDef = MetaDataUtil.getTableDefinitionByName(parent);
                if (parentDef == null) {
                    parentDef = getCustomResourceTableDefinitionByName(tds, parent);
                }
                rmdb.setParentResourceName(parentDef.getDisplayName());
            }
            // The table of the second foreign key, if any, is recorded as the left parent; any
            // further foreign keys are not used here.
            parent = getLeftParent(td);
            if (parent != null) {
                rmdb.setLeftParentResourceName(MetaDataUtil.getTableDefinitionByName(parent).getDisplayName());
            }

            // Custom resources are recognised only by the XXX_ table prefix.
            if (td.getTableName().startsWith("XXX_")) {
                rmdb.setIsCustom(true);
            }

            // Children are foreign key names. A name unknown to the dictionary is a custom child,
            // and custom children are always multi-valued. For a dictionary foreign key, the
            // referencing table is the child, and _RO children are left out.
            List<String> childs = children.get(resourceName);
            if (childs != null && !childs.isEmpty()) {
                for (String child : childs) {
                    ForeignKeyDefinition fkDef = dd.getForeignKeyDefinitionByName(child);
                    if (fkDef == null) {
                        //Custom resource
                        rmdb.addChildResource(ChildResource.newBuilder().setResourceName(child).setIsMultiVaued(true).build());
                    } else {
                        TableDefinition childTable = dd.getTableDefinitionByName(fkDef.childTableName());

                        if (childTable.getTableName().endsWith("_RO")) {
                            continue;
                        }

                        String childResourceName = childTable.getDisplayName();
                        boolean isMultiValued = true;
                        // A child is single-valued when the foreign key columns are exactly its
                        // primary key columns, so at most one child row can exist per parent.
                        // Example: PK (ORDER_ID) with FK (ORDER_ID) gives single-valued; PK
                        // (ORDER_ID, LINE_NO) gives multi-valued.
                        if ((fkDef.childColumnNames().size() == childTable.getPrimaryKey().getColumnList().size()) && (childTable.getPrimaryKey().getColumnList().containsAll(fkDef.childColumnNames()))) {
                            isMultiValued = false;
                        }
                        rmdb.addChildResource(ChildResource.newBuilder().setResourceName(childResourceName).setIsMultiVaued(isMultiValued).build());
                    }
                }
            }

            // Only the last column of each index is recorded, lowercased: an index on (A, B) adds
            // "b".
            List<IndexDefinition> ids = td.getIndexes();
            if (ids != null && !ids.isEmpty()) {
                for (IndexDefinition id : ids) {
                    List<String> ics = id.getColumns();
                    rmdb.addIndexedAttribute(ics.get(ics.size() - 1).toLowerCase());
                }
            }

            List<ColumnDefinition> cds = td.getColumnList();
            int attrIdx = 0;
            // In index mode the attribute's position in this list, plus one, is its number.
            // Otherwise attrIdx simply counts the attributes that are kept.
            List<String> attrIdxList = hasProtoIndex ? (List<String>) rmdIdxMap.get("attrs") : null;
            for (ColumnDefinition cd : cds) {

                String columnName = cd.getColumnName().toLowerCase();

                if (isAutoGenered(cd) && !columnName.equalsIgnoreCase(rmdb.getIdentifier())) {
                    continue;
                }
                getAllowedValuesPattern(cd.getAllowedValues());
                boolean required = !cd.isNullable();
                Object defaultValue = cd.getDefaultValue();
                String description = cd.getDescription();
                com.zoho.resource.ResourceProto.ResourceMetaData.Attribute.Builder ab = ResourceMetaData.Attribute.newBuilder();

                // indexOf gives -1 for a column absent from the index, so attrIdx becomes 0 and
                // the check below throws. Example: attrs [id, name] gives "name" the number 2.
                attrIdx = (hasProtoIndex ? attrIdxList.indexOf(columnName) : attrIdx) + 1;

                if (attrIdx < 1) {
                    throw new RuntimeException("Index not configured for the attr \"" + columnName + "\" of the resource \"" + resourceName + "\".");
                }

                // Nullability is stored as the negation of required, so a column declared not-null
                // becomes a mandatory attribute.
                ab.setIndex(attrIdx).setAttributeName(columnName).setDataType(cd.getDataType()).setNullable(!required);

                if (description != null) {
                    ab.setDescription(description);
                }

                if (defaultValue != null) {
                    ab.setDefaultValue(defaultValue.toString());
                }

                // The dictionary's max length is copied into the attribute as is; the docs show it
                // next to the data type.
                ab.setMaxSize(cd.getMaxLength());

                // A pattern wins, then an explicit value list, then a from value with an optional
                // to value. An AllowedValues that has none of these still sets an empty
                // AllowedValue message.
                AllowedValues allowedValues = cd.getAllowedValues();
                ResourceMetaData.Attribute.AllowedValue.Builder avb = ResourceMetaData.Attribute.AllowedValue.newBuilder();
                if (allowedValues != null) {
                    if (allowedValues.getPattern() != null) {
                        avb.setPattern(allowedValues.getPattern());
                    } else if (allowedValues.getValueList() != null) {
                        for (Object object : allowedValues.getValueList()) {
                            avb.addValue(object.toString());
                        }
                    } else if (allowedValues.getFromVal() != null) {
                        com.zoho.resource.ResourceProto.ResourceMetaData.Attribute.AllowedValue.ValueRange.Builder avrb = ResourceMetaData.Attribute.AllowedValue.ValueRange.newBuilder();
                        avrb.setFrom(allowedValues.getFromVal().toString());
                        if (allowedValues.getToVal() != null) {
                            avrb.setTo(allowedValues.getToVal().toString());
                        }
                        avb.setRange(avrb.build());
                    }
                    ab.setAllowedValue(avb.build());
                }
                rmdb.addAttribute(ab);
            }
            ResourceMetaData rmd = rmdb.build();

            // The written index stores the sequential rmdIdx, not a number read from an existing
            // index, together with the attribute names in the order they were emitted.
            if (writeProtoIndex) {
                Map<String, Object> resourceMap = new LinkedHashMap<>(2);
                resourceMap.put("idx", rmdIdx);

                List<String> attrList = new ArrayList<>(rmd.getChildResourceCount());

                for (Attribute attr : rmd.getAttributeList()) {
                    attrList.add(attr.getAttributeName().toLowerCase());
                }

                resourceMap.put("attrs", attrList);
                orderMap.put(rmd.getResourceName(), resourceMap);
            }

            rmdIdx++;
            resourceMetaData.add(rmd);
        }

        // The index is written once, after all tables have been processed.
        if (writeProtoIndex) {
            ProtoGenerator.writeProtoIndex(dd.getName(), orderMap);
        }

        return resourceMetaData;
    }

    /**
     * parent is a table name such as "XXX_Task", matched case-insensitively against "XXX_" plus
     * each candidate's display name. Returns null for null arguments or when nothing matches.
     */
    private static TableDefinition getCustomResourceTableDefinitionByName(List<TableDefinition> tds, String parent) {
        if (tds == null || parent == null) {
            return null;
        }
        for (TableDefinition td : tds) {
            if (("XXX_" + td.getDisplayName()).equalsIgnoreCase(parent)) {
                return td;
            }
        }
        return null;
    }

    /**
     * Falls back to the table name when no display name is set; buildChildren and buildHierarchy
     * repeat the same rule inline.
     */
    private static String getResourceName(TableDefinition td) {
        return td.getDisplayName() == null ? td.getTableName() : td.getDisplayName();
    }

    public static String getUniqueKey(TableDefinition td) {
        List<UniqueKeyDefinition> ukds = td.getUniqueKeys();
        if (ukds != null && !ukds.isEmpty()) {
            for (UniqueKeyDefinition ukd : ukds) {
                List<String> ucs = ukd.getColumns();
                return ucs.get(ucs.size() - 1).toLowerCase();
            }
        }

        PrimaryKeyDefinition pk = td.getPrimaryKey();
        if (pk == null) {
            return null;
        }
        int lastColumnIdx = pk.getColumnList().size() - 1;
        if ((lastColumnIdx == 0) && isAutoGenered(td.getColumnDefinitionByName((String) pk.getColumnList().get(0)))) {
            return null;
        }
        return pk.getColumnList().get(lastColumnIdx).toString().toLowerCase();
    }

    public static boolean isAutoGenered(ColumnDefinition cd) {
        if (cd.getUniqueValueGeneration() != null) {
            return true;
        } else if (!cd.isChild()) {
            return false;
        }
        return isAutoGenered(cd.getParentColumn());
    }

    /**
     * Maps every resource in the dictionary to its path from the root, with null for roots.
     * Because buildHierarchy memoizes into the same map, each table is resolved only once,
     * whatever the iteration order.
     */
    public static HashMap<String, String> getResourceHierarchyMap(DataDictionary dd) throws MetaDataException {
        List<TableDefinition> tds = dd.getTableDefinitions();
        HashMap<String, String> tableHierarchy = new HashMap();
        for (TableDefinition td : tds) {
            buildHierarchy(td, tableHierarchy, dd);
        }
        return tableHierarchy;
    }

    /**
     * Only the first foreign key defines the parent, so a table with several foreign keys has one
     * place in the hierarchy.
     */
    public static String getParent(TableDefinition td) throws MetaDataException {
        List<ForeignKeyDefinition> fks = td.getForeignKeyList();
        if (fks != null && !fks.isEmpty()) {
            return fks.get(0).parentTableName();
        }
        return null;
    }

    /**
     * Returns the parent table of the second foreign key; with fewer than two foreign keys it
     * returns null.
     */
    public static String getLeftParent(TableDefinition td) throws MetaDataException {
        List<ForeignKeyDefinition> fks = td.getForeignKeyList();
        if (fks != null) {
            if (fks.size() >= 2) {
                return fks.get(1).parentTableName();
            }
        }
        return null;
    }

    /**
     * Maps each referenced resource (display name, or table name when none is set) to the names of
     * the foreign keys that point at it, in dictionary order. Every foreign key is counted, not
     * just the first, so a table referencing the same parent twice appears there twice under
     * different key names.
     */
    public static Map<String, List<String>> buildChildren(DataDictionary dd) {
        Map<String, List<String>> children = new HashMap<>();
        List<TableDefinition> tds = dd.getTableDefinitions();
        for (TableDefinition td : tds) {
            List<ForeignKeyDefinition> fks = td.getForeignKeyList();
            if (fks != null && !fks.isEmpty()) {
                String resourceName = td.getDisplayName();
                resourceName = resourceName == null ? td.getTableName() : resourceName;
                for (ForeignKeyDefinition fk : fks) {
                    String parentResourceName = dd.getTableDefinitionByName(fk.parentTableName()).getDisplayName();
                    parentResourceName = parentResourceName == null ? fk.parentTableName() : parentResourceName;
                    if (!children.containsKey(parentResourceName)) {
                        children.put(parentResourceName, new ArrayList<String>());
                    }
                    children.get(parentResourceName).add(fk.getName());
                }
            }
        }

        return children;
    }

    /**
     * Returns the resource's path from the root, computing and memoizing it when absent. A root is
     * stored as null and, unless its table ends in _RO, appended to rootResources once, thanks to
     * the containsKey guard. Any other table recurses on its first foreign key's parent. If the
     * parent is itself a root, the parent's name is used as the prefix. Example: root Account,
     * Contact referencing Account gives "Account/Contact", and Note referencing Contact gives
     * "Account/Contact/Note".
     */
    public static String buildHierarchy(TableDefinition td, HashMap<String, String> tableHierarchy, DataDictionary moduleDataDictionary) throws MetaDataException {
        String resourceName = td.getDisplayName() == null ? td.getTableName() : td.getDisplayName();
        if (!tableHierarchy.containsKey(resourceName)) {
            String parent = getParent(td);
            if (parent != null) {
                String superparent = buildHierarchy(moduleDataDictionary.getTableDefinitionByName(parent), tableHierarchy, moduleDataDictionary);
                if (superparent == null) {
                    superparent = getResourceName(moduleDataDictionary.getTableDefinitionByName(parent));
                }
                StringBuilder sb = new StringBuilder(resourceName);
                // Each insert goes to the front: first the slash, then the parent path ahead of
                // it, producing "<superparent>/<resource>".
                sb.insert(0, '/').insert(0, superparent);
                String pathToRoot = sb.toString();
                tableHierarchy.put(resourceName, pathToRoot);
            } else {
                tableHierarchy.put(resourceName, null);
                if (!td.getTableName().endsWith("_RO")) {
                    ResourceMetaDataUtil.rootResources.add(resourceName);
                }
            }
        }
        return tableHierarchy.get(resourceName);
    }

    /**
     * Creates the parent directory, taken as everything before the last '/', before writing. The
     * path therefore has to contain '/'. The content is written in the platform default charset
     * and replaces any existing file.
     */
    public static void writeToFile(String path, String content) throws IOException {
        PrintWriter pw = null;
        try {
            File f = new File(path.substring(0, path.lastIndexOf('/')));
            if (!f.exists()) {
                boolean mkdirs = f.mkdirs();
                if (!mkdirs) {
                    throw new RuntimeException("Unable to create directory");
                }
            }

            pw = new PrintWriter(path);
            pw.write(content);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    public static void loadModuleDataDictionary(String url, String moduleName) throws MetaDataException, MalformedURLException {
        // The file path is turned into a URL because MetaDataAccess.loadDataDictionary takes a
        // URL.
        URL persDDURL = new File(url).toURI().toURL();
        MetaDataAccess.loadDataDictionary(persDDURL, false, moduleName);
    }

    /**
     * Reads the whole file into one heap buffer sized from the channel, then decodes it with the
     * platform default charset. Files over Integer.MAX_VALUE bytes cannot be sized this way.
     */
    public static String loadAsString(String filePath) throws IOException {
        FileChannel fc = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            fc = fis.getChannel();
            ByteBuffer b = ByteBuffer.allocate((int) fc.size());
            fc.read(b);
            return new String(b.array());
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fc != null) {
                fc.close();
            }
        }
    }

    /**
     * Loads "resttools/template" plus templateFile from the classpath, so templateFile is expected
     * to start with "/", as in "/resource-docs.template". Returns null when the resource is
     * missing or reading fails; the failure is only logged.
     */
    public static String getTemplate(String templateFile) {
        try {
            InputStream is = ResourceMetaDataUtil.class.getClassLoader().getResourceAsStream("resttools/template" + templateFile);
            return loadAsString(is);
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, null, ex);
        }
        return null;
    }

    /**
     * Returns null for a null stream. Each line is prefixed with "\n", so the text starts with a
     * newline, has none at the end, and any CRLF endings become LF. Failures while closing are
     * logged, not thrown.
     */
    public static String loadAsString(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        String line = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                content.append("\n").append(line);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioex) {
                    LOGGER.log(Level.WARNING, null, ioex);
                }
            }
            if (is != null) {

                try {
                    is.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.WARNING, null, ex);
                }
            }
        }
        return content.toString();

    }

    public static void loadSystemDataDictionary() throws MalformedURLException, MetaDataException {
        // Both system dictionaries come from resources next to DataDictionary; meta-dd.xml is
        // loaded before data-dictionary.xml.
        URL persDDURL = DataDictionary.class.getResource("conf/meta-dd.xml");
        MetaDataAccess.loadDataDictionary(persDDURL, false);
        persDDURL = DataDictionary.class.getResource("conf/data-dictionary.xml");
        MetaDataAccess.loadDataDictionary(persDDURL, false);
    }

    /**
     * Runs generation from system properties: com.zoho.resource.modulename, conf.dir (default
     * "../conf") and proto.out.dir (default "../proto_out"). The system dictionaries are loaded
     * first, then the proto source config, then the module's dd-files.xml. Only after that can
     * getProtoRootResources parse the module metadata.
     */
    public static void main(String[] args) throws Exception {

        String moduleName = System.getProperty("com.zoho.resource.modulename", "Accounts");
        String confDir = System.getProperty("conf.dir", "../conf");
        loadSystemDataDictionary();
        initProtoSourceConfigurations(moduleName);
        String ddFiles = new StringBuilder(confDir).append('/').append(moduleName).append("/dd-files.xml").toString();
        loadModuleDataDictionary(ddFiles, moduleName);

        String protooutdir = System.getProperty("proto.out.dir", "../proto_out");

        Map<String, List<String>> protoResourceMap = ResourceMetaDataGenerator.getProtoRootResources(moduleName);        //Few root resources are clubbed under a single proto.

        // Each group becomes one proto output containing all of its root resources.
        Iterator<String> items = protoResourceMap.keySet().iterator();
        while (items.hasNext()) {
            String protoResourceName = items.next();
            List<String> rootResources = protoResourceMap.get(protoResourceName);
            ProtoGenerator.writeMetaData(moduleName, protooutdir, protoResourceName, rootResources);
        }
        // The remaining generators run after all protos have been written and receive the same
        // grouping.
        URIGenerator.writeResourceTypeEnumeration(moduleName, protooutdir, protoResourceMap);
        JSGenerator.writeMetaDataJS(moduleName, protooutdir);
        DataObjectWrapperGenerator.writeDataObjectClass(moduleName, protooutdir, protoResourceMap);
        ROTablesXMLGenerator.generateXMLForROTables(moduleName, confDir);
        // Exits explicitly with status 0 once every generator has finished.
        System.exit(0);
    }

    /**
     * Set by initProtoSourceConfigurations. The group map stays null until a config file with
     * "resource-groups" is read, and that null is what makes getProtoRootResources try loading
     * again. docsRootResources defaults to "all", meaning every root resource is documented.
     */
    private static Map<String, List<String>> protoResourceNameWithRootResource = null;
    private static Pattern docsExcludePattern = null, excludeResourcesPattern = null;
    private static String docsRootResources = "all";

    /**
     * Reads conf.dir/<module>/rest/proto-source-config.yml when it exists. Keys used:
     * "resource-groups" (group name to a map holding a "resources" list), "docs-exclude-pattern",
     * "docs-root-resources" (a comma list or "all") and "exclude-resources". Both patterns are
     * case-insensitive and must match the whole resource name. Any exception is logged, which can
     * leave the settings partly applied.
     */
    private static void initProtoSourceConfigurations(String moduleName) {
        String filePath = new StringBuilder(System.getProperty("conf.dir", "../conf")).append('/').append(moduleName).append("/rest/proto-source-config.yml").toString();
        File f = new File(filePath);
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                Map map = (Map) new Yaml().load(fis);
                if (map.containsKey("resource-groups")) {
                    Map protoResourceMap = (Map) map.get("resource-groups");
                    Iterator<String> protoResourceKeys = protoResourceMap.keySet().iterator();
                    // The group map is replaced, not merged, each time a config with
                    // resource-groups is read.
                    protoResourceNameWithRootResource = new HashMap<>();
                    while (protoResourceKeys.hasNext()) {
                        String protoGroupName = protoResourceKeys.next();
                        Map rootResourceMap = (Map) protoResourceMap.get(protoGroupName);
                        // A group without a "resources" key is ignored entirely.
                        if (!rootResourceMap.containsKey("resources")) {
                            continue;
                        }
                        List<String> rootResources = (List<String>) rootResourceMap.get("resources");
                        protoResourceNameWithRootResource.put(protoGroupName, rootResources);
                    }
                }
                if (map.containsKey("docs-exclude-pattern")) {
                    docsExcludePattern = Pattern.compile((String) map.get("docs-exclude-pattern"), Pattern.CASE_INSENSITIVE);
                }
                if (map.containsKey("docs-root-resources")) {
                    docsRootResources = (String) map.get("docs-root-resources");
                }
                if (map.containsKey("exclude-resources")) {
                    excludeResourcesPattern = Pattern.compile((String) map.get("exclude-resources"), Pattern.CASE_INSENSITIVE);
                }
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, null, ex);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        LOGGER.log(Level.WARNING, null, ex);
                    }
                }
            }
        }
    }

    /**
     * Returns proto groups: the configured groups, plus each root resource not listed in any group
     * as a group of its own. Example: groups {Sales:[Lead,Deal]} with roots [Lead,Deal,Task] give
     * {Sales:[Lead,Deal], Task:[Task]}. The module metadata is parsed first if it is not loaded
     * yet, since that fills rootResources. Returns null instead of an empty map.
     */
    public static Map<String, List<String>> getProtoRootResources(String moduleName) throws Exception {
        if (protoResourceNameWithRootResource == null) {
            initProtoSourceConfigurations(moduleName);
        }
        if (!ResourceMetaDataUtil.isLoaded(moduleName)) {
            parseAndLoadMetaData(moduleName);
        }

        Map<String, List<String>> resultMap = (protoResourceNameWithRootResource == null) ? new HashMap<>() : new HashMap<>(protoResourceNameWithRootResource);
        for (String rootResource : ResourceMetaDataUtil.rootResources) {
            boolean isGroupedResource = false;
            // The labelled block lets the search stop at the first group that already contains the
            // root.
            groupSearch:
            {
                if (protoResourceNameWithRootResource != null) {
                    Iterator<List<String>> items = protoResourceNameWithRootResource.values().iterator();
                    List<String> tmpResources;
                    while (items.hasNext()) {
                        tmpResources = items.next();
                        if (tmpResources.contains(rootResource)) {
                            isGroupedResource = true;
                            break groupSearch;
                        }
                    }
                }
            }
            if (!isGroupedResource) {
                List<String> tmpResources = new ArrayList<>();
                tmpResources.add(rootResource);
                resultMap.put(rootResource, tmpResources);
            }
        }
        return resultMap.isEmpty() ? null : resultMap;
    }

    /**
     * Returns the configured group name that contains rootResource, or rootResource itself when no
     * group lists it or no groups are configured.
     */
    public static String getResourceProtoName(String rootResource) {
        if (protoResourceNameWithRootResource == null || protoResourceNameWithRootResource.isEmpty()) {
            return rootResource;
        }
        Iterator<String> keys = protoResourceNameWithRootResource.keySet().iterator();
        while (keys.hasNext()) {
            String protoName = keys.next();
            if (protoResourceNameWithRootResource.get(protoName).contains(rootResource)) {
                return protoName;
            }
        }
        return rootResource;
    }

    /**
     * Turns allowed values into one regular expression: a pattern is returned as is, and a value
     * list becomes "^(a|b)$". Values are appended without regex escaping. A range, or an
     * AllowedValues with nothing set, gives "". A null argument gives null.
     */
    public static String getAllowedValuesPattern(AllowedValues allowedValues) {
        if (allowedValues != null) {
            StringBuilder builder = new StringBuilder();
            if (allowedValues.getPattern() != null) {
                builder.append(allowedValues.getPattern());
            } else if (allowedValues.getValueList() != null) {
                builder.append("^(");
                Iterator iterator = allowedValues.getValueList().iterator();
                boolean first = true;
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    if (first) {
                        first = false;
                    } else {
                        builder.append("|");
                    }
                    builder.append(object.toString());
                }
                builder.append(")$");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Capitalizes by default, for example "user-role" becomes "UserRole".
     */
    public static String toClassName(String name) {
        return toClassName(name, true);
    }

    /**
     * Splits on '-', drops the hyphens and upper-cases the first character of every token, not
     * only the first one, when the flag is true. With false nothing is capitalized, so "user-role"
     * becomes "userrole".
     */
    public static String toClassName(String name, boolean captializeFirstLetter) {
        String[] tokens = name.split("-");
        StringBuilder b = new StringBuilder();
        for (String token : tokens) {
            char[] cs = token.toCharArray();
            boolean first = captializeFirstLetter;
            for (char c : cs) {
                if (first) {
                    b.append(Character.toUpperCase(c));
                    first = false;
                } else {
                    b.append(c);
                }
            }
        }
        return b.toString();
    }

    public static int getStorageSize(String tableName) throws Exception {
        return getStorageSize(MetaDataUtil.getTableDefinitionByName(tableName));

    }

    /**
     * Estimates bytes per row by summing per column: INTEGER 4, BOOLEAN 1, BIGINT 8, and CHAR and
     * BLOB their max length; any other listed type adds 0. Example: INTEGER, BIGINT and CHAR(50)
     * give 62. A data type string that is not a DataType constant name makes valueOf throw
     * IllegalArgumentException.
     */
    public static int getStorageSize(TableDefinition td) {
        int requiredStorage = 0;
        List<ColumnDefinition> cds = td.getColumnList();
        for (ColumnDefinition cd : cds) {
            DataType dataType = DataType.valueOf(cd.getDataType());
            switch (dataType) {
                case INTEGER:
                    requiredStorage = requiredStorage + 4;
                    break;
                case BOOLEAN:
                    requiredStorage = requiredStorage + 1;
                    break;
                case BIGINT:
                    requiredStorage = requiredStorage + 8;
                    break;
                case CHAR:
                case BLOB:
                    requiredStorage = requiredStorage + cd.getMaxLength();
                    break;
            }
        }
        return requiredStorage;
    }

    /**
     * Orders child resources by name, ignoring case, so the docs tree lists siblings
     * alphabetically.
     */
    private static final Comparator RMD_COMPARATOR = new Comparator<ChildResource>() {
        @Override
        public int compare(ChildResource cr1, ChildResource cr2) {
            return cr1.getResourceName().compareToIgnoreCase(cr2.getResourceName());
        }
    };

    /**
     * Writes <outDir>/<module>.html, and writes nothing when generation returns null.
     */
    public static void generateResourceDocs(String module, String outDir) throws IOException {
        String html = generateResourceDocs(module);
        if (html == null) {
            return;
        }
        String apiDocsFilePath = new StringBuilder(outDir).append('/').append(module).append(".html").toString();
        writeToFile(apiDocsFilePath, html);
    }

    /**
     * Renders the docs page from the template's sections. The main HTML is everything before
     * MAIN_HTML_ENDS, and the tree item fragment lies between TREE_STARTS and TREE_ENDS, searched
     * after that marker. A tree is built for each documented root. Detail sections and datalist
     * options are added for each loaded resource whose root is documented and whose name does not
     * match docs-exclude-pattern.
     */
    public static String generateResourceDocs(String module) throws IOException {
        if (docsRootResources == null) {
            return null;
        }
        String template = getTemplate("/resource-docs.template");
        if (template == null) {
            throw new IOException("Unable to load the resource docs template.");
        }
        int htmlEndIdx = template.indexOf("@@@@@@@@@@@MAIN_HTML_ENDS@@@@@@@@@@@");
        String html = template.substring(0, htmlEndIdx);
        String treeHTML = template.substring(template.indexOf("@@@@@@@@@@@TREE_STARTS@@@@@@@@@@@", htmlEndIdx) + "@@@@@@@@@@@TREE_STARTS@@@@@@@@@@@".length(), template.indexOf("@@@@@@@@@@@TREE_ENDS@@@@@@@@@@@", htmlEndIdx));

        StringBuilder options = new StringBuilder();
        StringBuilder treeUI = new StringBuilder("<ul>");

        // "all" documents every registered root; otherwise the configured comma list is used as
        // written.
        List<String> rootResources = "all".equals(docsRootResources) ? ResourceMetaDataUtil.rootResources : Arrays.asList(docsRootResources.split(","));

        List<String> docsRootNameList = new ArrayList<>(rootResources.size());
        for (String resource : rootResources) {
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);
            treeUI.append(getResourceTree(rmd, treeHTML));
            docsRootNameList.add(resource.toLowerCase());
        }

        StringBuilder detailsSB = new StringBuilder();
        List<String> resourceList = new ArrayList<>(ResourceMetaDataUtil.getResourceMetaData().size());
        for (Entry<String, ResourceMetaData> e : ResourceMetaDataUtil.getResourceMetaData().entrySet()) {
            ResourceMetaData rmd = e.getValue();
            // The root is the first segment of the hierarchy path, for example "Account" for
            // "Account/Contact/Note"; a root resource is its own root.
            String rootResource = rmd.hasShortestPathToRoot() ? rmd.getShortestPathToRoot().split("/")[0] : rmd.getResourceName();
            if (docsRootNameList.contains(rootResource.toLowerCase()) && ((docsExcludePattern == null) || !docsExcludePattern.matcher(rmd.getResourceName()).matches())) {
                detailsSB.append(getResourceDetails(rmd, template));
                resourceList.add(rmd.getResourceName());
                options.append("<option value=\"" + rmd.getResourceName() + "\" />");
            }
        }
        // The sorted names are emitted as a bracketed list of quoted names, each followed by a
        // comma, the last one included.
        Collections.sort(resourceList);
        StringBuilder resourceListSB = new StringBuilder();
        resourceListSB.append("[");
        for (String r : resourceList) {
            resourceListSB.append('"').append(r).append('"').append(",");
        }
        resourceListSB.append("]");

        // The container receives the whole tree first and then all detail sections.
        html = html.replace("@@@@@@@@@@@@@@@@@CONTAINER_INNER@@@@@@@@@@@@@@@@@", treeUI.append("</ul>").append(detailsSB));
        html = html.replace("@@@@@@@@@@@@@@@@@@@RESOURCE_LIST@@@@@@@@@@@@@@@@@@@@", resourceListSB);
        html = html.replace("@@@@@DOC_TITLE@@@@@", RESTUtil.toVariableName(module, true) + " Resource Docs");
        html = html.replace("@@@@@@OPTIONHTML@@@@@@@@", options);
        return html;
    }

    /**
     * Starts the recursive tree with an empty ancestor set.
     */
    public static String getResourceTree(ResourceMetaData rmd, String treeTemplate) {
        return getResourceTree(rmd, treeTemplate, new HashSet<String>());
    }

    /**
     * path holds the resources above rmd, so a resource reached again through a self-referencing
     * or mutual foreign key is not listed below itself.
     */
    private static String getResourceTree(ResourceMetaData rmd, String treeTemplate, Set<String> path) {
        // A resource matching docs-exclude-pattern is dropped together with its whole subtree.
        if ((docsExcludePattern != null) && docsExcludePattern.matcher(rmd.getResourceName()).matches()) {
            return "";
        }
        String treeHTML = treeTemplate;
        // The drop icon class depends only on whether the resource declares children, even if all
        // of them are later skipped.
        treeHTML = treeHTML.replace("@@@@@DROP@@@@@", (rmd.getChildResourceCount() > 0) ? "dropico" : "dropblankico");
        treeHTML = treeHTML.replace("@@@@@RESOURCE_LOWER@@@@@", rmd.getResourceName().toLowerCase());
        treeHTML = treeHTML.replace("@@@@@RESOURCE_NAME@@@@@", rmd.getResourceName());
        String childTeeHTML = null;
        if (rmd.getChildResourceCount() > 0) {
            StringBuilder sb = new StringBuilder("<ul>");
            List<ChildResource> chList = new ArrayList(rmd.getChildResourceList());
            Collections.sort(chList, RMD_COMPARATOR);
            // The resource is added before recursing and removed afterwards, so only ancestors are
            // blocked. A resource reachable through two separate branches still appears under each
            // of them.
            path.add(rmd.getResourceName());
            for (ChildResource cr : chList) {
                if (!path.contains(cr.getResourceName())) {
                    sb.append(getResourceTree(ResourceMetaDataUtil.getInstance(cr.getResourceName()), treeTemplate, path));
                }
            }
            path.remove(rmd.getResourceName());
            childTeeHTML = sb.append("</ul>").toString();
        }
        return treeHTML.replace("@@@@@CHILD_TREE@@@@@", childTeeHTML == null ? "" : childTeeHTML);
    }

    public static String getResourceDetails(ResourceMetaData rmd, String template) {
        // Takes the detail fragment between RESOURCE_DETAILS_STARTS and RESOURCE_DETAILS_ENDS and
        // fills in name, URL, description and one row per attribute.
        String detailUI = template.substring(template.indexOf("@@@@@@@@@@@RESOURCE_DETAILS_STARTS@@@@@@@@@@@") + "@@@@@@@@@@@RESOURCE_DETAILS_STARTS@@@@@@@@@@@".length(), template.indexOf("@@@@@@@@@@@RESOURCE_DETAILS_ENDS@@@@@@@@@@@"));
        detailUI = detailUI.replace("@@@@@RESOURCE_LOWER@@@@@", rmd.getResourceName().toLowerCase());
        detailUI = detailUI.replace("@@@@@RESOURCE_NAME@@@@@", rmd.getResourceName());

        // Builds the URL by walking up parent links and prepending "/<parent>/:<identifier>" at
        // each step. Example: Contact under Account with identifier "account_id" gives
        // "/account/:account_id/contact" after lowercasing. The walk ends at the root, whose unset
        // parent name reads as the protobuf default "".
        StringBuilder resourceURLSB = new StringBuilder("/" + rmd.getResourceName());
        if (rmd.hasShortestPathToRoot()) {
            String parentResourceName = rmd.getParentResourceName();
            while (!parentResourceName.isEmpty()) {
                ResourceMetaData parentRMD = ResourceMetaDataUtil.getInstance(parentResourceName);
                resourceURLSB.insert(0, "/" + parentResourceName + "/:" + parentRMD.getIdentifier().toLowerCase());
                parentResourceName = parentRMD.getParentResourceName();
            }
        }
        detailUI = detailUI.replace("@@@@@RESOURCE_URL@@@@@", resourceURLSB.toString().toLowerCase());
        detailUI = detailUI.replace("@@@@@RESOURCE_DESCRIPTION@@@@@", htmlEscape(rmd.getDescription()));

        String attrRowUI = template.substring(template.indexOf("@@@@@@@@@@@ATTR_ROW_STARTS@@@@@@@@@@@") + "@@@@@@@@@@@ATTR_ROW_STARTS@@@@@@@@@@@".length(), template.indexOf("@@@@@@@@@@@ATTR_ROW_ENDS@@@@@@@@@@@"));
        StringBuilder sb = new StringBuilder();

        for (Attribute attr : rmd.getAttributeList()) {
            String attrRow = attrRowUI;
            String identifierCl = attr.getAttributeName().equalsIgnoreCase(rmd.getIdentifier()) ? "res-identifier" : "";
            // The protobuf text form of the allowed value, with newlines turned into <br>. An
            // unset allowed value gives the default message, which prints as "".
            String allowedVal = attr.getAllowedValue().toString().replace("\n", "<br>");
            StringBuilder allowedTitle = new StringBuilder();
            StringBuilder allowedTitleTd = new StringBuilder();
            StringBuilder patternTd = new StringBuilder();
            // A value list becomes a bulleted title plus a comma-joined cell, and a pattern fills
            // the pattern cell. Anything else, such as a range, is shown as the escaped message
            // text.
            if (attr.hasAllowedValue()) {
                Attribute.AllowedValue av = attr.getAllowedValue();
                if (av.getValueCount() > 0) {
                    allowedTitle.append("<b>Allowed Values : </b><ul>");
                    for (String value : av.getValueList()) {
                        allowedTitle.append("<li>").append(htmlEscape(value)).append("</li>");
                        allowedTitleTd.append(htmlEscape(value)).append(",");
                    }
                    allowedTitle.append("</ul>");
                } else if (av.hasPattern()) {
                    allowedTitle.append("<b>Pattern : </b>").append(htmlEscape(av.getPattern()));
                    patternTd.append(htmlEscape(av.getPattern()));
                } else {
                    allowedTitle.append(htmlEscape(av.toString()));
                }
            }

            attrRow = attrRow.replace("@@@@@ATTR_DESCRIPTION@@@@@", htmlEscape(attr.getDescription()));
            attrRow = attrRow.replace("@@@@@ATTR_IDENTIFIER_CLASS@@@@@", identifierCl);
            attrRow = attrRow.replace("@@@@@ATTR_NAME@@@@@", RESTUtil.toVariableName(attr.getAttributeName(), true));
            // Non-nullable attributes show the mandatory marker; for nullable ones its display
            // style is set to none.
            attrRow = attrRow.replace("@@@@@MANDATORY_STYLE_DISPLAY@@@@@", !attr.getNullable() ? "" : "none");
            attrRow = attrRow.replace("@@@@@ATTR_DATA_TYPE@@@@@", "<b>Data Type : </b>" + attr.getDataType() + " [" + attr.getMaxSize() + "]");
            attrRow = attrRow.replace("@@@@@ALLOWED_VALUE_TITLE@@@@@", allowedTitle);
            attrRow = attrRow.replace("@@@@@ALLOWED_VALUE@@@@@", allowedVal);
            attrRow = attrRow.replace("@@@@@ATTRTD_PATTERN@@@@@", patternTd);
            attrRow = attrRow.replace("@@@@@ALLOWEDTD_VALUE_TITLE@@@@@", allowedTitleTd);
            attrRow = attrRow.replace("@@@@@ATTRTD_DATATYPE@@@@@", attr.getDataType());
            sb.append(attrRow);
        }
        detailUI = detailUI.replace("@@@@@@@@@@@ATTR_ROWS@@@@@@@@@@@", sb);
        return detailUI;
    }

    /**
     * True only when exclude-resources was configured and matches the entire name, ignoring case.
     */
    public static boolean isResourceExcluded(String resource) {
        return (excludeResourcesPattern != null) && excludeResourcesPattern.matcher(resource).matches();
    }
}
