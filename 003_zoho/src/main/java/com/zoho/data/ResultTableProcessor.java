/*
 * Turns a joined database result, held by a ResultTableHandler, into nested protobuf messages for
 * a REST resource and its child resources. The constructor does all the work: it checks the size
 * limit, then maps each result table to its resource metadata, identifier column, parent table and
 * child resources. It caches field descriptors, builds a base URL from the request URI and calls
 * constructMessage once per row, starting at the URI's resource table. constructMessage keys each
 * builder by a slash path from the base URL down to that row's entity, so rows that repeat a
 * parent share one builder, and it records parent-to-child key links in keyHierarchies.
 * getMessages or getMessagesMap later walk those links through appendChildren, building each child
 * and setting it into its parent's field. In identifiers-only mode no field values are copied and
 * the stored builders are null; only keys and the hierarchy are collected.
 */
package com.zoho.data;

import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Descriptors.FieldDescriptor;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.Message.Builder;
import com.zoho.resource.CaseInsensitiveKeyMap;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceProto.ResourceMetaData.ChildResource;
import com.zoho.resource.ResourceType;
import com.zoho.resource.URI;
import com.zoho.resource.internal.ResultTableHandler;
import com.zoho.resource.util.RESTUtil;
import com.zoho.resource.util.logs.Tracker;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.naming.LimitExceededException;

public class ResultTableProcessor{
    /**
     * Logs under the handler class's name, so output from this processor follows that logger's
     * settings.
     */
    static final Logger LOGGER = Logger.getLogger(ResultTableHandler.class.getName());
    ResultTableHandler rth = null;
    URI uri = null;
    ResourceMetaData rmd = null;
    /**
     * Both counts stay -1 until the constructor sets them; numOfTables sizes the per-table maps.
     */
    int numOfTables = -1;
    int numOfRows = -1;
    /**
     * When true, column values are not copied and stored builders are null; only keys, leaf keys
     * and the key hierarchy are collected.
     */
    boolean identifiersOnly = false;
    /**
     * True when the URI names resources without an identifier; their identifiers are then read
     * from each row through placeholders in the base URL.
     */
    boolean isDoubleSlashURI = false;
    Map<String,String> parentTables = null; //<TableName>-><ParentTable>
    Map<String, ResourceMetaData> tableResources = null; //TableName-> ResourceMD
    Map<String,String> resourceTableNames = null; //<ResourceName>-><TableName>
    Map<String,List<String>> tableChildren = null; //<TableName-><ChildResourceNames>
    Map<String, Integer> tableIdentifiers = null; //table-><column index of the identifier>
    Map<String, String> identifierResources = null; //identifier->resource name
    /**
     * Set in the second pass to a table without a parent, then overwritten with the table of the
     * URI's own resource before any row is processed.
     */
    String rootTableName = null;
    /**
     * Parent entity key to the keys of the child entities built beneath it; appendChildren follows
     * these links.
     */
    Map<String,List<String>> keyHierarchies = null;
    /**
     * Keys of entities of the URI's own resource, in row order.
     */
    List<String> rootResourceKeys = null;
    /**
     * Keys of entities whose table has no entry in tableChildren.
     */
    List<String> leafResourceKeys = null;
    /**
     * Path key to the builder for that entity; in identifiers-only mode the values are null.
     */
    Map<String,Message.Builder> messageBuilders = null;
    /**
     * Result column index to the resource field that column fills; null where the resource has no
     * field of that column's lowercase name.
     */
    Map<Integer, FieldDescriptor> fieldDescriptors = null;
    /**
     * Resource name to its 'parent' field, which holds a sub-message of ancestor identifiers.
     */
    Map<String,FieldDescriptor> parentFieldDescriptors = null;
    /**
     * Child resource name, lowercase, to a map from parent or left parent name, lowercase, to the
     * parent's field that holds this child.
     */
    Map<String,Map<String,FieldDescriptor>> parentChildFieldDescriptors = null;
    /**
     * Resource name to the fields of its parent sub-message type, and, in the next map, to one
     * builder of that type reused for every row of that resource.
     */
    Map<String,Map<String,FieldDescriptor>> parentSubMessageFieldDescriptors = null;
    Map<String,Builder> parentSubMessageBuilder = null;

