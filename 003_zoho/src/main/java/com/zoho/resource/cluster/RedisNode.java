/*
 * Declares the Redis commands a cache node offers: counters, strings, hashes, sets, sorted sets,
 * lists, Lua script loading and evaluation, and pipelining. Many of them come in both String and
 * byte[] forms. Writes declare throws Exception, while most reads declare no checked exception, so
 * implementations can report read failures only through return values or unchecked exceptions.
 */
package com.zoho.resource.cluster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RedisNode
{

  Long incr(String key) throws Exception;
  
  Long decr(String key) throws Exception;

  String get(String key);
  byte[] get(byte[] key);

  boolean del(String... keys) throws Exception;

  String hget(String key, String field);
  byte[] hget(byte[] key, byte[] field);

  Map<String, String> hgetall(String key);
  boolean hdel(String key, String... fields) throws Exception;

  Map<String, byte[]> hgetall(byte[] key);

  boolean set(String key, String value) throws Exception;
  boolean set(String key, byte[] value) throws Exception;

  boolean set(String key, byte[] value, int expiry) throws Exception;

  boolean set(String key, String value, int expiry) throws Exception;

  boolean hset(String key, String field, String value) throws Exception;
  
  boolean hset(byte[] key, byte[] field, byte[] value) throws Exception;

  boolean hmset(String key, HashMap<String, String> values) throws Exception;
  
  long hincrby(byte[] key, byte[] field, long value) throws Exception;
  
  long hincrby(String key, String field, long value) throws Exception;

  boolean scriptLoad(String script) throws Exception;

  boolean scriptLoad(String script, String scriptAlias) throws Exception;

  /**
   * As with Redis EVALSHA, the first numKeys args are keys and the rest are script arguments.
   */
  String evalSHA(String sha, int numKeys, String... args);

  byte[] evalSHA(String sha, int numKeys, byte[]... args);

  Set<String> smembers(String key);

  boolean sadd(String key, String... members) throws Exception;

  boolean sadd(String key, int expiry, String... members) throws Exception;

  boolean srem(String key, String... members) throws Exception;

  ClusterPipeline openPipeLine() throws Exception;

  long putIntoSortedSet(String key, Map<String, Double> scores) throws Exception;

  Set<?> getFromSortedSet(String key, long min, long max, boolean withScores);

  Long delFromSortedSet(String key, String value);

  boolean rpush(String key, int maxSize, String... value) throws Exception;

  boolean lrem(String key, int count, String value) throws Exception;

  List<String> lrange(String key, int start, int end) throws Exception;

}
