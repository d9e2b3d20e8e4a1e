/*
 * Builds a read-only copy of a module's data dictionary. A regex from the module's
 * rest/rest-properties.yml picks tables by resource name. Each picked table is cloned as
 * "<name>_RO", with its keys, indexes, display name and generator names renamed by
 * getROConstraintName, and its foreign keys to other picked tables point at their "_RO" copies.
 * The clones go into a fresh DataDictionary, which writeToStream saves as
 * datadictionary/ro-tables.xml, and dd-files.xml then gets a ConfFile entry for that file if it
 * lacks one. The module's data dictionary must already be loaded, as main shows; resource metadata
 * is loaded on demand.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import com.adventnet.db.persistence.metadata.generator.DDXMLGenerator;
import com.adventnet.db.persistence.metadata.generator.DDXMLGeneratorException;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DataAccessException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.util.RESTUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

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

/**
 * Has no fields; all methods are static and share state only through the loaded metadata, the
 * files and system properties.
 */
public class ROTablesXMLGenerator {

    /**
     * Returns without output when the YAML file is missing, when it has no
     * readonly_resource_pattern, or when the module has no tables. Otherwise it rewrites
     * ro-tables.xml even when no table matches.
     */
    public static void generateXMLForROTables(String moduleName, String confDir) throws MetaDataException, DDXMLGeneratorException, CloneNotSupportedException, IOException, ParserConfigurationException, SAXException, TransformerException, DataAccessException {
        // The file is looked up at <confDir>/<moduleName>/rest/rest-properties.yml.
        String restProperties = confDir + File.separator + moduleName + File.separator + "rest" + File.separator + "rest-properties.yml";
        File restFile = new File(restProperties);
        if (restFile.exists()) {
            Yaml rpYaml = new Yaml();
            String roResourcesRegex;
            try (FileInputStream restIn = new FileInputStream(restFile)) {
                // The YAML root must be a mapping, else the cast fails; try-with-resources closes
                // the stream before any metadata work starts.
                roResourcesRegex = (String) ((Map) rpYaml.load(restIn)).get("readonly_resource_pattern");
            }
            if (roResourcesRegex != null) {
                // To have '_RO' variants of the module's tables
                DataDictionary dd = MetaDataUtil.getDataDictionary(moduleName);
                List<TableDefinition> tableDefinitions = dd.getTableDefinitions();
                if (tableDefinitions != null && tableDefinitions.size() > 0) {
                    // Compiled once and reused for both the table's own resource and each foreign
                    // key's parent resource.
                    Pattern roResourcesPattern = Pattern.compile(roResourcesRegex);
                    //new DataDictionary for the '_RO' tables' metadata
                    DataDictionary newDd = new DataDictionary(moduleName);

                    for (TableDefinition td : tableDefinitions) {
                        String tablename = td.getTableName();
                        // Tables already ending in "_RO" are skipped, so a dictionary that already
                        // lists ro-tables.xml does not produce "X_RO_RO" copies.
                        if (!tablename.endsWith("_RO")) {
                            // Checked on every pass, so the resource metadata is loaded before the
                            // first lookup below.
                            if (!ResourceMetaDataUtil.isLoaded(moduleName)) {
                                ResourceMetaDataGenerator.parseAndLoadMetaData(moduleName);
                            }
                            String resourceName = ResourceMetaDataUtil.getInstanceByTableName(tablename).getResourceName();
                            // The lower-cased name must match the whole regex (matches, not find),
                            // so the pattern in the YAML should be written in lower case; e.g.
                            // "user.*" picks resource "UserEmail" through "useremail".
                            if (roResourcesPattern.matcher(resourceName.toLowerCase()).matches()) {
                                List<ForeignKeyDefinition> foreignKeyList = td.getForeignKeyList();
                                List<ForeignKeyDefinition> roForeignKeyList = null;
                                List<String> foreignKeyNameList = null;
                                if (foreignKeyList != null && foreignKeyList.size() > 0) {
                                    roForeignKeyList = new ArrayList<>(foreignKeyList.size());
                                    foreignKeyNameList = new ArrayList<>(foreignKeyList.size());
                                    for (ForeignKeyDefinition foreignKey : foreignKeyList) {
                                        // Each key is cloned, so the renaming and re-pointing
                                        // below are done on the copy and not on td's own foreign
                                        // keys.
                                        ForeignKeyDefinition roForeignKey = (ForeignKeyDefinition) foreignKey.clone();
                                        // e.g. "Order_FK1" becomes "Order_RO_FK1".
                                        String roForeignKeyName = getROConstraintName(foreignKey.getName());
                                        roForeignKey.setName(roForeignKeyName);
                                        String masterTableName = foreignKey.getMasterTableName();
                                        String parentResourceName = ResourceMetaDataUtil.getInstanceByTableName(masterTableName).getResourceName();
                                        // The key is moved to the parent's "_RO" table only when
                                        // the parent's resource also matches the pattern;
                                        // otherwise it still references the original parent table.
                                        if (roResourcesPattern.matcher(parentResourceName.toLowerCase()).matches() && !masterTableName.endsWith("_RO")) {
                                            roForeignKey.setMasterTableName(masterTableName + "_RO");
                                        }
                                        roForeignKeyList.add(roForeignKey);
                                        // The original names are recorded so the same keys can be
                                        // removed from the clone before the renamed ones are
                                        // added.
                                        foreignKeyNameList.add(foreignKey.getName());
                                    }
                                }

                                // The old foreign keys are removed from the clone, so newTd starts
                                // with none and gets only the renamed "_RO" keys added at the end.
                                TableDefinition newTd = (TableDefinition) td.clone();
                                //remove the old foreign key from the cloned TD
                                if (foreignKeyNameList != null && foreignKeyNameList.size() > 0) {
                                    for (String foreignKeyName : foreignKeyNameList) {
                                        newTd.removeForeignKey(foreignKeyName);
                                    }
                                }
                                String roTableName = tablename + "_RO";
                                // The clone takes the name "<table>_RO", the same form set as
                                // master table on the foreign keys above.
                                newTd.setTableName(roTableName);
                                // Display names follow the constraint rule, e.g. "Order_Details"
                                // becomes "Order_RO_Details", and are also held to 30 characters.
                                newTd.setDisplayName(getROConstraintName(td.getDisplayName()));
                                List<ColumnDefinition> columnList = td.getColumnList();
                                if (columnList != null && columnList.size() > 0) {
                                    for (ColumnDefinition cd : columnList) {
                                        // Only columns with a unique value generator are changed;
                                        // the others keep what the clone holds.
                                        UniqueValueGeneration uniqueValueGeneration = cd.getUniqueValueGeneration();
                                        if (uniqueValueGeneration != null) {
                                            // The column is looked up in the clone by name, and a
                                            // new UniqueValueGeneration is set on it rather than
                                            // the existing one being edited.
                                            ColumnDefinition roCd = newTd.getColumnDefinitionByName(cd.getColumnName());
                                            UniqueValueGeneration roUniueValueGeneration = new UniqueValueGeneration();
                                            String generatorName = uniqueValueGeneration.getGeneratorName();
                                            String[] uids = generatorName.split("\\.");
                                            // Only the part before the first dot gets the "_RO"
                                            // rule and the second part is kept, e.g.
                                            // "Order.OrderId" becomes "Order_RO.OrderId"; the name
                                            // is expected to contain a dot.
                                            String roGeneratorName = getROConstraintName(uids[0]) + "." + uids[1];
                                            roUniueValueGeneration.setGeneratorName(roGeneratorName);
                                            roUniueValueGeneration.setGeneratorClass(uniqueValueGeneration.getGeneratorClass());
                                            roUniueValueGeneration.setNameColumn(uniqueValueGeneration.getNameColumn());
                                            roCd.setUniqueValueGeneration(roUniueValueGeneration);
                                            roCd.getUniqueValueGeneration().getGeneratorClass();
                                        }
                                    }
                                }

                                //primary key
                                PrimaryKeyDefinition primaryKey = td.getPrimaryKey();
                                // The table is expected to have a primary key; the clone's key is
                                // renamed by the same rule, e.g. "Order_PK" becomes "Order_RO_PK".
                                String primaryKeyName = primaryKey.getName();
                                String roPrimaryKeyName = getROConstraintName(primaryKeyName);
                                newTd.getPrimaryKey().setName(roPrimaryKeyName);

                                //uniqueKeys
                                List<UniqueKeyDefinition> uniqueKeys = td.getUniqueKeys();
                                if (uniqueKeys != null && uniqueKeys.size() > 0) {
                                    for (UniqueKeyDefinition uk : uniqueKeys) {
                                        String roUKName = getROConstraintName(uk.getName());
                                        // The clone is searched by the original name because its
                                        // unique keys still carry td's names at this point; the
                                        // indexes below are handled the same way.
                                        newTd.getUniqueKeyDefinitionByName(uk.getName()).setName(roUKName);
                                    }
                                }

                                //indexDefinition
                                List<IndexDefinition> indexes = td.getIndexes();
                                if (indexes != null && indexes.size() > 0) {
                                    for (IndexDefinition index : indexes) {
                                        String roIndexName = getROConstraintName(index.getName());
                                        newTd.getIndexDefinitionByName(index.getName()).setName(roIndexName);
                                    }
                                }
                                // The list is null when td had no foreign keys, and the clone then
                                // ends with none.
                                if (roForeignKeyList != null && roForeignKeyList.size() > 0) {
                                    for (ForeignKeyDefinition roForeignKey : roForeignKeyList) {
                                        newTd.addForeignKey(roForeignKey);
                                    }
                                }

                                // Only matching tables are added; when none match, the empty
                                // dictionary is still written below.
                                newDd.addTableDefinition(newTd);
                            }
                        }
                    }
                    // Output the TD metadata XML file
                    String moduleDir = confDir + File.separator + moduleName;
                    // Written to <confDir>/<module>/datadictionary/ro-tables.xml, replacing any
                    // earlier file at that path.
                    String roTablesPath = moduleDir + File.separator + "datadictionary" + File.separator + "ro-tables.xml";
                    Document xmlDoc = DDXMLGenerator.getDocumentForDD(newDd);
                    writeToStream(roTablesPath, xmlDoc);
                    
                    String ddFilesPath = moduleDir +File.separator+"dd-files.xml";
                    // Runs only after the XML is written, so a failure while writing leaves
                    // dd-files.xml unchanged.
                    appendROTablesEntryToDDFiles(ddFilesPath);
                    
                }
            }
        }
    }

