/*
 * Generates a data-dictionary file of read-only "_RO" table copies for a module, driven by the
 * readonly_resource_pattern key in the module's rest-properties.yml. generateXMLForROTables widens
 * the configured resource list with every foreign-key child and clones each listed table under
 * renamed constraints into a fresh DataDictionary. It writes that dictionary as
 * datadictionary/ro-tables.xml, registers the file in dd-files.xml and fills a ReadOnlyTables.java
 * template with the resource names. getROConstraintName supplies every renamed identifier and
 * keeps it within 30 characters. Resource metadata must be loaded before the name lookups, and the
 * entry method loads it when it is missing.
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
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

public class ROTablesXMLGenerator {

	/**
	 * Does nothing when rest-properties.yml or its readonly_resource_pattern key is missing; in
	 * that case no file is written or changed.
	 */
	public static void generateXMLForROTables(String moduleName, String confDir) throws Exception {
		String restProperties = confDir + File.separator + moduleName + File.separator + "rest" + File.separator + "rest-properties.yml";
		File restFile = new File(restProperties);
		if (restFile.exists()) {
			Yaml rpYaml = new Yaml();
			String roResourcesRegex;
			try (FileInputStream restIn = new FileInputStream(restFile)) {
				// The YAML root is read as a map, and the value under the key is cast to String,
				// so it must be a single "|"-separated string.
				roResourcesRegex = (String) ((Map<String, Object>) rpYaml.load(restIn)).get("readonly_resource_pattern"); // No I18N
			}
			if (roResourcesRegex != null) {
				// Loads the module's resource metadata on first use, because the
				// ResourceMetaDataUtil lookups below map resource names to tables through it.
				if (!ResourceMetaDataUtil.isLoaded(moduleName)) {
					ResourceMetaDataGenerator.parseAndLoadMetaData(moduleName);
				}
				DataDictionary dd = MetaDataUtil.getDataDictionary(moduleName);
				// Receives only the "_RO" copies, so the XML written from it holds no original
				// tables.
				DataDictionary newDd = new DataDictionary(moduleName);
				
				List<TableDefinition> tds = dd.getTableDefinitions();
				
				// Expands the configured list with every resource reachable through foreign keys,
				// level by level. The result is a "|" list in which each resource found is
				// listed once.
				String roResourcesChildrenRegex = findAllChildTables(roResourcesRegex, tds);
				// The same "|" string is split into names here and compiled as the regex below, so
				// Pattern.matches later needs a master's whole lowercased resource name to match
				// one listed alternative.
				String[] childROResources = roResourcesChildrenRegex.split("\\|");
				Pattern roResourcesPattern = Pattern.compile(roResourcesChildrenRegex);
				
				for (String resourceName : childROResources) {
					String tablename = ResourceMetaDataUtil.getInstance(resourceName).getTableName();
					// Resources whose table already ends in "_RO" get no copy, but they stay in
					// childROResources and so still reach fillReadOnlyTablesEnum.
					if (tablename.endsWith("_RO")) continue; //ignore readonly tables
					
					TableDefinition td = dd.getTableDefinitionByName(tablename);
					
					processROTableGeneration(tablename, td, roResourcesPattern, newDd);
				}

				String moduleDir = confDir + File.separator + moduleName;
				String roTablesPath = moduleDir + File.separator + "datadictionary" + File.separator + "ro-tables.xml";
				// The XML file is written first, then dd-files.xml gets its entry, then the enum
				// template is filled.
				Document xmlDoc = DDXMLGenerator.getDocumentForDD(newDd);
				writeToStream(roTablesPath, xmlDoc);
				String ddFilesPath = moduleDir + File.separator + "dd-files.xml";
				appendROTablesEntryToDDFiles(ddFilesPath);
				fillReadOnlyTablesEnum(String.join(",", childROResources));
			}
		}
	}
	
	private static void fillReadOnlyTablesEnum(String values) throws Exception {
		String srcpath = System.getProperty("src.path"); //No I18N
		String destpath = System.getProperty("dest.gensrc.path");//No i18N
		Logger.getAnonymousLogger().severe(srcpath);
		Logger.getAnonymousLogger().severe(destpath);
		FileReader reader = new FileReader(srcpath + "/com/zoho/resource/ReadOnlyTables.java");//No I18N
		Scanner sc = new Scanner(reader);
		StringBuilder fileContent = new StringBuilder();
		while (sc.hasNextLine()) {
			String line = sc.nextLine();
			if (line.contains("$TODO$")) {//No I18N
				line = values;
			}
			fileContent.append(System.lineSeparator()+line);
			}
		sc.close();
		reader.close();
		String readOnlyTables = destpath+"/com/zoho/resource/ReadOnlyTables.java"; //No I18N
		FileWriter writer= new FileWriter(readOnlyTables);
		BufferedWriter bw = new BufferedWriter(writer);
		bw.write(fileContent.toString());
		bw.close();
		writer.close();
	}

	
	/**
	 * Method to return all the child tables(ROTABLE_PATTERN will be applied to child tables) of speciifed rest properties
	 * @param roResourcesRegex
	 * @param tds
	 * @return pattern of rotables
	 */

	private static String findAllChildTables (String roResourcesRegex , List<TableDefinition> tds) {
		// Configured names are not lowercased, while discovered names are, so configured names
		// must already be lowercase to match. Example: with "order" configured and only
		// order_item's table holding a foreign key to order's table, the first pass finds
		// order_item; the next call, with "order|order_item", finds nothing new and returns that
		// string.
		Set<String> masterResourceSet = Arrays.stream(roResourcesRegex.split("\\|")).collect(Collectors.toSet());
		Set<String> newSet = checkForeignKeyForChildren(masterResourceSet, tds);
		// Keeping only names not yet known makes the recursion stop once a pass adds nothing;
		// without this, known children would be found again on every pass and the recursion would
		// never end.
		newSet.removeAll(masterResourceSet);
		if (newSet.isEmpty()) {
			return roResourcesRegex;
		}
		String newROResourceRegex = String.join("|", newSet.toArray(new String[0]));
		return findAllChildTables(roResourcesRegex + "|" + newROResourceRegex, tds);
	}
	
	/**
	 * Method to return all the child resources of specified master resource
	 * @param workingSet
	 * @param tds
	 * @return lower-cased names of the child resources
	 */

	private static Set<String> checkForeignKeyForChildren(Set<String> workingSet, List<TableDefinition> tds) {
		Set<String> resources = new HashSet<>();
		for (TableDefinition td : tds) {
			List<ForeignKeyDefinition> foreignKeyList = td.getForeignKeyList();
			for (ForeignKeyDefinition fkd : foreignKeyList) {
				String tableName = td.getTableName();
				String masterTable = fkd.getMasterTableName();
				// Foreign keys from or to an "_RO" table are skipped, so existing read-only copies
				// pull no further resources into the set.
				if (tableName.endsWith("_RO") || masterTable.endsWith("_RO")) {
					continue;
				}
				// Lowercased so it compares equal with the names in the working set.
				String masterResourceName = ResourceMetaDataUtil.getInstanceByTableName(masterTable).getResourceName().toLowerCase();
				if (workingSet.contains(masterResourceName)) {
					String resourceName=ResourceMetaDataUtil.getInstanceByTableName(tableName).getResourceName().toLowerCase();
					resources.add(resourceName);
				}
			}
		}
		return resources;
	}
	
	/**
	 * Adds an "_RO" copy of td to newDd. td stays as it is in the source data dictionary: its
	 * foreign keys are removed from the clone, so newTd starts with no foreign keys. Only the
	 * renamed copies are added at the end.
	 */
	private static void processROTableGeneration(String tablename, TableDefinition td, Pattern roResourcesPattern, DataDictionary newDd) throws CloneNotSupportedException {
		//FK Processing
		List<ForeignKeyDefinition> foreignKeyList = td.getForeignKeyList();
		List<ForeignKeyDefinition> roForeignKeyList=null;
		List<String> foreignKeyNameList = null;
		if (foreignKeyList != null && foreignKeyList.size() > 0 ) {
			roForeignKeyList = new ArrayList<>(foreignKeyList.size());
			foreignKeyNameList = new ArrayList<>(foreignKeyList.size());
			for (ForeignKeyDefinition foreignKey : foreignKeyList) {
				ForeignKeyDefinition roForeignKey = (ForeignKeyDefinition) foreignKey.clone();
				// Each clone gets a renamed name, so it cannot clash with the original key's name.
				String roForeignKeyName = getROConstraintName(foreignKey.getName());
				roForeignKey.setName(roForeignKeyName);
				String masterTableName = foreignKey.getMasterTableName();
				String parentResourceName  = ResourceMetaDataUtil.getInstanceByTableName(masterTableName).getResourceName();//No I18N
				// The clone points at the master's "_RO" copy only when the master resource is
				// itself in the read-only set and its table is not already "_RO"; otherwise it
				// keeps referencing the original master table.
				if (roResourcesPattern.matcher(parentResourceName.toLowerCase()).matches() && (!masterTableName.endsWith("_RO"))) {
					roForeignKey.setMasterTableName(masterTableName + "_RO"); //NO I18N
				}
				roForeignKeyList.add(roForeignKey);
				// The original names are kept so the inherited keys can be removed from the table
				// clone below.
				foreignKeyNameList.add(foreignKey.getName());
			}
		}
		
		//build copy of original table for readonly-tables
		
		TableDefinition newTd = (TableDefinition) td.clone();
		//FK names should be renamed to ro names to prevent name duplicate between ro and non-ro tables
		if (foreignKeyNameList != null && foreignKeyNameList.size() > 0) {
			// Removal uses the original names before anything on the clone is renamed.
			for (String foreignKeyName : foreignKeyNameList) {
				newTd.removeForeignKey(foreignKeyName);
			}
		}
		
		String roTableName = tablename + "_RO"; // No I18N
		newTd.setTableName(roTableName);
		// The display name goes through the same renaming: ORDERS becomes ORDERS_RO.
		newTd.setDisplayName(getROConstraintName(td.getDisplayName()));
		
		//Col Processing
		List<ColumnDefinition> columnList = td.getColumnList();
		if (columnList != null && columnList.size() > 0) {
			for (ColumnDefinition cd : columnList) {
				UniqueValueGeneration uniqueValueGeneration = cd.getUniqueValueGeneration();
				if (uniqueValueGeneration != null) {
					// Each column with a generator gets a new UniqueValueGeneration on the clone,
					// copying the generator class and name column under a renamed generator name.
					ColumnDefinition roCd = newTd.getColumnDefinitionByName(cd.getColumnName());//TODO: should verify the usage and effect
					UniqueValueGeneration roUniueValueGeneration = new UniqueValueGeneration();
					String generatorName = uniqueValueGeneration.getGeneratorName();
					// The generator name is read as two dot-separated parts, and only the first
					// part is renamed: ORDER.ORDER_ID becomes ORDER_RO.ORDER_ID.
					String[] uids = generatorName.split("\\."); //no i18N
					String roGeneratorName = getROConstraintName(uids[0]) + "." + uids[1]; // No I18N
					roUniueValueGeneration.setGeneratorName(roGeneratorName);
					roUniueValueGeneration.setGeneratorClass(uniqueValueGeneration.getGeneratorClass());
					roUniueValueGeneration.setNameColumn(uniqueValueGeneration.getNameColumn());
					roCd.setUniqueValueGeneration(roUniueValueGeneration);
					roCd.getUniqueValueGeneration().getGeneratorClass();
				}
			}
		}
		PrimaryKeyDefinition primaryKey = td.getPrimaryKey();
		// Each processed table is expected to have a primary key; its name is renamed on the
		// clone's own key definition.
		String primaryKeyName = primaryKey.getName();
		String roPrimaryKeyName = getROConstraintName(primaryKeyName);
		newTd.getPrimaryKey().setName(roPrimaryKeyName);
		
		List<UniqueKeyDefinition> uniqueKeys = td.getUniqueKeys();
		if (uniqueKeys != null && uniqueKeys.size() > 0) {
			for (UniqueKeyDefinition uk : uniqueKeys) {
				String roUKName = getROConstraintName(uk.getName());
				// Unique keys and indexes are looked up on the clone by their original names and
				// then renamed there; the source definitions are only read for those names.
				newTd.getUniqueKeyDefinitionByName(uk.getName()).setName(roUKName);
			}
		}
		List<IndexDefinition> indexes = td.getIndexes();
		if (indexes != null && !indexes.isEmpty()) {
			for (IndexDefinition index : indexes) {
				String roIndexName = getROConstraintName(index.getName());
				newTd.getIndexDefinitionByName(index.getName()).setName(roIndexName);
			}
		}
		if (roForeignKeyList != null && roForeignKeyList.size() > 0) {
			for (ForeignKeyDefinition roForeignKey : roForeignKeyList) {
				// The renamed foreign keys are added only after all other renames, which the
				// removal step above made room for.
				newTd.addForeignKey(roForeignKey);
			}
		}
		newDd.addTableDefinition(newTd);
	}
	
	/**
	 * If ro-tables.xml is not added into dd-files.xml then this method append it
	 * @param ddFilesPath
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException
	 */

	private static void appendROTablesEntryToDDFiles(String ddFilesPath) throws ParserConfigurationException, SAXException, IOException, TransformerException {
		DocumentBuilderFactory docBuilderFac = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = docBuilderFac.newDocumentBuilder();
		Document document = documentBuilder.parse(ddFilesPath);
		Element documentElement = document.getDocumentElement();
		NodeList confFilesList = documentElement.getElementsByTagName("ConfFile");
		// If a ConfFile url already equals datadictionary/ro-tables.xml, ignoring case, the file
		// is left untouched, so reruns add no duplicate entry.
		boolean addElement = true;
		if (confFilesList != null && confFilesList.getLength() > 0) {
			for (int i = 0; i < confFilesList.getLength(); i++) {
				Element confFileElement = (Element) confFilesList.item(i);
				String urlAttribute = confFileElement.getAttribute("url");
				if (urlAttribute != null && urlAttribute.equalsIgnoreCase("datadictionary/ro-tables.xml")) {
					addElement = false;
					break;
				}
			}
		}
		// Otherwise the element is appended to the root and the whole file is rewritten, indented
		// by 4.
		if (addElement) {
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
	 * This method is used to write the document to a file.
	 */
    public static void writeToStream(String roTablesPath, Document doc) throws TransformerConfigurationException, TransformerException {
        Element documentElement = doc.getDocumentElement();
		DDXMLGenerator.deleteBlankNodes(documentElement);
		String	genClassName = System.getProperty("seq.generator.classname");
		// When seq.generator.classname is set and passes RESTUtil.isValid, every
		// uniquevalue-generation element gets a generator-class child holding that class name,
		// placed after its existing children.
		if(RESTUtil.isValid(genClassName)) {
			NodeList uniqValGenNodeList = documentElement.getElementsByTagName("uniquevalue-generation");
			if(uniqValGenNodeList != null && uniqValGenNodeList.getLength() > 0) {
				for(int i = 0; i < uniqValGenNodeList.getLength(); i++) {
					Element uniqValGenElement = (Element)uniqValGenNodeList.item(i);
					Element genClassElement = doc.createElement("generator-class");
					Text genClassTextNode = doc.createTextNode(genClassName);
					genClassElement.appendChild(genClassTextNode);
					uniqValGenElement.appendChild(genClassElement);
				}
			}
		}
      
	  TransformerFactory tfac = TransformerFactory.newInstance();
	  tfac.setAttribute("indent-number", new Integer(4)); // NO I18N
      Transformer tf = tfac.newTransformer();
      tf.setOutputProperty(OutputKeys.INDENT, "yes");
	  tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); // NO I18N
	  // The DOCTYPE system id comes from dtd.path and defaults to data-dictionary.dtd; both indent
	  // settings ask for 4 spaces.
	  String dtdPath = System.getProperty("dtd.path","data-dictionary.dtd");
	  tf.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdPath);
	  
      DOMSource doms = new DOMSource(doc);
      StreamResult stream = new StreamResult(roTablesPath);
      tf.transform(doms, stream);
    }
    
    /**
     * Inserts "_RO" before the first underscore, or appends it when there is none: ORDER_PK
     * becomes ORDER_RO_PK and ORDERS becomes ORDERS_RO.
     */
    private static String getROConstraintName(String name){
    	
    	String roName = null;
    	int usIndex = name.indexOf('_');
    	
    	if(usIndex !=-1){
    		roName = name.substring(0,usIndex) + "_RO" + name.substring(usIndex); // No I18N
    	}
    	else{
    		roName = name + "_RO";
    	}
    	
    	// Names longer than 30 characters are cut to exactly 30 while keeping "_RO". roIdx is
    	// always the inserted marker, because no underscore comes before it.
    	if(roName.length() > 30 ){
    		int roIdx = roName.indexOf("_RO"); // No I18N
    		int cut = roName.length() - 30;
    		// When enough characters precede the marker, they are trimmed from just before it. For
    		// example, a 35-character result with the marker at 10 keeps characters 0 to 4 and
    		// then everything from the marker, 5 + 25 = 30. With no underscore, roIdx is the
    		// length minus 3, which is never below cut, so that case always takes this path and
    		// ends in _RO.
    		if (roIdx < cut) {
    			// Otherwise the prefix, the marker and one following character are kept, and the
    			// tail fills the rest: with the marker at 5 in a 40-character name, 9 leading plus
    			// 21 trailing characters give 30. A marker past 25 falls back to the first 30
    			// characters.
    			return roIdx <= 25 ? roName.substring(0, roIdx + 4) + roName.substring(roName.length() - (26 - roIdx)) : roName.substring(0, 30);
    		}
    		return roName.substring(0, roIdx - cut) + roName.substring(roIdx);
    	}
    	return roName;
    }
    
    /**
     * Sets the DTD and generator-class properties and loads the system and module data
     * dictionaries before running generation for the module.
     */
    public static void main(String[] args) {
		String confDir = "/Users/developer/Work/deployment/app_branch/AdventNet/Sas/conf";
		System.setProperty("dtd.path", "../dtd/cs-dd.dtd");
		System.setProperty("seq.generator.classname","com.zoho.accounts.internal.LongSequenceGenerator");
		String moduleName = "Accounts";
		try {
			ResourceMetaDataGenerator.loadSystemDataDictionary();
			String ddFiles = new StringBuilder(confDir).append('/').append(moduleName).append("/dd-files.xml").toString();
			ResourceMetaDataGenerator.loadModuleDataDictionary(ddFiles, moduleName);
			ROTablesXMLGenerator.generateXMLForROTables("Accounts", confDir);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
