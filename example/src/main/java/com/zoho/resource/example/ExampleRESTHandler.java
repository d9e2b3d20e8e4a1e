package com.zoho.resource.example;

import com.zoho.resource.RESTHandler;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;

/**
 * The rest_handler of the module: allows every request and leaves URIs as they are. The resource
 * space comes from resource_spaces of rest-properties.yml.
 */
public class ExampleRESTHandler implements RESTHandler {

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public boolean isAllowed(URI uri, Transferer.Method method) {
		return true;
	}

	@Override
	public String getResourceSpace(URI uri) {
		return null;
	}

	@Override
	public String setResourceSpaceAndGetRootResource(URI uri, Transferer.Method method) {
		return uri.getRootResource();
	}

	@Override
	public URI canonicalize(String resource, URI uri, Transferer.Method action) {
		return uri;
	}

	@Override
	public void setSkeletonURIForIntrumentationRequest() {
	}

	@Override
	public void blockCUDForMigratingPortal(URI uri, Transferer.Method method) {
	}

	@Override
	public String resolveTenantResourceSpace(String resourceSpace, URI uri, boolean isReadOnlyPortalEnabled) {
		return resourceSpace;
	}
}
