package com.zoho.resource.util;

import com.adventnet.ds.query.Column;
import com.zoho.protobuf.Descriptors.FieldDescriptor;
import com.zoho.protobuf.Descriptors.FieldDescriptor.JavaType;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.Message.Builder;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.resource.Criteria;
import com.zoho.resource.RESTProperties;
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

@SuppressWarnings({"rawtypes","unchecked"})
public class RESTUtil
{
	private static final Logger LOGGER = Logger.getLogger(RESTUtil.class.getName());
	
	private static boolean isTempInited =false;
	
	/**
	 * Returns true if the given field name refers to the {@link RESTConstants#PARENT_FIELD_NAME}.
	 * 
	 * @param fieldName The field name to check.
	 * 
	 * @return A boolean
	 * 
	 */
	public static boolean isParents(String fieldName)
	{
		return RESTConstants.PARENT_FIELD_NAME.equalsIgnoreCase(fieldName);
	}

	public static boolean isSystemField(String fieldName)
	{
		return isParents(fieldName);
	}
	
	/**
	 * Returns the parent resource uri for given resource.
	 * 
	 * @param rmd The Resource meta data
	 * @param selfURL The URL of the resource
	 * 
	 * @return The URL for parent resource
	 * 
	 */
	public static String getParentURL( ResourceMetaData rmd , String selfURL )
	{
		if( !rmd.hasParentResourceName() )
		{
			return null;
		}
		String parentURL = URI.trim_slash(selfURL);
		// A URL ending in the resource name points at the collection, otherwise at an instance, so
		// two segments are dropped for an instance and one for a collection. For "/a/1/b/2" with
		// resource "b", two cuts give "/a/1".
		boolean isInstance = !parentURL.toLowerCase().endsWith("/".concat(rmd.getResourceName().toLowerCase()));
		
		// Throws if the trimmed URL has fewer slashes than segments to drop, since lastIndexOf
		// returns -1.
		for( int i = 0; i < ( isInstance ? 2 : 1 ); i++ ){
			parentURL = parentURL.substring(0, parentURL.lastIndexOf('/') );
		}
		
		return parentURL;
	}
	
	public static boolean isValidResource( String resource )
	{
		// A trailing ".count" is stripped before checking, so "a.b.count" is validated as "a.b".
		if( resource.endsWith(".count") ){ //No I18N
			resource = resource.substring(0,  resource.length() - ".count".length() );
		}
		String[] resources = resource.split("\\.");
		ResourceMetaData parentRMD = null;
		for( String r : resources )
		{
			ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(r);
			// Every dotted part must be a known resource and each must be a child of the part
			// before it; the first part only needs to exist.
			if( rmd == null || ( parentRMD != null && ResourceMetaDataUtil.getChildResource(parentRMD, r) == null) )
			{
				return false;
			}
			parentRMD = rmd;
		}
		return true;
	}
	
	public static Class getClass( String className )
	throws ClassNotFoundException
	{
		return Thread.currentThread().getContextClassLoader().loadClass(className);
	}
	
	// Unlike a plain get, a key mapped to null returns null, not the default.
	public static <T> T getValue( Map map, Object key, T def)
	{
		return map.containsKey(key) ? (T) map.get(key) : def;
	}
	
	public static void safeClose( Closeable c )
	{
		try
		{
			if( c != null )
			{
				c.close();
			}
		}
		catch (IOException ex)
		{
			// Close failures are logged and swallowed so cleanup code never throws.
			LOGGER.log(Level.WARNING, null, ex);
		}
	}
	
	/**
	 * Filter the all Child Resources under Parent Resource
	 * @param resourceType The parent resource type
	 * @param resources The resources to filter
	 * @return The resources that are descendants of resourceType, or null if there are none
	 */
	public static List<String> getChilds(String resourceType, List<String> resources)
	{
		ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceType);
		if( resources == null || rmd == null || rmd.getChildResourceCount() < 1 )
		{
			return null;
		}

