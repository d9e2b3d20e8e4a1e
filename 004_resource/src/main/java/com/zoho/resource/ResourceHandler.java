/*
 * Single entry point that applies a transfer method to a URI and returns a representation.
 */
package com.zoho.resource;

import com.zoho.protobuf.Message;

public interface ResourceHandler
{	
	public RESTRepresentation transfer(URI uri, Transferer.Method method, Message req) throws ResourceException;
}