    /**
     * Adds <ConfFile url="datadictionary/ro-tables.xml"/> under the root element unless some
     * ConfFile already has that url, compared ignoring case. The file is rewritten only when the
     * entry is added, so repeated runs add it once.
     */
    private static void appendROTablesEntryToDDFiles(String ddFilesPath) throws ParserConfigurationException, SAXException, IOException, TransformerException {
        DocumentBuilderFactory docBuilderFac = DocumentBuilderFactory.newInstance();
        // external entities are not resolved
        docBuilderFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFac.setXIncludeAware(false);
        docBuilderFac.setExpandEntityReferences(false);
        DocumentBuilder documentBuilder = docBuilderFac.newDocumentBuilder();
        Document document = documentBuilder.parse(ddFilesPath);
        Element documentElement = document.getDocumentElement();
        // getElementsByTagName searches all descendants, so a ConfFile nested anywhere under the
        // root counts as present.
        NodeList confFilesList = documentElement.getElementsByTagName("ConfFile");
        boolean addElement = true;
        if(confFilesList != null && confFilesList.getLength()>0){
            for(int i=0; i<confFilesList.getLength(); i++){
                Element confFileElement = (Element) confFilesList.item(i);
                String urlAttribute = confFileElement.getAttribute("url");
                // getAttribute gives an empty string, not null, for a missing url, and that never
                // equals the path.
                if(urlAttribute !=null && urlAttribute.equalsIgnoreCase("datadictionary/ro-tables.xml")){
                    addElement = false;
                    break;
                }
            }
        }
        if(addElement){
            Element confFileElement = document.createElement("ConfFile");
            confFileElement.setAttribute("url", "datadictionary/ro-tables.xml");
            // The new entry becomes the root's last child.
            documentElement.appendChild(confFileElement);
            
            TransformerFactory tfac = TransformerFactory.newInstance();
            tfac.setAttribute("indent-number", new Integer(4));
            Transformer transformer = tfac.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource doms = new DOMSource(document);
            StreamResult result = new StreamResult(ddFilesPath);
            // The indented document overwrites the same dd-files.xml it was parsed from.
            transformer.transform(doms, result);
        }
        
        
    }

