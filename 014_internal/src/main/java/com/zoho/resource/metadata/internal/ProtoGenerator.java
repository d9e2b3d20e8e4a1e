/*
 * Generates protobuf schema text and JavaScript model source from resource metadata, and reads and
 * writes a YAML index keyed by resource name. writeMetaData passes each root resource to
 * getMetaDataAsProtoFile, which fills a message template with attribute fields, child-resource
 * fields and parent-identifier fields, then recurses through toProtoDefinition so child messages
 * are nested inside their parent's definition text. DataType maps column data type names to proto
 * scalar types and Java type names, and the toProtoVariable overloads render single field lines.
 * getMetaDataAsJSON builds accessor, init, toJSON and validation snippets for one resource into a
 * JavaScript template. getProtoIndex merges YAML maps and checks their indexes, and
 * writeProtoIndex dumps a map back; system properties can override the default paths under
 * conf.dir.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.persistence.DataAccessException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceProto.ResourceMetaData.Attribute;
import com.zoho.resource.ResourceProto.ResourceMetaData.ChildResource;
import com.zoho.resource.util.RESTUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ProtoGenerator {
    
    private static final Logger LOGGER = Logger.getLogger(ProtoGenerator.class.getName());
    
    /**
     * Maps a column data type name, looked up with valueOf, to a protobuf scalar type and a Java
     * type name; a name with no constant here makes valueOf throw IllegalArgumentException.
     */
    public static enum DataType {
        BIGINT("sint64","Long"),
        INTEGER("sint32","Integer"),
        CHAR("string","String"),
        BOOLEAN("bool","Boolean"),
        FLOAT("float","Float"),
        DOUBLE("double","Double"),
        BLOB("bytes","byte []"),
        /**
         * Alias constants copy both strings from an earlier constant, so TINYINT renders as sint32
         * and DECIMAL as double; the referenced constant must be declared before the alias,
         * because an enum constant cannot refer to a later one in its arguments.
         */
        SCHAR(CHAR),NCHAR(CHAR),SBLOB(BLOB),DECIMAL(DOUBLE),TINYINT(INTEGER),CTEXT(CHAR);
        
        private final String protoBufferValue;
        private final String javaDataType;
        private DataType(DataType dt) {
            this(dt.getProtoBufferValue(), dt.getJavaDataType());
        }
        private DataType(String protoBufferValue,String javaDataType) {
            this.protoBufferValue= protoBufferValue;
            this.javaDataType = javaDataType;
        }
        
        public String getProtoBufferValue() {
            return protoBufferValue;
        }
        public String getJavaDataType(){
            return this.javaDataType;
        }
    }
    /**
     * Writes the whole module schema to outDir/protoClassName.proto and then triggers doc
     * generation for the module in the same directory.
     */
    public static void writeMetaData(String moduleName,String outDir, String protoClassName, List<String> rootResourceList) throws IOException, MetaDataException, DataAccessException {
      String protoFilePath = new StringBuilder(outDir).append('/').append(protoClassName).append(".proto").toString();
      
      String protoFileTemplate = ResourceMetaDataGenerator.getTemplate("/proto-file.template");
      String protoTemplate  = ResourceMetaDataGenerator.getTemplate("/proto-definition.template");
      StringBuilder protoBuilder = new StringBuilder();
      // All root resources share one builder, so their messages appear in the file in list order,
      // each followed by its nested children.
      for(String rootResource : rootResourceList) {
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(rootResource);
	getMetaDataAsProtoFile(protoBuilder, protoTemplate, rmd);
      }
      // The longer ".toLowerCase" token must be replaced before the bare module-name token;
      // otherwise "$moduleName" would match its prefix and leave ".toLowerCase" behind in the
      // output.
      protoFileTemplate = protoFileTemplate.replace("$moduleName.toLowerCase",moduleName.toLowerCase());
      protoFileTemplate = protoFileTemplate.replace("$moduleName",moduleName);
      protoFileTemplate = protoFileTemplate.replace("$resourceClassName",protoClassName);
      // The generated definitions are inserted last, so any placeholder-like text inside them is
      // not rewritten by the earlier replacements.
      protoFileTemplate =protoFileTemplate.replace("$protoDefinition", protoBuilder.toString());
      ResourceMetaDataGenerator.writeToFile(protoFilePath,protoFileTemplate);
      ResourceMetaDataGenerator.generateResourceDocs(moduleName, outDir);
    }
    /**
     * Turns a slash-separated path into a dotted name, e.g. "a/b/c" gives "a.b.c"; a null path
     * returns resourceName unchanged, and a leading slash gives a leading dot because split yields
     * an empty first segment.
     */
    public static String computeClassName(String resourceName, String shortestPathToRoot){
	if(shortestPathToRoot == null) {
	    return resourceName;
	}
	String[] parents = shortestPathToRoot.split("/");
	StringBuilder sb = new StringBuilder();
	boolean first = true;
	for(String parent1 : parents) {
	    if(first) {
		first = false;
	    }
	    else {
		sb.append('.');
	    }
	    sb.append(parent1);
	}
	return sb.toString();
    }
    /**
     * Returns a JavaScript expression used as a validator for one attribute, or null when no check
     * applies. A declared pattern wins and is wrapped as a regex literal, e.g. "[0-9]+" becomes
     * "(/[0-9]+/)". Otherwise BOOLEAN maps to Validator.BOOLEAN, INTEGER and BIGINT to
     * Validator.INTEGER, and every other type gets no check.
     */
    private static String getJSValidationPattern(Attribute c) {
        if(c.hasAllowedValue() && c.getAllowedValue().hasPattern())
            return new StringBuilder().append("(/").append(c.getAllowedValue().getPattern()).append("/)").toString();
        DataType dataType = DataType.valueOf(c.getDataType()) ;
        if(DataType.BOOLEAN == dataType ) {
            return "Validator.BOOLEAN";
        }
        if(DataType.INTEGER == dataType || DataType.BIGINT == dataType){
            return "Validator.INTEGER";
        }
        return null;
    }
    /**
     * Fills a JavaScript class template for one resource by accumulating four code fragments, one
     * entry per attribute and per child resource, and substituting each fragment into its own
     * placeholder at the end.
     */
    public static String getMetaDataAsJSON(String jsonTemplate , String attrTemplate, ResourceMetaData rmd) throws FileNotFoundException{
        jsonTemplate = jsonTemplate.replaceAll("\\$resourceName", ResourceMetaDataGenerator.toClassName(rmd.getResourceName()));
        StringBuilder accessors = new StringBuilder(200);
        StringBuilder initMethod = new StringBuilder(200);
        StringBuilder toJsonMethod = new StringBuilder(200);
        StringBuilder validation = new StringBuilder(200);
        // Each validation template tests a value only when it is set, so unset attributes and
        // children pass validation.
        final String attrValidationTpl ="if(this.$attribute && !$attrregex.test(this.$attribute)) { throw new ValidationError(_formprefix + \"$attrcolname\", ValidationError.PATTERN_FAILED);}\n";
        final String resourceValidationTpl ="if(this.$attribute) { this.$attribute.validate(); }\n";
        final String multiResourceValidationTpl ="if(this.$attribute) { for(var i=0; i < this.$attribute.length; i++ ) { this.$attribute[i].validate(); } }\n";
        for(Attribute c: rmd.getAttributeList()) {
            final String colName = c.getAttributeName();
            final String varName = RESTUtil.toVariableName(colName,false);
            final String methodName = RESTUtil.toVariableName(colName, true);
            // A missing default becomes the bare JavaScript undefined, and a present default
            // becomes a double-quoted string literal.
            String defValue = c.getDefaultValue() == null ? "undefined" :  new StringBuilder().append("\"").append(c.getDefaultValue().toString()).append("\"").toString();            
    	    // The names go through replaceAll, where a "$" or backslash in the replacement would
    	    // be read as a group reference, while the default value uses the literal replace.
    	    accessors.append(attrTemplate.replaceAll("\\$attribute", varName).replaceAll("\\$mnamesuffix", methodName).replace("$default_value", defValue));
            initMethod.append("\t\tthis.set").append(methodName).append("(json[\"").append(colName).append("\"]);\n");
            // Emits a line that appends "colName":"value", with the value passed through
            // jsonEscape and a trailing comma, and only when the getter returns a truthy value.
            toJsonMethod.append("\t\tif(this.get").append(methodName).append("()) json += '\"").append(colName).append("\"' + \":\" + '\"' + jsonEscape(this.get").append(methodName).append("())  + '\",';\n");
             String pattern = getJSValidationPattern(c);
            if(pattern != null ){
                // The pattern is substituted last and with the literal replace, so the regex's own
                // backslashes and dollar signs are kept, and a "$attribute" inside the pattern is
                // not rewritten.
                validation.append(attrValidationTpl.replaceAll("\\$attribute", varName).replaceAll("\\$attrcolname", colName).replace("$attrregex", pattern));
            }
        }
        final List<ChildResource> subResources = rmd.getChildResourceList();
        if(subResources != null) {
            String arrayTemplate = "\nthis.add$mnamesuffix = function($attribute) { \n if(!this.$attribute) this.$attribute = new Array(); \n  this.$attribute.push($attribute); \n return this;\n};\n";
            for(ChildResource subResource : subResources) {
                String defValue ="undefined";
                // Multi-valued children get an "s" appended to their accessor name, an extra add
                // function that creates the array on first use, and array handling in init, toJSON
                // and validation.
                boolean isSingle = !subResource.getIsMultiVaued();
                String colName = subResource.getResourceName();
                String camelName = RESTUtil.toVariableName(colName);
                String varName = RESTUtil.toVariableName(colName, false);
                String methodName = RESTUtil.toVariableName(colName, true);
                methodName = isSingle?methodName:methodName.concat("s");
                accessors.append(attrTemplate.replaceAll("\\$attribute", varName).replaceAll("\\$mnamesuffix",methodName).replace("$default_value", defValue));                
                // Child values are rebuilt from the JSON through URI.getResource or
                // URI.getResourceArray, keyed by the camel-cased child name rather than the raw
                // name used for attributes.
                initMethod.append("\t\tthis.set").append(methodName).append("(URI.getResource").append(isSingle?"":"Array").append("(json[\"").append(camelName).append("\"],\"").append(varName).append("\"));\n");
                toJsonMethod.append("\t\tif(this.get").append(methodName).append("()) json += '\"").append(camelName).append("\"' + \":\" + ");
                if(isSingle) {
                    toJsonMethod.append("this.get").append(methodName).append("().toJSON()");
                }
                else {
                    // The add function uses the singular method name (without the appended "s"),
                    // while the setter and getter use the plural one.
                    accessors.append(arrayTemplate.replaceAll("\\$mnamesuffix", RESTUtil.toVariableName(colName, true)).replaceAll("\\$attribute", varName));
                    toJsonMethod.append("URI.toJSONArray(this.get").append(methodName).append("())");
                }
                toJsonMethod.append("  + ',';\n");  
                if(!subResource.getIsMultiVaued()){
                     validation.append(resourceValidationTpl.replaceAll("\\$attribute", varName));
                }
                else{
                     validation.append(multiResourceValidationTpl.replaceAll("\\$attribute", varName));
                }
            }
        }
        // These placeholders are replaced with the literal replace, so generated code containing
        // "$" or backslashes is inserted unchanged.
        jsonTemplate = jsonTemplate.replace("$attribute_validation",validation.toString());
        jsonTemplate = jsonTemplate.replace("$resourcePath", rmd.getResourceName().toLowerCase());
        jsonTemplate = jsonTemplate.replace("$attributes_def", accessors.toString());
        jsonTemplate = jsonTemplate.replace("$attributes_set", initMethod.toString());
        jsonTemplate = jsonTemplate.replace("$attributes_to_json", toJsonMethod.toString());
        return jsonTemplate;
    }
    /**
     * Appends one message definition for rmd to protoBuilder and returns the same builder.
     * Excluded resources add nothing. Fields come from attributes, then non-excluded children,
     * then nested child definitions, all collected in sb and placed at the $attributeDefinitions
     * placeholder, with the parent identifier fields going to $parentsDefinitions.
     */
    public static StringBuilder getMetaDataAsProtoFile(StringBuilder protoBuilder, String templateStr ,ResourceMetaData rmd) {
        if(ResourceMetaDataGenerator.isResourceExcluded(rmd.getResourceName())) {
	    return protoBuilder;
        }
        String template = templateStr.replace("$resourceName",ResourceMetaDataGenerator.toClassName(rmd.getResourceName()));
        // Newlines in the description are flattened to spaces before it is inserted into the
        // template.
        template = template.replace("$resourceDescription",rmd.getDescription().replace('\n', ' '));
        StringBuilder sb =new StringBuilder();
        List<Attribute> attributes = rmd.getAttributeList();
        for(Attribute a: attributes) {
            sb.append(toProtoVariable(a));
        }
        // Child fields are tagged 120 plus the child's own index, e.g. a child with index 3 gets
        // tag 123; attributes keep their own index as tag.
        int reforder =100;
        int reserve_child_resource = reforder + 20;
        List<ChildResource> subResources = rmd.getChildResourceList();
        if(subResources != null) {
            for(ChildResource resource : subResources) {
                if(ResourceMetaDataGenerator.isResourceExcluded(resource.getResourceName())) {
                    continue;
                }
                ResourceMetaData childRMD = ResourceMetaDataUtil.getInstance(resource.getResourceName());
                toProtoVariable(resource.getResourceName(),resource.getIsMultiVaued(),rmd.getResourceName(),sb, reserve_child_resource + childRMD.getIndex());                
            }
        }
        // Child definitions are written into sb after the field lines, so each child message is
        // nested inside this message's text; the raw templateStr is passed, so each child fills a
        // fresh copy of the template.
        if(subResources != null) {
            for(ChildResource resource : subResources) {
                toProtoDefinition(resource.getResourceName(), rmd.getResourceName(),sb,templateStr);
            }
        }
        template = template.replace("$attributeDefinitions", sb.toString());
        template = template.replace("$parentsDefinitions", toProtoParentsVariable(rmd));
        return protoBuilder.append(template);
    }
    public static enum FieldType {
        REQUIRED,OPTIONAL,REPEATED;
        public String getType() {
            return name().toLowerCase();
        }
    }
    /**
     * Renders one indented field line such as "optional sint64 count = 5 ;" for OPTIONAL, "count",
     * "BIGINT", 5. A non-empty description is added as a trailing // comment with its newlines
     * flattened. An unknown data type name makes DataType.valueOf throw.
     */
    public static String toProtoVariable(FieldType ft , String fieldName, String dataType, int fieldUniqueTag,String description) {
        StringBuilder sb = new StringBuilder("\n\t");
        DataType dt =  DataType.valueOf(dataType);
        sb.append(ft.getType()).append(' ');
        sb.append(dt.getProtoBufferValue()).append(' ').append((fieldName)).append(" = ").append(fieldUniqueTag).append(' ');
        sb.append(';');
        if(description != null && !description.isEmpty()) {
            sb.append(" //").append(description.replace('\n', ' '));
        }
        sb.append('\n');
        sb.append('\t');
        return sb.toString();        
    }
    
    /**
     * Attribute fields are always rendered as optional, tagged with the attribute's index.
     */
    public static String toProtoVariable(Attribute attr) {
        return toProtoVariable(FieldType.OPTIONAL, attr.getAttributeName(), attr.getDataType(), attr.getIndex(), attr.getDescription());
    }
    /**
     * Appends a field whose type is the child's message name, qualified by the ancestors that lie
     * between the child and parentResource; repeated when multiValued, else optional.
     */
    public static StringBuilder toProtoVariable(String resourceName, boolean multiValued,String parentResource,StringBuilder sb, int order ) {
        sb.append("\n\t");
        String varName = RESTUtil.toVariableName(resourceName);
        String className =ResourceMetaDataGenerator.toClassName(resourceName);        
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
        String parent = rmd.getParentResourceName();

        // Qualify the class name with every ancestor below the given parent resource
        while(parent != null && !parent.isEmpty() && !( parentResource.equals(parent))) {
            className = new StringBuilder().append(ResourceMetaDataGenerator.toClassName(parent)).append('.').append(className).toString();
            if(ResourceMetaDataUtil.getInstance(parent).hasParentResourceName()) {
                parent = ResourceMetaDataUtil.getInstance(parent).getParentResourceName();
            }
            else {
                parent = null;
            }
        }
        sb.append(multiValued ? "repeated":"optional").append(' ');
        sb.append(className).append(' ').append(varName).append(" = ").append(order).append(' ');
        sb.append(';');
        sb.append('\n');
        sb.append('\t');
        return sb;        
    }
    /**
     * Root resources get no parent fields. Otherwise each segment of the shortest path to root,
     * except the resource itself (compared ignoring case), contributes that ancestor's identifier
     * attribute as an optional field. Tags count from 1 in path order, e.g. path "a/b/c" for c
     * gives a's identifier tag 1 and b's tag 2.
     */
    public static String toProtoParentsVariable(ResourceMetaData rmd) {
        if(!rmd.hasParentResourceName())
            return "";
        StringBuilder sb = new StringBuilder();
        String[] resources = rmd.getShortestPathToRoot().split("/");
        int i = 1; 
        for(String r:resources) {
            if(!rmd.getResourceName().equalsIgnoreCase(r)){
                ResourceMetaData pRMD = ResourceMetaDataUtil.getInstance(r);
                Attribute attr = ResourceMetaDataUtil.getAttribute(pRMD, pRMD.getIdentifier());
                sb.append(toProtoVariable(FieldType.OPTIONAL, attr.getAttributeName(), attr.getDataType(), i++, attr.getDescription()));
            }
        }
        return sb.toString();
    }
    
    /**
     * Only emits the child's definition when its recorded parent is exactly parentResource, so a
     * resource listed as a child of another parent is referenced by a field but not redefined
     * here.
     */
    public static StringBuilder toProtoDefinition(String resourceName,String parentResource,StringBuilder sb,String templateStr){
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
        if(parentResource.equals(rmd.getParentResourceName())) {
            getMetaDataAsProtoFile(sb,templateStr,rmd);
        }
        return sb;
    }
    
    /**
     * Loads the index from the protoindex.file property or from conf.dir/<module>/protoindex. A
     * missing default path returns null, while a missing explicitly set path throws. A directory
     * has every .yml file merged, and later files overwrite keys from earlier ones in listFiles
     * order. A single file not ending in .yml is skipped, so the result is null.
     */
    public static Map<String,Map> getProtoIndex(String moduleName) throws FileNotFoundException {
        final String confDir = System.getProperty("conf.dir");
        final String defaultPath = new StringBuilder().append(confDir).append("/").append(moduleName).append("/protoindex").toString();
        final String path = System.getProperty("protoindex.file", defaultPath);
        File f = new File(path);
        if (!f.exists()) {
            if(defaultPath.equals(path)) {
                return null;
            }
            throw new FileNotFoundException(new StringBuilder().append("Proto Index File : ").append(f.getAbsolutePath()).toString());
        }
        LOGGER.log(Level.INFO,"Reading Proto Index File @ {0}", path);
        Map<String, Map> orderMap = null;
        final File [] files = f.isDirectory() ? f.listFiles() : new File[] {f};
        for (File file : files) {
            if (file.isDirectory() || !file.getName().toLowerCase().endsWith(".yml")) {
                continue;
            }
            Yaml yaml = new Yaml();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                Map map = (Map) yaml.load(fileInputStream);
                // The first non-null loaded map becomes the accumulator itself, and an empty YAML
                // file loads as null and is skipped.
                if (orderMap == null) {
                    orderMap = map;
                }
                else if (map != null) {
                    orderMap.putAll(map);
                }
            }
            finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LOGGER.log(Level.FINE, null, e);
                    }
                }
            }
        }
        if (orderMap == null) {
            return null;
        }
        // indexMap serves only to detect two resources that claim the same "idx" value; the first
        // duplicate throws IllegalArgumentException naming both resources.
        Map<Integer,String> indexMap = new HashMap<Integer, String>(orderMap.size());
        final Set<Entry<String, Map>> entrys = orderMap.entrySet();
        for(Entry<String,Map> e:entrys){
            Map valueMap = e.getValue();
            Integer idx = (Integer) valueMap.get("idx");
            // An "attrs" value given as a list is the old format and is rejected; a map from
            // attribute to column index is expected instead.
            if(valueMap.get("attrs") instanceof List){
                String message = "\n++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++\n"
                        + "We have updated the attrs: to map like attr to index of the column instead of list, \n"
                        + "To update manually run ' javac -cp snakeyaml.jar:. /ROOT/resources/tools/FieldOrderMigration.java "
                        + "&& java -cp snakeyaml.jar:. /ROOT/resources/tools/FieldOrderMigration &&' this java file to update the current index to this format"
                        + "\n++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++\n";
                throw new IllegalArgumentException(message);
            }
            if(indexMap.containsKey(idx)){
                throw  new IllegalArgumentException(new StringBuilder().append("Index \"").append(idx).append("\" for \"").append(e.getKey()).append("\" is already configured for the resource \"").append(indexMap.get(idx)).append("\".").toString());
            }
            indexMap.put(idx,e.getKey());
        }
        LOGGER.log(Level.INFO,"\"{0}\" resources loadded from the given proto index file.",orderMap.size());
        return orderMap;
    }
    /**
     * Dumps the map in block-style YAML, UTF-8 encoded, to the protoindex.outfile property or to
     * conf.dir/<module>/protoindex.yml, overwriting any existing file. Write failures propagate,
     * while a failure to close is only logged at FINE.
     */
    public static void writeProtoIndex(String moduleName,Map<String, Map> orderMap) throws UnsupportedEncodingException, IOException {
        FileOutputStream fos = null;
        try {
            DumperOptions dumperOptions = new DumperOptions();
            dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            Yaml yaml = new Yaml(dumperOptions);
            final String yamlStr = yaml.dump(orderMap);
            final String confDir = System.getProperty("conf.dir");
            final String path = System.getProperty("protoindex.outfile", new StringBuilder().append(confDir).append("/").append(moduleName).append("/protoindex.yml").toString());
            LOGGER.log(Level.INFO,"Writing \"{0}\" resources to Proto Index File in \"{1}\".",new Object[]{orderMap.size(),path});
            fos = new FileOutputStream(path);
            fos.write(yamlStr.getBytes("UTF-8"));
        }
        finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                   LOGGER.log(Level.FINE, null, ex);
                }
            }
        }
    }
}
