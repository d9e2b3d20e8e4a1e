package com.zoho.resource;

import com.adventnet.iam.security.IPUtil;
import com.adventnet.iam.security.SecurityFilterProperties;
import com.adventnet.iam.security.SecurityUtil;
import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.resource.Representation.CharacterEncoding;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation.ResponseHeader;
import com.zoho.resource.RepresentationProto.PBRepresentationOrBuilder;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.util.RESTConstants.HTTPHeader;
import com.zoho.resource.util.RESTUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * This class holds the information about a particular REST URI.
 *
 */
public class URI implements Cloneable {

   private static ThreadLocal<URI> currentURI = new ThreadLocal<URI>();

   private static ThreadLocal<String> currentRESTServerURL = new ThreadLocal<String>();
   private static String currentAppName = "AaaServer";
   private static boolean isDevelopmentMode = false;
   private static final Logger LOGGER = Logger.getLogger(URI.class.getName());
   
   
   private static final Transferer TRANSFERER = new TransfererImpl();

   
   String uniqueResourceName = null;
   String[] nodes = null;
   List<String> resources = null;
   Map<String, String> identifiers = null;
   QueryString qs = null;
   AuthHeader authHeader = null;
   RemoteRequest remoteRequest = null;

   boolean development = false;
   private Boolean disableLog = null;
   String appName = null;
   String remoteIp=null;
   
   
   Map<String, String> headers = null;
   Map<String, Object> attributes = null;
   String resourceSpace = null;
   boolean isCount = false;
   
   boolean idchange = false;
   boolean rootidChange = false;
   
   RESTRepresentation representation = null;
   private List<String> joinedNodes = null;
   private List<String> noIdentifiers = null;
   
   private String restContext = null;

   //Authoriztion data access
   private AccessControllerData accessControllerData = null;

   
   private List<Message> deletedMessages = null;
   private List<Message> updatedMessagesOld = null;
   private List<Message> updatedMessagesNew = null;
   private List<Message> addedMessages = null;
   private RESTProperties restProperties = null;
   
   private ResourceProto.ResourceMetaData rmd = null;
   private Type type;
   private String resourceType = null;
   
   /**
    * This key is used to denote double slash combine/
    */
   public static final String JOIN="_@DOUBLE_SLASH@";

   private static Map<String,Boolean> initilalizedRestContext= new ConcurrentHashMap<String, Boolean>();

   private boolean isRemoteRequest = false;

   private String switchedRestContext = null;

   private boolean isIdOnly = false;
   private String customParams = null;
   
private boolean isInvoked = false;
   
   /**
    * Creates a URI instance pointing to the Root
    */
   public URI() {
   }   
   /**
    * Creates URI instance with a restContext
    *
    * @param  restContext  The Rest Context to be used for this instance.
    */
   public URI(String restContext) {
      this.restContext = restContext;     
   }
   
   /*Its used to indicate Id in the object is already changed*/
   public void setIdChange(boolean b){
       this.idchange = b;
   }
   public void setRootIdChange(boolean b){
       this.rootidChange = b;
   }
   
   /**
    * Creates URI instance pointing to a path
    *
    * @param  resourceName  A URI string to be parsed.
    */
   public URI(String restContext, String resourceName) {
      this(restContext, resourceName, true);
   }

   /**
    * Parses the path into alternating resource/identifier nodes. The path is trimmed of one
    * leading and one trailing slash and lowercased, so identifiers are lowercased too. Example:
    * "/user/100/locations/" gives nodes [user, 100, locations], resources [user, locations] and
    * identifiers {user=100}.
    */
   public URI(String restContext, String resourceName, boolean validate) {
      this(restContext);

      // Loading resources and metadata for a context happens only once and only when the path is
      // non-empty; init is synchronized and checks the flag again.
      if (!isInitialized(restContext) && RESTUtil.isValid(resourceName)) {
         init(restContext);
      }

      uniqueResourceName = trim_slash(resourceName).toLowerCase();

      nodes = uniqueResourceName.split("/");

      // Validation runs before resources and identifiers are filled; it only reads nodes and
      // uniqueResourceName, so it may fail here without touching the rest of the state.
      if (validate) {
         this.validate();
      }

      int depth = nodes.length;

      resources = new ArrayList<String>(depth);
      // The depth / 2 size is only an initial capacity; a path with an odd node count still has
      // floor(depth/2) identifiers.
      identifiers = new HashMap<String, String>(depth / 2);

      // Even indexes are resource names and odd indexes are their identifiers, so the loop steps
      // by two.
      for (int i = 0; i < depth; i += 2) {
         // A node such as "locations.photo" (dot past index 0) is a dot join; every part becomes a
         // resource. The ".count" suffix is removed from the resources and marks the URI as a
         // count query; a node that still joins two or more resources is recorded as a joined node.
         if (nodes[i].indexOf('.') > 0) {
            String[] aa = nodes[i].split("\\.");
            resources.addAll(new ArrayList(Arrays.asList(aa)));
            // List.remove(Object) takes out only the first "count" across all resources gathered
            // so far, not only those from this node.
            boolean countNode = resources.remove("count");
            if (countNode) {
               isCount = true;
            }
            if (aa.length > (countNode ? 2 : 1)) {
               if (joinedNodes == null) {
                  joinedNodes = new ArrayList<String>();
               }
               joinedNodes.add(nodes[i]);
            }

         } else {
            resources.add(nodes[i]);
         }
         if (i + 1 < depth) {
            // The identifier is keyed by the last resource added, so for a dot join "a.b/5" the
            // value 5 belongs to "b", not "a".
            String resource = resources.get(resources.size() - 1);
            // An empty identifier comes from a double slash such as "a//b". The resource is still
            // put in the map with "" as its value, so hasIdentifier returns true for it.
            if (nodes[i + 1].isEmpty()) {
               if (noIdentifiers == null) {
                  noIdentifiers = new ArrayList<String>();
               }
               noIdentifiers.add(resource);
            }
            identifiers.put(resource, nodes[i + 1]);
         }
      }
      
      // For an instance URI (even node count) the last node is an identifier, so the type comes
      // from the node before it. Example: [user, 100] gives index 0, "user"; [user, 100,
      // locations] gives index 2, "locations". A dotted node gives only the part before the first
      // dot.
      int rIdx = isInstance() ? (nodes.length - 2) : (nodes.length - 1);
      String lastResource = nodes[rIdx];
      int dotIdx = lastResource.indexOf('.');
      resourceType = dotIdx > 0 ? lastResource.substring(0, dotIdx) : lastResource;
   }
   
   /**
    * Unknown contexts count as not initialized. The map is read here without the lock that init
    * holds.
    */
   private static boolean isInitialized(String restContext){
      if(initilalizedRestContext.containsKey(restContext)){
         return initilalizedRestContext.get(restContext).booleanValue();
      }
      return false;
   }

   /**
    * Its used to identify Id/RootId is changed in current req
    * @return
    */
   public boolean isIdentifierChanged() {
       return this.idchange;
   }
   public boolean isrootIdentifierChanged() {
       return this.rootidChange;
   }
   /**
    * Also tells the query string to size its result limit for an ID-only fetch; ID() calls this
    * before its request.
    */
   private void setIsIdOnly(boolean isIdOnly){
      this.isIdOnly = isIdOnly;
      getQueryString().setMaxResultsForID(isIdOnly);
   }

   public boolean getIsIdOnly(){
      return isIdOnly;
   }
   
   /**
    * Creates URI instance pointing to a path with query string.
    *
    * @param  path  A URI string to be parsed.
    * @param  queryStr  A queryString for the respective URI.
    */
   public URI(String restContext, String path, String queryStr) {
      this(restContext, path, queryStr, true);
   }
   
   /**
    * The path constructor runs first so the QueryString is built from a URI whose nodes and
    * identifiers already exist.
    */
   public URI(String restContext, String path, String queryStr, boolean validate) {
      this(restContext, path, validate);
      this.qs = new QueryString(this, queryStr);
   }
   
