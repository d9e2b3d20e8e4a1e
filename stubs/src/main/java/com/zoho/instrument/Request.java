/* Stand-in for the outside instrumentation library (not served by any registry): the record of one
 * instrumented request, written from its callers. */
package com.zoho.instrument;

public class Request {

	public enum requestType {
		INMEMORY_REQUEST
	}

	private volatile int requestType = -1;
	private volatile int responseStatus;
	private volatile String url;
	private volatile boolean completed;
	private volatile Throwable throwable;

	/** The type is the ordinal of a {@link requestType}. */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public void complete() {
		this.completed = true;
	}

	public void complete(Throwable throwable) {
		this.throwable = throwable;
		this.completed = true;
	}

	public boolean isCompleted() {
		return completed;
	}

	/** The failure given to {@link #complete(Throwable)}, or null. */
	public Throwable getThrowable() {
		return throwable;
	}
}
