/* Stand-in for the outside data-dictionary metadata library (not served by any registry): reads
 * data-dictionary XML files (of this stand-in's own plain format, below) into the global registry
 * (MetaDataUtil); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.db.persistence.metadata.util.TemplateMetaHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data-dictionary file format (DDXMLGenerator writes the same format):
 * <pre>
 * &lt;data-dictionary name="DD_NAME" template-meta-handler="x.y.Handler"&gt;   (handler optional)
 *   &lt;table name="TABLE" display-name="Resource" description="..." template="true|false"&gt;
 *     &lt;column name="COL" data-type="BIGINT|INTEGER|TINYINT|CHAR|NCHAR|SCHAR|CTEXT|BOOLEAN|FLOAT|DOUBLE|DECIMAL|BLOB|SBLOB|&lt;added type&gt;"
 *             max-length="50" default="..." nullable="true|false" unique="true|false" description="..."&gt;
 *       &lt;allowed-values&gt;&lt;value&gt;a&lt;/value&gt;&lt;value&gt;b&lt;/value&gt;&lt;/allowed-values&gt;   (value list)
 *       &lt;allowed-values pattern="regex"/&gt;                                (or a pattern)
 *       &lt;allowed-values from="1" to="10"/&gt;                               (or a range; either end optional)
 *       &lt;uniquevalue-generation name="TABLE.COL" name-column="COL2"&gt;
 *         &lt;generator-class&gt;x.y.Generator&lt;/generator-class&gt;           (optional; the last one wins)
 *       &lt;/uniquevalue-generation&gt;
 *       &lt;attribute name="normalize" value="true"/&gt;                      (free-form, any number)
 *     &lt;/column&gt;
 *     &lt;primary-key name="TABLE_PK"&gt;&lt;key-column name="COL"/&gt;&lt;/primary-key&gt;
 *     &lt;foreign-key name="TABLE_FK" reference-table="PARENT"&gt;&lt;fk-column local="COL" referenced="PCOL"/&gt;&lt;/foreign-key&gt;
 *     &lt;unique-key name="TABLE_UK"&gt;&lt;key-column name="COL"/&gt;&lt;/unique-key&gt;
 *     &lt;index name="TABLE_IDX"&gt;&lt;key-column name="COL"/&gt;&lt;/index&gt;
 *   &lt;/table&gt;
 * &lt;/data-dictionary&gt;
 * </pre>
 * Required: the name attributes (tables, columns, keys, indexes), data-type, reference-table and
 * the fk-column pairs. Defaults: nullable true, unique false, template false, max-length -1 (none
 * given). Column names (also in keys) and data types are
 * upper-cased; table names are kept as written. Columns keep their definition order. The default
 * value is converted by data type (INTEGER/TINYINT Integer, BIGINT Long, BOOLEAN Boolean, FLOAT
 * Float, DOUBLE/DECIMAL Double, others String). An added type is one the host gave the persistence
 * side (DataAccess.addDataType, e.g. IAM_CTEXT). Any other root element is a list of files:
 * every {@code <ConfFile url="relative/path.xml"/>} in it (relative to the list's own URL) is
 * read as a data-dictionary file. A DOCTYPE is ignored (no DTD is fetched). A template-meta-handler
 * (a TemplateMetaHandler with a public no-arg constructor) is told of each template table of its
 * file, and maps unknown table names to their template table (MetaDataUtil.getTableDefinitionByName).
 */
public final class MetaDataAccess {

    private static final List<TableDefinition> TABLES_TO_CREATE = new ArrayList<>();

    private MetaDataAccess() {
    }

    /** Loads a data-dictionary file (or a ConfFile list) and registers each dictionary under the name in its file. */
    public static void loadDataDictionary(URL url, boolean createTables) throws MetaDataException {
        loadDataDictionary(url, createTables, null);
    }