   /**
    * Gets the URI instance without path and query string
    *
    * @return  the base URI containing Protocol, hostname, port
    */
   public String getBaseURI() {
      return getBaseURI(restContext, switchedRestContext);
   }   
   
   /**
    * A thread-bound server URL set through setCurrentRESTServerURL takes precedence over the
    * configured resource URL, and the https flag is always false on the fallback.
    */
   public static String getBaseURI(String restContext, String switchedRestContext) {
      String requestURI = getCurrentRESTServerURL();
      return requestURI != null ? requestURI : RESTProperties.getResourceURL(restContext, false, switchedRestContext);
   }    
   
   public static String getRESTServerURL(String restContext, boolean https, String switchedRestContext) {
      return RESTProperties.getResourceURL(restContext, https, switchedRestContext);
   }  
   
   /**
    * sets the query string
    *
    * @param  qs    QueryString.
    */
   public URI setQueryString(QueryString qs) {
      this.qs = qs;
      return this;
   }

   /**
    * Creates a new instance of URI with path set
    *
    * @param   nodes   The paths of the URI
    * @return  A URI instance is returned
    */
   public static URI setPath(String restContext, Object... nodes) {
      // With a single argument it is used as the whole path; with several it is joined by '/', and
      // JOIN markers become empty, giving "//" (no identifier).
      Object path = (nodes.length == 1) ? nodes[0] : combine('/', nodes);
      return new URI(restContext, path.toString());
   }
   
   /**
    * Retrieves  remote Ip address
    *
    * @return remoteIp
    */
   public String getRemoteIp() {
      return this.remoteIp;
   }
   
   /**
    * sets  remote Ip address
    *
    * @param  ip The remote ip address
    */
   public URI setRemoteIp(String ip) {
      this.remoteIp=ip;
      return this;
   }
   
   /**
    * gets the current AppName
    */
   public static String getCurrentAppName() {
      return currentAppName;
   }
   
   /**
    * sets the current AppName
    */
   public static void setCurrentAppName(String currAppName) {
      currentAppName = currAppName;
   }

   /**
    * gets the development mode setting
    */
   public static boolean isDevelopmentMode() {
      return isDevelopmentMode;
   }
   
   /**
    * sets the development mode 
    */
   public static void setDevelopmentMode(boolean devMode) {
      isDevelopmentMode = devMode;
   }
   
   /**
    * Retrieves  remote listof http headers
    *
    * @return map of headers
    */
   public Map<String, String> getHeaders() {
      return headers;
   }
   
   /**
    * Retrieves the header value for the corresponding Header
    *
    * @return Header value
    */
   public String getHeader(String name) {
      // Header names are stored lowercased by addHeader, so lookups lowercase the name as well. A
      // map passed to setHeader is used as given, so keys that are not lowercase there cannot be
      // found.
      if(headers == null) 
      {
         return null;
      }
      return headers.get(name.toLowerCase());
   }  
   
   /**
    * Retrieves the header value for the corresponding Header
    * @see #getHeader(String name)
    * @return Header value
    */
   public String getHeader(HTTPHeader header) {
      return getHeader(header.getName());
   }

   
   /**
    * Adds the header  
    *
    * @param header The Header
    * @param value The Header value
    * @return The URI instance with the headers set
    */
   public URI addHeader(HTTPHeader header, String value) {
      return addHeader(header.getName(), value);
   }   
 
   /**
    * Adds the header  
    *
    * @param name The Header Name
    * @param value The Header value
    * @return The URI instance with the headers set
    */
   public URI addHeader(String name, String value) {
      if(headers == null) {
         headers = new HashMap<String, String>();
      }
      headers.put(name.toLowerCase(), value);
      return this;
   }  

   /**
    * Sets the headers  
    *
    * @param headerMap the headers map
    * @return The URI instance with the headers set
    */
   public URI setHeader(Map headerMap) {
      // The given map replaces any headers added before and is kept as given, not copied.
      headers = headerMap;
      return this;
   }  
   
   /**
     * Adds the attribute  
     *
     * @param name The attribute Name
     * @param value The attribute value
     * @return The URI instance with the attribute set
     */
   public URI addAttribute(String name, Object value) {
      if(attributes == null) {
         attributes = new HashMap<String, Object>();
      }
      attributes.put(name, value);
      return this;
   } 

   public boolean hasAttribute(String name){
      return attributes!=null && attributes.containsKey(name);
   }
   
   /**
    * Retrieves the attribute value for the corresponding name
    *
    * @return attribute value
    */
   public Object getAttribute(String name) {
      return attributes != null ? attributes.get(name) : null; 
   }
   
   /**
    * sets the query string
    *
    * @param  queryStr    A queryString for the respective URI.
    */  
   public URI setQueryString(String queryStr) {
      return setQueryString(new QueryString(this, queryStr));
   }
   
   /**
    * gets the authHeader Info for this URI
    *
    * @return AuthHeader instance for the URI
    */
   public AuthHeader getAuthHeader() {
      if (authHeader == null) {
         authHeader = new AuthHeader();
      }

      return authHeader;
   }
   
   /**
    * sets the authorization header
    *
    * @return self
    */
   public URI setAuthHeader(AuthHeader authHeader){
      this.authHeader = authHeader;
      return this;
   }
      
   /**
    * Sets remoteRequest
    *
    * @return self
    */
   public URI setRemoteRequest(String remoteRequest) {
      return setRemoteRequest(new RemoteRequest(remoteRequest));
   }
   
   /**
    * Sets remoteRequest
    *
    * @return self
    */
   public URI setRemoteRequest(RemoteRequest remoteRequest) {
	  HttpServletRequest request = getCurrentRequest();
      if(request != null && IPUtil.isPrivateIP(request.getRemoteAddr()))
      {
         this.remoteRequest = remoteRequest;
      }
      return this;
   }
   
   /**
    * returns remoteRequest
    *
    * @return remoteRequest
    */
   public RemoteRequest getRemoteRequest() {
      // Because setRemoteRequest may ignore the value, this can still return null outside a
      // private-IP request.
      if (!hasRemoteRequest()) {
         setRemoteRequest(new RemoteRequest());
      }
      return remoteRequest;
   }
   
   /**
    * returns remoteRequest exists or not
    *
    * @return remoteRequest presence check
    */
   public boolean hasRemoteRequest() {
      return remoteRequest != null;
   }
   
   public String getResourceType() {
      return resourceType;
   }
   
   /**
    * Returns the identifier of the last resource type, or null for a collection URI.
    */
   public String getResourceInstance() {
      return identifiers.get(getResourceType());
   }

   /**
    * gets the URI String for this object
    *
    * @param  appendCriteria    false to omit the criteria from the resulting URI.
    * @return the URI for this instance as String.
    */
   public String toURIString(boolean appendCriteria) {
      return toURIString(true, appendCriteria);
   }
   /**
    * gets the URI String for this object
    *
    * @param  relativeURL Whether relative or Full URL 
    * @param  appendCriteria    false to omit the criteria from the resulting URI.
    * @return the URI for this instance as String.
    */
   public String toURIString(boolean relativeURL, boolean appendCriteria) {
      return toURIString(relativeURL, appendCriteria, true);
   }
   
   /**
    * Only the odd (identifier) nodes are percent-encoded, and a dangling "?" from an empty query
    * string is removed. Example: path "user/a b" with an empty query gives "/user/a+b".
    */
   public String toURIString(boolean relativeURL, boolean appendCriteria, boolean encode) {
      StringBuilder sb = relativeURL ? new StringBuilder("/") : new StringBuilder(getBaseURI()).append('/');
      if (uniqueResourceName != null) {
         sb.append(encode ? encodeResourceValues(uniqueResourceName) : uniqueResourceName);
      }

      if (qs != null) {
         sb.append('?').append(appendCriteria ? qs : qs.toStringWithoutCriteria());
      }
      if(sb.toString().endsWith("?")) {
         sb.deleteCharAt(sb.length() - 1)
        .toString();
      }
      return sb.toString();
   }
   
   /**
    * gets the URI String for this object
    *
    * @return the URI for this instance as String.
    */
   public String toURIString() {
      return toURIString(false, true);
   }