    /**
     * Throws LimitExceededException when rows times columns passes maxAllowedCells; for example,
     * 10001 rows of 1000 columns fails while 10000 rows passes. Throws ResourceException for a
     * duplicate identifier or for a table with neither an identifier nor a parent.
     */
    public ResultTableProcessor(ResultTableHandler rth, URI uri, ResourceMetaData rmd, boolean identifiersOnly) throws Exception {
        Tracker.traceTime(new Object[]{"Received ResultTable"});
        numOfRows = rth.rows.size();
        if(numOfRows*rth.columnCount > maxAllowedCells) {
            throw new LimitExceededException("ResultTable exceeds allowed limit : "+maxAllowedCells+" incoming rows : "+numOfRows+" columns : "+rth.columnCount);
        }
        this.identifiersOnly = identifiersOnly;
        this.rth = rth;
        this.uri = uri;
        isDoubleSlashURI = uri.getResourcesWithoutIdentifier() != null;
        this.rmd = rmd;
        numOfTables = rth.tableColumnMap.size();
        parentTables = new HashMap<String,String>(numOfTables);
        tableResources = new HashMap<String, ResourceMetaData>(numOfTables);
        // Case-insensitive keys, so resource names from URIs and metadata match whatever their
        // case.
        resourceTableNames = new CaseInsensitiveKeyMap(numOfTables);
        tableChildren = new HashMap<String,List<String>>(numOfTables);
        tableIdentifiers = new HashMap();
        identifierResources = new HashMap<String,String>();
        keyHierarchies = new HashMap<>();
        messageBuilders = new HashMap<>();
        rootResourceKeys = new ArrayList<>();
        leafResourceKeys = new ArrayList<String>();
        parentChildFieldDescriptors = new HashMap<>();
        // These caches are only read when values are copied, so they stay null in identifiers-only
        // mode.
        if(!identifiersOnly) {
        	fieldDescriptors = new HashMap<Integer, FieldDescriptor>();
        	parentFieldDescriptors = new HashMap<String, FieldDescriptor>();
        	parentSubMessageFieldDescriptors = new HashMap<String, Map<String, FieldDescriptor>>();
        	parentSubMessageBuilder = new HashMap<String, Message.Builder>();
        }
        // For non-join URIs, seed identifierResources with each ancestor of the URI's resource,
        // walking up until a resource has no parent; the resources of the result tables are added
        // in the loop below.
        if(! uri.getType().isJoin()){
            //from the rmd (resource that the uri is referred to), get rmd of all its ancestors.
            ResourceMetaData tmpRMD = rmd;
            while(tmpRMD.hasParentResourceName()){
                tmpRMD = ResourceMetaDataUtil.getInstance(tmpRMD.getParentResourceName());
                identifierResources.put(tmpRMD.getIdentifier(), tmpRMD.getResourceName().toLowerCase());//CIS
            }
        }
        // First pass: resolve each table's metadata so later lookups can go from resource to table
        // and from table to metadata.
        Set<String> tables = rth.tableColumnMap.keySet();
        for(String tableName : tables){
            ResourceMetaData tableRmd = ResourceMetaDataUtil.getInstanceByTableName(tableName);
            String resourceName = tableRmd.getResourceName(); // table=>resource
            resourceTableNames.put(resourceName,tableRmd.getTableName());//CIS
            tableResources.put(tableRmd.getTableName(),tableRmd);
        }

        Set<Map.Entry<String, ResourceMetaData>> rmdEntries = tableResources.entrySet();
        String tableName;
        ResourceMetaData rmd1;
        String resourceName;
        for(Map.Entry<String, ResourceMetaData> e : rmdEntries){
            tableName = e.getKey();
            rmd1 = e.getValue();
            resourceName = rmd1.getResourceName();
            // The identifier column index is recorded. An identifier name already claimed by a
            // different resource is an error unless one of the two resources is a child of the
            // other.
            if(rmd1.hasIdentifier()){
                tableIdentifiers.put(tableName, rth.getColumnIndex(rmd1.getTableName(), rmd1.getIdentifier()));
                //identifier related
                String id = rmd1.getIdentifier();
                if(identifierResources.containsKey(id)){
                    String identifierResourceName = identifierResources.get(id);
                    if(!resourceName.equalsIgnoreCase(identifierResourceName)){
                        // For example, if an identifier was claimed by users and is now seen on
                        // orders, this passes only when orders is a child resource of users or
                        // users a child resource of orders.
                        if(ResourceMetaDataUtil.getChildResource(ResourceMetaDataUtil.getInstance(identifierResourceName), resourceName)==null &&
                                ResourceMetaDataUtil.getChildResource(rmd1, identifierResourceName)==null){
                            throw new ResourceException(ResourceErrorCode.Z101, "Duplicate identifier '"+id+"' for the URI "+uri);
                        }
                    }
                }else{
                    identifierResources.put(id, resourceName.toLowerCase());//CIS
                }
            }
            else {
                // A table with neither its own identifier nor a parent resource cannot be keyed,
                // so it is rejected.
                if(!rmd1.hasParentResourceName()) {
                    throw new ResourceException(ResourceErrorCode.Z101," Table Name : "+tableName+" does not have an identifier");
                }

                // a table without its own identifier uses the identifier column of its parent table
                String parentResource = rmd1.getParentResourceName();
                ResourceMetaData rmd2 = tableResources.get(resourceTableNames.get(parentResource));
                // If the parent table is absent from the result or has no identifier, no index is
                // recorded, and constructMessage throws if it reaches this table.
                if(rmd2 != null && rmd2.hasIdentifier()){
                    tableIdentifiers.put(tableName, rth.getColumnIndex(rmd2.getTableName(), rmd2.getIdentifier()));
                }
            }
            // Record which field of the parent, and of the left parent when present, holds this
            // child. The field name is the child's resource name converted to a variable name;
            // only parents whose tables are in the result get an entry.
            if(rmd1.hasParentResourceName()) {
                //parent child field descriptor map
                String parentChildFieldName = RESTUtil.toVariableName(resourceName);
                String parent = rmd1.getParentResourceName();
                Map<String, FieldDescriptor> map = new HashMap<String, FieldDescriptor>();
                if(resourceTableNames.containsKey(parent)) {
                    Map<String, FieldDescriptor> pfds =  DBUtil.getFieldDescriptors(parent);
                    map.put(parent.toLowerCase(), pfds.get(parentChildFieldName));
                }
                if(rmd1.hasLeftParentResourceName()) {
                    parent = rmd1.getLeftParentResourceName();
                    if(resourceTableNames.containsKey(parent)) {
                        Map<String, FieldDescriptor> pfds =  DBUtil.getFieldDescriptors(parent);
                        map.put(parent.toLowerCase(), pfds.get(parentChildFieldName));
                    }
                }
                parentChildFieldDescriptors.put(resourceName.toLowerCase(), map);
            }
            if(identifiersOnly) {
                continue;
            }else {
                FieldDescriptor fd;
                Map<String, FieldDescriptor> fds = DBUtil.getFieldDescriptors(resourceName);
                // Map each result column of this table to the resource field of the same lowercase
                // name.
                for(int idx : rth.tableColumnMap.get(tableName)) {
                    String cName = rth.metadata.getColumnName(idx).toLowerCase(); //CIS
                    fd = fds.get(cName);
                    fieldDescriptors.put(idx, fd);
                }
                // Cache the 'parent' field and a builder for its sub-message type, named
                // resource.parent, so addParentSubMessage does not look them up per row.
                FieldDescriptor pfd = fds.get("parent");
                parentFieldDescriptors.put(resourceName, pfd);
                String parentFieldResource = resourceName+"."+"parent";
                Map<String,FieldDescriptor> pfd1 = DBUtil.getFieldDescriptors(parentFieldResource);
                parentSubMessageFieldDescriptors.put(resourceName, pfd1);
                Message.Builder pb = ResourceType.getInstance(parentFieldResource).getNewBuilder();
                parentSubMessageBuilder.put(resourceName, pb);
            }

        }
        // Second pass: link each table to its parent table, preferring the parent over the left
        // parent, and list the child resources present in the result.
        for(ResourceMetaData rm : tableResources.values()){
            if(!rm.hasParentResourceName()) {
                rootTableName = rm.getTableName();
            }
            else{
                String parent = rm.getParentResourceName();
                if(resourceTableNames.containsKey(parent)) {
                    parentTables.put(rm.getTableName(), resourceTableNames.get(parent));
                }else if (rm.hasLeftParentResourceName() && resourceTableNames.containsKey(parent = rm.getLeftParentResourceName())) {
                    parentTables.put(rm.getTableName(), resourceTableNames.get(parent));
                }
            }
            for(ChildResource child : rm.getChildResourceList()) {
                String childResourceTable = resourceTableNames.get(child.getResourceName());
                if(childResourceTable == null) {
                    continue;
                }
                // An empty list can be created here when no child qualifies; such a table is then
                // not counted as a leaf.
                if(!tableChildren.containsKey(rm.getTableName())) {
                    tableChildren.put(rm.getTableName(), new ArrayList<String>());
                }
                // only children whose parent (or left parent) is this resource are added
                ResourceMetaData crmd = tableResources.get(childResourceTable);
                if(rm.getResourceName().equals(crmd.getParentResourceName()) || rm.getResourceName().equals(crmd.getLeftParentResourceName())) {
                    tableChildren.get(rm.getTableName()).add(child.getResourceName());
                }
            }
        }
        // The base URL is built once from rth.getRow(); for double slash URIs it holds
        // placeholders that constructMessage fills per row.
        String baseUrl = constructBaseUrl(uri, rth.getRow());
        rootTableName = resourceTableNames.get(rmd.getResourceName());
        Tracker.traceTime(new Object[]{"Message Construction Started"});
        // Each row starts at the URI's resource table; constructMessage recurses into child tables
        // along the same row.
        for(Object[] row : rth.rows){
            constructMessage(rootTableName, baseUrl, row,true);
        }
        Tracker.traceTime(new Object[]{"Message Construction Finished"});
    }

