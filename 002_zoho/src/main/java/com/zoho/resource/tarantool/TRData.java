/*
 * Compares a Redis-served response with a Tarantool-served response for the same URI, sorts each
 * pair into buckets by where each side was served from and whether the two match, and periodically
 * pushes the results to Redis. Each TRData holds one pair, and checkData classifies it into static
 * sets of URI strings and static counters that every instance shares. Once more than ten seconds
 * have passed since the last flush, the next checkData call adds the sets to per-bucket Redis set
 * keys. It also adds the counters into the TarantoolRedisDataChecker_Count hash and then empties
 * the sets. setDataMonitor switches whether some stored entries carry timestamps and response
 * details.
 */
package com.zoho.resource.tarantool;

import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.URI;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.redis.JedisPoolUtil;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds one Redis/Tarantool response pair for a URI. All bookkeeping lives in static fields, so
 * results from every instance are pooled until the next flush.
 */
class TRData {
	URI uri;
	RESTRepresentation redisD;
	RESTRepresentation tarantoolD;
	/**
	 * Creation time in milliseconds, written into detailed trDiff and tdbDiff entries when isData
	 * is set.
	 */
	long timestamp;
	/**
	 * Start of the current flush window. It is -1 until the first instance is built, then the
	 * constructor sets it once and each flush resets it.
	 */
	private static long timeCounter = -1;
	/**
	 * Per-bucket tallies since the last flush. During a flush each one is added into its Count
	 * hash field and then set back to zero.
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
	 * Entries queued for the next flush. Because these are sets, a string recorded twice in one
	 * window is stored once, while its counter still rises twice.
	 */
	private static HashSet<String> rNull = new HashSet<>();
	private static HashSet<String> tNull = new HashSet<>();
	private static HashSet<String> trDiff = new HashSet<>();
	private static HashSet<String> rdbDiff = new HashSet<>();
	private static HashSet<String> tdbDiff = new HashSet<>();
	private static HashSet<String> trNull = new HashSet<>();
	private static HashSet<String> trNew = new HashSet<>();
	private static HashSet<String> trException = new HashSet<>();
	
	/**
	 * When true, trDiff and tdbDiff entries carry the timestamp and either both counts or both pbr
	 * values instead of the bare URI. rdbDiff entries never carry detail.
	 */
	private static boolean isData = false;

	/**
	 * Gives each bucket the Redis set key or Count hash field it is written under. Equal and Total
	 * are used only as hash fields.
	 */
	private enum TRDKey {
		RNull("TarantoolRedisDataChecker_RNull"),TNull("TarantoolRedisDataChecker_TNull"),
		TRDiff("TarantoolRedisDataChecker_TRDiff"),
		RDBDiff("TarantoolRedisDataChecker_RDBDiff"),TDBDiff("TarantoolRedisDataChecker_TDBDiff"),
		RDB("TarantoolRedisDataChecker_RDB"),TDB("TarantoolRedisDataChecker_TDB"),
		TRNull("TarantoolRedisDataChecker_TRNull"),TRNew("TarantoolRedisDataChecker_TRNew"),
		Equal("Equal"),Total("Total");
		
		private final String keyName;
		
		TRDKey(String key) {
			this.keyName = key;
		}
		
		public String getKey(){
			return keyName;
		}
	}
	
	/**
	 * Either representation may be null; checkData treats a null one as that source giving no
	 * response.
	 */
	public TRData(URI uri, RESTRepresentation rdata, RESTRepresentation tdata) {
		this.uri = uri;
		this.redisD = rdata;
		this.tarantoolD = tdata;
		this.timestamp = System.currentTimeMillis();
		if(timeCounter == -1) {
			timeCounter = System.currentTimeMillis();
		}
	}
	