   /**
    * gets the URI String for this object
    *
    * @param String append appends data to URI
    * @param String delimiter uses a delimeter to append the data specified for
    * append param 
    *
    * @return the URI for this instance as String.
    */
   public String toURIString(String append,String delimiter) {
         StringBuilder sb = new StringBuilder(this.toURIString());
         sb.append(delimiter).append(append);
       return sb.toString();
   }
   /**
    * gets the query string object for this instance
    *
    * @return the QueryString instance
    */
   public QueryString getQueryString() {
      // Creates an empty query string the first time it is needed, so this never returns null, and
      // later calls see the same object.
      if (!hasQueryString()) {
         setQueryString(new QueryString(this));
      }
      return this.qs;
   }
   
   /**
    * checks whether the query string present
    *
    * @return true/false
    */
   public boolean hasQueryString() {
      return qs != null;
   }
   
   /**
    * checks whether the URI points to a single resource instance
    *
    * @return true/false
    */
   public boolean isInstance() {
      // An even node count means the path ends in an identifier, e.g. "user/100"; an odd one ends
      // in a resource name.
      return (nodes.length % 2) == 0;
   }

   /**
    * gets the resource list for this instance
    *
    * @return the resource list
    */
   public List<String> getResources() {
      return resources;
   }

   List<String> allResources = null;

   public boolean isResourcePresent(String resourceName) {
      boolean present = false;
      if (getAllResources() != null) {
         present = getAllResources().contains(resourceName.toLowerCase());
      }
      return present;
   }

   /**
    * Computed once and cached. Later changes to resources, subresources, criteria or order-by do
    * not show up here. The result is lowercased, trimmed and free of duplicates, with the first
    * occurrence kept.
    */
   public List<String> getAllResources() {
      if (allResources == null) {//If uri is immutable then this can be done in a cleaner manner.
         List<String> _allResources = new ArrayList<String>();
         List<String> resources = getResources();
         if (resources != null) {
            _allResources.addAll(resources);
         }

         if (getSubResources() != null) {
            _allResources.addAll(getSubResources());
         }

         // getQueryString() creates an empty query string as a side effect when there is none.
         if (getQueryString().hasCriteria()) {
            _allResources.addAll(getQueryString().getCriteria().getAllResourceNames());
         }

         if (getQueryString().hasOrderBy()) {
            String orderByResourceName = getQueryString().getOrderByResourceName();
            if (orderByResourceName != null) {
               _allResources.add(orderByResourceName);
            }
         }

         _allResources.addAll(getIdentifiers().keySet());
         allResources = new ArrayList<String>();
         for (String r : _allResources) {
            r = r.toLowerCase().trim();
            if (!allResources.contains(r)) {
               allResources.add(r);
            }
         }
      }
      return allResources;
   }
   
   /**
    * gets the subresource list for this instance
    *
    * @return the subresource lists
    */
   public List<String> getSubResources() {
      return getQueryString().getSubResources();
   }
   
   
   /**
    * sets the subresources list for this instance
    *
    * @return self
    */
   public URI setSubResources(List<String> subResources) {
      getQueryString().setSubResources(subResources);
      return this;
   }
  
   /**
    * adds a subresource for this instance
    *
    * @return self
    */
   public URI addSubResource(String subResource) {
      getQueryString().addSubResource(subResource);
      return this;
   }
  
   /**
    * adds a subresource for this instance
    *
    * @return self
    */
   public URI addSubResource(String subResource, Criteria criteria) {
      getQueryString().addSubResource(subResource, criteria);
      return this;
   }
   
   /**
    * gets root resource
    *
    * @return root resource 
    */
   public String getRootResource() {
      return resources.get(0);
   }
   
   /**
    * checks whether the given resource have identifier
    *
    * @param resourceName to be checked for identifier
    * @return true/false
    */
   public boolean hasIdentifier(String resourceName) {
      return this.identifiers != null && identifiers.containsKey(resourceName.toLowerCase());
   }
   
   /**
    * gets the identifier for the resource
    *
    * @param resourceName for which identifier to be get
    * @return identifier 
    */
   public String getIdentifier(String resourceName) {
      return this.identifiers != null ? identifiers.get(resourceName.toLowerCase()) : null;
   }

   /**
    * gets the identifier map
    *
    * @return identifierMap 
    */
   public Map<String, String> getIdentifiers() {
      return identifiers;
   }  
   
   /**
    * gets the uri splitted each alternate index of this array returns resource whereas
    * adjacent next index returns the value of that resource. if instance URI .ie,
    * this returns even number of elements
    *
    * @return the array of uri splitted by /
    */
   public String[] getNodes() {
      return nodes;
   }
   
 /**
    * gets the joined nodes. JoinedNodes are nodes like locations.photo. option is a part of
    * resource name
    * @return joinedNodes
    */
   public List<String> getJoinedNodes() {
      return joinedNodes;
   }
  
   
   /**
    * gets all the resource with out Id
    * @return
    */
   public List<String> getResourcesWithoutIdentifier(){
      return noIdentifiers;
   }
   
   /**
    * sets the Application Name
    *
    * @param name the application name
    * @return this instance
    */
   public URI setAppName(String name) {
      this.appName = name;
      return this;
   }
   
   /**
    * gets the Application Name
    *
    * @return appName
    */
   public String getAppName() {
      return appName;
   }
   
   /**
    * gets the current Http Request
    *
    * @return HttpServletRequest
    */
   public static HttpServletRequest getCurrentRequest() {
        return SecurityUtil.getCurrentRequest();       
   }

   /**
    * An order-by that is already present is kept. Otherwise the list is ordered by this resource's
    * identifier or, when that is empty, by the nearest ancestor that has one. If no ancestor has
    * one, the last parent's values are used.
    */
   public void canonicalizeOrderBy() {
      if (hasQueryString()) {
         if (getQueryString().hasOrderBy()) {
            return;//return if order by is already there
         }
      }
      //if order by is not there, than add orderbyidentifier
      String orderbyColumn = getResourceMetaData().getIdentifier();
      String resourceName =  getResourceMetaData().getResourceName();
      if (orderbyColumn == null || orderbyColumn.isEmpty()) {
         ResourceProto.ResourceMetaData currentResource = getResourceMetaData();
         while (currentResource.hasParentResourceName()) {
            currentResource = ResourceMetaDataUtil.getInstance(currentResource.getParentResourceName());
            orderbyColumn = currentResource.getIdentifier();
            resourceName = currentResource.getResourceName();
            if (orderbyColumn != null && !orderbyColumn.isEmpty()) {
               break;
            }
         }
      }
      getQueryString().setOrderBy(resourceName, orderbyColumn, true);
   }
   
   /*********** -- REST Methods -- **************/
   
   /**
    * invokes GET method on the uri. If the query is not specified in the URI, the default
    * limit(0,pageSize) is added to the URI. It returns the Message array contains the result of the query.
    *
    *
    * @return   Message array contains the result of the query.
    */
   public Message[] GETS() throws ResourceException {
      // Any error other than a ResourceException is wrapped as Z101; a 404 is not treated as an
      // error, so an empty query gives null.
      try {
         setAuthHeaderIfNull();
         RESTRepresentation output = _getResponse();
         PBRepresentationOrBuilder p = output.getPBROrBuilder();
         throwError(p, true);
         return getMessages(output);
      } catch (ResourceException ex) {
         throw ex;
      } catch (Exception ex) {
         throw new ResourceException(ResourceErrorCode.Z101, ex);
      }
   }

   public RESTRepresentation _getResponse() throws ResourceException {
      RESTRepresentation output = getTransferer().transfer(this, Transferer.Method.GET, null);
      return output;
   }
   
   /**
    * invokes HEAD method on the uri. 
    *
    * @return   ResourceMetaData array.
    */
   public Message[] HEAD() throws ResourceException {
      try {
         RESTRepresentation output = getTransferer().transfer(this, Transferer.Method.HEAD, null);
         throwError(output.getPBROrBuilder(), false);
         List<Message> messages = output.getMessages();
     // HEAD results are always typed as ResourceMetaData, whatever the URI's resource type. A 404
     // here is thrown.
     return messages.toArray((Message[]) Array.newInstance(ResourceProto.ResourceMetaData.class, messages.size()));
      }catch (ResourceException ex ) {
          throw ex;
      }
      catch (Exception ex) {
         throw new ResourceException(ResourceErrorCode.Z101, ex);
      }
   }


