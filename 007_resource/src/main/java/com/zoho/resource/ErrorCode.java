package com.zoho.resource;

/**
 * An error code carried by a ResourceException: its name, a description used when the exception
 * has no message, and an optional HTTP status (hasHttpResponseCode tells whether it is set).
 */
public interface ErrorCode {

	String getErrorCode();

	String getDescription();

	int getHttpResponseCode();

	boolean hasHttpResponseCode();
}
