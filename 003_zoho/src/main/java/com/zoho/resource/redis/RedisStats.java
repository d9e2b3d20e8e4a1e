/*
 * Counts named statistics in memory and periodically adds them into Redis hashes. Callers raise or
 * lower keys of the form "instance@stat" in a shared map under its lock, and the first increment
 * after setHostAndPort starts one daemon monitor thread. Every ten seconds, or sooner when woken,
 * the monitor moves the map into a snapshot, groups keys by instance and writes each group to a
 * hash picked from the instance name: per-day hashes for publish, subscribe and suffixed service
 * groups, and one fixed hash for the rest. Static flags coordinate recording, thread start and
 * shutdown, and clearKeys deletes the per-day hashes.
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
   * Counts gathered since the last flush, keyed "instance@stat"; every read-modify-write holds
   * this map's lock so the monitor's copy-and-clear cannot lose an increment.
   */
  private static ConcurrentHashMap<String, Long> statsMap = new ConcurrentHashMap<String, Long>();
  private static ConcurrentHashMap<String, Long> statsMapDump;
  /**
   * Milliseconds the monitor waits between flushes.
   */
  private static final long SLEEP_TIME = 10000;
  /**
   * While true, increments stop trying to start the monitor; set after a start and by
   * stopRedisStats.
   */
  private static Boolean inited = false;
  /**
   * Keeps the monitor loop running; cleared by stopRedisStats and setHostAndPort.
   */
  private static Boolean runCtrl = true;
  /**
   * While true, every increment and decrement is dropped.
   */
  private static Boolean haltmode = false;
  private static final Logger LOGGER = Logger.getLogger(RedisStats.class.getName());
  private static String host = null;
  /**
   * Hash that holds stats of instances matching none of the grouped cases.
   */
  private static String keyName = "REDIS_STATS_MONITOR";
  private static String publish = "PB_PUBLISH";
  private static String subscribe = "PB_SUBSCRIBE";
  private static int port = -1;
  private String instanceName = null;

  // calls registering class instances Map
  private static ConcurrentHashMap<String, RedisStats> instanceMap = new ConcurrentHashMap<String, RedisStats>();

  private static final Object WAITOBJ = new Object();
  private static Thread monitorThread = null;
  private static final Runnable MONITORRUNNABLE = new Runnable() {
    public void run() {
      while (runCtrl) {
        try {
          // Copying and clearing under the lock sends increments made during the Redis writes into
          // the next round instead of losing them.
          synchronized (statsMap) {
            statsMapDump = new ConcurrentHashMap<String, Long>();
            statsMapDump.putAll(statsMap);
            statsMap.clear();
          }
          synchronized (statsMapDump) {
            HashMap<String, ArrayList<String>> instanceKeyMap = new HashMap<String, ArrayList<String>>();
            for (String statname : statsMapDump.keySet()) {
              // The text before the first "@" is the instance, so "PB_PUBLISH@orders" groups under
              // "PB_PUBLISH".
              String instName = statname.split("@")[0];
              if (!instanceKeyMap.containsKey(instName)) {
                instanceKeyMap.put(instName, new ArrayList<String>());
              }
              instanceKeyMap.get(instName).add(statname);
            }
            for (String inst : instanceKeyMap.keySet()) {
              // Day and hour are read per instance, so a flush running across midnight can spread
              // its groups over two day keys.
              String time = getTime() + "_";
              String hour = getHour() + ":";

              RedisNode cacheNode = null;
              String statKeyName = null;



              if (inst.equals(publish)) {
                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, publish);
                statKeyName = time + publish;
                for (String statname : instanceKeyMap.get(inst)) {
                  // Stat "PB_PUBLISH@orders" flushed during hour 14 adds to field "14:orders" of
                  // hash "<yyyy-MM-dd>_PB_PUBLISH"; only the text between the first and second "@"
                  // is kept.
                  cacheNode.hincrby(statKeyName, hour + statname.split("@")[1], statsMapDump.get(statname));
                }
                continue;
              } else if (inst.equals(subscribe)) {
                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, subscribe);
                statKeyName = time + subscribe;
                for (String statname : instanceKeyMap.get(inst)) {
                  cacheNode.hincrby(statKeyName, hour + statname.split("@")[1], statsMapDump.get(statname));
                }
                continue;
              } else if (inst.contains("_AgentCalls") || inst.contains("_SERVICESTATS") || inst.contains("_IAM3calls") || inst.contains("_DCLcalls") || inst.contains("_AgentCache")  || inst.contains("_OPERATIONSTATS")  || inst.contains("_NOTIFICATIONSTATS"))
              {
                statKeyName = time + inst;
                long tot = 0;
                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, statKeyName);
                for (String statname : instanceKeyMap.get(inst)) {
                  tot = tot + statsMapDump.get(statname);
                  // Splitting on the instance and dropping one character strips the prefix and its
                  // "@": "billing_AgentCalls@UserAPI@GET@200" leaves field "UserAPI@GET@200".
                  cacheNode.hincrby(statKeyName, statname.split(inst)[1].substring(1), statsMapDump.get(statname));
                }

                // The "total" field gets the sum of this flush's counts for the group, e.g. 3 and
                // 2 add 5.
                cacheNode.hincrby(statKeyName, "total",tot);
                continue;
              }else{
                cacheNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, keyName);
                statKeyName = keyName;
              }
              for (String statname : instanceKeyMap.get(inst)) {
                // Ungrouped stats share one hash with the full "instance@stat" as field and no day
                // in the key, so they keep adding up across days.
                cacheNode.hincrby(statKeyName, statname, statsMapDump.get(statname));
              }
            }
            statsMapDump.clear();
          }
        } catch (Exception e) {
          LOGGER.log(Level.WARNING, "Error in stats monitor", e);
        }
        try {
          synchronized (WAITOBJ) {
            // A timed wait instead of a sleep lets notifyAll on WAITOBJ end the pause early.
            WAITOBJ.wait(SLEEP_TIME);
          }
        } catch (Exception e) {
          LOGGER.log(Level.WARNING,"error in sleeping", e);
        }
      }
      // Clearing the reference lets initializeStatsThread start a new thread after this loop
      // exits, unless a restart set runCtrl again meanwhile; then the loop resumes.
      synchronized (RedisStats.class) {
        if (!runCtrl) {
          monitorThread = null;
          return;
        }
      }
      run();
    }
  };



  /**
   * The monitor leaves its loop after its current wait; setting inited keeps increments from
   * starting it again until startRedisStats.
   */
  public static void stopRedisStats()
  {
    runCtrl = false;
    inited = true;
    haltmode = true;
  }

  /**
   * Clearing both flags makes the next increment call initializeStatsThread, which sets runCtrl
   * again and starts a thread if the old one has ended.
   */
  public static void startRedisStats()
  {
    inited = false;
    haltmode = false;
  }





  public RedisStats(String instance) {
    instanceName = instance;
  }

  /**
   * Uses the same class lock as the monitor's exit check, so a monitor either keeps running or is
   * replaced. Without host and port it returns leaving inited false, so each later increment tries
   * again.
   */
  static synchronized void initializeStatsThread() {
    try {
      if (inited) {
        return;
      }
      if ((host == null) || (port == -1)) {
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.log(Level.FINE, "INIT STATS IP/PORT first");
        }
        return;
      }
      runCtrl = true;
      if (monitorThread == null) {
        monitorThread = new Thread((Runnable) MONITORRUNNABLE);
        monitorThread.setName("STATS MONITOR (REDIS BASED)");
        monitorThread.setDaemon(true);
        monitorThread.start();
      }
      inited = true;
      LOGGER.log(Level.WARNING, "@@@$Started REDIS stats thread");
    } catch (Exception e) {
      LOGGER.log(Level.WARNING,"@@@$exception during starting redis stats", e);
    }
  }

  /**
   * Ignored once started or when nothing changes; otherwise stores the values, tells a running
   * loop to stop and clears inited so the next increment starts it with the new settings.
   */
  public static void setHostAndPort(String h, int p) {
    if (((host != null) && (host.equals(h)) && (port == p)) || inited) {
      return;
    }
    host = h;
    port = p;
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
   * Registers a per-instance object on first use; the static stat methods call it only to
   * register, since they write to statsMap directly.
   */
  public static RedisStats getInstance(String instanceName) {
    if (!instanceMap.containsKey(instanceName)) {
      synchronized (instanceMap) {
        instanceMap.put(instanceName, new RedisStats(instanceName));
      }
    }
    return (instanceMap.get(instanceName));
  }



  public void decrement(String statname) {
    decrStats(instanceName + "@" + statname);
  }

  /**
   * Returns this so increments can be chained.
   */
  public RedisStats increment(String statname) {
    incrStats(instanceName + "@" + statname);
    return this;
  }

  /**
   * The API name is cut after its first "API" ("UserAPIv2" becomes "UserAPI") and the instance is
   * lowercased; with state "200", service "Billing" and method GET the key is
   * "billing_AgentCalls@UserAPI@GET@200", and without state it goes under "_SERVICESTATS".
   */
  public static void serviceStats(String instanceName, String apiName, String method, String state)
  {
    try{
      if(apiName.contains("API"))
        apiName = apiName.split("API")[0] + "API";
      if(instanceName == null)
        instanceName = "null";
      instanceName = instanceName.toLowerCase();
    }catch (Exception e) {
      LOGGER.log(Level.WARNING,"API or Service Name incorrect ", e);
    }
    String statname = null;
    if(state != null)
    {
      instanceName = instanceName + "_AgentCalls";
      statname = apiName + "@" + method + "@" + state;
    }
    if(state == null)
    {
      instanceName = instanceName + "_SERVICESTATS";
      statname = apiName + "@" + method;
    }
    getInstance(instanceName);
    incrStats(instanceName + "@" + statname);
  }

  /**
   * The instance name is used as given, so the hash the monitor picks depends on whether it ends
   * in one of the grouped suffixes.
   */
  public static void accountsStats(String instanceName, String serviceName, String state)
  {
    String statname = null;
    if((serviceName == null)) {
      statname = state;
    }else if(serviceName != null) {
      statname = serviceName + "@" + state;
    }
    getInstance(instanceName);
    incrStats(instanceName + "@" + statname);
  }

  /**
   * Counts each message once under "<stream>_NOTIFICATIONSTATS", with a null stream named "null".
   */
  public static void notificationStats( String streamName, String message){
    if(streamName == null)
      streamName = "null";
    String instance = streamName.toLowerCase() + "_NOTIFICATIONSTATS";
    getInstance(instance);
    incrStats(instance + "@" + message);
  }

  /**
   * Same API name cut and lowercasing as serviceStats, with a null service named "null".
   */
  public static void operationStats(String serviceName, String apiName, String method, String msg){
    if(serviceName == null)
      serviceName = "null";
    String instance = serviceName.toLowerCase() + "_OPERATIONSTATS";
    if(apiName.contains("API"))
      apiName = apiName.split("API")[0] + "API";
    String stat = apiName + "@" + method + "@" + msg;
    getInstance(instance);
    incrStats(instance + "@" + stat);
  }

  /**
   * Keeps two counters per message: calls, plus the received count under the "_rcvd" name.
   */
  public static void publishStats(String msgName, long count)
  {
    getInstance(publish).increment(msgName);
    getInstance(publish).incrementBy(msgName + "_rcvd", count);
  }

  public static void subscribeStats(String serviceName, String msgName)
  {
    getInstance(subscribe).increment(serviceName + ":" +msgName);
  }



  public void incrementBy(String statname, long value) {
    incrStatsBy(instanceName + "@" + statname, value);
  }

  /**
   * An absent key starts at 1.
   */
  private static void incrStats(String statname) {
    if (!haltmode) {
      if (!inited) {
        initializeStatsThread();
      }
      synchronized (statsMap) {
        Long value = statsMap.get(statname);
        if (value != null) {
          statsMap.put(statname, Long.valueOf(value.longValue() + 1L));
        } else {
          statsMap.put(statname, Long.valueOf(1L));
        }
      }
    }
  }

  private static void incrStatsBy(String statname, long value) {
    if (!haltmode) {
      if (!inited) {
        initializeStatsThread();
      }
      synchronized (statsMap) {
        Long oldvalue = statsMap.get(statname);
        if (oldvalue != null) {
          statsMap.put(statname, Long.valueOf(oldvalue.longValue() + value));
        } else {
          statsMap.put(statname, Long.valueOf(value));
        }
      }
    }
  }

  /**
   * An absent key starts at -1, so a decrement before any increment goes negative.
   */
  private static void decrStats(String statname) {
    if (!haltmode) {
      if (!inited) {
        initializeStatsThread();
      }
      synchronized (statsMap) {
        Long value = statsMap.get(statname);
        if (value != null) {
          statsMap.put(statname, Long.valueOf(value.longValue() - 1L));
        } else {
          statsMap.put(statname, Long.valueOf(-1L));
        }
      }
    }
  }
  
  /**
   * Builds the day hash names the monitor writes for each service, so date must use the yyyy-MM-dd
   * pattern. "Accounts" yields its "_IAM3calls" key, two AgentCache keys and lowercase
   * "accounts_AgentCalls" and "accounts_SERVICESTATS".
   */
  public void clearKeys(String date, ArrayList<String> services)
  {
    if(date == null || services.size() == 0)
    {
        LOGGER.log(Level.SEVERE, "Cannot Clear Null key ", date);
        return;
    }
    
      try {
      ArrayList<String> keystodel =  new ArrayList<>();
      for(String service: services.toArray(new String[services.size()]))
      {
        String key = date+"_"+service;
        if(service.equals("Accounts"))
        {
          keystodel.add(key + "_IAM3calls");
          keystodel.add(date + "_IAM3-Server_AgentCache");
          keystodel.add(date + "_IAM3_AgentCache");
        }
        if(service.equals("DLServer")){
          keystodel.add(key + "_DCLcalls");
        }else{
          keystodel.add(date + "_" + service.toLowerCase() + "_AgentCalls");
          keystodel.add(date + "_" + service.toLowerCase() + "_SERVICESTATS");
        }
          
      }
      
      // Each key is removed on the node chosen by that key, where the monitor placed it.
      for (String delKey : keystodel) {
        RedisNode keyNode = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.STATS_POOL, delKey);
        keyNode.del(delKey);
      }
        
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Could not clear keys for the date ", date);
    }
    
  }
  
  /**
   * Deletes the given key on the node chosen for the fixed stats hash name.
   */
  public void clearKeys(String key)
  {
    if(key == null)
    {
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
  
    /**
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the JVM
     * default time zone decides the day.
     */
    private static String getTime (){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    private static String getHour (){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        return dateFormat.format(new Date());
    }
}