	public void checkData() {
		total++;
		try {
		// Cuts the URI down so it starts at its root resource, preferring the form followed by a
		// slash. Example: for "x/y/leads/7" with root "leads", index is 4 and uriString is
		// "leads/7".
		int index = uri.toString().indexOf(uri.getRootResource() + "/");
		if(index == -1) {
			index = uri.toString().indexOf(uri.getRootResource());
		}
		String uriString = uri.toString().substring(index);
		if(redisD != null && tarantoolD != null) {
			// Redis served from REDICACHECLUSTER and Tarantool from TARANTOOLCLUSTER, with case
			// ignored only for the Tarantool side. A mismatch goes to trDiff; a match counts as
			// Equal.
			if("REDICACHECLUSTER".equals(redisD.getPbr().getHitFrom()) && "TARANTOOLCLUSTER".equalsIgnoreCase(tarantoolD.getPbr().getHitFrom())) {
				// Count URIs compare only getTotalCount; all other URIs compare getMessages with
				// equals.
				if(uri.isCount()) {
					if(redisD.getPbr().getTotalCount() != tarantoolD.getPbr().getTotalCount()) {
						if(isData){
							trDiff.add(uriString + " :: timestamp " + timestamp + "  count :: " + redisD.getPbr().getTotalCount() + " :: "+tarantoolD.getPbr().getTotalCount());
						}else {
							trDiff.add(uriString);
						}
						trDiffCount++;
					}
					else {
						equalCount++;
					}
				}
				else if(!redisD.getMessages().equals(tarantoolD.getMessages())) {
					if(isData){
						String s = uriString + " :: timestamp " + timestamp + " :: " +redisD.getPbr()+" :: "+tarantoolD.getPbr();
						trDiff.add(s);
					}else {
						trDiff.add(uriString);
					}
					trDiffCount++;
				} 
				else {
					equalCount++;
				}
			}
			else if("REDICACHECLUSTER".equals(redisD.getPbr().getHitFrom()) && "DB".equals(tarantoolD.getPbr().getHitFrom())) {
				if(uri.isCount()) {
					if(redisD.getPbr().getTotalCount() != tarantoolD.getPbr().getTotalCount()) {
						rdbDiff.add(uriString);
						rdbDiffCount++;
					}
					else {
						rdbCount++;
					}
				}
				else if(!redisD.getMessages().equals(tarantoolD.getMessages())) {
					rdbDiff.add(uriString);
					rdbDiffCount++;
				} 
				else {
					rdbCount++;
				}
			}
			else if("DB".equals(redisD.getPbr().getHitFrom()) && "TARANTOOLCLUSTER".equals(tarantoolD.getPbr().getHitFrom())) {
				if(uri.isCount()) {
					if(redisD.getPbr().getTotalCount() != tarantoolD.getPbr().getTotalCount()) {
						if(isData){
							tdbDiff.add(uriString + " :: timestamp "+timestamp +" count :: " + redisD.getPbr().getTotalCount() + " :: " + tarantoolD.getPbr().getTotalCount());
						}else {
							tdbDiff.add(uriString);
						}
						tdbDiffCount++;
					}
					else {
						tdbCount++;
					}
				}
				else if(!redisD.getMessages().equals(tarantoolD.getMessages())) {
					if(isData){
						tdbDiff.add(uriString + " :: timestamp " + timestamp + " :: " +redisD.getPbr()+" :: "+tarantoolD.getPbr());
					}else {
						tdbDiff.add(uriString);
					}
					tdbDiffCount++;
				} 
				else {
					tdbCount++;
				}
			} 
			else {
				// Any other pair of hit sources is counted as new. If reading either source
				// throws, the URI goes to trException and trNewCount is not incremented.
				try {
					// The increment and decrement cancel each other out.
					if(redisD.getPbr().getHitFrom().equals("REDICACHECLUSTER") && tarantoolD.getPbr().getHitFrom().equals("TARANTOOLCLUSTER")) {
						trNewCount++;
						trNewCount--;
					}
					trNew.add(uriString);
					trNewCount++;
				} catch(Exception e) {
					trException.add(uriString +" :: "+redisD.getPbr()+" :: "+tarantoolD.getPbr());
				}
			}
		}
		else if(redisD == null && tarantoolD != null) {
			rNull.add(uriString);
			rNullCount++;
		}
		else if(redisD != null && tarantoolD == null) {
				tNull.add(uriString);
				tNullCount++;
			
		}
		else {
			trNull.add(uriString);
			trNullCount++;
		}
		}
		catch(Exception e) {
			int index = uri.toString().indexOf(uri.getRootResource() + "/");
			if(index == -1) {
				index = uri.toString().indexOf(uri.getRootResource());
			}
			String uriString = uri.toString().substring(index);
			trException.add(uriString +" :: "+redisD.getPbr()+" :: "+tarantoolD.getPbr());
		}
		// The flush runs inside whichever call first sees more than 10000 ms since timeCounter.
		// timeCounter is reset before the writes, so a failed flush still waits a full window
		// before the next try.
		if(System.currentTimeMillis() - timeCounter > 10000) {
			timeCounter = System.currentTimeMillis();
			try {
				// Each key is resolved to its node through getCorrectNode, so buckets may sit on
				// different nodes. Empty sets are skipped because SADD needs at least one member.
				RedisNode node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , TRDKey.RNull.getKey());
				if(rNull.size()>0) {	
					node.sadd(TRDKey.RNull.getKey(), rNull.toArray(new String[rNull.size()]));
				}
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , TRDKey.TNull.getKey());
				if(tNull.size()>0) {
					node.sadd(TRDKey.TNull.getKey(), tNull.toArray(new String[tNull.size()]));
				}
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , TRDKey.TRDiff.getKey());
				if(trDiff.size()>0) {
					node.sadd(TRDKey.TRDiff.getKey(), trDiff.toArray(new String[trDiff.size()]));
				}
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , TRDKey.RDBDiff.getKey());
				if(rdbDiff.size()>0) {
					node.sadd(TRDKey.RDBDiff.getKey(), rdbDiff.toArray(new String[rdbDiff.size()]));
				}
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , TRDKey.TDBDiff.getKey());
				if(tdbDiff.size()>0) {
					node.sadd(TRDKey.TDBDiff.getKey(), tdbDiff.toArray(new String[tdbDiff.size()]));
				}
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , TRDKey.TRNull.getKey());
				if(trNull.size()>0) {
					node.sadd(TRDKey.TRNull.getKey(), trNull.toArray(new String[trNull.size()]));
				}
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , TRDKey.TRNew.getKey());
				if(trNew.size()>0) {
					node.sadd(TRDKey.TRNew.getKey(), trNew.toArray(new String[trNew.size()]));
				}
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , "TarantoolRedisDataChecker_Count");
				// A read-modify-write of the shared hash: each stored field is parsed and the
				// local tally added, and a missing field counts as 0. Example: a stored Total of
				// "40" plus a local total of 7 gives "47", and total then becomes 0.
				HashMap<String, String> tempMap = (HashMap<String, String>)node.hgetall("TarantoolRedisDataChecker_Count");
				if(tempMap == null) {
					tempMap = new HashMap<String, String>();
				}

				long temp = (tempMap.get(TRDKey.Total.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.Total.getKey()));
				tempMap.put(TRDKey.Total.getKey(), (temp + total )+ "");
				total = 0;
				
				temp = (tempMap.get(TRDKey.Equal.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.Equal.getKey()));
				tempMap.put(TRDKey.Equal.getKey(), (temp + equalCount )+ "");
				equalCount = 0;
				
				temp = (tempMap.get(TRDKey.TRDiff.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.TRDiff.getKey()));
				tempMap.put(TRDKey.TRDiff.getKey(), (temp + trDiffCount )+ "");
				trDiffCount = 0;
				
				temp = (tempMap.get(TRDKey.RNull.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.RNull.getKey()));
				tempMap.put(TRDKey.RNull.getKey(), (temp + rNullCount )+ "");
				rNullCount = 0;
				
				temp = (tempMap.get(TRDKey.TNull.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.TNull.getKey()));
				tempMap.put(TRDKey.TNull.getKey(), (temp + tNullCount )+ "");
				tNullCount = 0;
				
				temp = (tempMap.get(TRDKey.TRNull.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.TRNull.getKey()));
				tempMap.put(TRDKey.TRNull.getKey(), (temp + trNullCount )+ "");
				trNullCount = 0;
				
				temp = (tempMap.get(TRDKey.RDBDiff.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.RDBDiff.getKey()));
				tempMap.put(TRDKey.RDBDiff.getKey(), (temp + rdbDiffCount )+ "");
				rdbDiffCount = 0;
				
				temp = (tempMap.get(TRDKey.TDBDiff.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.TDBDiff.getKey()));
				tempMap.put(TRDKey.TDBDiff.getKey(), (temp + tdbDiffCount )+ "");
				tdbDiffCount = 0;
				
				temp = (tempMap.get(TRDKey.RDB.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.RDB.getKey()));
				tempMap.put(TRDKey.RDB.getKey(), (temp + rdbCount)+"");
				rdbCount = 0;
				
				temp = (tempMap.get(TRDKey.TDB.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.TDB.getKey()));
				tempMap.put(TRDKey.TDB.getKey(), (temp + tdbCount)+"");
				tdbCount = 0;
				
				temp = (tempMap.get(TRDKey.TRNew.getKey()) == null) ? 0:Long.parseLong(tempMap.get(TRDKey.TRNew.getKey()));
				tempMap.put(TRDKey.TRNew.getKey(), (temp + trNewCount)+"");
				trNewCount = 0;
				
				// Writes every field back in one HMSET, including fields that did not change in
				// this window.
				node.hmset("TarantoolRedisDataChecker_Count", tempMap);
				// Exception entries go to their own set key, TRDException, with both pbr values
				// attached.
				node = (RedisNode) JedisPoolUtil.getCorrectNode(JedisPoolUtil.Pools.OPT_POOL , "TRDException");
				if(trException.size()>0) {
					node.sadd("TRDException", trException.toArray(new String[trException.size()]));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				// The sets are cleared whether or not the writes succeeded, so the entries from a
				// failed flush are dropped.
				rNull.clear();
				tNull.clear();
				trDiff.clear();
				rdbDiff.clear();
				tdbDiff.clear();
				trNull.clear();
				trNew.clear();
				trException.clear();
		}
	}

	/**
	 * Sets the static isData flag for all instances. It affects only entries recorded after the
	 * call.
	 */
	public static void setDataMonitor(boolean toggle) {
		isData = toggle;
	}
}
