package com.zoho.resource;

/**
 * Names a resource for REST services: its module, resource name and column.
 */
public interface Resource {

	/**
	 * Resolves the runtime module name.
	 *
	 * @return the runtime module name
	 */
	public String module();
	
	/**
	 * Resolves the runtime resource name.
	 *
	 * @return the runtime resource name
	 */
	public String resourceName();
	
	/**
	 * Resolves the column or field name within the resource.
	 *
	 * @return the runtime column/field name
	 */
	public String column();
}
