/*
 * Contract for sending a protobuf representation to a URI by an HTTP-style method and getting back
 * a RESTRepresentation; CacheTransferer adds a direct GET and a per-URI clearance hook.
 */
package com.zoho.resource;

import com.zoho.protobuf.Message;

import java.util.HashMap;

public interface Transferer {
	
	/**
	 * POST, PUT and DELETE report writable; HEAD and GET do not.
	 */
	public enum Method {HEAD(false), GET(false), POST(true), PUT(true), DELETE(true);
		private boolean isWritable = false;
		Method(boolean flag) {isWritable=flag;}
		public boolean isWritable() {return isWritable;}
	};

	String PROTOBUF_CONTENT_TYPE = "application/protobuf";
	String UTF8_CHARACTER_ENCODING = "utf-8";
	
	/**
	 * Each thread gets its own empty map on its first get, kept until that thread removes it.
	 */
	ThreadLocal<HashMap<String, Object>> CLIENT_CONTEXT = new ThreadLocal<HashMap<String, Object>>() {
		protected synchronized HashMap<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};
	
	RESTRepresentation transfer(URI uri, Method httpMethod, Message representation) throws ResourceException;
	
	public interface CacheTransferer extends Transferer {
		RESTRepresentation doGET(URI uri, Message rep) throws ResourceException;
		void handleClearance(URI uri) throws Exception;
	}
}
