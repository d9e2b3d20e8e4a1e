/*
 * Holds shared constants: an enum giving each custom HTTP header its exact wire name, plus the
 * read-only table suffix and the parent field name used by RESTUtil.
 */
package com.zoho.resource.util;

public interface RESTConstants
{
	enum HTTPHeader
	{
		CONTENT_ARRAY("X-Content-Array"),
		HTTP_METHOD_OVERRIDE("X-HTTP-Method-Override"),
		IGNORE_DEFAULT_CRITERIA("X-Ignore-Default-Criteria"),
		POST_ON_PUT("X-Post-On-Put"),
		POST_AND_GET("X-Post-And-Get"),
		IGNORE_REDISCACHE("X-Ignore-RedisCache"),
		START_TIME("Start_Time"),
		DEVELOPMENT_MODE("X-Development-Mode"),
		IGNORE_MEMCACHE("X-Ignore-MemCache"),
		INCLUDE_REFERENCE("X-Include-Reference"),
		DISABLE_MAIL("X-Disable-Mail"),
		REMOTE_DATA("X-Remote-Data"),
		ACCEPT_TYPE_OVERRIDE("X-Accept"),
		ACP_REQUIRED("X-AcpSercet-Required"),
		CACHE_MIGRATION("X-Cache-Migration"),
		AUDITING_DONE("X-Auditing-done"),
		SLAVE_FETCH("X-Salve-Fetch");
		
		private String headerName = null;
	    HTTPHeader(String value)
	    {
	        this.headerName = value;
	    }
	    
	    /**
	     * Returns the string given to the constructor unchanged, e.g. DEVELOPMENT_MODE gives
	     * "X-Development-Mode".
	     */
	    public String getName()
	    {
	        return this.headerName;
	    }
	}
	
	/**
	 * RESTUtil.checkROTable appends this to a table name when app.readonly.mode is "true" and the
	 * resource is read-only, e.g. ORDERS becomes ORDERS_RO.
	 */
	String READONLY_SUFFIX = "_RO";
	
	int REFERENCE_FIELD_INDEX = 100;
	
	/**
	 * Matched case-insensitively; fields with this name are skipped when collecting sub-resources.
	 */
	String PARENT_FIELD_NAME = "parent"; //No I18N
}
