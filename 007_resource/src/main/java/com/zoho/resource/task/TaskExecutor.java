package com.zoho.resource.task;

import java.lang.reflect.Constructor;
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

/**
 * Execute task in the TaskExecutor after setting up a new one.
 */
public class TaskExecutor {
    
    private static final Logger LOGGER = Logger.getLogger(TaskExecutor.class.getName());
    
    /**
     * One TaskExecutor per name. Entries stay until shutdown(String) removes them.
     */
    private static HashMap<String,TaskExecutor> taskExecutorMap = new HashMap<String, TaskExecutor>();
    
    private volatile ScheduledThreadPoolExecutor scheduleThreadPoolExecutor = null;
    private volatile ThreadPoolExecutor threadPoolExecutor = null;
    
    private static Constructor<?> constructor = null;
    /**
     * When set, each submitted task is wrapped in an instance built through this constructor from
     * the task's class name and the TaskRunnableProps. When null, tasks are submitted unwrapped.
     */
    public static void setInstrumentWrappedTaskRunnable(Constructor<?> cons) {
        constructor = cons;
    }

    public static Constructor<?> getInstrumentWrappedTaskRunnable() {
        return constructor;
    }
    
    private String executorName = null;
    private ExecutorInterface executor = null;
    
    /**
     * Single instance for the TaskExecutor.
     * @param executorName - the name of the Executor.
     * @param executor - the family name of the executorName
     */
    private TaskExecutor(String executorName, ExecutorInterface executor) {
        this.executorName = executorName;
        this.executor = executor;
    }
    
    /**
     * Return a TaskExecutor for the executor.
     * @param executor - the name of the task executor family.
     * @return the TaskExecutor.
     * @throws Exception - thrown by the initTaskExecutor method when there's a problem with the executor.
     */
    public static synchronized TaskExecutor getInstance(ExecutorInterface executor) throws Exception {
        // The key is executor.name(), so two ExecutorInterface values with the same name share one
        // instance, which keeps the settings of whichever registered first.
        if(!taskExecutorMap.containsKey(executor.name())) {
            initTaskExecutor(executor.name(), executor);
        }
        return taskExecutorMap.get(executor.name());
    }
    
    /**
     * Return a TaskExecutor for the executorName.
     * @param executorName - the name of the Executor.
     * @return the TaskExecutor.
     * @throws Exception - thrown by the initTaskExecutor method when there's a problem with the executor.  
     */
    public static synchronized TaskExecutor getInstance(String executorName) throws Exception {
        if(!taskExecutorMap.containsKey(executorName)) {
            // A name with no entry gets the Default settings, registered under the given name.
            ExecutorInterface executor = ExecutorConstants.Default;
            initTaskExecutor(executorName, executor);
        }
        return taskExecutorMap.get(executorName);
    }
    
    /**
     * Initialise the TaskExecutor to run the given executor.
     * @param executorName - the name of the task executor.
     * @param executor - the family name of the executorName.
     * @throws Exception - thrown when initializing the executor is impossible.
     */
    synchronized private static void initTaskExecutor(String executorName, ExecutorInterface executor) throws Exception {
        // This rechecks inside the lock, so threads that both passed the outer check still create
        // only one instance, and an existing entry is never replaced.
        if(!taskExecutorMap.containsKey(executorName)) {
            TaskExecutor taskExecutor = new TaskExecutor(executorName, executor);
            taskExecutorMap.put(executorName, taskExecutor);
        }
    }
    
    /**
     * Submit the task to run immediately
     * @param task - the task to be run.
     * @return the future of the submitted task.
     * @throws Exception - thrown by the ischeduleTaskDelay method.
     */
    public Future<?> submitTask(TaskRunnable task) throws Exception{
        // A delay of exactly zero routes the task to the thread pool rather than the scheduler.
        return scheduleTaskDelay(task, 0, TimeUnit.SECONDS);
    }
    
