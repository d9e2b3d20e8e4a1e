/*
 * Holds the query part of a resource URI (paging window, ordering, sub-resource list, per-resource
 * filter criteria and leftover parameters) and converts it to and from a query string. The parsing
 * constructor splits the raw string and pulls out the reserved keys limit, subresources,
 * orderby/asc and criteria. When no criteria key is present, it turns dotted keys into criteria.
 * Setters return this so calls can be chained, and build hands the finished object back to the
 * owning URI. toString emits criteria as percent-encoded Base64 JSON, which _setCriteria decodes
 * again, so the two form a round trip.
 */
package com.zoho.resource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * Parses and builds the query parameters (criteria, ordering, limit, sub resources) of a resource URI.
 * 
 */
public class QueryString {
	
	 private static final Logger LOGGER = Logger.getLogger(QueryString.class.getName());
	
	 public static final int MAX_LIMIT = 1000;
	 
	 public static final int MAX_LIMIT_FOR_WRITE = 500;
	 
	 public static final int MAX_LIMIT_FOR_IDS = 10000;
	 
	 public static final int MAX_LIMIT_FOR_LOCK = 10000;
	 
	 // Original queryString incase user passed
	 String queryStr = null;
	 
	 /**
	  * 1-based offset of the first result; setLimit maps 0 to 1.
	  */
	 int startIndex = 1;
	 
	 /**
	  * Page size; setLimit caps it at MAX_LIMIT, or at MAX_LIMIT_FOR_IDS when the URI is id-only.
	  */
	 int noOfResults = MAX_LIMIT;
	 
	 /**
	  * True until setLimit is called; while true the limit is left out of the serialized string.
	  */
	 private boolean defaultLimit = true;
	 
	 boolean asc = false;
	 
	 String orderBy = null;
	 
	 /**
	  * Criteria keyed by lowercased resource name in a case-insensitive map; the entry for the
	  * URI's own resource type is the main criteria and any other key counts as sub-criteria.
	  */
	 private Map<String, Criteria> criteriaMap = null;
	 
	 /**
	  * Parameters parsed from the incoming string that remain after the reserved keys are removed;
	  * toStringWithoutCriteria does not write them back.
	  */
	 Map<String, String> params = null;
	 
	 /**
	  * Parameters added through addParameter; these are the ones serialized.
	  */
	 Map<String, String> otherParams = null;
	 
	 URI uri = null;
	 
	 private List<String> subResources = null;
	 
	 public QueryString(URI uri) {
		 this.uri = uri;
	 }
	 
