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

/**
 * QueryString is used to fill the data to construct a QueryString
 * 
 * Each operation available in QueryString can be applied with construction of JAVA objects
 *
 */
public class QueryString 
{
	private static final Logger LOGGER = Logger.getLogger(QueryString.class.getName());
	/**
	 * MAX_LIMIT defines, how many records can be fetched at a time
	 */
	public static final int MAX_LIMIT=1000;
	public static final int MAX_LIMIT_FOR_IDS=10000;

	
	String queryStr=null;
	
	int startIndex=1,noOfResults=MAX_LIMIT;
	private boolean defaultLimit=true;
	boolean asc=false;
	String orderBy=null;	//orderBy = [Resource . ] COLUMN
	private Map<String,Criteria> criteriaMap=null;
	
	/**
	 * params holds the valid query string parameters
	 */
	Map<String,String> params=null;
	Map<String,String> otherParams=null;
	URI uri= null;
	
	private List<String> subResources = null;
	
	public QueryString(URI uri)
	{
		this.uri = uri;
	}
	
	/**
	 * @param uri the URI this QueryString belongs to
	 * @param queryStr is the raw query string from which all query string parameters are parsed
	 */
	public QueryString(URI uri, String queryStr)
	{		
		// Leaves params, criteria and sub-resources null when the query string is null or empty,
		// so callers must expect null from getParameters().
		this(uri);
		if (queryStr == null || queryStr.isEmpty()) 
		{
			return;
		}

		String[] params = null;
		// A pair without exactly one '=' is dropped: "a", "a=" and "a=b=c" all yield no entry. A
		// repeated key keeps its last value.
		String[] paramArr = queryStr.split("&");
		this.params = new HashMap<String, String>(paramArr.length);

		for (String param : paramArr) 
		{
			params = param.split("=");
			if (params.length == 2) 
			{
				this.params.put(params[0], URI.percentDecode(params[1]));
			}
		}

		if (this.params.containsKey("limit")) 
		{
			// Removed so it is not passed on as an ordinary parameter. "limit=11,50" gives start
			// 11 and 50 results; a value without a comma or with a non-number throws from the
			// constructor.
			String limit = this.params.remove("limit");
			String[] lt = limit.split(",");
			setLimit(Integer.valueOf(lt[0]), Integer.valueOf(lt[1]));
		}
		
		if (this.params.containsKey("subresources") && !(this.params.get("subresources").isEmpty())) 
		{
			// Names are lowercased here to match addSubResource, which also stores lowercase names
			// and checks for duplicates.
			subResources = new ArrayList<String>(Arrays.asList((this.params.remove("subresources")).toLowerCase().split(",")));
		}

		if (this.params.containsKey("orderby")) 
		{
			orderBy = this.params.remove("orderby");
			// "asc" is read only together with "orderby"; a missing or non-"true" value means
			// descending.
			asc = Boolean.valueOf(this.params.remove("asc"));
		}

		if (this.params.containsKey("criteria")) 
		{
			// An explicit criteria parameter wins, and dotted parameters then stay in params
			// untouched.
			setCriteria(this.params.remove("criteria"), false);
		} 
		else 
		{
			// parameters named resource.attribute[__comparator] are turned into criteria
			Criteria criteria = null;
			List<String> criteriaParams = new ArrayList<String>();
			for (Map.Entry<String, String> e : this.params.entrySet()) 
			{
				String key = e.getKey();
				if (key.indexOf('.') != -1) 
				{
					int comparatorIDX = key.indexOf("__");
					Criteria.Comparator comparator = null;
					Criteria c = null;
					if (comparatorIDX != -1) 
					{
						// The text after "__" must name a Comparator constant in any case,
						// otherwise valueOf throws and construction fails.
						comparator = Criteria.Comparator.valueOf(key.substring(comparatorIDX + 2).toUpperCase());
					} 
					else 
					{
						comparator = Criteria.Comparator.EQUALS;
					}
					
					String[] arr = (comparatorIDX != -1) ? key.substring(0, comparatorIDX).split("\\.") : key.split("\\.");
					ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(arr[0]);
					// Only keys whose resource and attribute are both known become criteria; the
					// others stay as plain parameters.
					if (arr.length > 1 && rmd != null && ResourceMetaDataUtil.getAttribute(rmd, arr[1]) != null) 
					{
						c = new Criteria(arr[0], arr[1], comparator, e.getValue(), false);
						// Several matching parameters are joined with and() into one criteria for
						// the associated resource.
						criteria = (criteria == null) ? c : criteria.and(c);
						criteriaParams.add(key);
					}
				}
			}

			if (criteria != null) 
			{
				setCriteria(criteria);
			}
			// Removed after the loop because removing from the map while iterating its entry set
			// would throw.
			for (String param : criteriaParams) 
			{
				this.params.remove(param);
			}
		}
		this.queryStr = queryStr;
	}