   /**
    * gets the API response converted to the array of messages between start and stop indexes
    * of the query string
    *
    * @return   Message array contains the result of the query.
    */
   public static Message[] getMessages(PBRepresentation pbr) throws Exception {
      List<Message> messages = getMessagesAsList(pbr);
      if (messages != null && messages.size() > 0) {
         ResourceType r = ResourceType.getInstance(pbr.getResourceType());
         return messages.toArray((Message[]) Array.newInstance(r.getProtoClass(), messages.size()));
      }
      return null;
   }
   
   
   public static Message[] getMessages(RESTRepresentation output) {
      List<Message> messages = output.getMessages();
      if (messages != null && messages.size() > 0) {
         ResourceType r = ResourceType.getInstance(output.getResourceType());
         return messages.toArray((Message[]) Array.newInstance(r.getProtoClass(), messages.size()));
      }
      
      return null;
   }
   
   /**
    * gets the API response converted to the List of messages between start and stop indexes
    * of the query string
    *
    * @return   List<Message> List contains the result of the query.
    */
   public static List<Message> getMessagesAsList(PBRepresentation pbr) throws Exception {
      // Only codes below 299 are decoded, so 299 itself gives null. Each representation is parsed
      // with a fresh builder of the response's resource type.
      if (pbr.getHttpResponseCode() < 299) {
         List<ByteString> bss = pbr.getRepresentationList();
         List<Message> messages = new ArrayList<Message>(pbr.getRepresentationCount());
         ResourceType r = ResourceType.getInstance(pbr.getResourceType());
         Message.Builder b;
         for (ByteString bs : bss) {
            b = r.getNewBuilder();
            messages.add(b.mergeFrom(bs).build());
         }
         return messages;
      }
      return null;
   }
   
   /**
    * invokes GET method on the uri. It returns the count of result of the query.
    *
    * @return long.
    */
   public long COUNT() throws ResourceException {
      // COUNT works only on collection URIs. It changes this URI for good by adding ".count" to
      // the path, so later calls on the same instance also request a count.
      setAuthHeaderIfNull();
      if (isInstance()) {
         throw new ResourceException(ResourceErrorCode.Z101,
                 "The URI is pointing to a single resource. It in an instance URI");
      }
      if (!uniqueResourceName.endsWith(".count")) {
         uniqueResourceName += ".count";
         isCount = true;
      }
      RESTRepresentation output = _getResponse();
      PBRepresentationOrBuilder p = output.getPBROrBuilder();
      throwError(p, true);
      return p.getTotalCount();
   }   

   /**
    * invokes GET method on the uri. If the query is not specified in the URI, the default
    * limit(0,pageSize) is added to the URI. It returns Message instance after query
    *
    * @return   Message instance contains the result of the query.
    */
   public Message GET() throws ResourceException {
      setAuthHeaderIfNull();
      Message[] ms = GETS();
      // GETS already calls setAuthHeaderIfNull; returns the first message or null when there are
      // none.
      return ms != null && ms.length != 0 ? ms[0] : null;
   }
   
   /**
    * Gets the ResourceType enum instance for the ResourceType of this URI
    *
    * @return ResourceType
    */
   public ResourceType getResource() {
      return ResourceType.getInstance(getResourceType());
   }
   
   /**
    * invokes POST method on the URI. It always persists the give message in the database and 
    * returns an instance URI that points to the message when POST is successful.
    *
    * @param   m   he Message array.
    * @return      An instance URI that points to the given Message.
    */
   public URI POST(Message[] m) throws ResourceException {
      setAuthHeaderIfNull();
      // Only the first message's type is checked against the URI; the rest of the array is sent
      // unchecked. An empty array throws ArrayIndexOutOfBoundsException.
      validResourceOperation(m[0]);
      PBRepresentation.Builder pbr = PBRepresentation.newBuilder();
      for (Message message : m) {
         pbr.addRepresentation(message.toByteString());
      }
      // Marks the body as an array. The header stays on this URI for later requests.
      this.addHeader(HTTPHeader.CONTENT_ARRAY, "true");
      pbr.setResourceType(getResourceType()).setTotalCount(m.length);
      RESTRepresentation op = getTransferer().transfer(this, Transferer.Method.POST, pbr.build());
      PBRepresentationOrBuilder p = op.getPBROrBuilder();
      throwError(p, false);
      // The returned URI is built from the Location response header. If the header is missing,
      // getInstance receives null and fails with a NullPointerException.
      String postedLocation = getLocation(p.getResponseHeaderList());
      return getInstance(getRESTContext(), getSwitchedRemoteContext(), postedLocation)
              .setRepresentation(op);
   }

   /**
    * invokes POST method on the URI. It always persists the give message in the database and 
    * returns an instance URI that points to the message when POST is successful.
    *
    * @param   m   he Message instance
    * @return      An instance URI that points to the given Message.
    */
   public URI POST(Message m) throws ResourceException {
      setAuthHeaderIfNull();
      validResourceOperation(m);
      RESTRepresentation op = getTransferer().transfer(this, Transferer.Method.POST, m);
      PBRepresentationOrBuilder p = op.getPBROrBuilder();
      throwError(p, false);
      String postedLocation = getLocation(p.getResponseHeaderList());
      return getInstance(getRESTContext(), getSwitchedRemoteContext(), postedLocation)
              .setRepresentation(op);
   }

   /**
    * invokes POSTnGET method on the URI. It always persists the give message in the database and 
    * returns an instance of the given message.
    *
    * @param   m Message instance
    * @return Message     
    */
   public Message POSTnGET(Message m) throws ResourceException {
      setAuthHeaderIfNull();
      validResourceOperation(m);
      // The header stays set on this URI, so later POSTs from this instance also ask the server to
      // return the created message.
      this.addHeader(HTTPHeader.POST_AND_GET, "true");
      RESTRepresentation op = getTransferer().transfer(this, Transferer.Method.POST, m);
      PBRepresentationOrBuilder p = op.getPBROrBuilder();
      throwError(p, false);
      try {
         Message[] ms = getMessages(op);
         return ms != null && ms.length != 0 ? ms[0] : null;
      } catch (Exception ex) {
         throw new ResourceException(ResourceErrorCode.Z101, ex);
      }
   }
   
   /**
    * invokes PUT method on the URI. It always persists the give message in the database and 
    * returns an instance of URI pointing to the given message instance
    *
    * @param   m   he Message instance
    * @return      An instance URI that points to the given Message.
    */   
   public URI PUT(Message m) throws ResourceException {
      setAuthHeaderIfNull();
      validResourceOperation(m);
      RESTRepresentation op = getTransferer().transfer(this, Transferer.Method.PUT, m);
      PBRepresentationOrBuilder p = op.getPBROrBuilder();
      throwError(p, false);
      String postedLocation = getLocation(p.getResponseHeaderList());
      return getInstance(getRESTContext(), getSwitchedRemoteContext(), postedLocation)
              .setRepresentation(op);
   }

   /**
    * invokes PUT on the URI with the POST on PUT header set.
    *
    * @param   m   the Message instance to be put or posted
    * @return      returns the URI pointing to the given Message.
    */
   public URI POSTONPUT(Message m) throws ResourceException {
      // Adds the header for good before PUT; reusing this URI for a plain PUT would still carry
      // it.
      addHeader(HTTPHeader.POST_ON_PUT, Boolean.TRUE.toString());
      return PUT(m);
   }

   /**
    * invokes DELETE method on the URI.
    *
    * @return true/false
    */
   public boolean DELETE() throws ResourceException {
      setAuthHeaderIfNull();
      RESTRepresentation op = getTransferer().transfer(this, Transferer.Method.DELETE, null);
      // Success means exactly 204. Other codes return false without throwing, unlike the other
      // methods.
      return op.getPBROrBuilder().getHttpResponseCode() == 204;
   }   
   
