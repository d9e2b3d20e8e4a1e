/*
 * Declares callbacks for recording write requests, one per HTTP method, each taking the caller
 * identifiers, operation, URL, remote address, protobuf message and batch and system-API flags.
 * POST also receives the written rows and fields, PUT the new and old rows, and both take client
 * ip, start time and latency; DELETE takes no rows, client ip or timing.
 */
package com.zoho.resource;

import com.adventnet.persistence.Row;
import com.zoho.protobuf.Message;

import java.util.List;

public interface AuditTransferInterface
{
	public void auditPOST(String zaid, String zaaid, String zuid, Transferer.Method operation, String url, String remoteAddress, List<Row> rows, List<Row> fields, Message message, String clientip, boolean isBatch, boolean isSystemAPI, long startTime, long latency);
	public void auditPUT(String zaid, String zaaid, String zuid, Transferer.Method operation, String url, String remoteAddress,List<Row> newRows,List<Row> oldRows, Message message, String clientip, boolean isBatch, boolean isSystemAPI, long startTime, long latency);
	public void auditDELETE(String zaid, String zaaid, String zuid, Transferer.Method operation, String url, String remoteAddress, Message message, boolean isBatch, boolean isSystemAPI);
}