	 public QueryString(URI uri, String queryStr) {
		 this(uri);
		 if(queryStr == null || queryStr.isEmpty()) {
			 return;
		 }
		 String[] paramArr = queryStr.split("&");
		 params = new HashMap<String, String>(paramArr.length);
		 for(String param : paramArr) {
			 // Only key=value pairs with a non-empty value are kept: split drops a trailing empty
			 // piece, so "a=" gives one element and "a=b=c" gives three, and both are skipped.
			 // Only values are percent-decoded, keys are not.
			 String[] p = param.split("=");
			 if(p.length == 2) { 
				 params.put(p[0], URI.percentDecode(p[1]));
			 }
		 }
		 if(params.containsKey("limit")) {
			 String limit = params.remove("limit");
			 String[] lt = limit.split(",");
			 // limit is expected as "start,count", e.g. "101,50" gives start 101 and 50 results; a
			 // value without a comma or with non-numeric parts throws.
			 setLimit(Integer.valueOf(lt[0]), Integer.valueOf(lt[1]));
		 }
		 if(params.containsKey("subresources") && !params.get("subresources").isEmpty()) {
			 subResources = new ArrayList<String> (Arrays.asList(params.remove("subresources").toLowerCase().split(",")));
		 }
		 if(params.containsKey("orderby")) {
			 orderBy = params.remove("orderby");
			 // A missing asc key yields null, which Boolean.valueOf turns into false.
			 asc = Boolean.valueOf(params.remove("asc"));
		 }
		 if(params.containsKey("criteria")) {
			 // An explicit criteria value is Base64 JSON and takes priority; dotted keys are then
			 // left in params untouched.
			 _setCriteria(params.remove("criteria"), false, uri.getRESTContext());
		 } else {
			Criteria criteria = null;
			Criteria c = null;
			List<String> criteriaParams = new ArrayList<String>();
			int comparatorIDX;
			for(Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, String> e = iterator.next();
				String key = e.getKey();
				if(key.indexOf('.') != -1) { // resource or subresource
					// A key such as "deal.amount__gt" is split at "__": the suffix, uppercased to
					// GT, names the comparator constant, and "deal.amount" gives resource deal and
					// attribute amount. Without "__" the comparator is EQUALS. An unknown suffix
					// makes valueOf throw.
					comparatorIDX =  key.indexOf("__");
					Criteria.Comparator comparator = comparatorIDX != -1 ? Criteria.Comparator.valueOf(key.substring(comparatorIDX+2).toUpperCase()) : Criteria.Comparator.EQUALS;
					String[] arr = comparatorIDX != -1 ? key.substring(0, comparatorIDX).split("\\.") : key.split("\\.");
					ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(uri.getRESTContext(), arr[0]);
					// The key becomes a criterion only if it has an attribute part and the
					// metadata knows both the resource and that attribute; otherwise it stays as
					// an ordinary parameter.
					if(arr.length > 1 && (rmd != null && ResourceMetaDataUtil.getAttribute(rmd, arr[1]) != null)) {
						c = new Criteria(uri.getRESTContext(), arr[0], arr[1], comparator, e.getValue(), false);
						// Several dotted keys are joined with and into one Criteria.
						criteria = criteria == null ? c : criteria.and(c);
						// collected here, removed from params after the iteration
						criteriaParams.add(key);
					}
				}
			}
			// The combined criteria is stored under the URI's own resource type, not under arr[0].
			if(criteria != null) {
				setCriteria(criteria);
			}
			// Removal happens after the loop because changing params directly while iterating its
			// entry set would make the HashMap iterator throw ConcurrentModificationException.
			for(String param : criteriaParams) {
				params.remove(param);
			}
		}
		// queryStr stays null when the input was null or empty, because of the early return.
		this.queryStr = queryStr;
	 }
	 
	 /**
	  * Joins the non-criteria parts in a fixed order: orderby, asc (only when true), limit (only
	  * when set explicitly), subresources, then otherParams. Values are appended without encoding,
	  * and an empty string is returned when nothing is set.
	  */
	 public String toStringWithoutCriteria() {
		 StringBuilder sb = new StringBuilder();
		 if(orderBy != null) {
			 sb.append("&orderby=").append(orderBy);
		 }
		 if(asc) {
			 sb.append("&asc=true");
		 }
		 if(!isDefaultLimit()) {
			 sb.append("&limit=").append(getStartIndex()).append(',').append(getNoOfResults());
		 }
		 if(hasSubResources()) {
			 sb.append("&subresources=").append(URI.concat(getSubResources(), ","));
		 }
		 if(otherParams != null) {
			 for(Map.Entry<String, String> entry : otherParams.entrySet()) {
				 sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
			 }
		 }
		 // Remove the leading '&'
		 if(sb.length() > 0 && sb.charAt(0) == '&') {
			 sb.deleteCharAt(0);
		 }
		 
		 return sb.toString();
	 }
	 
	 public String getCriteriaAsJSON() {
		 return getCriteriaAsJSON(false);
	 }
	 
	 public String getCriteriaAsJSON(boolean isReadable) {
		 return getCriteriaAsJSON(isReadable, null);
	 }
	 
	 /**
	  * Returns null when there are no criteria or on a JSON error; a resource filter that matches
	  * no key gives "{}". Keys are compared case-insensitively, and isReadable puts the Criteria
	  * object itself instead of its toJSON form.
	  */
	 public String getCriteriaAsJSON(boolean isReadable, String resource) {
		 try {
			 if(!hasCriteriaMap()) {
				 return null;
			 }
			 JSONObject json = new JSONObject();
			 for(Map.Entry<String, Criteria> e : criteriaMap.entrySet()) {
				 if(resource != null && !e.getKey().equalsIgnoreCase(resource)) {
					 continue;
				 }
				 json.put(e.getKey(), isReadable ? e.getValue() : e.getValue().toJSON());
			 }
			 return json.toString();
		 } catch(JSONException ex) {
			 LOGGER.log(Level.WARNING, "Error while constructing Criteria Query String : {0}", criteriaMap);
			 LOGGER.log(Level.WARNING, null, ex);
		 }
		 return null;
	 }
	 
	 public String getCriteriaAsString() {
		 return getCriteriaAsString(null);
	 }
	 