   /**
    * gets the Next IDs based on the Next QueryString
    *
    * @return ids
    */
   public String nextID() throws ResourceException{
       // Moves the limit to the next page only after an earlier response exists, so the first call
       // fetches the current page.
       if (hasNext()) {
           if (getRepresentation() != null) {
               getQueryString().setLimit(getQueryString().getNextIndex(), getQueryString().getNoOfResults())
               .build();
           }
           return ID();
       }
       return null;
   }
   
   /**
    * Invokes the ID method. ID method returns a string that represents the list of identifiers of the request resource.
    * For example, user.id/locations.id where user.id is 100 and locations.id are 123,456 respectively
    * the ID method returns "100/123,456"  
    * ID method can only be invoked on the URI of GET operation.
    *    
    * @return String represents the list of identifiers of the request resource
    */
   public String ID() throws ResourceException{
      // The runtime flag is read with a default of "false", and only a value other than "false"
      // allows the ID fetch. Resources without an identifier are rejected with R103.
      if (getResourceMetaData().hasIdentifier() && !"false".equalsIgnoreCase(getRESTProperties().getRuntimeConfig("enable.id.fetch","false"))){
         setIsIdOnly(true);
         setAuthHeaderIfNull();
         LOGGER.log(Level.FINE,"ID method invoked for {0}", this.toString());
         RESTRepresentation output = getTransferer().transfer(this, Transferer.Method.GET, null);
         PBRepresentationOrBuilder p = output.getPBROrBuilder();
         throwError(p, true);
         return p.getIds();
      }
      throw new ResourceException(ResourceErrorCode.R103,"Invalid URI to fetch "); 
   }
   
   private void validResourceOperation(Message m) throws ResourceException{
     if(m == null){
        throw new ResourceException(ResourceErrorCode.Z103, "Given message is null for the URI [ "+this+"]");
     }
     if(!getResourceType().equalsIgnoreCase(getResourceType(m))){
        throw new ResourceException(ResourceErrorCode.R101, "ResourceType of URI [ "+getResourceType()+" ] and the given Message [ "+getResourceType(m)+" ] do not match");
     }
   }

   
   /**
    * gets the next page's result, invokes GET method on the next uri. The API invokes GET on the next URI that has
    * limit based on the limit of current pointing URI and total count of the query. the API returns Message array 
    * that contains the result of the next query.
    *
    * @param totalCount
    * @return Message[]   Message array contains the result of the next query.
    */   
   public Message[] next(long totalCount) throws ResourceException {
      // Changes this URI's limit before fetching, so the query string keeps pointing at the page
      // just requested.
      if (hasNext(totalCount)) {
         QueryString query = getQueryString();
         query.setLimit(query.getNextIndex(), query.getNoOfResults());
         return GETS();
      }
      return null;
   }

   /**
    * gets the next page's result, invokes GET method on the next uri. The API invokes GET on the next URI that has
    * limit based on the limit of current pointing URI and total count of the query. the API returns Message array 
    * that contains the result of the next query.
    *
    * @return Message[]   Message array contains the result of the next query.
    */
   public Message[] next() throws ResourceException {
      if (hasNext()) {
         if (getRepresentation() != null) {
            getQueryString().setLimit(qs.getNextIndex(), qs.getNoOfResults());
         }
         Message[] messages = GETS();
         //To reduce the NPE at somebody's end. May be we can make some assumption of Message[] only if we want.
         if (messages == null) {
            ResourceType resourceType = ResourceType.getInstance(this.getResourceType());
            messages = (Message[]) Array.newInstance(resourceType.getProtoClass(), 0);
         }
         return messages;
      }
      return null;
   }

   /**
    * gets the previous page's result, invokes GET method on the previous uri. The API invokes GET on the previous URI that has
    * limit based on the limit of current pointing URI and total count of the query. the API returns Message array 
    * that contains the result of the next query.
    *
    * @return Message[]   Message array contains the result of the previous query.
    */
   public Message[] previous() throws ResourceException {
      if (hasPrevious()) {
         int sIdx = getQueryString().getPreviousIndex();
         int nor = qs.getNoOfResults();
         // A negative start means the previous page would begin before the first item. The window
         // is clipped to begin at 1 and shortened by the overrun. Example: start -3 with 5 results
         // gives limit(1, 1).
         if (sIdx < 0) {
            qs.setLimit(1, (sIdx + nor) - 1);
         } else {
            qs.setLimit(sIdx, nor);
         }
         return GETS();
      }
      return null;
   }   
   
   /**
    * checks the presence of next page messages.The API returns true if it has next results. it is based on limit start and totalCount
    * 
    * @param totalCount
    * @return boolean   true if next result found.
    */
   
   public boolean hasNext(long totalCount) {      
      // The next start index may equal totalCount, so the limit is treated as 1-based. A count of
      // zero or less never has a next page.
      if(totalCount > 0) {
         return (getQueryString().getNextIndex() <= totalCount);    
      }
      else {
         return false;
      }         
   }
   /**
    * checks the presence of next page messages. For example if the current pointing URI has the 
    * limit as 0 and 10 returns true if next limit(10, 10) GET returns results. This method returns 
    * false if it gets the previous representation has no range.
    *
    * @return boolean   true if next result found.
    */
   public boolean hasNext() { 
      RESTRepresentation pbr = getRepresentation();
      if (pbr != null) {
         // There is no next page after a non-200 response, a response without a range, or a short
         // page (fewer results than asked for). Before any response, true is assumed.
         if (pbr.getPBROrBuilder().getHttpResponseCode() != 200 || (!pbr.hasCurrentRange()) || (pbr.getCurrentRange().getNoOfResults() < getQueryString().getNoOfResults())) {
            return false;
         }
      }     
      return true;
   }
   
   /**
    * checks the presence of previous page messages. For example if the current pointing URI has the 
    * limit as 10 and 5 returns true if previous limit(0, 5) GET returns results
    * 
    * @return boolean   true if previous result found.
    */
   public boolean hasPrevious() {           
      RESTRepresentation pbr = getRepresentation();
      if (pbr != null) {
          return getQueryString().getPreviousIndex() > 0 || (qs.getPreviousIndex() + qs.getNoOfResults()) > 1;
      }
      return true;
   }
   
   /**
    * gets the resource of an object
    *
    * @param m object of Message class
    * @return resource String
    */
   public static String getResourceType(MessageOrBuilder m) {
      return m.getDescriptorForType().getName();
   }
   
   /**
    * creates an instance of the simple URI instance for a selfUrl
    *
    * @param selfUrl URI of the class object
    * @return URI instance
    */
   public static URI getInstance(String restContext, String switchedRemoteContext, String selfUrl) {
      return getInstance(restContext, switchedRemoteContext, selfUrl, true);
   }

   /**
    * The base URL prefix is stripped from selfUrl. A result that still starts with "http" means a
    * different host and fails. Text after the first '?' (past index 0) becomes the query string.
    */
   public static URI getInstance(String restContext, String switchedRemoteContext, String selfUrl, boolean validate) {
      String baseURI = getBaseURI(restContext, switchedRemoteContext);
      String uniqueResourcePath = baseURI != null && selfUrl.startsWith(baseURI) ? selfUrl.substring(baseURI.length()) : selfUrl;
      if (uniqueResourcePath.startsWith("http")) {
         throw new RuntimeException("Hostname mismatch between Remote Server and the REST client. Remote Server :" + selfUrl + " REST Client :" + baseURI);
      }
      String queryString = null;
      int qIndex = uniqueResourcePath.indexOf('?');
      if (qIndex > 0) {
         queryString = uniqueResourcePath.substring(qIndex + 1);
         uniqueResourcePath = uniqueResourcePath.substring(0, qIndex);
      }
      return new URI(restContext, uniqueResourcePath, queryString, validate);
   }

    @Override
    public String toString() {
        return toURIString();
    }
    
    public String toLocalString() {
        return toURIString(false, true,false);
    }

