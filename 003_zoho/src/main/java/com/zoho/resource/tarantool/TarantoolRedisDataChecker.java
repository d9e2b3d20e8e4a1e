/*
 * Queues Redis and Tarantool representations of the same URI and hands them, one at a time, to a
 * daemon thread that calls TRData.checkData on each. compareData starts the thread lazily through
 * initTRD. stopRedisStats makes the loop exit and stops new entries from being queued.
 * startRedisStats re-arms lazy start, so the next compareData spawns the thread again.
 */
package com.zoho.resource.tarantool;

import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.URI;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TarantoolRedisDataChecker {

    private static final Logger LOGGER = Logger.getLogger(TarantoolRedisDataChecker.class.getName());

    private static boolean inited = false;
    private static boolean stopThread = false;
    private static boolean runCtrl = false;

    private static LinkedBlockingQueue<TRData> data = null;

    private static Thread trdThread = null;
    /**
     * Checks runCtrl each pass under the class lock that initTRD also holds, and clears trdThread
     * on exit so a later initTRD can start a new thread.
     */
    private static final Runnable TRDRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                synchronized (TarantoolRedisDataChecker.class) {
                    if (!runCtrl) {
                        trdThread = null;
                        return;
                    }
                }
                try {
                    if (data != null) {
                        // Waits for an entry (up to a second, to see runCtrl) instead of spinning.
                        TRData val = data.poll(1, TimeUnit.SECONDS);
                        if (val != null) {
                            val.checkData();
                        }
                    } else {
                        data = new LinkedBlockingQueue<>();
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Tarantool Redis Data check thread failed", e);
                }
            }
        }
    };

    /**
     * The queue is static, so constructing an instance drops any entries still pending.
     */
    public TarantoolRedisDataChecker() {
        if (data == null) {
            data = new LinkedBlockingQueue<>();
        } else {
            data.clear();
        }
    }

    public static void compareData(URI uri, RESTRepresentation rdata, RESTRepresentation tdata) {
        addEntry(uri, rdata, tdata);
    }

    /**
     * Wraps each side in a new RESTRepresentation with its messages, building the pbr from the
     * builder when no built pbr is present. offer on this unbounded queue never blocks.
     */
    private static void addEntry(URI uri, RESTRepresentation rdata, RESTRepresentation tdata) {
        if (!stopThread) {
            if (!inited) {
                initTRD();
            }
            RESTRepresentation redis = rdata.getPbr() != null ? new RESTRepresentation(rdata.getPbr()) : new RESTRepresentation(rdata.getPbrBuilder().build());
            redis.addAllMessages(rdata.getMessages());
            RESTRepresentation tarantool = tdata.getPbr() != null ? new RESTRepresentation(tdata.getPbr()) : new RESTRepresentation(tdata.getPbrBuilder().build());
            tarantool.addAllMessages(tdata.getMessages());

            TRData tempD = new TRData(uri, redis, tarantool);
            data.offer(tempD);
        }
    }

    public static boolean isInited() {
        return inited;
    }

    /**
     * Re-initialising clears queued entries. A thread that is still running is kept, since
     * trdThread is non-null until it exits.
     */
    static synchronized void initTRD() {
        try {
            if (inited) {
                LOGGER.log(Level.WARNING, "@@@ Tarantool Redis Data Check thread already spawned.");
                return;
            }
            if (data == null) {
                data = new LinkedBlockingQueue<>();
            } else {
                data.clear();
            }
            runCtrl = true;
            if (trdThread == null) {
                trdThread = new Thread(TRDRunnable);
                trdThread.setName("Tarantool Redis Data check thread");
                trdThread.setDaemon(true);
                trdThread.start();
            }
            inited = true;
            LOGGER.log(Level.INFO, "@@@ Tarantool Redis Data Check thread inited successfully");
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "@@@ Tarantool Redis Data Check thread init Failed", e);
        }
    }

    /**
     * Setting inited to true keeps addEntry from re-initialising, and the loop sees runCtrl false
     * within about one poll second.
     */
    public static void stopRedisStats() {
        runCtrl = false;
        inited = true;
        stopThread = true;
    }

    public static void startRedisStats() {
        inited = false;
        stopThread = false;
    }

}
