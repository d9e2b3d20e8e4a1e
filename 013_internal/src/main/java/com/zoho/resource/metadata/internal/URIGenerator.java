/*
 * Produces Java source files and properties files from text templates for a module's resources.
 * The map-taking writeResourceTypeEnumeration writes the module's base class. Then, for each
 * group, it passes every listed root resource, and the resources findInDepthResources finds below
 * it, to the per-resource overload. That overload appends an enum entry, an import and a URI class
 * (from appendParentResource) to three per-group buffers and records class names in a Properties
 * object. Each group ends as one Java file and one -classname.properties file.
 */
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
 * This class generates ResourceType enumeration for all resources grouped by their parent resource.
 *
 */
public class URIGenerator {

    /**
     * Map keys become group class names, and the values list each group's root resources; with a
     * null map only the base class is written. The two templates are read once and reused for
     * every group.
     */
    public static void writeResourceTypeEnumeration(String moduleName, String outDir,
            Map<String, List<String>> resourcesGroupMap)
            throws IOException, MetaDataException, DataAccessException {

        String superResourceTypeClassTemplate = ResourceMetaDataGenerator.getTemplate("/uri/java/super-resourcetype.template"); //NO I18N
        String groupResourceTypeClassTemplate = ResourceMetaDataGenerator.getTemplate("/uri/java/resourcetype.template"); //NO I18N

        // writing the super ResourceType class
        String superClassName = moduleName;
        // e.g. module "Accounts" gives <outDir>/com/zoho/accounts/base/Accounts.java.
        String superResourceTypeFilePath = new StringBuilder(outDir).append("/com/zoho/")
                .append(moduleName.toLowerCase()).append("/base/").append(superClassName).append(".java").toString(); //NO I18N
        String superResourceTypeClass = superResourceTypeClassTemplate
                .replace("$modulenamelowercase", moduleName.toLowerCase())
                .replace("$classname", superClassName)
                .replace("$restContext", moduleName.toLowerCase());

        ResourceMetaDataGenerator.writeToFile(superResourceTypeFilePath, superResourceTypeClass);

        // Metadata is loaded after the base class is written but before any per-resource lookup
        // below.
        if (!ResourceMetaDataUtil.isLoaded(moduleName)) {
            ResourceMetaDataGenerator.parseAndLoadMetaData(moduleName);
        }

        if (resourcesGroupMap != null) {
            for (Iterator<Map.Entry<String, List<String>>> iterator = resourcesGroupMap.entrySet().iterator(); iterator.hasNext();) {

                // New buffers and a new Properties for each group, so a group's files hold only
                // its own resources.
                StringBuilder enumDefinitionBuffer = new StringBuilder();
                StringBuilder importDeclarationBuffer = new StringBuilder();
                StringBuilder uriTypeDefinitionBuffer = new StringBuilder();

                Properties resourceClasses = new Properties();

                Map.Entry<String, List<String>> resourceGroup = iterator.next();
                String resourceGroupName = resourceGroup.getKey();

                // e.g. group "Users" in module "Accounts" is written to
                // <outDir>/com/zoho/accounts/Users.java.
                String groupResourceTypeFilePath = new StringBuilder(outDir).append("/com/zoho/")
                        .append(moduleName.toLowerCase()).append('/').append(resourceGroupName).append(".java").toString(); //NO I18N

                Iterator<String> groupResources = resourceGroup.getValue().iterator();
                while (groupResources.hasNext()) {
                    String rootResourceGroupName = groupResources.next();

                    // An excluded root gets no entries, yet the resources below it are still
                    // scanned and each is checked for exclusion on its own.
                    if (!ResourceMetaDataGenerator.isResourceExcluded(rootResourceGroupName)) {
                        writeResourceTypeEnumeration(moduleName, rootResourceGroupName,
                                enumDefinitionBuffer, importDeclarationBuffer, uriTypeDefinitionBuffer, resourceClasses);
                    }

                    /*
                     writes the resourcetype enumeration for all the resources underneath the root resource.
                     */
                    List<String> inDepthResources = findInDepthResources(rootResourceGroupName);
                    if (inDepthResources != null) {
                        for (Iterator<String> idr = inDepthResources.iterator(); idr.hasNext();) {
                            String resource = idr.next();

                            if (!ResourceMetaDataGenerator.isResourceExcluded(resource)) {
                                writeResourceTypeEnumeration(moduleName, resource, enumDefinitionBuffer,
                                        importDeclarationBuffer, uriTypeDefinitionBuffer, resourceClasses);
                            }
                        }
                    }
                }

                // replace is literal, so "$" in names or buffers is copied as is; the
                // StringBuilder is accepted as a CharSequence.
                String groupResourceTypeClass = groupResourceTypeClassTemplate
                        .replace("$modulenamelowercase", moduleName.toLowerCase())
                        .replace("$classname", resourceGroupName)
                        .replace("$superclassname", superClassName)
                        .replace("$enums", enumDefinitionBuffer.toString())
                        .replace("$import", importDeclarationBuffer.toString())
                        .replace("$uritypeclassdefinitions", uriTypeDefinitionBuffer)
                        .replace("$restContext", moduleName.toLowerCase());

                ResourceMetaDataGenerator.writeToFile(groupResourceTypeFilePath, groupResourceTypeClass);

                String groupResourcePropFileName = resourceGroupName.toLowerCase() + "-classname.properties";
                // Path form: <outDir>/<module lower case>-resources/<group lower
                // case>-classname.properties.
                String groupResourceTypePropFilePath = new StringBuilder(outDir).append('/').append(moduleName.toLowerCase())
                        .append("-").append("resources").append("/").append(groupResourcePropFileName).toString(); //NO I18N

                FileOutputStream fos = null;
                try {
                    File file = new File(groupResourceTypePropFilePath);
                    // mkdir creates only the last directory, so outDir itself must already exist.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdir();
                    }
                    fos = new FileOutputStream(file);
                    // The comment string becomes the file's header; each written resource has
                    // contributed two keys.
                    resourceClasses.store(fos, resourceGroupName + " resource type versus fully qualified class name");
                } finally {
                    if (fos != null) {
                        // Closed in finally so the stream is released even when store fails.
                        fos.close();
                    }
                }
            }
        }

    }

    /**
     * Scans all loaded resource metadata for resources whose shortest path to root begins with a
     * segment equal to the root name, ignoring case. Names come back in the map's iteration order.
     * Returns null instead of an empty list when nothing matches, which the caller checks.
     */
    private static List<String> findInDepthResources(String rootResourceGroupName) {
        List<String> resourcesList = new ArrayList<>();
        Iterator<ResourceProto.ResourceMetaData> rmds = ResourceMetaDataUtil.getResourceMetaData().values().iterator();

        while (rmds.hasNext()) {
            ResourceProto.ResourceMetaData rmd = rmds.next();
            String[] parentResources = rmd.getShortestPathToRoot().split("/");
            if (parentResources[0].equalsIgnoreCase(rootResourceGroupName)) {
                resourcesList.add(rmd.getResourceName());
            }
        }

        return resourcesList.size() > 0 ? resourcesList : null;
    }

    /**
     * Appends one resource's enum entry to enumDefinitionBuffer, its import to
     * importDeclarationBuffer and its URI class to uriTypeDefinitionBuffer, and adds two entries
     * to resourceClasses; the resource's metadata must already be loaded.
     */
    public static void writeResourceTypeEnumeration(String moduleName, String resourceName,
            StringBuilder enumDefinitionBuffer,
            StringBuilder importDeclarationBuffer,
            StringBuilder uriTypeDefinitionBuffer,
            Properties resourceClasses) {

        String enumAttrTemplate = "$resourcetypeattributename";
        // e.g. module "Accounts", proto name "User" and class "User.Email" give "import
        // com.zoho.accounts.UserProto.User.Email;" once the placeholders are filled.
        String importTemplate = ("import com.zoho." + moduleName.toLowerCase() + ".$protoNameProto.$className;\n");
        // "$protoName" is replaced before "$className", so "$$className" leaves "$" plus the class
        // name. With the same values, and dots turned into "$", this gives
        // "com.zoho.accounts.UserProto$User$Email", the binary name of the nested class.
        String fullClassNameTemplate = ("com.zoho." + moduleName.toLowerCase() + "." + "$protoNameProto$$className");
        // for enumeration entries with document
        String enumVarTemplate = ResourceMetaDataGenerator.getTemplate("/uri/java/resourcetype_enum.template"); //NO I18N
        String uriTypeClassTemplate = ResourceMetaDataGenerator.getTemplate("/uri/java/uritype.template"); //NO I18N

        ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);

        String protoClassName = rmd.getClassName();

        String pathsToRoot = rmd.getShortestPathToRoot();
        // The root resource is the class-name part before the first dot, e.g. "User" for
        // "User.Email"; it selects the proto name.
        String rootResource = (protoClassName.indexOf('.') != -1)
                ? protoClassName.substring(0, protoClassName.indexOf('.'))
                : protoClassName;

        String protoName = ResourceMetaDataGenerator.getResourceProtoName(rootResource);

        // for enumeration begin
        enumDefinitionBuffer.append("\n");

        StringBuilder enumAttrDefinitionBuffer = new StringBuilder();
        boolean isFirst = true;
        // Attribute names are upper-cased, tab-indented and joined with ",\n", then ";" ends the
        // list: "id" and "name" give "\tID,\n\tNAME;", and no attributes give just ";".
        for (ResourceProto.ResourceMetaData.Attribute attribute : rmd.getAttributeList()) {
            if (isFirst) {
                isFirst = false;
            } else {
                enumAttrDefinitionBuffer.append(",\n");
            }
            enumAttrDefinitionBuffer.append('\t')
                    .append(enumAttrTemplate.replace("$resourcetypeattributename", attribute.getAttributeName().toUpperCase()));
        }
        enumAttrDefinitionBuffer.append(";");

        // defining enum
        enumDefinitionBuffer.append('\t')
                .append(enumVarTemplate
                        .replaceAll("\\$resourcetypename", resourceName.toUpperCase())
                        .replaceAll("\\$resourcetypetolower", resourceName.toLowerCase())
                        .replaceAll("\\$restContext", moduleName.toLowerCase())
                        .replaceAll("\\$resourcetypesqlname", rmd.getTableName())
                        .replace("$COLUMNS", enumAttrDefinitionBuffer.toString()));

        // importing appropriate dto classes for resourcetype enumeration
        importDeclarationBuffer.append('\t')
                .append(importTemplate.replace("$protoName", protoName)
                        .replace("$className", protoClassName));

        // The shortest path to root supplies the identifiers and parent names in the URI class.
        appendParentResource(uriTypeDefinitionBuffer, uriTypeClassTemplate, resourceName, pathsToRoot, rmd);

        String classFile = fullClassNameTemplate.replace("$protoName", protoName)
                .replace("$className", protoClassName.replace('.', '$'));

        resourceClasses.setProperty(resourceName.toLowerCase(), classFile);
        // Two keys per resource: the lower-cased name maps to the class and "<name>.parent" to its
        // nested Parent class, e.g. "email" and "email.parent".
        resourceClasses.setProperty(resourceName.toLowerCase() + ".parent", classFile + "$Parent");
    }

    /**
     * Fills one URI-class template for resource and appends it to sb, which is returned.
     * Identifiers from every resource on the path feed the item constructor. A resource with an
     * identifier also gets a public collection form that drops the last identifier; a resource
     * without one keeps private modifiers and placeholder collection arguments.
     */
    public static StringBuilder appendParentResource(StringBuilder sb, String template, String resource,
            String shortestPathToRoot, ResourceProto.ResourceMetaData rmd) {
        // A missing or empty path means the resource is its own root, giving depth 1.
        if (shortestPathToRoot == null || shortestPathToRoot.isEmpty()) {
            shortestPathToRoot = resource;
        }
        String protoClassName = ResourceMetaDataGenerator.toClassName(resource);
        String uriClassDefinition = template.replace("$protoClassName", protoClassName);
        String[] resources = shortestPathToRoot.split("/");
        int depth = resources.length;
        String uriType = protoClassName + "URI";
        // e.g. a deprecated resource's type "XURI" becomes "DeprecatedXURI".
        if (rmd.getIsDeprecated()) {
            uriType = "Deprecated" + uriType;
        }

        List<String> identifiers = new ArrayList<>(depth);
        List<String> parentResources = new ArrayList<>(depth);

        // Identifiers are kept in path order, added once each, with empty ones skipped; every path
        // segment is quoted for the generated code.
        for (String r : resources) {
            String id = ResourceMetaDataUtil.getInstance(r).getIdentifier();
            if (id != null && !id.isEmpty() && !identifiers.contains(id)) {
                identifiers.add(id);
            }
            parentResources.add("\"" + r + "\"");
        }
        String constructorArgs = ResourceMetaDataGenerator.combine(identifiers, null, "Object ", ", ");
        String callingConstructorArgs = ResourceMetaDataGenerator.combine(identifiers, null, null, ", ");

        // This is source text: the generated class calls combine('/', ...) with the quoted
        // segments and identifier arguments.
        String uniqueResourceName = "combine('/', " + ResourceMetaDataGenerator.combine(parentResources, identifiers, null, ", ") + ")";

        uriClassDefinition = uriClassDefinition.replace("$URIType", uriType);
        uriClassDefinition = uriClassDefinition.replace("$constructorArgs", constructorArgs);
        uriClassDefinition = uriClassDefinition.replace("$callingConstructorArgs", callingConstructorArgs);
        uriClassDefinition = uriClassDefinition.replace("$uniqueResourceName", uniqueResourceName);

        String collectionConstructorArgs = "int dummy";
        String collectionCallingConstructorArgs = "dummy";
        String collectionUniqueResourceName = "null";

        if (ResourceMetaDataUtil.getInstance(resource).hasIdentifier()) {

            // The last collected identifier is dropped, so the collection constructor and path are
            // built from the earlier identifiers only.
            identifiers.remove(identifiers.size() - 1);

            collectionConstructorArgs = ResourceMetaDataGenerator.combine(identifiers, null, "Object ", ", ");
            collectionCallingConstructorArgs = ResourceMetaDataGenerator.combine(identifiers, null, null, ", ");
            collectionUniqueResourceName = "combine('/', " + ResourceMetaDataGenerator.combine(parentResources, identifiers, null, ", ") + ")";

            uriClassDefinition = uriClassDefinition.replace("$accessModifier", "public");
            uriClassDefinition = uriClassDefinition.replace("$constructorAccessModifier", "");
        } else {

            // Without an identifier, the class and its constructor are private, and the collection
            // placeholders get "int dummy", "dummy" and "null".
            uriClassDefinition = uriClassDefinition.replace("$accessModifier", "private");
            uriClassDefinition = uriClassDefinition.replace("$constructorAccessModifier", "private");

        }
        uriClassDefinition = uriClassDefinition.replace("$collectionConstructorArgs", collectionConstructorArgs);
        uriClassDefinition = uriClassDefinition.replace("$collectionCallingConstructorArgs", collectionCallingConstructorArgs);
        uriClassDefinition = uriClassDefinition.replace("$collectionUniqueResourceName", collectionUniqueResourceName);

        sb.append(uriClassDefinition);
        // Two newlines separate successive URI classes in the shared buffer.
        sb.append("\n\n");
        return sb;
    }
}
