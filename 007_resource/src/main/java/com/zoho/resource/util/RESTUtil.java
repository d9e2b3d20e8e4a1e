/*
 * Static helpers for the REST resource layer. They walk resource metadata from
 * ResourceMetaDataUtil to check dotted resource paths, collect child resources and tables, and
 * build parent and root URI paths from a protobuf message's "parent" submessage. Other helpers
 * read and set protobuf fields by name, convert loose values to field Java types, rewrite URLs to
 * HTTPS, append query parameters and flatten Criteria trees into column-value maps. handleURI
 * reads a runtime config value and then logs, throws, or logs a trimmed stack trace built by
 * getMinimalErrorTrace. One static flag records whether templates have been initialized.
 */
package com.zoho.resource.util;

import com.adventnet.ds.query.Column;
import com.zoho.protobuf.Descriptors.FieldDescriptor;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.resource.Criteria;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.URI;
import com.zoho.zat.guava.common.net.HostAndPort;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class RESTUtil {
    private static final Logger LOGGER = Logger.getLogger(RESTUtil.class.getName());
    /**
     * Process-wide flag that starts false and is read and written only through
     * isTemplatesInitialized and setIsTemplateInitialized.
     */
    private static boolean isTempInited = false;

    /**
     * Matches the protobuf field name "parent" ignoring case; that field holds a message's
     * ancestor ids and is skipped when sub-resources are listed.
     */
    public static boolean isParents(final String fieldName) {
        return "parent".equalsIgnoreCase(fieldName);
    }

    /**
     * The parent field is the only system field, so this defers to isParents.
     */
    public static boolean isSystemField(final String fieldName) {
        return isParents(fieldName);
    }

    /**
     * Returns null for a resource without a parent; otherwise drops trailing path segments,
     * comparing case-insensitively. Example for resource users: "/orgs/5/users" ends with
     * "/users", so one segment is dropped, giving "/orgs/5"; "/orgs/5/users/9" does not, so two
     * are dropped, also giving "/orgs/5".
     */
    public static String getParentURL(ResourceMetaData rmd, String selfURL) {
        if (!rmd.hasParentResourceName()) {
            return null;
        }
        String parentURL = URI.trim_slash(selfURL);
        // an instance URL ends with an id after the resource name, so one more segment is dropped
        final boolean isInstance = !parentURL.toLowerCase().endsWith(new StringBuilder().append("/").append(rmd.getResourceName().toLowerCase()).toString());
        for (int i = 0; i < (isInstance ? 2 : 1); i++) {
            parentURL = parentURL.substring(0, parentURL.lastIndexOf('/'));
        }
        return parentURL;
    }

    /**
     * Checks a dotted path such as "a.b.c". Each segment must be a resource known in the module,
     * and each segment after the first must be listed as a child of the one before it. A trailing
     * ".count" is ignored, so "a.b.count" is valid exactly when "a.b" is.
     */
    public static boolean isValidResource(final String moduleName, String resource) {
        if (resource.endsWith(".count")) {
            resource = resource.substring(0, resource.length() - ".count".length());
        }
        final String[] resources = resource.split("\\.");
        ResourceMetaData parentRMD = null;
        for (final String r : resources) {
            final ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(moduleName, r);
            if (rmd == null || (parentRMD != null && ResourceMetaDataUtil.getChildResource(parentRMD, r) == null)) {
                return false;
            }
            parentRMD = rmd;
        }
        return true;
    }

    /**
     * Loads through the current thread's context class loader rather than this class's loader, so
     * classes visible only to the calling code can be found.
     */
    public static Class getClass(final String className) throws ClassNotFoundException {
        return Thread.currentThread().getContextClassLoader().loadClass(className);
    }

    /**
     * A present key returns its mapped value even when that value is null; def is used only for an
     * absent key. The cast is unchecked, so a wrong T shows up as a ClassCastException where the
     * caller uses the result.
     */
    public static <T> T getValue(final Map map, final Object key, final T def) {
        return (map.containsKey(key)) ? (T) map.get(key) : def;
    }

    /**
     * Null is ignored, and an IOException from close is logged at WARNING instead of being thrown,
     * so callers can use it in finally blocks without another try.
     */
    public static void safeClose(final Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        }
        catch (IOException ex) {
            LOGGER.log(Level.WARNING, null, ex);
        }
    }

    /**
     * Keeps the names in resources whose chain of parentResourceName links reaches resourceType,
     * comparing case-insensitively. Returns null when resources is null, resourceType is unknown
     * or has no children, or nothing matches. Example with a parent of b and b parent of c: for
     * resourceType a and [c, x], c's parent is b, so the walk moves to b, whose parent is a, and c
     * is kept.
     */
    public static List<String> getChilds(final String moduleName, final String resourceType, final List<String> resources) {
        ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(moduleName, resourceType);
        if (resources == null || rmd == null || rmd.getChildResourceCount() < 1) {
            return null;
        }
        List<String> list = new ArrayList(resources.size());
        for (final String r : resources) {
            rmd = ResourceMetaDataUtil.getInstance(moduleName, r);
            // The walk ends at a root with no parent or at a name the module does not know.
            while (rmd != null && rmd.hasParentResourceName()) {
                if (rmd.getParentResourceName().equalsIgnoreCase(resourceType)) {
                    list.add(r);
                    break;
                }
                rmd = ResourceMetaDataUtil.getInstance(moduleName, rmd.getParentResourceName());
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * getChilds in the module of resourceType; null when no module has it.
     */
    public static List<String> getChilds(final String resourceType, final List<String> resources) {
        final ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceType);
        return rmd == null ? null : getChilds(rmd.getModuleName(), resourceType, resources);
    }

    /**
     * Returns the "parent" submessage, or null when it is not set; the path builders read ancestor
     * ids from it using each ancestor's identifier field name.
     */
    public static Message getParentsMessage(final MessageOrBuilder m) {
        final FieldDescriptor fd = m.getDescriptorForType().findFieldByName("parent");
        return m.hasField(fd) ? ((Message)m.getField(fd)) : null;
    }

    public static String toHTTPS(final String url) {
        if (url == null) {
            return null;
        }
        String modifiedURL = url;
        if (modifiedURL.startsWith("http://")) {
            modifiedURL = modifiedURL.replaceFirst("http://", "https://");
        }
        // Host and port are parsed from the original url; the scheme swap leaves the host text
        // unchanged, so the match below still finds it in modifiedURL.
        HostAndPort hostPort = getHostWithPort(url);
        if (hostPort != null && hostPort.hasPort()) {
            final HostAndPort httpsHostPort = (hostPort.getPort() == 80) ? HostAndPort.fromParts(hostPort.getHost(), 443) : ((hostPort.getPort() == 8080) ? HostAndPort.fromParts(hostPort.getHost(), 8443) : hostPort);
            // Pattern.quote makes dots and colons in the host match literally, and only the first
            // occurrence is replaced.
            modifiedURL = modifiedURL.replaceFirst(Pattern.quote(hostPort.toString()), httpsHostPort.toString());
        }
        return modifiedURL;
    }

    public static HostAndPort getHostWithPort(final String completeURL) {
        if (completeURL == null) {
            return null;
        }
        String domain = completeURL.startsWith("http://") ? completeURL.substring(7) : completeURL;
        // The prefix test uses completeURL, not domain, so at most one prefix is stripped.
        domain = (completeURL.startsWith("https://") ? completeURL.substring(8) : domain);
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf('/'));
        }
        if (domain.contains("?")) {
            domain = domain.substring(0, domain.indexOf('?'));
        }
        try {
            return HostAndPort.fromString(domain);
        }
        catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while getting Host with Port", e);
            return null;
        }
    }

    /**
     * Recursively collects, in first-seen order and without duplicates, the names of set
     * message-typed fields other than parent, searching every element of repeated fields. Returns
     * null when none are found, which addToList treats as nothing to add.
     */
    public static List<String> getSubResources(final Message message) {
        final List<String> subResources = new ArrayList<String>();
        for (final Map.Entry<FieldDescriptor, Object> e : message.getAllFields().entrySet()) {
            final FieldDescriptor fd = e.getKey();
            if (fd.getType() == FieldDescriptor.Type.MESSAGE && !isSystemField(fd.getName())) {
                addToList(Arrays.asList(fd.getName()), subResources);
                if (fd.isRepeated()) {
                    final List<Message> messages = (List<Message>)e.getValue();
                    for (final Message m : messages) {
                        addToList(getSubResources(m), subResources);
                    }
                }
                else {
                    addToList(getSubResources((Message)e.getValue()), subResources);
                }
            }
        }
        return subResources.isEmpty() ? null : subResources;
    }

    /**
     * Appends the items of from that are not already in to, keeping their order; a null from adds
     * nothing.
     */
    public static void addToList(final List from, final List to) {
        if (from != null) {
            for (final Object o : from) {
                if (!to.contains(o)) {
                    to.add(o);
                }
            }
        }
    }

    /**
     * True only when resource exists in the module and lists subResource as a direct child.
     */
    public static boolean isSubResource(final String module, final String resource, final String subResource) {
        final ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(module, resource);
        return rmd != null && ResourceMetaDataUtil.getChildResource(rmd, subResource) != null;
    }

    /**
     * Looks the field up by name in the message's descriptor and returns its value; for an unset
     * singular field protobuf gives the field's default.
     */
    public static Object getField(final MessageOrBuilder m, final String fieldName) {
        return m.getField(m.getDescriptorForType().findFieldByName(fieldName));
    }

    /**
     * A repeated field gets value appended rather than replaced, so two calls add two elements;
     * any other field is overwritten.
     */
    public static Message.Builder setField(final Message.Builder mb, final String fieldName, final Object value) {
        final FieldDescriptor fd = mb.getDescriptorForType().findFieldByName(fieldName);
        if (fd.isRepeated()) {
            return mb.addRepeatedField(fd, value);
        }
        return mb.setField(fd, value);
    }

    /**
     * Appends params as a query string: '?' is added when url contains neither '&' (38) nor '?'
     * (63), otherwise '&'. Blank or null params return url unchanged, even a null url; otherwise a
     * null url is treated as "". Example: "/a" with "x=1" gives "/a?x=1"; "/a?y=2" with "x=1"
     * gives "/a?y=2&x=1".
     */
    public static String addParams(String url, final String params) {
        if (params == null || params.trim().isEmpty()) {
            return url;
        }
        if (url == null) {
            url = "";
        }
        final StringBuilder sb = new StringBuilder(url);
        if (url.indexOf(38) == -1 && url.indexOf(63) == -1) {
            sb.append('?');
        }
        else {
            sb.append('&');
        }
        return sb.append(params).toString();
    }

    /**
     * Converts snake or kebab case to camel case: each '_' or '-' is dropped and the next
     * character is upper-cased, while all others are lower-cased. Example: "ORG_USER-id" gives
     * "orgUserId", or "OrgUserId" with captializeFirstLetter. A separator right after a separator
     * is kept, so "a__b" gives "a_b".
     */
    public static String toVariableName(final String name, final boolean captializeFirstLetter) {
        final StringBuilder b = new StringBuilder(name.length());
        final char[] cs = name.toCharArray();
        boolean captialize = captializeFirstLetter;
        for (final char c : cs) {
            if (captialize) {
                b.append(Character.toUpperCase(c));
                captialize = false;
            }
            else if (c == '_' || c == '-') {
                captialize = true;
            }
            else {
                b.append(Character.toLowerCase(c));
            }
        }
        return b.toString();
    }

    /**
     * Lower-cases only the first character and leaves the rest as is; resourceName must be
     * non-empty because cs[0] is read.
     */
    public static String toVariableName(final String resourceName) {
        final char[] cs = resourceName.toCharArray();
        cs[0] = Character.toLowerCase(cs[0]);
        return new String(cs);
    }

    /**
     * Builds a lower-cased path: for each node on the metadata's shortestPathToRoot except the
     * last, the id is read from the parent submessage using that node's identifier field, and
     * "/node/id" is appended when it is non-null. Then "/resourceName" follows, and for
     * instanceURI the message's own id. Example: path "orgs/depts/users" with parent ids 5 and 7
     * and own id 9 gives "/orgs/5/depts/7/users/9".
     */
    public static String getURIPathToRoot(final String module, final Message message, final boolean instanceURI) {
        final ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(module, URI.getResourceType(message));
        final Message parentsMessage = getParentsMessage(message);
        final StringBuilder sb = new StringBuilder();
        if (rmd.hasShortestPathToRoot() && parentsMessage != null) {
            final String[] nodes = rmd.getShortestPathToRoot().split("/");
            // The last node is skipped; the resource's own name is appended after the loop.
            for (int i = 0; i < nodes.length - 1; ++i) {
                final Object parentId = getField(parentsMessage, ResourceMetaDataUtil.getInstance(module, nodes[i]).getIdentifier());
                if (parentId != null) {
                    sb.append('/').append(nodes[i]).append('/').append(parentId);
                }
            }
        }
        sb.append('/').append(rmd.getResourceName());
        // When the identifier value is null, "null" or empty, the path ends with a bare trailing
        // slash.
        if (instanceURI && rmd.hasIdentifier()) {
            sb.append('/');
            Object field = null;
            if (isValid(field = getField(message, rmd.getIdentifier()))) {
                sb.append(field.toString());
            }
        }
        // Names and ids are lower-cased together, so the path keeps no upper case from string ids.
        return sb.toString().toLowerCase();
    }

    /**
     * Returns the id of the first node on shortestPathToRoot as read from the parent submessage,
     * or null when there is no path or no parent submessage.
     */
    public static String getRootIdentifier(final String module, final Message message) {
        final ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(module, URI.getResourceType(message));
        final Message parentsMessage = getParentsMessage(message);
        if (rmd.hasShortestPathToRoot() && parentsMessage != null) {
            final String[] nodes = rmd.getShortestPathToRoot().split("/");
            if (nodes.length > 0) {
                final Object parentId = getField(parentsMessage, ResourceMetaDataUtil.getInstance(module, nodes[0]).getIdentifier());
                return parentId.toString();
            }
        }
        return null;
    }

    public static String getURIPathToRoot(final String module, final Message message) {
        return getURIPathToRoot(module, message, true);
    }

    /**
     * The forms below use the module of the message's resource.
     */
    public static String getURIPathToRoot(final Message message, final boolean instanceURI) {
        return getURIPathToRoot(ResourceMetaDataUtil.getInstance(URI.getResourceType(message)).getModuleName(), message, instanceURI);
    }

    public static String getURIPathToRoot(final Message message) {
        return getURIPathToRoot(message, true);
    }

    public static String getRootIdentifier(final Message message) {
        return getRootIdentifier(ResourceMetaDataUtil.getInstance(URI.getResourceType(message)).getModuleName(), message);
    }

    /**
     * Read-only mode is on only when the system property app.readonly.mode equals "true", ignoring
     * case. The property is read on every call, so a change takes effect at once.
     */
    public static boolean isReadOnlyMode() {
        return "true".equalsIgnoreCase(System.getProperty("app.readonly.mode"));
    }

    /**
     * In read-only mode, a resource that the context's RESTProperties marks read-only maps to the
     * table name with "_RO" appended, so "Orders" becomes "Orders_RO". Otherwise tableName is
     * returned as given.
     */
    public static String checkROTable(final String restContext, final String resourceName, final String tableName) {
        if (isReadOnlyMode()) {
            final RESTProperties rp = RESTProperties.getInstance(restContext);
            if (rp != null && rp.isReadOnlyResource(resourceName)) {
                return new StringBuilder().append(tableName).append("_RO").toString();
            }
        }
        return tableName;
    }

    public static InetAddress getInetAddressByIPAddress(final String ipaddress) throws UnknownHostException {
        return InetAddress.getByName(ipaddress);
    }

    /**
     * Null, the string "null" and the empty string count as absent; any other object, including
     * non-strings, counts as valid.
     */
    public static boolean isValid(final Object value) {
        return value != null && !value.equals("null") && !value.equals("");
    }

    /**
     * Values already of the target Java type pass through, and others are parsed from toString.
     * LONG and INT turn null into -1, STRING turns null into "null", and BOOLEAN, DOUBLE and FLOAT
     * need a non-null value. BOOLEAN is true only for "true", ignoring case. Unparsable numbers
     * throw NumberFormatException, and other types return value unchanged.
     */
    public static Object convert(final FieldDescriptor.JavaType javaType, final Object value) {
        switch (javaType) {
            case STRING: {
                return String.valueOf(value);
            }
            case LONG: {
                return (value instanceof Long) ? value : Long.valueOf((value == null) ? -1L : Long.parseLong(value.toString()));
            }
            case INT: {
                return (value instanceof Integer) ? value : Integer.valueOf((value == null) ? -1 : Integer.parseInt(value.toString()));
            }
            case BOOLEAN: {
                return (value instanceof Boolean) ? value : Boolean.valueOf(Boolean.parseBoolean(value.toString()));
            }
            case DOUBLE: {
                return (value instanceof Double) ? value : Double.valueOf(Double.parseDouble(value.toString()));
            }
            case FLOAT: {
                return (value instanceof Float) ? value : Float.valueOf(Float.parseFloat(value.toString()));
            }
            default: {
                return value;
            }
        }
    }

    /**
     * Numbers are truncated by longValue, so 3.9 gives 3, and strings are parsed. Null and
     * unparsable input give -1, so the result cannot be told apart from a real -1.
     */
    public static long getLong(final Object value) {
        if (value != null) {
            try {
                return (value instanceof Number) ? ((Number)value).longValue() : Long.parseLong(String.valueOf(value));
            }
            catch (NumberFormatException ex) {
                LOGGER.log(Level.WARNING, "@@RestUtil : Number format Exception occured", ex);
                return -1L;
            }
        }
        return -1L;
    }

    /**
     * Adds to the sorted set the names of set message fields other than parent, recursing into
     * nested messages. For repeated fields only the first element is inspected, so fields set only
     * in later elements are not reached. Null arguments do nothing.
     */
    public static void getNestedResources(final Message message, final TreeSet<String> nestedResources) {
        if (message == null || nestedResources == null) {
            return;
        }
        for (final Map.Entry<FieldDescriptor, Object> e : message.getAllFields().entrySet()) {
            final FieldDescriptor fd = e.getKey();
            if (fd.getType() == FieldDescriptor.Type.MESSAGE && !isSystemField(fd.getName())) {
                nestedResources.add(fd.getName());
                if (fd.isRepeated()) {
                    final List<Message> messages = (List<Message>)(List)e.getValue();
                    if (messages == null || messages.size() <= 0) {
                        continue;
                    }
                    getNestedResources(messages.get(0), nestedResources);
                }
                else {
                    getNestedResources((Message)e.getValue(), nestedResources);
                }
            }
        }
    }

    /**
     * Flattens a Criteria tree into a column-to-value map: the node's own column first, then each
     * AND child, then each OR child. A column that occurs more than once keeps the value put last
     * in that order. Null criteria give null.
     */
    public static Map<Column, Object> getColumnsWithValue(final Criteria criteria) {
        if (criteria == null) {
            return null;
        }
        final Map<Column, Object> columns = new HashMap<Column, Object>();
        final Column c = criteria.getColumn();
        if (c != null) {
            columns.put(c, criteria.getValue());
        }
        if (criteria.hasAND()) {
            final List<Criteria> andCri = criteria.getANDs();
            for (final Criteria criterion : andCri) {
                columns.putAll(getColumnsWithValue(criterion));
            }
        }
        if (criteria.hasOR()) {
            final List<Criteria> orCri = criteria.getORs();
            for (final Criteria criterion : orCri) {
                columns.putAll(getColumnsWithValue(criterion));
            }
        }
        return columns;
    }

    /**
     * Appends the request_id parameter to the thread name, so "exec-1" becomes "exec-1, request_id
     * :abc"; a missing parameter appends "null".
     */
    public static void setCurrentThreadName(final HttpServletRequest request) {
        final String threadName = Thread.currentThread().getName();
        final String iamRequestId = request.getParameter("request_id");
        Thread.currentThread().setName(new StringBuilder().append(threadName).append(", request_id :").append(iamRequestId).toString());
    }

    public static boolean isTemplatesInitialized() {
        return isTempInited;
    }

    public static void setIsTemplateInitialized(final boolean b) {
        isTempInited = b;
    }

    /**
     * Recursively collects the table names of all descendants of rmd within its module. Returns
     * null when rmd is null, has no children, or the set ends up empty.
     */
    public static Set<String> getAllChildTables(final ResourceMetaData rmd) {
        if (rmd == null) {
            return null;
        }
        final Set<String> returnList = new HashSet<String>();
        if (rmd.getChildResourceCount() <= 0) {
            return null;
        }
        final List<ResourceMetaData.ChildResource> childResources = rmd.getChildResourceList();
        for (final ResourceMetaData.ChildResource childResource : childResources) {
            final ResourceMetaData childRMD = ResourceMetaDataUtil.getInstance(rmd.getModuleName(), childResource.getResourceName());
            returnList.add(childRMD.getTableName());
            if (childRMD.getChildResourceCount() > 0) {
                // Recursion happens only for children that have children of their own, since the
                // call returns null otherwise and addAll does not accept null.
                returnList.addAll(getAllChildTables(childRMD));
            }
        }
        return returnList.isEmpty() ? null : returnList;
    }

    /**
     * Walks the tree the same way as getAllChildTables but collects descendant resource names
     * instead of table names.
     */
    public static Set<String> getAllChildResources(final ResourceMetaData rmd) {
        if (rmd == null) {
            return null;
        }
        final Set<String> returnList = new HashSet<String>();
        if (rmd.getChildResourceCount() <= 0) {
            return null;
        }
        final List<ResourceMetaData.ChildResource> childResources = rmd.getChildResourceList();
        for (final ResourceMetaData.ChildResource childResource : childResources) {
            final ResourceMetaData childRMD = ResourceMetaDataUtil.getInstance(rmd.getModuleName(), childResource.getResourceName());
            returnList.add(childRMD.getResourceName());
            if (childRMD.getChildResourceCount() > 0) {
                returnList.addAll(getAllChildResources(childRMD));
            }
        }
        return returnList.isEmpty() ? null : returnList;
    }

    /**
     * Works like getAllChildResources, but a child is skipped along with its whole subtree when
     * its name, its parent name or its left parent name is in excludedResources. Example: with a
     * parent of b and b parent of c, excluding b drops both b and c from a's result.
     */
    public static Set<String> getAllChildResourcesWithResourcesExcluded(final ResourceMetaData rmd, final Set<String> excludedResources) {
        if (rmd == null || excludedResources == null) {
            return null;
        }
        final Set<String> returnList = new HashSet<String>();
        if (rmd.getChildResourceCount() <= 0) {
            return null;
        }
        final List<ResourceMetaData.ChildResource> childResources = rmd.getChildResourceList();
        for (final ResourceMetaData.ChildResource childResource : childResources) {
            if (excludedResources.contains(childResource.getResourceName())) {
                continue;
            }
            final ResourceMetaData childRMD = ResourceMetaDataUtil.getInstance(rmd.getModuleName(), childResource.getResourceName());
            if (childRMD.hasLeftParentResourceName() && excludedResources.contains(childRMD.getLeftParentResourceName())) {
                continue;
            }
            if (childRMD.hasParentResourceName() && excludedResources.contains(childRMD.getParentResourceName())) {
                continue;
            }
            returnList.add(childRMD.getResourceName());
            if (childRMD.getChildResourceCount() <= 0) {
                continue;
            }
            final Set<String> childList = getAllChildResourcesWithResourcesExcluded(childRMD, excludedResources);
            // This recursion can return null even for a child that has children, when every one of
            // them is excluded.
            if (childList == null) {
                continue;
            }
            returnList.addAll(childList);
        }
        return returnList.isEmpty() ? null : returnList;
    }

    /**
     * Acts only when conf and the runtime value it maps to are both valid, and then logs the URI
     * skeleton at INFO. "logtrace" also logs a stack trace, "loginfo" only logs, and
     * "throwexception" throws ResourceException R103. Any other value is read as a comma-separated
     * list of resource names and traces when the URI contains one; matching is exact with no
     * trimming. Example: "users,orgs" traces a URI whose resources include orgs.
     */
    public static void handleURI(String conf, URI uri) throws Exception {
        if(isValid(conf) && isValid(uri)) {
            String value = RESTProperties.getDefaultInstance().getRuntimeConfig(conf,null);
            if(!isValid(value)) {
                return;
            }
            boolean trace = false;
            URIExceptionTracer uriTracer = URIExceptionTracer.getURIExceptionTracer(value);
            LOGGER.log(Level.INFO, "{0} -> {1}", new Object[]{conf, uri.getSkeletonURI()});
            switch(uriTracer) {
                case LOGTRACE:
                    trace = true;
                // LOGTRACE falls through to this case after setting trace, so both cases leave the
                // switch without throwing.
                case LOGINFO:
                    break;
                case THROWEXCEPTION:
                    throw new ResourceException(ResourceException.ResourceErrorCode.R103);
                default:
                    // the configured value is a comma separated list of resources to trace
                    List<String> resources = Arrays.asList(value.split(","));
                    List<String> uriResources = uri.getResources();
                    for(String resource : resources) {
                        if(uriResources.contains(resource)) {
                            trace = true;
                            break;
                        }
                    }
            }
            if(trace) {
                // A new Exception captures the current call stack. Depth MAX_VALUE leaves the
                // HttpServlet cutoff in getMinimalErrorTrace as the only limit.
                String errorTrace = RESTUtil.getMinimalErrorTrace(new Exception(),Integer.MAX_VALUE,false);
                LOGGER.log(Level.WARNING, "Stack trace for debugging \n{0}", errorTrace);
            }
        }
    }

    /**
     * Formats stack frames one per line, optionally starting from the innermost cause. It stops
     * after depth frames or at the first frame whose class name contains "HttpServlet", and that
     * frame is left out. Example: depth 2 gives at most the top two frames. A null exception or a
     * depth of zero or less gives "".
     */
    public static String getMinimalErrorTrace(Throwable exception, int depth, boolean isRootTraceRequired) {
        String errorTrace = "";
        if(exception != null && depth > 0) {
            Throwable cause = exception;
            if (isRootTraceRequired) {
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
            }
            StackTraceElement[] elements = cause.getStackTrace();
            StringBuilder sb = new StringBuilder();
            if (elements != null && elements.length > 0) {
                for (int i = 0; i <= elements.length - 1; i++ ) {
                    if (i == depth || elements[i].getClassName().contains("HttpServlet")) {
                        break;
                    }else {
                        sb.append(elements[i]).append("\n");
                    }
                }
            }
            errorTrace = sb.toString();
        }
        return errorTrace;
    }

    /**
     * Maps lower-case config values to handleURI actions; DEFAULT is also returned for unknown
     * values.
     */
    public enum URIExceptionTracer {

        LOGINFO ("loginfo"),
        LOGTRACE("logtrace"),
        THROWEXCEPTION("throwexception"),
        DEFAULT("default")
        ;

        private String value;

        URIExceptionTracer(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Match is exact and case-sensitive. Null or unmatched input returns DEFAULT, which
         * handleURI reads as a resource list.
         */
        public static URIExceptionTracer getURIExceptionTracer(String value) {
            for(URIExceptionTracer uriTracer : URIExceptionTracer.values()) {
                if(uriTracer.getValue().equals(value)) {
                    return uriTracer;
                }
            }
            return DEFAULT;
        }
    }
}