    /**
     * To get the ThreadPoolExecutor details
     * @return ThreadPoolExecutor object
     * @throws Exception - thrown by the initThreadPoolExecutor.
     */
    public ThreadPoolExecutor getThreadPoolInstance() throws Exception {
        // This creates the pool on first use, so callers such as getQueueInfo start it even when
        // no task was ever submitted.
        if(threadPoolExecutor == null) {
            initThreadPoolExecutor();
        }
        return threadPoolExecutor;
    }
    
    /**
     * Initialize ThreadPoolExecutor with its properties
     */
    synchronized private void initThreadPoolExecutor() {
        // This rechecks under the lock so a pool built by another thread is kept, not replaced.
        if(threadPoolExecutor == null) {
            if(executor == null) {
                executor = ExecutorConstants.Default;
            }
            RejectedExecutionHandler rejectHandler = executor.getExecutionHandler();
            if(rejectHandler == null) {
                rejectHandler = new TaskRejectedExecutionHandler(executorName);
            }
            // Thread names start with this prefix, e.g. executor "Report" gives "Report-Task-...".
            TaskThreadFactory ttf = new TaskThreadFactory(executorName + "-" + "Task");
            BlockingQueue<Runnable> queue = null;
            if(executor.getIsUniqueQueue()) {
                queue = new UniqueLinkedBlockingQueue<Runnable>(executor.getQueueSize());
            }
            else {
                queue = new LinkedBlockingQueue<Runnable>(executor.getQueueSize());
            }
            // The extra queue layer is used only when the queue holds more than
            // getExtendedThreadSize entries. A queue of 1000 with an extended size of 50 takes
            // this branch; 50 with 50 does not.
            if(executor.getQueueSize() > executor.getExtendedThreadSize()) {
                ExtendedThreadPoolLinkedBlockingQueue<Runnable> extendedQueue = new ExtendedThreadPoolLinkedBlockingQueue<Runnable>(executor.getExtendedThreadSize(), queue);
                // Threads above the core size end after one idle second.
                threadPoolExecutor = new ThreadPoolExecutor(executor.getCorePoolSize(), executor.getThreadPoolSize(), 1, TimeUnit.SECONDS, extendedQueue, ttf, rejectHandler);
                // The pool needs the queue at construction, so the queue's link back to the pool
                // can only be set afterward.
                extendedQueue.setExecutor(threadPoolExecutor);
            }
            else {
                threadPoolExecutor = new ThreadPoolExecutor(executor.getCorePoolSize(), executor.getThreadPoolSize(), 1, TimeUnit.SECONDS, queue, ttf, rejectHandler);
            }
        }
    }
    
    /**
     * Initiate the ScheduleThreadPool
     */
    synchronized private void initSchedulerThreadPoolExecutor() {
        if(scheduleThreadPoolExecutor == null) {
            // A rejected schedule throws RejectedExecutionException, for example after shutdown.
            RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.AbortPolicy();
            TaskThreadFactory ttf = new TaskThreadFactory(executorName + "-" + "Schedule");
            // One thread runs every delayed task itself; delayed work is not moved to
            // threadPoolExecutor, so a long delayed task holds up all later ones.
            scheduleThreadPoolExecutor = new ScheduledThreadPoolExecutor(1, ttf, rejectHandler);
        }
    }
    
    /**
     * schedule and notify the task after delay in given time unit
     * @param task - runnable task
     * @param delay - time
     * @param unit - TimeUnit
     * @return future
     * @throws Exception - thrown by the ischeduleTaskDelay method.
     */
    public Future<?> scheduleNotifyTaskDelay(TaskRunnable task, long delay, TimeUnit unit) throws Exception {
        return scheduleNotifyTaskDelay(task, delay, unit, false);
    }
    
    /**
     * schedule and notify the task after delay in given time unit
     * @param task - runnable task
     * @param delay - time
     * @param unit - TimeUnit
     * @param isPeriodic - task schedule periodically or not
     * @return future
     * @throws Exception - thrown by the ischeduleTaskDelay method.
     */
    public Future<?> scheduleNotifyTaskDelay(TaskRunnable task, long delay, TimeUnit unit, boolean isPeriodic) throws Exception {
        return ischeduleTaskDelay(task, delay, unit, isPeriodic, true);
    }
    
