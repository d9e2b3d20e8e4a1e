/*
 * Collects audit records for resource writes in one static, unbounded in-memory queue, and a
 * consumer drains it through getArgs. Each record is an Args snapshot built on the enqueuing
 * thread. It captures the auth header, request IP, user agent, thread name and request id at that
 * moment, so enQue has to run on the request's own thread for those fields to be filled. The
 * overloads that take excludeAudit ignore that flag whenever a servlet request is current, and the
 * core overload drops everything while the static enabled flag is false.
 */
package com.zoho.resource.internal;

import com.adventnet.persistence.Row;
import com.zoho.data.DBUtil;
import com.zoho.protobuf.Message;
import com.zoho.resource.AuthHeader;
import com.zoho.resource.Representation;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;
import com.zoho.resource.util.logs.LogsRequestThreadlocal;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditQueue
{

	private static final Logger LOGGER = Logger.getLogger(AuditQueue.class.getName());

	public static enum Type { AUDIT_POST, AUDIT_DELETE, AUDIT_PUT };

	/**
	 * A snapshot of one audited write; it has no setters, so its values stay as they were when the
	 * entry was queued.
	 */
	public static class Args
	{
		private final Type type;
		private final long time;
		private String zuid = null;
		private String remoteAddr;
		private String userAgent = null;
		private String authToken = null;
		private String threadName = null;
		private String requestId = null;
		private String zaid = null;
		private String resourceName = null;
		private Transferer.Method method = null;
		private Message message = null;
		private String restURL = null;
		private List<Row> newRows = null;
		private List<Row> oldRows = null;
		private String remoteApp = null;
		private JSONObject parents = null;
		private boolean excludeFromNotification = false;
		private String userIp = null;

		/**
		 * time records when the entry is queued, not when the write itself happened.
		 */
		private Args(Type type, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, List<Row> oldRows, List<Row> newRows, Message message, String parents, boolean excludeFromNotification)
		{
			this.type = type;
			this.resourceName = resourceName;
			this.zaid = zaid;
			this.method = method;
			this.remoteApp = remoteAppName;
			this.restURL = restURI;
			this.oldRows = oldRows;
			this.newRows = newRows;
			this.message = message;
			// parents arrives as JSON text and is parsed here; malformed text throws a
			// RuntimeException out of enQue, and nothing is queued.
			if(parents != null)
			{
				try
				{
					this.parents = new JSONObject(parents);
				}
				catch(JSONException ex)
				{
					throw new RuntimeException(ex);
				}
			}
			this.time = System.currentTimeMillis();
			AuthHeader authHeader = AuthHeader.getCurrentAuthHeader();
			if(authHeader != null)
			{
				zuid = authHeader.getZuid();
				authToken = authHeader.getAuthtoken();
			}
			// The live servlet request comes first: its X_USER_IP attribute, if set, overrides the
			// remote address as userIp. With no request, the current URI supplies only the address
			// and the user agent, so userIp stays null.
			HttpServletRequest req = URI.getCurrentRequest();
			if(req != null)
			{
				remoteAddr = URI.getRemoteIP(req);
				userIp = (String) req.getAttribute("X_USER_IP");
				if(userIp == null)
				{
					userIp = remoteAddr;
				}
				userAgent = req.getHeader("user-agent");
			}
			else
			{
				URI uri = URI.getCurrentURI();
				if(uri != null)
				{
					remoteAddr = uri.getRemoteIp();
					userAgent = uri.getHeader("user-agent");
				}
			}
			this.threadName = Thread.currentThread().getName();
			this.requestId = LogsRequestThreadlocal.getRequestID();
			this.excludeFromNotification = excludeFromNotification;
		}

		public String getAuthToken()
		{
			return authToken;
		}

		public boolean isExcludeFromNotification() {
			return excludeFromNotification;
		}

		public Message getMessage() {
			return message;
		}

		public Transferer.Method getMethod() {
			return method;
		}
		
		public List<Row> getNewRows()
		{
			return newRows;
		}

		public List<Row> getOldRows()
		{
			return oldRows;
		}

		public String getRemoteAddr()
		{
			return remoteAddr;
		}

		public String getRemoteApp()
		{
			return remoteApp;
		}

		public String getRequestId()
		{
			return requestId;
		}

		public String getResourceName()
		{
			return resourceName;
		}

		public String getZaid()
		{
			return zaid;
		}

		public JSONObject getParent()
		{
			return parents;
		}
		
		public String getRestURL()
		{
			return restURL;
		}

		public String getThreadName()
		{
			return threadName;
		}

		public long getTime()
		{
			return time;
		}

		public Type getType()
		{
			return type;
		}

		public String getUserAgent()
		{
			return userAgent;
		}

		public String getZuid()
		{
			return zuid;
		}

		public String getUserIp()
		{
			return userIp;
		}

		public String toString()
		{
			return new StringBuilder("Type : ").append(type).append(", Time : ").append(time).append(", zuid : ").append(zuid).append(", Resource Name : ").append(resourceName).append(", Resource Spance : ").append(zaid).append(", Method : ").append(method).append(", Remote App : ").append(remoteApp).append(", REST URI : ").append(restURL).append(", New Rows : ").append(newRows).append(", Old Rows : ").append(oldRows).append(", Message : ").append(message).append(", Parents : ").append(parents).append(", Remote Addr : ").append(remoteAddr).append(", User Agent : ").append(userAgent).append(", Auth Token : ").append(authToken).append(", Request Id : ").append(requestId).append(", Thread Name : ").append(threadName).toString();
		}
	}

	/**
	 * Created without a capacity, so producers never wait for space; growth is only reported by
	 * the warning in enQue.
	 */
	private static LinkedBlockingQueue<Args> queue = new LinkedBlockingQueue<Args>();
	/**
	 * Read once when the class loads: an absent property means enabled, and any value other than
	 * "true" in any letter case means disabled.
	 */
	private static boolean enabled = "true".equalsIgnoreCase(System.getProperty("resource.audit.enable", "true"));

	/**
	 * excludeAudit counts only outside a servlet request: excludeAudit=true skips the entry on a
	 * background thread, but the same call during a request still queues it.
	 */
	public static void enQue(Type type, String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, List<Row> oldRows, List<Row> newRows, Message message, String selfURI, boolean excludeFromNotification, boolean excludeAudit)
	{
		if(URI.getCurrentRequest() != null)
		{
			excludeAudit = false;
		}
		if(!excludeAudit)
		{
			AuditQueue.enQue(type, restContext, zaid, resourceName, method, remoteAppName, restURI, oldRows, newRows, message, selfURI, excludeFromNotification);
		}
	}

	/**
	 * Parents are looked up only when selfURI is given and the resource's metadata names a parent
	 * resource. If that lookup fails, the error is logged and the entry is still queued with null
	 * parents.
	 */
	public static void enQue(Type type, String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, List<Row> oldRows, List<Row> newRows, Message message, String selfURI, boolean excludeFromNotification)
	{
		if(enabled)
		{
			String parentsJSON = null;
			if(selfURI != null)
			{
				ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
				if(rmd.hasParentResourceName())
				{
					try
					{
						parentsJSON = Representation.toJSONString(DBUtil.getParents(resourceName, URI.getInstance(restContext, null, selfURI)));
					}
					catch(Exception ex)
					{
						LOGGER.log(Level.WARNING, "Resource : "+resourceName+", selfURI : "+selfURI+", Method : "+method, ex);
					}
				}
			}
			Args args = new Args(type, zaid, resourceName, method, remoteAppName, restURI, oldRows, newRows, message, parentsJSON, excludeFromNotification);
			if(queue.offer(args) == false)
			{
				LOGGER.log(Level.WARNING, "Queue doesn''t offer :: {0)", args);
			}
			// The check runs on every enqueue, so once the size passes 10000 each further call
			// logs a warning until consumers catch up.
			if(queue.size() > 10000)
			{
				LOGGER.log(Level.WARNING, "Queue is growing, It has more than 10000 entries. Size : {0}", queue.size() );
			}
		}
	}

	/**
	 * Passes no rows and no selfURI, so entries queued through this overload never carry parents.
	 */
	public static void enQue(Type type, String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, Message message, boolean excludeFromNotification, boolean excludeAudit)
	{
		if(URI.getCurrentRequest() != null)
		{
			excludeAudit = false;
		}
		if(!excludeAudit)
		{
			AuditQueue.enQue(type, restContext, zaid, resourceName, method, remoteAppName, restURI, null, null, message, null, excludeFromNotification);
		}
	}

	public static void enable()
	{
		AuditQueue.enabled = true;
	}

	public static void disable()
	{
		AuditQueue.enabled = false;
	}

	public static boolean isEnabled()
	{
		return AuditQueue.enabled;
	}

	/**
	 * Blocks until an entry is available and throws InterruptedException if the waiting thread is
	 * interrupted.
	 */
	public static Args getArgs() throws InterruptedException
	{
		return queue.take();
	}

	public static long getQueueSize()
	{
		return queue.size();
	}

	public static JSONObject getQueueInfo()
	{
		JSONObject obj= new JSONObject();
		try
		{
			long currentQueueSize= AuditQueue.getQueueSize();
			obj.put("CURRENT_QUEUE_SIZE", currentQueueSize);
			// The queue was created without a capacity, so -1 is reported here in place of a
			// maximum.
			obj.put("MAX_QUEUE_SIZE", -1);
		}
		catch(Exception e)
		{
			LOGGER.log( Level.WARNING, "Exception while getting Queue Info ", e );
		}
		return obj;
	}
}
