/*
 * Declares the operations a cluster node offers on string, hash, set, sorted-set and list data,
 * plus script loading and pipelining, most in both String and byte[] forms. Nearly all writes
 * declare Exception and return a boolean or a count, while most reads declare no checked
 * exception.
 */
package com.zoho.resource.cluster;

import com.zoho.jedis.v448.resps.Tuple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RedisNode {

	Long incr(String key) throws Exception; //No I18N
	
	Long decr(String key) throws Exception; //No I18N

	String get(String key); //No I18N

	byte[] get(byte[] key);

	boolean del(String... keys) throws Exception;

	String hget(String name, String key); //No I18N

	byte[] hget(byte[] name, byte[] key);

	Map<String, String> hgetall(String hkey); //No I18N
	
	boolean hdel(String hkey, String... skeys) throws Exception; //No I18N

	Map<String, byte[]> hgetall(byte[] hkey);

	boolean set(String key, String value) throws Exception;

	boolean set(String key, byte[] value) throws Exception;

	boolean set(String key, byte[] value, int expiry) throws Exception;
	
	boolean set(String key, String value, int expiry) throws Exception; //No I18n

	boolean hset(String name, String key, String value) throws Exception; //No I18n

	boolean hset(byte[] name, byte[] key, byte[] value) throws Exception;
	
	boolean hmset(String name, HashMap<String, String> fieldValues) throws Exception;

	long hincrby(byte[] name, byte[] key, long value) throws Exception;

	long hincrby(String name, String key, long value) throws Exception;

	boolean scriptLoad(String script) throws Exception;

	boolean scriptLoad(String script, String sha) throws Exception;

	String evalSHA(String scriptName, int numKeys, String... values); //No I18N

	byte[] evalSHA(String scriptName, int numKeys, byte[]... values);

	Set<String> smembers(String key); //No I18N

	boolean sadd(String key, String... values) throws Exception;//No I18N
	
	/**
	 * Same as the plain sadd, with an int timeout placed ahead of the varargs values.
	 */
	boolean sadd(String key, int timeout, String... values) throws Exception; // No I18N

	boolean srem(String key, String... values) throws Exception;//No I18N

	ClusterPipeline openPipeLine() throws Exception;
	
	/**
	 * Each map entry pairs a String member with its Double score, and the result is a long.
	 */
	long putIntoSortedSet(String key, Map<String,Double> scoreAndMember) throws Exception;
	
	/**
	 * The members in the given range together with their scores.
	 */
	List<Tuple> getFromSortedSet(String key, long start, long end, boolean rev); 
		
	/**
	 * Unlike the other sorted-set write, this one declares no checked exception.
	 */
	long delFromSortedSet(String key, String value);
	
	/**
	 * Here the int expire comes before the values, and there is no overload without it.
	 */
	boolean rpush(String key, int expire, String... values) throws Exception;
	
	boolean lrem(String key, int count, String in) throws Exception;
	
	List<String> lrange(String key, int start, int end) throws Exception;
}
