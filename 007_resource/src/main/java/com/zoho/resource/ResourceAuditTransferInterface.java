/*
 * Defines the contract an audit handler implements and the Args object that records one audited
 * change. The Args constructor stores its explicit arguments. It then reads the user, auth token,
 * client address, user agent and org parameters from the current request and auth header, and the
 * request id, thread name and task context from the current thread. When the request has no auth
 * header zuid, it calls back into the handler registered for its REST context through
 * getCurrentUserZuidAndZaid. The finished Args is then handed to audit with the per-record
 * details.
 */
package com.zoho.resource;

import com.adventnet.persistence.Row;
import com.zoho.protobuf.Message;
import com.zoho.resource.task.TaskRunnable;
import com.zoho.resource.util.logs.LogsRequestThreadlocal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface ResourceAuditTransferInterface {

	/**
	 * Interface fields are implicitly public static final, so this one logger is shared by all
	 * implementations and by Args, which logs hashing failures through it.
	 */
	static Logger LOGGER = Logger.getLogger(ResourceAuditTransferInterface.class.getName());

	public void auditQueuePreHook(Map<String, Object> auditData);

	public void auditQueuePostHook(Map<String, Object> auditData);

	/**
	 * Called around queueing one audit record; hands the handler an empty map to fill.
	 */
	public default void auditQueuePreHook() {
		auditQueuePreHook(new HashMap<String, Object>());
	}

	/**
	 * Like the no-argument pre hook, each call builds a new empty HashMap, so entries written into
	 * it by one call are never seen by another.
	 */
	public default void auditQueuePostHook() {
		auditQueuePostHook(new HashMap<String, Object>());
	}

	public boolean isAuditable(String zaid, String resourceName, Transferer.Method method);

	public void audit(Args auditDataObj, String zsoid, String internalURI, Transferer.Method type, String remoteApplicationName,
			String resourceRestURI, boolean includeInNotification, String oldModifiedTimeStamp,
			String MSCustomerId, String changedAttributesJson, String dbSpaceName, String tableName, String id, JSONArray actionName, String restContext)
			throws ResourceException, JSONException;

	/**
	 * The 15-argument audit with the columns, zaaid, zsoid, org type, parents and root resource
	 * left null.
	 */
	public default void audit(Args auditDataObj, String zaid, String resourceName, Transferer.Method method, String remoteApplicationName,
			String restURI, boolean excludeFromNotification, String oldData, String newData) throws ResourceException, JSONException {
		audit(auditDataObj, zaid, resourceName, method, remoteApplicationName, restURI, excludeFromNotification, oldData, newData, null, null, null, null, null, null);
	}

	public enum Type {
		AUDIT_POST, AUDIT_DELETE, AUDIT_PUT
	};
	
	/**
	 * Args calls this only when the request carries no auth header zuid. A non-null result is read
	 * as index 0 for the user id and index 1 for the zaid, so an implementation must return at
	 * least two elements or null.
	 */
	public String[] getCurrentUserZuidAndZaid(HttpServletRequest req);

	/**
	 * Captures one audit event when it is constructed: the explicit constructor arguments plus
	 * values read from the current request, auth header, logging request id, thread name and task
	 * thread-local map, so it has to be built on the thread that handles the change.
	 */
	public class Args {

		private String zuid = null, remoteAddr, userAgent = null, authToken = null, threadName = null, requestId = null, zaid = null;
		private String resourceName = null;
		private Transferer.Method method = null;
		private Message message = null;
		private String restURL = null;
		private List<Row> newRows = null;
		private List<Row> oldRows = null;
		private String remoteApp = null;
		private JSONObject parents = null;
		private boolean excludeFromNotification = false;
		private final Map<String, Object> passThreadLocal;
		private String userIp = null;
		private String zaaid = null;
		private String zsoid = null;
		private String orgType = null;
		/**
		 * Both defaults are replaced by the constructor with passAuditId and passAuditedTime.
		 */
		private long autoId = -1;
		private long auditedTime = -1;
		private String auditXMLString = null;
		private String unAuthZuid =  null;
		private String unAuthZaid =  null;
		private String restContext = null;
		public String getRestContext() {
			return restContext;
		}

		public String getZaaid() {
			return zaaid;
		}

		public String getZsoid() {
			return zsoid;
		}

		public String getOrgType() {
			return orgType;
		}

		public String getAuthToken() {
			return authToken;
		}

		public boolean isExcludeFromNotification() {
			return excludeFromNotification;
		}

		/**
		 * Set once to the wall-clock milliseconds at construction, not when the audit is written.
		 */
		private final long time;
		private final Type type;

		public Message getMessage() {
			return message;
		}

		public Transferer.Method getMethod() {
			return method;
		}

		public List<Row> getNewRows() {
			return newRows;
		}

		public List<Row> getOldRows() {
			return oldRows;
		}

		public String getRemoteAddr() {
			return remoteAddr;
		}

		public String getRemoteApp() {
			return remoteApp;
		}

		public String getRequestId() {
			return requestId;
		}

		public String getResourceName() {
			return resourceName;
		}

		public String getZaid() {
			return zaid;
		}

		public JSONObject getParent() {
			return parents;
		}

		public String getRestURL() {
			return restURL;
		}

		public String getThreadName() {
			return threadName;
		}

		public long getTime() {
			return time;
		}

		public Type getType() {
			return type;
		}

		public String getUserAgent() {
			return userAgent;
		}

		public String getZuid() {
			return zuid;
		}

		public String getUserIp() {
			return userIp;
		}

		public long getAutoId() {
			return autoId;
		}

		public long getAuditedTime() {
			return auditedTime;
		}

		public String getAuditXMLString() {
			return auditXMLString;
		}

		/**
		 * Holds the map taken from TaskRunnable on the constructing thread, so a consumer running
		 * on another thread can still read that thread's values.
		 */
		public Map<String, Object> getThreadLocal() {
			return passThreadLocal;
		}

		public String getUnAuthZaid() {
			return unAuthZaid;
		}

		public String getUnAuthZuid() {
			return unAuthZuid;
		}

		/**
		 * As the constructor below, for the default REST context.
		 */
		public Args(Type type, String zaid, String resourceName, Transferer.Method method, String remoteAppName,
				String restURI, List<Row> oldRows, List<Row> newRows, Message message, String parents,
				boolean excludeFromNotification, final long passAuditId, final long passAuditedTime) {
			this(type, zaid, resourceName, method, remoteAppName, restURI, oldRows, newRows, message, parents,
					excludeFromNotification, passAuditId, passAuditedTime, RESTProperties.getDefaultRestContext());
		}

		public Args(Type type, String zaid, String resourceName, Transferer.Method method, String remoteAppName,
				String restURI, List<Row> oldRows, List<Row> newRows, Message message, String parents,
				boolean excludeFromNotification, final long passAuditId, final long passAuditedTime, String restContext) {
			this.type = type;
			this.resourceName = resourceName;
			this.zaid = zaid;
			this.method = method;
			this.remoteApp = remoteAppName;
			this.restURL = restURI;
			this.oldRows = oldRows;
			this.newRows = newRows;
			this.message = message;
			this.autoId = passAuditId;
			this.auditedTime = passAuditedTime;
			this.restContext = restContext;
			// A null parents string leaves parents null; a malformed one is wrapped in
			// RuntimeException, so construction fails instead of auditing without parents.
			if (parents != null) {
				try {
					this.parents = new JSONObject(parents);
				} catch (JSONException ex) {
					throw new RuntimeException(ex);
				}
			}
			this.time = System.currentTimeMillis();
			HttpServletRequest req = URI.getCurrentRequest();
			// The auth header supplies the zuid. The stored token is the X_USER_UT request
			// attribute when present, otherwise a truncated SHA-512 value from CodecUtil over the
			// zuid and the header token. If hashing throws, a warning is logged and authToken
			// stays null.
			AuthHeader authHeader = AuthHeader.getCurrentAuthHeader();
			if (authHeader != null) {
				this.zuid = authHeader.getZuid();
				if(req != null && req.getAttribute("X_USER_UT") != null) {
					this.authToken = (String) req.getAttribute("X_USER_UT");
				} else {
					try {
						this.authToken = CodecUtil.getTruncatedSHA512Hash(this.zuid, 32, authHeader.getAuthtoken());
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "Exception while hashing Resource Audit authtoken", e);
					}
				}
			}
			// The client IP prefers the X_USER_IP attribute over the remote address, and the user
			// agent prefers the X_USER_UA attribute over the user-agent header.
			if (req != null) {
				this.remoteAddr = URI.getRemoteIP(req);
				this.userIp = (String) req.getAttribute("X_USER_IP");
				if (this.userIp == null) {
					this.userIp = this.remoteAddr;
				}
				this.auditXMLString = req.getParameter("audit");
				this.userAgent = (String) req.getAttribute("X_USER_UA");
				if(this.userAgent == null) {
					this.userAgent = req.getHeader("user-agent");	
				}
				this.zaaid = req.getParameter("zaaid");
				this.zsoid = req.getParameter("zsoid");
				// Both parameters feed orgType, and ot is checked second, so a request with sot=A
				// and ot=B stores B.
				if(req.getParameter("sot") != null) {
					this.orgType = req.getParameter("sot");
				}
				if(req.getParameter("ot") != null) {
					this.orgType = req.getParameter("ot");
				}
				// Without an auth header zuid, the handler looked up by restContext resolves the
				// caller. Its two values are also copied to unAuthZuid and unAuthZaid, which are
				// set only on this path.
				if (zuid == null) {
					String[] unAuthURIZuidAndZaid = RESTProperties.getInstance(restContext).getResourceAuditHandler().getCurrentUserZuidAndZaid(req);
					if (unAuthURIZuidAndZaid != null) {
						this.zuid = unAuthURIZuidAndZaid[0];
						this.unAuthZuid = this.zuid;
						this.unAuthZaid = unAuthURIZuidAndZaid[1];
					}
				}
			} else {
				// With no servlet request, the address and user agent come from the current URI
				// object when one exists; user IP, org ids and the audit parameter stay null.
				URI uri = URI.getCurrentURI();
				if (uri != null) {
					this.remoteAddr = uri.getRemoteIp();
					this.userAgent = uri.getHeader("user-agent");
				}
			}
			this.threadName = Thread.currentThread().getName();
			this.requestId = LogsRequestThreadlocal.getRequestID();
			this.excludeFromNotification = excludeFromNotification;
			this.passThreadLocal = TaskRunnable.getChildThreadLocalValue();
		}

		/**
		 * Prints only part of the state: user IP, org ids, org type, REST context, audit id and
		 * time, the audit parameter, unauthenticated ids, the notification flag and the
		 * thread-local map are left out.
		 */
		@Override
		public String toString() {
			return new StringBuilder().append("Type : ").append(type).append(", Time : ").append(time)
					.append(", zuid : ").append(zuid).append(", Resource Name : ").append(resourceName)
					.append(", Resource Spance : ").append(zaid).append(", Method : ").append(method)
					.append(", Remote App : ").append(remoteApp).append(", REST URI : ").append(restURL)
					.append(", New Rows : ").append(newRows).append(", Old Rows : ").append(oldRows)
					.append(", Message : ").append(message).append(", Parents : ").append(parents)
					.append(", Remote Addr : ").append(remoteAddr).append(", User Agent : ").append(userAgent)
					.append(", Auth Token : ").append(authToken).append(", Request Id : ").append(requestId)
					.append(", Thread Name : ").append(threadName).toString();
		}

	}
}