    /**
     * Builds or reuses the builder for one table's entity in one row, then recurses into its child
     * tables with this entity's key as their base URL. The key is the base URL, plus '/resource'
     * for a child resource, plus '/identifier' where the resource has one; for example, base
     * 'ctx/users' with user 5 and order 9 gives 'ctx/users/5', then 'ctx/users/5/orders/9'.
     */
    public final void constructMessage(String tableName, String baseUrl, Object[] row, boolean isRootResource) throws Exception {
        int id_index = -1;
        if(tableIdentifiers.containsKey(tableName)) {
            id_index = tableIdentifiers.get(tableName);
        }
        else {
            throw new ResourceException(ResourceErrorCode.Z101, tableName+ " not found in the result table, while processing the uri "+uri);
        }
        Object identifier = row[id_index];
        // A null identifier means this entity is absent from the row, as with an outer join, so
        // neither it nor its children are built.
        if(identifier == null) {
            return;
        }
        ResourceMetaData rmd1 = tableResources.get(tableName);
        String resourceName = rmd1.getResourceName();

        //-----[start] when using double slash in the URI, the identifiers are taken from the row
        if(isDoubleSlashURI) {
            List<String> rwi = uri.getResourcesWithoutIdentifier();
            Iterator<String> itr = rwi.iterator();
            while(itr.hasNext()) {
                String resource = itr.next();
                String tmpTableName = resourceTableNames.get(resource);
                int tmpIdx = tableIdentifiers.get(tmpTableName);
                String value =  row[tmpIdx].toString();
                baseUrl = baseUrl.replaceAll("#\\$"+resource+"#", Matcher.quoteReplacement(value));
            }
        }
        String uniquePathToRoot = baseUrl;
        //-----[end] when using double slash in the URI, the identifiers are taken from the row

        if(identifier != null){
            boolean isChildResource = !rmd.getResourceName().equals(resourceName);
            StringBuilder sb = isChildResource?new StringBuilder(baseUrl).append('/').append(resourceName.toLowerCase()):new StringBuilder(baseUrl);//CIS
            // For an instance URI the base URL already ends in the root's identifier, so the key
            // is the base URL unchanged.
            if(!isChildResource && uri.isInstance()) {

            }
            else {
                if(rmd1.hasIdentifier()) {
                    sb.append('/').append(identifier).toString();
                }
            }
            uniquePathToRoot = sb.toString();
        }
        // Another row already built this entity: keep the first builder and only walk its
        // children, so joined rows that repeat a parent yield one message with several children.
        if(messageBuilders.containsKey(uniquePathToRoot)) {
            Message.Builder builder = messageBuilders.get(uniquePathToRoot);
            if(tableChildren.containsKey(tableName)){
                List<String> childTables = tableChildren.get(tableName);
                for(String childResource : childTables){
                    constructMessage(resourceTableNames.get(childResource), uniquePathToRoot, row, false);
                }
            }
            return;
        }

        // In identifiers-only mode no builder is created, and null is stored under the key below.
        Builder mb = identifiersOnly?null:ResourceType.getInstance(resourceName).getNewBuilder();

        boolean emptyRow = true;
        for(int i:rth.tableColumnMap.get(tableName)){
            Object value = row[i-1]; //ResultTable's internal index starts with 1
            if(value==null) {
                continue;
            }else
                emptyRow = false;
            if(identifiersOnly) { //only the presence of a value is needed, stop at the first one
                break;
            }
            FieldDescriptor fd = fieldDescriptors.get(i);
            if(fd == null) {
                continue;
            }

            // Binary columns may arrive as a stream or as a byte array; either is copied into a
            // ByteString.
            if(fd.getJavaType().equals(FieldDescriptor.JavaType.BYTE_STRING)){
                ByteString bs = ByteString.copyFrom(value instanceof ByteArrayInputStream?DBUtil.getBytes((ByteArrayInputStream) value):((byte[])value));
                mb.setField(fd, bs);
            } else if(fd.getJavaType().equals(FieldDescriptor.JavaType.BOOLEAN)){
                // The field is false only for Boolean false or a value equal to Integer 0; for
                // example, Boolean.TRUE or Integer 1 gives true.
                mb.setField(fd, (value instanceof Boolean) && !((Boolean)value).booleanValue() || value.equals(0)?false:true);
            }else {
                // Values of class PGobject are set as their string form; other values are set as
                // the result returned them.
                if(value.getClass().getSimpleName().equals("PGobject")){
                    mb.setField(fd,String.valueOf(value));
                }else{
                    mb.setField(fd,value);
                }
            }
        }
        // An all-null row records no key, so this entity and its children are left out.
        if(emptyRow) {//if every column in the row is null, do not add that message
            return;
        }
        //This is required to find the parent resource.
        if(!identifiersOnly) {
            // Child resources get a 'parent' sub-message filled with ancestor identifiers parsed
            // from the base URL.
            if(rmd1.hasParentResourceName()) {
                addParentSubMessage(mb, resourceName, baseUrl);
            }
        }
        // Stored even when the builder is null, so the containsKey check above still finds the
        // entity on later rows.
        messageBuilders.put(uniquePathToRoot, mb);
        //recurse here for linear table hierarchy
        if(tableChildren.containsKey(tableName)){
            List<String> childTables = tableChildren.get(tableName);
            for(String childTable : childTables){
                constructMessage(resourceTableNames.get(childTable), uniquePathToRoot, row, false);
            }
        }
        else{
            leafResourceKeys.add(uniquePathToRoot);
        }
        // For non-root calls the base URL is the parent's key, so this links the parent to this
        // child for appendChildren.
        if(!isRootResource) {
            if(!keyHierarchies.containsKey(baseUrl)) {
                keyHierarchies.put(baseUrl, new ArrayList<String>());
            }
            keyHierarchies.get(baseUrl).add(uniquePathToRoot);
        }
        // Each root key is added once, since a repeated key returns earlier.
        if(rmd.getResourceName().equals(resourceName)) {
            rootResourceKeys.add(uniquePathToRoot);
        }
    }