	 public String getCriteriaAsString(String resource) {
		 try {
		  String jsonCri = getCriteriaAsJSON(false, resource);
		  // The encoding chain is JSON, UTF-8 bytes, Base64, then percent-encoding; the
		  // constructor percent-decodes and _setCriteria Base64-decodes to reverse it.
		  return jsonCri != null ? URI.percentEncode(CodecUtil.BASE64_ENCODE(jsonCri.getBytes("UTF-8"))) : null;
		 } catch(Exception ex) {
			LOGGER.log(Level.WARNING, "Error while constructing Criteria Query String : {0}", criteriaMap);
			LOGGER.log(Level.WARNING, null, ex);
		 }
		 return null;
	 }
	 
	 @Override
	 public String toString() {
		 return toQueryString(false);
	 }
	 
	 public String asReadable() {
		 return toQueryString(true);
	 }
	 
	 private String toQueryString(boolean isReadable){
		 StringBuilder sb = new StringBuilder();
		 // The readable form carries plain JSON instead of the encoded string.
		 String criteriaString = isReadable ? getCriteriaAsJSON(isReadable) : getCriteriaAsString();
		 if(criteriaString != null) {
			 sb.append("&criteria=").append(criteriaString);
		 }
		 sb.append("&").append(toStringWithoutCriteria());
		 // Remove the leading '&'
		 if(sb.charAt(0) == '&') {
			 sb.deleteCharAt(0);
		 }
		 return sb.toString();
	 }
	 
	 /**
	  * Rejects counts above the cap (1000, or 10000 for id-only URIs) with
	  * IllegalArgumentException. setLimit(0, 200) stores start 1 and 200 results and marks the
	  * limit as explicit so it is serialized.
	  */
	 public QueryString setLimit(int startIndex, int noOfResults) {
		 int limit = MAX_LIMIT;
		 if(uri.getIsIdOnly()) {
			 limit = MAX_LIMIT_FOR_IDS;
		 }
		 if(noOfResults > limit) {
			 StringBuilder sb = new StringBuilder("Can not fetch more than ");
			 sb.append(limit);
			 sb.append(" resources.");
			 throw new IllegalArgumentException(sb.toString());
		 }
		 this.startIndex = startIndex == 0 ? 1 : startIndex;
		 this.noOfResults = noOfResults;
		 defaultLimit = false;
		 return this;
	 }
	 
	 /**
	  * Restores the default window for the URI type and hides the limit from serialization again.
	  */
	 public QueryString clearLimit() {
		 startIndex = 1;
		 if(uri.getIsIdOnly()) {
			 noOfResults = MAX_LIMIT_FOR_IDS;
		 } else {
			 noOfResults = MAX_LIMIT;
		 }
		 defaultLimit = true;
		 return this;
	 }
	 
	 public int getStartIndex() {
		 return startIndex;
	 }
	 
	 /**
	  * Raises only the page size, leaving defaultLimit unchanged, and does nothing when isIdOnly
	  * is false.
	  */
	 public void setMaxResultsForID(boolean isIdOnly) {
		 if(isIdOnly)	noOfResults = MAX_LIMIT_FOR_IDS;
	 }
	 
	 public int getNoOfResults() {
		 return noOfResults;
	 }
	 
	 public Criteria getCriteria() {
		 return getCriteria(uri.getResourceType());
	 }
	 
	 public Criteria getCriteria(String resource) {
		 return hasCriteriaMap() ? criteriaMap.get(resource) : null;
	 }
	 
	 public boolean hasCriteria() {
		 return hasCriteriaMap() && criteriaMap.containsKey(uri.getResourceType());
	 }
	 
	 public boolean hasSubCriteria() {
		 if(hasCriteriaMap()) {
			 // True when criteria exist for more than one resource, or when none of them is for
			 // the URI's own resource type.
			 return criteriaMap.size() > 1 || !criteriaMap.containsKey(uri.getResourceType());
		 }
		 return false;
	 }
	 
	 public boolean hasCriteria(String resource) {
		 return getCriteria(resource) != null;
	 }
	 
	 public boolean hasSubCriteria(String resource) {
		 return !resource.equalsIgnoreCase(uri.getResourceType()) && getCriteria(resource) != null;
	 }
	 
	 public Criteria getSubCriteria(String resource) {
		 return !resource.equalsIgnoreCase(uri.getResourceType()) ? getCriteria(resource) : null;
	 }
	 
