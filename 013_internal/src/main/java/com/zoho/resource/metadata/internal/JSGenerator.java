/*
 * Writes one JavaScript file per module. It holds a JSON rendering of every resource in the
 * metadata map, followed by a global Accounts object. That object gets two switch-based functions
 * keyed by the lowercased resource name: instance returns a new builder for the resource, and
 * getURITemplate returns a path template built from the resource's shortest path to the root.
 * Separate passes over the same metadata map fill the two switches, so both case lists follow the
 * map's iteration order.
 */
package com.zoho.resource.metadata.internal;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.persistence.DataAccessException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generates JAVA Script (JS) Classes for all the resources in a module
 *
 */
public class JSGenerator {

    /**
     * Generates JS for all the resources in a module
     * 
     * @param moduleName
     * @param outDir
     * @throws IOException
     * @throws MetaDataException
     * @throws DataAccessException 
     */
    public static void writeMetaDataJS(String moduleName, String outDir) throws IOException, MetaDataException, DataAccessException {
        
        String jsonTemplate = ResourceMetaDataGenerator.getTemplate("/proto-json.template");          
        String attrTemplate = ResourceMetaDataGenerator.getTemplate("/proto-json-variable.template");         
        
        // Metadata is loaded before either loop reads the map returned by getResourceMetaData,
        // which takes no module argument.
        if(!ResourceMetaDataUtil.isLoaded(moduleName)) {
            ResourceMetaDataGenerator.parseAndLoadMetaData(moduleName);
        }        
        
        StringBuilder js = new StringBuilder(2000);
        StringBuilder instance = new StringBuilder(2000);
        // The opening text here is closed by the "} };" appended after each switch loop, so the
        // three fragments must be edited together to keep the JavaScript balanced.
        instance.append("Accounts = function() {}; \n Accounts.instance = function(type) { \n switch(type) {");
        
        String instanceTemplate = "case '$resourcePath' : return $resourceName.newBuilder(); \n";
        
        for (Iterator<ResourceProto.ResourceMetaData> resourceMetaData = ResourceMetaDataUtil.getResourceMetaData().values().iterator(); resourceMetaData.hasNext();) {            
            ResourceProto.ResourceMetaData rmd = resourceMetaData.next();
            String mdjs = ProtoGenerator.getMetaDataAsJSON(jsonTemplate, attrTemplate, rmd);
            js.append(mdjs).append("\n");
            instance.append(instanceTemplate.replace("$resourcePath", rmd.getResourceName().toLowerCase()).replace("$resourceName", ResourceMetaDataGenerator.toClassName(rmd.getResourceName())));
        }
        
        instance.append("} }; \n Accounts.getURITemplate = function(type) { \n switch(type) {");
        
        String instanceTemplateToGetURITemplate = "case '$resourcePath' : return \"/$resourceURI\"; \n";
        String resource = null;
        String pathsToRoot = null;
        String uniqueResourceName = null;
        int depth = 0;
        for (Iterator<ResourceProto.ResourceMetaData> resourceMetaDataToGetURITemplate = ResourceMetaDataUtil.getResourceMetaData().values().iterator(); resourceMetaDataToGetURITemplate.hasNext();) {            
            ResourceProto.ResourceMetaData rmd = resourceMetaDataToGetURITemplate.next();
            resource = ResourceMetaDataGenerator.toClassName(rmd.getResourceName());
            ResourceProto.ResourceMetaData rmd1 = ResourceMetaDataUtil.getInstance(resource);
            // A resource without a recorded shortest path uses its own class name as a one-segment
            // path.
            pathsToRoot = !rmd1.hasShortestPathToRoot() ? resource : rmd1.getShortestPathToRoot();                       
            String[] resources = pathsToRoot.split("/");            
            depth = resources.length;            
            List<String> identifiers = new ArrayList<String>(depth);
            List<String> parentResources = new ArrayList<String>(depth);
            // Empty segments, such as those from a leading "/", are skipped. For a path "Org/User"
            // with identifiers "orgId" and "userId", parentResources becomes [org, user] and
            // identifiers becomes ["${org.orgId}", "${user.userId}"]; both lists are then handed
            // to combine along with "/".
            for (String r : resources) {
                if(!r.isEmpty()) {  
                    String id = ResourceMetaDataUtil.getInstance(r).getIdentifier();                    
                    // A segment whose identifier is null or empty adds no placeholder, but it
                    // still adds its path segment.
                    if (id != null && !id.isEmpty() && !identifiers.contains(id)) {
                        identifiers.add(new StringBuilder().append("${").append(r.toLowerCase()).append(".").append(id).append("}").toString());         
                    }
                    parentResources.add(r.toLowerCase());
                }
            }
            
            uniqueResourceName = ResourceMetaDataGenerator.combine(parentResources, identifiers, null, "/");
            instance.append(instanceTemplateToGetURITemplate.replace("$resourcePath", rmd.getResourceName().toLowerCase()).replace("$resourceURI", uniqueResourceName));
        }
        instance.append("} };");
        js.append(instance.toString());
        
        // For module "Accounts", the file is outDir/accounts-proto.js.
        String jsonFilePath = new StringBuilder(outDir).append('/').append(moduleName.toLowerCase()).append("-proto").append(".js").toString();       
        ResourceMetaDataGenerator.writeToFile(jsonFilePath, js.toString());
    }


}
