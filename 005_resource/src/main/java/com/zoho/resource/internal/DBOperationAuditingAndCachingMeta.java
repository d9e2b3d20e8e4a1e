/*
 * Stores the URI, HTTP method, old and new rows, location and messages of one DB write, and
 * replays them into the configured audit handler through postCacheAndAudit.
 * AccountsTransactionManager calls that method for each meta attached to a transaction after its
 * commit step. The audit call is chosen by HTTP method, and any failure is passed to
 * StorageTransferer.handleException together with the representation and the builder.
 */
package com.zoho.resource.internal;

import com.adventnet.persistence.Row;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RepresentationProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;

import java.util.List;

/**
 * Holds the details of a DB operation so that its resource auditing can be performed once the transaction commits.
 *
 */
public class DBOperationAuditingAndCachingMeta {
	
	private URI uri = null;
	private Transferer.Method httpMethod = null;
	private Message representation = null;
	private String resourceSpace = null;
	private String resourceName = null;
	private List<Row> newRows = null;
	private List<Row> oldRows = null;
	private String location = null;
	private Message message = null;
	/**
	 * Set after construction through setPBR, so it is null until then; it is passed as is to
	 * handleException.
	 */
	private RepresentationProto.PBRepresentation.Builder pbr = null;
	
	public DBOperationAuditingAndCachingMeta(URI uri, Transferer.Method httpMethod, Message representation, String resourceSpace, String resourceName, List<Row> newRows, List<Row> oldRows, String location, Message message) {
		this.uri = uri;
		this.httpMethod = httpMethod;
		this.representation = representation;
		this.resourceSpace = resourceSpace;
		this.resourceName = resourceName;
		this.newRows = newRows;
		this.oldRows = oldRows;
		this.location = location;
		this.message = message;
	}
	
	public void setPBR(RepresentationProto.PBRepresentation.Builder pbr) {
		this.pbr = pbr;
	}
	
	public URI getUri() {
		return uri;
	}
	
	public Transferer.Method getMethod() {
		return httpMethod;
	}
	
	public Message getRepresentation() {
		return representation;
	}
	
	public Message getMessage() {
		return message;
	}

	public String getResourceSpace() {
		return resourceSpace;
	}

	public String getResourceName() {
		return resourceName;
	}

	public List<Row> getNewRows() {
		return newRows;
	}
	
	public List<Row> getOldRows() {
		return oldRows;
	}

	public String getLocation() {
		return location;
	}
	
	public RepresentationProto.PBRepresentation.Builder getPBR() {
		return pbr;
	}
	
	public void postCacheAndAudit() throws Exception {
		try {
			// Only POST, PUT and DELETE are audited, and any other method does nothing. A null
			// method makes the switch throw inside the try, so that case also reaches
			// handleException.
			switch (httpMethod) {
				case POST:
					// POST audits only newRows and counts both migration modes. exclude.audit is
					// true only when the attribute is the String "true". resourceaudit.autoid and
					// notification.auditedtime are read through String.valueOf and parsed as long,
					// default to -1 when absent, and throw NumberFormatException into the catch
					// when not numeric; for example, an attribute of 42 gives 42L.
					RESTProperties.getDefaultInstance().getAuditHandler().auditPOST(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), null, newRows, null, location, LocalTransferer.isMigrationMode(uri) || LocalTransferer.isDCMigration(uri), "true".equals(uri.getAttribute("exclude.audit")), (uri.getAttribute("resourceaudit.autoid")!=null)? Long.parseLong(String.valueOf(uri.getAttribute("resourceaudit.autoid"))):-1l, (uri.getAttribute("notification.auditedtime")!=null)? Long.parseLong(String.valueOf(uri.getAttribute("notification.auditedtime"))):-1l);
					break;
				case PUT:
					// PUT passes oldRows and then newRows, and unlike POST it ignores DC
					// migration.
					RESTProperties.getDefaultInstance().getAuditHandler().auditPUT(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), oldRows, newRows, null, location, LocalTransferer.isMigrationMode(uri), "true".equals(uri.getAttribute("exclude.audit")), (uri.getAttribute("resourceaudit.autoid")!=null)? Long.parseLong(String.valueOf(uri.getAttribute("resourceaudit.autoid"))) : -1l, (uri.getAttribute("notification.auditedtime")!=null)? Long.parseLong(String.valueOf(uri.getAttribute("notification.auditedtime"))):-1l);
					break;
				case DELETE:
					// DELETE sends the message instead of rows and passes neither an audit id nor
					// an audited time.
					RESTProperties.getDefaultInstance().getAuditHandler().auditDELETE(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), message, LocalTransferer.isMigrationMode(uri), "true".equals(uri.getAttribute("exclude.audit")));
					break;
			default:
				break;
			}
		} catch (Exception e) {
			// Every failure, including a non-numeric attribute, arrives here with the original
			// representation and builder.
			StorageTransferer.handleException(uri, representation, pbr, e);
		}
	}
}
