/*
 * Wraps a protobuf representation that is held either as a built PBRepresentation or as a builder.
 * Messages added beforehand are appended as bytes when build() runs. Read accessors go through
 * getPBROrBuilder, so they see the builder until build() replaces it with the built object.
 */
package com.zoho.resource;

import com.zoho.protobuf.Message;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentationOrBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RESTRepresentation 
{
	PBRepresentation pbr = null;
	PBRepresentation.Builder pbrBuilder =null;
	
	List<Message> messages = new ArrayList<Message>();
	/**
	 * Set only by build(); it stops getRepresentationCount from counting the message list once
	 * those messages are in the protobuf.
	 */
	private boolean messagesBuilt = false;
	
	public RESTRepresentation()
	{}
	
	public RESTRepresentation(PBRepresentation pbr)
	{
		this.pbr = pbr;
	}
	
	public RESTRepresentation(PBRepresentation.Builder pbr)
	{
		this.pbrBuilder = pbr;
	}
	
	public PBRepresentation getPbr() 
	{
		return pbr;
	}
	
	public PBRepresentation.Builder getPbrBuilder() 
	{
		return pbrBuilder;
	}

	/**
	 * Works only while a builder is held; later calls return the cached pbr without adding the
	 * messages again. The message list itself is kept.
	 */
	public PBRepresentation build()
	{
		if(pbrBuilder != null)
		{
			for(Message message : messages) 
			{
				pbrBuilder.addRepresentation(message.toByteString());
			}
			pbr = pbrBuilder.build();
			// Dropping the builder makes getPBROrBuilder read the built object and makes build() a
			// no-op from then on.
			pbrBuilder = null;
			messagesBuilt = true;
		}				
		return pbr;
	}
	public void addMessage(Message message) 
	{
		messages.add(message);
	}
	public RESTRepresentation addAllMessages(Collection<? extends Message> messages) 
	{
		this.messages.addAll(messages);
		return this;
	}	
	public List<Message> getMessages() 
	{
		return messages;
	}	

	/**
	 * Example: with three messages added and build() not yet called, this returns 3; after
	 * build(), it returns the protobuf's own count.
	 */
	public int getRepresentationCount()
	{
		// Before build(), pending messages, if any, are counted instead of the representations already in the
		// protobuf.
		return (!messagesBuilt && messages != null && !messages.isEmpty()) ? getMessages().size() : getPBROrBuilder().getRepresentationCount();
	}
	public String getResourceType()
	{
		return getPBROrBuilder().getResourceType();
	}
	
	public boolean hasCurrentRange() 
	{
		return getPBROrBuilder().hasCurrentRange();
	}
	
	public boolean hasMessages()
	{
		return getMessages() != null && getMessages().size() > 0;
	}
	
	public PBRepresentation.Range getCurrentRange() 
	{
		return getPBROrBuilder().getCurrentRange();
	}
	
	public PBRepresentationOrBuilder getPBROrBuilder()
	{
		return (pbrBuilder != null) ? pbrBuilder : pbr;
	}
	
	/**
	 * Does not clear pbrBuilder; while a builder is held, the getters keep reading the builder,
	 * not this value.
	 */
	public void setPbr(PBRepresentation builtPbr) {
		this.pbr = builtPbr;		
	}
}
