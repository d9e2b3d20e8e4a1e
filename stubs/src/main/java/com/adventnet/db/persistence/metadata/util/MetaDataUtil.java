/* Stand-in for the outside data-dictionary metadata library (not served by any registry): the global
 * registry of loaded data dictionaries and lookups on it; written from its callers in this repo. */
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionaries are registered by MetaDataAccess.loadDataDictionary, by name (the module name, or
 * the name in the file). Lookups return null for unknown names.
 */
public final class MetaDataUtil {

    /** Replaced as a whole on each registration, so readers need no lock. */
    private static volatile Map<String, DataDictionary> dataDictionaries = new LinkedHashMap<>();

    private static final List<TemplateMetaHandler> templateMetaHandlers = new java.util.concurrent.CopyOnWriteArrayList<>();

    private MetaDataUtil() {
    }

    /** A handler named by a data-dictionary file (template-meta-handler). */
    public static void addTemplateMetaHandler(TemplateMetaHandler handler) {
        templateMetaHandlers.add(handler);
    }

    /** Registers dd under its name, replacing a registered one of the same name. */
    public static synchronized void addDataDictionary(DataDictionary dd) {
        Map<String, DataDictionary> copy = new LinkedHashMap<>(dataDictionaries);
        copy.put(dd.getName(), dd);
        dataDictionaries = copy;
    }

    /** The registered dictionaries in registration order. */
    public static List<DataDictionary> getDataDictionaries() {
        return new ArrayList<>(dataDictionaries.values());
    }

    public static DataDictionary getDataDictionary(String name) throws MetaDataException {
        return dataDictionaries.get(name);
    }

    /**
     * The table of that name in any registered dictionary; else the table a template-meta-handler
     * maps the name to (an instance of a template table); else null.
     */
    public static TableDefinition getTableDefinitionByName(String tableName) throws MetaDataException {
        TableDefinition td = findTable(tableName);
        for (int i = 0; td == null && i < templateMetaHandlers.size(); i++) {
            String templateName = templateMetaHandlers.get(i).getTemplateName(tableName);
            td = templateName == null || templateName.equals(tableName) ? null : findTable(templateName);
        }
        return td;
    }

    private static TableDefinition findTable(String tableName) {
        for (DataDictionary dd : dataDictionaries.values()) {
            TableDefinition td = dd.getTableDefinitionByName(tableName);
            if (td != null) {
                return td;
            }
        }
        return null;
    }

    /** A free-form column attribute (e.g. "normalize"); null when the table, column or attribute is unknown. */
    public static String getAttribute(String tableName, String columnName, String attribute) throws MetaDataException {
        TableDefinition td = getTableDefinitionByName(tableName);
        ColumnDefinition cd = td == null ? null : td.getColumnDefinitionByName(columnName);
        return cd == null ? null : cd.getAttribute(attribute);
    }
}
