/*
 * Checks that once TaskExecutor is given the InstrumentWrappedTaskRunnable constructor, each
 * submitted task runs inside an instrumentation request that is finished when the task ends. A
 * recording task captures the current request during runTask. The test then compares that request
 * with the last finished one and checks its status, URL, type and throwable, for a task that
 * succeeds and one that throws. The wrapper constructor is static executor state, so it is cleared
 * and the executor is shut down after each test.
 */
package com.zoho.resource.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import com.zoho.instrument.InstrumentManager;
import com.zoho.instrument.Request;
import com.zoho.resource.task.ExecutorConstants;
import com.zoho.resource.task.TaskExecutor;
import com.zoho.resource.task.TaskRunnable;

/** Registered as the host does, the wrapper runs each task inside start/finish with status 200 or 500. */
public class InstrumentWrappedTaskRunnableTest {

    @After
    public void unregister() {
        // Clearing the constructor keeps later tests' tasks unwrapped.
        TaskExecutor.setInstrumentWrappedTaskRunnable(null);
        TaskExecutor.shutdown(ExecutorConstants.MailAlertExecutor.name());
    }

    /** Records the request current while it runs, then fails if asked to. */
    static class RecordingTask extends TaskRunnable {
        /**
         * AtomicReference publishes the request seen on the pool thread to the test thread.
         */
        final AtomicReference<Request> request = new AtomicReference<>();
        final RuntimeException failure;
        RecordingTask(RuntimeException failure) {
            this.failure = failure;
        }
        @Override
        public void runTask() {
            request.set(InstrumentManager.getCurrentRequest());
            if (failure != null) {
                throw failure;
            }
        }
        @Override
        public void onComplete() {
        }
    }

    @Test
    public void eachTaskIsInstrumentedWithItsStatus() throws Exception {
        // The executor wraps each task by calling this constructor, which takes a String and the
        // task's TaskRunnableProps.
        TaskExecutor.setInstrumentWrappedTaskRunnable(
                InstrumentWrappedTaskRunnable.class.getConstructor(String.class, TaskRunnable.TaskRunnableProps.class));
        TaskExecutor te = TaskExecutor.getInstance(ExecutorConstants.MailAlertExecutor);

        RecordingTask ok = new RecordingTask(null);
        // The assertions below rely on the request being finished by the time get returns, within
        // 10 seconds.
        te.submitTask(ok).get(10, TimeUnit.SECONDS);
        Request done = ok.request.get();
        assertSame(done, InstrumentManager.getLastFinishedRequest());
        assertEquals(200, done.getResponseStatus());
        assertTrue(done.isCompleted());
        assertNull(done.getThrowable());
        // The request's URL is the task's class name, and its type is the in-memory request
        // ordinal.
        assertEquals(RecordingTask.class.getName(), done.getURL());
        assertEquals(Request.requestType.INMEMORY_REQUEST.ordinal(), done.getRequestType());

        RuntimeException boom = new IllegalStateException("boom");
        RecordingTask failing = new RecordingTask(boom);
        try {
            // The task's exception passes through the wrapper to the Future as the cause of
            // ExecutionException, and the request records the same exception with status 500.
            te.submitTask(failing).get(10, TimeUnit.SECONDS);
            fail("the task's exception should reach its Future");
        } catch (ExecutionException e) {
            assertSame(boom, e.getCause());
        }
        Request failed = failing.request.get();
        assertSame(failed, InstrumentManager.getLastFinishedRequest());
        assertFalse(failed == done);
        assertEquals(500, failed.getResponseStatus());
        assertTrue(failed.isCompleted());
        assertSame(boom, failed.getThrowable());
    }
}
