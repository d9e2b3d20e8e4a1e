/*
 * Tests what happens when an executor can take no more work. SmallPool supplies settings through
 * ExecutorInterface: one thread and a queue of one, plus a chosen rejection handler or none. fill
 * blocks that thread on release and queues one task, so the next submitTask in each handler test
 * is rejected. After each test release is opened before the pools are shut down, so blocked
 * workers can end. The last two tests drive the extended queue on a ThreadPoolExecutor built here
 * and the unique queue through PubSubExecutor.
 */
package com.zoho.resource.task;

import static com.zoho.resource.task.TaskExecutorTest.await;
import static com.zoho.resource.task.TaskExecutorTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/** Full pools hand work to their rejection handler; a unique queue runs what it already holds once. */
public class TaskRejectionTest {

    /** One thread and a queue of one, so a third task finds the pool full. */
    enum SmallPool implements ExecutorInterface {
        /**
         * A null handler leaves the choice to TaskExecutor; the first test expects that default to
         * run the task on a BackupExecutor thread.
         */
        Plain(1, null, false),
        UserAudit(1, new UserAuditTaskRunnableRejectionHandler(), false),
        OAuthAudit(1, new OAuthAuditRejectionHandler(), false);

        private final int queueSize;
        private final RejectedExecutionHandler handler;
        private final boolean unique;

        SmallPool(int queueSize, RejectedExecutionHandler handler, boolean unique) {
            this.queueSize = queueSize;
            this.handler = handler;
            this.unique = unique;
        }
        public int getCorePoolSize() { return 1; }
        public int getThreadPoolSize() { return 1; }
        public int getQueueSize() { return queueSize; }
        public int getExtendedThreadSize() { return queueSize; }
        public int getWarningThreadSize() { return -1; }
        public RejectedExecutionHandler getExecutionHandler() { return handler; }
        public boolean getIsUniqueQueue() { return unique; }
    }

    /**
     * JUnit makes a new instance per test, so each test gets fresh latches and its own queued
     * future.
     */
    private final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
    private Future<?> queued;

    /** Occupies the pool's one thread and its queue of one. */
    private TaskExecutor fill(SmallPool pool) throws Exception {
        TaskExecutor te = TaskExecutor.getInstance(pool);
        // The first task holds the only thread until release opens. Waiting for started means the
        // second submit finds that thread busy and becomes the one queued task, filling the queue
        // of one.
        te.submitTask(task(() -> { started.countDown(); await(release); }));
        await(started);
        queued = te.submitTask(task(() -> { }));
        return te;
    }

    @After
    public void shutdownPools() {
        // Opening release first lets the worker blocked in fill finish. Every SmallPool is shut
        // down whether it was used or not, plus BackupExecutor and PubSubExecutor.
        release.countDown();
        for (SmallPool pool : SmallPool.values()) {
            TaskExecutor.shutdown(pool.name());
        }
        TaskExecutor.shutdown(ExecutorConstants.BackupExecutor.name());
        TaskExecutor.shutdown(ExecutorConstants.PubSubExecutor.name());
    }

    @Test
    public void defaultHandlerPassesTaskToBackupExecutor() throws Exception {
        TaskExecutor te = fill(SmallPool.Plain);
        AtomicReference<String> thread = new AtomicReference<>();
        // With the thread and queue full this third task is rejected; it must still complete, and
        // the name check shows which pool ran it.
        Future<?> rejected = te.submitTask(task(() -> thread.set(Thread.currentThread().getName())));
        rejected.get(10, TimeUnit.SECONDS); // runs while the full pool is still blocked
        assertTrue(thread.get(), thread.get().startsWith("BackupExecutor-Task-"));
    }

    @Test
    public void userAuditHandlerRunsTaskInSubmitterAndFlagsIt() throws Exception {
        TaskExecutor te = fill(SmallPool.UserAudit);
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<Boolean> flagged = new AtomicReference<>();
        Future<?> rejected = te.submitTask(task(() -> {
            thread.set(Thread.currentThread());
            flagged.set(UserAuditTaskRunnableRejectionHandler.isRejected());
        }));
        // Done right away with no get: the handler ran the task on this thread before submitTask
        // returned.
        assertTrue(rejected.isDone());
        assertEquals(Thread.currentThread(), thread.get());
        assertTrue(flagged.get());
        assertTrue(UserAuditTaskRunnableRejectionHandler.isRejected());
        // The static flag stays set after the task, so it is cleared here and the test checks the
        // reset.
        UserAuditTaskRunnableRejectionHandler.resetIsRejected();
        assertFalse(UserAuditTaskRunnableRejectionHandler.isRejected());
    }