	/**
	 * To get the query string excluding the criteria string as String
	 *
	 * @return query string without criteria string as String
	 */
	public String toStringWithoutCriteria() {
		StringBuilder sb = new StringBuilder();
		if(orderBy!=null)
		{
			sb.append("&orderby=").append(orderBy);
		}
		if(asc)
		{
			sb.append("&asc=true");
		}
		// The limit is written only when it was set explicitly, so a default limit is never added
		// to the string.
		if(!isDefaultLimit())
		{
			sb.append("&limit=").append(getStartIndex()).append(',').append(getNoOfResults());
		}
		if(hasSubResources())
		{
			sb.append("&subresources=").append(URI.concat(getSubResources(), ","));
		}
		if(otherParams != null) 
		{
			for (java.util.Map.Entry<String, String> entry : this.otherParams.entrySet()) 
			{
				sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
				
			}
		}
		// Each part is added with a leading '&', so only the first one needs trimming.
		if (sb.length() > 0 && sb.charAt(0) == '&') 
		{
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}

	/**
	 * To get the criteria as JSON
	 *
	 * @return criteria string in JSON format
	 */
	public String getCriteriaAsJSON() {
		return getCriteriaAsJSON(false);
	}

	/**
	 * To get the criteria in either as JSON or readable string
	 *
	 * @param isReadable defines if the criteria string is to be needed in
	 * readable format (true) or JSON format (false)
	 * @return criteria string in either readable or JSON format
	 */
	public String getCriteriaAsJSON(boolean isReadable) {
		return getCriteriaAsJSON(isReadable, null);
	}
	
	public String getCriteriaAsJSON(boolean isReadable, String resource) {
		try {
			if (!hasCriteriaMap()) {
				return null;
			}
			JSONObject json = new JSONObject();
			for (Map.Entry<String, Criteria> e : criteriaMap.entrySet()) {
				// With a resource given, only that resource's entry is written; the match ignores
				// case.
				if (resource != null && !e.getKey().equalsIgnoreCase(resource)) {
					continue;
				}
				json.put(e.getKey(), isReadable ? e.getValue() : e.getValue().toJSON());
			}
			return json.toString();
		} catch (JSONException ex) {
			LOGGER.log(Level.WARNING, "Error while constructing Criteria Query String : {0}", criteriaMap);
			LOGGER.log(Level.WARNING, null, ex);
		}
		return null;
	}

	/**
	 * To get the criteria as Base64 string
	 *
	 * @return criteria string in Base64 format
	 */
	public String getCriteriaAsString() {
		return getCriteriaAsString(null);
	}
	
	public String getCriteriaAsString(String resource) {
		String jsonCri;
		try {
			jsonCri = getCriteriaAsJSON(false, resource);
			// The JSON is Base64 encoded and then percent encoded so it can be carried as one
			// query parameter value.
			return jsonCri != null ? URI.percentEncode(CodecUtil.BASE64_ENCODE(jsonCri.getBytes("UTF-8"))) : null;
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING, "Error while constructing Criteria Query String : {0}", criteriaMap);
			LOGGER.log(Level.WARNING, null, ex);
		}
		return null;
	}


	/**
	 * returns the QueryString of the constructed objects in the following format:
	 *
	 * <p> {Criteria(BASE64.encoded(JSON representation of {@link Criteria})}</p>
	 *
	 * @see {@link QueryString} if you need to get a human readable string use
	 * {@link #asReadable()}
	 */
	@Override
	public String toString()
	{
		return ToQueryString(false);
	}


