/*
 * Builds read-only ("_RO") copies of a module's tables. It takes the resource names in
 * "readonly_resource_pattern" from the module's rest-properties.yml and adds, level by level,
 * every resource whose table has a foreign key to a listed one. Each matched table is cloned into
 * a separate DataDictionary, with "_RO" added to its table, key, index and generator names. That
 * dictionary becomes datadictionary/ro-tables.xml, dd-files.xml gains a ConfFile entry for it when
 * none exists, and the expanded list is written back to rest-properties.yml.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import com.adventnet.db.persistence.metadata.generator.DDXMLGenerator;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.util.RESTUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.Yaml;

public class ROTablesXMLGenerator{


	/**
	 * Does nothing when rest-properties.yml is absent or has no readonly_resource_pattern entry.
	 * Otherwise it writes ro-tables.xml, then dd-files.xml and then rest-properties.yml; an
	 * exception in one step skips the later ones.
	 */
	public static void generateXMLForROTables(String moduleName, String confDir) throws Exception
	{
		String restProperties = confDir +  File.separator + moduleName +  File.separator + "rest" +  File.separator + "rest-properties.yml";
		File restFile = new File(restProperties);
		if(restFile.exists())
		{	
			Yaml rpYaml = new Yaml();
			Map rpMap;
			try (FileInputStream rpStream = new FileInputStream(restFile))
			{
				rpMap = (Map) rpYaml.load(rpStream);
			}
			String roResourcesRegex = (String)rpMap.get("readonly_resource_pattern");
			if(roResourcesRegex != null)
			{
				// The table-name lookups below need resource metadata, so it is loaded here if
				// this module has not been loaded yet.
				if(!ResourceMetaDataUtil.isLoaded(moduleName))
				{
					ResourceMetaDataGenerator.parseAndLoadMetaData(moduleName);
				}
				DataDictionary dd = MetaDataUtil.getDataDictionary(moduleName);

				// Holds only the generated tables, so the XML written below contains none of the
				// module's existing definitions.
				DataDictionary newDd = new DataDictionary(moduleName);

				List<TableDefinition> tds = dd.getTableDefinitions();
				// The result is the configured pattern followed by "|" and each new child name,
				// e.g. "account" with child "contact" gives "account|contact".
				String roResourcesChildrenRegex = findAllChildTables(roResourcesRegex , tds);
				String childROResources[] = Arrays.stream(roResourcesChildrenRegex.split("\\|")).distinct().toArray(String[]::new);
				// Used with matches(), so a parent resource name must equal one whole alternative;
				// this decides which foreign keys are pointed at "_RO" master tables.
				Pattern roResourcesPattern = Pattern.compile(roResourcesChildrenRegex);
				for(String resourceName : childROResources)
				{
					String tablename = ResourceMetaDataUtil.getInstance(resourceName).getTableName();
					// Tables that are already read-only copies are skipped, so no "_RO_RO" table
					// is made.
					if(!tablename.endsWith("_RO"))
					{
						TableDefinition td = dd.getTableDefinitionByName(tablename);
						processROTableGeneration(tablename, td, roResourcesPattern, newDd);
					}
				}

				String moduleDir = confDir  + File.separator + moduleName;
				String roTablesPath = moduleDir  + File.separator + "datadictionary" + File.separator + "ro-tables.xml";
				Document xmlDoc = DDXMLGenerator.getDocumentForDD(newDd);
				writeToStream(roTablesPath, xmlDoc);
				
				String ddFilesPath = moduleDir  + File.separator + "dd-files.xml";
				appendROTablesEntryToDDFiles(ddFilesPath);
				
				// Storing the expanded list means a later run starts from the full set, so the
				// recursion in findAllChildTables finds no new level.
				replaceRestProperties(moduleName, String.join("|", childROResources));
			}
			
		}
	}
	
	
	/**
	 * Rewrites only the first line whose trimmed text starts with the key, and drops its
	 * indentation. If no line matches, the file is rewritten unchanged. The path comes from
	 * prod.home, or from conf.dir when prod.home is not set.
	 */
	private static void replaceRestProperties(String moduleName, String values) throws Exception 
	{
		String prodHomeDir = System.getProperty("prod.home");
		Logger anonymousLogger = Logger.getAnonymousLogger();
		anonymousLogger.info("PROD HOME DIR : " + prodHomeDir);
		anonymousLogger.info("VALUES : " + values);
		
		Path p = Paths.get((prodHomeDir == null ? System.getProperty("conf.dir", "../conf") : prodHomeDir + "/conf") + "/" + moduleName + "/rest/rest-properties.yml");
		
		List<String> lines = Files.readAllLines(p);
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).trim().startsWith("readonly_resource_pattern")) {
				lines.set(i,"readonly_resource_pattern: " + values);
				break;
			}
		}
		Files.write(p, lines);
	}

	/**
	 * Appends one level of referencing resources per recursion and stops at the first level with
	 * none not already listed. The order within a level follows HashSet iteration.
	 */
	private static String findAllChildTables(String roResourcesRegex, List<TableDefinition> tds) 
	{		
		// The pattern is split as a plain list of names, and the set removes repeats.
		Set<String> masterResourceSet = Arrays.stream(roResourcesRegex.split("\\|")).collect(Collectors.toSet());
		Set<String> newSet = checkForeignKeyForChildren(masterResourceSet, tds);		
		// Only names not already listed form a new level, so the recursion ends even if the
		// foreign keys form a cycle.
		newSet.removeAll(masterResourceSet);
		if(newSet.isEmpty()) 
		{
			return roResourcesRegex;			
		}
		String newROResourceRegex = String.join("|", newSet.toArray(new String[0]));		
		return findAllChildTables(roResourcesRegex + "|" + newROResourceRegex , tds);
	}

	/**
	 * Returns the lowercased resource name of each table with a foreign key to a master resource
	 * in workingSet. A table that references several listed masters appears once, because the
	 * result is a set.
	 */
	private static Set<String> checkForeignKeyForChildren(Set<String> workingSet, List<TableDefinition> tds)
	{
		Set<String> resources = new HashSet<String>();
		for(TableDefinition td : tds)
		{
			List<ForeignKeyDefinition> foreignKeyList = td.getForeignKeyList();	        	        
			for(ForeignKeyDefinition fkd : foreignKeyList)
			{
				String tableName = td.getTableName();
				String masterTable = fkd.getMasterTableName();
				// Foreign keys from or to "_RO" tables are ignored, so copies generated earlier
				// never count as children.
				if(!tableName.endsWith("_RO") && !masterTable.endsWith("_RO") )
				{
					// Names are compared in lower case, so entries in the configured pattern match
					// only if they are written in lower case.
					String masterResourceName = ResourceMetaDataUtil.getInstanceByTableName(masterTable).getResourceName().toLowerCase();
					if(workingSet.contains(masterResourceName))
					{
						String resourceName = ResourceMetaDataUtil.getInstanceByTableName(tableName).getResourceName().toLowerCase();
						resources.add(resourceName);
					}
				}
			}
		}
		return resources;
	}

	private static void processROTableGeneration( String tablename, TableDefinition td, Pattern roResourcesPattern, DataDictionary newDd) throws CloneNotSupportedException {

		List<ForeignKeyDefinition> foreignKeyList = td.getForeignKeyList();
		List<ForeignKeyDefinition> roForeignKeyList = null;
		List<String> foreignKeyNameList = null;
		if(foreignKeyList != null && foreignKeyList.size() > 0)
		{
			roForeignKeyList = new ArrayList<ForeignKeyDefinition>(foreignKeyList.size());
			foreignKeyNameList = new ArrayList<String>(foreignKeyList.size());

			for(ForeignKeyDefinition foreignKey :foreignKeyList)
			{
				// The clone is renamed, not foreignKey, because the original name is still needed
				// below to remove it from newTd.
				ForeignKeyDefinition roForeignKey =(ForeignKeyDefinition)foreignKey.clone();
				String roForeignKeyName = getROConstraintName(foreignKey.getName());
				roForeignKey.setName(roForeignKeyName);
				String masterTableName = foreignKey.getMasterTableName();
				String parentResourceName =  ResourceMetaDataUtil.getInstanceByTableName(masterTableName).getResourceName();

				// Only a master table whose resource is in the read-only list is redirected. For
				// example, with "account|contact", a contact foreign key to ACCOUNT becomes one to
				// ACCOUNT_RO, while a key to a table of another resource keeps pointing at the
				// original.
				if(roResourcesPattern.matcher(parentResourceName.toLowerCase()).matches() && !masterTableName.endsWith("_RO")){
					roForeignKey.setMasterTableName(masterTableName+"_RO");
				}		
				roForeignKeyList.add(roForeignKey);
				foreignKeyNameList.add(foreignKey.getName());
			}			        
		}

		// td is the live definition held in dd, so the old foreign keys are removed from the
		// clone: newTd starts with none and carries only the renamed copies added at the end.
		TableDefinition newTd = ((TableDefinition)td.clone());
		if(foreignKeyNameList != null && foreignKeyNameList.size() > 0)
		{
			for(String foreignKeyName : foreignKeyNameList)
			{
				newTd.removeForeignKey(foreignKeyName);
			}
		}
		String roTableName  = tablename + "_RO";
		newTd.setTableName(roTableName);
		newTd.setDisplayName(getROConstraintName(td.getDisplayName()));

		List<ColumnDefinition> columnList = td.getColumnList();

		if(columnList != null && columnList.size() > 0)
		{
			for(ColumnDefinition cd : columnList)
			{
				UniqueValueGeneration uniqueValueGeneration = cd.getUniqueValueGeneration();
				if(uniqueValueGeneration != null)
				{
					ColumnDefinition roCd  = newTd.getColumnDefinitionByName(cd.getColumnName());
					UniqueValueGeneration roUniueValueGeneration = new UniqueValueGeneration();
					String generatorName = uniqueValueGeneration.getGeneratorName();

					// Only the part before the first '.' is renamed and only the part after it is
					// kept, e.g. "Account.ACCOUNT_ID" becomes "Account_RO.ACCOUNT_ID". A name
					// without a '.' makes uids[1] throw ArrayIndexOutOfBoundsException.
					String uids[] = generatorName.split("\\.");
					String roGeneratorName = getROConstraintName(uids[0]) + "." + uids[1];
					roUniueValueGeneration.setGeneratorName(roGeneratorName);
					roUniueValueGeneration.setGeneratorClass(uniqueValueGeneration.getGeneratorClass());
					roUniueValueGeneration.setNameColumn(uniqueValueGeneration.getNameColumn());
					roCd.setUniqueValueGeneration(roUniueValueGeneration);
					roCd.getUniqueValueGeneration().getGeneratorClass();

				}
			}
		}


		PrimaryKeyDefinition primaryKey = td.getPrimaryKey();
		// If getPrimaryKey returns null, this line throws NullPointerException.
		String primaryKeyName = primaryKey.getName();
		String roPrimaryKeyName = getROConstraintName(primaryKeyName);
		newTd.getPrimaryKey().setName(roPrimaryKeyName);
		List<UniqueKeyDefinition> uniqueKeys = td.getUniqueKeys();
		if(uniqueKeys != null && uniqueKeys.size() > 0)
		{
			for(UniqueKeyDefinition uk : uniqueKeys)
			{
				String roUKName = getROConstraintName(uk.getName());
				// Unique keys and indexes are looked up in newTd by their original names, so these
				// lookups depend on the clone still carrying those names.
				newTd.getUniqueKeyDefinitionByName(uk.getName()).setName(roUKName);
			}
		}

		List<IndexDefinition> indexes = td.getIndexes();
		if(indexes != null && indexes.size() > 0)
		{
			for(IndexDefinition index : indexes)
			{
				String roIndexName = getROConstraintName(index.getName());
				newTd.getIndexDefinitionByName(index.getName()).setName(roIndexName);
			}
		}

		// The redirected copies are added only after the originals were removed from newTd, so it
		// ends with one foreign key per original.
		if(roForeignKeyList != null && roForeignKeyList.size() > 0)
		{
			for(ForeignKeyDefinition roForeignKey : roForeignKeyList)
			{
				newTd.addForeignKey(roForeignKey);
			}
		}

		newDd.addTableDefinition(newTd);
	}

	/**
	 * The match on url ignores case, and the file is rewritten only when an element is added, so
	 * repeated runs leave it unchanged.
	 */
	private static void appendROTablesEntryToDDFiles(String ddFilesPath) throws ParserConfigurationException, SAXException, IOException, TransformerException
	{
		DocumentBuilderFactory docBuilderFac = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed file
		docBuilderFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFac.setXIncludeAware(false);
		docBuilderFac.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = docBuilderFac.newDocumentBuilder();		
		Document document = documentBuilder.parse(ddFilesPath);			
		Element documentElement = document.getDocumentElement();
		NodeList confFilesList = documentElement.getElementsByTagName("ConfFile");
		//check for the ro-tables.xml entry
		boolean addElement = true;
		if(confFilesList != null && confFilesList.getLength() > 0)
		{
			for(int i = 0; i < confFilesList.getLength(); i++)
			{
				Element confFileElement = (Element)confFilesList.item(i);
				String urlAttribute = confFileElement.getAttribute("url");
				if(urlAttribute != null)
				{
					if(urlAttribute.equalsIgnoreCase("datadictionary/ro-tables.xml"))
					{
						addElement = false;
						break;
					}						
				}
			}
		}
		
		if(addElement)
		{
			
			Element confFileElement = document.createElement("ConfFile");
			confFileElement.setAttribute("url", "datadictionary/ro-tables.xml");
			documentElement.appendChild(confFileElement);
			TransformerFactory tfac = TransformerFactory.newInstance();
			tfac.setAttribute("indent-number", new Integer(4));
			Transformer transformer = tfac.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource doms = new DOMSource(document);
			StreamResult result = new StreamResult(ddFilesPath);
			transformer.transform(doms, result);		
		}

	}

	/**
	 * The output file gets a DOCTYPE whose system id is taken from dtd.path, or
	 * "data-dictionary.dtd" when that property is not set.
	 */
	public static void writeToStream(String roTablesPath , Document doc) throws TransformerConfigurationException,TransformerException
	{
		Element documentElement = doc.getDocumentElement();
		DDXMLGenerator.deleteBlankNodes(documentElement);
		String genClassName = System.getProperty("seq.generator.classname");
		// When seq.generator.classname is set, a generator-class child naming that class is
		// appended to every uniquevalue-generation element.
		if(RESTUtil.isValid(genClassName))
		{
			NodeList uniqValGenNodeList = documentElement.getElementsByTagName("uniquevalue-generation");
			if(uniqValGenNodeList != null && uniqValGenNodeList.getLength() > 0)
			{
				for(int i = 0; i < uniqValGenNodeList.getLength(); i++)
				{
					Element uniqValGenElement = (Element)uniqValGenNodeList.item(i);
					Element genClassElement = doc.createElement("generator-class");
					Text genClassTextNode = doc.createTextNode(genClassName);
					genClassElement.appendChild(genClassTextNode);
					uniqValGenElement.appendChild(genClassElement);
				}
			}
		}
		
		TransformerFactory tfac = TransformerFactory.newInstance();
		tfac.setAttribute("indent-number", new Integer(4));
		Transformer tf = tfac.newTransformer();
		tf.setOutputProperty(OutputKeys.INDENT, "yes");
		tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");					
		String dtdPath = System.getProperty("dtd.path", "data-dictionary.dtd");
		tf.setOutputProperty("doctype-system", dtdPath );
		DOMSource doms = new DOMSource(doc);
		StreamResult stream = new StreamResult(roTablesPath);
		tf.transform(doms, stream);
	}

	/**
	 * Inserts "_RO" before the first '_' or appends it, then caps the result at 30 characters by
	 * trimming the part before "_RO". For example, "ACCOUNT_PK" becomes "ACCOUNT_RO_PK". A
	 * 25-character prefix plus "_IDX" gives 32 characters, so the prefix is cut to 23. When the
	 * prefix is too short for that cut, the characters right after "_RO_" are cut instead, so the
	 * end of the name survives.
	 */
	private static String getROConstraintName(String name)
	{
		String roName =null;
		int usIndex = name.indexOf('_');
		if(usIndex != -1)
		{
			roName = name.substring(0, usIndex)+"_RO"+name.substring(usIndex);
		}
		else
		{
			roName = name+"_RO";
		}
		if(roName.length() > 30)
		{
			int roIdx = roName.indexOf("_RO");
			int cut = roName.length()-30;
			if(roIdx < cut)
			{
				// Worked case: a 40-character roName with "_RO" at index 5 gives cut 10, so roIdx
				// < cut. The first 9 characters, through "_RO_", are kept together with the last
				// 21, making 30. When roIdx is over 25, the name is simply cut at 30.
				return roIdx <= 25 ? roName.substring(0, roIdx+4)+roName.substring(roName.length()-(26-roIdx)) : roName.substring(0, 30);
			}
			// Example: roIdx 20 and length 33 give cut 3, so characters 17 to 19 just before "_RO"
			// are removed.
			return roName.substring(0,roIdx-cut)+roName.substring(roIdx);
		}
		return roName;
	}
	
	/**
	 * Sets dtd.path and seq.generator.classname, then loads the system dictionary and the module
	 * dictionary from its dd-files.xml before generating. Any exception is printed and not
	 * rethrown.
	 */
	public static void main(String[] args)   
	{  
		String confDir = "/Users/dev-user/Work/ZIDE/deployment/zohoaccounts_my_branch/AdventNet/Sas/conf";
		
		System.setProperty("dtd.path", "../dtd/cs-dd.dtd");
		System.setProperty("seq.generator.classname", "com.zoho.accounts.internal.LongSequenceGenerator");
		String moduleName = "Accounts";
		try
		{
			ResourceMetaDataGenerator.loadSystemDataDictionary();
			String ddFiles = new StringBuilder(confDir).append( '/').append( moduleName).append("/dd-files.xml").toString();
			ResourceMetaDataGenerator.loadModuleDataDictionary(ddFiles, moduleName);
			generateXMLForROTables("Accounts", confDir);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	} 

}
