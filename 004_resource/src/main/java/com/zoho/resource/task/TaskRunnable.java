/*
 * Defines the task contract that TaskExecutor runs and the wrapper that executes it. Subclasses
 * implement runTask and may override runNotifyTask. TaskExecutor wraps each submission in
 * TaskRunnableProps, which picks the body by the notify flag and tags the worker thread with the
 * submitting thread's name. For periodic tasks, the wrapper schedules the next run through
 * TaskExecutor by pool name until stopThread returns true. Both run methods finish by calling
 * Tracker.completeTracking, even when the body throws.
 */
package com.zoho.resource.task;

import com.zoho.resource.util.logs.Tracker;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TaskRunnable implements Runnable
{
	private static final Logger LOGGER = Logger.getLogger(TaskRunnable.class.getName());

	public abstract void runTask();
	
	/**
	 * Checked only between periodic runs: setting it lets the current run finish and prevents the
	 * next one from being scheduled.
	 */
	private boolean stopThread = false;
	
	public void runNotifyTask() {
		LOGGER.log(Level.INFO, "@@@@TASKRUNNABLE: Schedule Task might not be overriden");
	
	}
	
	public void setStopThread(boolean stop)
	{
		this.stopThread = stop;
	}
	
	public boolean stopThread()
	{
		return stopThread;
	}
	
	@Override
	public void run() {
		try {
			runTask();
		} finally {
			Tracker.completeTracking();
		}
	}
	
	protected static class TaskRunnableProps implements Runnable
	{
		private TaskRunnable taskRunnable = null;
		private long time = -1l;
		private TimeUnit unit = TimeUnit.SECONDS;
		private boolean isPeriodic = false;
		private String executorPoolName = null;
		private boolean isNotifyTask = false;
		/**
		 * Set while TaskExecutor builds the wrapper on the submitting thread, e.g. http-1, so a
		 * worker named pool-3 runs the task as pool-3@http-1.
		 */
		private String parentThreadName = Thread.currentThread().getName();
		
		public TaskRunnableProps(TaskRunnable taskRunnable)
		{
			this.taskRunnable = taskRunnable;
		}
		
		public TaskRunnableProps(TaskRunnable taskRunnable, long time, TimeUnit unit, boolean isPeriodic, String executorPoolName)
		{
			this(taskRunnable);
			this.time = time;
			this.unit = unit;
			this.isPeriodic = isPeriodic;
			this.executorPoolName = executorPoolName;
		}
		
		public void setNotifyTask(boolean isNotifyTask)
		{
			this.isNotifyTask = isNotifyTask;
		}
		
		public boolean isNotifyTask()
		{
			return isNotifyTask;
		}
		
		@Override
		public void run()
		{
			if(taskRunnable != null)
			{
				try {
					if(isNotifyTask())
					{
						taskRunnable.runNotifyTask();
					} else {
						if(parentThreadName != null)
						{
							String threadName = Thread.currentThread().getName();
							Thread.currentThread().setName(threadName+"@"+parentThreadName);
							// Keeps the worker's own name so finally can restore it; notify tasks
							// skip the restore because they were never renamed.
							parentThreadName = threadName;
						}
						taskRunnable.runTask();
					}
					// Needs a positive period and a pool name, which only the delayed path
					// supplies. Each run schedules a single successor, so the period counts from
					// the end of this run, and a body that throws schedules none.
					if(isPeriodic && time > 0 && executorPoolName != null && !taskRunnable.stopThread())
					{
						try
						{
							if(isNotifyTask())
							{
								TaskExecutor.getInstance(executorPoolName).scheduleNotifyTaskDelay(taskRunnable, time, unit, isPeriodic);
							} else {
								TaskExecutor.getInstance(executorPoolName).scheduleTaskDelay(taskRunnable, time, unit, isPeriodic);
							}
						} catch(Exception e) {
							LOGGER.log(Level.WARNING, "@@@@TASKRUNNABLE : Executor - {0}, ThreadName - {1}, ClassName - {2}, Exeption : {3}", new Object[] {executorPoolName, Thread.currentThread().getName(), taskRunnable.getClass().getName() , e});
						}
					}
				}
				finally
				{
					if(!isNotifyTask())
					{
						Thread.currentThread().setName(parentThreadName);
					}
					Tracker.completeTracking();
				}
			}
		}
		
	}
}
