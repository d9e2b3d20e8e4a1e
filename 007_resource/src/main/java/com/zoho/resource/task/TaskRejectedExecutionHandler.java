package com.zoho.resource.task;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handle rejected tasks: a task TaskExecutor submitted is passed to the BackupExecutor pool, anything else runs in the calling thread.
 */
public class TaskRejectedExecutionHandler implements RejectedExecutionHandler {

    private static final Logger LOGGER = Logger.getLogger(TaskRejectedExecutionHandler.class.getName());
    
    private String executorName = null;
    
    public TaskRejectedExecutionHandler(String executorName) {
        this.executorName = executorName;
    }
    
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        try {
            LOGGER.log(Level.WARNING, "@@@@TASKEXECUTOR: Size exceeded for the executor. Executor Name - {0}, Size - {1}", new Object[] {executorName, executor.getQueue().size()});
            // A task TaskExecutor submitted arrives as the Future that submit wraps around it (never
            // as the TaskRunnable itself) and goes to BackupExecutor's pool, which completes that
            // Future. Anything else runs in the submitting thread, which blocks until it ends.
            // Failures on either path are logged, not rethrown, so the submitter sees no exception.
            if(r instanceof Future) {
                TaskExecutor.getInstance(ExecutorConstants.BackupExecutor).getThreadPoolInstance().execute(r);
            }
            else {
                r.run();
            }
        }
        catch(Exception e) {
            LOGGER.log(Level.WARNING, "@@@@TASKEXECUTOR: Exception in submitting backup executor {0}", e);
        }
    }
}
