/*
 * Compares one request's result read through a Redis path with the same request's result read
 * through a Tarantool path, and tallies which kind of match or mismatch each pair shows. Each
 * TRData instance holds one pair, and checkData sorts that pair into static sets and counters that
 * every instance shares. Once more than 10 seconds have passed since the last flush, checkData
 * writes the sets with SADD and merges the counters into one Redis hash, then empties the sets.
 * The first constructor call starts the flush clock. setDataMonitor chooses between recording bare
 * URI strings and detailed entries.
 */
package com.zoho.resource.tarantool;

import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.URI;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.redis.JedisPoolUtil;

import java.util.HashMap;
import java.util.HashSet;

class TRData
{
    /**
     * Result obtained through the Redis path; null means that path returned nothing, which
     * checkData files under rNull or trNull.
     */
    RESTRepresentation redisD;
    /**
     * Result obtained through the Tarantool path; null is filed under tNull or trNull.
     */
    RESTRepresentation tarantoolD;
    /**
     * Construction time in milliseconds, shown only in the detailed entries written while isData
     * is true.
     */
    long timestamp;
    URI uri;
    /**
     * Time of the last flush; -1 means no instance has been built yet, and the constructor
     * replaces it with the current time.
     */
    private static long timeCounter = -1;
    /**
     * Per-category tallies since the last flush; the flush adds each one to the stored hash field
     * and resets it to 0.
     */
    private static long rdbCount = 0;
    private static long tdbCount = 0;
    private static long equalCount = 0;
    private static long trDiffCount = 0;
    private static long total = 0;
    private static long trNullCount = 0;
    private static long rNullCount = 0;
    private static long tNullCount = 0;
    private static long trNewCount = 0;
    private static long rdbDiffCount = 0;
    private static long tdbDiffCount = 0;
    /**
     * URI strings per category since the last flush; being sets, repeated bare URIs collapse to
     * one entry, while detailed entries differ by timestamp and rarely collapse.
     */
    private static HashSet<String> rNull = new HashSet<String>();
    private static HashSet<String> tNull = new HashSet<String>();
    private static HashSet<String> trDiff = new HashSet<String>();
    private static HashSet<String> rdbDiff = new HashSet<String>();
    private static HashSet<String> tdbDiff = new HashSet<String>();
    private static HashSet<String> trNull = new HashSet<String>();
    private static HashSet<String> trNew = new HashSet<String>();
    private static HashSet<String> trException = new HashSet<String>();
    /**
     * When true, the trDiff and tdbDiff entries carry the timestamp and both counts or both result
     * summaries instead of the bare URI.
     */
    private static boolean isData = false;
    /**
     * Maps each category to the Redis name it is stored under; RNull to TRNew are set keys as well
     * as hash fields, RDB, TDB, Equal and Total are hash fields only.
     */
    private enum TRDKey
    {
        RNull ("TarantoolRedisDataChecker_RNull"), TNull ("TarantoolRedisDataChecker_TNull"), TRDiff ("TarantoolRedisDataChecker_TRDiff"), RDBDiff ("TarantoolRedisDataChecker_RDBDiff"), TDBDiff ("TarantoolRedisDataChecker_TDBDiff"), RDB ("TarantoolRedisDataChecker_RDB"), TDB ("TarantoolRedisDataChecker_TDB"), TRNull ("TarantoolRedisDataChecker_TRNull"), TRNew ("TarantoolRedisDataChecker_TRNew"), Equal ("Equal"), Total ("Total");
        private final String keyName;
        TRDKey(String key)
        {
            keyName = key;
        }
        public String getKey()
        {
            return keyName;
        }
    }
    /*******
     * Holds the redis and tarantool results of one URI for comparison
     * @param uri requested resource
     * @param rdata result read through redis
     * @param tdata result read through tarantool
     */
    public TRData (URI uri, RESTRepresentation rdata, RESTRepresentation tdata)
    {
        this.uri = uri;
        this.redisD = rdata;
        this.tarantoolD = tdata;
        timestamp = System.currentTimeMillis ();
        // Only the first instance sets the clock, so the first flush can happen no earlier than 10
        // seconds after the first pair is built.
        if (timeCounter == -1)
        {
            timeCounter = System.currentTimeMillis ();
        }
    }
    /**
     * Classifies this pair into exactly one category, or into trException if reading the results
     * fails, and may then flush all shared state to Redis.
     */
    public void checkData ()
    {
        // Counted before classification, so Total also includes pairs that end in trException.
        ++total;
        try
        {
            int index = uri.toString ().indexOf (uri.getRootResource () + "/");
            if (index == -1)
            {
                index = uri.toString ().indexOf (uri.getRootResource ());
            }
            String uriString = uri.toString ().substring (index);
            if (redisD != null && tarantoolD != null)
            {
                // Both paths served from their caches; the Redis side must match exactly, while
                // the Tarantool side is compared ignoring case, unlike the third branch.
                if ("REDICACHECLUSTER".equals (redisD.getPbr ().getHitFrom ()) && "TARANTOOLCLUSTER".equalsIgnoreCase (tarantoolD.getPbr ().getHitFrom ()))
                {
                    // Count requests are compared by total count alone; other requests compare
                    // their message lists with equals.
                    if (uri.isCount ())
                    {
                        if (redisD.getPbr ().getTotalCount () != tarantoolD.getPbr ().getTotalCount ())
                        {
                            if (isData)
                            {
                                trDiff.add (uriString + " :: timestamp " + timestamp + "  count :: " + redisD.getPbr ().getTotalCount () + " :: " + tarantoolD.getPbr ().getTotalCount ());
                            }
                            else
                            {
                                trDiff.add (uriString);
                            }
                            ++trDiffCount;
                        }
                        else
                        {
                            ++equalCount;
                        }
                    }
                    else if (!redisD.getMessages ().equals (tarantoolD.getMessages ()))
                    {
                        if (isData)
                        {
                            trDiff.add (uriString + " :: timestamp " + timestamp + " :: " + redisD.getPbr () + " :: " + tarantoolD.getPbr ());
                        }
                        else
                        {
                            trDiff.add (uriString);
                        }
                        ++trDiffCount;
                    }
                    else
                    {
                        ++equalCount;
                    }
                }
                else if ("REDICACHECLUSTER".equals (redisD.getPbr ().getHitFrom ()) && "DB".equals (tarantoolD.getPbr ().getHitFrom ()))
                {
                    // Redis cache against a Tarantool-side database hit; this category never
                    // records detailed entries, whatever isData says.
                    if (uri.isCount ())
                    {
                        if (redisD.getPbr ().getTotalCount () != tarantoolD.getPbr ().getTotalCount ())
                        {
                            rdbDiff.add (uriString);
                            ++rdbDiffCount;
                        }
                        else
                        {
                            ++rdbCount;
                        }
                    }
                    else if (!redisD.getMessages ().equals (tarantoolD.getMessages ()))
                    {
                        rdbDiff.add (uriString);
                        ++rdbDiffCount;
                    }
                    else
                    {
                        ++rdbCount;
                    }
                }
                else if ("DB".equals (redisD.getPbr ().getHitFrom ()) && "TARANTOOLCLUSTER".equals (tarantoolD.getPbr ().getHitFrom ()))
                {
                    // Database hit on the Redis side against the Tarantool cluster; this branch
                    // needs an exact match on both source names.
                    if (uri.isCount ())
                    {
                        if (redisD.getPbr ().getTotalCount () != tarantoolD.getPbr ().getTotalCount ())
                        {
                            if (isData)
                            {
                                tdbDiff.add (uriString + " :: timestamp " + timestamp + " count :: " + redisD.getPbr ().getTotalCount () + " :: " + tarantoolD.getPbr ().getTotalCount ());
                            }
                            else
                            {
                                tdbDiff.add (uriString);
                            }
                            ++tdbDiffCount;
                        }
                        else
                        {
                            ++tdbCount;
                        }
                    }
                    else if (!redisD.getMessages ().equals (tarantoolD.getMessages ()))
                    {
                        if (isData)
                        {
                            tdbDiff.add (uriString + " :: timestamp " + timestamp + " :: " + redisD.getPbr () + " :: " + tarantoolD.getPbr ());
                        }
                        else
                        {
                            tdbDiff.add (uriString);
                        }
                        ++tdbDiffCount;
                    }
                    else
                    {
                        ++tdbCount;
                    }
                }
                else
                {
                    // Any other pair of sources, such as DB on both sides, is filed as trNew.
                    try
                    {
                        // If the Redis source is null, this equals call throws, so the pair lands
                        // in trException and is not counted as trNew.
                        if (redisD.getPbr ().getHitFrom ().equals ("REDICACHECLUSTER") && tarantoolD.getPbr ().getHitFrom ().equals ("TARANTOOLCLUSTER"))
                        {
                            ++trNewCount;
                            --trNewCount;
                        }
                        trNew.add (uriString);
                        ++trNewCount;
                    }
                    catch (Exception e)
                    {
                        trException.add (uriString + " :: " + redisD.getPbr () + " :: " + tarantoolD.getPbr ());
                    }
                }
            }
            else if (redisD == null && tarantoolD != null)
            {
                // Only the Redis result is missing.
                rNull.add (uriString);
                ++rNullCount;
            }
            else if (redisD != null && tarantoolD == null)
            {
                tNull.add (uriString);
                ++tNullCount;
            }
            else
            {
                // Both results are missing.
                trNull.add (uriString);
                ++trNullCount;
            }
        }
        catch (Exception e)
        {
            // Recomputes the trimmed URI because the one from the try block is out of scope here.
            int index = uri.toString ().indexOf (uri.getRootResource () + "/");
            if (index == -1)
            {
                index = uri.toString ().indexOf (uri.getRootResource ());
            }
            String uriString = uri.toString ().substring (index);
            // Exceptions are stored with both result summaries but add to no counter, so they show
            // only in the TRDException set.
            trException.add (uriString + " :: " + redisD.getPbr () + " :: " + tarantoolD.getPbr ());
        }
        // flush the collected results to redis at most every 10 seconds
        if (System.currentTimeMillis () - timeCounter > 10000)
        {
            timeCounter = System.currentTimeMillis ();
            try
            {
                // Each key is resolved to its own node, because different set keys can live on
                // different nodes.
                RedisNode node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, TRDKey.RNull.getKey ());
                // Empty sets are skipped, since Redis rejects SADD with no members.
                if (rNull.size () > 0)
                {
                    node.sadd (TRDKey.RNull.getKey (), rNull.toArray (new String[rNull.size ()]));
                }
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, TRDKey.TNull.getKey ());
                if (tNull.size () > 0)
                {
                    node.sadd (TRDKey.TNull.getKey (), tNull.toArray (new String[tNull.size ()]));
                }
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, TRDKey.TRDiff.getKey ());
                if (trDiff.size () > 0)
                {
                    node.sadd (TRDKey.TRDiff.getKey (), trDiff.toArray (new String[trDiff.size ()]));
                }
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, TRDKey.RDBDiff.getKey ());
                if (rdbDiff.size () > 0)
                {
                    node.sadd (TRDKey.RDBDiff.getKey (), rdbDiff.toArray (new String[rdbDiff.size ()]));
                }
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, TRDKey.TDBDiff.getKey ());
                if (tdbDiff.size () > 0)
                {
                    node.sadd (TRDKey.TDBDiff.getKey (), tdbDiff.toArray (new String[tdbDiff.size ()]));
                }
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, TRDKey.TRNull.getKey ());
                if (trNull.size () > 0)
                {
                    node.sadd (TRDKey.TRNull.getKey (), trNull.toArray (new String[trNull.size ()]));
                }
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, TRDKey.TRNew.getKey ());
                if (trNew.size () > 0)
                {
                    node.sadd (TRDKey.TRNew.getKey (), trNew.toArray (new String[trNew.size ()]));
                }
                // Counters are merged by read, add and write back: the stored hash is read, each
                // local tally is added to its field, and the whole map is written with HMSET.
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, "TarantoolRedisDataChecker_Count");
                HashMap<String, String> tempMap = (HashMap<String, String>) node.hgetall ("TarantoolRedisDataChecker_Count");
                // A missing hash starts from an empty map, so every field begins at 0.
                if (tempMap == null)
                {
                    tempMap = new HashMap<String, String> ();
                }
                // For example, a stored Total of "40" plus a local total of 7 is written back as
                // "47".
                long temp = tempMap.get (TRDKey.Total.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.Total.getKey ()));
                tempMap.put (TRDKey.Total.getKey (), (temp + total) + "");
                // Each tally is zeroed as soon as it is folded into the map, before HMSET runs, so
                // a failing write drops the tallies collected since the last flush.
                total = 0;
                temp = tempMap.get (TRDKey.Equal.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.Equal.getKey ()));
                tempMap.put (TRDKey.Equal.getKey (), (temp + equalCount) + "");
                equalCount = 0;
                temp = tempMap.get (TRDKey.TRDiff.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.TRDiff.getKey ()));
                tempMap.put (TRDKey.TRDiff.getKey (), (temp + trDiffCount) + "");
                trDiffCount = 0;
                temp = tempMap.get (TRDKey.RNull.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.RNull.getKey ()));
                tempMap.put (TRDKey.RNull.getKey (), (temp + rNullCount) + "");
                rNullCount = 0;
                temp = tempMap.get (TRDKey.TNull.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.TNull.getKey ()));
                tempMap.put (TRDKey.TNull.getKey (), (temp + tNullCount) + "");
                tNullCount = 0;
                temp = tempMap.get (TRDKey.TRNull.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.TRNull.getKey ()));
                tempMap.put (TRDKey.TRNull.getKey (), (temp + trNullCount) + "");
                trNullCount = 0;
                temp = tempMap.get (TRDKey.RDBDiff.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.RDBDiff.getKey ()));
                tempMap.put (TRDKey.RDBDiff.getKey (), (temp + rdbDiffCount) + "");
                rdbDiffCount = 0;
                temp = tempMap.get (TRDKey.TDBDiff.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.TDBDiff.getKey ()));
                tempMap.put (TRDKey.TDBDiff.getKey (), (temp + tdbDiffCount) + "");
                tdbDiffCount = 0;
                temp = tempMap.get (TRDKey.RDB.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.RDB.getKey ()));
                tempMap.put (TRDKey.RDB.getKey (), (temp + rdbCount) + "");
                rdbCount = 0;
                temp = tempMap.get (TRDKey.TDB.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.TDB.getKey ()));
                tempMap.put (TRDKey.TDB.getKey (), (temp + tdbCount) + "");
                tdbCount = 0;
                temp = tempMap.get (TRDKey.TRNew.getKey ()) == null ? 0 : Long.parseLong (tempMap.get (TRDKey.TRNew.getKey ()));
                tempMap.put (TRDKey.TRNew.getKey (), (temp + trNewCount) + "");
                trNewCount = 0;
                // Written to the node resolved for the hash key.
                node.hmset ("TarantoolRedisDataChecker_Count", tempMap);
                // Exceptions go to a key outside the TRDKey names, resolved to its own node.
                node = (RedisNode) JedisPoolUtil.getCorrectNode (JedisPoolUtil.Pools.OPT_POOL, "TRDException");
                if (trException.size () > 0)
                {
                    node.sadd ("TRDException", trException.toArray (new String[trException.size ()]));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace ();
            }
            // These sets are cleared even when the write above threw, so their entries are not
            // tried again. All eight sets are emptied here.
            rNull.clear ();
            tNull.clear ();
            trDiff.clear ();
            rdbDiff.clear ();
            tdbDiff.clear ();
            trNull.clear ();
            trNew.clear ();
            trException.clear ();
        }
    }
    /**
     * Changes how entries are recorded for pairs checked afterwards; entries already in the sets
     * keep their form until the next flush clears them.
     */
    public static void setDataMonitor (boolean toggle)
    {
        isData = toggle;
    }
}
