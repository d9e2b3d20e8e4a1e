/*
 * Gives each thread a string-keyed map of context values, and a base task type whose run calls
 * runTask, then onComplete and Tracker.completeTracking. TaskRunnableProps is built in the
 * submitting thread, where it snapshots that thread's map and thread name. When a worker runs it,
 * executeTask installs the snapshot, runs the task (or its notify variant), and re-queues periodic
 * tasks through TaskExecutor. Its finally block restores the worker's own name and map. Map values
 * that implement InheritableThreadLocalValue can supply a different value for the child copy.
 */
package com.zoho.resource.task;

import com.zoho.resource.util.ThreadLocalObjects;
import com.zoho.resource.util.logs.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TaskRunnable implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(TaskRunnable.class.getName());

	public static final String SLAVE_FETCH = "SlaveFetch";
	/**
	 * Holds one map per thread; it stays null until a setter or the supplier-based getter creates
	 * it.
	 */
	private static final ThreadLocal<Map<String, Object>> THREADLOCAL = new ThreadLocal<Map<String, Object>>();
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Map<String, Object> getChildThreadLocalValue(Map<String, Object> value) {
		if(value != null) {
			Map<String, Object> childvalue = new HashMap<>(value.size());
			value.forEach((k, v) -> {
				Object val = v;
				if(val != null && val instanceof InheritableThreadLocalValue) {
					val = ((InheritableThreadLocalValue)val).childValue(k, val);
				}
				childvalue.put(k, val);
			});
			return childvalue;
		}
		return null;
	}
	public static Map<String, Object> getChildThreadLocalValue() {
		return getChildThreadLocalValue(getThreadLocal());
	}
	public static Map<String, Object> getThreadLocal() {
		return THREADLOCAL.get();
	}
	@SuppressWarnings("unchecked")
	public static <T> T getThreadLocal(final String key) {
		Map<String, Object> value = getThreadLocal();
		if(value != null) {
			return (T) value.get(key);
		}
		return null; 
	}
	@SuppressWarnings("unchecked")
	public static <T> T getThreadLocal(final String key, Supplier<T> supplier) {
		Map<String, Object> value = getThreadLocal();
		if(value == null) {
			value = new HashMap<String, Object>();
			setThreadLocal(value); 
		}
		return (T) value.computeIfAbsent(key, k -> supplier.get());
	}
	public static void setThreadLocal(Map<String, Object> obj) {
		THREADLOCAL.set(obj);
	}
	@SuppressWarnings("unchecked")
	public static <T> T setThreadLocal(final String key, Object val) {
		Map<String, Object> value = getThreadLocal();
		if(value == null) {
			value = new HashMap<String, Object>();
			setThreadLocal(value);
		}
		return (T) value.put(key, val);
	}
	@SuppressWarnings("unchecked")
	public static <T> T removeThreadLocal(final String key) {
		Map<String, Object> value = getThreadLocal();
		if(value != null) {
			return (T) value.remove(key);
		}
		return null;
	}
	public static void clearThreadLocal() {
		THREADLOCAL.remove();
	}

	/**
	 * This is what notify-mode execution calls; without an override it only logs.
	 */
	public void runNotifyTask() {
        LOGGER.log(Level.INFO,"@@@@TASKRUNNABLE: Schedule Task might not be overriden");
    }
	public abstract void runTask();

	public abstract void onComplete();
	
    private boolean stopThread = false;
    private boolean slaveFetch = false;

	public void setStopThread(boolean stopThread) {
		this.stopThread = stopThread;
	}
	
	public boolean isSlaveFetch() {
		return this.slaveFetch;
	}

	public void setSlaveFetch(boolean slaveFetch){
		this.slaveFetch=slaveFetch;
	}

	public boolean stopThread() {
		return stopThread;
	}

	@Override
	public void run() {
		try {
			runTask();
		} finally {
			onComplete();
			Tracker.completeTracking();
		}
	}

	public static interface InheritableThreadLocalValue<T> {
		public T childValue(final String key, T parentValue);
	}
	public static class TaskRunnableProps implements Runnable{

		private TaskRunnable taskRunnable = null;
		private Map<String, Object> currentThreadLocal;
		private long time = -1;
		private TimeUnit unit = TimeUnit.SECONDS;
		private boolean isPeriodic = false;
		private String executorPoolName = null;
		private boolean isNotifyTask = false;

		/**
		 * The field initializer runs in the constructing (submitting) thread, so this records that
		 * thread's name and not the worker's.
		 */
		private String parentThreadName = Thread.currentThread().getName();
		
		TaskRunnableProps(TaskRunnable taskRunnable) {
			this.taskRunnable = taskRunnable;
			// The snapshot is taken now, at submit time, so values set later in the submitting
			// thread are not seen by the task.
			this.currentThreadLocal = getChildThreadLocalValue();
		}

		TaskRunnableProps(TaskRunnable taskRunnable, long time, TimeUnit unit, boolean isPeriodic, String executorPoolName){
			this(taskRunnable);
			this.time = time;
			this.unit = unit;
			this.isPeriodic = isPeriodic;
			this.executorPoolName = executorPoolName;
		}

		public void setNotifyTask(boolean isTask) {
			this.isNotifyTask = isTask;
		}

        public TaskRunnable getTaskRunnable(){
            return this.taskRunnable;
        }

		public boolean isNotifyTask() {
			return this.isNotifyTask;
		}
		
		public void run(){
			executeTask();
		}
		
		public void executeTask() {
			if(taskRunnable != null) {
				// The worker's existing map and name are saved before the snapshot replaces them,
				// so finally can put them back.
				Map<String, Object> ctThreadLocal = getThreadLocal();
				String workerThreadName = Thread.currentThread().getName();
				try {
					setThreadLocal(currentThreadLocal);

					// The slave-fetch flag is added only when both the system property is "true"
					// and the task has opted in.
					boolean slaveFetch = "true".equals(System.getProperty("iam.slave.fetch.enabled","false"));//No I18N
					if(slaveFetch && taskRunnable.isSlaveFetch()) {
						ThreadLocalObjects.addToThreadLocal(SLAVE_FETCH, slaveFetch);
					}

					if(isNotifyTask()) {
						taskRunnable.runNotifyTask();
					} else {

						// The worker is renamed, e.g. "pool-1-thread-3@main". Its own name was kept
						// before the try, so finally restores it.
						if(this.parentThreadName != null) {
							String newThreadName = Thread.currentThread().getName();
							Thread.currentThread().setName(newThreadName + "@" + this.parentThreadName);
							this.parentThreadName = newThreadName;
						}

						taskRunnable.runTask();
					}
					
					// Rescheduling happens only when all of these hold: the task is periodic, the
					// delay is positive, a pool name is known, and setStopThread(true) has not
					// been called. A failure to reschedule is logged and not thrown.
					if(isPeriodic && time > 0 && executorPoolName != null && !taskRunnable.stopThread()){
						
						try {
							
							if(isNotifyTask()) {
								TaskExecutor.getInstance(executorPoolName).scheduleNotifyTaskDelay(taskRunnable, time, unit, isPeriodic);
							} else {
								TaskExecutor.getInstance(executorPoolName).scheduleTaskDelay(taskRunnable, time, unit, isPeriodic);
							}
						}catch(Exception e) {
							LOGGER.log(Level.WARNING,"@@@@TASKRUNNABLE : Executor - {0}, ThreadName - {1}, ClassName - {2}, Exeption : {3}", new Object[] {executorPoolName ,Thread.currentThread().getName(),taskRunnable.getClass().getName(), e});
						}
						
					}
				} finally {
					taskRunnable.onComplete();

					// The thread-local map is cleared and the saved one reinstated, so the pooled
					// worker gives no task context to whatever it runs next.
					Thread.currentThread().setName(workerThreadName);

					clearThreadLocal();
					setThreadLocal(ctThreadLocal);

					Tracker.completeTracking();
					ThreadLocalObjects.clearAllThreadLocal();
				}
			}
		}
	}
}