	 public QueryString setCriteria(String criteria, boolean isJSON) {
		 return _setCriteria(criteria, isJSON, null);
	 }
	 
	 /**
	  * Replaces criteriaMap when the decoded JSON object has entries; an empty object keeps the
	  * current map. Each value is a string parsed into a Criteria, and keys are lowercased through
	  * setCriteria. A JSONException is logged and leaves whatever entries were already added.
	  */
	 public QueryString _setCriteria(String criteria, boolean isJSON, String module) {
		 try {
			 String jsonStr = isJSON ? criteria : new String(CodecUtil.BASE64_DECODE(criteria), StandardCharsets.UTF_8);
			 JSONObject json = new JSONObject(jsonStr);
			 if(json.length() > 0) {
				 criteriaMap = new CaseInsensitiveKeyMap<String, Criteria>(json.length());
				 for(Iterator<String> it = json.keys(); it.hasNext();) {
					 String k =  it.next();
					 Criteria tempCriteria = new Criteria(json.getString(k));
					 if(module != null && (tempCriteria.getModule() != null || !tempCriteria.getModule().equals("null") || !tempCriteria.getModule().equals(""))) {
						 tempCriteria.setModule(module);
					 }
					 setCriteria(k, tempCriteria);
				 }
			 }
		 } catch(JSONException ex) {
			 LOGGER.log(Level.WARNING, null, ex);
		 }
		 return this;
	 }
	 
	 public QueryString setCriteria(Criteria criteria) {
		 return setCriteria(uri.getResourceType(), criteria);
	 }
	 
	 /**
	  * Stores under the lowercased name, replacing any earlier criteria for that resource.
	  */
	 public QueryString setCriteria(String resource, Criteria criteria) {
		 if(criteriaMap == null) {
			 criteriaMap = new CaseInsensitiveKeyMap<String, Criteria>();
		 }
		 criteriaMap.put(resource.toLowerCase(), criteria);
		 return this;
	 }
	 
	 /**
	  * Constructs the URI Object using the current URI Object and added QueryString.
	  */
	 public URI build() {
		 return uri.setQueryString(this);
	 }
	 
	 public QueryString setOrderBy(String orderBy, boolean isAsc) {
		 this.orderBy = orderBy;
		 this.asc = isAsc;
		 return this;
	 }
	 
	 public QueryString setOrderBy(String resourceName, String columnName, boolean isAsc) {
		 return setOrderBy(new StringBuilder().append(resourceName).append(".").append(columnName).toString(), isAsc);
	 }

	 public String getOrderBy() {
		 return orderBy;
	 }
	 
	 public boolean hasOrderBy() {
		 return orderBy != null;
	 }
	 
	 public boolean isAsc() {
		 return asc;
	 }

	 public String getOrderByResourceName() {
		 // For "deal.amount" this returns "deal" and getOrderByAttr returns "amount"; for "amount"
		 // it returns null and the attribute is the whole string.
		 int dotIdx = orderBy == null ? -1 : orderBy.indexOf('.');
		 return dotIdx == -1 ? null : orderBy.substring(0, dotIdx);
	 }

	 public String getOrderByAttr() {
		 if(hasOrderBy()) {
			 int dotIdx = orderBy.indexOf('.');
			 return dotIdx == -1 ? orderBy : orderBy.substring(dotIdx + 1);
		 }
		 return null;
	 }
	 
	 public Map<String, String> getParameters() {
		 return params;
	 }
	 
	 public QueryString addParameter(String parameter, String value) {
		 if(otherParams == null) {
			 otherParams = new HashMap<String, String>();
		 }
		 otherParams.put(parameter, value); 
		 return this;
	 }
	 
	 public String getParameter(String parameter) {
		 // When both maps hold the key, the parsed parameter is returned instead of one added
		 // through addParameter.
		 if(params != null && params.containsKey(parameter)) {
			 return params.get(parameter);
		 } 
		 if(otherParams != null && otherParams.containsKey(parameter)) {
			 return otherParams.get(parameter);
		 }
		 return null;
	 }
	 
	 public int getPreviousIndex() {
		 // With start 101 and 50 results the previous page starts at 51 and the next at 151; from
		 // start 1 the previous index is -49.
		 return this.startIndex - this.noOfResults;
	 }

	 public int getNextIndex() {
		 return this.startIndex + this.noOfResults;
	 }

