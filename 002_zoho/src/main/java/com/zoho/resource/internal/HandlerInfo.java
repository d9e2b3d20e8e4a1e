package com.zoho.resource.internal;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.data.DataObjectWrapper;
import com.zoho.protobuf.Message;
import com.zoho.resource.RepresentationProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler Info has the information about the current Action
 */
public class HandlerInfo {

    /**
     * Different Action Types
     */
    public enum ActionType {
        PRE, POST, EXCEPTION
    }

    /**
     * Different Handler Level
     * GLOBAL_COLUMN type if the handler is for global column
     * COLUMN type if the handler is for the  column
     * TABLE type if the handler is for the  Table
     */
    public enum HandlerLevel {
        GLOBAL_COLUMN,COLUMN,TABLE
    }

    private final ActionType actionType;
    private final HandlerLevel handlerLevel;

    private URI uri = null;

    /**
     * if the HandlerLevel is COLUMN then columnValue will have the value of the ${@link URI} field
     */
    private Object columnValue = null;

    /**
     * the ${@link Row} contains an entire row of the table
     */
    private Row row = null;

    /**
     * the ${@link Message} object of the current uri
     */
    private Message message = null;
    /**
     * old ${@link Message} object is used during a update,delete operation of the uri
     */
    private Message oldMessage = null;

    /**
     * DataObject contains the persistent fields of a row
     */
    private DataObject dO = null;

    /**
     * the ${@link Transferer.Method} of the current operation on the URI
     */
    private Transferer.Method operationType = null;

    private RepresentationProto.PBRepresentation.Builder pbr = null;

    private Message.Builder builder = null;

    private Map<String, Object> changedColumns = null;

    private Exception exception = null;
    
    /**
     * columnValue is assigned directly here, without the Row/DataObject check done by
     * setColumnValue.
     */
    public HandlerInfo(ActionType actionType, HandlerLevel handlerLevel, Transferer.Method operationType, Object changedColmVal, URI uri, Row row, DataObject dO, Message message, Message oldMessage)
    {
    	this(actionType, handlerLevel, operationType, uri, row, dO, message, oldMessage);
    	this.columnValue = changedColmVal;
    }
    
    /**
     * This overload and the next differ only in the type of the last parameter (Exception vs
     * Message). A literal null in that position is ambiguous and does not compile, so cast it.
     */
    public HandlerInfo(ActionType actionType, HandlerLevel handlerLevel, Transferer.Method operationType, URI uri,Row row,DataObject dO, Message message, Exception exception)
    {
        this.message = message;
        this.actionType = actionType;
        this.handlerLevel = handlerLevel;
        
        this.uri = uri;
        this.row = row;
        this.dO = dO;
        this.operationType = operationType;
        this.exception = exception;
    }
    
    public HandlerInfo(ActionType actionType, HandlerLevel handlerLevel, Transferer.Method operationType, URI uri, Row row, DataObject dO, Message message, Message oldmessage)
    {
        this.message = message;
        this.actionType = actionType;
        this.handlerLevel = handlerLevel;
        this.uri = uri;
        this.row = row;
        this.dO = dO;
        this.operationType = operationType;
        this.oldMessage = oldmessage;
        
    }

    /**
     * The builder-based forms leave row, dO and message null, and only the builder carries the
     * data.
     */
    public HandlerInfo(ActionType actionType, HandlerLevel handlerLevel,  Transferer.Method operationType,Object value,URI uri, Message.Builder messageBuilder)
	{
		this(actionType, handlerLevel, operationType, uri, messageBuilder);
		this.columnValue = value;
	}
    
    public HandlerInfo(ActionType actionType, HandlerLevel handlerLevel,  Transferer.Method operationType,URI uri, Message.Builder messageBuilder)
    {
        this.actionType = actionType;
        this.handlerLevel = handlerLevel;
        this.uri = uri;
        this.operationType = operationType;
        this.builder = messageBuilder;
    }

    /**
     * Row and DataObject are rejected so the column slot holds a single value. Null is accepted.
     */
    public void setColumnValue(Object colVal)
    {
    	if(colVal instanceof Row || colVal instanceof DataObject){
    		throw new IllegalArgumentException("Should not set Row or DataObject in column");
    	}
    	this.columnValue = colVal;
    }
    public Object getColumnValue() {
        return columnValue;
    }

    public Row getRow()
    {
        return row;
    }
    
    public void setRow(Row row)
    {
    	this.row = row;
    	this.changedColumns = null;
    }

    public DataObject getDataObject()
    {
        return dO;
    }

