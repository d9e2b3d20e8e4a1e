/*
 * Handles overflow for pools whose constant names no handler: it logs the executor name and queue
 * length, then sends a TaskRunnable on to BackupExecutor or runs any other runnable on the thread
 * whose submission was rejected.
 */
package com.zoho.resource.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskRejectedExecutionHandler implements RejectedExecutionHandler
{
	
	private static final Logger LOGGER = Logger.getLogger(TaskRejectedExecutionHandler.class.getName());
	
	private String executorName = null;
	public TaskRejectedExecutionHandler(String executorName)
	{
		this.executorName = executorName;
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
	{
		try
		{
			LOGGER.log(Level.WARNING, "@@@@TASKEXECUTOR: Size exceeded for the executor. Executor Name - {0}, Size - {1}", new Object[] {executorName, executor.getQueue().size()});
			if(r instanceof TaskRunnable)
			{
				// BackupExecutor's AbortPolicy throws when it is full as well; the catch below
				// only logs that, and the task is not run.
				TaskExecutor.getInstance(TaskExecutor.ExecutorConstants.BackupExecutor).submitTask((TaskRunnable) r);
			} else {
				r.run();
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "@@@@TASKEXECUTOR: Exception in submitting backup executor {0}",e);
		}
	}
	
}
