/*
 * Parses a REST resource path such as users/5/groups and holds it together with its query string,
 * headers, attributes and caller identity, then sends GET, HEAD, POST, PUT and DELETE calls for it
 * through one shared Transferer. The constructor lowercases the path and splits it into nodes:
 * even positions are resource names and odd positions are their identifiers. It also records
 * dotted joins and empty identifiers, and takes the resource type from the last resource node.
 * Each call method fills in the auth header from the current thread when none is set, sends the
 * request, turns an error response into a ResourceException through throwError, and decodes the
 * returned protobuf bytes into messages of the resource's proto class. Paging methods read the
 * representation attached to this URI and move the query string's limit, while static helpers join
 * paths, percent-encode identifier nodes and keep a per-thread current URI and server URL.
 */
package com.zoho.resource;

import com.adventnet.iam.security.IPUtil;
import com.adventnet.iam.security.SecurityFilterProperties;
import com.adventnet.iam.security.SecurityUtil;
import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation.ResponseHeader;
import com.zoho.resource.RepresentationProto.PBRepresentationOrBuilder;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.Transferer.Method;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class URI implements Cloneable {

	/**
	 * Per-thread current URI, set and read only through setCurrentURI and getCurrentURI; each
	 * thread sees only its own value.
	 */
	private static ThreadLocal<URI> currentURI = new ThreadLocal<URI>();
	/**
	 * Per-thread server URL that getBaseURI prefers over the configured resource URL whenever it
	 * is set for the calling thread.
	 */
	private static ThreadLocal<String> currentRESTServerURL = new ThreadLocal<String>();

	/**
	 * Static, so every thread and every URI shares it; getRemoteAppName falls back to it when no
	 * other source gives an app name.
	 */
	private static String currentAppName = "AaaServer";
	private static boolean isDevelopmentMode = false;

	private static final Logger LOGGER = Logger.getLogger(URI.class.getName());
	/**
	 * One Transferer instance for the whole class; every request method sends through it via
	 * getTransferer.
	 */
	private static final Transferer TRANSFERER = new TransfererImpl();

	/**
	 * The path lowercased with one leading and one trailing slash removed; it still contains the
	 * JOIN token when one was given, which nodes does not.
	 */
	String uniqueResourceName = null;
	/**
	 * The path split on '/', after the lowercased JOIN token is removed: even indexes hold
	 * resource nodes (possibly dotted) and odd indexes hold identifiers, which may be empty.
	 */
	String nodes[] = null;

	/**
	 * Resource names in path order, with each dotted node expanded into its parts and one "count"
	 * part removed.
	 */
	List<String> resources = null;
	/**
	 * Maps the last resource of each resource node to the identifier node after it; a double-slash
	 * join maps it to an empty string.
	 */
	Map<String, String> identifiers = null;
	QueryString qs = null;
	AuthHeader authHeader = null;
	RemoteRequest remoteRequest = null;

	/**
	 * OR-ed with the development-mode header in isDevelopment, so either one turns development
	 * mode on.
	 */
	boolean development = false;
	/**
	 * Null until isLogDisabled first reads the header or disableLog sets it; after that the cached
	 * value wins.
	 */
	private Boolean disableLog = null;

	String appName = null;
	String remoteIp = null;
	Map<String, String> headers = null;
	Map<String, Object> attributes = null;

	String resourceSpace = null;
	boolean isCount = false;
	boolean idchange = false;
	boolean rootidChange = false;
	/**
	 * This is for process purposes There is no validation for this
	 * representation.
	 */
	RESTRepresentation representation = null;

	/**
	 * Dotted resource nodes that still join two or more resources once any "count" part is taken
	 * out; non-null only when at least one exists, which is what Type uses for DOT_JOIN.
	 */
	private List<String> joinedNodes = null;
	/**
	 * Resources followed by an empty identifier node; non-null only when at least one exists,
	 * which is what Type uses for DOUBLE_SLASH_JOIN.
	 */
	private List<String> noIdentifiers = null;
	private String restContext = null;
	private AccessControllerData accessControllerData = null;

	private List<Message> deletedMessages = null;
	private List<Message> updatedMessagesOld = null;
	private List<Message> updatedMessagesNew = null;
	private List<Message> addedMessages = null;

	private RESTProperties restProperties = null;
	private ResourceProto.ResourceMetaData rmd = null;

	/**
	 * Join and criteria type of this URI. Computed lazily by
	 * {@link #getType()}.
	 */
	private Type type;

	/**
	 * The first part of the last resource node, so users.groups/5 gives users.
	 */
	private String resourceType = null;
	/**
	 * Marks a double-slash join inside a path: the constructor deletes its lowercase form, leaving
	 * an empty identifier node between two resources.
	 */
	public static final String JOIN = "__DOUBLE_SLASH_";
	/**
	 * Records which rest contexts have had their resource types and metadata loaded; synchronized
	 * because init and the constructors can run on many threads.
	 */
	private static Map<String, Boolean> initilalizedRestContext = Collections.synchronizedMap(new HashMap<String, Boolean>());
	private boolean isRemoteRequest = false;

	/**
	 * Optional second context passed on to RESTProperties.getResourceURL when the base URI is
	 * built.
	 */
	private String switchedRestContext = null;
	private boolean isIdOnly = false;
	/**
	 * Raw parameter text joined with '&' by addCustomParam; null means none has been added.
	 */
	private String customParams = null;
	private boolean isInvoked = false;
	/**
	 * Set by LOCK and setLock and cleared only by unsetLock, so it stays on for every later
	 * request made through this URI.
	 */
	private boolean setLock = false;
	private Set<String> lockingSubResources = null;

	public URI() {
	}

	public URI(String restContext) {
		this.restContext = restContext;
	}

	public void setIdChange(boolean state) {
		idchange = state;
	}

	public void setRootIdChange(boolean state) {
		rootidChange = state;
	}

	public URI(String restContext, String uniqueResourceName) {
		this(restContext, uniqueResourceName, true);
	}

	/**
	 * Builds the URI from a path. Trace for users/5/groups: nodes are [users, 5, groups],
	 * resources are [users, groups], identifiers hold users=5, there are three nodes so it is not
	 * an instance, and resourceType is groups. For users.count the count part is dropped, isCount
	 * is set and resourceType is users.
	 */
	public URI(String restContext, String uniqueResourceName, boolean validate) {
		this(restContext);

		// The first URI built for a context loads that context's resource types and metadata,
		// which validate needs; a path that fails RESTUtil.isValid skips loading.
		if (!isInitialized(restContext)) {
			if (RESTUtil.isValid(uniqueResourceName))
				init(restContext);
		}

		this.uniqueResourceName = trim_slash(uniqueResourceName).toLowerCase();
		// Example: users/__DOUBLE_SLASH_/groups lowercases to users/__double_slash_/groups, and
		// removing the token gives users//groups, which splits to [users, "", groups].
		nodes = this.uniqueResourceName.replaceAll(JOIN.toLowerCase(), "").split("/");

		// Validation runs before resources and identifiers are filled, because validate reads only
		// nodes and uniqueResourceName.
		if (validate) {
			validate();
		}

		int depth = nodes.length;

		resources = new ArrayList<String>(depth);
		identifiers = new HashMap<String, String>(depth / 2);

		// Only even indexes are visited; the identifier at i + 1 is read together with its
		// resource.
		for (int i = 0; i < depth; i++) {
			if (i % 2 == 0) {
				// A dotted node such as "users.groups" adds each part as its own resource. The
				// literal part "count" is taken out and only marks the URI as a count request. A
				// dotted node that still joins two or more resources is recorded in joinedNodes.
				if (nodes[i].indexOf('.') > 0) {
					String aa[] = nodes[i].split("\\.");
					resources.addAll(new ArrayList(Arrays.asList(aa)));
					// remove takes out the first "count" entry in the whole list; the leftover
					// count of parts decides whether the node is still a join, so users.count
					// alone is not one.
					boolean countNode = resources.remove("count");
					if (countNode)
						this.isCount = true;
					if (aa.length > (countNode ? 2 : 1)) {
						if (joinedNodes == null) {
							joinedNodes = new ArrayList<String>();
						}
						joinedNodes.add(nodes[i]);
					}
				} else {
					resources.add(nodes[i]);
				}
				// A trailing resource with no identifier after it gets no identifiers entry, as
				// with groups in users/5/groups.
				if (i + 1 < depth) {
					String resource = resources.get(resources.size() - 1);
					// An empty identifier comes from a double-slash join; the resource is still
					// put in identifiers, mapped to "".
					if (nodes[i + 1].isEmpty()) {
						if (noIdentifiers == null) {
							noIdentifiers = new ArrayList<String>();
						}
						noIdentifiers.add(resource);
					}
					identifiers.put(resource, nodes[i + 1]);
				}
			}
		}
		// An even node count means the path ends on an identifier, so the resource node is the
		// second to last; for users/5, nodes[0] = users.
		int rIdx = isInstance() ? nodes.length - 2 : nodes.length - 1;
		String lastResource = nodes[rIdx];
		int dotIdx = lastResource.indexOf('.');
		resourceType = dotIdx > 0 ? lastResource.substring(0, dotIdx) : lastResource;
	}

	/**
	 * Returns false for any context never passed to init, without adding an entry for it.
	 */
	private static boolean isInitialized(String restContext) {
		if (initilalizedRestContext.containsKey(restContext))
			return initilalizedRestContext.get(restContext);
		return false;
	}

	public boolean isIdentifierChanged() {
		return this.idchange;
	}

	public boolean isrootIdentifierChanged() {
		return this.rootidChange;
	}

	/**
	 * Also tells the query string to cap results for an ID-only fetch; getQueryString creates an
	 * empty query string if none exists.
	 */
	private void setIsIdOnly(boolean isIdOnly) {
		this.isIdOnly = isIdOnly;
		this.getQueryString().setMaxResultsForID(isIdOnly);
	}

	public boolean getIsIdOnly() {
		return isIdOnly;
	}

	public URI(String restContext, String uniqueResourceName, String qs) {
		this(restContext, uniqueResourceName, qs, true);
	}

	/**
	 * The query string is parsed only after the path, so the QueryString receives a URI whose
	 * nodes and resources are already filled.
	 */
	public URI(String restContext, String uniqueResourceName, String qs, boolean validate) {
		this(restContext, uniqueResourceName, validate);
		this.qs = new QueryString(this, qs);
	}

	public String getBaseURI() {
		return getBaseURI(restContext, this.switchedRestContext);
	}

	/**
	 * The calling thread's REST server URL, when set, replaces the configured URL, so requests on
	 * that thread go to the server it names.
	 */
	public static String getBaseURI(String restContext, String switchedRemoteRestContext) {
		String requestURI = getCurrentRESTServerURL();
		return requestURI != null ? requestURI
				: RESTProperties.getResourceURL(restContext, false, switchedRemoteRestContext);
	}

	public static String getRESTServerURL(String restContext, boolean https, String switchedRemoteRestContext) {
		return RESTProperties.getResourceURL(restContext, https, switchedRemoteRestContext);
	}

	public URI setQueryString(QueryString queryString) {
		this.qs = queryString;
		return this;
	}

	/**
	 * A single object is used as the path as it is; several are joined with '/', so setPath(ctx,
	 * "users", 5) builds users/5 and runs full validation.
	 */
	public static URI setPath(String restContext, Object... objects) {
		Object path = objects.length == 1 ? objects[0] : combine('/', objects);
		return new URI(restContext, path.toString());
	}

	public String getRemoteIp() {
		return remoteIp;
	}

	public URI setRemoteIp(String ip) {
		this.remoteIp = ip;
		return this;
	}

	public static String getCurrentAppName() {
		return currentAppName;
	}

	public static void setCurrentAppName(String currAppName) {
		currentAppName = currAppName;
	}

	public static boolean isDevelopmentMode() {
		return isDevelopmentMode;
	}

	public static void setDevelopmentMode(boolean devMode) {
		isDevelopmentMode = devMode;
	}

	public Map<String, String> getHeaders() {
		return this.headers;
	}

	/**
	 * Keys are stored lowercased by addHeader, so lookups are case-insensitive for headers added
	 * that way.
	 */
	public String getHeader(String key) {
		if (this.headers == null) {
			return null;
		}
		return headers.get(key.toLowerCase());
	}

	public String getHeader(HTTPHeader header) {
		return this.getHeader(header.getName());
	}

	public URI addHeader(HTTPHeader header, String value) {
		return this.addHeader(header.getName(), value);
	}

	/**
	 * Keys are lowercased on the way in; a second value for the same name, in any case, replaces
	 * the first.
	 */
	public URI addHeader(String key, String value) {
		if (this.headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put(key.toLowerCase(), value);
		return this;
	}

	/**
	 * The given map is used as it is, with no lowercasing, and getHeader only finds keys that are
	 * already lowercase.
	 */
	public URI setHeader(Map headerMap) {
		this.headers = headerMap;
		return this;
	}

	public URI addAttribute(String key, Object value) {
		if (this.attributes == null) {
			attributes = new HashMap<String, Object>();
		}
		attributes.put(key, value);
		return this;
	}

	public boolean hasAttribute(String key) {
		return this.attributes != null && this.attributes.containsKey(key);
	}

	public Object getAttribute(String key) {
		return this.attributes != null ? this.attributes.get(key) : null;
	}

	public URI setQueryString(String qs) {
		return this.setQueryString(new QueryString(this, qs));
	}

	public AuthHeader getAuthHeader() {
		if (this.authHeader == null) {
			this.authHeader = new AuthHeader();
		}
		return this.authHeader;
	}

	public URI setAuthHeader(AuthHeader authHeader) {
		this.authHeader = authHeader;
		return this;
	}

	public URI setRemoteRequest(String remoteRequest) {
		return this.setRemoteRequest(new RemoteRequest(remoteRequest));
	}

	/**
	 * The remote request is stored only while a servlet request is current on this thread and its
	 * remote address is private per IPUtil; in every other case the call does nothing and still
	 * returns this.
	 */
	public URI setRemoteRequest(RemoteRequest remoteRequest) {
		HttpServletRequest request = getCurrentRequest();
		if (request != null) {
			if (IPUtil.isPrivateIP(request.getRemoteAddr())) {
				this.remoteRequest = remoteRequest;
			}
		}
		return this;
	}

	/**
	 * Tries to attach an empty RemoteRequest when none is set; since setRemoteRequest can ignore
	 * it, this may still return null.
	 */
	public RemoteRequest getRemoteRequest() {
		if (!hasRemoteRequest()) {
			this.setRemoteRequest(new RemoteRequest());
		}
		return this.remoteRequest;
	}

	public boolean hasRemoteRequest() {
		return remoteRequest != null;
	}

	public String getResourceType() {
		return resourceType;
	}

	/**
	 * Looks up the identifier under resourceType; for users.groups/5 the type is users but the 5
	 * is stored under groups, so this returns null.
	 */
	public String getResourceInstance() {
		return identifiers.get(this.getResourceType());
	}

	public String toURIString(boolean withCriteria) {
		return toURIString(true, withCriteria);
	}

	public String toURIString(boolean relativeURL, boolean withCriteria) {
		return toURIString(relativeURL, withCriteria, true);
	}

	/**
	 * Relative output starts with '/', absolute output with the base URI and '/'. With encode,
	 * only identifier nodes are percent-encoded: users/a b becomes /users/a+b. A query string that
	 * renders empty leaves a lone '?', which is then removed.
	 */
	public String toURIString(boolean relativeURL, boolean withCriteria, boolean encode) {
		StringBuilder sb = relativeURL ? new StringBuilder("/") : new StringBuilder(this.getBaseURI()).append('/');
		if (uniqueResourceName != null) {
			sb.append(encode ? encodeResourceValues(uniqueResourceName) : uniqueResourceName);
		}
		if (qs != null) {
			sb.append('?').append(withCriteria ? qs : qs.toStringWithoutCriteria());
		}
		if (sb.toString().endsWith("?")) {
			sb.deleteCharAt(sb.length() - 1).toString();
		}
		return sb.toString();
	}

	public String toURIString() {
		return this.toURIString(false, true);
	}

	/**
	 * Appends appendNode and then the identifier to the absolute URI string, with no separator
	 * added between them.
	 */
	public String toURIString(String uniqueIdentifier, String appendNode) {
		StringBuilder sb = new StringBuilder(toURIString());
		sb.append(appendNode).append(uniqueIdentifier);
		return sb.toString();
	}

	/**
	 * Creates an empty query string if none is set.
	 */
	public QueryString getQueryString() {
		if (!hasQueryString()) {
			this.setQueryString(new QueryString(this));
		}
		return this.qs;
	}

	public boolean hasQueryString() {
		return this.qs != null;
	}

	/**
	 * Even node count means the path ends on an identifier: users/5 is an instance, users and
	 * users/5/groups are not.
	 */
	public boolean isInstance() {
		return nodes.length % 2 == 0;
	}

	/**
	 * This is including any subresources directly mentioned in URI But didn't
	 * verified against module
	 */
	public List<String> getResources() {
		return resources;
	}

	/**
	 * Cache filled once by getAllResources; sub-resources, criteria or order-by added later are
	 * not reflected in it.
	 */
	List<String> allResources = null;

	public boolean isResourcePresent(String resourceName) {
		boolean present = false;
		if (this.getAllResources() != null) {
			present = this.getAllResources().contains(resourceName.toLowerCase());
		}
		return present;
	}

	/**
	 * Get all the rsources which are part of this URI
	 */
	public List<String> getAllResources() {
		// Gathers path resources, sub-resources, criteria resources, the order-by resource and
		// identifier keys. Calling getQueryString here creates an empty query string when none is
		// set.
		if (allResources == null) {
			List<String> _allResources = new ArrayList<String>();
			/**
			 * Add all Resources.
			 */
			List<String> resources = this.getResources();
			if (resources != null) {
				_allResources.addAll(resources);
			}

			/**
			 * Add all Sub Resources.
			 */
			if (this.getSubResources() != null) {
				_allResources.addAll(this.getSubResources());
			}
			/**
			 * Add all Criterias resources
			 */
			if (this.getQueryString().hasCriteria()) {
				_allResources.addAll(this.getQueryString().getCriteria().getAllResourceNames());
			}
			/**
			 * Add All Order by resource.
			 */
			if (this.getQueryString().hasOrderBy()) {
				String orderByResourceName = this.getQueryString().getOrderByResourceName();
				if (orderByResourceName != null) {
					_allResources.add(orderByResourceName);
				}
			}
			/*
			 * Add identifiers
			 */
			_allResources.addAll(this.getIdentifiers().keySet());

			// Lowercases and trims each name and keeps the first occurrence, so [Users, users ]
			// becomes [users].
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

	public List<String> getSubResources() {
		return this.getQueryString().getSubResources();
	}

	public boolean hasSubResources() {
		return this.getQueryString().getSubResources() != null && !this.getQueryString().getSubResources().isEmpty();
	}

	public URI setSubResources(List<String> subResources) {
		this.getQueryString().setSubResources(subResources);
		return this;
	}

	public URI addSubResource(String subResource) {
		this.getQueryString().addSubResource(subResource);
		return this;
	}

	public URI addSubResource(String subResource, Criteria criteria) {
		this.getQueryString().addSubResource(subResource, criteria);
		return this;
	}

	/**
	 * The first resource in path order; for a dotted first node it is the first part, so
	 * users.groups/5 gives users.
	 */
	public String getRootResource() {
		return resources.get(0);
	}

	public boolean hasIdentifier(String resource) {
		return identifiers != null && identifiers.containsKey(resource.toLowerCase());
	}

	public String getIdentifier(String resource) {
		return identifiers != null ? identifiers.get(resource.toLowerCase()) : null;
	}

	public Map<String, String> getIdentifiers() {
		return identifiers;
	}

	public String[] getNodes() {
		return nodes;
	}

	public List<String> getJoinedNodes() {
		return joinedNodes;
	}

	public List<String> getResourcesWithoutIdentifier() {
		return noIdentifiers;
	}

	public URI setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public String getAppName() {
		return this.appName;
	}

	public static HttpServletRequest getCurrentRequest() {
		return SecurityUtil.getCurrentRequest();
	}

	/**
	 * Does nothing when an order-by is already set. Otherwise it orders by the resource's
	 * identifier column, or, when that is empty, walks parent resources until one has an
	 * identifier; if no ancestor has one, the last resource reached is used with its empty column.
	 */
	public void canonicalizeOrderBy() {
		if (!this.hasQueryString() || (this.hasQueryString() && !this.getQueryString().hasOrderBy())) {
			String orderbyColumn = getResourceMetaData().getIdentifier();
			String resourceName = getResourceMetaData().getResourceName();
			if (orderbyColumn == null || orderbyColumn.isEmpty()) {
				ResourceProto.ResourceMetaData currentResource = getResourceMetaData();
				// Example: a resource with no identifier whose parent has one ends the loop after
				// one step and orders by that parent's name and identifier.
				do {
					if (currentResource.hasParentResourceName()) {
						currentResource = ResourceMetaDataUtil.getInstance(this.restContext,
								currentResource.getParentResourceName());
						orderbyColumn = currentResource.getIdentifier();
						resourceName = currentResource.getResourceName();
					} else {
						break;
					}
				} while (orderbyColumn == null || orderbyColumn.isEmpty());
			}
			this.getQueryString().setOrderBy(resourceName, orderbyColumn, true);
		}
	}

	/**
	 * A 404 is not an error here, so a missing resource gives null rather than an exception; any
	 * non-ResourceException failure is wrapped as Z101.
	 */
	public Message[] GETS() throws ResourceException {
		try {
			this.setAuthHeaderIfNull();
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
		RESTRepresentation output = URI.getTransferer().transfer(this, Method.GET, null);
		return output;
	}

	/**
	 * The result array is typed as ResourceMetaData[], whatever the resource type, and a 404
	 * raises an exception because ignore404 is false.
	 */
	public Message[] HEAD() throws ResourceException {
		try {
			RESTRepresentation output = URI.getTransferer().transfer(this, Method.HEAD, null);
			throwError(output.getPBROrBuilder(), false);
			List<Message> messages = output.getMessages();
			return messages.toArray((Message[]) java.lang.reflect.Array
					.newInstance(ResourceMetaData.class, new int[] { messages.size() }));
		} catch (ResourceException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ResourceException(ResourceErrorCode.Z101, ex);
		}
	}

	/**
	 * Builds an array typed to the resource's proto class, so callers can cast it to the concrete
	 * message array; an empty or non-success response gives null.
	 */
	public static Message[] getMessages(PBRepresentation pbr) throws Exception {
		List<Message> messages = getMessagesAsList(pbr);
		if ((messages != null) && (messages.size() > 0)) {
			ResourceType r = ResourceType.getInstance(pbr.getResourceType());
			return messages.toArray((Message[]) java.lang.reflect.Array.newInstance(r.getProtoClass(),
					new int[] { messages.size() }));
		}
		return null;
	}

	public static Message[] getMessages(RESTRepresentation output) {
		List<Message> messages = output.getMessages();
		if ((messages != null) && (messages.size() > 0)) {
			ResourceType r = ResourceType.getInstance(output.getResourceType());
			return messages.toArray((Message[]) java.lang.reflect.Array.newInstance(r.getProtoClass(),
					new int[] { messages.size() }));
		}
		return null;
	}

	/**
	 * Only response codes below 299 are decoded; each ByteString is merged into a fresh builder of
	 * the resource's proto type. Any other code gives null, not an empty list.
	 */
	public static List<Message> getMessagesAsList(PBRepresentation pbr) throws Exception {
		if (pbr.getHttpResponseCode() < 299) {
			List<ByteString> bss = pbr.getRepresentationList();
			List<Message> messages = new ArrayList<Message>(pbr.getRepresentationCount());
			ResourceType r = ResourceType.getInstance(pbr.getResourceType());
			for (ByteString bs : bss) {
				Message.Builder b = r.getNewBuilder();
				messages.add(b.mergeFrom(bs).build());
			}
			return messages;
		}
		return null;
	}

	/**
	 * Rejects instance URIs, turns users into users.count on this URI (nodes stay unchanged) and
	 * returns the server's total count; a 404 raises no exception.
	 */
	public long COUNT() throws ResourceException {
		this.setAuthHeaderIfNull();
		if (this.isInstance()) {
			throw new ResourceException(ResourceErrorCode.Z101,
					"The URI is pointing to a single resource. It in an instance URI");
		}
		if (!this.uniqueResourceName.endsWith(".count")) {
			this.uniqueResourceName = this.uniqueResourceName + ".count";
			this.isCount = true;
		}
		RESTRepresentation output = _getResponse();
		PBRepresentationOrBuilder p = output.getPBROrBuilder();
		throwError(p, true);
		return p.getTotalCount();
	}

	/**
	 * Sets the query string's limit to (0, 1) on this URI before the GETS, and that limit stays
	 * for later calls; returns null when nothing comes back.
	 */
	public Message GET() throws ResourceException {
		this.setAuthHeaderIfNull();
		this.getQueryString().setLimit(0, 1);
		Message[] ms = GETS();
		return ms == null || ms.length == 0 ? null : ms[0];
	}

	public ResourceType getResource() {
		return ResourceType.getInstance(this.getResourceType());
	}

	/**
	 * Managed type doesn't return any data back. To Get back the data perform
	 * GETS or GET...
	 */
	public URI POST(Message[] m) throws ResourceException {
		this.setAuthHeaderIfNull();
		// Only the first message's type is checked against the URI; an empty array fails here with
		// ArrayIndexOutOfBoundsException.
		validResourceOperation(m[0]);
		PBRepresentation.Builder pbr = PBRepresentation.newBuilder();
		for (Message message : m) {
			pbr.addRepresentation(message.toByteString());
		}
		// The header stays on this URI, so later requests through it also report an array body;
		// containsArray reads the same header.
		this.addHeader(HTTPHeader.CONTENT_ARRAY, "true");
		pbr.setResourceType(getResourceType()).setTotalCount(m.length);
		RESTRepresentation op = getTransferer().transfer(this, Method.POST, pbr.build());
		PBRepresentationOrBuilder p = op.getPBROrBuilder();
		throwError(p, false);
		String postedLocation = getLocation(p.getResponseHeaderList());
		// The new URI is built from the Location response header under the same contexts, with the
		// response attached for later paging.
		return (URI.getInstance(getRESTContext(), this.getSwitchedRemoteContext(), postedLocation)).setRepresentation(op);
	}

	public URI POST(Message m) throws ResourceException {
		this.setAuthHeaderIfNull();
		validResourceOperation(m);
		RESTRepresentation op = getTransferer().transfer(this, Method.POST, m);
		PBRepresentationOrBuilder p = op.getPBROrBuilder();
		throwError(p, false);
		String postedLocation = getLocation(p.getResponseHeaderList());
		return (URI.getInstance(getRESTContext(), this.getSwitchedRemoteContext(), postedLocation)).setRepresentation(op);
	}

	/**
	 * Asks the server to return the stored message in the POST response; the header stays set on
	 * this URI.
	 */
	public Message POSTnGET(Message m) throws ResourceException {
		this.setAuthHeaderIfNull();
		validResourceOperation(m);
		this.addHeader(HTTPHeader.POST_AND_GET, "true");
		RESTRepresentation op = getTransferer().transfer(this, Method.POST, m);
		PBRepresentationOrBuilder p = op.getPBROrBuilder();
		throwError(p, false);
		try {
			Message[] ms = getMessages(op);
			return ms == null || ms.length == 0 ? null : ms[0];
		} catch (Exception ex) {
			throw new ResourceException(ResourceErrorCode.Z101, ex);
		}
	}

	public URI PUT(Message m) throws ResourceException {
		this.setAuthHeaderIfNull();
		validResourceOperation(m);
		RESTRepresentation op = getTransferer().transfer(this, Method.PUT, m);
		PBRepresentationOrBuilder p = op.getPBROrBuilder();
		throwError(p, false);
		String postedLocation = getLocation(p.getResponseHeaderList());
		return (URI.getInstance(getRESTContext(), this.getSwitchedRemoteContext(), postedLocation)).setRepresentation(op);
	}

	/**
	 * Sends a PUT with the POST_ON_PUT header, which isPOSTonPUT reads; the header stays on this
	 * URI afterwards.
	 */
	public URI POSTONPUT(Message m) throws ResourceException {
		this.addHeader(HTTPHeader.POST_ON_PUT, Boolean.TRUE.toString());
		return this.PUT(m);
	}

	/**
	 * Returns true only for a 204 response; any other success code such as 200 gives false.
	 */
	public boolean DELETE() throws ResourceException {
		this.setAuthHeaderIfNull();
		RESTRepresentation op = getTransferer().transfer(this, Method.DELETE, null);
		try {
			throwError(op.getPBROrBuilder(), false);
		} catch (ResourceException re) {
			// An A102 error is swallowed, so the method then returns false rather than throwing.
			if (re.getErrorCodeObj() != ResourceErrorCode.A102) {
				throw re;
			}
		}
		return op.getPBROrBuilder().getHttpResponseCode() == 204 ? true : false;
	}

	/**
	 * Moves the limit to the next page only after a response has been attached; with none, the
	 * first ID fetch uses the limit as it is.
	 */
	public String nextID() throws ResourceException {
		if (!hasNext()) {
			return null;
		}
		if (getRepresentation() != null) {
			this.getQueryString().setLimit(this.getQueryString().getNextIndex(),
					this.getQueryString().getNoOfResults()).build();
		}
		return this.ID();
	}

	public String ID() throws ResourceException {
		// The runtime config defaults to "false", so ID fetching is off unless enable.id.fetch is
		// configured to another value.
		if (!getResourceMetaData().hasIdentifier()
				|| "false".equalsIgnoreCase(getRESTProperties().getRuntimeConfig("enable.id.fetch", "false"))) {
			throw new ResourceException(ResourceErrorCode.R103, "Invalid URI to fetch ");
		}
		// Marks the request as ID-only, which also caps the query string's results, before the GET
		// is sent.
		this.setIsIdOnly(true);
		this.setAuthHeaderIfNull();
		LOGGER.log(Level.FINE, "ID method invoked for {0}", this.toString());
		RESTRepresentation output = getTransferer().transfer(this, Method.GET, null);
		PBRepresentationOrBuilder p = output.getPBROrBuilder();
		throwError(p, true);
		return p.getIds();
	}

	/**
	 * Only resources with an identifier and no requested sub-resources can be locked; the lock
	 * flag is set before the GET so the transfer sees it.
	 */
	public Message[] LOCK() throws ResourceException {
		try {

			if (!getResourceMetaData().hasIdentifier()) {
				throw new ResourceException(ResourceErrorCode.R103, "Invalid URI to Lock");
			}
			if (hasSubResources()) {
				throw new ResourceException(ResourceErrorCode.R102, "Invalid URI with Sub Resources to Lock");
			}
			this.setLock();
			this.setAuthHeaderIfNull();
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

	/**
	 * Compares the URI's resource type with the message's descriptor name ignoring case, so users
	 * and Users match; a null message raises Z103.
	 */
	private void validResourceOperation(Message m) throws ResourceException {
		if (m == null) {
			throw new ResourceException(ResourceErrorCode.Z103,
					"Given message is null for the URI [ " + this + "]");
		}
		if (!this.getResourceType().equalsIgnoreCase(getResourceType(m))) {
			throw new ResourceException(ResourceErrorCode.R101,
					"ResourceType of URI [ " + this.getResourceType() + " ] and the given Message [ "
							+ getResourceType(m) + " ] do not match");
		}
	}

	/**
	 * This will perform GETS() by setting Index upto next range.
	 */
	public Message[] next(long totalCount) throws ResourceException {
		if (!hasNext(totalCount)) {
			return null;
		}
		QueryString qs = this.getQueryString();
		// Moves the start to the next page while keeping the page size, and the change stays on
		// this URI's query string.
		qs.setLimit(qs.getNextIndex(), qs.getNoOfResults());
		return GETS();
	}

	public Message[] next() throws ResourceException {
		if (!hasNext()) {
			return null;
		}
		// With no response attached the current limit is used as it is, so the first call fetches
		// the first page.
		if(this.getRepresentation() != null){
			this.getQueryString().setLimit(qs.getNextIndex(), qs.getNoOfResults());
		}
		Message[] messages = GETS();
		// Returns an empty array of the resource's proto type instead of null, so callers can loop
		// without a null check.
		if (messages == null) {
			ResourceType resourceType = ResourceType.getInstance(this.getResourceType());
			messages = (Message[]) Array.newInstance(resourceType.getProtoClass(), new int[] { 0 });
		}
		return messages;
	}

	/**
	 * This will perform GETS() by setting Index to previous range. If start
	 * index is negative, setting start index and limit so as to get the results
	 * upto 1st index
	 */
	public Message[] previous() throws ResourceException {
		if (!hasPrevious()) {
			return null;
		}
		// Example: with 10 per page and a previous index of -3, the limit becomes (1, 6).
		int sIdx = this.getQueryString().getPreviousIndex();
		int nor = qs.getNoOfResults();
		if (sIdx < 0) {
			qs.setLimit(1, (sIdx + nor) - 1);
		} else {
			qs.setLimit(sIdx, nor);
		}
		return GETS();
	}

	/**
	 * A total count of zero or less always gives false; otherwise the next start index must not
	 * pass the total.
	 */
	public boolean hasNext(long totalCount) {
		if (totalCount > 0) {
			return this.getQueryString().getNextIndex() <= totalCount;
		}
		return false;
	}

	/**
	 * Before any response is attached, this returns true. After one, paging stops on a non-200
	 * code, a missing range, or a short page, such as 7 results when 10 were asked for.
	 */
	public boolean hasNext() {
		RESTRepresentation pbr = getRepresentation();
		if (pbr != null) {
			return !(pbr.getPBROrBuilder().getHttpResponseCode() != 200 || !pbr.hasCurrentRange()
					|| pbr.getCurrentRange().getNoOfResults() < this.getQueryString().getNoOfResults());
		}
		return true;
	}

	/**
	 * With a response attached, a previous index of -9 and 10 per page gives -9 + 10 = 1, which is
	 * not above 1, so the result is false; with no response it returns true.
	 */
	public boolean hasPrevious() {
		RESTRepresentation pbr = getRepresentation();
		if (pbr != null) {
			return this.getQueryString().getPreviousIndex() > 0
					|| qs.getPreviousIndex() + qs.getNoOfResults() > 1;
		}
		return !false;
	}

	/**
	 * Returns the protobuf descriptor's simple message name, which validResourceOperation compares
	 * with the URI's resource type.
	 */
	public static String getResourceType(MessageOrBuilder m) {
		return m.getDescriptorForType().getName();
	}

	public static URI getInstance(String restContext, String switchedRestContext, String selfUrl) {
		return getInstance(restContext, switchedRestContext, selfUrl, true);
	}

	/**
	 * Strips the base URI from selfUrl when it starts with it; anything still starting with http
	 * came from a different host and raises a RuntimeException.
	 */
	public static URI getInstance(String restContext, String switchedRestContext, String selfUrl, boolean validate) {
		String baseURI = getBaseURI(restContext, switchedRestContext);
		String uniqueResourcePath = (baseURI != null) && (selfUrl.startsWith(baseURI)) ? selfUrl
				.substring(baseURI.length()) : selfUrl;

		if (uniqueResourcePath.startsWith("http")) {
			throw new RuntimeException("Hostname mismatch between Remote Server and the REST client. "
					+ "Remote Server :" + selfUrl + " REST Client :" + baseURI);
		}
		String queryString = null;
		int qIndex = uniqueResourcePath.indexOf('?');
		// Splits at the first '?': for path /users/5?fields=x the path is /users/5 and the query
		// is fields=x; a '?' at index 0 is not split off.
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
		return toURIString(false, true, false);
	}

	/**
	 * Matches the header name ignoring case and returns the first match, or null when there is no
	 * Location header.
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
	 * Removes at most one slash from each end, so //a// becomes /a/; an empty string is returned
	 * as it is.
	 */
	public static String trim_slash(String path) {
		if (!path.isEmpty()) {
			if (path.charAt(0) == '/') {
				path = path.substring(1);
			}
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
		}
		return path;
	}

	/**
	 * Joins objects by their string form with delim, so ('/', users, 5) gives users/5. Setting the
	 * system property uri.blocking.empty.null to true makes any value that fails RESTUtil.isValid
	 * log the stack and throw IllegalArgumentException.
	 */
	protected static String combine(char delim, Object... object) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object node : object) {
			if ("true".equalsIgnoreCase(System.getProperty("uri.blocking.empty.null"))) {
				if (!RESTUtil.isValid(node)) {
					StackTraceElement[] traces = Thread.currentThread().getStackTrace();
					StringBuilder sb2 = new StringBuilder();
					for (int i = 0; i < traces.length; i++) {
						sb2.append(traces[i].toString() + "\n");
					}
					LOGGER.log(Level.WARNING, "unallowed value(Empty/Null) in the uri :::: {0}", sb2.toString());
					throw new IllegalArgumentException("Empty/Null is not allowed in uri");
				}
			}
			if (first)
				first = false;
			else
				sb.append(delim);
			sb.append(node);
		}
		return sb.toString();
	}

	public static String combine(List<String> nodes, String delim) {
		return combine(nodes, null, null, delim);
	}

	/**
	 * Puts prefix before each node and, while nodes2 has entries left, the matching nodes2 value
	 * after it. Example: [a, b], [1], prefix p, delim / gives pa/1/pb.
	 */
	public static String combine(List<String> nodes, List<String> nodes2, String prefix, String delim) {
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
			if ((nodes2 != null) && (nodes2.size() > count)) {
				sb.append(delim);
				sb.append(nodes2.get(count));
				count++;
			}
		}
		return sb.toString();
	}

	public static Transferer getTransferer() {
		return TRANSFERER;
	}

	public URI setDevelopment(boolean development) {
		this.development = development;
		return this;
	}

	public boolean containsArray() {
		return "true".equals(this.getHeader(HTTPHeader.CONTENT_ARRAY.getName()));
	}

	/**
	 * True when either the development-mode header is "true" or the development field is set.
	 */
	public boolean isDevelopment() {
		return "true".equals(this.getHeader(HTTPHeader.DEVELOPMENT_MODE.getName())) || development;
	}

	/**
	 * Stores the URI for the calling thread only and returns it, so the call can be chained.
	 */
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

	/**
	 * Removes the thread's value so a reused thread does not send later requests to a previous
	 * server URL.
	 */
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
	 * Tries, in order, the properties mapping for the root resource and explicit space, then the
	 * rest handler, then the identifier after the root resource; the result then goes through
	 * tenant resolution. For prod as the identifier in env/prod/items, the fallback gives prod.
	 */
	public String getResourceSpace() {
		RESTProperties rp = this.getRESTProperties();
		String resourceSpace = null;
		if (rp != null) {
			resourceSpace = rp.getResourceSpace(this.getRootResource(), this.resourceSpace);
			if (resourceSpace == null) {
				resourceSpace = rp.getRestHandler().getResourceSpace(this);
			}
		}
		/**
		 * If it is the case of /Environment/envName/<entityResrouceName> which
		 * actually falls as ResourceSpace entity
		 */
		if ((resourceSpace == null) && (nodes.length > 1)) {
			resourceSpace = this.nodes[1];
		}
		// Tenant resolution runs even when every earlier step left the value null.
		if (rp != null) {
			resourceSpace = rp.getRestHandler().resolveTenantResourceSpace(resourceSpace, this, false);
		}
		return resourceSpace;
	}

	public URI setResourceSpace(String resourceSpace) {
		this.resourceSpace = resourceSpace;
		return this;
	}

	/**
	 * Reads an attribute, not a header, and matches only the String "true"; Boolean.TRUE does not
	 * match.
	 */
	public boolean isMigrationMode() {
		return "true".equals(this.getAttribute("X-Migration-Mode"));
	}

	/**
	 * A missing or empty-string auth header is replaced with the one current for this thread; any
	 * other header is kept.
	 */
	public void setAuthHeaderIfNull() {
		if (this.authHeader == null) {
			this.authHeader = AuthHeader.getCurrentAuthHeader();
		} else {
			if (this.authHeader.toString().isEmpty()) {
				this.authHeader = AuthHeader.getCurrentAuthHeader();
			}
		}
	}

	public boolean isCount() {
		return this.isCount;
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
		return "true".equals(getHeader(HTTPHeader.POST_ON_PUT.getName()));
	}

	public boolean isPOSTnGET() {
		return "true".equals(getHeader(HTTPHeader.POST_AND_GET.getName()));
	}

	/**
	 * Synchronized and checked again inside, so two threads cannot both load a context; the
	 * context is marked only after both loads finish without an exception.
	 */
	public static synchronized void init(String moduleName) {
		if (!isInitialized(moduleName)) {
			ResourceType.loadResources(moduleName);
			ResourceMetaDataUtil.initMetaData(moduleName);
			initilalizedRestContext.put(moduleName, true);
			LOGGER.log(Level.INFO, "@@@ URI resources and metadata for modulename :: {0}. initialized properly",
					moduleName);
		}
	}

	/**
	 * Uses form encoding, so a space becomes '+'. If UTF-8 is not supported, the input is logged
	 * and returned unencoded.
	 */
	public static String percentEncode(String string) {
		try {
			return URLEncoder.encode(string, Representation.CharacterEncoding.UTF8.name());
		} catch (UnsupportedEncodingException ex) {
			LOGGER.log(Level.SEVERE, "Error while encoding the param value {0}. "
					+ "Hence setting the value without percent encode", string);
			LOGGER.log(Level.FINE, null, ex);
		}
		return string;
	}

	public static String percentDecode(String string) {
		try {
			return URLDecoder.decode(string, Representation.CharacterEncoding.UTF8.name());
		} catch (UnsupportedEncodingException ex) {
			LOGGER.log(Level.SEVERE, "Error while decoding the param value {0}. "
					+ "Hence setting the value without percent decode", string);
			LOGGER.log(Level.FINE, null, ex);
		}
		return string;
	}

	/**
	 * Null entries add nothing but still get their delimiter: (",", a, null, b) gives a,,b; a null
	 * delim or param array gives "".
	 */
	public static String concat(String delim, Object... params) {
		StringBuilder b = new StringBuilder();
		if ((params != null) && (delim != null)) {
			boolean isFirst = true;
			for (Object param : params) {
				if (!isFirst) {
					b.append(delim);
				} else {
					isFirst = false;
				}
				if (param != null) {
					b.append(param);
				}
			}
		}
		return b.toString();
	}

	public static String concat(List params, String delim) {
		StringBuilder b = new StringBuilder();
		if ((params != null) && (delim != null)) {
			boolean isFirst = true;
			for (Object param : params) {
				if (!isFirst) {
					b.append(delim);
				} else {
					isFirst = false;
				}
				if (param != null) {
					b.append(param);
				}
			}
		}
		return b.toString();
	}

	/**
	 * delim is a regular expression, as in String.split, so "." must be escaped; input that fails
	 * RESTUtil.isValid gives null, not an empty list.
	 */
	public static ArrayList<String> split(String params, String delim) {
		if (RESTUtil.isValid(params)) {
			String[] ps = params.split(delim);
			ArrayList<String> paramList = new ArrayList(ps.length);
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
	 * Only identifier nodes at odd positions are encoded or decoded and resource names stay as
	 * they are: users/a b/groups becomes users/a+b/groups. Outer slashes are removed first.
	 */
	private static String encodeResourceValues(String path, boolean encode) {
		if ((path != null) && (!path.isEmpty())) {
			String[] pathNodes = trim_slash(path).split("/");
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for (String node : pathNodes) {
				if (i % 2 == 1) {
					sb.append(encode ? percentEncode(node) : percentDecode(node)).append("/");
				} else {
					sb.append(node).append("/");
				}
				i++;
			}
			return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : sb.toString();
		}
		return path;
	}

	/**
	 * Any code from 200 to 299 is success, 302 or 500 is an error, and 404 counts as success only
	 * when ignore404 is set.
	 */
	public static boolean isError(PBRepresentationOrBuilder pbr, boolean ignore404) {
		if ((ignore404) && (pbr.getHttpResponseCode() == 404)) {
			return false;
		}
		return (pbr.getHttpResponseCode() < 200) || (pbr.getHttpResponseCode() >= 300);
	}

	public static void throwError(PBRepresentationOrBuilder pbr, boolean ignore404) throws ResourceException {
		try {
			if (isError(pbr, ignore404)) {
				// An empty exception or error class, or a plain ResourceException, is rebuilt
				// directly from the response.
				if ((pbr.getExceptionClass().equals("")) || (pbr.getErrorClass().equals(""))
						|| (pbr.getExceptionClass().equals(ResourceException.class.getName()))) {
					throw new ResourceException(pbr);
				}
				// Reflectively calls the error class's static getErrorCode(String), then builds
				// the named exception from (resource, error code, cause). Any reflection failure
				// falls back to a plain ResourceException.
				try {
					ErrorCode errorCode = (ErrorCode) Class.forName(pbr.getErrorClass())
							.getMethod("getErrorCode", new Class[] { String.class })
							.invoke(null, new Object[] { pbr.getErrorCode() });
					ResourceException exc = null;
					if (errorCode != null) {
						exc = (ResourceException) Class
								.forName(pbr.getExceptionClass())
								.getConstructor(
										new Class[] { String.class, Class.forName(pbr.getErrorClass()), String.class })
								.newInstance(new Object[] { pbr.getErrorResource(), errorCode, pbr.getErrorCause() });
					}
					if (exc != null) {
						if (pbr.getErrorColumnCount() > 0) {
							exc.addErrorColumn(pbr.getErrorColumn(0));
						}
						exc.setLocalizedMessage(pbr.getLocalizedMessage());
						// This ResourceException is not one of the caught types, so it leaves the
						// method unchanged.
						throw exc;
					}
					throw new ResourceException(pbr);
				} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | SecurityException
						| IllegalArgumentException | InvocationTargetException | NoSuchMethodException
						| ClassCastException e) {
					LOGGER.log(
							Level.FINE,
							"Exception in throw error. ErrorClass : " + pbr.getErrorClass() + "Exception Class :"
									+ pbr.getExceptionClass(), e);
					throw new ResourceException(pbr);
				}
			}
		} catch (SecurityException | IllegalArgumentException e) {
			throw new ResourceException(pbr);
		}
	}

	/**
	 * Escapes the five HTML-special characters: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
	 */
	public static String htmlEscape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder html = new StringBuilder(s.length() + 50);
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"':
				html.append("&quot;");
				break;
			case '&':
				html.append("&amp;");
				break;
			case '<':
				html.append("&lt;");
				break;
			case '>':
				html.append("&gt;");
				break;
			case '\'':
				html.append("&#39;");
				break;
			default:
				html.append(c);
			}
		}
		return html.toString();
	}

	public String getRESTContext() {
		return this.restContext;
	}

	public URI setAccessControllerData(AccessControllerData acd) {
		accessControllerData = acd;
		return this;
	}

	public AccessControllerData getAccessControllerData() {
		return accessControllerData;
	}

	public boolean hasAccessControllerData() {
		return this.accessControllerData != null;
	}

	/**
	 * Each element becomes a boxed Long of its epoch milliseconds; a null array or element throws
	 * NullPointerException.
	 */
	public static Object[] calendarToTimeMills(Calendar[] cals) {
		Object[] timeMillis = new Object[cals.length];
		for (int i = 0; i < cals.length; ++i) {
			timeMillis[i] = cals[i].getTimeInMillis();
		}
		return timeMillis;
	}

	/**
	 * Each resource node must be valid in the context. The first part of every resource node is
	 * then chained with dots, so users.count/5/groups gives users.groups. That chain must be valid
	 * and its first part a root resource; failures become RuntimeException wrapping R103.
	 */
	public final void validate() {
		if ((nodes == null) || (uniqueResourceName == null) || (uniqueResourceName.isEmpty())) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.length; i++) {
			if (i % 2 == 0) {
				String n = nodes[i];
				if (!RESTUtil.isValidResource(restContext, n)) {
					throw new RuntimeException(new ResourceException(ResourceErrorCode.R103, "Invalid URI : "
							+ uniqueResourceName + " (" + n + ")"));
				}
				sb.append((n.split("\\."))[0]).append('.');
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		String rootResource = (sb.toString().split("\\."))[0];
		if ((!RESTUtil.isValidResource(restContext, sb.toString()))
				|| (!ResourceMetaDataUtil.isRootResource(restContext, rootResource))) {
			throw new RuntimeException(new ResourceException(ResourceErrorCode.R103, "Invalid URI : "
					+ uniqueResourceName + " (" + sb + ")"));
		}
	}

	/**
	 * Fetched once per URI and cached; later calls do not look it up again.
	 */
	public RESTProperties getRESTProperties() {
		if (restProperties == null) {
			restProperties = RESTProperties.getInstance(getRESTContext());
		}
		return restProperties;
	}

	/**
	 * Cached after the first call, keyed on the resource type at that time.
	 */
	public ResourceProto.ResourceMetaData getResourceMetaData() {
		if (rmd == null) {
			rmd = ResourceMetaDataUtil.getInstance(restContext, getResourceType());
		}
		return rmd;
	}

	/**
	 * Resolves the calling app name from, in order: the remote request of this
	 * URI, the remote request of the current AuthHeader, the app name of this
	 * URI, the "servicename" parameter of the current request, and finally the
	 * current app name.
	 */
	public String getRemoteAppName() {
		if (this.remoteRequest != null && this.remoteRequest.getAppName() != null) {
			return this.remoteRequest.getAppName();
		} else if (AuthHeader.getRemoteRequest() != null
				&& AuthHeader.getRemoteRequest().getAppName() != null) {
			return AuthHeader.getRemoteRequest().getAppName();
		} else if (RESTUtil.isValid(getAppName())) {
			return this.getAppName();
		} else {
			HttpServletRequest request = getCurrentRequest();
			String serviceName = null;
			// serviceName is assigned inside the condition, so the parameter is read only once.
			if (request != null && RESTUtil.isValid(serviceName = request.getParameter("servicename"))) {
				return serviceName;
			}
			return getCurrentAppName();
		}
	}

	/**
	 * Shares references instead of copying: the same headers map and auth header object are used
	 * by both URIs, so a change through one shows in the other.
	 */
	public URI copy(URI anotherURI) {
		anotherURI.headers = headers;
		anotherURI.remoteIp = remoteIp;
		anotherURI.appName = appName;
		anotherURI.authHeader = authHeader;
		anotherURI.development = development;
		anotherURI.resourceSpace = resourceSpace;
		anotherURI.isRemoteRequest = isRemoteRequest;
		return anotherURI;
	}

	/**
	 * super.clone copies every field by reference. The code below gives the clone its own headers,
	 * identifiers, resources and attributes, a new AuthHeader parsed from the string, and a query
	 * string parsed again; nodes, joins, cached metadata and message lists stay shared. The class
	 * implements Cloneable, so the null branch is not reached.
	 */
	@Override
	public URI clone() {
		URI clone;
		try {
			clone = (URI) super.clone();
		} catch (CloneNotSupportedException ex) {
			LOGGER.log(Level.INFO, null, ex);
			return null;
		}
		if (headers != null) {
			clone.headers = new HashMap<String, String>(headers);
		}
		if (identifiers != null) {
			clone.identifiers = new HashMap<String, String>(identifiers);
		}
		if (resources != null) {
			clone.resources = new ArrayList<String>(resources);
		}
		// An empty auth header is not rebuilt, so the clone keeps the same object as the original.
		if (authHeader != null && !authHeader.toString().isEmpty()) {
			clone.authHeader = new AuthHeader(this.authHeader.toString());
		}
		if (attributes != null) {
			clone.attributes = new HashMap<String, Object>(attributes);
		}
		// Parsing the query string again binds the new QueryString to the clone instead of the
		// original URI.
		if (qs != null) {
			clone.setQueryString(qs.toString());
		}
		return clone;
	}

	/**
	 * Clones this URI to a tenant-specific URI by prepending "tenant" to all
	 * resource names and adding the tenantname resource in nodes.
	 * 
	 * @return a new URI with tenant context
	 * @throws ResourceException if TenantContext is not set
	 */
	public URI cloneToTenantURI() throws ResourceException {
		if (!TenantContext.hasTenantContext()) {
			throw new ResourceException(ResourceErrorCode.Z101,
				"TenantContext is not set. Cannot clone to tenant URI.");
		}

		String tenantName = TenantContext.getTenantName();

		// Step 1: Build new nodes array with tenantname node and tenant prefix
		int originalNodesLength = this.nodes.length;
		// Example: users/5/groups with tenant t1 gives tenantname/t1/tenantusers/5/tenantgroups.
		String[] tenantNodes = new String[originalNodesLength + 2];
		
		// Add tenantname node at the beginning
		tenantNodes[0] = "tenantname";
		tenantNodes[1] = tenantName;
		
		// Prefix all resources with "tenant" in nodes
		for (int i = 0; i < originalNodesLength; i++) {
			if (i % 2 == 0) {
				// Resource name - prefix with "tenant"
				String node = nodes[i];
				if (node.contains(".")) {
					// Handle dot-separated resources
					String[] parts = node.split("\\.");
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < parts.length; j++) {
						if (j > 0) sb.append('.');
						// The count part keeps its name, so users.count becomes tenantusers.count.
						sb.append("count".equals(parts[j]) ? "" : "tenant").append(parts[j]);
					}
					tenantNodes[i + 2] = sb.toString();
				} else {
					tenantNodes[i + 2] = "tenant" + node;
				}
			} else {
				// Identifier - keep as is
				if (!nodes[i].isEmpty() && !JOIN.equals(nodes[i])) {
					tenantNodes[i + 2] = nodes[i];
				} else {
					// An empty identifier is written as the JOIN token so the joined path keeps
					// the node; the constructor removes the token again.
					tenantNodes[i + 2] = JOIN;
				}
			}
		}

		// Step 2: Build new URI with tenant nodes
		String newPath = URI.combine('/', tenantNodes);
		// The rest context is the literal "tenant" and validation is skipped; the fields parsed by
		// the constructor are overwritten in the steps below.
		URI tenantURI = new URI("tenant", newPath, false); // Not validated
		
		// Step 3: Copy basic properties
		this.copy(tenantURI);
		
		// Step 4: Set resources - prefix with "tenant" and add tenantname
		if (this.resources != null) {
			tenantURI.resources = new ArrayList<String>(this.resources.size() + 1);
			tenantURI.resources.add("tenantname");
			for (String resource : this.resources) {
				tenantURI.resources.add("tenant" + resource);
			}
		}
		
		// Step 5: Set identifiers - prefix resources with "tenant" and add tenantname
		if (this.identifiers != null) {
			tenantURI.identifiers = new HashMap<String, String>(this.identifiers.size() + 1);
			tenantURI.identifiers.put("tenantname", tenantName);
			for (Map.Entry<String, String> entry : this.identifiers.entrySet()) {
				tenantURI.identifiers.put("tenant" + entry.getKey(), entry.getValue());
			}
		}
		
		// Step 6: Set joinedNodes
		if (this.joinedNodes != null) {
			tenantURI.joinedNodes = new ArrayList<String>(this.joinedNodes.size());
			for (String joinedNode : this.joinedNodes) {
				if (joinedNode.contains(".")) {
					String[] parts = joinedNode.split("\\.");
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < parts.length; j++) {
						if (j > 0) sb.append('.');
						sb.append("count".equals(parts[j]) ? "" : "tenant").append(parts[j]);
					}
					tenantURI.joinedNodes.add(sb.toString());
				} else {
					tenantURI.joinedNodes.add("tenant" + joinedNode);
				}
			}
		}
		
		// Step 7: Set noIdentifiers
		if (this.noIdentifiers != null) {
			tenantURI.noIdentifiers = new ArrayList<String>(this.noIdentifiers.size());
			for (String noId : this.noIdentifiers) {
				tenantURI.noIdentifiers.add("tenant" + noId);
			}
		}
		
		// Step 8: Copy lock-related properties
		tenantURI.setLock = this.setLock;
		if (this.lockingSubResources != null) {
			tenantURI.lockingSubResources = new HashSet<String>(this.lockingSubResources.size());
			for (String subRes : this.lockingSubResources) {
				tenantURI.lockingSubResources.add("tenant" + subRes);
			}
		}
		
		// Step 9: Set resourceType with tenant prefix
		if (this.resourceType != null) {
			tenantURI.resourceType = "tenant" + this.resourceType;
		}
		
		// Step 10: Set uniqueResourceName and nodes (matching constructor behavior)
		tenantURI.uniqueResourceName = newPath.toLowerCase();
		tenantURI.nodes = tenantNodes;
		
		// Step 11: Apply tenant prefix to queryString
		if (this.qs != null) {
			tenantURI.qs = this.qs.cloneToTenantQueryString(tenantURI);
		}
		
		// Step 12: Copy other flags
		tenantURI.isCount = this.isCount;
		// Adds .count when the source was a count request but the rebuilt path does not end with
		// it.
		if (tenantURI.isCount && !tenantURI.uniqueResourceName.endsWith(".count")) {
			tenantURI.uniqueResourceName = tenantURI.uniqueResourceName + ".count";
		}
		
		// Step 13: Copy attributes (shallow copy)
		tenantURI.attributes = this.attributes != null ? new HashMap<>(this.attributes) : null;
		
		// Step 14: Copy remaining state fields
		tenantURI.disableLog = this.disableLog;
		tenantURI.idchange = this.idchange;
		tenantURI.rootidChange = this.rootidChange;
		tenantURI.isIdOnly = this.isIdOnly;
		tenantURI.customParams = this.customParams;
		tenantURI.isInvoked = this.isInvoked;
		tenantURI.switchedRestContext = this.switchedRestContext;
		tenantURI.remoteRequest = this.remoteRequest;
		
		return tenantURI;
	}

	/**
	 * Returns a new list each call, ordered deleted, added, updated new, then updated old; unset
	 * lists are skipped.
	 */
	public List<Message> getAllModifiedMessages() {
		List<Message> messages = new ArrayList<Message>();
		if (this.deletedMessages != null) {
			messages.addAll(this.deletedMessages);
		}
		if (this.addedMessages != null) {
			messages.addAll(this.addedMessages);
		}
		if (this.updatedMessagesNew != null) {
			messages.addAll(this.updatedMessagesNew);
		}
		if (this.updatedMessagesOld != null) {
			messages.addAll(this.updatedMessagesOld);
		}
		return messages;
	}

	public static enum ModifiedMessageType {
		ADDED,
		DELETED,
		UPDATED_OLD,
		UPDATED_NEW;
	}

	/**
	 * Returns the stored list itself when set, so changes to it are seen by this URI, or a new
	 * empty list when unset.
	 */
	public List<Message> getAllModifiedMessages(ModifiedMessageType type) {
		List<Message> messages = null;
		switch (type) {
		case ADDED:
			messages = addedMessages;
			break;
		case DELETED:
			messages = deletedMessages;
			break;
		case UPDATED_OLD:
			messages = updatedMessagesOld;
			break;
		case UPDATED_NEW:
			messages = updatedMessagesNew;
			break;
		}
		return messages != null ? messages : new ArrayList<Message>();
	}

	public List<Message> getDeletedMessages() {
		return deletedMessages;
	}

	public List<Message> getAddedMessages() {
		return addedMessages;
	}

	public List<Message> getUpdatedMessages(boolean oldMessages) {
		if (oldMessages) {
			return updatedMessagesOld;
		} else {
			return updatedMessagesNew;
		}
	}

	public URI setDeletedMessages(List<Message> deletedMessages) {
		this.deletedMessages = deletedMessages;
		return this;
	}

	public void setUpdatedMessages(List<Message> oldMessages, List<Message> newMessages) {
		this.updatedMessagesOld = oldMessages;
		this.updatedMessagesNew = newMessages;
	}

	public void setAddedMessages(List<Message> messages) {
		this.addedMessages = messages;
	}

	/**
	 * Logging for this request is disabled when the X-Disable-Logging header
	 * is present, whatever its value.
	 */
	public boolean isLogDisabled() {
		// Only the presence of X-Disable-Logging counts, and the answer is cached, so the header
		// added after the first call has no effect.
		if (disableLog == null) {
			disableLog = getHeader("X-Disable-Logging") == null ? Boolean.FALSE : Boolean.TRUE;
		}
		return disableLog;
	}

	public void disableLog(boolean disable) {
		disableLog = disable;
	}

	/**
	 * Matches "true" ignoring case, unlike the case-sensitive checks used for the other flag
	 * headers.
	 */
	public boolean isMailDisabled() {
		return "true".equalsIgnoreCase(this.getHeader(HTTPHeader.DISABLE_MAIL.getName()));
	}

	/**
	 * Computed once on first call and cached, so later changes to the query string or path are not
	 * reflected.
	 */
	public URI.Type getType() {
		if (this.type == null) {
			this.type = new URI.Type();
		}
		return this.type;
	}

	/**
	 * @return isRemoteRequest
	 */
	public boolean isRemoteRequest() {
		return isRemoteRequest;
	}

	/**
	 * @param isRemoteRequest
	 *            the isRemoteRequest to set
	 */
	public void setRemoteRequest(boolean isRemoteRequest) {
		this.isRemoteRequest = isRemoteRequest;
	}

	public URI setSwitchedRemoteContext(String remoteRestContext) {
		this.switchedRestContext = remoteRestContext;
		return this;
	}

	public String getSwitchedRemoteContext() {
		return switchedRestContext;
	}

	/**
	 * This will check whether the switchedRemoteContext is  initialized and  loaded properly or not
	 */
	public boolean hasSwitchedRemoteContext() {
		return RESTUtil.isValid(this.getSwitchedRemoteContext()) ? RESTUtil.isValid(RESTProperties
				.getResourceURL(this.getRESTContext(), false, this.getSwitchedRemoteContext())) : false;
	}

	/**
	 * Inner class that reads the enclosing URI's joins, empty identifiers and query string to
	 * record which join and criteria kinds the URI uses.
	 */
	public class Type {

		public static final int SIMPLE = 0;
		public static final int DOT_JOIN = 1;
		public static final int DOUBLE_SLASH_JOIN = 2;
		public static final int DIFFERENT_RESOURCE_IN_CRITERIA = 3;
		public static final int DIFFERENT_RESOURCE_IN_ORDER_BY = 4;
		private static final int NO_OF_TYPES = 5;

		/**
		 * One bit per constant above; SIMPLE is set only when no other bit is.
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

		/**
		 * Example: users.groups/5 with no query string sets only DOT_JOIN; plain users/5 with no
		 * order-by or criteria sets only SIMPLE.
		 */
		public URI.Type calculate() {
			bs.set(DOT_JOIN, joinedNodes != null);
			bs.set(DOUBLE_SLASH_JOIN, noIdentifiers != null);
			if (qs != null) {
				if (qs.getOrderByResourceName() != null && !qs.getOrderByResourceName().equalsIgnoreCase(getResourceType())) {
					bs.set(DIFFERENT_RESOURCE_IN_ORDER_BY);
				}
				if (qs.hasCriteria() && qs.getCriteria().hasCriteriaOtherThan(getResourceType())) {
					bs.set(DIFFERENT_RESOURCE_IN_CRITERIA);
				}
			}
			if (bs.isEmpty()) {
				bs.set(SIMPLE);
			}
			return this;
		}
	}

	/**
	 * Starts from the socket address and lets the configured authentication provider replace it
	 * when one exists.
	 */
	public static String getRemoteIP(HttpServletRequest req) {
		String ipaddress = req.getRemoteAddr();
		SecurityFilterProperties iam = SecurityFilterProperties.getInstance(req);
		if ((iam != null) && (iam.getAuthenticationProvider() != null)) {
			ipaddress = iam.getAuthenticationProvider().getRemoteAddr(req, ipaddress);
		}
		return ipaddress;
	}

	/**
	 * Masks identifiers so paths differ only by resource names: users/5/groups gives
	 * users/--value--/groups, while an empty identifier stays empty, as in users//groups.
	 */
	public String getSkeletonURI() {
		String path = this.uniqueResourceName;
		if ((path != null) && (!path.isEmpty())) {
			String[] pathNodes = trim_slash(path).split("/");

			StringBuilder sb = new StringBuilder();
			int i = 0;
			for (String node : pathNodes) {
				if (i % 2 == 1) {
					if (node.isEmpty()) {
						sb.append("/");
					} else {
						sb.append("--value--/");
					}
				} else {
					sb.append(node).append("/");
				}
				i++;
			}
			return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : sb.toString();
		}
		return path;
	}

	/**
	 * Adds with '&' after the first call: a=1 then b=2 gives a=1&b=2.
	 */
	public URI addCustomParam(String params) {
		if (hasCustomParams()) {
			customParams = customParams + "&";
		} else {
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
		this.isInvoked = true;
	}

	public boolean isInvoked() {
		return isInvoked;
	}

	/**
	 * Sets the flag that LOCK sets; it stays set until unsetLock.
	 */
	public void setLock() {
		this.setLock = true;
	}

	public void unsetLock() {
		this.setLock = false;
	}

	public boolean shouldLock() {
		return this.setLock;
	}

	public void setLockingSubResources(Set<String> subResources) {
		this.lockingSubResources = subResources;
	}

	public Set<String> getLockingSubResources() {
		return this.lockingSubResources;
	}

	/**
	 * Replaces any earlier set with all child resources of this resource's metadata.
	 */
	public void setAllChildrenInLockingSubResources() {
		this.lockingSubResources = RESTUtil.getAllChildResources(getResourceMetaData());
	}

	/**
	 * Decided by the root resource only, through the properties of this URI's rest context.
	 */
	public boolean isTenantable() {
		return this.getRESTProperties().isTenantableRootResource(getRootResource());
	}
}
