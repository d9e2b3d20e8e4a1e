/*
 * Counts named statistics in memory and has a daemon thread add them into Redis hashes on the
 * stats pool about every ten seconds. Callers count through instance methods or static helpers,
 * all of which build a key of the form "instance@stat" and merge it into statsMap; the first
 * increment after init starts the monitor thread. On each cycle the monitor drains statsMap into
 * statsMapDump and groups the keys by the part before the first '@'. It then writes each group
 * with hincrby to a hash chosen by the group's name. setHostAndPort must run before the thread can
 * start. stopRedisStats ends both counting and the loop, and startRedisStats allows them again.
 */
package com.zoho.resource.redis;

import com.zoho.resource.cluster.RedisNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RedisStats {

    /**
     * Live counters, keyed "instance@stat"; merge sums them atomically, and decrement can make a
     * value negative.
     */
    private static ConcurrentHashMap<String, Long> statsMap = new ConcurrentHashMap<String, Long>();

    /**
     * Rebuilt on every cycle to hold the counts taken out of statsMap.
     */
    private static ConcurrentHashMap<String, Long> statsMapDump;
    private static final long SLEEP_TIME = 10000;
    /**
     * True once the monitor is started, and also after stopRedisStats so that increments do not
     * start it again.
     */
    private static Boolean inited = false;
    private static Boolean runCtrl = true;
    private static Boolean haltmode = false; //halts the incr call
    private static final Logger LOGGER = Logger.getLogger(RedisStats.class.getName());

    private static String host = null;
    private static String keyName = "REDIS_STATS_MONITOR";
    private static String publish = "PB_PUBLISH";
    private static String subscribe = "PB_SUBSCRIBE";
    private static int port = -1;
    private String instanceName = null;
    private static ConcurrentHashMap<String, RedisStats> instanceMap = new ConcurrentHashMap<String, RedisStats>();
    private static final Object WAITOBJ = new Object();
    private static Thread monitorThread = null;

    private static boolean isStatsEnabled = false;

    /**
     * runCtrl ends the loop after its current wait of up to SLEEP_TIME, inited keeps incrStats
     * from restarting the thread, and haltmode drops all increments.
     */
    public static void stopRedisStats() {
        runCtrl = false;
        inited = true;
        haltmode = true;
    }

    /**
     * runCtrl is left alone here; the next increment calls initializeStatsThread, which sets
     * runCtrl again and starts a thread if none is still registered.
     */
    public static void startRedisStats() {
        inited = false;
        haltmode = false;
    }

    private static final Runnable MONITORRUNNABLE = new Runnable() {

        public void run() {

            while (runCtrl) {
                try {
                    // Each key is removed and copied atomically, so a merge landing after the
                    // removal creates a new entry that the next cycle flushes, and no count is
                    // lost.
                    synchronized (statsMap) {
                        statsMapDump = new ConcurrentHashMap<String, Long>();
                        for (String statname : statsMap.keySet()) {
                            Long count = statsMap.remove(statname);
                            if (count != null) {
                                statsMapDump.put(statname, count);
                            }
                        }
                    }

                    synchronized (statsMapDump) {
                        HashMap<String, ArrayList<String>> instanceKeyMap = new HashMap<>();
                        for (String statname : statsMapDump.keySet()) {
                            // Example: "crm_AgentCalls@UserAPI@GET@success" goes into group
                            // "crm_AgentCalls".
                            String instName = statname.split("@")[0];
                            if (!instanceKeyMap.containsKey(instName)) {
                                instanceKeyMap.put(instName, new ArrayList<>());
                            }

                            instanceKeyMap.get(instName).add(statname);
                        }

                        for (String inst : instanceKeyMap.keySet()) {
                            // These give "yyyy-MM-dd_" and "HH:" in the default time zone, so the
                            // publish and subscribe hashes roll over daily with one field per
                            // hour.
                            String time = getTime() + "_";
                            String hour = getHour() + ":";
                            RedisNode cacheNode = null;
                            String statKeyName = null;

                            // Example: "PB_PUBLISH@orderMsg_rcvd" adds to field
                            // "<HH>:orderMsg_rcvd" of hash "<date>_PB_PUBLISH". Only the second
                            // '@' segment becomes the field, and the node is chosen by the fixed
                            // key, not by the hash name.
                            if (inst.equals(publish)) {
                                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, publish);

                                statKeyName = time + publish;
                                for (String statname : instanceKeyMap.get(inst)) {
                                    cacheNode.hincrby(statKeyName, hour + statname.split("@")[1], statsMapDump.get(statname));
                                }
                            } else if (inst.equals(subscribe)) {
                                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, subscribe);

                                statKeyName = time + subscribe;
                                for (String statname : instanceKeyMap.get(inst)) {
                                    cacheNode.hincrby(statKeyName, hour + statname.split("@")[1], statsMapDump.get(statname));
                                }
                            } else if (inst.contains("_AgentCalls") || inst.contains("_SERVICESTATS") || inst.contains("_IAM3calls") || inst.contains("_DCLcalls") || inst.contains("_AgentCache") || inst.contains("_OPERATIONSTATS") || inst.contains("_NOTIFICATIONSTATS")) {

                                statKeyName = time + inst;

                                // Collects this cycle's sum for the group, which is added to the
                                // hash's "total" field after its other fields.
                                long tot = 0;
                                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, statKeyName);

                                for (String statname : instanceKeyMap.get(inst)) {
                                    tot += statsMapDump.get(statname);
                                    cacheNode.hincrby(statKeyName, statname.split(inst)[1].substring(1), statsMapDump.get(statname));
                                }
                                cacheNode.hincrby(statKeyName, "total", tot);

                            } else {
                                // Any other group goes into the single undated hash
                                // REDIS_STATS_MONITOR, with the whole "instance@stat" key as the
                                // field.
                                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, keyName);
                                statKeyName = keyName;

                                for (String statname : instanceKeyMap.get(inst)) {
                                    cacheNode.hincrby(statKeyName, statname, statsMapDump.get(statname));
                                }
                            }
                        }
                        statsMapDump.clear();
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Error in stats monitor", e);
                }
                try {
                    //Sleep until the next flush or a reinit notify
                    synchronized (WAITOBJ) {
                        // Waits up to SLEEP_TIME; a notifyAll on WAITOBJ wakes it early.
                        WAITOBJ.wait(SLEEP_TIME);
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "error in sleeping", e);
                }
            }
            // Cleared so that initializeStatsThread can start a fresh monitor, unless a restart
            // set runCtrl again while this loop was exiting; then the loop resumes.
            synchronized (RedisStats.class) {
                if (!runCtrl) {
                    monitorThread = null;
                    return;
                }
            }
            run();
        }
    };

    public RedisStats(String instance) {
        instanceName = instance;
    }

    /**
     * Static synchronized, so concurrent first increments start at most one thread. Without host
     * and port it returns with inited still false, so counts keep building in statsMap and every
     * increment tries again.
     */
    static synchronized void initializeStatsThread() {

        try {
            if (inited) {
                return;
            }
            if (host == null || port == -1) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "INIT STATS IP/PORT first");
                }
                return;
            }
            runCtrl = true;
            if (monitorThread == null) {
                monitorThread = new Thread(MONITORRUNNABLE);
                monitorThread.setName("STATS MONITOR (REDIS BASED)");
                monitorThread.setDaemon(true);
                monitorThread.start();
            }
            inited = true;
            LOGGER.log(Level.WARNING, "@@@$Started REDIS stats thread");
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "@@@$exception during starting redis stats", e);
        }

    }

    /**
     * Host and port are only checked for being set; the monitor writes through the STATS_POOL
     * cluster. The call is ignored once the monitor is inited or when the values are unchanged.
     * Otherwise it also turns on isStatsEnabled and clears inited, so the next increment starts
     * the monitor.
     */
    public static void setHostAndPort(String h, int p) {
        if ((host != null && host.equals(h) && port == p) || inited) {
            return;
        }
        host = h;
        port = p;

        isStatsEnabled = true;

        runCtrl = false;
        try {
            if (inited) {
                synchronized (WAITOBJ) {
                    WAITOBJ.notifyAll();
                }
            }
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "@@@$error in notify at stats reinit", e);
            }
        }
        inited = false;
    }

    /**
     * Check-then-put: two racing callers may both put, and the later instance wins. Since an
     * instance holds only its name, either one counts into the same keys.
     */
    public static RedisStats getInstance(String instanceName) {
        if (!instanceMap.containsKey(instanceName)) {
            synchronized (instanceMap) {
                instanceMap.put(instanceName, new RedisStats(instanceName));
            }
        }
        return instanceMap.get(instanceName);
    }

    public void decrement(String statname) {
        decrStats(instanceName + "@" + statname);
    }

    public RedisStats increment(String statname) {
        incrStats(instanceName + "@" + statname);
        return this;
    }

    /**
     * An apiName such as "UserAPIImpl" is cut to "UserAPI". Example: ("CRM", "UserAPIImpl", "GET",
     * "success") counts "crm_AgentCalls@UserAPI@GET@success". With a null state it counts
     * "crm_SERVICESTATS@UserAPI@GET" instead.
     */
    public static void serviceStats(String instanceName, String apiName, String method, String state) {
        try {
            if (!isStatsEnabled) {
                return;
            }
            if (apiName.contains("API")) {
                apiName = apiName.split("API")[0] + "API";
            }

            if (instanceName == null) {
                instanceName = "null";
            }

            instanceName = instanceName.toLowerCase();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "API or Service Name incorrect ", e);
        }
        String statname = null;

        if (state != null) {
            instanceName = instanceName + "_AgentCalls";
            statname = apiName + "@" + method + "@" + state;
        }

        if (state == null) {
            instanceName = instanceName + "_SERVICESTATS";
            statname = apiName + "@" + method;
        }

        // Only registers the instance name; the counting goes through incrStats.
        RedisStats.getInstance(instanceName);
        incrStats(instanceName + "@" + statname);
    }

    /**
     * instanceName is used unchanged, so its suffix alone decides which hash the monitor writes
     * to. A null serviceName leaves the state alone as the stat.
     */
    public static void accountsStats(String instanceName, String serviceName, String state) {
        if (!isStatsEnabled) {
            return;
        }
        String statname = null;

        if (serviceName == null) {
            statname = state;
        } else if (serviceName != null) {
            statname = serviceName + "@" + state;
        }

        RedisStats.getInstance(instanceName);
        incrStats(instanceName + "@" + statname);
    }

    public static void notificationStats(String streamName, String message) {
        if (!isStatsEnabled) {
            return;
        }
        if (streamName == null) {
            streamName = "null";
        }

        // Example: stream "Orders" gives instance "orders_NOTIFICATIONSTATS", so each message text
        // becomes a field of "<date>_orders_NOTIFICATIONSTATS".
        String instance = streamName.toLowerCase() + "_NOTIFICATIONSTATS";

        RedisStats.getInstance(instance);
        incrStats(instance + "@" + message);
    }

    public static void operationStats(String serviceName, String apiName, String method, String msg) {
        if (!isStatsEnabled) {
            return;
        }
        if (serviceName == null) {
            serviceName = "null";
        }

        // Lower-cased and given a suffix so that the monitor writes it to a dated per-service
        // hash.
        String instance = serviceName.toLowerCase() + "_OPERATIONSTATS";

        if (apiName.contains("API")) {
            apiName = apiName.split("API")[0] + "API";
        }

        String stat = apiName + "@" + method + "@" + msg;

        RedisStats.getInstance(instance);
        incrStats(instance + "@" + stat);

    }

    /**
     * Not gated by isStatsEnabled. It adds one to "PB_PUBLISH@<msg>" and count to
     * "PB_PUBLISH@<msg>_rcvd".
     */
    public static void publishStats(String msgName, long count) {
        RedisStats.getInstance(publish).increment(msgName);
        getInstance(publish).incrementBy(msgName + "_rcvd", count);
    }

    public static void subscribeStats(String serviceName, String msgName) {
        // The field becomes "<HH>:<service>:<msg>" in the dated PB_SUBSCRIBE hash.
        RedisStats.getInstance(subscribe).increment(serviceName + ":" + msgName);
    }

    public void incrementBy(String statname, long value) {
        incrStatsBy(instanceName + "@" + statname, value);
    }

    /**
     * Increments made while haltmode is set are dropped, not queued.
     */
    private static void incrStats(String statname) {

        if (haltmode) {
            return;
        }

        if (!inited) {
            initializeStatsThread();
        }
        statsMap.merge(statname, Long.valueOf(1), Long::sum);
    }

    private static void incrStatsBy(String statname, long value) {
        if (haltmode) {
            return;
        }

        if (!inited) {
            initializeStatsThread();
        }
        statsMap.merge(statname, Long.valueOf(value), Long::sum);
    }

    private static void decrStats(String statname) {
        if (haltmode) {
            return;
        }
        if (!inited) {
            initializeStatsThread();
        }
        statsMap.merge(statname, Long.valueOf(-1), Long::sum);
    }

    /**
     * A null service list throws NullPointerException before the try. For date D, "Accounts"
     * deletes D_Accounts_IAM3calls, both D_*_AgentCache keys, D_accounts_AgentCalls and
     * D_accounts_SERVICESTATS, while "DLServer" deletes only D_DLServer_DCLcalls. D must be in the
     * yyyy-MM-dd form from getTime to match the monitor's keys.
     */
    public void clearKeys(String date, ArrayList<String> services) {

        if (date == null || services.size() == 0) {
            LOGGER.log(Level.SEVERE, "Cannot Clear Null key ", date);
            return;
        }

        try {
            ArrayList<String> keystodel = new ArrayList<>();
            for (String service : services.toArray(new String[services.size()])) {
                String key = date + "_" + service;

                if (service.equals("Accounts")) {
                    keystodel.add(key + "_IAM3calls");
                    keystodel.add(date + "_IAM3-Server_AgentCache");
                    keystodel.add(date + "_IAM3_AgentCache");
                }

                if (service.equals("DLServer")) {
                    keystodel.add(key + "_DCLcalls");
                } else {
                    keystodel.add(date + "_" + service.toLowerCase() + "_AgentCalls");
                    keystodel.add(date + "_" + service.toLowerCase() + "_SERVICESTATS");
                }
            }
            // Each key is deleted on the node chosen by that key, where the monitor placed it.
            for (String delKey : keystodel) {
                RedisNode keyNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, delKey);
                keyNode.del(delKey);
            }
        } catch (Exception e) {
            // The first failed delete ends the loop, so later keys in the list stay.
            LOGGER.log(Level.SEVERE, "Could not clear keys for the date ", date);
        }
    }

    /**
     * The key is deleted on the node that owns REDIS_STATS_MONITOR, whatever key is passed.
     */
    public void clearKeys(String key) {

        if (key == null) {
            LOGGER.log(Level.SEVERE, "Cannot Clear Null key ");
            return;
        }

        try {
            RedisNode cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, keyName);
            cacheNode.del(key);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Could not clear keys in Redis Stats ");
        }
    }

    private static String getTime() {
        // A new formatter on each call keeps a single SimpleDateFormat from being shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private static String getHour() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Gates only serviceStats, accountsStats, notificationStats and operationStats; direct
     * increments and publishStats or subscribeStats still count.
     */
    public static void setStatsEnabled(boolean enabled) {
        isStatsEnabled = enabled;
    }
}