	 public List<String> getSubResources() {
		 return subResources; 
	 }
	 
	 public QueryString setSubResources(List<String> subResourceList) {
		 // The list is rebuilt through addSubResource, so names are lowercased and duplicates
		 // dropped; an empty or null list leaves subResources null and hasSubResources false.
		 subResources = null;
		 if(subResourceList != null) {
			 for(String s : subResourceList) {
				 addSubResource(s);
			 }
		 }
		 return this;
	 }
	 
	 public QueryString addSubResource(String subResource, Criteria criteria) {
		 // Lowercasing keeps list entries and the criteria keys stored for them in the same form.
		 subResource = subResource.toLowerCase();
		 if(!hasSubResources()) {
			 subResources = new ArrayList<String>();
		 }
		 if(!subResources.contains(subResource)) {
			 subResources.add(subResource);
		 }
		if(criteria != null) {
			setCriteria(subResource, criteria);
		}
		return this;
	 }
	 
	 public QueryString addSubResource(String subResource) {
		 return addSubResource(subResource, null);
	 }
	 
	 public boolean hasSubResources() {
		 return subResources != null;
	 }

	 public boolean isDefaultLimit() {
		 return defaultLimit;
	 }

	 public Map<String, Criteria> getCriteriaMap() {
		 return criteriaMap;
	 }

	 public boolean hasCriteriaMap() {
		 return criteriaMap != null && !criteriaMap.isEmpty();
	 }
	 
	 /**
	  * Clones the QueryString for a tenant by prefixing 'tenant' to all resource and subresource names.
	  * The returned QueryString keeps the pagination, ordering and parameters of the original.
	  * 
	  * @param tenantURI the tenant URI to associate with the cloned QueryString
	  * @return a new QueryString with tenant-prefixed parameters
	  */
	 public QueryString cloneToTenantQueryString(URI tenantURI) {
		 // Copies paging and ordering state field by field; the new object is bound to tenantURI.
		 QueryString tenantQS = new QueryString(tenantURI);
		 tenantQS.startIndex = this.startIndex;
		 tenantQS.noOfResults = this.noOfResults;
		 tenantQS.defaultLimit = this.defaultLimit;
		 tenantQS.asc = this.asc;
		 tenantQS.queryStr = this.queryStr;
		 if(orderBy != null) {
			 int dotIdx = orderBy.indexOf('.');
			 // Only a resource prefix before a dot is renamed: "deal.amount" becomes
			 // "tenantdeal.amount", since attrPart keeps the dot. An orderBy without a dot, or one
			 // starting with a dot, is copied as is.
			 if(dotIdx > 0) {
				 String resourcePart = orderBy.substring(0, dotIdx);
				 String attrPart = orderBy.substring(dotIdx);
				 tenantQS.orderBy = new StringBuilder().append("tenant").append(resourcePart).append(attrPart).toString();
			 } else {
				 tenantQS.orderBy = orderBy;
			 }
		 }
		 if(hasCriteriaMap()) {
			 tenantQS.criteriaMap = new CaseInsensitiveKeyMap<String, Criteria>();
			 for(Map.Entry<String, Criteria> entry : criteriaMap.entrySet()) {
				 String tenantKey = new StringBuilder().append("tenant").append(entry.getKey()).toString();
				 try {
					 // An entry whose criteria cannot be cloned is logged and left out of the
					 // tenant map.
					 Criteria tenantCriteria = entry.getValue().cloneWithTenantPrefix();
					 tenantQS.criteriaMap.put(tenantKey.toLowerCase(), tenantCriteria);
				 } catch(JSONException ex) {
					 LOGGER.log(Level.WARNING, "Error cloning criteria for tenant: {0}", entry.getKey());
					 LOGGER.log(Level.WARNING, null, ex);
				 }
			 }
		 }
		 if(hasSubResources()) {
			 tenantQS.subResources = new ArrayList<String>();
			 for(String subResource : subResources) {
				 tenantQS.subResources.add(new StringBuilder().append("tenant").append(subResource).toString());
			 }
		 }
		 if(params != null) {
			 // Parameter maps are copied into new HashMaps so the two objects do not share them.
			 tenantQS.params = new HashMap<String, String>(params);
		 }
		 if(otherParams != null) {
			 tenantQS.otherParams = new HashMap<String, String>(otherParams);
		 }
		 return tenantQS;
	 }
}
