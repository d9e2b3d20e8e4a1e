/*
 * Holds the app name, IP address and user agent of a remote request, set through constructors,
 * chained setters or one "#RR#"-joined string, and attaches itself to a URI in build().
 */
package com.zoho.resource;

public class RemoteRequest{
	
	private String appName,ipAddress,userAgent;
	URI uri=null;
	
	public RemoteRequest(URI uri){ 
		this.uri=uri;
	}
	
	public RemoteRequest(){
		// The cast selects the URI overload, since a bare null would match both the URI and String
		// constructors.
		this((URI) null);
	}
	
	/**
	 * Parses the "#RR#"-joined value like RemoteRequest(URI, String), without a URI.
	 */
	public RemoteRequest(String remoteRequestStr){
		this(null, remoteRequestStr);
	}
	
	public RemoteRequest(String appName, String ipAddress, String userAgent){
		this((URI) null);
		this.appName=appName;
		this.ipAddress=ipAddress;
		this.userAgent=userAgent;
	}
	
	public RemoteRequest(URI uri, String remoteRequestStr) {
		this(uri);
		// A null or empty string leaves all three fields null.
		if(remoteRequestStr == null || remoteRequestStr.isEmpty()) {
			return;
		}
		String[] remoteData = remoteRequestStr.split("#RR#");
		this.appName=remoteData.length > 0 ? remoteData[0]:null;
		this.ipAddress=remoteData.length > 1 ? remoteData[1]:null;
		this.userAgent=remoteData.length > 2 ? remoteData[2]:null;
	}

	/**
	 * Each setter returns this, so calls can be chained before build().
	 */
	public RemoteRequest setAppName(String appName){
		this.appName=appName;
		return this;
	}
	
	public String getAppName(){
		return appName;
	}
	
	public RemoteRequest setIpAddress(String ipAddress){
		this.ipAddress=ipAddress;
		return this;
	}
	
	public String getIpAddress(){
		return ipAddress;
	}
	
	public RemoteRequest setUserAgent(String userAgent){
		this.userAgent=userAgent;
		return this;
	}
	
	public String getUserAgent(){
		return userAgent;
	}
	
	public URI build() {
		// Returns whatever the URI's setRemoteRequest returns after it receives this object.
		return uri.setRemoteRequest(this);
	}

}
