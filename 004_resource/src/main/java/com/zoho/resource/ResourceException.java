/*
 * Checked exception for resource operations that carries an ErrorCode, an optional message, the
 * names of the columns at fault, the resource involved and an optional protobuf representation.
 * ResourceErrorCode provides the built-in codes, each with a description and an optional HTTP
 * status and numeric error code. The PBRepresentation constructor rebuilds an exception from a
 * representation, and updatePBR writes one back into a builder, so errors can cross that
 * representation in both directions. getMessage renders the code and text as CODE:text.
 */
package com.zoho.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceException extends Exception
{

private static final long serialVersionUID = 1961223227815155345L;
private static final Logger LOGGER =  Logger.getLogger(ResourceException.class.getName());
	/**
	 * Can be null, for example when the representation constructor receives an unknown code
	 * string; getMessage and updatePBR check for that.
	 */
	private ErrorCode errorCode;
	private List<String> errorColumns = null; 
	private String message = null;
	/**
	 * Stays "" only for the ErrorCode-only and Throwable constructors; the other constructors
	 * assign the passed resource, which may be null.
	 */
	private String errorResource = "";
	private RepresentationProto.PBRepresentationOrBuilder representation;
	private String localizedMessage;

	/**
	 * The code string is the constant name, via getErrorCode, and -1 in either int field means the
	 * value is absent.
	 */
	public enum ResourceErrorCode implements ErrorCode {
		
		A101("Unauthorized", 401),
		A102("Not found", 404),
		A103("Access Denied", 403),
		
		R101("Invalid Resource Type"),
		R102("Invalid Resource Instance"),
		R103("Invalid URI"),
		R104("Unsupported Character found"),
		R105("Read Only Resource. Write operation not allowed"),
		R106("Operation not allowed"),
	    R107("Resource Identifier cannot be NULL / Empty"),
	    R108("Primary Storage Cache problem. data collision / not exists"),
	    R109("Criteria not supported in Cache"),
	    R110("Parent Resource Identifier cannot be NULL / Empty"),
	    R111("Select Query must contain ORDER BY / sort on a selected column"),
	  	R112("More than allowed rows returned from DB"),

		Z101("General Error"),
		Z102("Duplicate Value", -1, 1001), // Mickey error code -> 1001
		Z103("Value cannot be NULL", -1, 1004), // Mickey error code -> 1004
		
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
	
        SIGNUP111("Old signup endpoint deprecated"),
        ;
		
		private final String description;
		private final int mickeyErrorCode;
		private final int httpResponseCode;
		
		/**
		 * Each shorter constructor fills the missing ints with -1, so R101 ends with HTTP status
		 * -1 and error code -1.
		 */
		private ResourceErrorCode(String description)
		{
			this(description, -1);
		}
		private ResourceErrorCode(String description, int statusCode)
		{
			this(description, statusCode, -1);
		}
		private ResourceErrorCode(String description, int statusCode, int code)
		{
			this.description = description;
			this.httpResponseCode = statusCode;
			this.mickeyErrorCode = code;
		}
		@Override
		public String getErrorCode()
		{
			return name();
		}
		@Override
		public String getDescription()
		{
			return description;
		}
		public int getMickeyErrorCode() {
			return mickeyErrorCode;
		}
		public boolean hasMickeyErrorCode() {
			return mickeyErrorCode != -1;
		}
		@Override
		public int getHttpResponseCode()
		{
			return httpResponseCode;
		}
		@Override
		public boolean hasHttpResponseCode()
		{
			return httpResponseCode != -1;
		}
		
		/**
		 * Reverse lookup by the numeric error code; -1 returns null at once, so codes without a
		 * number never match. For example, 1004 yields Z103 and 9999 yields null.
		 */
		public static ResourceErrorCode valueOf(int code) {
			if(code != -1) {
				for (ResourceErrorCode ec : ResourceErrorCode.values()) {
					if(ec.getMickeyErrorCode() == code) {
						return ec;
					}
				}
			}
			return null;
		}
		
		/**
		 * Looks the name up through the enum's valueOf(String); an unknown or null name is logged
		 * at FINE and yields null instead of throwing.
		 */
		public static ResourceErrorCode getErrorCode(String errorCode)
	    {
	        try
	        {
	        	return ResourceErrorCode.valueOf(errorCode);
	        }
	        catch(Exception e)
	        {
	        	LOGGER.log(Level.FINE, "Invalid/No Such Error Code", e);
	        	return null;
	        }
	    }
	}

	public ResourceException(ErrorCode errorCode)
	{
		this.errorCode = errorCode;
	}
	public ResourceException(String resource, ErrorCode errorCode, String message)
	{
	    this(resource, errorCode, message, null);
	}
	public ResourceException(ErrorCode errorCode, String message) 
	{
		this(errorCode, message, null);
	}
    public ResourceException(ErrorCode errorCode, String message, List<String> errorColumns) 
    {
        this(null, errorCode, message, errorColumns);
    }
    public ResourceException(String resource, ErrorCode errorCode, String message, List<String> errorColumns) 
    {
    	this.errorResource = resource;
    	this.errorCode = errorCode;
        this.message = message;
        this.errorColumns = errorColumns;
    }
		
	/**
	 * The message becomes the cause's toString, so hasErrorMessage is true unless that string is
	 * empty.
	 */
	public ResourceException(ErrorCode errorCode, Throwable t) 
	{
		super(t);
		this.errorCode = errorCode;
		message =t.toString();
	}
	
	/**
	 * Takes the code from the representation's error code string when it has one, otherwise from
	 * its HTTP status through getErrorCode(int); an unrecognised string leaves errorCode null. The
	 * error resource falls back to the resource type.
	 */
	public ResourceException(RepresentationProto.PBRepresentationOrBuilder pbr)
	{
		this(pbr.hasErrorCode() ? ResourceErrorCode.getErrorCode(pbr.getErrorCode()) : getErrorCode(pbr.getHttpResponseCode()), pbr.getErrorCause(), pbr.getErrorColumnList());
		setErrorResource(pbr.hasErrorResource() ? pbr.getErrorResource() : pbr.getResourceType()); 
		setRepresentation(pbr);
		if(pbr.hasLocalizedMessage())
		{
			setLocalizedMessage(pbr.getLocalizedMessage());
		}
	}

	public ErrorCode getErrorCodeObj() {
		return errorCode;
	}
	
	/* Format : ErrorCode:Message, the error code's description is used when no message is set.
	 * For example, Z102:Duplicate Value */
	public String getMessage()
	{
	    // With a null code both parts fall back to "", so an exception with no code and no message
	    // renders as ":".
	    return (errorCode == null ? "" : errorCode.getErrorCode())+":"+ (!hasErrorMessage() ? (errorCode == null ? "" : errorCode.getDescription()) : message);
	}

	/* Format : ExceptionClassName:ErrorCode:Message */
	public String toString()
	{
	    return this.getClass().getName() + ":" + getMessage();
	}

	public String getErrorMessage()
	{
		return message;
	}
	
	/**
	 * An empty string counts as no message, so getMessage falls back to the code description.
	 */
	public boolean hasErrorMessage() {
		return message != null && !message.isEmpty();
	}

	/**
	 * Only 401 and 404 map to specific codes; every other status, 403 and 500 included, gives
	 * Z101.
	 */
	public static ResourceErrorCode getErrorCode(int statuscode) {
		if (statuscode == 401) {
			return ResourceErrorCode.A101;
		} else if (statuscode == 404) {
			return ResourceErrorCode.A102;
		}
		return ResourceErrorCode.Z101;
	}

    /**
     * Compares the enum constant's name against the stored column strings.
     */
    public boolean isErrorColumn(Enum column)
    {
        return isErrorColumn(column.name());
    }

    public boolean isErrorColumn(String column)
    {
        return hasErrorColumns() && errorColumns.contains(column);
    }

    public boolean hasErrorColumns()
    {
        return errorColumns != null && errorColumns.size() != 0;
    }
	
	public List<String> getErrorColumns()
	{
	    return errorColumns;
	}

    public ResourceException addErrorColumn(Enum column)
    {
        return addErrorColumn(column.name());
    }
	/**
	 * Creates the list on first use and keeps duplicates; it returns this so calls can be chained.
	 */
	public ResourceException addErrorColumn(String column)
	{
	    if(errorColumns == null)
	    {
	        errorColumns = new ArrayList<String>();
	    }
	    errorColumns.add(column);
	    return this;
	}
	/**
	 * Stores the caller's list itself without copying, so a later addErrorColumn adds to that same
	 * list.
	 */
	public ResourceException setErrorColumn(List<String> columns)
	{
	    this.errorColumns = columns;
	    return this;
	}
	
	public String getErrorResource()
	{
		return errorResource;
	}
	public final ResourceException setErrorResource(String errorResource)
	{
		this.errorResource = errorResource;
		return this;
	}
	
	public RepresentationProto.PBRepresentationOrBuilder getRepresentation() {
		return representation;
	}
	public final ResourceException setRepresentation(RepresentationProto.PBRepresentationOrBuilder representation) {
		this.representation = representation;
		return this;
	}
	public ResourceException setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
		return this;
	}

	@Override
	public String getLocalizedMessage() {
		return localizedMessage;
	}
	
	/**
	 * Keeps the builder's existing error code and error class when this exception has no code, and
	 * uses its resource type when errorResource is null. HTTP status and localized message are set
	 * only when present, and error columns are appended to any the builder already holds.
	 */
	public ResourceException updatePBR(RepresentationProto.PBRepresentation.Builder pbr)
	{
		pbr.setErrorCode(getErrorCodeObj() == null ? pbr.getErrorCode() : getErrorCodeObj().getErrorCode())
			.setExceptionClass(this.getClass().getName())
			.setErrorClass(getErrorCodeObj() != null ? this.getErrorCodeObj().getClass().getName() : pbr.getErrorClass())
			.setErrorCause(getErrorMessage() == null ? getErrorCodeObj().getDescription() : getErrorMessage())
			.setErrorResource(getErrorResource() == null ? pbr.getResourceType() : getErrorResource())
			;
		if(getErrorCodeObj() != null && getErrorCodeObj().hasHttpResponseCode()) {
			pbr.setHttpResponseCode(getErrorCodeObj().getHttpResponseCode());
		}
		if(this.getLocalizedMessage() != null) {
			pbr.setLocalizedMessage(getLocalizedMessage());
		}
		if(hasErrorColumns())
		{
			for (String errorColumn : getErrorColumns()) {
				pbr.addErrorColumn(errorColumn);
			}
		}
		return this;
	}
}
