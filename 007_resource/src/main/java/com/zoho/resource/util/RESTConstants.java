/*
 * Constants shared through an interface: a read-only suffix, a parent field name, a reference
 * field index and an enum of HTTP header names.
 */
package com.zoho.resource.util;

public interface RESTConstants {
        
	public static final String READONLY_SUFFIX = "_RO";
	public static final String PARENT_FIELD_NAME = "parent";
	
	
	public static final int REFERENCE_FIELD_INDEX = 100;
	
	
	/**
	 * Each constant's identifier differs from its header text, so getName() rather than name()
	 * yields the actual header string.
	 */
	public static enum HTTPHeader {
		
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
		
		SLAVE_FETCH("X-Salve-Fetch"),
		
		IGNORE_IAM2_CACHECLEARANCE("X-Ignore-IAM2-CacheClearance")
		
		;

		/**
		 * The null initializer is always replaced by the constructor argument.
		 */
		private String headerName = null;
		
		private HTTPHeader(String value){
			this.headerName = value;
		}
		
		/**
		 * For example, HTTP_METHOD_OVERRIDE returns "X-HTTP-Method-Override".
		 */
		public String getName(){
			return headerName;
		}
	}
}