    /**
     * Loads a data-dictionary file (or a ConfFile list). With a module name, all tables go into the
     * dictionary of that name (created or extended); otherwise into the dictionary named in each file.
     * With createTables, the tables are also listed by getTablesToCreate (the persistence side creates them).
     */
    public static void loadDataDictionary(URL url, boolean createTables, String moduleName) throws MetaDataException {
        if (url == null) {
            throw new MetaDataException("No data-dictionary URL given");
        }
        Element root = parse(url).getDocumentElement();
        if ("data-dictionary".equals(root.getTagName())) {
            register(url, root, createTables, moduleName);
            return;
        }
        NodeList confFiles = root.getElementsByTagName("ConfFile");
        for (int i = 0; i < confFiles.getLength(); i++) {
            String path = ((Element) confFiles.item(i)).getAttribute("url");
            URL fileUrl;
            try {
                fileUrl = new URL(url, path);
            } catch (java.net.MalformedURLException e) {
                throw new MetaDataException("Bad ConfFile url " + path + " in " + url, e);
            }
            Element ddRoot = parse(fileUrl).getDocumentElement();
            if (!"data-dictionary".equals(ddRoot.getTagName())) {
                throw new MetaDataException(fileUrl + " is not a data-dictionary file");
            }
            register(fileUrl, ddRoot, createTables, moduleName);
        }
    }

    /**
     * Tables of every dictionary loaded with createTables=true, in load order (a new list). Creating
     * them over JDBC is the persistence side's part.
     */
    public static synchronized List<TableDefinition> getTablesToCreate() {
        return new ArrayList<>(TABLES_TO_CREATE);
    }

    /** Registry lookup that does not throw; null if unknown. */
    static TableDefinition findTable(String tableName) {
        try {
            return tableName == null ? null : MetaDataUtil.getTableDefinitionByName(tableName);
        } catch (MetaDataException e) {
            return null;
        }
    }

