/*
 * One test checks that a value set with setThreadLocal before submitTask is the one the task reads
 * on the pool thread, even after the submitter overwrites it. It also checks that onComplete
 * follows runTask. The cleanup clears the test thread's map and shuts the pool down.
 */
package com.zoho.resource.task;

import static com.zoho.resource.task.TaskExecutorTest.await;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

/** The submitter's thread-local map reaches the task; onComplete runs after runTask. */
public class TaskRunnableTest {

    @After
    public void cleanUp() {
        TaskRunnable.clearThreadLocal();
        TaskExecutor.shutdown(ExecutorConstants.PushNotifyAlertExecutor.name());
    }

    @Test
    public void threadLocalMapReachesTaskAndOnCompleteFollows() throws Exception {
        TaskRunnable.setThreadLocal("user", "alice");
        // Written on the pool thread and read here, hence the concurrent list.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        TaskRunnable task = new TaskRunnable() {
            @Override
            public void runTask() {
                events.add("run " + getThreadLocal("user"));
            }
            @Override
            public void onComplete() {
                events.add("complete");
                done.countDown();
            }
        };
        TaskExecutor.getInstance(ExecutorConstants.PushNotifyAlertExecutor).submitTask(task);
        TaskRunnable.setThreadLocal("user", "bob"); // after submit: the task keeps its snapshot
        await(done);
        assertEquals(Arrays.asList("run alice", "complete"), events);
        // The overwrite stays on the submitting thread; only the task saw the earlier value.
        assertEquals("bob", TaskRunnable.getThreadLocal("user"));
    }
}