    public URI getURI() {
        return this.uri;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public HandlerLevel getHandlerLevel() {
        return handlerLevel;
    }

    public Message getOldMessage() {
        return oldMessage;
    }
    
    public void setOldMessage(Message message){
    	this.oldMessage = message;
    }

    public Message getMessage() {
        return message;
    }
    
    public void setMessage(Message message) {
        this.message = message;
    }

    public Transferer.Method getOperationType() {
        return operationType;
    }

    /**
     * @param operationType
     *
     * @return ${@link HandlerInfo} after changed the ${@link Transferer.Method} of the URI
     */
    public HandlerInfo setOperationType(Transferer.Method operationType)
    {
    	this.operationType = operationType;
    	return this;
    }

    public Exception getException()
    {
    	return this.exception;
    }
    
    /**
     * @return the String value of the current ${@link HandlerInfo}
     */
    public String toString(){

        StringBuilder sb = new StringBuilder();

        if(this.actionType != null){
            sb.append("ActionType :: ").append(actionType.toString()).append("; ");
        }

        if(this.handlerLevel != null){
            sb.append("HandlerLevel :: ").append(handlerLevel.toString()).append("; ");
        }

        if(this.uri != null)
        {
        	sb.append("CurrentURI :: ").append(this.uri.toString()).append("; ");
        	
        }
        
        // Column value, row and message are printed only when the URI does not disable logging.
        // With no URI they are always printed.
        if(uri ==null || !uri.isLogDisabled())
        {
        	 sb.append("ColumnValue :: ").append(this.columnValue).append("; ");
             if(this.row != null)
             {
             	sb.append("Row :: ").append(this.row.toString()).append("; ");
             }
             if(this.message != null)
             {
             	sb.append("Message :: ").append(this.message.toString()).append("; ");
             }
        }
       
        return sb.toString();
    }
    
    /**
     * 
     * @return returns the log message for current URI
     */
    public String getLoggableMessage()
	{
    	// Unlike toString, this never includes the column value, row or message, whatever the
    	// URI's log setting.
    	StringBuilder sb = new StringBuilder();	
    	if(this.actionType != null){
    		sb.append("ActionType :: ").append(actionType.toString()).append("; ");
    	}
    	if(this.handlerLevel != null){
    		sb.append("HandlerLevel :: ").append(handlerLevel.toString()).append("; ");
    	}
    	if(this.uri != null)
    	{
    		sb.append("CurrentURI :: ").append(this.uri.toString()).append("; ");
    	}
    	return sb.toString();
	}

    /**
     * to set the builder
     * @param pbr
     */
    public void setPbr(RepresentationProto.PBRepresentation.Builder pbr) {
        this.pbr = pbr;
    }

    /**
     * @return the {@link RepresentationProto.PBRepresentation.Builder} set on this handler info
     */
    public RepresentationProto.PBRepresentation.Builder getPbr() {
        return pbr;
    }
    
    /**
     * Stored under the lower-cased resource type, which getURIAttribute also lower-cases, so
     * lookups ignore case. No-op when this handler has no URI. argUri must not be null.
     */
    public void setURIAttribute(URI argUri)
	{
		if(this.uri!=null)
		{
			this.uri.addAttribute(argUri.getResourceType().toLowerCase(), argUri);
		}
	}
	
	public URI getURIAttribute(String resourcetype)
	{
		if(this.uri!=null)
		{
			return (URI)this.uri.getAttribute(resourcetype.toLowerCase());
		}
		return null;
	}

	/**
	 * To lock the dataobject
	 */
	protected void lockDataObject()
	{
		// The data object must be a DataObjectWrapper, or the cast throws ClassCastException. A
		// null data object fails on the call instead.
		DataObject dataObject = getDataObject();
		DataObjectWrapper doWrapper = (DataObjectWrapper)dataObject;
		doWrapper.lockDataObject(true);
	}
	
	/**
	 * To unlock the dataobject
	 */
	protected void unLockDataObject()
	{
		DataObject dataObject = getDataObject();
		DataObjectWrapper doWrapper = (DataObjectWrapper)dataObject;
		doWrapper.lockDataObject(false);
	}

	public Message.Builder getMessageBuilder()
	{
		return this.builder;
	}
	
	/**
	 * To check whether a particular column was modified or not in row object
	 * @param columnName
	 * @return true if the column is among the changed columns of the row
	 */
	public boolean isColumnModifiedInRowObject(String columnName)
	{
		if(this.row == null) 
		{
			return false;
		}
		else
		{
			if (this.changedColumns != null)
			{
				return this.changedColumns.containsKey(columnName);
			}
			else
			{
				// Changed columns are collected once from the current row and cached. Setting a
				// row through setRow clears this cache.
				List<Integer> changedColumnIndexes = this.row.getChangedColumnIndices();
				changedColumns = new HashMap<>();
				if(changedColumnIndexes != null && changedColumnIndexes.size() > 0)
				{
					for (Integer index : changedColumnIndexes) 
					{
						//Row object index starts with 1
						String colmName = (String)this.row.getColumns().get(index-1);
						// Index 1 maps to getColumns().get(0). The stored value is the column's
						// current value in the row.
						changedColumns.put(colmName, this.row.get(colmName));
					}
				}
				// An empty map is cached as well, so later calls skip the row lookup even when
				// nothing changed.
				return changedColumns.containsKey(columnName);
			}
		}
	}
    
	
}
