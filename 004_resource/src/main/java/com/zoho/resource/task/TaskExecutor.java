/*
 * Keeps one named TaskExecutor per executor name and routes TaskRunnable work to its pools:
 * zero-delay tasks go to a bounded ThreadPoolExecutor sized from an ExecutorConstants entry, while
 * delayed or periodic tasks go to a single-thread ScheduledThreadPoolExecutor. Instances live in a
 * static map guarded by the class lock. Each pool is created lazily by a synchronized initializer
 * that rechecks a volatile field. Every task is wrapped in TaskRunnable.TaskRunnableProps, which
 * looks this class up by name again to reschedule periodic work. Shutting down by name stops both
 * pools and drops the instance from the map, so a later getInstance builds a fresh one.
 */
package com.zoho.resource.task;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class TaskExecutor
{
	private static final Logger LOGGER = Logger.getLogger(TaskExecutor.class.getName());
	
	/**
	 * Reads and writes of the map happen in static methods synchronized on the class lock.
	 */
	private static HashMap<String, TaskExecutor> taskExecutorMap = new HashMap<String, TaskExecutor>();
	
	/**
	 * Both pools start null and are built on first need; volatile lets the unlocked null checks in
	 * getThreadPoolInstance and ischeduleTaskDelay see a pool built by another thread.
	 */
	private volatile ScheduledThreadPoolExecutor scheduleThreadPoolExecutor = null;
	private volatile ThreadPoolExecutor threadPoolExecutor = null;
	
	/**
	 * Each constant fixes core and maximum threads, the bounded queue capacity, a threshold for
	 * the extended queue wrapper (installed only when below capacity), a queue length above which
	 * submissions log SEVERE (-1 disables it), a rejection handler (null selects
	 * TaskRejectedExecutionHandler) and whether the queue is a UniqueLinkedBlockingQueue.
	 */
	public enum ExecutorConstants
	{
		AuditExecutor(2, 10000),
		NotificationExecutor(2, 6, 5000),
		MailNotificationExecutor(2, 5000),
		/**
		 * Takes the tasks that TaskRejectedExecutionHandler redirects; its AbortPolicy throws
		 * instead of redirecting again, so overflow here does not loop back to this pool.
		 */
		BackupExecutor(1, 1, 10000, new ThreadPoolExecutor.AbortPolicy()),
		MonitorExecutor(1, 1000),
		TokenResourceExecutor(2, 5, 5000),
		Default(2, 5000),
		MailAlertExecutor(2, 5000),
		SMSAlertExecutor(2, 5000),
		PushNotifyAlertExecutor(2, 5000),
		/**
		 * Five-argument form: core 2, max 10, queue 100000 and extended threshold 5000, which is
		 * below capacity, so the wrapper queue is installed.
		 */
		UserAuditExecutor(2, 10, 100000, 5000, new UserAuditTaskRunnableRejectionHandler()),
		BackupUserAuditExecutor(1, 15, 1000000, 10000, new UserAuditTaskRunnableRejectionHandler()),
		SignOutExecutor(2, 3, 5000),
		DCLUpdateExecutor(4, 5000),
		AccountRecoveryAuditExecutor(2, 5000),
		ApiAuditExecutor(2, 10000),
		/**
		 * Six-argument form adds a warning size: once more than 25000 tasks are waiting, each
		 * submission to this executor logs a SEVERE warning.
		 */
		OAuthAuditExecutor(2, 10, 100000, 5000, 25000, new OAuthAuditRejectionHandler()),
		AgentAuditExecutor(2, 10, 100000, 1000, 50000, new ThreadPoolExecutor.AbortPolicy()),
		UserAccountsExecutor(2, 5, 10000, 5000, null),
		/**
		 * A null handler selects TaskRejectedExecutionHandler when the pool is built; with core 0,
		 * no thread is kept once the queue drains and idle threads pass the one-second keep-alive.
		 */
		OAuthLastActivityExecutor(0, 5, 1000, 100, null),
		UserTestAccountExecutor(1,1),
		PortalBulkUserAddExecutor(3,1000),
		/**
		 * The boolean form switches to UniqueLinkedBlockingQueue and sets the extended threshold
		 * equal to capacity, so no wrapper is installed.
		 */
		PubSubExecutor(2, 5, 10000, true),
		SyncExistingOrgUsersToSmartGroupExecutor(0, 10, 200, 1, null),
		SyncUserUpdationsToSmartGroupsExecutor(0, 5, 200, 1, null),
		AddNewOrgUserToSmartGroupsExecutor(0, 5, 200, 1, null);
		
		/**
		 * Every constructor path reaches init, which overwrites all of these defaults.
		 */
		private int corePoolSize = 1;
		private int threadPoolSize = 0;
		private int queueSize = 0;
		private int extendedThreadSize = queueSize;
		private int warningThreadSize = -1;
		private boolean isUniqueQueue = false;
		private RejectedExecutionHandler handler = null;
		
		ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, RejectedExecutionHandler handler)
		{
			this(corePoolSize, threadPoolSize, queueSize, handler, false);
		}
		
		ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, boolean isUniqueQueue)
		{
			this(corePoolSize, threadPoolSize, queueSize, (RejectedExecutionHandler)null, isUniqueQueue);
		}
		
		ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize)
		{
			this(corePoolSize, threadPoolSize, queueSize, (RejectedExecutionHandler)null, false);
		}
		
		/**
		 * Two-int form fixes core at 1: AuditExecutor(2, 10000) yields core 1, max 2, queue 10000,
		 * extended 10000, warning -1, default handler and a plain queue.
		 */
		ExecutorConstants(int threadPoolSize, int queueSize)
		{
			this(1, threadPoolSize, queueSize);
		}
		
		ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, int extendedThreadSize, RejectedExecutionHandler handler)
		{
			init(corePoolSize, threadPoolSize, queueSize, extendedThreadSize, -1, handler, false);
		}
		
		ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, RejectedExecutionHandler handler, boolean isUniqueQueue)
		{
			init(corePoolSize, threadPoolSize, queueSize, handler, isUniqueQueue);
		}
		
		ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, int extendedThreadSize, int warningThreadSize, RejectedExecutionHandler handler)
		{
			init(corePoolSize, threadPoolSize, queueSize, extendedThreadSize, warningThreadSize, handler, false);
		}
		
		private void init(int corePoolSize, int threadPoolSize, int queueSize, RejectedExecutionHandler handler, boolean isUniqueQueue)
		{
			// An extended threshold equal to capacity means no wrapper queue is built, and -1
			// turns the warning off.
			init(corePoolSize, threadPoolSize, queueSize, queueSize, -1, handler, isUniqueQueue);	
		}
		
		private void init(int corePoolSize, int threadPoolSize, int queueSize, int extendedThreadSize, int warningThreadSize, RejectedExecutionHandler handler, boolean isUniqueQueue)
		{
			this.corePoolSize = corePoolSize;
			this.threadPoolSize = threadPoolSize;
			this.queueSize = queueSize;
			this.extendedThreadSize = extendedThreadSize;
			this.warningThreadSize = warningThreadSize;
			this.handler = handler;
			this.isUniqueQueue = isUniqueQueue;
		}
		
		public int getCorePoolSize()
		{
			return this.corePoolSize;
		}
		
		public int getThreadPoolSize()
		{
			return this.threadPoolSize;
		}
		
		public int getQueueSize()
		{
			return this.queueSize;
		}
		
		public int getExtendedThreadSize()
		{
			return this.extendedThreadSize;
		}
		
		public int getWarningThreadSize()
		{
			return this.warningThreadSize;
		}
		
		public RejectedExecutionHandler getExecutionHandler()
		{
			return this.handler;
		}
		
		public boolean getIsUniqueQueue()
		{
			return this.isUniqueQueue;
		}
	}
	
	/**
	 * executor supplies the sizes; executorName is the map key and thread-name prefix, and it
	 * differs from executor.name() when created through getInstance(String).
	 */
	private String executorName = null;
	private ExecutorConstants executor = null;
	
	private TaskExecutor(String executorName, ExecutorConstants executor)
	{
		this.executorName = executorName;
		this.executor = executor;
	}
	
	/**
	 * Check-then-init under the class lock; initTaskExecutor rechecks so one instance is kept
	 * per name.
	 */
	public static synchronized TaskExecutor getInstance(ExecutorConstants executor) throws Exception
	{
		if(!taskExecutorMap.containsKey(executor.name()))
		{
			initTaskExecutor(executor.name(), executor);
		}
		return taskExecutorMap.get(executor.name());
	}
	
	/**
	 * A name not yet in the map is registered with Default settings, even if it matches a
	 * constant's name; TaskRunnableProps relies on this lookup to reschedule periodic tasks.
	 */
	public static synchronized TaskExecutor getInstance(String executorName) throws Exception
	{
		if(!taskExecutorMap.containsKey(executorName))
		{
			ExecutorConstants executor = ExecutorConstants.Default;
			initTaskExecutor(executorName, executor);
		}
		return taskExecutorMap.get(executorName);
	}
	
	private static synchronized void initTaskExecutor(String executorName, ExecutorConstants executor) throws Exception
	{
		// Puts only when absent, so an existing instance and its pools are never replaced.
		if(!taskExecutorMap.containsKey(executorName))
		{
			TaskExecutor taskExecutor = new TaskExecutor(executorName, executor);
			taskExecutorMap.put(executorName, taskExecutor);
		}
	}
	
	public Future<?> submitTask(TaskRunnable task) throws Exception
	{
		// Zero delay sends the task to the thread pool, not the scheduler.
		return scheduleTaskDelay(task, 0, TimeUnit.SECONDS);
	}
	
	/**
	 * Builds the pool on demand, so callers such as getQueueInfo get a live ThreadPoolExecutor
	 * even before any task was submitted.
	 */
	public ThreadPoolExecutor getThreadPoolInstance() throws Exception 
	{
		if(threadPoolExecutor == null)
		{
			initThreadPoolExecutor();
		}
		return threadPoolExecutor;
	}
	
	/**
	 * Synchronized on this instance and rechecking the field, so concurrent first submissions
	 * build one pool.
	 */
	private synchronized void initThreadPoolExecutor()
	{
		if(threadPoolExecutor == null)
		{
			if(executor == null)
			{
				executor = ExecutorConstants.Default;
			}
			RejectedExecutionHandler rejectHandler = executor.getExecutionHandler();
			if(rejectHandler == null)
			{
				rejectHandler = new TaskRejectedExecutionHandler(executorName);
			}
			// Thread names start with the executor name plus -Task, which sets them apart from the
			// scheduler's -Schedule threads.
			TaskThreadFactory ttf = new TaskThreadFactory(executorName+"-Task");
			BlockingQueue<Runnable> queue = null;
			if(executor.getIsUniqueQueue())
			{
				queue = new UniqueLinkedBlockingQueue<Runnable>(executor.getQueueSize());
			}
			else
			{
				queue = new LinkedBlockingQueue<Runnable>(executor.getQueueSize());
			}
			// The plain queue is wrapped only when the threshold is below capacity, e.g.
			// UserAuditExecutor 5000 < 100000; otherwise, with a standard bounded queue, threads
			// beyond core are added only once the queue is full.
			if(executor.getQueueSize() > executor.getExtendedThreadSize())
			{
				ExtendedThreadPoolLinkedBlockingQueue<Runnable> extendedQueue = new ExtendedThreadPoolLinkedBlockingQueue<Runnable>(executor.getExtendedThreadSize(), queue);
				threadPoolExecutor = new ThreadPoolExecutor(executor.getCorePoolSize(), executor.getThreadPoolSize(), 1, TimeUnit.SECONDS, extendedQueue, ttf, rejectHandler);
				// The wrapper gets the pool after construction because the pool's constructor
				// needs the queue first.
				extendedQueue.setExecutor(threadPoolExecutor);
			}
			else
			{
				// Threads above the core count end after one idle second.
				threadPoolExecutor = new ThreadPoolExecutor(executor.getCorePoolSize(), executor.getThreadPoolSize(), 1, TimeUnit.SECONDS, queue, ttf, rejectHandler);
			}
		}
	}
	
	/**
	 * The scheduler always has one core thread and AbortPolicy whatever the constant says; its
	 * queue is unbounded, so it rejects only after shutdown.
	 */
	private synchronized void initSchedulerThreadPoolExecutor()
	{
		if(scheduleThreadPoolExecutor == null)
		{
			int corePoolSize = 1;
			RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.AbortPolicy();
			TaskThreadFactory ttf = new TaskThreadFactory(executorName+"-Schedule");
			scheduleThreadPoolExecutor = new ScheduledThreadPoolExecutor(corePoolSize, ttf, rejectHandler);
		}
	}
	public Future<?> scheduleNotifyTaskDelay(TaskRunnable task, long delay, TimeUnit unit) throws Exception{
		return scheduleNotifyTaskDelay(task, delay, unit, false);
	}
	
	/**
	 * Notify variants differ only in flagging the wrapper, so the worker calls runNotifyTask
	 * instead of runTask.
	 */
	public Future<?> scheduleNotifyTaskDelay(TaskRunnable task, long delay, TimeUnit unit, boolean isPeriodic) throws Exception
	{
		return ischeduleTaskDelay(task, delay, unit, isPeriodic, true);
	}
	
	public Future<?> scheduleTaskDelay(TaskRunnable task, long delay, TimeUnit unit) throws Exception
	{
		return scheduleTaskDelay(task, delay, unit, false);
	}
	
	public Future<?> scheduleTaskDelay(TaskRunnable task, long delay, TimeUnit unit, boolean isPeriodic) throws Exception
	{
		return ischeduleTaskDelay(task, delay, unit, isPeriodic, false);
	}
	/**
	 * Any non-zero delay, including a negative one, takes the scheduler path; delayed tasks run on
	 * the scheduler's single thread itself, so one long task holds back every other delayed task
	 * of this executor.
	 */
	private Future<?> ischeduleTaskDelay(TaskRunnable taskRunnable, long delay, TimeUnit unit, boolean isPeriodic, boolean isNotifyTask) throws Exception
	{
		if(taskRunnable != null)
		{
			if(delay == 0)
			{
				if(threadPoolExecutor == null)
				{
					initThreadPoolExecutor();
				}
				// The two-arg-less form leaves time at -1 and executorPoolName null, so an
				// immediate task never repeats; a notify task still runs its notify body.
				TaskRunnable.TaskRunnableProps task = new TaskRunnable.TaskRunnableProps(taskRunnable);
				task.setNotifyTask(isNotifyTask);
				// Skipped when the warning size is -1; for OAuthAuditExecutor it logs once 25001
				// tasks are already waiting.
				if(executor.getWarningThreadSize() != -1 && threadPoolExecutor.getQueue().size() > executor.getWarningThreadSize())
				{
					LOGGER.log(Level.SEVERE, "Warning: Queue length grown above warning size configured - {0}",new Object[] {threadPoolExecutor.getQueue().size()});
				}
				// submit wraps the props in a FutureTask, so an exception from runTask surfaces
				// through the returned Future rather than on the worker thread.
				return threadPoolExecutor.submit(task);
			} else {
				if(scheduleThreadPoolExecutor == null)
				{
					initSchedulerThreadPoolExecutor();
				}
				// Passing executor.name() lets a periodic task find an executor by constant name
				// after each run; that is this instance only when it was registered under that
				// name.
				TaskRunnable.TaskRunnableProps task = new TaskRunnable.TaskRunnableProps(taskRunnable, delay, unit, isPeriodic, executor.name());
				task.setNotifyTask(isNotifyTask);
				// The warning here checks the thread pool's queue, and only if that pool already
				// exists.
				if(executor.getWarningThreadSize() != -1 && threadPoolExecutor != null && threadPoolExecutor.getQueue().size() > executor.getWarningThreadSize())
				{
					LOGGER.log(Level.SEVERE, "Warning: Queue length grown above warning size configured - {0}",new Object[] {threadPoolExecutor.getQueue().size()});
				}
				return scheduleThreadPoolExecutor.schedule(task, delay, unit);
			}
		}
		else
		{
			// A null task fails with a checked Exception before reaching either pool.
			throw new Exception("Invalid runnable task");
		}
	}
	
	/**
	 * Stops both pools with shutdownNow but keeps the terminated pools in the fields, so later
	 * submissions to this instance are rejected; the static shutdown also drops the instance from
	 * the map.
	 */
	public void shutdown()
	{
		LOGGER.log(Level.INFO,  "@@@@TASKEXECUTOR: ThreadPool executor shutting down... {0} - {1}",new Object[] {executor.name(), threadPoolExecutor});
		shutdownThreadPoolExecutor(threadPoolExecutor);
		LOGGER.log(Level.INFO,  "@@@@TASKEXECUTOR: Scheduler ThreadPool executor shutting down...{0} - {1}",new Object[] {executor.name(), scheduleThreadPoolExecutor});
		shutdownThreadPoolExecutor(scheduleThreadPoolExecutor);
	}
	
	/**
	 * Reports the thread pool's queue when that pool exists, otherwise the scheduler's pending
	 * delayed tasks, otherwise 0; the two are never added together.
	 */
	public long getQueueSize()
	{
		if(threadPoolExecutor != null)
		{
			return threadPoolExecutor.getQueue().size();
		}
		else if(scheduleThreadPoolExecutor != null)
		{
			return scheduleThreadPoolExecutor.getQueue().size();
		}
		return 0;
	}
	
	/**
	 * Resizes the thread pool when it exists and the scheduler only if the thread pool was never
	 * built; returns true only when the size actually changed.
	 */
	public boolean setCorePoolSize(int size)
	{
		if(threadPoolExecutor != null)
		{
			if(threadPoolExecutor.getCorePoolSize() != size)
			{
				threadPoolExecutor.setCorePoolSize(size);
				return true;
			}
		}
		else if(scheduleThreadPoolExecutor != null)
		{
			if(scheduleThreadPoolExecutor.getCorePoolSize() != size)
			{
				scheduleThreadPoolExecutor.setCorePoolSize(size);
				return true;
			}
		}
		return false;
	}
	
	private static void shutdownThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor)
	{
		if(threadPoolExecutor != null)
		{
			// shutdownNow interrupts running work and returns the tasks that never started; each
			// is logged by its class name, which for submitted work is the executor's future
			// wrapper rather than the TaskRunnable.
			List<Runnable> shutdownNow = threadPoolExecutor.shutdownNow();
			if(shutdownNow != null)
			{
				for(Runnable r : shutdownNow)
				{
					LOGGER.log(Level.INFO,  "@@@@TASKEXECUTOR: ThreadPool executor job killed - {0}}",r.getClass().getName());
				}
			}
		}
	}
	
	/**
	 * Removing the entry after shutdown lets getInstance build fresh pools under the same name; an
	 * unknown name does nothing.
	 */
	public static synchronized void shutdown(String executorPoolName)
	{
		if(taskExecutorMap.containsKey(executorPoolName))
		{
			TaskExecutor executor = taskExecutorMap.get(executorPoolName);
			executor.shutdown();
			taskExecutorMap.remove(executorPoolName);
		}
	}
	
	/**
	 * Returns 0 for an unregistered name, so 0 does not tell an idle executor from a missing one.
	 */
	public static synchronized long getQueueSize(String executorPoolName)
	{
		if(taskExecutorMap.containsKey(executorPoolName))
		{
			TaskExecutor executor = taskExecutorMap.get(executorPoolName);
			return executor.getQueueSize();
		}
		return 0;
	}
	
	public static long getQueueSize(ExecutorConstants executorConstants)
	{
		try
		{
			return getQueueSize(executorConstants.name());
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "Exception while getting QueueSize ", e );
			// -1 marks a failure, apart from the 0 returned for an unregistered executor.
			return -1;
		}
	}
	
	/**
	 * Creates the executor and its thread pool if absent, then reports queue and pool figures
	 * under QueueInfoKey codes; 250 queued of 10000 gives an occupied percent of 250/10000*100 =
	 * 2.5. On an exception, the partly filled object is returned.
	 */
	public static JSONObject getQueueInfo(ExecutorConstants executorConstants)
	{
		JSONObject obj = new JSONObject();
		try
		{
			long currentQueueSize = TaskExecutor.getInstance(executorConstants).getQueueSize();
			long maxQueueSize = executorConstants.getQueueSize();
			obj.put(QueueInfoKey.CURRENT_QUEUE_SIZE.getValue(), currentQueueSize);
			obj.put(QueueInfoKey.MAX_QUEUE_SIZE.getValue(),maxQueueSize);
			obj.put(QueueInfoKey.CURRENT_POOL_SIZE.getValue(), getInstance(executorConstants).getThreadPoolInstance().getPoolSize());
			obj.put(QueueInfoKey.CORE_POOL_SIZE.getValue(), getInstance(executorConstants).getThreadPoolInstance().getCorePoolSize());
			obj.put(QueueInfoKey.ACTIVE_THREAD_COUNT.getValue(), getInstance(executorConstants).getThreadPoolInstance().getActiveCount());
			obj.put(QueueInfoKey.MAX_POOL_SIZE.getValue(), getInstance(executorConstants).getThreadPoolInstance().getMaximumPoolSize());
			obj.put(QueueInfoKey.QUEUE_OCCUPIED_PERCENT.getValue(), (((float)currentQueueSize/(float)maxQueueSize)*100));
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "Exception while getting Queue Info ", e );
		}
		return obj;
	}
	
	/**
	 * Names threads prefix-class-counter, counting per factory; synchronized so concurrent pool
	 * growth never reuses a counter value. The runnable passed in is the pool's own worker, so its
	 * class name does not identify the task.
	 */
	private static class TaskThreadFactory implements ThreadFactory
	{
		private String name = null;
		private int counter = 0;
		
		protected TaskThreadFactory(String name)
		{
			this.name = name;
		}
		
		@Override
		public synchronized Thread newThread(Runnable r)
		{
			String tname = name+"-"+r.getClass().getName()+"-"+(counter++);
			LOGGER.log(Level.WARNING, "@@@@TASKEXECUTOR: New Thread :::: "+tname );
			Thread t = new Thread(r, tname);
			return t;
		}
		
	}
	
	/**
	 * Short codes used as JSON keys by getQueueInfo, so renaming one changes the keys that readers
	 * of that object see.
	 */
	public enum QueueInfoKey
	{
		CURRENT_QUEUE_SIZE("CQS"),
		MAX_QUEUE_SIZE("MQS"),
		CORE_POOL_SIZE("CPS"),
		CURRENT_POOL_SIZE("CUPS"),
		ACTIVE_THREAD_COUNT("ATC"),
		MAX_POOL_SIZE("MPS"),	
		QUEUE_OCCUPIED_PERCENT("QOP");
			
		private String keyName;
		
		QueueInfoKey(String keyName)
		{
			this.keyName = keyName;
		}
		
		public String getValue()
		{
			return this.keyName;
		}
	}
}
