/*
 * Implements the persistence layer's template metadata callbacks without keeping any template
 * state. Adding, altering and removing templates only writes an INFO log entry, and the query
 * methods give fixed answers: no template tables and no instance lists. The table-name lookup is
 * the one method with real logic. It consults resource metadata once RESTUtil reports templates as
 * initialized, and before that it returns names unchanged.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.TemplateMetaHandler;
import com.adventnet.ds.query.AlterTableQuery;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.util.RESTUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Template meta handler that only logs most calls and maps template tables
 * to their base table names.
 */
public class AuditTemplateHandlerImpl implements TemplateMetaHandler {
    
    private static final Logger LOGGER = Logger.getLogger(AuditTemplateHandlerImpl.class.getName());
    
    @Override
    public void addTemplate(String templateName, TableDefinition tableDefinition) throws MetaDataException {
        // Logs and returns without storing the table definition, so later lookups never see this
        // template.
        LOGGER.log(Level.INFO, " addTemplate called ", templateName);        
    }

    @Override
    public void addTemplateInstance(String templateName, String instanceName) throws MetaDataException {
        LOGGER.log(Level.INFO, " addTemplateInstance called ", templateName);         
    }

    @Override
    public void alterTemplate(AlterTableQuery alterTableQuery) throws MetaDataException {
        LOGGER.log(Level.INFO, " alterTemplate called ", alterTableQuery); 
    }

    /**
     * Returns the base table name whenever resource metadata exists for the table, whether or not
     * that metadata is flagged as a template; the flag only decides the FINE log entry. Before
     * templates are initialized, or when no metadata matches, the input name is returned as is.
     */
    @Override
    public String getTemplateName(String templateTable) {
        if (RESTUtil.isTemplatesInitialized()) {            
            ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(templateTable);
            if (rmd != null) {
                if (rmd.getIsTemplate()) {
                    LOGGER.log(Level.FINE, "template table ", templateTable);                      
                }
                return rmd.getBaseTableName();
            }
        }            

        // Fallback case: for example, "ORDERS" with no matching metadata returns "ORDERS".
        return templateTable;                
    }

    @Override
    public List<String> getTemplateTableInstances(String templateName) throws MetaDataException {
        LOGGER.log(Level.INFO, " getTemplateTableInstances called ", templateName); 
        // Callers get null rather than an empty list, so they must check for null before
        // iterating.
        return null;
    }

    @Override
    public boolean isTemplate(String tableName) {
        LOGGER.log(Level.INFO, " isTemplate called ", tableName);         
        // Reports false for every table name, including names that getTemplateName maps to a base
        // table.
        return false;
    }

    @Override
    public void removeTemplate(String templateName) throws MetaDataException {
        LOGGER.log(Level.INFO, " removeTemplate called ", templateName);             
    }

    @Override
    public boolean removeTemplateInstance(String templateName, String instanceName) throws MetaDataException {
        LOGGER.log(Level.INFO, " removeTemplateInstance called ", templateName);             
        return false;
    }

    @Override
    public List<String> getTemplateInstancesForBackUp(String templateName) {
        LOGGER.log(Level.INFO, " getTemplateInstancesForBackUp called ", templateName);  
        return null;
    }

    @Override
    public List<String> getTemplateInstancesForReInitialize(String templateName) {
        LOGGER.log(Level.INFO, " getTemplateInstancesForReInitialize called ", templateName);          
        return null;
    }
}
