/*
 * Holds, in public mutable fields, the identifiers and operation that AccessController.check
 * receives; the constructor stores the given list reference as is, so a null argument leaves
 * zidList null.
 */
package com.zoho.resource;

import java.util.ArrayList;
import java.util.List;

public class AccessControllerData
{
	public String zaid = null;
	public String zaaid = null;
	public Transferer.Method operation = null;
	public String zuid = null;
	public List<String> zidList = new ArrayList<String>();
	
	public AccessControllerData(String zaid, String zaaid, Transferer.Method operation, String zuid, List<String> zidList) 
	{
		this.zaid = zaid;
		this.zaaid = zaaid;
		this.operation = operation;
		this.zuid = zuid;
		this.zidList = zidList;
	}
}