	/**
	 * Same as toString(), but this method converts the criteria object to readable format
	 *
	 */
	public String asReadable()
	{
		return ToQueryString(true);
	}
	
	private String ToQueryString(boolean isReadable)
	{
		StringBuilder sb=new StringBuilder();
		String criteriaString = isReadable ? getCriteriaAsJSON(isReadable) : getCriteriaAsString();
		if(criteriaString!=null)
		{
			sb.append("&criteria=").append(criteriaString);
		}
		// If toStringWithoutCriteria returns empty, the result keeps a trailing '&'.
		sb.append("&").append(toStringWithoutCriteria());
		if(sb.charAt(0) == '&')sb.deleteCharAt(0);
		
		return sb.toString();
	}
	
	/**
	 * To set the limit of resources fetched at a time
	 *
	 * @param start is the first index for fetching resources
	 * @param noOfResults is the no of records per fetch
	 * @throws IllegalArgumentException if the specified limit exceeds the
	 * {@link #MAX_LIMIT} ({@link #MAX_LIMIT_FOR_IDS} for id only requests)
	 */
	public QueryString setLimit(int start, int noOfResults)
	{
		int limit = MAX_LIMIT;
		// Id-only requests may fetch up to MAX_LIMIT_FOR_IDS instead of MAX_LIMIT.
		if(uri.getIsIdOnly()) {
			limit = MAX_LIMIT_FOR_IDS;
		}
		if(noOfResults > limit)
		{
			StringBuilder sb = new StringBuilder("Can not fetch more than ");
			sb.append(limit).append(" resources.");
			throw new IllegalArgumentException(sb.toString());
		}
		// A start of 0 is treated as 1. Negative values are not checked.
		this.startIndex=start==0?1:start;
		this.noOfResults=noOfResults;
		defaultLimit = false;
		return this;
	}

	/**
	 * Returns the start index given in the constructor or
	 * {@link QueryString#setLimit(int, int)}
	 *
	 */
	public int getStartIndex()
	{
		return startIndex;
	}

	public void setMaxResultsForID(boolean isIdOnly) {
		if(isIdOnly) {
			// Only noOfResults changes; defaultLimit stays true, so this limit is never written
			// back into the query string.
			this.noOfResults = MAX_LIMIT_FOR_IDS;
		}
	}
	
	/**
	 * To retrieve the number of resources the fetches are limited to
	 *
	 * @return number of resources the fetches are limited to
	 */
	public int getNoOfResults() 
	{
		return noOfResults;
	}
	
	/**
	 * To retrieve the criteria of the current resource transferred through the
	 * QueryString
	 *
	 * @return criteria of the current resource
	 * @see #getCriteria(java.lang.String)
	 * @see #hasCriteria()
	 */
	public Criteria getCriteria()
	{
		return getCriteria(uri.getResourceType());
	}
	
	public Criteria getCriteria(String resource) 
	{
		return hasCriteriaMap() ? criteriaMap.get(resource) : null;
	}

	/**
	 * To decide whether the QueryString has criteria applied on it for the associated resource
	 *
	 * @return true, if there is criteria for the associated resource, else false
	 */
	public boolean hasCriteria() 
	{
		return hasCriteriaMap() && criteriaMap.containsKey(uri.getResourceType());
	}
	
	/**
	 * To decide whether the QueryString has criteria applied on it for the resources other than the associated one
	 *
	 * @return true, if there is criteria for the resources other than the associated one, else false
	 */
	public boolean hasSubCriteria() 
	{
		if(hasCriteriaMap())
		{
			// True when a resource other than the associated one has criteria, even if the
			// associated one has none.
			return (criteriaMap.size() > 1 || !criteriaMap.containsKey(uri.getResourceType()));
		}		
		return false;
	}
	
	public boolean hasCriteria(String resource)
	{
		return (getCriteria(resource) != null);
	}
	
	public boolean hasSubCriteria(String resource)
	{
		return !resource.equalsIgnoreCase(uri.getResourceType()) && getCriteria(resource) != null;
	}
	