   /**
    * gets the Resource Instance URI for a response representation
    *
    * @param headers the header list of response
    * @return URI string of the resource instance
    */   
    public static String getLocation(List<ResponseHeader> headers) {
        for (ResponseHeader rh : headers) {
            if ("Location".equalsIgnoreCase(rh.getHeaderName())) {
                return rh.getHeaderValue();
            }
        }
        return null;
    }

   /**
    * gets a uri string by removing '/' from begin and end
    *
    * @param path URI string of the class object
    * @return URI string after removing '/'
    */   
   public static String trim_slash(String path) {
       // Removes at most one slash at each end; "//a" becomes "/a". An empty string is returned as
       // is.
       if(!path.isEmpty()) {
           if (path.charAt(0) == '/') {
               path = path.substring(1);
           }
           if (path.endsWith("/")) {
               path = path.substring(0, path.length()- 1);
           }
       }
        return path;
    }
    
   /**
    * gets a uri string used to combine all items with the given delimiter
    *
    * @param object array of all string elements to be combined.
    * @return combined uri string.
    */
   protected static String combine(char delim, Object...object) {
      StringBuilder sb = new StringBuilder();
      boolean first = true;
      for (Object node : object) {
        // With the system property uri.blocking.empty.null=true, an empty or null node is rejected
        // and the call stack is logged. Without it, null is appended as the text "null".
        if("true".equalsIgnoreCase(System.getProperty("uri.blocking.empty.null")) && !RESTUtil.isValid(node)){
          StackTraceElement[] traces = Thread.currentThread().getStackTrace();
          StringBuilder traceText = new StringBuilder();
          for(int i=0;i<traces.length;i++){
             traceText.append(traces[i].toString()+"\n");
          }
          LOGGER.log(Level.WARNING, "unallowed value(Empty/Null) in the uri :::: {0}",traceText.toString());
          throw new IllegalArgumentException("Empty/Null is not allowed in uri");
        }
        if (first) {
            first = false;
        } else {
            sb.append(delim);
        }
         // JOIN still adds a delimiter but no text, so it yields an empty segment, i.e. a double
         // slash.
         if(!JOIN.equals(node)){
             sb.append(node);
         }                 
      }
      return sb.toString();		
   }
   
   public static String combine(List<String> nodes, String delim) {
      return combine(nodes, null, null, delim);
   }
      
   /**
    * Each node may be followed by the matching entry of otherNodes until those run out. Example:
    * nodes [a,b,c] with others [1,2] and delim "/" give "a/1/b/2/c"; the prefix comes before each
    * node only.
    */
   public static String combine(List<String> nodes, List<String> otherNodes, String prefix, String delim) {
      StringBuilder sb = new StringBuilder();
      boolean first = true;
      int count = 0;
      for (String node : nodes) {
         if (first) {
            first = false;
         } else {
            sb.append(delim);
         }
         if (prefix != null) {
            sb.append(prefix);
         }
         sb.append(node);
         if (otherNodes != null && otherNodes.size() > count) {
            sb.append(delim);
            sb.append(otherNodes.get(count));
            count++;
         }
      }
      return sb.toString();
   }
      
   public static Transferer getTransferer() {
      return TRANSFERER;
   }
        
   /**
    * Sets the URI to be made as development
    *
    * @return Current URI
    */     
   public URI setDevelopment(boolean development) {
      this.development = development;
      return this;
   }

    public boolean containsArray() {
         return "true".equals(getHeader(HTTPHeader.CONTENT_ARRAY.getName()));
    }
   
   public boolean isDevelopment() {
      return "true".equals(getHeader(HTTPHeader.DEVELOPMENT_MODE.getName())) || development;
   }

   public static URI setCurrentURI(URI uri) {
      currentURI.set(uri);
      return uri;
   }

   public static URI getCurrentURI() {
      return currentURI.get();
   }
   
   
   public static void setCurrentRESTServerURL(String restServerURK) {
      currentRESTServerURL.set(restServerURK);
   }   
   
   public static void clearCurrentRESTServerURL() {
      currentRESTServerURL.remove();
   }

   public static String getCurrentRESTServerURL() {
      return currentRESTServerURL.get();
   }

   public String getUniqueResourceName() {
      return this.uniqueResourceName;
   }
   
   /**
    * Order of lookup: configured space for the root resource, then the REST handler, then the root
    * identifier (nodes[1]). Null is returned when none exists.
    */
   public String getResourceSpace() {
      RESTProperties rp = getRESTProperties();
      String space = null;
      if(rp != null){
        space = rp.getResourceSpace(this.getRootResource(), resourceSpace);
        if(space == null){
          space = rp.getRestHandler().getResourceSpace(this);
        }
      }
      if(space == null && nodes.length > 1) {
        space = nodes[1];    
      }
      
      return space;
   }

   public URI setResourceSpace(String resourceSpace) {
      this.resourceSpace = resourceSpace;
      return this;
   }
   
   public boolean isMigrationMode() {
      return "true".equals(getAttribute("X-Migration-Mode"));
   } 

   public void setAuthHeaderIfNull() {
      // An empty auth header also counts as missing and is replaced by the thread's current one.
      if (authHeader == null || authHeader.toString().isEmpty()) {
         authHeader = AuthHeader.getCurrentAuthHeader();
      }
   }

   public boolean isCount() {
      return isCount;
   }

   public RESTRepresentation getRepresentation() {
      return representation;
   }

   public URI setRepresentation(RESTRepresentation representation) {
      this.representation = representation;
      return this;
   }

   public URI cleanRepresentation() {
      return setRepresentation(null);
   }
   
   public boolean isPOSTonPUT() {
      return "true".equals(this.getHeader(HTTPHeader.POST_ON_PUT.getName()));
   }
   public boolean isPOSTnGET() {
      return "true".equals(this.getHeader(HTTPHeader.POST_AND_GET.getName()));
   }   
   
   /**
    * Synchronized so each module's resources and metadata load only once, even when two threads
    * race past the unsynchronized check in the constructor.
    */
   public static synchronized void init(String moduleName){
      if(!isInitialized(moduleName)){
         ResourceType.loadResources(moduleName);
         ResourceMetaDataUtil.initMetaData(moduleName);
         initilalizedRestContext.put(moduleName, true);
         LOGGER.log(Level.INFO, "@@@ URI resources and metadata for modulename :: {0}. initialized properly", moduleName);
      }
   }
   
   public static String percentEncode(String string){
      try{
         return URLEncoder.encode(string, CharacterEncoding.UTF8.name());
      }catch (UnsupportedEncodingException ex) {
         LOGGER.log(Level.SEVERE, "Error while encoding the param value {0}. Hence setting the value without percent encode", string);
         LOGGER.log(Level.FINE, null, ex);
         return string;
      }
   }

   public static String percentDecode(String string){
      try{
         return URLDecoder.decode(string, CharacterEncoding.UTF8.name());
      }catch (UnsupportedEncodingException ex) {
         LOGGER.log(Level.SEVERE, "Error while decoding the param value {0}. Hence setting the value without percent decode", string);
         LOGGER.log(Level.FINE, null, ex);
         return string;
      }
   }

   /**
    * gets a uri string used to concat the objects
    *
    * @param object array of object elements that needs to be concated.
    * @param the delimeter to be used for concating the objects
    * @return concated string.
    */
   public static String concat(String delim, Object... params) {
      StringBuilder b = new StringBuilder();
      if(params != null && delim != null) {
         boolean isFirst = true;
         for(Object param : params) {
            if(!isFirst) {
                b.append(delim);
            } else {
                isFirst = false;
            }
            if(param != null) {
               b.append(param);
            }
         }         
      }
      return b.toString();
   }

   public static String concat(List params, String delim) {
      StringBuilder b = new StringBuilder();
      if(params != null && delim != null) {
         boolean isFirst = true;
         for(Object param : params) {
            if(!isFirst) {
                b.append(delim);
            } else {
                isFirst = false;
            }
            if(param != null) {
               b.append(param);
            }
         }         
      }
      return b.toString();
   }

