package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.persistence.DataAccessException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p>Generates the resource type classes, their URI type definitions and the resource type versus class name
 * properties files of a module.</p>
 */
public class URIGenerator {
	
	public static void writeResourceTypeEnumeration( String moduleName, String uriDirectoryPath, Map<String, List<String>> resourceGroupsMap ) throws IOException, MetaDataException, DataAccessException {
		// @formatter:off
		String superResourceTypeClassTemplate = ResourceMetaDataGenerator.getTemplate( "/uri/java/super-resourcetype.template" );
		String groupResourceTypeClassTemplate = ResourceMetaDataGenerator.getTemplate( "/uri/java/resourcetype.template" );

		// The base class takes the module name exactly as given, while the package directory is
		// lower-cased. For module "CRM" this writes <dir>/com/zoho/crm/base/CRM.java.
		String superClassName = moduleName;
		String superResourceTypeFilePath = new StringBuilder( uriDirectoryPath ).append( "/com/zoho/" ).append( moduleName.toLowerCase() ).append( "/base/" ).append( superClassName ).append( ".java" ).toString();
		String superResourceTypeClass = superResourceTypeClassTemplate.replace( "$modulenamelowercase", moduleName.toLowerCase() ).replace( "$classname", superClassName ).replace( "$restContext", moduleName.toLowerCase() );
		
		// write to file
		ResourceMetaDataGenerator.writeToFile( superResourceTypeFilePath, superResourceTypeClass );
		
		// Metadata must be loaded before the per-resource lookups below, because every resource
		// name is resolved through ResourceMetaDataUtil.getInstance.
		if ( !ResourceMetaDataUtil.isLoaded( moduleName ) ) {
			// for enablement where the metadata may not be parsed and loaded. In that case parse and load the metadata of the module if not loaded due to the dependencies.
			ResourceMetaDataGenerator.parseAndLoadMetaData( moduleName );
		}

		// write the concrete resource type classes based on the resource grouping
		if ( resourceGroupsMap != null ) {
			for ( Iterator<Map.Entry<String, List<String>>> iterator = resourceGroupsMap.entrySet().iterator(); iterator.hasNext(); ) {
				// Fresh buffers and Properties are made for each group, so each class and
				// properties file holds only that group's resources.
				StringBuilder enumDefinitionBuffer = new StringBuilder();
				StringBuilder importDeclarationBuffer = new StringBuilder();
				StringBuilder uriTypeDefinitionBuffer = new StringBuilder();
				Properties resourceClasses = new Properties();

				Map.Entry<String, List<String>> resourceGroup = iterator.next();
				String resourceGroupName = resourceGroup.getKey();
				// The group class goes into the module package, named after the group key. For
				// example, module "CRM" and group "Leads" give com/zoho/crm/Leads.java.
				String groupResourceTypeFilePath = new StringBuilder( uriDirectoryPath ).append( "/com/zoho/" ).append( moduleName.toLowerCase() ).append( '/' ).append( resourceGroupName ).append( ".java" ).toString();
				
				Iterator<String> groupResources = resourceGroup.getValue().iterator();
				while ( groupResources.hasNext() ) {
					String rootResourceGroupName = groupResources.next();
					// write resource types for all resources except excluded resources
					if ( !ResourceMetaDataGenerator.isResourceExcluded( rootResourceGroupName ) ) {
						writeResourceTypeEnumeration( moduleName, rootResourceGroupName, enumDefinitionBuffer, importDeclarationBuffer, uriTypeDefinitionBuffer, resourceClasses );
					}
					
					// process all the resources which are in-depth to the current root resource i.e. whose shortest path to root starts with rootResourceGroupName
					List<String> inDepthResources = findInDepthResources( rootResourceGroupName );
					if ( inDepthResources != null ) {
						for ( Iterator<String> idr = inDepthResources.iterator(); idr.hasNext(); ) {
							String resource = idr.next();
							// write resource types for all resources except excluded resources
							if ( !ResourceMetaDataGenerator.isResourceExcluded( resource ) ) {
								writeResourceTypeEnumeration( moduleName, resource, enumDefinitionBuffer, importDeclarationBuffer, uriTypeDefinitionBuffer, resourceClasses );
							}
						}
					}
				}

				String groupResourceTypeClass = groupResourceTypeClassTemplate.replace( "$modulenamelowercase", moduleName.toLowerCase() ).replace( "$classname", resourceGroupName ).replace( "$superclassname", superClassName ).replace( "$enums", enumDefinitionBuffer.toString() ).replace( "$import", importDeclarationBuffer.toString() ).replace( "$uritypeclassdefinitions", uriTypeDefinitionBuffer ).replace( "$restContext", moduleName.toLowerCase() );
				// write resources of a group to its corresponding class
				ResourceMetaDataGenerator.writeToFile( groupResourceTypeFilePath, groupResourceTypeClass );

				// write the resources of a group to its corresponding properties file
				String groupResourcePropFileName = new StringBuilder().append( resourceGroupName.toLowerCase() ).append( "-classname.properties" ).toString();
				// Module "CRM" and group "Leads" give
				// <dir>/crm-resources/leads-classname.properties.
				String groupResourceTypePropFilePath = new StringBuilder( uriDirectoryPath ).append( '/' ).append( moduleName.toLowerCase() ).append( "-" ).append( "resources" ).append( "/" ).append( groupResourcePropFileName ).toString();
				FileOutputStream fos = null;
				try {
					File file = new File( groupResourceTypePropFilePath );
					// mkdir creates only one level, so uriDirectoryPath itself must already exist.
					if ( !file.getParentFile().exists() ) {
						file.getParentFile().mkdir();
					}
					fos = new FileOutputStream( file );
					// Properties.store writes entries in hash order, not insertion order, with the
					// comment line and a timestamp header.
					resourceClasses.store( fos, new StringBuilder().append( resourceGroupName ).append( " resource type versus fully qualified class name" ).toString() );
				} finally {
					// The stream is closed in finally so a failing store does not leak the file
					// handle.
					if ( fos != null ) {
						fos.close();
					}
				}
			}
		}
	}
	