	public Criteria getSubCriteria(String resource)
	{
		return !resource.equalsIgnoreCase(uri.getResourceType()) ? getCriteria(resource) : null;
	}
	
	/**
	 * set criteria from the Base64 string representing a Criteria
	 *
	 * @param criteria the criteria per resource, as JSON or Base64 encoded JSON
	 * @param isJSON true if the criteria is plain JSON, false if it is Base64 encoded
	 * @return the same QueryString with applied criteria 
	 */
	public QueryString setCriteria(String criteria, boolean isJSON) 
	{
		try 
		{
			// Decodes as UTF-8, matching the encoding used by getCriteriaAsString.
			String jsonStr = (isJSON) ? criteria :new String(CodecUtil.BASE64_DECODE(criteria), StandardCharsets.UTF_8);
			JSONObject json = new JSONObject(jsonStr);
			if(json.length() > 0)
			{
				// Replaces any existing criteria before the JSON entries are added. An empty JSON
				// object keeps the old map.
				this.criteriaMap = new CaseInsensitiveKeyMap<Criteria>(json.length());				
				Iterator<String> it = json.keys();
				String k;
				while(it.hasNext())
				{
					k = it.next();
					setCriteria(k, new Criteria(json.getString(k)));
				}
			}			
		} 
		catch (JSONException ex) 
		{
			LOGGER.log(Level.WARNING, null, ex);
		} 

		return this;
	}

	/**
	 * Sets Criteria for the associated resource
	 *
	 * @param criteria
	 * @return the same QueryString
	 */
	public QueryString setCriteria(Criteria criteria) 
	{
		return setCriteria(uri.getResourceType(), criteria);
	}
	
	public QueryString setCriteria(String resource, Criteria criteria)
	{
		if(this.criteriaMap == null)
		{
			this.criteriaMap = new CaseInsensitiveKeyMap<Criteria>();
		}
		// Keys are stored lowercased, so lookups by resource ignore case.
		this.criteriaMap.put(resource.toLowerCase(), criteria);
		return this;
	}	
	
	public URI build()
	{
		return uri.setQueryString(this);
	}
	
	/**
	 * To set the order by resource and its column name along with the resorting order
	 *
	 * @param resourceName name of the resource
	 * @param columnName name of the column
	 * @param ascending defines sorting order
	 * @return current QueryString
	 */
	public QueryString setOrderBy(String resourceName, String columnName, boolean ascending) 
	{
		return setOrderBy(resourceName + "." + columnName, ascending);
	}

	/**
	 * To set the order by column name of the associated resource along with the
	 * resorting order
	 *
	 * @param orderBy column name
	 * @param asc defines sorting order
	 * @return current QueryString
	 */
	public QueryString setOrderBy(String orderBy, boolean asc) 
	{
		this.orderBy = orderBy;
		this.asc = asc;
		return this;
	}

	/**
	 * returns the order by field if given in query string
	 *
	 * @return null if the order by field is not given in query string, otherwise
	 * it returns the order by field
	 */
	public String getOrderBy()
	{
		return orderBy;
	}
	
	/**
	 * To decide whether the QueryString has orderBy applied on it
	 *
	 * @return true, if there is order by for the associated resource, else false
	 */
	public boolean hasOrderBy() 
	{
		return (this.orderBy != null);
	}
	
	/**
	 * returns weather the sorting order is ascending or not
	 *
	 * @return true, if the order by field is sorting ascending, otherwise false
	 */
	public boolean isAsc() 
	{
		return asc;
	}
	
	/**
	 * To get the associated resource name of order by column. if this QueryString do not
	 * have orderby returns null
	 *
	 * @return resource name of order by column for QueryString...
	 */
	public String getOrderByResourceName() 
	{
		int dotIdx = (orderBy != null) ? orderBy.indexOf('.') : -1;
		return (dotIdx == -1) ? null : orderBy.substring(0, dotIdx);
	}

