/*
 * Exercises the request-timing tracer and the per-thread object store that holds its state. The
 * first test turns tracing on, records a start and a step, and checks the rendered trace line by
 * line. It then checks that a request older than requestTraceMaxTime has its trace passed to the
 * "com.logs.tracker" logger when it completes. The second test covers lookups, defaults,
 * per-thread isolation and removal in ThreadLocalObjects. Both tests change static settings and
 * thread-local state, so reset restores them after each test.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

import com.zoho.resource.util.ThreadLocalObjects;
import com.zoho.resource.util.logs.Tracker;

public class TrackerTest {

    @After
    public void reset() {
        // These fields are static and shared by every test in the JVM, so they are put back:
        // requestTraceMaxTime returns to 5000 ms after the slow-request case lowers it to 1000,
        // and clearing thread-locals drops tracking state left on the test thread.
        Tracker.enableTracing = false;
        Tracker.requestTraceMaxTime = 5 * 1000;
        ThreadLocalObjects.clearAllThreadLocal();
    }

    @Test
    public void requestTrace() throws Exception {
        // With tracing disabled and nothing started, stopTracking yields null rather than an empty
        // trace.
        assertNull("off by default", Tracker.stopTracking());

        Tracker.enableTracing = true;
        Tracker.startTracking("login");
        // The sleep puts the step at least 30 ms after the start, which the step >= 30 check
        // relies on.
        Thread.sleep(30);
        Tracker.traceTime("step", 1);
        String trace = Tracker.stopTracking();
        // The indexes are fixed positions in the rendered text: the header at 2, the start entry
        // at 4, the step at 5, END at 6 and the total at 8. Each entry begins with a millisecond
        // count, then a tab and the caller as Class.method:line.
        String[] lines = trace.split("\n");
        assertTrue(trace, lines[2].startsWith("Time Tracking for : login  @  "));
        assertTrue(trace, lines[4].matches(" +0\tTrackerTest\\.requestTrace:\\d+ +\tlogin  @  \\d+ +"));
        assertTrue(trace, lines[5].matches(" +\\d+\tTrackerTest\\.requestTrace:\\d+ +\tstep 1 +"));
        assertTrue(trace, lines[6].matches(" +\\d+\tTrackerTest\\.requestTrace:\\d+ +\tEND @  \\d+ +"));
        // Takes the leading number of the step and total lines. The step must cover the 30 ms
        // sleep, and the total can't be smaller than the step.
        long step = Long.parseLong(lines[5].trim().split("\t")[0]);
        long total = Long.parseLong(lines[8].trim().split("\t")[0]);
        assertTrue(trace, step >= 30 && total >= step);
        assertTrue(trace, lines[8].contains("TOTAL TIME TAKEN"));
        // Clears the tracing state so the slow-request case starts with nothing recorded on this
        // thread.
        Tracker.clearThreadLocal();

        // a request older than the allowed time has its trace logged when it completes
        List<String> logged = new ArrayList<>();
        // Captures the first parameter of each log record, which is where the trace text is
        // expected to arrive.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord r) { logged.add(String.valueOf(r.getParameters()[0])); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The handler is attached to the tracker's named logger and removed in finally, so it
        // doesn't stay on that logger for other tests.
        Logger trackerLog = Logger.getLogger("com.logs.tracker");
        trackerLog.addHandler(handler);
        try {
            Tracker.requestTraceMaxTime = 1000;
            // Backdating the start by 2000 ms against a 1000 ms limit makes the request count as
            // slow without any waiting.
            Tracker.setRequestStartTime(System.currentTimeMillis() - 2000);
            Tracker.traceTime("slow");
            Tracker.completeTracking();
            assertEquals(1, logged.size());
            assertTrue(logged.get(0), logged.get(0).contains("\tslow"));
            // tracking state is gone after completion, so a fast request logs nothing
            Tracker.traceTime("fast");
            Tracker.completeTracking();
            assertEquals(1, logged.size());
        } finally {
            trackerLog.removeHandler(handler);
        }
    }

    @Test
    public void threadLocalObjects() throws Exception {
        // Before anything is added, the thread has no entries, so the one-argument lookup returns
        // null and the two-argument form returns its default.
        assertNull(ThreadLocalObjects.getThreadLocal("k"));
        assertEquals("d", ThreadLocalObjects.getThreadLocal("k", "d"));
        ThreadLocalObjects.addToThreadLocal("k", "v");
        assertEquals("v", ThreadLocalObjects.getThreadLocal("k"));
        // once the thread has a map, only optThreadLocal falls back to the default
        assertNull(ThreadLocalObjects.getThreadLocal("other", "d"));
        assertEquals("d", ThreadLocalObjects.optThreadLocal("other", "d"));

        // A one-element array lets the lambda write its result back. Seeding it with "unset" means
        // a null afterwards proves the other thread ran the lookup and saw no value. join makes
        // that write visible to this thread.
        Object[] seenByOtherThread = {"unset"};
        Thread t = new Thread(() -> seenByOtherThread[0] = ThreadLocalObjects.getThreadLocal("k"));
        t.start();
        t.join();
        assertNull(seenByOtherThread[0]);

        // After removeFromThreadLocal the key reads null. After clearAllThreadLocal the
        // two-argument lookup gives the default again, which shows the thread's map itself is
        // gone.
        ThreadLocalObjects.removeFromThreadLocal("k");
        assertNull(ThreadLocalObjects.getThreadLocal("k"));
        ThreadLocalObjects.addToThreadLocal("k", "v");
        ThreadLocalObjects.clearAllThreadLocal();
        assertNull(ThreadLocalObjects.getThreadLocal("k"));
        assertEquals("d", ThreadLocalObjects.getThreadLocal("k", "d"));
    }
}
