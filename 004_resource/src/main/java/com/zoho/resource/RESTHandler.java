/*
 * Declares what a handler supplies: an init step, a permission check per URI and method, a
 * resource-space lookup, and request-path canonicalization.
 */
package com.zoho.resource;

public interface RESTHandler 
{
	boolean init();

	boolean isAllowed(URI rid, Transferer.Method action) throws ResourceException;
	
	String getResourceSpace(URI rid);
	
	String setResourceSpaceAndGetRootResource(URI rid, Transferer.Method method) throws ResourceException;
	
	URI canonicalize(String requestPath, URI rid, Transferer.Method method) throws Exception;
   
    void setSkeletonURIForIntrumentationRequest();
}
