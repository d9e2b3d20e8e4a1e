/*
 * Rejection handler for the user-audit executors: it runs an overflowing task on the thread whose
 * submission was rejected and records this in a per-thread flag. After submitting, callers can
 * read isRejected to learn that the task ran inline. Only resetIsRejected sets the flag back to
 * false, so it stays true on that thread until then.
 */
package com.zoho.resource.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserAuditTaskRunnableRejectionHandler implements RejectedExecutionHandler
{

	private final static ThreadLocal<Boolean> isRejected = new ThreadLocal<Boolean>() 
	{
				@Override
				protected Boolean initialValue() 
				{
					return false;
				};
	};

	public static Boolean isRejected()
	{
		return isRejected.get();
	}
	public static void resetIsRejected()
	{
		isRejected.set(false);
	}
	
	static final Logger LOGGER = Logger.getLogger(UserAuditTaskRunnableRejectionHandler.class.getName());
	
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
	{
		try
		{
			LOGGER.log(Level.WARNING, "@@@@UserAuditTaskRunnableRejectionHandler: Size exceeded for the executor. Size - {0}", new Object[] {executor.getQueue().size()});
				isRejected.set(true);
				r.run();
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "@@@@UserAuditTaskRunnableRejectionHandler: Exception in submitting UserAuditTaskRunnableRejectionHandler executor {0}",e);
		}
	}
}