	private static List<String> findInDepthResources( String rootResourceGroupName ) {
		List<String> resourcesList = new ArrayList<>();
		
		for ( Iterator<ResourceProto.ResourceMetaData> rmds = ResourceMetaDataUtil.getResourceMetaData().values().iterator(); rmds.hasNext(); ) {
			ResourceProto.ResourceMetaData rmd = rmds.next();
			String[] parentResources = rmd.getShortestPathToRoot().split( "/" );
			// Only the first segment of the shortest path is compared, case-insensitively. A
			// resource whose path is "Leads/Notes" is in depth to "leads".
			if ( parentResources[0].equalsIgnoreCase( rootResourceGroupName ) ) {
				resourcesList.add( rmd.getResourceName() );
			}
		}
		
		// This returns null rather than an empty list, and the caller checks for null.
		return resourcesList.size() > 0 ? resourcesList : null;		
	}
	
	/**
	 * Method which writes resource types
	 * @param moduleName - name of the module for which resource type has to be generated
	 * @param enumDefinitionBuffer - buffer containing all enums separated by new line
	 * @param importDeclarationBuffer - import declaration for all proto classes of the given resources
	 */
	public static void writeResourceTypeEnumeration(String moduleName, String resourceName, StringBuilder enumDefinitionBuffer, StringBuilder importDeclarationBuffer, StringBuilder uriTypeDefinitionBuffer, Properties resourceClasses) {
		String enumAttrTemplate = "$resourcetypeattributename";
		String importTemplate = new StringBuilder().append( "import com.zoho." ).append( moduleName.toLowerCase() ).append( ".$protoNameProto.$className;\n" ).toString();
		String fullClassNameTemplate = new StringBuilder().append( "com.zoho." ).append( moduleName.toLowerCase() ).append( ".$protoNameProto$$className" ).toString();

		String enumVarTemplate = ResourceMetaDataGenerator.getTemplate( "/uri/java/resourcetype_enum.template" );
		String uriTypeClassTemplate = ResourceMetaDataGenerator.getTemplate( "/uri/java/uritype.template" );
		
		// @formatter:off
		ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance( resourceName );
		String protoClassName = rmd.getClassName();
		String pathsToRoot = rmd.getShortestPathToRoot();
		// The root resource is the part before the first dot of the proto class name: "A.B" gives
		// "A", and a name without a dot is used whole.
		String rootResource = protoClassName.indexOf( '.' ) != -1 ? protoClassName.substring( 0, protoClassName.indexOf( '.' ) ) : protoClassName;
		String protoName = ResourceMetaDataGenerator.getResourceProtoName( rootResource );
		// @formatter:on

		enumDefinitionBuffer.append( "\n" );
		StringBuilder enumAttrDefinitionBuffer = new StringBuilder();
		// Attributes are joined with ",\n" and closed with ";". Attributes id and name give
		// "\tID,\n\tNAME;", and no attributes give just ";".
		boolean isFirst = true;
		for ( ResourceProto.ResourceMetaData.Attribute attribute : rmd.getAttributeList() ) {
			if ( isFirst ) {
				isFirst = false;
			} else {
				enumAttrDefinitionBuffer.append( ",\n" );
			}
			enumAttrDefinitionBuffer.append('\t').append( enumAttrTemplate.replace( "$resourcetypeattributename", attribute.getAttributeName().toUpperCase() ) );						
		}
		enumAttrDefinitionBuffer.append( ";" );
		
		// replaceAll treats '$' and '\' in the replacement as special, so the resource and table
		// names must not contain them.
		enumDefinitionBuffer.append('\t').append( enumVarTemplate.replaceAll( "\\$resourcetypename", resourceName.toUpperCase() ).replaceAll( "\\$resourcetypetolower", resourceName.toLowerCase() ).replace( "$restContext", moduleName.toLowerCase() ).replaceAll( "\\$resourcetypesqlname", rmd.getTableName() ).replace( "$COLUMNS", enumAttrDefinitionBuffer.toString() ) );
		importDeclarationBuffer.append('\t').append( importTemplate.replace( "$protoName", protoName ).replace( "$className", protoClassName ) );
		appendParentResource( uriTypeDefinitionBuffer, uriTypeClassTemplate, resourceName, pathsToRoot, rmd );

		// Nested classes use '$' in their binary name. With module "CRM", proto name "X" and class
		// "A.B", this gives "com.zoho.crm.XProto$A$B".
		String classFile = fullClassNameTemplate.replace( "$protoName", protoName ).replace( "$className", protoClassName.replace( '.', '$' ) );
		resourceClasses.setProperty( resourceName.toLowerCase(), classFile );
		// The ".parent" key maps to the nested Parent class of the resource class.
		resourceClasses.setProperty( new StringBuilder().append( resourceName.toLowerCase() ).append( ".parent" ).toString(), new StringBuilder().append( classFile ).append( "$Parent" ).toString() );
	}