    /**
     * Builds the REST context followed by '/resource/identifier' pairs from the URI's nodes, which
     * alternate resource and identifier. It stops after the URI's resource when the URI is not an
     * instance; for example, a collection URI for users gives 'ctx/users', while an instance URI
     * gives 'ctx/users/5'.
     */
    public final String constructBaseUrl(URI uri, Object[] row) throws  Exception {
        String[] nodes = uri.getNodes();//resources
        StringBuilder sb = new StringBuilder(uri.getRESTContext());
        for(int i = 0; i < nodes.length; i+=2){
            // A node of the form 'resource.field' contributes only the part before the first dot.
            String resource = nodes[i].indexOf('.')>0?nodes[i].split("\\.")[0]:nodes[i]; //resource name from the resource.field form
            ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);
            String tableName = rmd.getTableName();
            sb.append('/').append(resource);
            if(uri.getResourceType().equals(resource) && !uri.isInstance()) {//last resource and its not an instance
                break;
            }
            //If its a double slash URI, then don't get the identifier from the URI rather get it from the result row
            if(isDoubleSlashURI && uri.getResourcesWithoutIdentifier().contains(resource)) {
                sb.append("/#$").append(resource).append('#');
            }else {
                Object value = null;
                // The identifier comes from the given row when the resource's table is in the
                // result, otherwise from the URI; a null value adds no segment.
                value = tableIdentifiers.containsKey(tableName)?row[tableIdentifiers.get(tableName)]:uri.getIdentifier(resource);
                if(value!=null){
                    sb.append('/').append(value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Works depth-first: each child's own children are attached before the child is built, because
     * build() takes a snapshot. The field comes from parentChildFieldDescriptors, using the
     * resource names read from the two keys; a repeated field collects every child, while a single
     * field keeps the last one set. Returns the same parent builder, changed in place.
     */
    public Message.Builder appendChildren(String key, Message.Builder parent){
        if(keyHierarchies != null && !keyHierarchies.isEmpty() && keyHierarchies.containsKey(key)) {
            Iterator<String> itr = keyHierarchies.get(key).iterator();
            while(itr.hasNext()) {
                String childKey = itr.next();
                Message.Builder cmb = messageBuilders.get(childKey);
                // A null builder, as stored in identifiers-only mode, is logged and skipped.
                if(cmb == null) {
                    LOGGER.log(Level.INFO, "No message builder found for the childkey {0} of the parent key {1} while processing the URI : {2}",new Object[]{childKey, key, uri});
                    continue;
                }else{
                    if(keyHierarchies.containsKey(childKey)) {
                        appendChildren(childKey, cmb);
                    }
                    String childResourceName = findResourceName(childKey);
                    FieldDescriptor pfd = parentChildFieldDescriptors.get(childResourceName).get(findResourceName(key));
                    Message c = cmb.build();
                    if(pfd.isRepeated()) {
                        parent.addRepeatedField(pfd, c);
                    }else {
                        parent.setField(pfd, c);
                    }
                }
            }
        }
        return parent;
    }

    /**
     * Reads ancestor identifiers from the path, taking the tokens after the first as
     * resource/identifier pairs. For example, 'ctx/users/5' splits into three tokens and yields
     * {users: 5}; a base of two or fewer tokens adds nothing.
     */
    public final Message.Builder addParentSubMessage(Message.Builder mb, String resourceName, String baseUrl) throws Exception{
        String[] parents = baseUrl.split("/");
        if(parents.length>2) {
            FieldDescriptor pfd = parentFieldDescriptors.get(resourceName);
            Map<String,FieldDescriptor> fieldDescriptors = parentSubMessageFieldDescriptors.get(resourceName);
            Message.Builder pb = parentSubMessageBuilder.get(resourceName);
            Map<String, String> identifiers = new HashMap<String, String>(parents.length);
            for(int i=1; i<parents.length; i+=2) {
                if(i+1<parents.length) {
                    identifiers.put(parents[i], parents[i+1]);
                }
            }
            // Each sub-message field whose name is a known identifier gets that resource's
            // identifier from the path, converted to the field's Java type.
            for(Map.Entry<String, FieldDescriptor> e : fieldDescriptors.entrySet()) {
                String parentResourceName = e.getKey();
                if(identifierResources.containsKey(parentResourceName)) {
                    String parentIdentifier = identifiers.get(identifierResources.get(parentResourceName));
                    pb.setField(e.getValue(), RESTUtil.convert(e.getValue().getJavaType(),parentIdentifier));
                }
            }
            // The shared builder is built into a new message on each call, so later rows do not
            // change messages already set.
            mb.setField(pfd, pb.build());
        }
        return mb;
    }




    /**
     * Returns null, not an empty list, when no root entity was built. Children are attached into
     * the stored builders themselves, so running this or getMessagesMap again attaches repeated
     * children a second time.
     */
    public List<Message> getMessages(){
        if(rootResourceKeys == null || rootResourceKeys.isEmpty()) {
            return null;
        }
        List<Message> messages = new ArrayList<>(rootResourceKeys.size());
        for(String key : rootResourceKeys) {
            Message.Builder mb = messageBuilders.get(key);
            if(mb == null) {
                LOGGER.log(Level.INFO, "No message builder found for the root resource key {0} while processing the uri {1}",new Object[]{key, uri});
                continue;
            }else {
                appendChildren(key, mb);
                messages.add(mb.build());
            }
        }
        return messages;
    }

    /**
     * Gets the root resource builders, with their children appended, keyed by their path.
     */
    public Map<String,Message.Builder> getMessagesMap(){
        if(rootResourceKeys == null || rootResourceKeys.isEmpty()) {
            return null;
        }
        // LinkedHashMap keeps root keys in row order; the builders are returned unbuilt, so
        // callers can still change them.
        LinkedHashMap<String, Message.Builder> messagesMap = new LinkedHashMap<>(rootResourceKeys.size());
        for(String key : rootResourceKeys) {
            Message.Builder mb = messageBuilders.get(key);
            appendChildren(key, mb);
            messagesMap.put(key, mb);
        }
        return messagesMap;
    }

    public List<String> getRootResourceKeys() {
        return rootResourceKeys;
    }

    public Map<String,List<String>> getKeyHierarchy(){
        return keyHierarchies;
    }

    public Map<String,Message.Builder> getMessageBuilders() {
        return messageBuilders;
    }

    // Maximum allowed size for the ResultTable
    private static long maxAllowedCells = 10000000;//1x10^7

    public static long getMaxAllowedCells() {
        return maxAllowedCells;
    }

    /**
     * The limit is static, so a new value applies to every processor constructed afterwards.
     */
    public static void setMaxAllowedCells(long max) {
        maxAllowedCells = max;
    }


    /**
     * An odd token count means the key ends in an identifier, so the resource is the
     * second-to-last token; for example, 'ctx/users/5/orders/9' gives 'orders' and 'ctx/users'
     * gives 'users'.
     */
    public static String findResourceName(String key) {
        String[] tokens = key.split("/");
        boolean isInstance = tokens.length%2==1;
        return tokens[tokens.length-(isInstance?2:1)];
    }

}
