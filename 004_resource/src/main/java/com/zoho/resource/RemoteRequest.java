package com.zoho.resource;

public class RemoteRequest 
{
	private String appName;
	private String ipAddress;
	private String userAgent;
	
	public RemoteRequest() 
	{}
	
	/**
	 * Parses "app#RR#ip#RR#agent". Missing trailing parts stay null; any text after a third "#RR#"
	 * is ignored.
	 */
	public RemoteRequest(String remoteRequestStr) 
	{
		if (remoteRequestStr == null || remoteRequestStr.isEmpty()) return;
		String [] remoteData =  remoteRequestStr.split("#RR#");
		appName = (remoteData.length > 0) ? remoteData[0] : null;
		ipAddress = (remoteData.length > 1) ? remoteData[1] : null;
		userAgent = (remoteData.length > 2) ? remoteData[2] : null;
	}
	
	/**
	 * To initialize an instance with the given remote request details.
	 * 
	 * @param remoteApplication is the name of the remote application, which initialized the request
	 * @param remoteIP is the ip address from which the request has been initiated.
	 * @param userAgent is the user agent of the request originator.
	 */
	public RemoteRequest(String remoteApplication,String remoteIP,String userAgent)
	{
		this.appName = remoteApplication;
		this.ipAddress = remoteIP;
		this.userAgent = userAgent;
	}
	
	/**
	 * To set the name of the RemoteRequest Originator Application 
	 * 
	 * @param remoteApplication name of the originator application
	 */
	public RemoteRequest setAppName(String remoteApplication)
	{
		this.appName = remoteApplication;
		return this;
	}
	
	/**
	 * returns the name of the RemoteRequest Originator Application
	 */
	public String getAppName()
	{
		return appName;
	}

	/**
	 * To set the IP Address of the RemoteRequest Originator machine
	 * 
	 *@param ipAddress IP address of the originator machine
	 */
	public RemoteRequest setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
		return this;
	}

	/**
	 * returns the IP Address of the RemoteRequest Originator machine
	 */
	public String getIpAddress()
	{
		return ipAddress;
	}

	/**
	 * To set User agent of the RemoteRequest Originator
	 * 
	 * @param userAgent user agent of the originator
	 */
	public RemoteRequest setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
		return this;
	}

	/**
	 * returns User Agent of the RemoteRequest Originator
	 */
	public String getUserAgent()
	{
		return userAgent;
	}
}
