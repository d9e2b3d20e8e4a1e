package com.zoho.resource.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Rejection handler that logs and drops the task and flags the submitting thread; the rejected task never runs.
 */
public class OAuthAuditRejectionHandler implements RejectedExecutionHandler {

	private static final Logger LOGGER = Logger.getLogger(OAuthAuditRejectionHandler.class.getName());
	
	/**
	 * Per-thread flag, false by default; set on the submitting thread when its task is rejected, until reset.
	 */
	private static final ThreadLocal<Boolean> IS_REJECTED = new ThreadLocal<Boolean>(){
		protected Boolean initialValue() {
			return false;
		}
	};
	
	public static Boolean isRejected(){
		return IS_REJECTED.get();
	}
	
	public static void resetIsRejected() {
		IS_REJECTED.set(false);
	}
	
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		try {
			IS_REJECTED.set(true);
			// Logged size is the executor queue length at the moment of rejection.
			LOGGER.log(Level.WARNING,"@@@@OAuthAuditRejectionHandler: Size exceeded for the executor. Size - {0} AuditType - {1}",new Object[]{executor.getQueue().size(), r});
		}
		catch(Exception e) {
			LOGGER.log(Level.WARNING,"@@@@OAuthAuditRejectionHandler: Exception in submitting OAuthAuditRejectionHandler executor {0}", e);
		}
	}
}