		List<String> list = new ArrayList<>(resources.size());
		for( String r : resources )
		{
			rmd = ResourceMetaDataUtil.getInstance(r);
			// Walks up the parent chain, so grandchildren and deeper descendants also count, not
			// only direct children.
			while( rmd != null && rmd.hasParentResourceName() )
			{
				if( rmd.getParentResourceName().equalsIgnoreCase(resourceType) )
				{
					list.add(r);
					break;
				}
				rmd = ResourceMetaDataUtil.getInstance(rmd.getParentResourceName());
			}
		}
		// An empty result is reported as null, so callers must test for null rather than
		// emptiness.
		return list.isEmpty() ? null : list;
	}
	
	/**
	 * Returns the parents {@link Message} for the given message.
	 * 
	 * @param m The {@link Message}
	 * 
	 * @return the Message.
	 */
	public static Message getParentsMessage( MessageOrBuilder m )
	{
		FieldDescriptor fd = m.getDescriptorForType().findFieldByName(RESTConstants.PARENT_FIELD_NAME);
		return m.hasField(fd) ? (Message) m.getField(fd) : null;
	}
	
	/**
	 * Gives the HTTPS url for the specified HTTP url
	 * @param url
	 * @return https uri
	 */
	public static String toHTTPS(String url)
	{
		if( url == null )
		{
			return null;
		}
		else if( url.startsWith("http://") ) //No I18N
		{
			url = url.replaceFirst("http://","https://"); //No I18N
		}
		HostAndPort hostPort = getHostWithPort(url);
		if( hostPort != null && hostPort.hasPort() )
		{
			// Port 80 maps to 443 and 8080 maps to 8443; any other explicit port is kept. With no
			// port in the URL nothing is changed.
			HostAndPort httpsHostPort = hostPort.getPort() == 80 ? HostAndPort.fromParts( hostPort.getHost(), 443 ) : hostPort.getPort() == 8080 ? HostAndPort.fromParts( hostPort.getHost(), 8443 ) : hostPort;
			// The host text is quoted, so replaceFirst matches it literally.
			url = url.replaceFirst( Pattern.quote(hostPort.toString()), httpsHostPort.toString());
		}
		return url;
	}

	/**
	 * Gives the host name with port
	 * @param completeURL
	 * @return host with port
	 */
	public static HostAndPort getHostWithPort( String completeURL )
	{
		if( completeURL == null )
		{
			return null;
		}
		String domain = completeURL.startsWith("http://") ? completeURL.substring(7) : completeURL; //No I18N
		domain = completeURL.startsWith("https://") ? completeURL.substring(8) : domain; //No I18N
		// Cutting at the first slash and then at the first question mark leaves just
		// "host[:port]".
		if( domain.contains("/") ) //No I18N
		{
			domain =  domain.substring(0,domain.indexOf('/')); //No I18N
		}
		if( domain.contains("?") ) //No I18N
		{
			domain =  domain.substring(0,domain.indexOf('?')); //No I18N
		}
		try
		{
			return HostAndPort.fromString(domain);
		}
		catch (Exception e) 
		{
			// Malformed host text yields null instead of an exception.
			LOGGER.log(Level.WARNING,"Exception while getting Host with Port", e);
			return null;
		}
	}
	
	public static List<String> getSubResources( Message message )
	{
		List<String> subResources = new ArrayList<>();
		Map<FieldDescriptor, Object> fields = message.getAllFields();
		for( Entry<FieldDescriptor,Object> e : fields.entrySet()  )
		{
			FieldDescriptor fd = e.getKey();
			// Only message-typed fields are resource names; the parent field is skipped so the
			// walk never climbs back up.
			if( fd.getType() != FieldDescriptor.Type.MESSAGE || RESTUtil.isSystemField(fd.getName()) )
			{
				continue;
			}
			// Names are added in first-seen order with duplicates dropped, and nested names follow
			// their parent field.
			RESTUtil.addToList(Arrays.asList(fd.getName()), subResources);
			if( fd.isRepeated() )
			{
				List<Message> messages = (List<Message>) e.getValue();
				for( Message m : messages )
				{
					RESTUtil.addToList( getSubResources(m), subResources);
				}
			}
			else
			{
				RESTUtil.addToList(getSubResources((Message)e.getValue()), subResources);
			}
		}
		// As with getChilds, no sub resources gives null, not an empty list.
		return subResources.isEmpty() ? null : subResources;
	}
	
	public static void addToList( List from, List to )
	{
		if( from != null )
		{
			for( Object o : from )
			{
				// contains makes each add linear, so merging large lists is quadratic.
				if( !to.contains(o) )
				{
					to.add(o);
				}
			}
		}
	}
	
	/**
	 * Check whether the given subResource is the sub resource of the given resource.
	 * 
	 * @param resource The resource.
	 * @param subResource The subResource
	 * 
	 * @return true if subResource is and subresource of resource otherwise false.
	 */
	public static boolean isSubResource( String resource, String subResource )
	{
		ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);
		return rmd != null && ResourceMetaDataUtil.getChildResource(rmd, subResource) != null;
	}
	
	/**
	 * Returns the Field value of given message with specified field name.
	 * 
	 * @param m The message.
	 * @param fieldName the name of the field.
	 * 
	 * @return The value of the field or default value that is specified in the .proto file if the field has not been set, if no default value has been specified then the default is Zero for numeric types and empty string for string types, null for messages.
	 */
	public static Object getField( MessageOrBuilder m, String fieldName )
	{
		return m.getField(m.getDescriptorForType().findFieldByName(fieldName));
	}
	
	/**
	 * Sets the Field value of given message builder with specified field name and value to be set.
	 * 
	 * @param mb The message builder
	 * @param fieldName The field name.
	 * @param value The value of the field to be set to.
	 * 
	 * @return The MessageBuilder object.
	 */
	public static Message.Builder setField( Builder mb, String fieldName, Object value)
	{
		FieldDescriptor fd = mb.getDescriptorForType().findFieldByName(fieldName);
		// For a repeated field the value is appended, not replacing existing entries. An unknown
		// field name gives a null descriptor and fails here.
		return fd.isRepeated() ?  mb.addRepeatedField(fd,value) : mb.setField(fd, value);
	}
	
	public static String addParams( String url, String params )
	{
		if( params == null || params.trim().isEmpty() )
		{
			return url;
		}
		if( url == null )
		{
			url = "";
		}
		StringBuilder sb = new StringBuilder(url);
		// A URL with neither '&' nor '?' gets '?', anything else gets '&'. For "x?a=1" plus "b=2"
		// the result is "x?a=1&b=2".
		if( url.indexOf('&') == -1 && url.indexOf('?') == -1 )
		{
			sb.append('?');
		}
		else
		{
			sb.append('&');
		}
		return sb.append(params).toString();
	}

	// Underscores and hyphens are dropped and the next character is uppercased; all other
	// characters are lowercased. "USER_NAME" with false gives "userName".
	public static String toVariableName(String name, boolean captializeFirstLetter )
	{
		StringBuilder b = new StringBuilder(name.length());
		char[] cs = name.toCharArray();
		boolean captialize = captializeFirstLetter;
		for( char c : cs )
		{
			if( captialize )
			{
				b.append(Character.toUpperCase(c));
				captialize = false;
			}
			else if( c == '_' || c == '-' )
			{
				captialize = true;
			}
			else
			{
				b.append(Character.toLowerCase(c));
			}
		}
		return b.toString();
	}
	
	public static String toVariableName( String resourceName )
	{
		char[] cs = resourceName.toCharArray();
		// Only the first character is lowercased; an empty name throws.
		cs[0] = Character.toLowerCase(cs[0]);
		return new String(cs);
	}

	/**
	 * Returns the URI to the given message representation. The URI will be generated under the structure tree of the given message.
	 * 
	 * @param message The message that needs to be mapped against an URI
	 * @param instanceURI Specifies whether the URI must point to a resource or a resource instance.
	 * 
	 * @return The URI.
	 * 
	 */
	public static String getURIPathToRoot( Message message, boolean instanceURI )
	{
		ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(URI.getResourceType(message));
		Message parentsMessage = RESTUtil.getParentsMessage(message);
		StringBuilder sb = new StringBuilder();

		if( rmd.hasShortestPathToRoot() && parentsMessage != null )
		{
			// The last node of the path is the resource itself, so the loop stops one short and
			// appends the resource name afterwards.
			String[] nodes = rmd.getShortestPathToRoot().split("/");
			for( int i = 0; i < nodes.length - 1; i++ )
			{
				Object parentId = RESTUtil.getField(parentsMessage, ResourceMetaDataUtil.getInstance(nodes[i]).getIdentifier());
				// Ancestors with no id set in the parents message are skipped rather than emitting
				// an empty segment.
				if( parentId != null )
				{
					sb.append('/').append(nodes[i]).append('/').append(parentId);
				}
			}
		}

		sb.append('/').append(rmd.getResourceName());
		// The trailing slash is appended even when the identifier is not valid, giving a URI
		// ending in "/".
		if( instanceURI && rmd.hasIdentifier() )
		{
			sb.append('/');
			Object field;
			if( isValid( field = RESTUtil.getField(message, rmd.getIdentifier())))
			{
				sb.append(field.toString());
			}
		}
		// The whole path is lowercased, including identifier values.
		return sb.toString().toLowerCase();
	}
	
	/**
	 * Get the rootResource Identifier
	 * @param message
	 * @return Identifier of root resource
	 */
	public static String getRootIdentifier( Message message )
	{
		ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(URI.getResourceType(message));
		Message parentsMessage = RESTUtil.getParentsMessage(message);
		if( rmd.hasShortestPathToRoot() && parentsMessage != null )
		{
			String[] nodes = rmd.getShortestPathToRoot().split("/");
			if( nodes.length > 0 )
			{
				Object parentId = RESTUtil.getField(parentsMessage, ResourceMetaDataUtil.getInstance(nodes[0]).getIdentifier());
				// Throws if the parents message lacks the root id field value.
				return parentId.toString();
			}
		}
		return null;
	}

	/**
	 * Returns the URI to the given message representation. The URI will be generated under the structure tree of the given message.
	 * 
	 * @param message The message that needs to be mapped against an URI
	 * 
	 * @return The URI.
	 * 
	 */
	public static String getURIPathToRoot(Message message)
	{
		return getURIPathToRoot(message,true);
	}
	
	public static boolean isReadOnlyMode()
	{
		return "true".equalsIgnoreCase(System.getProperty("app.readonly.mode")); //No I18N
	}

	public static String checkROTable( String restContext, String resourceName, String tableName )
	{
		if( isReadOnlyMode() )
		{
			RESTProperties rp = RESTProperties.getInstance(restContext);
			if( rp != null && rp.isReadOnlyResource(resourceName) )
			{
				return tableName + RESTConstants.READONLY_SUFFIX;
			}
		}
		return tableName;
	}

	public static InetAddress getInetAddressByIPAddress( String ipaddress ) throws UnknownHostException
	{
		return InetAddress.getByName(ipaddress);
	}
	
	public static boolean isValid( Object value )
	{
		// The literal text "null" and the empty string are treated the same as a missing value.
		return value != null && !value.equals("null") && !value.equals(""); //No I18N
	}

	public static Object convert( JavaType jt, Object value )
	{
		switch( jt )
		{
			case BOOLEAN:
				return value instanceof Boolean ? value: Boolean.parseBoolean(value.toString());
			case STRING:
				return String.valueOf(value);
			case LONG:
				// Only LONG and INT turn a null value into -1; the other numeric and boolean cases
				// throw on null, and STRING gives "null".
				return value instanceof Long ? value: Long.parseLong( value == null ? "-1" : value.toString() );
			case INT:
				return value instanceof Integer ? value: Integer.parseInt( value == null ? "-1" :value.toString() );
			case DOUBLE:
				return value instanceof Double ? value: Double.parseDouble(value.toString());
			case FLOAT:
				return value instanceof Float ? value: Float.parseFloat(value.toString());
		}
		return value;
	}

	public static long getLong( Object value )
	{
		if( value != null )
		{
			try
			{
				// Fractional numbers are truncated by longValue; unparsable text is logged and
				// falls through to -1.
				return ( value instanceof Number ) ? (long) ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
			}
			catch( NumberFormatException ex )
			{
				LOGGER.log(Level.WARNING,"@@RestUtil : Number format Exception occured", ex);
			}
		}
		return -1L;
	}
	
	/**
	 * Collects, recursively, the names of all message-typed fields of the given message into nestedResources.
	 * For repeated fields only the first element is descended into.
	 * 
	 * @param message The Message
	 * @param nestedResources The set the field names are added to.
	 * 
	 */
	public static void getNestedResources( Message message, TreeSet<String> nestedResources )
	{
		if( message == null || nestedResources == null )
		{
			return;
		}
		Map<FieldDescriptor, Object> fields = message.getAllFields();
		for( Entry<FieldDescriptor,Object> e : fields.entrySet()  )
		{
			FieldDescriptor fd = e.getKey();
			if( fd.getType() != FieldDescriptor.Type.MESSAGE || RESTUtil.isSystemField(fd.getName()) )
			{
				continue;
			}
			nestedResources.add( fd.getName());
			if( fd.isRepeated() )
			{
				List<Message> messages = (List<Message>) e.getValue();
				if( messages != null && messages.size() > 0 )
				{
					// Only the first element of a repeated field is inspected, assuming all
					// elements share the same shape.
					getNestedResources( messages.get(0), nestedResources );
				}
			}
			else
			{
				getNestedResources( (Message)e.getValue(), nestedResources );
			}
		}
	}
	
	public static Map<Column, Object> getColumnsWithValue( Criteria criteria )
	{
		if( criteria == null ){
			return null;
		}
		Map<Column, Object> columns = new HashMap<>();
				
		Column c = criteria.getColumn();
		if( c != null ){
			columns.put(c, criteria.getValue());
		}
		
		// Nested AND and OR criteria are merged into one map; a column appearing more than once
		// keeps the value found last.
		if( criteria.hasAND() )
		{
			List<Criteria> andCri = criteria.getANDs();
			for( Criteria criterion : andCri )
			{
				columns.putAll( getColumnsWithValue(criterion) );
			}
		}
		
		if( criteria.hasOR() )
		{
			List<Criteria> orCri = criteria.getORs();
			for( Criteria criterion : orCri )
			{
				columns.putAll( getColumnsWithValue(criterion) );
			}
		}
		
		return columns;
	}
		
	public static void setCurrentThreadName( HttpServletRequest request )
	{
		String threadName = Thread.currentThread().getName();
		String iamRequestId = request.getParameter("request_id"); //No I18N
		// The request id is appended to the existing name each call, so reusing a thread without
		// resetting its name keeps growing it; a missing parameter shows as "null".
		Thread.currentThread().setName(threadName+", request_id :"+iamRequestId); //No I18N
	}
	
	public static boolean isTemplatesInitialized()
	{
		return isTempInited;
	}
	
	public static void setIsTemplateInitialized( boolean b )
	{
		isTempInited = b;
	}
	
}
