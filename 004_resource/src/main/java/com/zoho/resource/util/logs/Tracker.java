package com.zoho.resource.util.logs;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Use to trace time taken for particular block of code or methods to identify the
 * bottleneck in the application.
 * </p>
 *
 */
public class Tracker {

    private static final Logger LOGGER = Logger.getLogger(Tracker.class.getName());
    private static final Logger TRACKER_LOGGER = Logger.getLogger("com.logs.tracker");

    private static ThreadLocal<Long> requestStartTime = new ThreadLocal<>();
    private static ThreadLocal<Long> trackStartTime = new ThreadLocal<>();
    private static ThreadLocal<List<Object[]>> tracks = new ThreadLocal<>();

    private static final String TEMPLATE = "%10d\t%-35s\t%-100s";

    /**
     * Set this value to turn on or off Request tracker. By default it is off.
     */
    public static boolean enableTracing = false;
    
    /**
     * Maximum amount of time in milliseconds for a request which start with {@link #startTracking(Object)} 
     * is allowed to take. If it exceeds this time then the request trace is printed in logs.  
     */
    public static long requestTraceMaxTime = 5*1000;

    public static void printRequestTrace() {
        if (!enableTracing) {
            return;
        }

        String tracking = "";

        try {
            // calculate the total time taken.
            if (getCurrentTimeMillis() - getStartTime() > requestTraceMaxTime) {
                tracking = stopTracking();
                if (tracking != null) {
                    LOGGER.log(Level.SEVERE, "Request trace is {0}", tracking);
                    TRACKER_LOGGER.log(Level.SEVERE, "Request trace is {0}", tracking);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while printing RequestTrace {0}", tracking);
        }
    }

    private static Long getStartTime() {
        // Reads the thread-local twice; both reads come from the same thread, so they agree.
        return requestStartTime.get() != null ? requestStartTime.get() : getCurrentTimeMillis();
    }

    private static Long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void setRequestStartTime() {
    	setRequestStartTime(getCurrentTimeMillis());
    }
    
    public static void setRequestStartTime(Long timeMillis) {
    	requestStartTime.set(timeMillis);
    }
    
    /**
     * The FINER messages are logged even while tracing is off.
     */
    public static void startTracking(Object label) {
        LOGGER.log(Level.FINER, "Request Tracker started ..");
        TRACKER_LOGGER.log(Level.FINER, "Request Tracker started ..");

        if (!enableTracing) {
            return;
        }
        
        // Keeps a start time set earlier by setRequestStartTime, so the request's age covers work
        // before tracking began.
        if(requestStartTime.get() == null) {
            setRequestStartTime();
        }
        trackStartTime.set(getCurrentTimeMillis());
        // Replaces any earlier entries on this thread, so a second startTracking discards the
        // unfinished trace.
        tracks.set(new ArrayList<>());
        // The first entry's description holds the label; stopTracking prints it as the heading.
        traceTime(label, " @ ", getCurrentTimeMillis()); // first log
    }

    public static void traceTime(Object... label) {

        if (!enableTracing) {
            return;
        }

        try {
            // Lazily starts a trace when traceTime runs first on this thread; startTracking calls
            // back here, but by then trackStartTime is set, so there is no recursion.
            if (trackStartTime.get() == null) {
                startTracking("START");
            }

            // Get the time difference and set the time for next track
            long t = getCurrentTimeMillis();
            long timeTaken = t - trackStartTime.get();
            // Each entry measures from the previous trace point, so the total is the sum of the
            // gaps. Example: trace points at 100, 250 and 400 ms record 150 and 150.
            trackStartTime.set(t);

            StringBuilder sb = new StringBuilder();
            if (label.length > 1) {
                for (Object o : label) {
                    sb.append(o).append(' ');
                }
            } else if (label.length > 0) {
                sb.append(label[0]);
            }

            tracks.get().add(new Object[] { timeTaken, getCaller(Tracker.class.getName(), true).toString(), sb.toString() });
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while tracing time for {0}", label);
        }
    }
    
    //######################################Caller information#################################
    /**
     * Get the StackTrace Caller of the caller.
     *
     * @param className         -- Name of the class whose caller you want to find.
     * @param removePackage     -- whether to strip the package from the caller's class name.
     * @return -- caller StackTrace.
     */
    public static StringBuilder getCaller(String className, boolean removePackage) {
        // Frame 0 is this method itself, so the scan must first reach the named class and then
        // skip past all of its frames.
        StackTraceElement[] stack = new Throwable().getStackTrace();

        int ix = 0;

        for (ix = 0; ix < stack.length; ix++) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if (cname.equals(className)) {
                break;
            }
        }
        // find the position of the first stack frame above the named class:
        for (; ix < stack.length; ix++) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if (!cname.equals(className)) {
                if (removePackage) {
                    int idx = cname.lastIndexOf('.'); // No I18N

                    cname = idx != -1 ? cname.substring(idx + 1) : cname;
                }
                return new StringBuilder(cname).append(".").append(frame.getMethodName()).append(':').append(frame.getLineNumber());
            }
        }
        // Reached only when no frame of the named class exists or no frame lies above it;
        // traceTime would then throw on toString and log instead of recording.
        return null;
    }

    /**
     * Stop the tracking and return the trace.
     *
     * @return the formatted trace, or null if tracing is disabled.
     */
    public static String stopTracking() {
        if (!enableTracing) {
            return null;
        }

        // Adds a closing entry before formatting, so stopTracking changes the list and a repeated
        // call adds another END.
        traceTime("END @ ", getCurrentTimeMillis()); // Add END tag // No I18N

        StringBuilder sb = new StringBuilder("Request Trace:\n==============================\n");
        boolean first = true;
        long totalTimeTaken = 0;
        String traceResult = "";

        try {
            // Throws if tracks was never set on this thread; the catch then returns an empty
            // string, not null.
            for (Object[] t : tracks.get()) {
                if (first) {
                    first = false;
                    sb.append("Time Tracking for : ").append(t[2]).append("\n\n"); // No I18N
                    // Fills in the description only when the first entry has none.
                    if (t[2] == null) {
                        t[2] = "START";
                    }
                }
                if (t[0] instanceof Long) {
                    totalTimeTaken += ((Long) t[0]).longValue();
                }
                sb.append(String.format(TEMPLATE, t[0], t[1], t[2])).append('\n');
            }

            sb.append("----------------\n"); // No I18N
            sb.append(String.format(TEMPLATE, totalTimeTaken, "TOTAL TIME TAKEN", "")).append('\n'); // No I18N
            sb.append("\n==============================\n");

            traceResult = sb.toString();
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while stop tracking for {0}", traceResult);
        }
        return traceResult;
    }

    public static void clearThreadLocal() {
        tracks.remove();
        trackStartTime.remove();
        requestStartTime.remove();
    }
    
    /**
     * Clears the thread-locals even when nothing was printed, so pooled threads do not carry a
     * trace into the next request.
     */
    public static void completeTracking() {
        printRequestTrace();
        try {
            clearThreadLocal();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while resetting threadlocal variables", e);
        }
    }
}
