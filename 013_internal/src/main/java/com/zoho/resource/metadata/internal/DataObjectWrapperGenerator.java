/*
 * Generates one Java source file of DataObject wrappers for a module from a template resource that
 * a delimiter line splits into four sections: the outer class, per-table accessor methods, a
 * per-table class definition, and per-column accessors. For each table, the column section is
 * filled once per column and nested into the table definition, and a table accessor is collected
 * alongside it. The outer class then receives both collections plus import lines for resource
 * groups, and the result is written under outDir.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DataAccessException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.util.RESTUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generates DO (DataObject) Wrapper Classes for all the tables in a module
 * 
 */
public class DataObjectWrapperGenerator {
    
    /**
	 * Generates DO (DataObject) wrapper class for all the tables in a module
	 * 
	 * @param moduleName
	 * @param outDir
	 * @param resourcesGroupMap 
	 * @throws IOException
	 * @throws MetaDataException
	 * @throws DataAccessException 
	 */
	public static void writeDataObjectClass(String moduleName,
			String outDir, Map<String, List<String>> resourcesGroupMap) throws IOException, MetaDataException, DataAccessException {

		// The template must contain the delimiter at least three times; otherwise indexing
		// templates[3] below throws ArrayIndexOutOfBoundsException.
		String dOTemplate = ResourceMetaDataGenerator.getTemplate("/do.template");		
		String dOClassName = moduleName + "DataObject";
		
		String dOClassFilePath = new StringBuilder(outDir).append("/com/zoho/data/")
							.append('/').append(dOClassName).append(".java").toString();		
		// Loads the module's metadata on demand so that the data dictionary and exclusion checks
		// below run against it; a module that is already loaded is not parsed again.
		if(!ResourceMetaDataUtil.isLoaded(moduleName)) {
			ResourceMetaDataGenerator.parseAndLoadMetaData(moduleName);
		}
		DataDictionary dd = MetaDataUtil.getDataDictionary(moduleName);
		
		String[] templates = dOTemplate.split("@@@@@_DO_NOT_DELETE_THIS_DELIMITTER_LINE_@@@@@");		
		String dOclassTemplate = templates[0];
		String tableSetterGetterMethodDefinitionsTemplate = templates[1];
		String tableDefinitionsTemplate = templates[2];
		String columnSetterGetterMethodDefinitionsTemplate = templates[3];
		
		List<TableDefinition> tds = dd.getTableDefinitions(); 		
		StringBuilder tableSetterGetterMethodDefinitions = new StringBuilder();
		StringBuilder tableDefinitions = new StringBuilder();
		
		for(TableDefinition td : tds) {
			String tableName = td.getTableName();
			
			//ignore tables that ends with _RO
		   if(!td.getTableName().endsWith("_RO")) {
			  if(!ResourceMetaDataGenerator.isResourceExcluded(td.getDisplayName())) {
			        			List<ColumnDefinition> cds = td.getColumnList();
			        			StringBuilder columnDefinitions = new StringBuilder();
			        			for(ColumnDefinition cd : cds) {
			        				String columnName = cd.getColumnName();
			        				String variableName = RESTUtil.toVariableName(columnName, false);
			        				String columnMethodName = RESTUtil.toVariableName(columnName, true);
			        				ProtoGenerator.DataType dataType = ProtoGenerator.DataType.valueOf(cd.getDataType());
			        				// Longer placeholders are replaced before their prefixes:
			        				// "$column.toVariableName" and "$columnMethodName" both start
			        				// with "$column", so swapping the order would leave fragments
			        				// such as "NAME.toVariableName" in the output. In the two
			        				// table sections, "$tablename.toVariableName" comes ahead of
			        				// "$tablename" for the same reason.
			        				String columns = columnSetterGetterMethodDefinitionsTemplate.replace(
			        							"$column.toVariableName", variableName).replace(
			        									"$columnMethodName", columnMethodName).replace(
			        											"$column", columnName).replace(
			        													"$tablename", tableName).replace(
			        															"$datatype", dataType.getJavaDataType());	        				
			        				columnDefinitions.append(columns);
			        				columnDefinitions.append('\n');
			        			}
			        			String tableVariableName = RESTUtil.toVariableName(tableName);
			        			String tableSetterGetterMethodDefinition = tableSetterGetterMethodDefinitionsTemplate.replace(
			        					"$tablename.toVariableName", tableVariableName).replace(
			        							"$tablename", tableName).replace(
			        									"$moduleName", moduleName).replace(
			        											"$resource", td.getDisplayName().toUpperCase());
			        			// The column text goes in through "
			        			// $column_setter_getter_method_definitions", leading space
			        			// included, so the placeholder must appear with that space in the
			        			// template.
			        			String tableDefinition = tableDefinitionsTemplate.replace(
			        					"$tablename.toVariableName", tableVariableName).replace(
			        							"$tablename", tableName).replace(
			        									" $column_setter_getter_method_definitions", columnDefinitions.toString()).replace(
			        											"$resource", td.getDisplayName().toUpperCase());
			        			tableSetterGetterMethodDefinitions.append(tableSetterGetterMethodDefinition).append('\n');
			        			tableDefinitions.append(tableDefinition).append('\n');
			     }
		   	}
		}
		// For module "Accounts" and group key "Users", this yields "import
		// com.zoho.accounts.Users.RESOURCE.*;". Only the keys of the group map are used, and a
		// null map adds no imports.
		String importResourceTemplate = "import com.zoho.$moduleName.$resourcename.RESOURCE.*;";
  	  	StringBuilder resourceImportsBuilder  =  new StringBuilder();
  	   	if(resourcesGroupMap != null) {
	    	        Iterator<java.util.Map.Entry<String, List<String>>> iterator = resourcesGroupMap.entrySet().iterator();
	    	        while(iterator.hasNext()) {
	    	        		String groupResourceName = iterator.next().getKey();
	    	        		String importResource = importResourceTemplate.replace(
				    	          "$moduleName",moduleName.toLowerCase()).replace(
				    	                "$resourcename", groupResourceName);
				    	resourceImportsBuilder.append(importResource).append("\n");
		        	}
    	    }
		// "$imports" is filled last; any placeholder not listed here stays literally in the
		// generated source.
		String dOClass = dOclassTemplate.replace(
							"$moduleName", moduleName).replace(
									"$table_setter_getter_method_definitions", tableSetterGetterMethodDefinitions.toString()).replace(
											"$table_class_definitions", tableDefinitions.toString()).replace(
										    		"$imports", resourceImportsBuilder.toString()); 
		ResourceMetaDataGenerator.writeToFile(dOClassFilePath, dOClass);
	}

}
