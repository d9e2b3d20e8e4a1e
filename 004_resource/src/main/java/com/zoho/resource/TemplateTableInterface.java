package com.zoho.resource;

/**
 * Implemented by storage tables whose instance ID can be refreshed.
 */
public interface TemplateTableInterface
{
	/**
	 * To fetch instance ID of storage table.
	 * @return Instance ID of the database object.
	 */
	public String getInstanceID();
	
	/**
	 * To reinit the storage table instance ID.
	 */
	public void reInitInstanceID();
}