    @Test
    public void oauthAuditHandlerDropsTaskAndFlagsSubmitter() throws Exception {
        TaskExecutor te = fill(SmallPool.OAuthAudit);
        AtomicInteger runs = new AtomicInteger();
        assertFalse(OAuthAuditRejectionHandler.isRejected());
        Future<?> rejected = te.submitTask(task(runs::incrementAndGet));
        assertTrue(OAuthAuditRejectionHandler.isRejected());
        OAuthAuditRejectionHandler.resetIsRejected();
        // Draining the pool first gives the rejected task every chance to run. Only then do an
        // unfinished future and zero runs show it was dropped.
        release.countDown();
        queued.get(10, TimeUnit.SECONDS); // the pool has drained
        assertFalse(rejected.isDone());
        assertEquals(0, runs.get());
    }

    /** Two submitters both see one thread to spare; the one whose thread is not added is queued, not rejected. */
    @Test
    public void extendedQueueQueuesTaskWhoseThreadWasTakenByAnother() throws Exception {
        CountDownLatch creating = new CountDownLatch(1), created = new CountDownLatch(1);
        AtomicInteger threads = new AtomicInteger(), rejected = new AtomicInteger(), runs = new AtomicInteger();
        ExtendedThreadPoolLinkedBlockingQueue<Runnable> queue = new ExtendedThreadPoolLinkedBlockingQueue<>(0, new LinkedBlockingQueue<>(10));
        // The factory counts threads. While building the second one it announces this and blocks
        // until created opens, holding that submitter inside thread creation. The handler only
        // counts, so any rejection shows in rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 2, 1, TimeUnit.SECONDS, queue, r -> {
            if (threads.incrementAndGet() == 2) { // the second thread is added while another submitter offers
                creating.countDown();
                await(created);
            }
            return new Thread(r);
        }, (r, p) -> rejected.incrementAndGet());
        queue.setExecutor(pool);
        try {
            pool.execute(() -> await(release));
            pool.execute(runs::incrementAndGet); // queued: the queue is at its threshold of 0
            Thread first = new Thread(() -> pool.execute(runs::incrementAndGet));
            first.start();
            await(creating);
            // Submitted while the second thread is still being built, so this submitter cannot get
            // a thread of its own.
            pool.execute(runs::incrementAndGet);
            created.countDown();
            first.join();
            release.countDown();
            pool.shutdown();
            assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
            assertEquals(0, rejected.get());
            // Each of the three executed counters ran once, and none was rejected.
            assertEquals(3, runs.get());
        } finally {
            pool.shutdownNow();
        }
    }

    @Test
    public void uniqueQueueRunsTaskAlreadyQueuedOnce() throws Exception {
        // PubSubExecutor: core 2, max 5; with both core threads busy an executed task waits in the queue.
        TaskExecutor te = TaskExecutor.getInstance(ExecutorConstants.PubSubExecutor);
        CountDownLatch busy = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            // Both core threads block on release, so later work can only wait in the queue.
            te.submitTask(task(() -> { busy.countDown(); await(release); }));
        }
        await(busy);
        AtomicInteger runs = new AtomicInteger();
        Runnable same = runs::incrementAndGet;
        // Both execute calls and the offer below pass one Runnable instance, so the queue is
        // handed the same object three times.
        te.getThreadPoolInstance().execute(same);
        te.getThreadPoolInstance().execute(same); // taken and dropped: no extra worker runs it
        assertTrue(te.getThreadPoolInstance().getQueue() instanceof UniqueLinkedBlockingQueue);
        // offer reports success for the duplicate, yet the size stays 1 and the pool keeps its two
        // threads.
        assertTrue(te.getThreadPoolInstance().getQueue().offer(same));
        assertEquals(1, te.getQueueSize());
        assertEquals(2, te.getThreadPoolInstance().getPoolSize());
        release.countDown();
        // shutdown, not shutdownNow, so the held copy still runs; one run for three hand-offs
        // shows the duplicates were not kept.
        te.getThreadPoolInstance().shutdown(); // runs what is queued, then ends
        assertTrue(te.getThreadPoolInstance().awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(1, runs.get());
    }
}
