package com.zoho.resource.task;

import com.zoho.resource.util.ThreadLocalObjects;
import com.zoho.resource.util.logs.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * TaskRunnable is a wrapper class which is to initiate the taskExecutor for scheduling the task.
 * You can modify task-related stuff, set/get/remove data, and other operations using your class which is a child to this class. 
 */
public abstract class TaskRunnable implements Runnable {
    
    private static final Logger LOGGER = Logger.getLogger(TaskRunnable.class.getName());
    
    /**
     * Thread-local key set when slave fetch is enabled for the task.
     */
    public static final String SLAVE_FETCH = "SlaveFetch";
    /**
     * Per-thread map whose values are copied into submitted tasks; CURRENTTASK holds the running
     * task's class name.
     */
    private static final ThreadLocal<Map<String,Object>> THREADLOCAL = new ThreadLocal<>();
    private static final ThreadLocal<String> CURRENTTASK = new ThreadLocal<>();

    /**
     * This is a shallow copy. Values implementing InheritableThreadLocalValue supply their own
     * child value through childValue(key, value); other values are shared by reference. A null map
     * gives null.
     */
    private static Map<String, Object> getChildThreadLocalValue(Map<String, Object> parentValue) {
        if(parentValue != null) {
            Map<String, Object> child = new HashMap<>(parentValue.size());
            parentValue.forEach((k, v) -> {
                Object val = v;
                if(val != null && val instanceof InheritableThreadLocalValue) {
                    val = ((InheritableThreadLocalValue) val).childValue(k, val);
                }
                child.put(k, val);
            });
            return child;
        }
        return null;
    }
    
    /*
     * can be used to get all values of current threadlocal asynchronously inside other thread
     */
    public static Map<String, Object> getChildThreadLocalValue() {
        return getChildThreadLocalValue(getThreadLocal());
    }

    /**
     * Allows getting values from ThreadLocal refers the variable in the current thread's copy of this thread-local variable. 
     * @return current threadlocal values in a current thread.
     */
    public static Map<String, Object> getThreadLocal() {
        return THREADLOCAL.get();
    }
    
    /**
     * Allows getting values from ThreadLocal refers the variable in the current thread's copy of this thread-local variable. 
     * @param key - to fetch the value of the key in the threadlocal variable.
     * @return value assigned to the specified key.
     */
    public static <T> T getThreadLocal(String key) {
        Map<String, Object> map = getThreadLocal();
        if(map != null) {
            return (T) map.get(key);
        }
        return null;
    }

    /**
     * Get the value from current thread-local variable if available
     * Else computes a new value using supplier by putting the computed value into current thread-local variable.
     * @param key - to fetch the value of the key in the threadlocal variable.
     * @param supplier - to supply the value if the key not available in the threadlocal variable.
     * @return value assigned to the key (either newly created object or an existing object)
     */
    public static <T> T getThreadLocal(String key, Supplier<T> supplier) {
        Map<String, Object> map = getThreadLocal();
        if(map == null) {
            map = new HashMap<>();
            setThreadLocal(map);
        }
        // With HashMap.computeIfAbsent, a supplier returning null stores nothing and null is
        // returned, so the supplier runs again on the next call.
        return (T) map.computeIfAbsent(key, k->supplier.get());
    }
    
    /**
     * Allows setting values to ThreadLocal refers the variable in the current thread's copy of this thread-local variable. 
     * @param obj - the map set to be the current value of this thread local.
     */
    public static void setThreadLocal(Map<String ,Object> obj) {
        THREADLOCAL.set((obj));
    }
    
    /**
     * Allows setting values to ThreadLocal refers the variable in the current thread's copy of this thread-local variable. 
     * @param key - to associate a value of the key in the threadlocal variable.
     * @param val - the value to be associated with the specified key.
     * @return the previous object associated with key, or null
     */
    public static <T> T setThreadLocal(String key, Object val ) {
        Map<String, Object> map = getThreadLocal();
        if(map == null) {
            map = new HashMap<>();
            setThreadLocal(map);
        }
        return (T) map.put(key, val);
    }
    
    /**
     * Removes the key from the current thread's thread-local map.
     * @param key - to associate a value of the key in the threadlocal variable.
     * @return the previous object associated with key, or null
     */
    public static <T> T removeThreadLocal(String key) {
        Map<String, Object> map = getThreadLocal();
        if(map != null) {
            return (T) map.remove(key);
        }
        return null;
    }
    
    /**
     * Removes the current thread's value for this thread-local variable.
     */
    public static void clearThreadLocal() {
        // Clears both the map and the current task name.
        THREADLOCAL.remove();
        CURRENTTASK.remove();
    }
    
    /**
     * Allows setting values to task variable refers the variable in the current thread's copy of this thread-local variable. 
     * @param taskName - to assign the string of current task.
     */
    public static void setCurrentTask(String taskName) {
        CURRENTTASK.set(taskName);
    }
    
    /**
     * Retrieve the name of current task
     * @return name of current task
     */
    public static String getCurrentTask() {
        return CURRENTTASK.get();
    }    

    /**
     * Override this method to set your task runnable class.
     */
    public abstract void runTask();
    /**
     * After runTask is executed, this method will be called even if the task is completed normally / some exceptions thrown by runTask.
     */
    public abstract void onComplete();
    /**
     * Initializing the task before calling runTask.
     */
    protected void initTask() {
    }
    
    public void runNotifyTask() {
        LOGGER.log(Level.INFO, "@@@@TASKRUNNABLE: Schedule Task might not be overriden");
    }
    
    /**
     * Checked after each run of a periodic task. Setting it true stops the next rescheduling, not
     * the current run.
     */
    private boolean stopThread = false;
    private boolean slaveFetch = false; 
    
