/*
 * Declares the storage operations for resource data and metadata, addressed by REST context and
 * resource name: insert, single and paged reads, update, delete, and metadata locking. Every
 * method declares throws Exception, so callers must handle checked failures from any
 * implementation.
 */
package com.zoho.resource.internal;

import com.zoho.protobuf.Message;
import com.zoho.resource.Criteria;

import java.util.List;
import java.util.Map;

public interface CacheStorageTransfererInterface {

	public void insertData(String restContext, String resName, Message message, boolean excludeFromNotification, String workspaces) throws Exception;
	
	public void insertMetaData(String restContext, String resName, String selfUri, Map<String, Object> data) throws Exception;
	
	public boolean canDeleteData(String restContext, String resourceName) throws Exception;
	
	public boolean canLockMetaData() throws Exception;
	
	public boolean updateData(String restContext, String resourceName, String ptId, String selfURI, Criteria criteria, Message dataToSet, boolean updateDeletedBoolean) throws Exception;
	
	/**
	 * Paging comes from limit and offset, with the criteria given both as a string and as a
	 * Criteria object.
	 */
	public List<Object> getMultiData(String restContext, String resourceName, String criteria, String selfURI, Criteria limitCriteria, long orderId, int limit, int offset) throws Exception;
	
	public void unLockMetaData() throws Exception;
	
	public Message getData(String restContext, String resourceName, String colName, String ptId, Criteria arithCriteria) throws Exception;
	
	public boolean deleteData(String restContext, String resourceName, String zuid, String ptId, String remoteIp, Criteria criteria) throws Exception;
	
}