    /**
     * Allow scheduling the task after delay in given time unit
     * @param task - runnable task
     * @param delay - time
     * @param unit - TimeUnit
     * @return future
     * @throws Exception - thrown by the ischeduleTaskDelay method.
     */
    public Future<?> scheduleTaskDelay(TaskRunnable task, long delay, TimeUnit unit) throws Exception {
        return scheduleTaskDelay(task, delay, unit, false);
    }
    
    /**
     * Allow scheduling the task after delay in given time unit
     * @param task - runnable task
     * @param delay - time
     * @param unit - TimeUnit
     * @param isPeriodic - task schedule periodically or not
     * @return future
     * @throws Exception - thrown by the ischeduleTaskDelay method.
     */
    public Future<?> scheduleTaskDelay(TaskRunnable task, long delay, TimeUnit unit, boolean isPeriodic) throws Exception {
        return ischeduleTaskDelay(task, delay, unit, isPeriodic, false);
    }
    
    /**
     * Schedule and Run the task delay
     * @param taskRunnable - task which implements TaskRunnable
     * @param delay - timeout
     * @param unit - time unit (Example - TimeUnit.SECONDS)
     * @param isPeriodic - true to run the task periodically, else false
     * @param isNotifyTask - if true, runNotifyTask is run instead of runTask
     * @return future
     * @throws Exception - thrown when the task is null.
     */
    private Future<?> ischeduleTaskDelay(TaskRunnable taskRunnable, long delay, TimeUnit unit, boolean isPeriodic, boolean isNotifyTask) throws Exception {
        if(taskRunnable != null) {
            // Only exactly zero uses the pool. Any other value, including a negative one, goes to
            // the scheduler, which runs a negative delay at once.
            if(delay == 0) {
                if(threadPoolExecutor == null) {
                    initThreadPoolExecutor();
                }
                // This is built in the submitting thread, so it captures that thread's
                // thread-local values and name.
                TaskRunnable.TaskRunnableProps task = new TaskRunnable.TaskRunnableProps(taskRunnable);
                task.setNotifyTask(isNotifyTask);
                // -1 turns the check off. The check runs before submit, so the logged size
                // excludes this task: with a warning size of 100 it logs from 101 queued.
                if(executor.getWarningThreadSize() != -1 && threadPoolExecutor.getQueue().size() > executor.getWarningThreadSize()) {
                    LOGGER.log(Level.SEVERE, "Warning: Queue length grown above warning size configured - {0}", new Object[] {threadPoolExecutor.getQueue().size()});
                }
                if(constructor!=null) {
                    try {
                        // If building the wrapper fails, the failure is logged and the plain task
                        // is submitted below, so the task is still submitted once.
                        Runnable runnable = (Runnable) constructor.newInstance(taskRunnable.getClass().getName(), task );
                        return threadPoolExecutor.submit(runnable);
                    } catch (Exception e) {
                        LOGGER.log(Level.WARNING, "Exception during InstrumentWrappedTaskRunnable init, exception = {0}", new Object[] {e});
                    }
                }
                return threadPoolExecutor.submit(task);
            }
            else {
                if(scheduleThreadPoolExecutor == null) {
                    initSchedulerThreadPoolExecutor();
                }
                // Only this form carries the delay and executor name that periodic rescheduling
                // needs.
                TaskRunnable.TaskRunnableProps task = new TaskRunnable.TaskRunnableProps(taskRunnable, delay, unit, isPeriodic, executor.name());
                task.setNotifyTask(isNotifyTask);
                // The pool may not exist yet when only delayed tasks were submitted; the null
                // check skips the warning then.
                if(executor.getWarningThreadSize() != -1 && threadPoolExecutor != null && threadPoolExecutor.getQueue().size() > executor.getWarningThreadSize()) {
                    LOGGER.log(Level.SEVERE, "Warning: Queue length grown above warning size configured - {0}", new Object[] {threadPoolExecutor.getQueue().size()});
                }
                if(constructor!=null) {
                    try {
                        Runnable runnable = (Runnable) constructor.newInstance(taskRunnable.getClass().getName(), task );
                        return scheduleThreadPoolExecutor.schedule(runnable, delay, unit);
                    } catch (Exception e) {
                        LOGGER.log(Level.WARNING, "Exception during InstrumentWrappedTaskRunnable init, exception = {0}", new Object[] {e});
                    }
                }
                return scheduleThreadPoolExecutor.schedule(task, delay, unit);
            }
        }
        else {
            throw new Exception("Invalid runnable task");
        }
    }
    