    /**
     * Strips blank nodes, may add a generator class to every generator element, and serialises doc
     * to roTablesPath with 4-space indentation and a DOCTYPE system id.
     */
    public static void writeToStream(String roTablesPath, Document doc) throws TransformerConfigurationException, TransformerException {
        Element documentElement = doc.getDocumentElement();
        DDXMLGenerator.deleteBlankNodes(documentElement);

        String genClassName = System.getProperty("seq.generator.classname");
        // Runs only when the seq.generator.classname system property passes RESTUtil.isValid;
        // otherwise the generator elements keep whatever DDXMLGenerator put in them.
        if (RESTUtil.isValid(genClassName)) {
            NodeList uniqValGenNodeList = documentElement.getElementsByTagName("uniquevalue-generation");
            if (uniqValGenNodeList != null && uniqValGenNodeList.getLength() > 0) {

                // The NodeList is live, but the added elements are named generator-class, so its
                // length stays the same during the loop.
                for (int i = 0; i < uniqValGenNodeList.getLength(); i++) {
                    Element uniqValGenElement = (Element) uniqValGenNodeList.item(i);
                    Element genClassElement = doc.createElement("generator-class");
                    Text genClassTextNode = doc.createTextNode(genClassName);
                    genClassElement.appendChild(genClassTextNode);
                    // The class element is appended after any existing children of each
                    // uniquevalue-generation element.
                    uniqValGenElement.appendChild(genClassElement);
                }
            }
        }

        TransformerFactory tfac = TransformerFactory.newInstance();
        // Both this factory attribute and the Apache indent-amount output property below ask for
        // four-space indentation; which one takes effect depends on the transformer in use.
        tfac.setAttribute("indent-number", new Integer(4));
        Transformer tf = tfac.newTransformer();

        tf.setOutputProperty(OutputKeys.INDENT, "yes");
        tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        // The system id defaults to "data-dictionary.dtd" unless the dtd.path system property is
        // set, as main does.
        String dtdPath = System.getProperty("dtd.path", "data-dictionary.dtd");
        tf.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdPath);
        DOMSource doms = new DOMSource(doc);
        StreamResult stream = new StreamResult(roTablesPath);
        tf.transform(doms, stream);
    }

    /**
     * Inserts "_RO" before the first underscore, or appends it when there is none, then keeps the
     * result within 30 characters: "Order_PK" becomes "Order_RO_PK" and "Order" becomes
     * "Order_RO".
     */
    private static String getROConstraintName(String name) {
        String roName = null;
        int usIndex = name.indexOf('_');
        if (usIndex != -1) {
            roName = name.substring(0, usIndex) + "_RO" + name.substring(usIndex);
        } else {
            roName = name + "_RO";
        }

        // Names longer than 30 characters are shortened by cutting the part before "_RO" so the
        // suffix and everything after it survive. Example: a 33-character result loses the last 3
        // characters before "_RO". When the part before "_RO" is too short for that, the
        // characters right after "_RO_" are cut instead, so the end of the name survives.
        if (roName.length() > 30) {
            int roIdx = roName.indexOf("_RO");
            int cut = roName.length() - 30;
            // roIdx < cut means there are fewer characters before "_RO" than must be removed. With
            // roIdx up to 25, the result keeps the prefix, "_RO" and one more character, then the
            // last 26 - roIdx characters: roIdx 1 in a 38-character name gives 5 + 25 = 30. With a
            // larger roIdx, the first 30 characters are taken.
            if (roIdx < cut) {
                return roIdx <= 25 ? roName.substring(0, roIdx + 4) + roName.substring(roName.length() - (26 - roIdx)) : roName.substring(0, 30);
            }
            return roName.substring(0, roIdx - cut) + roName.substring(roIdx);
        }
        return roName;
    }

    /**
     * Runs the generator for one module by hand. It sets the system properties that writeToStream
     * reads, loads the system and module data dictionaries, then generates; any exception is
     * printed and not rethrown.
     */
    public static void main(String[] args) {
        String confDir = "/Users/devuser/Work/ZIDE/deployment/zohoaccounts_my_branch/AdventNet/Sas/conf";
        System.setProperty("dtd.path", "../dtd/cs-dd.dtd");
        System.setProperty("seq.generator.classname", "com.zoho.accounts.internal.LongSequenceGenerator");
        String moduleName = "Accounts";
        try {
            // The dictionaries are loaded before generation because generateXMLForROTables looks
            // up the module's tables through MetaDataUtil.
            ResourceMetaDataGenerator.loadSystemDataDictionary();
            String ddFiles = new StringBuilder(confDir).append('/').append(moduleName).append("/dd-files.xml").toString();
            ResourceMetaDataGenerator.loadModuleDataDictionary(ddFiles, moduleName);
            generateXMLForROTables("Accounts", confDir);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
