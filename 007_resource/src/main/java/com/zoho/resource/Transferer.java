/*
 * Declares the contract for sending a protobuf Message to a URI with an HTTP-style method and
 * getting a RESTRepresentation back, plus shared content-type constants and a per-thread context
 * map.
 */
package com.zoho.resource;

import com.zoho.protobuf.Message;

import java.util.HashMap;

public interface Transferer {
	
	/**
	 * Only POST, PUT and DELETE report themselves as writable.
	 */
	public static enum Method {
		HEAD(false),
		GET(false),
		POST(true),
		PUT(true),
		DELETE(true);
			
		private boolean isWritable = false;
		private Method(boolean flag) {
			this.isWritable = flag;
		}
		public boolean isWritable() {
			return this.isWritable;
		}
	}
	
	public static final String PROTOBUF_CONTENT_TYPE = "application/protobuf";
	public static final String UTF8_CHARACTER_ENCODING = "utf-8";
	/**
	 * Each thread gets its own empty map on first get, and it stays with that thread until
	 * removed.
	 */
	public static final ThreadLocal<HashMap<String, Object>> CLIENT_CONTEXT = new ThreadLocal<HashMap<String, Object>>() {
	    @Override protected synchronized HashMap<String, Object> initialValue() {
	        return new HashMap<String, Object>();
	    }
	};
	
	public RESTRepresentation transfer(URI uri, Method method, Message msg) throws ResourceException;
	
	/**
	 * Adds a direct GET and a clearance hook for a URI to the basic transfer.
	 */
	public interface CacheTransferer extends Transferer {
		public RESTRepresentation doGET(URI uri, Message msg) throws ResourceException;
		public void handleClearance(URI uri) throws Exception;
	}
}