    private static synchronized void register(URL url, Element root, boolean createTables, String moduleName) throws MetaDataException {
        String name = moduleName != null ? moduleName : root.getAttribute("name");
        if (name.isEmpty()) {
            throw new MetaDataException("data-dictionary without name in " + url);
        }
        List<TableDefinition> tables = new ArrayList<>();
        for (Element t : children(root, "table")) {
            tables.add(readTable(t, url));
        }
        DataDictionary dd = MetaDataUtil.getDataDictionary(name);
        if (dd == null) {
            dd = new DataDictionary(name);
        }
        for (TableDefinition td : tables) {
            dd.addTableDefinition(td);
        }
        MetaDataUtil.addDataDictionary(dd);
        String handlerClass = optional(root, "template-meta-handler");
        if (handlerClass != null) {
            TemplateMetaHandler handler;
            try {
                handler = (TemplateMetaHandler) Class.forName(handlerClass, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new MetaDataException("template-meta-handler " + handlerClass + " of " + url + ": " + e);
            }
            MetaDataUtil.addTemplateMetaHandler(handler);
            for (TableDefinition td : tables) {
                if (td.isTemplate()) {
                    handler.addTemplate(td.getTableName(), td);
                }
            }
        }
        if (createTables) {
            TABLES_TO_CREATE.addAll(tables);
        }
    }

    private static TableDefinition readTable(Element t, URL url) throws MetaDataException {
        TableDefinition td = new TableDefinition();
        td.setTableName(required(t, "name", url));
        td.setDisplayName(optional(t, "display-name"));
        td.setDescription(optional(t, "description"));
        td.setTemplate(Boolean.parseBoolean(t.getAttribute("template")));
        for (Element c : children(t, "column")) {
            td.addColumnDefinition(readColumn(c, url));
        }
        for (Element p : children(t, "primary-key")) {
            PrimaryKeyDefinition pk = new PrimaryKeyDefinition();
            pk.setName(required(p, "name", url));
            for (Element k : children(p, "key-column")) {
                pk.addColumnName(upper(required(k, "name", url)));
            }
            td.setPrimaryKey(pk);
        }
        for (Element f : children(t, "foreign-key")) {
            ForeignKeyDefinition fk = new ForeignKeyDefinition();
            fk.setName(required(f, "name", url));
            fk.setMasterTableName(required(f, "reference-table", url));
            for (Element k : children(f, "fk-column")) {
                fk.addColumnPair(upper(required(k, "local", url)), upper(required(k, "referenced", url)));
            }
            td.addForeignKey(fk);
        }
        for (Element u : children(t, "unique-key")) {
            UniqueKeyDefinition uk = new UniqueKeyDefinition();
            uk.setName(required(u, "name", url));
            for (Element k : children(u, "key-column")) {
                uk.addColumn(upper(required(k, "name", url)));
            }
            td.addUniqueKey(uk);
        }
        for (Element x : children(t, "index")) {
            IndexDefinition index = new IndexDefinition();
            index.setName(required(x, "name", url));
            for (Element k : children(x, "key-column")) {
                index.addColumn(upper(required(k, "name", url)));
            }
            td.addIndex(index);
        }
        return td;
    }

    private static ColumnDefinition readColumn(Element c, URL url) throws MetaDataException {
        ColumnDefinition cd = new ColumnDefinition();
        cd.setColumnName(upper(required(c, "name", url)));
        cd.setDataType(upper(required(c, "data-type", url)));
        String maxLength = optional(c, "max-length");
        if (maxLength != null) {
            try {
                cd.setMaxLength(Integer.parseInt(maxLength.trim()));
            } catch (NumberFormatException e) {
                throw new MetaDataException("Bad max-length " + maxLength + " of column " + cd.getColumnName() + " in " + url, e);
            }
        }
        String defaultValue = optional(c, "default");
        if (defaultValue != null) {
            cd.setDefaultValue(convert(defaultValue, cd.getDataType(), url));
        }
        cd.setNullable(!"false".equals(c.getAttribute("nullable")));
        cd.setUnique(Boolean.parseBoolean(c.getAttribute("unique")));
        cd.setDescription(optional(c, "description"));
        for (Element a : children(c, "allowed-values")) {
            AllowedValues av = new AllowedValues();
            for (Element v : children(a, "value")) {
                av.addValue(v.getTextContent());
            }
            av.setPattern(optional(a, "pattern"));
            av.setFromVal(optional(a, "from"));
            av.setToVal(optional(a, "to"));
            cd.setAllowedValues(av);
        }
        for (Element g : children(c, "uniquevalue-generation")) {
            UniqueValueGeneration uvg = new UniqueValueGeneration();
            uvg.setGeneratorName(optional(g, "name"));
            uvg.setNameColumn(optional(g, "name-column"));
            for (Element gc : children(g, "generator-class")) {
                uvg.setGeneratorClass(gc.getTextContent().trim());
            }
            cd.setUniqueValueGeneration(uvg);
        }
        for (Element a : children(c, "attribute")) {
            cd.getAttributes().put(required(a, "name", url), a.getAttribute("value"));
        }
        return cd;
    }

    private static Object convert(String value, String dataType, URL url) throws MetaDataException {
        try {
            switch (dataType) {
                case "INTEGER":
                case "TINYINT":
                    return Integer.valueOf(value.trim());
                case "BIGINT":
                    return Long.valueOf(value.trim());
                case "BOOLEAN":
                    return Boolean.valueOf(value.trim());
                case "FLOAT":
                    return Float.valueOf(value.trim());
                case "DOUBLE":
                case "DECIMAL":
                    return Double.valueOf(value.trim());
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            throw new MetaDataException("Bad default " + value + " for type " + dataType + " in " + url, e);
        }
    }

    private static Document parse(URL url) throws MetaDataException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            try (InputStream in = url.openStream()) {
                return builder.parse(in, url.toExternalForm());
            }
        } catch (Exception e) {
            throw new MetaDataException("Cannot read data dictionary " + url + ": " + e.getMessage(), e);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static String optional(Element e, String attribute) {
        return e.hasAttribute(attribute) ? e.getAttribute(attribute) : null;
    }

    private static String required(Element e, String attribute, URL url) throws MetaDataException {
        if (!e.hasAttribute(attribute) || e.getAttribute(attribute).isEmpty()) {
            throw new MetaDataException("<" + e.getTagName() + "> without " + attribute + " in " + url);
        }
        return e.getAttribute(attribute);
    }

    private static String upper(String name) {
        return name.toUpperCase(Locale.ROOT);
    }
}