	/**
	 * <p>Helper method which fills the URI type definition of a given resource from the URI type template.
	 * The identifiers of the resources in pathsToRoot are used as the constructor arguments of the URI type.</p>
	 * @param sb - buffer to which the URI Type has to be appended
	 * @param uriTypeTemplate - concrete class definition template string
	 * @param resourceName - name of the resource
	 * @param pathsToRoot - string containing the paths to its parents
	 * @param resourceMetaData - metadata of the resource
	 * @return - the given buffer with the URI type definition appended
	 */
	public static StringBuilder appendParentResource(StringBuilder sb, String uriTypeTemplate, String resourceName, String pathsToRoot, ResourceProto.ResourceMetaData resourceMetaData) {		
		// An empty or missing path means the resource is its own root, so the depth is 1.
		if(pathsToRoot == null || pathsToRoot.isEmpty()) {
			pathsToRoot = resourceName;
		}

		String resourceNameCamelCase = ResourceMetaDataGenerator.toClassName(resourceName);
		
		//Replace the proto class name
		String uriTypeClassDefinition = uriTypeTemplate.replace( "$protoClassName", resourceNameCamelCase );
		
		//Split the pathsToRoot based on '/' and collect the parent resource names and their ids
		String[] resources = pathsToRoot.split( "/" );
		int depth = resources.length;
		String uriType = new StringBuilder().append( resourceNameCamelCase ).append( "URI" ).toString();
		// Deprecated resources get a separately named URI type, for example "DeprecatedNoteURI".
		if(resourceMetaData.getIsDeprecated()) {
			uriType = new StringBuilder().append( "Deprecated" ).append( uriType ).toString();
		}

		List<String> identifiers = new ArrayList<String>(depth);
		List<String> parentResources = new ArrayList<String>(depth);
		
		for ( String r : resources ) {
			ResourceProto.ResourceMetaData rm = ResourceMetaDataUtil.getInstance( r );
			String id = rm.getIdentifier();
			// Blank identifiers are skipped, and an identifier shared with an earlier path segment
			// is added only once.
			if ( id != null && !id.isEmpty() && !identifiers.contains( id ) ) {
				identifiers.add( id );				
			}
			parentResources.add( new StringBuilder().append("\"").append( r ).append("\"").toString() );
		}
		
		String constructorArgs = ResourceMetaDataGenerator.combine( identifiers, null, "Object ", ", " );
		String callingConstructorArgs = ResourceMetaDataGenerator.combine( identifiers, null, null, ", " );
		String uniqueResourceName = new StringBuilder().append("combine('/', ").append(ResourceMetaDataGenerator.combine( parentResources, identifiers, null, ", " )).append(")").toString();

		uriTypeClassDefinition = uriTypeClassDefinition.replace( "$URIType", uriType );
		uriTypeClassDefinition = uriTypeClassDefinition.replace( "$constructorArgs", constructorArgs );
		uriTypeClassDefinition = uriTypeClassDefinition.replace( "$callingConstructorArgs", callingConstructorArgs );
		uriTypeClassDefinition = uriTypeClassDefinition.replace( "$uniqueResourceName", uniqueResourceName );
		
		//Update constructor arguments for the collection related part		
		String collectionConstructorArgs = "int dummy";
		String collectionCallingConstructorArgs = "dummy";
		String collectionUniqueResourceName = "null";
		
		ResourceProto.ResourceMetaData rm = ResourceMetaDataUtil.getInstance( resourceName );
		if ( rm.hasIdentifier() ) {
			// The path ends with the resource itself, so the last identifier collected is taken to
			// be this resource's own. Dropping it gives the arguments that address the collection.
			identifiers.remove( identifiers.size() - 1 );
			collectionConstructorArgs = ResourceMetaDataGenerator.combine( identifiers, null, "Object ", ", " );
			collectionCallingConstructorArgs = ResourceMetaDataGenerator.combine( identifiers, null, null, ", " );
			collectionUniqueResourceName = new StringBuilder().append( "combine('/', " ).append(ResourceMetaDataGenerator.combine( parentResources, identifiers, null, ", " )).append(")").toString();

			uriTypeClassDefinition = uriTypeClassDefinition.replace( "$accessModifier", "public" );
			uriTypeClassDefinition = uriTypeClassDefinition.replace( "$constructorAccessModifier", "" );
		} else {
			// Without an identifier, the collection form is generated but made private.
			uriTypeClassDefinition = uriTypeClassDefinition.replace( "$accessModifier", "private" );
			uriTypeClassDefinition = uriTypeClassDefinition.replace( "$constructorAccessModifier", "private" );
		}

		uriTypeClassDefinition = uriTypeClassDefinition.replace( "$collectionConstructorArgs", collectionConstructorArgs );
		uriTypeClassDefinition = uriTypeClassDefinition.replace( "$collectionCallingConstructorArgs", collectionCallingConstructorArgs );
		uriTypeClassDefinition = uriTypeClassDefinition.replace( "$collectionUniqueResourceName", collectionUniqueResourceName );
		sb.append( uriTypeClassDefinition );

		//Finally, append NewLine		
		sb.append("\n\n");
		return sb;
	}
}