    public void setStopThread(boolean stop) {
        this.stopThread = stop;
    }
    
    public boolean isSlaveFetch() {
        return slaveFetch;
    }

    public void setSlaveFetch(boolean slaveFetch) {
        this.slaveFetch = slaveFetch;
    }

    public boolean stopThread() {
        return stopThread;
    }

    /**
     * This method is used to run the thread in TaskRunnable.
     * It calls your runTask method after executing your initTask method.
     * onComplete and Tracker.completeTracking are always called afterwards.
     */
    @Override
    public void run() {
        // If initTask throws, runTask is skipped but onComplete and Tracker.completeTracking still
        // run. Pool tasks go through TaskRunnableProps.executeTask, which calls these steps itself
        // rather than this method.
        try
       {
            initTask();
            runTask();
       }
         finally {
               onComplete();
               Tracker.completeTracking();
        }
    }
    
    public interface InheritableThreadLocalValue<T> {
        T childValue(String Key, T parentValue);
    }
    /**
     * TaskRunnableProps wraps a TaskRunnable with a copy of the submitting thread's thread-local values
     * and reschedules periodic tasks after each run.
     * isNotifyTask - runs runNotifyTask instead of runTask.
     */
    public static class TaskRunnableProps implements Runnable {
        private TaskRunnable taskRunnable = null;
        private Map<String,Object> currentThreadLocal;
        private long time = -1;
        private TimeUnit unit = TimeUnit.SECONDS;
        private boolean isPeriodic = false;
        private String executorPoolName = null;
        private boolean isNotifyTask = false;
        /**
         * Captured when the props are built, that is, in the submitting thread.
         */
        private String parentThreadName = Thread.currentThread().getName();
        TaskRunnableProps(TaskRunnable taskRunnable) {
            this.taskRunnable = taskRunnable;
            // Snapshot taken at submit time; later changes in the submitting thread are not seen
            // by the task.
            this.currentThreadLocal = getChildThreadLocalValue();
        }
        TaskRunnableProps(TaskRunnable taskRunnable, long time, TimeUnit unit, boolean isPeriodic, String executorPoolName) {
            this(taskRunnable);
            this.time = time;
            this.unit = unit;
            this.isPeriodic = isPeriodic;
            this.executorPoolName = executorPoolName;
        }
        public void setNotifyTask(boolean isNotifyTask) {
            this.isNotifyTask = isNotifyTask;
        }
        public TaskRunnable getTaskRunnable() {
            return taskRunnable;
        }
        public boolean isNotifyTask() {
            return this.isNotifyTask;
        }
        @Override
        public void run() {
            executeTask();
        }
        public void executeTask() {
            if(taskRunnable != null) {
                // Saves the worker thread's own map so it can be restored after the task.
                Map<String, Object> ctThreadLocal = getThreadLocal();
                String workerThreadName = Thread.currentThread().getName();
                try {
                    // The snapshot map itself is installed, so changes a periodic task makes are
                    // copied into its next run's snapshot when it reschedules below.
                    setThreadLocal(currentThreadLocal);
                    // Both the system property and the task's own flag must be true.
                    boolean slaveFetch = "true".equals(System.getProperty("iam.slave.fetch.enabled", "false"));
                    if(slaveFetch && taskRunnable.isSlaveFetch()) {
                        ThreadLocalObjects.addToThreadLocal(SLAVE_FETCH, slaveFetch);
                    }
                    taskRunnable.initTask();
                    // Set after initTask, so getCurrentTask inside initTask does not return this
                    // task.
                    TaskRunnable.setCurrentTask(taskRunnable.getClass().getName());
                    if(this.isNotifyTask()) {
                        taskRunnable.runNotifyTask();
                    }
                    else {
                        // The worker's name becomes worker@submitter, e.g.
                        // "Report-Task-...-0@main". The finally block restores the worker's own
                        // name.
                        if(parentThreadName != null) {
                            String threadName = Thread.currentThread().getName();
                            Thread.currentThread().setName(threadName + "@" + parentThreadName);
                            parentThreadName = threadName;
                        }
                        taskRunnable.runTask();
                    }
                    // Each run reschedules itself with the same delay once it ends, so runs are
                    // spaced by the delay plus the run time. Only the delayed constructor sets
                    // executorPoolName. If that name was shut down, getInstance(String) creates a
                    // new executor with Default settings.
                    if(isPeriodic && time > 0 && executorPoolName != null && !taskRunnable.stopThread()) {
                        try {
                            if(this.isNotifyTask()) {
                                TaskExecutor.getInstance(executorPoolName).scheduleNotifyTaskDelay(taskRunnable, time, unit, isPeriodic);
                            }
                            else {
                                TaskExecutor.getInstance(executorPoolName).scheduleTaskDelay(taskRunnable, time, unit, isPeriodic);
                            }
                        }
                        catch(Exception e) {
                            LOGGER.log(Level.WARNING, "@@@@TASKRUNNABLE : Executor - {0}, ThreadName - {1}, ClassName - {2}, Exeption : {3}", new Object[]{executorPoolName, Thread.currentThread().getName(), taskRunnable.getClass().getName(), e} );
                        }
                    }
                }
                finally {
                    taskRunnable.onComplete();
                    Thread.currentThread().setName(workerThreadName);
                    // Clears first so the current task name is removed too, then puts back the map
                    // saved at the start.
                    clearThreadLocal();
                    setThreadLocal(ctThreadLocal);
                    Tracker.completeTracking();
                    ThreadLocalObjects.clearAllThreadLocal();
                }
            }
        }
    }
}
