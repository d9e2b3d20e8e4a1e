/*
 * Buffers resource audit entries in one static, process-wide LinkedBlockingQueue created with
 * capacity Integer.MAX_VALUE. The enQue overloads filter each call and build an Args entry, and
 * getArgs lets a consumer block until one is available. The overloads that take excludeAudit force
 * auditing when a current request exists, then delegate to the main overload, which checks the
 * global enabled flag and a per-thread opt-out before resolving parent JSON and offering the
 * entry. Once the queue passes the buffer threshold, a thread-local flag can send the entry to
 * ProcessAuditQueue.process on the calling thread instead. The flags and sizes are plain static
 * fields shared by all threads and changed through the update, enable and disable methods.
 */
package com.zoho.resource.internal.audit;

import com.adventnet.persistence.Row;
import com.zoho.data.DBUtil;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.Representation;
import com.zoho.resource.ResourceAuditTransferInterface;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;
import com.zoho.resource.task.TaskExecutor;
import com.zoho.resource.util.ThreadLocalObjects;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Holds resource audit entries until they are processed.
 */


public class AuditQueue {
	
	private static final Logger LOGGER = Logger.getLogger(AuditQueue.class.getName());
	
	private static LinkedBlockingQueue<ResourceAuditTransferInterface.Args> queue = new LinkedBlockingQueue<>();
	/**
	 * Defaults to enabled when the system property is unset; any value other than "true"
	 * (case-insensitive) turns auditing off at class load.
	 */
	private static boolean enabled = "true".equalsIgnoreCase(System.getProperty("resource.audit.enable","true"));
	/**
	 * Soft threshold: going past it only logs a warning or diverts the entry to the caller's
	 * thread, and entries are still queued.
	 */
	private static int queueBuffer = 10_000;
	/**
	 * Controls how often the per-thread skip warning is logged.
	 */
	private static int logCounterSize = 1000;

	public static void enQue(ResourceAuditTransferInterface.Type type, String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, List<Row> oldRows, List<Row> newRows, Message message, String selfURI, boolean excludeFromNotification,boolean excludeAudit,long autoId,long auditedTime) {

		// Operations made within a request are always audited
		if (URI.getCurrentRequest() != null) {
			// A live request overrides the caller's exclusion flag.
			excludeAudit = false;
		}

		if (!excludeAudit) {
			enQue(type, restContext, zaid, resourceName, method, remoteAppName, restURI, oldRows, newRows, message, selfURI, excludeFromNotification, autoId, auditedTime);
		}

	}

	public static void enQue(ResourceAuditTransferInterface.Type type, String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, List<Row> oldRows, List<Row> newRows, Message message, String selfURI, boolean excludeFromNotification,long autoId,long auditedTime) {

		if (enabled) {
			// If the thread-local is absent, auditing is allowed.
			boolean isResourceAuditAllowed = ThreadLocalObjects.getThreadLocal("allow.resource.audit") != null ? (boolean) ThreadLocalObjects.getThreadLocal("allow.resource.audit", true) : true;

			if(isResourceAuditAllowed) {
				String parentsJSON = null;
				// Parents are resolved only when a self URI is given and the resource has a
				// parent; a lookup failure is logged, parentsJSON stays null, and the entry is
				// still queued.
				if (selfURI != null) {
					ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
					if (rmd.hasParentResourceName()) {
						try {
							parentsJSON = Representation.toJSONString(DBUtil.getParents(resourceName, URI.getInstance(restContext, null, selfURI)));
						} catch (Exception ex) {
							LOGGER.log(Level.WARNING, "Resource : " + resourceName + ", selfURI : " + selfURI + ", Method : " + method, ex);
						}
					}
				}

				try {
					// The post-hook in the finally block runs after this, including on the early
					// return after in-thread processing.
					RESTProperties.getDefaultInstance().getResourceAuditHandler().auditQueuePreHook();
					ResourceAuditTransferInterface.Args args = new ResourceAuditTransferInterface.Args(type, zaid, resourceName, method, remoteAppName, restURI, oldRows, newRows, message, parentsJSON, excludeFromNotification,autoId,auditedTime);
					// Strict comparison: with the default 10,000, diversion or warnings start only
					// once the queue holds 10,001 entries.
					if(queue.size() > queueBuffer) {
						boolean runInCurrentThread = (boolean) ThreadLocalObjects.optThreadLocal("run.resource.audit.afterbuffer.current.thread", false);
						if(runInCurrentThread) {
							ProcessAuditQueue.process(args);
							return;
						}
						// This warning repeats on every call while the queue stays over the
						// threshold.
						LOGGER.log(Level.WARNING, "Queue is growing, It has more than {0} entries. Size : {1}", new Object[] {queueBuffer, queue.size()});
					}
					if (!queue.offer(args)) { // if reject
						LOGGER.log(Level.WARNING, "Queue doesn''t offer :: {0}", args);
					}
				} finally {
					RESTProperties.getDefaultInstance().getResourceAuditHandler().auditQueuePostHook();
				}
				
			}else {
				// The counter starts at 1 per thread, so with a size of 1000 the warning fires on
				// the 1st, 1001st, 2001st skip, and so on.
				long counter = (long) ThreadLocalObjects.optThreadLocal("exclude.resource.audit.log.counter", 1L);
				if(counter%logCounterSize==1) {
						LOGGER.log(Level.WARNING, "Skipping ResourceAudit as threadlocal skip is set and batch size is : {0} ",counter);
				}
				ThreadLocalObjects.addToThreadLocal("exclude.resource.audit.log.counter", counter+1);
			}
		}
	}

	public static void enQue(ResourceAuditTransferInterface.Type type, String restContext, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI, Message message, boolean excludeFromNotification,boolean excludeAudit) {
		// Operations made within a request are always audited
		if (URI.getCurrentRequest() != null) {
			excludeAudit = false;
		}
		if (!excludeAudit) {
			// No rows or self URI are passed, so no parent lookup happens, and -1 marks autoId and
			// auditedTime as unset.
			enQue(type, restContext, zaid, resourceName, method, remoteAppName, restURI, null, null, message, null, excludeFromNotification, -1l, -1l);
		}
	}
	
	/**
	 * Not validated; a size of 0 makes any non-empty queue count as over the buffer.
	 */
	public static void updateQueueBufferSize(int size) {
		queueBuffer = size;
	}
	
	public static int getQueueBufferSize() {
		return queueBuffer;
	}
	
	public static void updatedLogCounterSize(int size) {
		logCounterSize = size;
	}
	
	public static int getLogCounterSize() {
		return logCounterSize;
	}
	
	public static void enable() {
		enabled = true;
	}
	
	public static void disable() {
		enabled = false;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}

	public static ResourceAuditTransferInterface.Args getArgs() throws InterruptedException {
		// Blocks until an entry is available; an interrupt surfaces as InterruptedException.
		return queue.take();
	}
	
	public static long getQueueSize() {
		return queue.size();
	}
	
	public static JSONObject getQueueInfo() {
		JSONObject obj = new JSONObject();
		try {
			long currentQueueSize = getQueueSize();
			obj.put(TaskExecutor.QueueInfoKey.CURRENT_QUEUE_SIZE.getValue(), currentQueueSize);
			// Reported as -1 because no configured maximum is enforced on the queue.
			obj.put(TaskExecutor.QueueInfoKey.MAX_QUEUE_SIZE.getValue(), -1);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while getting Queue Info ", e);
		}
		return obj;
	}
}