    /**
     * Shutdown the thread pool and scheduler executors immediately
     */
    public void shutdown() {
        // Both pools use shutdownNow, so running tasks are interrupted and queued ones dropped.
        // The fields stay set, so this instance rejects later tasks; shutdown(String) also removes
        // the entry.
        LOGGER.log(Level.INFO, "@@@@TASKEXECUTOR: ThreadPool executor shutting down... {0} - {1}", new Object[]  {executor.name(), threadPoolExecutor});
        shutdownThreadPoolExecutor(threadPoolExecutor);
        LOGGER.log(Level.INFO, "@@@@TASKEXECUTOR: Scheduler ThreadPool executor shutting down...{0} - {1}", new Object[] {executor.name(), scheduleThreadPoolExecutor});
        shutdownThreadPoolExecutor(scheduleThreadPoolExecutor);
    }
    
    /**
     * Check queue size
     * @return queue size
     */
    public long getQueueSize() {
        // The thread pool's queue wins. The scheduler's queue is reported only when the thread
        // pool was never created, and 0 when neither exists.
        if(threadPoolExecutor != null) {
            return threadPoolExecutor.getQueue().size();
        }
        if(scheduleThreadPoolExecutor != null) {
            return scheduleThreadPoolExecutor.getQueue().size();    
        }
        return 0;
    }
    
    /**
     * to set the core pool size of the ThreadPoolExecutor
     * @return true if it got changed, otherwise false
     */
    public boolean setCorePoolSize(int size) {
        boolean flag = false;
        // Only one pool changes: the thread pool if it exists, otherwise the scheduler. Returns
        // false when the size already matches or no pool exists. ThreadPoolExecutor throws
        // IllegalArgumentException for a negative size.
        if(threadPoolExecutor != null) {
            if(threadPoolExecutor.getCorePoolSize() != size) {
                threadPoolExecutor.setCorePoolSize(size);
                flag = true ;
            }
            return flag;
        }
        if(scheduleThreadPoolExecutor != null) {
            if(scheduleThreadPoolExecutor.getCorePoolSize() != size) {
                scheduleThreadPoolExecutor.setCorePoolSize(size);
                flag = true ;
            }
        }
        return flag;
    }
    