	/**
	 * To get the column name of order by field if this QueryString do not
	 * have orderby returns null
	 *
	 * @return attribute name of order by column for QueryString...
	 */
	public String getOrderByAttr() 
	{
		if(hasOrderBy())
		{
			int dotIdx = orderBy.indexOf('.');
			return (dotIdx == -1 ? orderBy : orderBy.substring(dotIdx + 1));
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the parameters given in the Query string
	 *
	 * @return The parameters given in the Query string
	 */
	public Map<String, String> getParameters() 
	{
		return params;
	}
	
	/**
	 * Add any parameter to the QueryString.
	 *
	 * @param parameter name of the parameter
	 * @param value value of the parameter
	 * @return the same QueryString
	 */
	public QueryString addParameter(String parameter, String value)
	{
		if(this.otherParams == null)
		{
			otherParams = new HashMap<String, String>();
		}
		this.otherParams.put(parameter, value);
		return this;
	}

	/**
	 * Returns the value of the given parameter if exists , otherwise returns
	 * null
	 *
	 * @param parameter Name of the parameter in the Query string
	 * @return The value of the given parameter
	 */
	public String getParameter(String parameter) 
	{
		if (this.params != null && this.params.containsKey(parameter)) 
		{
			return this.params.get(parameter);
		} 
		else if (this.otherParams != null && this.otherParams.containsKey(parameter)) 
		{
			return this.otherParams.get(parameter);
		}
		return null;
	}

	/**
	 * To get the previous start index, the request should be made to the resource to populate previous set of resources
	 *
	 * @return previous index
	 */
	public int getPreviousIndex() 
	{
		// Can be zero or negative on the first page; for start 1 and 1000 results it is -999.
		return startIndex - noOfResults;
	}

	/**
	 * To get the next start index, the request should be made to the resource to populate next set of resources
	 *
	 * @return next index
	 */
	public int getNextIndex() 
	{
		return (startIndex + noOfResults);
	}

	/**
	 * To get subresources defined in the queryString
	 *
	 * @return A List containing subresources in the order they were added to
	 * the QueryString.
	 */
	public List<String> getSubResources() 
	{
		return subResources;
	}
	

	public QueryString setSubResources(List<String> subResourceList) 
	{
		// Resets first, so passing null or an empty list leaves hasSubResources() false.
		subResources = null;
		if(subResourceList != null)
		{
			for(String s : subResourceList)
			{
				addSubResource(s);
			}
		}
		return this;
	}
	
	/**
	 * To add a subresource to QueryString
	 * 
	 * @param subResource is the name of the subresource
	 * @param criteria is the criteria for qualifying representations of the
	 * subresource
	 * @see #addSubResource(java.lang.String) 
	 */
	public QueryString addSubResource(String subResource, Criteria criteria) 
	{
		subResource = subResource.toLowerCase();
		if (!hasSubResources()) 
		{
			subResources = new ArrayList<String>();
		}
		if (!subResources.contains(subResource)) 
		{
			subResources.add(subResource);
		}
		if (criteria != null) 
		{
			// Criteria given with a sub-resource are stored under its lowercased name.
			setCriteria(subResource, criteria);
		}
		return this;
	}

	/**
	 * To add a subresource to QueryString
	 * 
	 * @param subResource is the name of the subresource
	 */
	public QueryString addSubResource(String subResource)
	{
		return addSubResource(subResource, null);
	}
	
	/**
	 * To check whether subresources are set on this QueryString.
	 *
	 * @return true, if the QueryString has a subresource list, else false
	 */
	public boolean hasSubResources()
	{
		return (subResources != null);
	}

	/**
	 * To check whether the limit used in this QueryString is the default one.
	 *
	 * @return true if the limit is not specified explicitly, otherwise false
	 */
	public boolean isDefaultLimit() 
	{
		return defaultLimit;
	}
	
	/**
	 * To get criteria map of the transferred resource
	 *
	 * @returns criteria map of the resource
	 */
	public Map<String, Criteria> getCriteriaMap()
	{
		return this.criteriaMap;
	}
	
	/**
	* To decide if there's a criteria map
	*
	* @returns true/false
	*/
	public boolean hasCriteriaMap()
	{
		return (this.criteriaMap != null && !this.criteriaMap.isEmpty());
	}
}
