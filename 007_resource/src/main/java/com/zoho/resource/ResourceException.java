/*
 * Models a resource failure as an exception carrying an ErrorCode plus an optional message,
 * resource name, list of failing columns, protobuf representation and localized message. It
 * converts both ways with a PBRepresentation: one constructor rebuilds the exception from a
 * received representation, and updatePBR writes its fields back into a builder. ResourceErrorCode
 * supplies the built-in codes, each with a description and optional HTTP status and mickey code.
 * getMessage renders the pair as "CODE:text".
 */
package com.zoho.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceException extends Exception{
	/**
	 * Used only to record failed error-code name lookups at FINE level.
	 */
	private static final Logger LOGGER = Logger.getLogger(ResourceException.class.getName());
	private static final long serialVersionUID = 1961223227815155345L;
	/**
	 * Starts as "", but the four-argument constructor overwrites it with whatever resource is
	 * passed, which is null through the (ErrorCode, String, List) constructor; updatePBR then
	 * falls back to the builder's resource type.
	 */
	private String errorResource = "";
	private ErrorCode errorCode;
	private List<String> errorColumns = null;
	/**
	 * Kept apart from Throwable's detail message; getMessage and getErrorMessage read this field
	 * instead.
	 */
	private String message = null;
	private RepresentationProto.PBRepresentationOrBuilder representation;
	private String localizedMessage;
	
	/**
	 * The shorter constructors fill a missing HTTP status or mickey code with -1, which the has*
	 * methods treat as absent.
	 */
	public static enum ResourceErrorCode implements ErrorCode{
		A101("Unauthorized", 401),
		A102("Not found", 404),
		A103("Access Denied", 403),
		R101("Invalid Resource Type"),
		R102("Invalid Resource Instance"),
		R103("Invalid URI", 403),
		R104("Unsupported Character found"),
		R105("Read Only Resource. Write operation not allowed"),
		R106("Operation not allowed"),
		R107("Resource Identifier cannot be NULL / Empty"),
		R108("Primary Storage Cache problem. data collision / not exists"),
		R109("Criteria not supported in Cache"),
		R110("Parent Resource Identifier cannot be NULL / Empty"),
		R111("Select Query must contain ORDER BY / sort on a selected column"),
		R112("More than allowed rows returned from DB"),
		R113("IAM3 Delete operation is blocked"),
		Z101("General Error"),
		/**
		 * Z102 and Z103 are the only constants with a mickey code, so valueOf(int) finds Z102 for
		 * 1001, Z103 for 1004 and null for anything else.
		 */
		Z102("Duplicate Value",-1, 1001),
		Z103("Value cannot be NULL",-1, 1004),
		Z104("More than MAX length"),
		Z105("Value not allowed"),
		Z106("Value not matching the pattern"),
		Z107("Invalid Range"),
		Z113("SQL Exception"),
		INPUT_ERROR_101("XSS Detected"),
		INPUT_ERROR_102("Parameter validation failed"),
		DDH101("ZID needed in criteria"),
		DDH102("AppName needed in criteria"),
		DDH103("EmailID needed in criteria"),
		DDH104("Or criteria not allowed"),
		DDH105("Equals Operation only allowed"),
		SIGNUP111("Old signup endpoint deprecated");
		
		private final String description;
		private final int mickeyErrorCode;
		private final int httpResponseCode;
		
		private ResourceErrorCode(String description) {
			this(description, -1);
		}
		
		private ResourceErrorCode(String description, int statusCode) {
			this(description, statusCode, -1);
		}
		
		private ResourceErrorCode(String description, int statusCode, int code) {
			this.description = description;
			this.httpResponseCode = statusCode;
			this.mickeyErrorCode = code;
		}
		
		@Override
		public String getErrorCode() {
			return name();
		}

		@Override
		public String getDescription() {
			return description;
		}

		public int getMickeyErrorCode() {
			return mickeyErrorCode;
		}
		
		public boolean hasMickeyErrorCode() {
			return this.mickeyErrorCode != -1;
		}
		@Override
		public int getHttpResponseCode() {
			return httpResponseCode;
		}
		
		@Override
		public boolean hasHttpResponseCode() {
			return this.httpResponseCode != -1;
		}
		
		/**
		 * Linear scan over the constants; -1 is rejected first, because otherwise it would match
		 * the first constant without a mickey code.
		 */
		public static ResourceErrorCode valueOf(int code) {
			if(code != -1) {
				for (ResourceErrorCode ec : values()) {
					if(ec.getMickeyErrorCode() == code) {
						return ec; 
					}
				}
			}
			return null;
		}
		
		/**
		 * Enum valueOf throws on an unknown or null name; that is logged at FINE and turned into a
		 * null result.
		 */
		public static ResourceErrorCode getErrorCode(String errorCode) {
			try {
				return ResourceErrorCode.valueOf(errorCode);
			}
			catch (Exception e) {
				LOGGER.log(Level.FINE, "Invalid/No Such Error Code", e);
			}
			return  null;
		}
	}

	/**
	 * Sets only the code, so errorResource stays "" and the message stays null, and getMessage
	 * falls back to the code's description.
	 */
	public ResourceException(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
	public ResourceException(String resource, ErrorCode errorCode, String message) {
		this(resource, errorCode, message, null);
	}
	public ResourceException(ErrorCode errorCode, String message) {
		this(errorCode, message, null);
	}
	public ResourceException(ErrorCode errorCode, String message, List<String> errorColumns) {
		this(null, errorCode, message, errorColumns);
	}
	public ResourceException(String resource, ErrorCode errorCode, String message, List<String> errorColumns) {
		this.errorResource = resource;
		this.errorCode = errorCode;
		this.message = message;
		this.errorColumns = errorColumns;
	}

	/**
	 * The cause becomes the Throwable cause, and its toString becomes the message, so t must be
	 * non-null.
	 */
	public ResourceException(ErrorCode errorCode, Throwable t) {
		super(t);
		this.errorCode = errorCode;
		this.message = t.toString();
	}
	
	public ResourceException(RepresentationProto.PBRepresentationOrBuilder pbr) {
		// An error-code string that names no constant yields a null errorCode, whereas with no
		// string the HTTP status is mapped, e.g. 404 gives A102 and 500 gives Z101.
		this(pbr.hasErrorCode() ? ResourceErrorCode.getErrorCode(pbr.getErrorCode()) : getErrorCode(pbr.getHttpResponseCode()), pbr.getErrorCause(), pbr.getErrorColumnList());
		// Prefers the representation's explicit error resource, otherwise its resource type.
		setErrorResource(pbr.hasErrorResource() ? pbr.getErrorResource() : pbr.getResourceType());
		setRepresentation(pbr);
		if(pbr.hasLocalizedMessage()) {
			setLocalizedMessage(pbr.getLocalizedMessage());
		}
	}
	
	public ErrorCode getErrorCodeObj() {
		return this.errorCode;
	}
	
	/**
	 * Example: R101 with no message gives "R101:Invalid Resource Type"; with message "bad id" it
	 * gives "R101:bad id".
	 */
	@Override
	public String getMessage() {
		// With no error code and no message the text after the colon is empty; an empty message
		// counts as no message.
		return (this.errorCode == null ? "" : this.errorCode.getErrorCode()) + ":" + (!hasErrorMessage() ? (this.errorCode == null ? "" : this.errorCode.getDescription()) : message);
	}
	
	@Override
	public String toString() {
		// E.g. "com.zoho.resource.ResourceException:A102:Not found".
		return getClass().getName() + ":" + getMessage();
	}
	
	public String getErrorMessage() {
		return this.message;
	}
	
	public boolean hasErrorMessage() {
		return this.message != null && !this.message.isEmpty();
	}
	
	/**
	 * Only 401 and 404 are mapped; every other status, 403 included, gives Z101 even though A103
	 * and R103 carry 403.
	 */
	public static ResourceErrorCode getErrorCode(int statuscode) {
		if(statuscode == 401) {
			return ResourceErrorCode.A101;
		}
		else if(statuscode == 404) {
			return ResourceErrorCode.A102;
		}
		return ResourceErrorCode.Z101;
	}

	/**
	 * Compares by the enum constant's name, so it matches only columns stored under exactly that
	 * name.
	 */
	public boolean isErrorColumn(Enum column) {
		return isErrorColumn(column.name());
	}

	public boolean isErrorColumn(String column) {
		return hasErrorColumns() && errorColumns.contains(column);
	}

	public boolean hasErrorColumns() {
		return errorColumns != null && errorColumns.size() != 0;
	}
	
	public List<String> getErrorColumns() {
		return errorColumns;
	}
	
	public ResourceException addErrorColumn(Enum column) {
		return this.addErrorColumn(column.name());
	}
	
	/**
	 * Creates the list on first use; a list given to a constructor or setErrorColumn is stored as
	 * is and gets added to directly, and duplicates are kept.
	 */
	public ResourceException addErrorColumn(String column) {
		if(errorColumns == null) {
			errorColumns = new ArrayList<String>();
		}
		errorColumns.add(column);
		return this;
	}	
	
	public ResourceException setErrorColumn(List<String> columns) {
		this.errorColumns = columns;
		return this;
	}
	
	public String getErrorResource() {
		return errorResource;
	}
	
	/**
	 * Final, so the call from the representation constructor cannot reach a subclass override.
	 */
	final public ResourceException setErrorResource(String errorResource) {
		this.errorResource = errorResource;
		return this;
	}
	
	public RepresentationProto.PBRepresentationOrBuilder getRepresentation() {
		return representation;
	}
	
	final public ResourceException setRepresentation(RepresentationProto.PBRepresentationOrBuilder representation) {
		this.representation = representation;
		return this;
	}
	
	public ResourceException setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
		return this;
	}
	
	/**
	 * Returns only an explicitly set localized message, otherwise null, instead of Throwable's
	 * default of getMessage().
	 */
	@Override
	public String getLocalizedMessage() {
		return this.localizedMessage;
	}
	
	/**
	 * Each builder field keeps its existing value when this exception has none: the code name and
	 * code class when errorCode is null, and the resource type takes the place of a null resource.
	 * The cause is the message, or the code's description when the message is null.
	 */
	public ResourceException updatePBR(RepresentationProto.PBRepresentation.Builder pbr) {
		pbr
		.setErrorCode(getErrorCodeObj() == null ? pbr.getErrorCode() : getErrorCodeObj().getErrorCode())
		.setExceptionClass(this.getClass().getName())
		.setErrorClass(getErrorCodeObj() != null ? getErrorCodeObj().getClass().getName() : pbr.getErrorClass())
		.setErrorCause(getErrorMessage() == null ? getErrorCodeObj().getDescription() : getErrorMessage())
		.setErrorResource(getErrorResource() == null ? pbr.getResourceType() : getErrorResource());
		// The builder's existing status is left untouched when the code has no HTTP status.
		if(getErrorCodeObj() != null && getErrorCodeObj().hasHttpResponseCode()) {
			pbr.setHttpResponseCode(getErrorCodeObj().getHttpResponseCode());
		}
		if(getLocalizedMessage() != null) {
			pbr.setLocalizedMessage(getLocalizedMessage());
		}
		// Columns are appended to any already on the builder, not replacing them.
		if(hasErrorColumns()) {
			for (String errorColumn : getErrorColumns()) {
				pbr.addErrorColumn(errorColumn);
			}
		}
		return this;
	}
}
