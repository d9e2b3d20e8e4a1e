/* Stand-in for the outside data-dictionary metadata library (not served by any registry): the hooks a
 * template-table handler provides; declares exactly what 013 AuditTemplateHandlerImpl implements. */
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.ds.query.AlterTableQuery;

import java.util.List;

public interface TemplateMetaHandler {

    void addTemplate(String templateName, TableDefinition tableDefinition) throws MetaDataException;

    void addTemplateInstance(String templateName, String instanceName) throws MetaDataException;

    void alterTemplate(AlterTableQuery alterTableQuery) throws MetaDataException;

    String getTemplateName(String templateTable);

    List<String> getTemplateTableInstances(String templateName) throws MetaDataException;

    boolean isTemplate(String tableName);

    void removeTemplate(String templateName) throws MetaDataException;

    boolean removeTemplateInstance(String templateName, String instanceName) throws MetaDataException;

    List<String> getTemplateInstancesForBackUp(String templateName);

    List<String> getTemplateInstancesForReInitialize(String templateName);
}