    /**
     * Allow shutting down the taskExecutor pool immediately, logging the jobs that never ran.
     * @param threadPoolExecutor - pool executor for the request
     */
    private static void shutdownThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
        if(threadPoolExecutor != null) {
            // The list holds the queue's entries, which are the futures the pools wrap around
            // submitted tasks, so the logged class names are those of the wrappers.
            List<Runnable> shutdownNow = threadPoolExecutor.shutdownNow();
            if(shutdownNow != null) {
                for (Runnable r : shutdownNow) {
                    LOGGER.log(Level.INFO, "@@@@TASKEXECUTOR: ThreadPool executor job killed - {0}}", r.getClass().getName());
                }
            }
        }
    }
    
    /**
     * Check whether the executorPoolName exists and shutdown if exists
     * @param executorPoolName - name of the ExecutorPoolName.
     */
    public static synchronized void shutdown(String executorPoolName) {
        if(taskExecutorMap.containsKey(executorPoolName)) {
            TaskExecutor executor = taskExecutorMap.get(executorPoolName);
            executor.shutdown();
            // Removing the entry lets the next getInstance for this name build a new instance with
            // fresh pools.
            taskExecutorMap.remove(executorPoolName);
        }
    }
    
    /**
     * Return Queue Size of given executorPoolName
     * @param executorPoolName - name of the ExecutorPoolName.
     */
    public static synchronized long getQueueSize(String executorPoolName) {
        // An unknown name gives 0, the same as an idle executor.
        long queueSize = 0;
        if(taskExecutorMap.containsKey(executorPoolName)) {
            TaskExecutor executor = taskExecutorMap.get(executorPoolName);
            queueSize = executor.getQueueSize();
        }
        return queueSize;
    }
    
    /**
     * Return Queue Size of given executorPoolName
     * @param executorConstants - executor interface and its object.
     */
    public static long getQueueSize(ExecutorInterface executorConstants) {
        try {
            return getQueueSize(executorConstants.name());
        }
        catch(Exception e) {
            LOGGER.log(Level.WARNING, "Exception while getting QueueSize ", e);
            // -1 marks a failure, such as a null argument, and differs from the 0 returned for an
            // unknown name.
            return -1;
        }
    }
    
    /**
     * Short key strings used as the JSON field names in getQueueInfo.
     */
    public enum QueueInfoKey{
        
        CURRENT_QUEUE_SIZE("CQS"),
        MAX_QUEUE_SIZE("MQS"),
        CORE_POOL_SIZE("CPS"),
        CURRENT_POOL_SIZE("CUPS"),
        ACTIVE_THREAD_COUNT("ATC"),
        MAX_POOL_SIZE("MPS"),
        QUEUE_OCCUPIED_PERCENT("QOP")
        
    ;
        private String keyName;
        public String getValue() {
            return this.keyName;
        }
        private QueueInfoKey(String keyName) {
            this.keyName = keyName;
        }
    }
    
    public static JSONObject getQueueInfo(ExecutorInterface executorConstants) {
        JSONObject obj = new JSONObject();
        try {
            // getInstance and getThreadPoolInstance create the executor and its pool when absent,
            // so reading the info starts them.
            long currentQueueSize = getInstance(executorConstants).getQueueSize();
            long maxQueueSize = executorConstants.getQueueSize();
            obj.put(QueueInfoKey.CURRENT_QUEUE_SIZE.getValue(), currentQueueSize);
            obj.put(QueueInfoKey.MAX_QUEUE_SIZE.getValue(), maxQueueSize);
            obj.put(QueueInfoKey.CURRENT_POOL_SIZE.getValue(),getInstance(executorConstants).getThreadPoolInstance().getPoolSize());
            obj.put(QueueInfoKey.CORE_POOL_SIZE.getValue(),getInstance(executorConstants).getThreadPoolInstance().getCorePoolSize());
            obj.put(QueueInfoKey.ACTIVE_THREAD_COUNT.getValue(), getInstance(executorConstants).getThreadPoolInstance().getActiveCount());
            obj.put(QueueInfoKey.MAX_POOL_SIZE.getValue(), getInstance(executorConstants).getThreadPoolInstance().getMaximumPoolSize());
            // Percent of the configured capacity: 30 queued of 200 gives 15.0. A capacity of 0
            // makes the float division yield NaN or Infinity.
            obj.put(QueueInfoKey.QUEUE_OCCUPIED_PERCENT.getValue(), ((float)currentQueueSize/(float)maxQueueSize)*100);
        }
        catch(Exception e) {
            // On failure the keys put so far are returned and the rest are missing.
            LOGGER.log(Level.WARNING, "Exception while getting Queue Info ", e);
        }
        return obj;
    }
    
    /**
     * Task Thread Factory
     * To create ThreadPoolExecutor and ScheduledExecutor
     */
    private static class TaskThreadFactory implements ThreadFactory {
        
        private String name = null;
        private int counter = 0;
        
        protected TaskThreadFactory(String name) {
            this.name = name;
        }
        
        @Override
        public synchronized Thread newThread(Runnable r) {
            // The pool passes its internal worker, not the task, so the middle part names the
            // worker class. The counter numbers threads per factory: ...-0, ...-1.
            String tname = name + "-" + r.getClass().getName() + "-" + (counter++);
            LOGGER.log(Level.WARNING, "@@@@TASKEXECUTOR: New Thread :::: " + tname);
            Thread t = new Thread(r, tname);
            return t;
        }
    }
}
