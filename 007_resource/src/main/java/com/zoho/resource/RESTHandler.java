package com.zoho.resource;

/**
 * Interface through which platform dependent code plugs into the REST framework.
 */
public interface RESTHandler {
	boolean init();

	/**
	 * Checks whether access to the requested resource is allowed.
	 * 
	 * @param uri
	 *            the resource URI being accessed
	 * @param method
	 *            the request method
	 * @return true if access is allowed
	 * @throws ResourceException
	 */
	boolean isAllowed(URI uri, Transferer.Method method) throws ResourceException;

	/**
	 * Returns the resource space of the URI.
	 * 
	 * @param uri
	 *            the resource URI
	 * @return the resource space identifier
	 */
	String getResourceSpace(URI uri);

	/**
	 * Sets the resource space and resolves the root resource name from the URI.
	 * 
	 * @param uri
	 *            the resource URI
	 * @param method
	 *            the request method
	 * @return the root resource name
	 * @throws ResourceException
	 */
	String setResourceSpaceAndGetRootResource(URI uri, Transferer.Method method) throws ResourceException;

	/**
	 * Provides the canonical URI for a resource.
	 * 
	 * @param resource
	 *            the resource name
	 * @param uri
	 *            the resource URI
	 * @param action
	 *            the request method
	 * @return the canonical URI
	 * @throws Exception
	 */
	URI canonicalize(String resource, URI uri, Transferer.Method action) throws Exception;

	/**
	 * Sets the skeleton URI of the current request for instrumentation.
	 */
	void setSkeletonURIForIntrumentationRequest();

	/**
	 * Blocks create, update and delete operations when the portal is under migration.
	 * 
	 * @param uri
	 *            the resource URI
	 * @param method
	 *            the request method
	 */
	void blockCUDForMigratingPortal(URI uri, Transferer.Method method);

	/**
	 * Resolves the tenant resource space based on the resource space and URI.
	 * 
	 * @param resourceSpace
	 *            the resource space name
	 * @param uri
	 *            the resource URI
	 * @param isReadOnlyPortalEnabled
	 *            whether read-only portal mode is enabled
	 * @return the resolved tenant resource space
	 */
	String resolveTenantResourceSpace(String resourceSpace, URI uri, boolean isReadOnlyPortalEnabled);
}
