package com.zoho.resource;

/**
 * Holds one process-wide controller in a static field; when none is set, hasAccessController
 * returns false and getAccessController returns null.
 */
public abstract class AccessController
{
	private static AccessController accessController = null;
	
	public static AccessController getAccessController()
	{
		return accessController;
	}
	public static boolean hasAccessController()
	{
		return accessController != null;
	}
	
	public static void setAccessController(AccessController accessController)
	{
		AccessController.accessController = accessController;
	}
	
	/**
	 * Runs doACCheck only when isACCheckNeeded returns true for this URI and method.
	 */
	public void doProcess(URI uri, Transferer.Method operation) throws Exception
	{
		if(isACCheckNeeded(uri, operation))
		{
			doACCheck(uri, operation);
		}
	}
	
	public abstract boolean isACCheckNeeded(URI uri, Transferer.Method operation) throws Exception;
	
	public abstract void doACCheck(URI uri, Transferer.Method operation) throws ResourceException;

	public abstract void check(AccessControllerData accessControllerData, URI uri) throws ResourceException;

	/**
	 * Called before every write, at every transfer level. A controller that restricts writes of
	 * the current user throws ResourceException to refuse one; by default every write is allowed.
	 */
	public boolean isResourceModificationAllowedForCurrentUser(URI uri, Transferer.Method operation, com.zoho.protobuf.Message representation) throws ResourceException
	{
		return true;
	}
}
