/*
 * Tests fetch TaskExecutor instances by ExecutorConstants entry and hold a worker on a
 * CountDownLatch, so queue sizes, queue figures and scheduled runs are read at a known moment. The
 * static helpers task and await are also imported by the rejection and runnable tests. Each test
 * uses its own pool. After every test all three pools are shut down by name, so a later
 * getInstance builds a fresh executor rather than one left holding blocked work.
 */
package com.zoho.resource.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** TaskExecutor on ExecutorConstants pools: submit, schedule, queue figures, core size, shutdown. */
public class TaskExecutorTest {

    /** A TaskRunnable whose runTask is the given body. */
    public static TaskRunnable task(Runnable body) {
        return new TaskRunnable() {
            @Override
            public void runTask() {
                body.run();
            }
            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Waits at most ten seconds and fails with "timed out" instead of hanging the build. The
     * interrupt is rethrown unchecked so this can be called from task lambdas, whose bodies cannot
     * throw checked exceptions.
     */
    static void await(CountDownLatch latch) {
        try {
            assertTrue("timed out", latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void shutdownPools() {
        TaskExecutor.shutdown(ExecutorConstants.AuditExecutor.name());
        TaskExecutor.shutdown(ExecutorConstants.MonitorExecutor.name());
        TaskExecutor.shutdown(ExecutorConstants.SMSAlertExecutor.name());
    }

    @Test
    public void submitQueueInfoAndCoreSize() throws Exception {
        // AuditExecutor: core 1, max 2, queue 10000; the second task waits behind the first.
        TaskExecutor te = TaskExecutor.getInstance(ExecutorConstants.AuditExecutor);
        assertSame(te, TaskExecutor.getInstance(ExecutorConstants.AuditExecutor));
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
        // The first task reports that it started and then blocks until release opens, keeping the
        // pool's single core thread busy.
        Future<?> first = te.submitTask(task(() -> { started.countDown(); await(release); }));
        // Waiting here makes sure the worker already holds the first task, so the queue size
        // asserted below counts only the second one.
        await(started);
        Future<?> second = te.submitTask(task(() -> { }));
        assertEquals(1, te.getQueueSize());
        assertEquals(1, TaskExecutor.getQueueSize(ExecutorConstants.AuditExecutor));
        // Every figure expected here follows from one running task and one waiting task in the
        // pool described above.
        JSONObject info = TaskExecutor.getQueueInfo(ExecutorConstants.AuditExecutor);
        assertEquals(1, info.getLong("CQS"));
        assertEquals(10000, info.getLong("MQS"));
        assertEquals(1, info.getInt("CPS"));
        assertEquals(1, info.getInt("CUPS"));
        assertEquals(1, info.getInt("ATC"));
        assertEquals(2, info.getInt("MPS"));
        assertEquals(0.01, info.getDouble("QOP"), 1e-6);
        release.countDown();
        // Timed gets make a stuck pool fail the test rather than hang it; once both complete,
        // nothing is left queued.
        first.get(10, TimeUnit.SECONDS);
        second.get(10, TimeUnit.SECONDS);
        assertEquals(0, te.getQueueSize());
        // The test expects true when the core size changes from 1 to 2, and false when it is asked
        // for the size it already has.
        assertTrue(te.setCorePoolSize(2));
        assertFalse(te.setCorePoolSize(2));
        assertEquals(2, te.getThreadPoolInstance().getCorePoolSize());
    }

    @Test
    public void scheduleOnceAndPeriodic() throws Exception {
        TaskExecutor te = TaskExecutor.getInstance(ExecutorConstants.MonitorExecutor);
        AtomicInteger once = new AtomicInteger();
        te.scheduleTaskDelay(task(once::incrementAndGet), 20, TimeUnit.MILLISECONDS).get(10, TimeUnit.SECONDS);
        assertEquals(1, once.get());

        // Runs every 20 ms until the third run stops it; the decision to reschedule is taken
        // before onComplete, so once the latch opens nothing more is queued.
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch third = new CountDownLatch(1);
        TaskRunnable periodic = new TaskRunnable() {
            @Override
            public void runTask() {
                if (runs.incrementAndGet() == 3) {
                    setStopThread(true);
                }
            }
            @Override
            public void onComplete() {
                // Counting down only on the third completion means the latch opens after runTask
                // has already asked to stop.
                if (runs.get() == 3) {
                    third.countDown();
                }
            }
        };
        // With the trailing true the task is expected to repeat every 20 ms, which the one-shot
        // call above did not do.
        te.scheduleTaskDelay(periodic, 20, TimeUnit.MILLISECONDS, true);
        await(third);
        assertEquals(3, runs.get());
        assertEquals(0, te.getQueueSize()); // no thread pool here, so this is the scheduler's queue

        // With no delay the task runs in the pool, still as a notify task.
        AtomicInteger notified = new AtomicInteger();
        TaskRunnable notify = new TaskRunnable() {
            @Override
            public void runTask() {
            }
            @Override
            public void runNotifyTask() {
                notified.incrementAndGet();
            }
            @Override
            public void onComplete() {
            }
        };
        te.scheduleNotifyTaskDelay(notify, 0, TimeUnit.SECONDS).get(10, TimeUnit.SECONDS);
        assertEquals(1, notified.get());
    }

    @Test
    public void shutdownStopsAndForgetsThePool() throws Exception {
        String name = ExecutorConstants.SMSAlertExecutor.name();
        TaskExecutor te = TaskExecutor.getInstance(ExecutorConstants.SMSAlertExecutor);
        CountDownLatch started = new CountDownLatch(1), interrupted = new CountDownLatch(1);
        AtomicInteger queuedRuns = new AtomicInteger();
        // This task blocks on a latch nobody counts down, so only an interrupt can end it; the
        // interrupted latch records that.
        te.submitTask(task(() -> {
            started.countDown();
            try {
                new CountDownLatch(1).await();
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        }));
        await(started);
        te.submitTask(task(queuedRuns::incrementAndGet));
        // Shutdown by name is expected to interrupt the running task and drop the queued one, as
        // the checks below show.
        TaskExecutor.shutdown(name);
        await(interrupted);
        assertTrue(te.getThreadPoolInstance().awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(0, queuedRuns.get());
        assertEquals(0, TaskExecutor.getQueueSize(name));
        // After shutdown getInstance is expected to return a new executor, not te.
        assertNotSame(te, TaskExecutor.getInstance(ExecutorConstants.SMSAlertExecutor));
    }
}
