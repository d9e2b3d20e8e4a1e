package com.zoho.resource.internal.audit;

import com.adventnet.persistence.Row;
import com.zoho.protobuf.Message;
import com.zoho.resource.AuditTransferInterface;
import com.zoho.resource.ResourceAuditTransferInterface.Type;
import com.zoho.resource.Transferer;

import java.util.List;

/**
 * The default audit_transfer_handler of RESTProperties: hands each write to AuditQueue, whose
 * consumer (ProcessAuditQueue) passes it on to the resource audit handler. The callers
 * (LocalTransferer, DBOperationAuditingAndCachingMeta) pass, in order, the REST context, the
 * resource space, the resource name, the method, the remote app name, the URI, the old rows, the
 * new rows, the message, the self URI, the exclude-from-notification and exclude-audit flags, the
 * audit auto id and the audited time.
 */
public class AuditTransferInterfaceImpl implements AuditTransferInterface {

	@Override
	public void auditPOST(String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, List<Row> oldRows, List<Row> newRows, Message message, String selfURI, boolean excludeFromNotification, boolean excludeAudit, long autoId, long auditedTime) {
		AuditQueue.enQue(Type.AUDIT_POST, restContext, zaid, resourceName, method, remoteAppName, restURI, oldRows, newRows, message, selfURI, excludeFromNotification, excludeAudit, autoId, auditedTime);
	}

	@Override
	public void auditPUT(String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, List<Row> oldRows, List<Row> newRows, Message message, String selfURI, boolean excludeFromNotification, boolean excludeAudit, long autoId, long auditedTime) {
		AuditQueue.enQue(Type.AUDIT_PUT, restContext, zaid, resourceName, method, remoteAppName, restURI, oldRows, newRows, message, selfURI, excludeFromNotification, excludeAudit, autoId, auditedTime);
	}

	@Override
	public void auditDELETE(String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, Message message, boolean excludeFromNotification, boolean excludeAudit) {
		AuditQueue.enQue(Type.AUDIT_DELETE, restContext, zaid, resourceName, method, remoteAppName, restURI, message, excludeFromNotification, excludeAudit);
	}
}