   public static ArrayList<String> split(String params, String delim) {
      if (RESTUtil.isValid(params)) {
         String[] ps = params.split(delim);

         ArrayList<String> paramList = new ArrayList<String>(ps.length);

         for (String p : ps) {
            paramList.add(p);
         }
         return paramList;         
      }
      return null;
   }
   
   public static String encodeResourceValues(String path) {
      return encodeResourceValues(path, true);
   }

   public static String decodeResourceValues(String path) {
      return encodeResourceValues(path, false);
   }   

   /**
    * Only odd positions (identifiers) are encoded or decoded, and resource names are left as they
    * are. Leading and trailing slashes are removed on the way. Null or empty input is returned
    * unchanged.
    */
   private static String encodeResourceValues(String path, boolean encode) {
      if (path != null && !path.isEmpty()) {
         String[] pathNodes = trim_slash(path).split("/");
         StringBuilder sb = new StringBuilder();
         int i = 0;
         for (String node : pathNodes) {
            if (i % 2 == 1) {
               sb.append(encode ? percentEncode(node) : percentDecode(node))
                       .append("/");
            } else {
               sb.append(node)
                       .append("/");
            }
            i++;
         }
         return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1)
                 .toString() : sb.toString();
      }
      return path;
   }
   
   /**
    * The 404 exemption lets collection queries return nothing instead of failing; instance lookups
    * pass false so a missing record throws.
    */
   public static boolean isError(PBRepresentationOrBuilder pbr, boolean ignore404){
      if(ignore404 && pbr.getHttpResponseCode()==404){//Ignore only for queries and not for instance URIs
         return false;
      }
      return pbr.getHttpResponseCode() < 200 || pbr.getHttpResponseCode() >= 300;
   }
      
   public static void throwError(PBRepresentationOrBuilder pbr, boolean ignore404) throws ResourceException {
     try{ 
      if (isError(pbr, ignore404)) {
         // When the error or exception class is missing, or is ResourceException itself, a generic
         // ResourceException is built from the response instead of using reflection.
         if (pbr.getExceptionClass().equals("") || pbr.getErrorClass().equals("") 
                 || pbr.getExceptionClass().equals(ResourceException.class.getName())) {
            throw new ResourceException(pbr);
         }
         try{
            // The error code comes from the static getErrorCode(String) of the named error class.
            // The exception is built through a (String, errorClass, String) constructor. Only the
            // first error column is copied.
            ErrorCode errorCode = (ErrorCode)(Class.forName(pbr.getErrorClass())).getMethod("getErrorCode", String.class).invoke(null,pbr.getErrorCode());
            ResourceException exc=null;
            // If the error code lookup gives null, a generic ResourceException is built from the
            // response instead.
            if(errorCode==null) {
               throw new ResourceException(pbr);
            }
            if(errorCode!=null)
               exc=(ResourceException)Class.forName(pbr.getExceptionClass()).getConstructor(String.class, Class.forName(pbr.getErrorClass()), String.class)
                  .newInstance(pbr.getErrorResource(), errorCode, pbr.getErrorCause());
      		if(exc!=null){
         		if(pbr.getErrorColumnCount()>0){
             		exc.addErrorColumn(pbr.getErrorColumn(0));
         		}
         		exc.setLocalizedMessage(pbr.getLocalizedMessage());
         		throw exc;
     		}
         } catch(InstantiationException | IllegalAccessException | ClassNotFoundException | SecurityException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | ClassCastException e){
            LOGGER.log(Level.FINE, "Exception in throw error. ErrorClass : "
                    + pbr.getErrorClass() + "Exception Class :" + pbr.getExceptionClass(), e);
            throw new ResourceException(pbr);
         }
         
        }
     } catch(SecurityException | IllegalArgumentException e){throw new ResourceException(pbr);}
  }
   
   /**
    * gets a escaped html string
    *
    * @param the string need to be escaped.
    * @return escaped string.
    */
   public static String htmlEscape(String s) {
      if (s == null) {
         return null;
      }
      StringBuilder html = new StringBuilder(s.length() + 50);
      for(char c : s.toCharArray()) {
         switch(c) {
            case '&':
                html.append("&amp;");
                break;
            case '\'':
                html.append("&#39;");
                break;          
            case '<':
                html.append("&lt;");
                break;
            case '>':
                html.append("&gt;");
                break;
            case '"':
                html.append("&quot;");
                break;
            default:
                html.append(c);
         }
      }
     return html.toString();
   }
   
   /**
    * Gets the restContext
    *
    * @return restContext
    */
   public String getRESTContext() {
      return this.restContext;
   }
   

   public URI setAccessControllerData(AccessControllerData accessControllerData) {
      this.accessControllerData = accessControllerData;
      return this;
   }

   public AccessControllerData getAccessControllerData() {
      return accessControllerData;
   }
   
   public boolean hasAccessControllerData() {
      return accessControllerData != null;
   }
   
   public static Object[] calendarToTimeMills(Calendar[] cals) {
      Object[] timeMillis = new Object[cals.length];
      for (int i = 0; i < cals.length; i++) {
         timeMillis[i] = cals[i].getTimeInMillis();
      }
      return timeMillis;
   }
   
   /**
    * Every resource node must be valid. The first dot part of each node is joined with dots, e.g.
    * "user/1/locations.photo" gives "user.locations"; that chain must be valid and must begin with
    * a root resource. Failures are R103 wrapped in a RuntimeException.
    */
   public final void validate() {
      if (this.nodes != null && this.uniqueResourceName != null && !this.uniqueResourceName.isEmpty()) {
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < this.nodes.length; i += 2) {
            String n = this.nodes[i];
            if (!RESTUtil.isValidResource(n)) {
               throw new RuntimeException(new ResourceException(ResourceErrorCode.R103, "Invalid URI : "+uniqueResourceName + " (" + n + ")" ));               
            }
            sb.append(n.split("\\.")[0]).append('.');
         }
         // The loop always adds at least one part, so there is a trailing dot to delete.
         sb.deleteCharAt(sb.length() - 1);
         String rootResource = sb.toString().split("\\.")[0];
         if(!RESTUtil.isValidResource(sb.toString()) || !ResourceMetaDataUtil.isRootResource(rootResource)) {
            throw new RuntimeException(new ResourceException(ResourceErrorCode.R103, "Invalid URI : "+uniqueResourceName + " (" + sb + ")"));
         }
      }
   }

   public RESTProperties getRESTProperties() {
      if (this.restProperties == null) {
         this.restProperties = RESTProperties.getInstance(this.getRESTContext());
      }
      return this.restProperties;
   }
   
   public ResourceProto.ResourceMetaData getResourceMetaData() {
      if(rmd == null){
         rmd = ResourceMetaDataUtil.getInstance(getResourceType());
      }
      return rmd;
   }

   /**
    * The app name is taken from the first source that has one: this URI's remote request, the
    * thread's remote request, the explicit app name, the "servicename" request parameter, then the
    * global app name.
    */
   public String getRemoteAppName() {
      
      if (remoteRequest != null && remoteRequest.getAppName() != null) {
         return remoteRequest.getAppName();
      }
      if (AuthHeader.getRemoteRequest() != null && AuthHeader.getRemoteRequest().getAppName() != null) {
         return AuthHeader.getRemoteRequest().getAppName();
      }
      if (RESTUtil.isValid(getAppName())) {
         return getAppName();
      }

      HttpServletRequest request = getCurrentRequest();
      String serviceName;
      if (request != null && RESTUtil.isValid((serviceName = request.getParameter("servicename")))) {
         return serviceName;
      }
      return getCurrentAppName();
   }
   
   /**
    * Copies references only; both URIs then share the same headers map and auth header object.
    */
   public URI copy(URI anotherURI) {
      anotherURI.headers = this.headers;
      anotherURI.remoteIp=this.remoteIp;
      anotherURI.appName = this.appName;
      anotherURI.authHeader = this.authHeader;
      anotherURI.development=this.development;
      anotherURI.resourceSpace=this.resourceSpace;
      anotherURI.isRemoteRequest = this.isRemoteRequest;
      return anotherURI;
   }

   /**
    * A shallow clone with its own copies of headers, identifiers, resources, attributes and auth
    * header. The query string is parsed again from its text, and nodes, cached lists and the
    * representation stay shared.
    */
   @Override
   public URI clone() {
     URI  clone;
      try {
         clone = (URI) super.clone();
      } catch (CloneNotSupportedException ex) {
         LOGGER.log(Level.INFO, null, ex);
         return null;
      }
      if(headers != null) {
         clone.headers = new HashMap<String, String>(headers);
      }
     if(identifiers != null) {
         clone.identifiers = new HashMap<String, String>(identifiers);
      }
     if(resources != null) {
         clone.resources = new ArrayList<String>(resources);
      }
      if(authHeader != null && !authHeader.toString().isEmpty()) {
         clone.authHeader = new AuthHeader(authHeader.toString());
      }
      if(attributes != null) {
         clone.attributes = new HashMap<String, Object>(attributes);
      }
      if(qs != null) {
         clone.setQueryString(qs.toString());
      }  
      return clone;
   }
   
   public List<Message> getAllModifiedMessages(){
       List<Message> messages = new ArrayList<Message>();
       if(deletedMessages != null){
           messages.addAll(deletedMessages);
       }
       if(addedMessages != null){
           messages.addAll(addedMessages);
       }
       if(updatedMessagesNew != null){
           messages.addAll(updatedMessagesNew);
       }
       if(updatedMessagesOld != null){
           messages.addAll(updatedMessagesOld);
       }
       return messages;
   }

   public List<Message> getDeletedMessages() {
      return deletedMessages;
   }

   public List<Message> getAddedMessages() {
      return addedMessages;
   }

   public List<Message> getUpdatedMessages(boolean oldMessages) {
      return oldMessages ? updatedMessagesOld : updatedMessagesNew;
   }
   
   public URI setDeletedMessages(List<Message> deletedMessages) {
      this.deletedMessages = deletedMessages;
      return this;
   }

   public void setUpdatedMessages(List<Message> oldMessages,
           List<Message> newMessages) {
      updatedMessagesOld = oldMessages;
      updatedMessagesNew = newMessages;
   }

   public void setAddedMessages(List<Message> messages) {
      this.addedMessages = messages;
   }

   public boolean isLogDisabled() {
      if (this.disableLog == null) {
         // Computed once from the presence of the header, whatever its value. Later header changes
         // are ignored after the first call or after disableLog.
         this.disableLog = getHeader("X-Disable-Logging") == null ? Boolean.FALSE : Boolean.TRUE;
      }
      return this.disableLog;
   }

   public void disableLog(boolean disable) {
      this.disableLog = disable;
   }

   public boolean isMailDisabled() {
      return "true".equalsIgnoreCase(getHeader(HTTPHeader.DISABLE_MAIL.getName()));
   }

   /**
    * The Type is worked out once on first use. Joins, criteria or order-by set afterwards are not
    * reflected.
    */
   public Type getType() {
      if(type == null) {
         type = new Type();
      }
      return type;
   }

   public boolean isRemoteRequest() {
      return this.isRemoteRequest;
   }

   public void setRemoteRequest(boolean isRemoteRequest){
      this.isRemoteRequest=isRemoteRequest;
   }
   
   public URI setSwitchedRemoteContext(String switchedRestContext) {
      this.switchedRestContext = switchedRestContext;
      return this;
   }

   public String getSwitchedRemoteContext() {
      return this.switchedRestContext;
   }
   
   public boolean hasSwitchedRemoteContext() {
      return RESTUtil.isValid(getSwitchedRemoteContext()) && RESTUtil.isValid(RESTProperties.getResourceURL(getRESTContext(), false, getSwitchedRemoteContext()));
   }
   
   /**
    * Flags that describe the URI's shape, worked out from the enclosing URI's state. SIMPLE is set
    * only when no other flag applies.
    */
   public class Type {
     /**
      * Denotes the simple URI
      */
      public static final int SIMPLE = 0;
     /**
      * Denotes the URI has joined nodes with period(.)
      */
      public static final int DOT_JOIN = 1;
     /**
      * Denotes the URI has resources without identifiers (double slash join)
      */
      public static final int DOUBLE_SLASH_JOIN = 2;
     /**
      * Denotes the URI has Criteria whose resource is not present in the URI
      */
      public static final int DIFFERENT_RESOURCE_IN_CRITERIA = 3;
     /**
      * Denotes the URI has OrderBy whose resource is not present in the URI
      */
      public static final int DIFFERENT_RESOURCE_IN_ORDER_BY = 4;
     /**
      * Denotes the NO_OF_TYPES
      */
      private static final int NO_OF_TYPES = 5;
      
     /**
      * BitSet that holds multiple types of URI together.
      */
      
      public final BitSet bs = new BitSet(NO_OF_TYPES);
    
      public Type() {
         calculate();
      }
      
      public boolean isSimple() {
         return bs.get(SIMPLE);
      }
      
      public boolean isDotJoin() {
         return bs.get(DOT_JOIN);
      }
      
      public boolean isDoubleSlashJoin() {
         return bs.get(DOUBLE_SLASH_JOIN);
      }
      
      public boolean isDifferentResourceInCriteria() {
         return bs.get(DIFFERENT_RESOURCE_IN_CRITERIA);
      }  
      
      public boolean isDifferentResourceInOrderBy() {
         return bs.get(DIFFERENT_RESOURCE_IN_ORDER_BY);
      }      
      
      public boolean isJoin() {
         return isDotJoin() || isDoubleSlashJoin();
      }

      public Type calculate() {
         bs.set(DOT_JOIN, URI.this.joinedNodes != null);       
         bs.set(DOUBLE_SLASH_JOIN, URI.this.noIdentifiers != null);      
         if(URI.this.qs != null) {
            // The order-by resource is compared with the resource type ignoring case; a null
            // order-by resource leaves the flag unset.
            if((URI.this.qs.getOrderByResourceName() != null ) && ( !URI.this.qs.getOrderByResourceName().equalsIgnoreCase(URI.this.getResourceType()))) {
               bs.set(DIFFERENT_RESOURCE_IN_ORDER_BY);
            }
            if(URI.this.qs.hasCriteria() &&  URI.this.qs.getCriteria().hasCriteriaOtherThan(URI.this.getResourceType())) {
               bs.set(DIFFERENT_RESOURCE_IN_CRITERIA);
            }   
         }
         if(bs.isEmpty()) {
            bs.set(SIMPLE);
         }
        return this;
      }
   }
   
   public static String getRemoteIP(HttpServletRequest req) {
      String ipaddress = req.getRemoteAddr();
      SecurityFilterProperties instance = SecurityFilterProperties.getInstance(req);
      if (instance != null && instance.getAuthenticationProvider() != null) {
         ipaddress = instance.getAuthenticationProvider().getRemoteAddr(req, ipaddress);
      }

      return ipaddress;
   }

   /**
    * Keeps resource names, replaces each non-empty identifier with "--value--" and keeps empty
    * ones empty. Example: "user/100/locations" gives "user/--value--/locations".
    */
   public String getSkeletonURI() {
      String path = this.uniqueResourceName;
      if (path != null && !path.isEmpty()) {
         String[] pathNodes = trim_slash(path).split("/");
         StringBuilder sb = new StringBuilder();
         int i = 0;
         for (String node : pathNodes) {
            if (i % 2 == 1) {
               if (node.isEmpty()) {
                  sb.append("/");
               } else {
                  sb.append("--value--")
                          .append("/");
               }
            } else {
               sb.append(node)
                       .append("/");
            }
            i++;
         }
         return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1)
                 .toString() : sb.toString();
      }
      return path;
   }
   
   /**
    * Parameters are joined with "&" in the order they are added.
    */
   public URI addCustomParam(String params) {
      if(hasCustomParams()){
         customParams = customParams + "&";
      }else{
         customParams = "";
      }
      customParams = customParams + params;
      return this;
   }
   
   public boolean hasCustomParams() {
      return customParams != null;
   }
   
   public String getCustomParams() {
      return customParams;
   }
   public void invoked() {
        isInvoked = true;
   }

   public boolean isInvoked() {
        return isInvoked;
   }
}
