/*
 * Turns resource metadata into a protocol-buffer definition file, and into JavaScript model
 * source, by substituting generated text into string templates. writeMetaData loads each root
 * resource's metadata and calls getMetaDataAsProtoFile, which renders one message per resource.
 * Through toProtoDefinition it recurses into the child resources whose recorded parent is the
 * current one, placing their definitions into the parent's $attributeDefinitions text. Field lines
 * come from the toProtoVariable overloads: attributes use their own index as tag, child references
 * use 120 plus the child's index, and parent identifier fields are numbered from 1. getProtoIndex
 * and writeProtoIndex read and write a YAML map of per-resource settings keyed by resource name.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.persistence.DataAccessException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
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
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ProtoGenerator {
	
	private static final Logger LOGGER =  Logger.getLogger(ProtoGenerator.class.getName() );
	
	/**
	 * Maps a metadata data-type name, matched exactly by valueOf, to its protobuf scalar type and
	 * Java type name; the aliases reuse another constant's pair, e.g. DECIMAL yields double and
	 * Double.
	 */
	public static enum DataType {
		
		BIGINT("sint64","Long"),
		INTEGER("sint32","Integer"),
		CHAR("string","String"),
		BOOLEAN("bool","Boolean"),
		FLOAT("float","Float"),
		DOUBLE("double","Double"),
		BLOB("bytes","byte []"),
		
		SCHAR(CHAR),
		NCHAR(CHAR),
		SBLOB(BLOB),
		DECIMAL(DOUBLE),
		TINYINT(INTEGER),
		CTEXT(CHAR),
		IAM_CTEXT(CHAR)
		;
		
		private final String protoBufferValue;  	
		private final String javaDataType;
		
		/**
		 * Alias constructor that copies the pair of an already built constant, which works because
		 * the base constants are declared before the aliases.
		 */
		private DataType(DataType dt){
			this(dt.getProtoBufferValue(), dt.getJavaDataType());
		}
		
		private DataType (String protoBufferValue,String javaDataType)
		{
			this.protoBufferValue=protoBufferValue;
			this.javaDataType=javaDataType;
		}
		
		public String getProtoBufferValue()
		{
			return protoBufferValue;
		}
		
		public String getJavaDataType()
		{
			return javaDataType;
		}
	}

	/**
	 * Writes <outDir>/<protoClassName>.proto with the root resources' messages appended in list
	 * order, then generates the resource docs for the same directory. An empty list still writes
	 * the file, with an empty definition section.
	 */
	public static void writeMetaData(String moduleName, String outDir, String protoClassName, List<String> rootResourceList) throws IOException, MetaDataException,DataAccessException {

		String protoFilePath = new StringBuilder(outDir).append('/').append(protoClassName).append(".proto").toString();
		
		String protoFileTemplate = ResourceMetaDataGenerator.getTemplate("/proto-file.template");
		String protoTemplate = ResourceMetaDataGenerator.getTemplate("/proto-definition.template");
		
		StringBuilder protoBuilder = new StringBuilder();
		
		for(String rootResource : rootResourceList) {
			ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(rootResource);
			getMetaDataAsProtoFile(protoBuilder, protoTemplate, rmd);
		}
		// $moduleName.toLowerCase must be replaced before $moduleName because the shorter
		// placeholder is its prefix; in the other order, module Sales would leave
		// "Sales.toLowerCase" in the file.
		protoFileTemplate = protoFileTemplate.replace("$moduleName.toLowerCase", moduleName.toLowerCase());
		protoFileTemplate = protoFileTemplate.replace("$moduleName", moduleName);
		protoFileTemplate = protoFileTemplate.replace("$resourceClassName", protoClassName);
		protoFileTemplate = protoFileTemplate.replace("$protoDefinition", protoBuilder.toString());
		
		ResourceMetaDataGenerator.writeToFile(protoFilePath, protoFileTemplate);
		
		ResourceMetaDataGenerator.generateResourceDocs(moduleName, outDir);
	}
	
	/**
	 * With no path the resource name is returned as is; otherwise the path segments are joined
	 * with dots, e.g. "Org/Dept/User" gives "Org.Dept.User".
	 */
	public static String computeClassName(String resourceName,String shortestPathToRoot)
	{
		if(shortestPathToRoot==null) {
			return resourceName;
		}
		
		String[] parents = shortestPathToRoot.split("/");
		StringBuilder sb = new StringBuilder();
		
		boolean first = true;
		for(String parentName : parents) {
			
			if(first) { 
				first = false;
			}
			else {
				sb.append('.');
			}
			sb.append(parentName);
		}
		return sb.toString();
	}
	
	/**
	 * Picks the JavaScript check for an attribute. An allowed-value pattern takes precedence and
	 * is wrapped as a regex literal, e.g. ^[a-z]+$ becomes (/^[a-z]+$/). Otherwise BOOLEAN maps to
	 * Validator.BOOLEAN, INTEGER and BIGINT map to Validator.INTEGER, and other types return null,
	 * meaning no check.
	 */
	private static String getJSValidationPattern(ResourceProto.ResourceMetaData.Attribute attribute) {
		if(attribute.hasAllowedValue() && attribute.getAllowedValue().hasPattern()) {
			return "(/"+attribute.getAllowedValue().getPattern()+"/)";
		}
		
		// valueOf throws IllegalArgumentException for a type name not declared in DataType;
		// attributes with a pattern never reach this line.
		DataType dataType = DataType.valueOf(attribute.getDataType());
				
		if(DataType.BOOLEAN == dataType){
			return "Validator.BOOLEAN";			
		}
		
		if(DataType.INTEGER == dataType || DataType.BIGINT == dataType){
			return "Validator.INTEGER";			
		}
		
		return null;
	}
	
	/**
	 * Fills a JavaScript class template for one resource. Four builders collect the accessors, the
	 * init-from-JSON body, the toJSON body and the validate body, one entry per attribute and then
	 * per child resource. They are substituted into the template at the end.
	 */
	public static String getMetaDataAsJSON(final String jsonTemplate, final String attrTemplate, ResourceProto.ResourceMetaData rmd) throws FileNotFoundException{
		
		// The pattern escapes $ because replaceAll reads its first argument as a regular
		// expression.
		String json = jsonTemplate.replaceAll("\\$resourceName", ResourceMetaDataGenerator.toClassName(rmd.getResourceName()));
		
		StringBuilder accessors = new StringBuilder(200);
		StringBuilder initMethod = new StringBuilder(200);
		StringBuilder toJsonMethod = new StringBuilder(200);
		StringBuilder validation = new StringBuilder(200);
		
		// $attrregex receives the value from getJSValidationPattern; a failed check reports the
		// raw column name prefixed with _formprefix.
		String attrValidationTpl = "if(this.$attribute && !$attrregex.test(this.$attribute)) { throw new ValidationError(_formprefix + \"$attrcolname\", ValidationError.PATTERN_FAILED);}\n";
		
		String resourceValidationTpl = "if(this.$attribute) { this.$attribute.validate(); }\n";
		String multiResourceValidationTpl = "if(this.$attribute) { for(var i=0; i < this.$attribute.length; i++ ) { this.$attribute[i].validate(); } }\n";
		
		List<ResourceProto.ResourceMetaData.Attribute> attributes = rmd.getAttributeList();		
		for(ResourceProto.ResourceMetaData.Attribute attribute : attributes)
		{
			String colName = attribute.getAttributeName();			
			String varName = RESTUtil.toVariableName(colName, false);
			String methodName = RESTUtil.toVariableName(colName, true);
			
			// Defaults are emitted as quoted string literals whatever the data type, e.g. default
			// 5 becomes "5"; attributes without a default get undefined.
			String defValue = (!attribute.hasDefaultValue() ? "undefined" : "\""+attribute.getDefaultValue().toString()+"\"");	
			
			accessors.append(
				attrTemplate
				.replaceAll("\\$attribute", varName)
				.replaceAll("\\$mnamesuffix", methodName)
				.replace("$default_value", defValue)
			);
			
			initMethod
			.append("\t\tthis.set")
			.append(methodName)
			.append("(json[\"")	
			.append(colName)
			.append("\"]);\n");
			
			// The generated line appends "name":"value", with a trailing comma, only when the
			// getter returns a truthy value, so 0, false or an empty string is left out of the
			// JSON.
			toJsonMethod
			.append("\t\tif(this.get")
			.append(methodName)
			.append("()) json += '\"")
			.append(colName)
			.append("\"' + \":\" + '\"' + jsonEscape(this.get")
			.append(methodName)
			.append("())  + '\",';\n");
			
			String pattern = getJSValidationPattern(attribute);
			if(pattern != null) {
				// $attrregex is substituted with replace, not replaceAll, so regex characters and
				// $ in the pattern are inserted literally.
				validation.append(attrValidationTpl
						.replaceAll("\\$attribute", varName)
						.replaceAll("\\$attrcolname", colName)
						.replace("$attrregex", pattern)
				);
			}
		}
		
		List<ResourceProto.ResourceMetaData.ChildResource> subResources =  rmd.getChildResourceList();
		
		if(subResources != null)
		{
			// For multi-valued children this adds an add method that creates the array on first
			// use, pushes the item and returns this for chaining.
			String arrayTemplate = "\nthis.add$mnamesuffix = function($attribute) { \n if(!this.$attribute) this.$attribute = new Array(); \n  this.$attribute.push($attribute); \n return this;\n};\n";
			for (ResourceProto.ResourceMetaData.ChildResource subResource : subResources)
			{
				String defValue = "undefined";
				boolean isSingle = ! subResource.getIsMultiVaued();				
				String colName = subResource.getResourceName();
				String camelName = RESTUtil.toVariableName(colName);				
				String varName = RESTUtil.toVariableName(colName, false);
				String methodName = RESTUtil.toVariableName(colName, true);	
				// Multi-valued children get an s suffix on set/get names, e.g. Item becomes Items,
				// while the add method built from arrayTemplate keeps the singular suffix.
				methodName = isSingle ? methodName : methodName.concat("s");
				
				accessors.append(
					attrTemplate
					.replaceAll("\\$attribute", varName)
					.replaceAll("\\$mnamesuffix", methodName)
					.replace("$default_value", defValue)
				);
				
				// Children are read from the JSON under camelName, through URI.getResource or
				// URI.getResourceArray, with varName as the second argument.
				initMethod
				.append("\t\tthis.set")
				.append(methodName)				
				.append("(URI.getResource")
				.append(isSingle ? "":"Array")
				.append("(json[\"")
				.append(camelName)
				.append("\"],\"")				
				.append(varName)				
				.append("\"));\n");
				
				toJsonMethod
				.append("\t\tif(this.get")
				.append(methodName)
				.append("()) json += '\"")
				.append(camelName)
				.append("\"' + \":\" + ");
				
				// A single child serialises through its own toJSON and an array through
				// URI.toJSONArray; both end with a trailing comma, like attributes.
				if(isSingle){
					toJsonMethod
					.append("this.get")
					.append(methodName)
					.append("().toJSON()");
				}else {
					accessors.append(
						arrayTemplate
						.replaceAll("\\$mnamesuffix", RESTUtil.toVariableName(colName, true))
						.replaceAll("\\$attribute", varName)
					);
					toJsonMethod.append("URI.toJSONArray(this.get")
					.append(methodName)
					.append("())");
				}
				toJsonMethod
					.append("  + ',';\n");
				
				// Child validation delegates to each child's validate, looping over the array for
				// multi-valued children.
				if(! subResource.getIsMultiVaued()) {
					validation.append(resourceValidationTpl.replaceAll("\\$attribute", varName));
				}else {
					validation.append(multiResourceValidationTpl.replaceAll("\\$attribute", varName));
				}				
			}
		}
		
		json = json.replace("$attribute_validation", validation.toString());
		// $resourcePath receives the lower-cased raw resource name, unlike $resourceName, which
		// gets the class-name form.
		json = json.replace("$resourcePath", rmd.getResourceName().toLowerCase());
		json = json.replace("$attributes_def", accessors.toString());
		json = json.replace("$attributes_set", initMethod.toString());
		json = json.replace("$attributes_to_json", toJsonMethod.toString());
		
		return json;		
	}
	
	/**
	 * Appends one resource's message to protoBuilder and returns it; an excluded resource adds
	 * nothing. The message body is built in sb: attribute fields first, then child reference
	 * fields, then the nested child definitions.
	 */
	public static StringBuilder getMetaDataAsProtoFile(StringBuilder protoBuilder, String templateStr, ResourceProto.ResourceMetaData rmd)
	{	
		if (ResourceMetaDataGenerator.isResourceExcluded(rmd.getResourceName()))
		{
			return protoBuilder;
		}
		
		String template = templateStr.replace("$resourceName", ResourceMetaDataGenerator.toClassName(rmd.getResourceName()));
		// Newlines in the description become spaces so that it stays on one line of the output.
		template = template.replace("$resourceDescription",rmd.getDescription().replace('\n', ' '));
		StringBuilder sb = new StringBuilder();
		
		List<ResourceProto.ResourceMetaData.Attribute> attributes = rmd.getAttributeList();
		for(ResourceProto.ResourceMetaData.Attribute attr : attributes){
			sb.append(toProtoVariable(attr));
		}
		
		// Child reference tags are 120 plus the child's index, e.g. index 3 gives tag 123. They
		// avoid attribute tags only while every attribute index stays below 120 plus the lowest
		// child index.
		int reforder = 100;
		int reserve_child_resource = reforder + 20;
		
		List<ResourceProto.ResourceMetaData.ChildResource> subResources =  rmd.getChildResourceList();
		if(subResources != null)
		{
			for (ResourceProto.ResourceMetaData.ChildResource resource : subResources)
			{
				// Excluded children get no reference field; their definitions are also dropped,
				// because getMetaDataAsProtoFile returns early for them.
				if( !ResourceMetaDataGenerator.isResourceExcluded(resource.getResourceName())){
					ResourceProto.ResourceMetaData childRMD = ResourceMetaDataUtil.getInstance(resource.getResourceName());
					toProtoVariable(resource.getResourceName(),resource.getIsMultiVaued(),rmd.getResourceName(),sb,reserve_child_resource+childRMD.getIndex());		
				}	
			}
		}
		
		// This runs as a separate loop so that every reference field precedes the nested
		// definitions in sb.
		if(subResources != null)
		{
			for (ResourceProto.ResourceMetaData.ChildResource resource : subResources)
			{
				toProtoDefinition(resource.getResourceName(),rmd.getResourceName(),sb, templateStr);
			}
		}

		template = template.replace("$attributeDefinitions", sb.toString());
		// For a root resource toProtoParentsVariable returns an empty string, so the placeholder
		// is simply removed.
		template = template.replace("$parentsDefinitions",toProtoParentsVariable(rmd));

		return protoBuilder.append(template);
	}
	
	/**
	 * getType gives the lower-case protobuf label, e.g. REPEATED yields repeated.
	 */
	public static enum FieldType {
		REQUIRED,
		OPTIONAL,
		REPEATED;
		
		public String getType(){
			return this.name().toLowerCase();
		}
	}
	
	/**
	 * Builds one field line, e.g. "\n\toptional sint64 id = 1 ; //desc\n\t". dataType must name a
	 * DataType constant or valueOf throws; newlines in the description are flattened.
	 */
	public static String toProtoVariable(FieldType fieldType, String fieldName, String dataType,int fieldUniqueTag, String description){
		
		StringBuilder sb = new StringBuilder("\n\t");
		
		DataType dt = DataType.valueOf(dataType);	
		sb.append(fieldType.getType()).append(' ');
		sb.append(dt.getProtoBufferValue()).append(' ').append(fieldName).append(" = ").append(fieldUniqueTag).append(' ');
		sb.append(';');
		
		if(description != null && ! description.isEmpty()) {
			sb.append(" //").append(description.replace('\n', ' '));
		}
		sb.append('\n');
		sb.append('\t');	
		return sb.toString();
	}
	
	public static String toProtoVariable(ResourceProto.ResourceMetaData.Attribute attr)
	{
		// Attribute fields are always optional and tagged with the attribute's own metadata index.
		return toProtoVariable(FieldType.OPTIONAL, attr.getAttributeName(), attr.getDataType(), attr.getIndex(), attr.getDescription());
	}
	
	/**
	 * Appends a message-typed field that refers to a child resource; multiValued chooses repeated
	 * over optional, and order is the tag. The type name is qualified with the child's ancestors
	 * below parentResource.
	 */
	public static StringBuilder toProtoVariable(String resourceName, boolean multiValued,String parentResource,StringBuilder sb,int order)
	{
		sb.append("\n\t");
		String varName = RESTUtil.toVariableName(resourceName);
		String className = ResourceMetaDataGenerator.toClassName(resourceName);
		ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
		String parent = rmd.getParentResourceName();
		// Qualify the class name with each ancestor up to the given parent resource
		while(parent!=null && !parent.isEmpty() && !parentResource.equals(parent))
		{
			// Each step prefixes one ancestor, e.g. for child C whose parent is B, called with
			// parentResource A where B's parent is A, className becomes B.C. The loop also stops
			// when an ancestor has no parent.
			className=ResourceMetaDataGenerator.toClassName(parent)+'.'+className;
			if(ResourceMetaDataUtil.getInstance(parent).hasParentResourceName())
			{
				parent = ResourceMetaDataUtil.getInstance(parent).getParentResourceName();
			}
			else {
				parent=null;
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
	 * Adds one optional field per ancestor on the shortest path to root, holding that ancestor's
	 * identifier attribute, tagged 1, 2, … in path order. The resource's own name is skipped
	 * case-insensitively, so for path "A/B/C" on resource C, A's identifier gets tag 1 and B's
	 * gets tag 2.
	 */
	public static String toProtoParentsVariable(ResourceProto.ResourceMetaData rmd)
	{
		if(! rmd.hasParentResourceName()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();	
		String[] resources =  rmd.getShortestPathToRoot().split("/");
		int i=1;
		for(String resourceName : resources){
			 if(!rmd.getResourceName().equalsIgnoreCase(resourceName)){
				 ResourceProto.ResourceMetaData pRMD =  ResourceMetaDataUtil.getInstance(resourceName);
				 ResourceProto.ResourceMetaData.Attribute attr = ResourceMetaDataUtil.getAttribute(pRMD,pRMD.getIdentifier());
				 sb.append(toProtoVariable(FieldType.OPTIONAL,attr.getAttributeName(),attr.getDataType(),i++,attr.getDescription()));
			 }
		}

		return sb.toString();
	}
	
	/**
	 * Renders the child only when its recorded parent equals parentResource exactly, so each child
	 * is defined under its own parent and not under other ancestors.
	 */
	public static StringBuilder toProtoDefinition(String resourceName,String parentResource,StringBuilder sb,String templateStr)
	{
		ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
		
		if(parentResource.equals(rmd.getParentResourceName()))
		{
			getMetaDataAsProtoFile(sb,templateStr,rmd);
		}		
		return sb;
	}
	
	/**
	 * Reads the path from the protoindex.file property, defaulting to
	 * <conf.dir>/<module>/protoindex. A missing default path returns null, while a missing path
	 * that was set explicitly throws FileNotFoundException. The path may be one file or a
	 * directory; only entries ending in .yml (case-insensitive) are read.
	 */
	public static Map<String, Map> getProtoIndex(String moduleName) throws FileNotFoundException {
		String confDir = System.getProperty("conf.dir");
		String defaultPath = confDir+"/"+moduleName+"/protoindex";
		String path = System.getProperty("protoindex.file",defaultPath);
		File f = new File(path);
		if(!f.exists()) {
			if(defaultPath.equals(path)){
				return null;
			}
			throw new FileNotFoundException("Proto Index File : "+f.getAbsolutePath());
		}
		LOGGER.log(Level.INFO, "Reading Proto Index File @ {0}", path);
		Map<String, Map> orderMap = null;
		File[] files = f.isDirectory() ? f.listFiles() : new File[]{f};
		for(File file : files){
			if(!file.isDirectory() && file.getName().toLowerCase().endsWith(".yml")){
				Yaml yaml = new Yaml();
				FileInputStream fileInputStream = null;   
				try{
					fileInputStream = new FileInputStream(file);
			        Map map = (Map) yaml.load(fileInputStream);
			        // The first file's map becomes the result itself and later files are merged
			        // into it with putAll, so a key in a later file, in listFiles order, replaces
			        // an earlier one.
			        if(orderMap == null){
			        	orderMap = map;
			        }
			        else if(map != null){
			        	orderMap.putAll(map);
			        }
				}
				finally{
					if(fileInputStream != null){
						try {
							fileInputStream.close();
						} 
						catch (IOException ex) {
							LOGGER.log(Level.FINE, null, ex);
						}
					}
				}
			}
		}
		// If the path exists but contains no .yml files, orderMap stays null and no index is
		// returned.
		if(orderMap == null){
			return null;
		}
		// Rejects two resources with the same idx, e.g. two entries with idx 7 throw
		// IllegalArgumentException naming both. Each value must hold an Integer under idx, or the
		// cast fails.
		Map<Integer, String> idxMap = new HashMap<>(orderMap.size());
		for(Map.Entry<String,Map> e : orderMap.entrySet()){
			Map valueMap = e.getValue(); 
			Integer idx = (Integer) valueMap.get("idx");
			if(idxMap.containsKey(idx)){
				throw new IllegalArgumentException("Index \""+idx+ "\" for \""+e.getKey()+"\" is already configured for the resource \""+idxMap.get(idx)+"\".");
			}
			idxMap.put(idx, e.getKey());
		}
		LOGGER.log(Level.INFO, "\"{0}\" resources loadded from the given proto index file.", orderMap.size());
		return orderMap;
	}
	
	/**
	 * Dumps the map as block-style YAML to the protoindex.outfile property, defaulting to
	 * <conf.dir>/<module>/protoindex.yml. The text is encoded as UTF-8 and replaces any existing
	 * file.
	 */
	@SuppressWarnings("unchecked")
	public static void writeProtoIndex(String moduleName, Map<String, Map> orderMap) throws UnsupportedEncodingException, IOException {
		FileOutputStream fos = null;
		try{
			DumperOptions dumperOptions = new DumperOptions();
			dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
			Yaml yaml = new Yaml(dumperOptions);

			String yamlStr = yaml.dump(orderMap);
			String confDir = System.getProperty("conf.dir");
		
			String path = System.getProperty("protoindex.outfile", confDir+"/"+moduleName+"/protoindex.yml");
			LOGGER.log(Level.INFO, "Writing \"{0}\" resources to Proto Index File in \"{1}\".", new Object[]{orderMap.size(), path});
			fos = new FileOutputStream(path);
			fos.write(yamlStr.getBytes("UTF-8"));
		}
		finally{
			if(fos != null){
				try {
					// A failure on close is logged at FINE and not rethrown, so a successful write
					// still returns normally.
					fos.close();
				} 
				catch (IOException ex) {
					LOGGER.log(Level.FINE, null, ex);
				}
			}
		}
	}
}
