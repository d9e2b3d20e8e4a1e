/* Stand-in for the outside data-dictionary metadata library (not served by any registry): writes a data
 * dictionary as a DOM document in the format MetaDataAccess reads; written from its callers in this repo. */
package com.adventnet.db.persistence.metadata.generator;

import com.adventnet.db.persistence.metadata.AllowedValues;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;

import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** See MetaDataAccess for the format. Optional attributes are written only when set (or not default). */
public final class DDXMLGenerator {

    private DDXMLGenerator() {
    }

    public static Document getDocumentForDD(DataDictionary dd) throws DDXMLGeneratorException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new DDXMLGeneratorException("Cannot create a document for " + dd.getName(), e);
        }
        Element root = doc.createElement("data-dictionary");
        root.setAttribute("name", dd.getName());
        doc.appendChild(root);
        for (TableDefinition td : dd.getTableDefinitions()) {
            root.appendChild(table(doc, td));
        }
        return doc;
    }

    /** Removes the whitespace-only text nodes below element (recursively). */
    public static void deleteBlankNodes(Element element) {
        Node n = element.getFirstChild();
        while (n != null) {
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty()) {
                element.removeChild(n);
            } else if (n instanceof Element) {
                deleteBlankNodes((Element) n);
            }
            n = next;
        }
    }

    private static Element table(Document doc, TableDefinition td) {
        Element t = doc.createElement("table");
        t.setAttribute("name", td.getTableName());
        set(t, "display-name", td.getDisplayName());
        set(t, "description", td.getDescription());
        if (td.isTemplate()) {
            t.setAttribute("template", "true");
        }
        for (ColumnDefinition cd : td.getColumnList()) {
            t.appendChild(column(doc, cd));
        }
        PrimaryKeyDefinition pk = td.getPrimaryKey();
        if (pk != null) {
            t.appendChild(keyColumns(doc, "primary-key", pk.getName(), pk.getColumnList()));
        }
        for (ForeignKeyDefinition fk : td.getForeignKeyList()) {
            Element f = doc.createElement("foreign-key");
            set(f, "name", fk.getName());
            set(f, "reference-table", fk.getMasterTableName());
            List<String> local = fk.childColumnNames();
            List<String> referenced = fk.parentColumnNames();
            for (int i = 0; i < local.size(); i++) {
                Element k = doc.createElement("fk-column");
                k.setAttribute("local", local.get(i));
                k.setAttribute("referenced", referenced.get(i));
                f.appendChild(k);
            }
            t.appendChild(f);
        }
        for (UniqueKeyDefinition uk : td.getUniqueKeys()) {
            t.appendChild(keyColumns(doc, "unique-key", uk.getName(), uk.getColumns()));
        }
        for (IndexDefinition index : td.getIndexes()) {
            t.appendChild(keyColumns(doc, "index", index.getName(), index.getColumns()));
        }
        return t;
    }

    private static Element column(Document doc, ColumnDefinition cd) {
        Element c = doc.createElement("column");
        c.setAttribute("name", cd.getColumnName());
        set(c, "data-type", cd.getDataType());
        if (cd.getMaxLength() >= 0) {
            c.setAttribute("max-length", String.valueOf(cd.getMaxLength()));
        }
        if (cd.getDefaultValue() != null) {
            c.setAttribute("default", String.valueOf(cd.getDefaultValue()));
        }
        if (!cd.isNullable()) {
            c.setAttribute("nullable", "false");
        }
        if (cd.isUnique()) {
            c.setAttribute("unique", "true");
        }
        set(c, "description", cd.getDescription());
        AllowedValues av = cd.getAllowedValues();
        if (av != null) {
            Element a = doc.createElement("allowed-values");
            if (av.getValueList() != null) {
                for (Object value : av.getValueList()) {
                    Element v = doc.createElement("value");
                    v.setTextContent(String.valueOf(value));
                    a.appendChild(v);
                }
            }
            set(a, "pattern", av.getPattern());
            if (av.getFromVal() != null) {
                a.setAttribute("from", av.getFromVal().toString());
            }
            if (av.getToVal() != null) {
                a.setAttribute("to", av.getToVal().toString());
            }
            c.appendChild(a);
        }
        UniqueValueGeneration uvg = cd.getUniqueValueGeneration();
        if (uvg != null) {
            Element g = doc.createElement("uniquevalue-generation");
            set(g, "name", uvg.getGeneratorName());
            set(g, "name-column", uvg.getNameColumn());
            if (uvg.getGeneratorClass() != null) {
                Element gc = doc.createElement("generator-class");
                gc.setTextContent(uvg.getGeneratorClass());
                g.appendChild(gc);
            }
            c.appendChild(g);
        }
        for (Map.Entry<String, String> attribute : cd.getAttributes().entrySet()) {
            Element a = doc.createElement("attribute");
            a.setAttribute("name", attribute.getKey());
            set(a, "value", attribute.getValue());
            c.appendChild(a);
        }
        return c;
    }

    private static Element keyColumns(Document doc, String tag, String name, List<String> columns) {
        Element e = doc.createElement(tag);
        set(e, "name", name);
        for (String column : columns) {
            Element k = doc.createElement("key-column");
            k.setAttribute("name", column);
            e.appendChild(k);
        }
        return e;
    }

    private static void set(Element e, String attribute, String value) {
        if (value != null) {
            e.setAttribute(attribute, value);
        }
    }
}
