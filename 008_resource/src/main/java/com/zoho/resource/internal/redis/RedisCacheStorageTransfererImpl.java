/*
 * Keeps protobuf resource records, parent-to-child key lists, metadata hashes, a metadata lock
 * flag and per-record update counters in Redis, picking the node for each key through
 * JedisPoolUtil. Records are stored under "<identifier>_<lowercased pool>_id", and a parent's
 * child record keys are appended to a list under "<parent>_<lowercased pool>_keys". Metadata
 * entries are hashes indexed by a sorted set scored by insertion time, which getMultiData pages
 * through when both identifier arguments are null. updateData increments a counter per record, and
 * canDeleteData consumes one count per call before it allows deletion. Reads, updates and deletes
 * can be filtered by a Criteria tree through checkCriterias.
 */
package com.zoho.resource.internal.redis;

import com.zoho.jedis.v448.resps.Tuple;
import com.zoho.protobuf.Message;
import com.zoho.resource.Criteria;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.ResourceType;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.internal.CacheStorageTransfererInterface;
import com.zoho.resource.redis.JedisPoolUtil;
import com.zoho.resource.util.RESTUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RedisCacheStorageTransfererImpl implements CacheStorageTransfererInterface {

	public static final String ID = "_id";
	public static final String METADATA = "metadata";
	public static final String URISTRING = "uri";
	public static final String METHOD = "method";
	public static final String MESSAGE = "message";
	public static final String TOKENRESOURCEMETADATA = "TOKEN_RESOURCE_METADATA";
	public static final String KEY = "_keys";
	public static final String MD = "_md";
	public static final String PRIMARY_STORAGE_LOCK = "primary_storage_lock";
	public static final String TOKEN_COUNTER_ENTRY = "TOKEN_COUNTER_ENTRY";
	private static final Logger LOGGER = Logger.getLogger(RedisCacheStorageTransfererImpl.class.getName());

	@Override
	public void insertData(String dbName, String poolName, Message m, boolean isParentResourceAllowed, String parentOrCustomIdentifier) throws Exception {
		if (m != null) {
			ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(poolName);
			if (!RESTUtil.isValid(parentOrCustomIdentifier)) {
				String parentKey = ResourceMetaDataUtil.getInstance(rmd.getParentResourceName()).getIdentifier();
				Message parentField = (Message) RESTUtil.getField(m, "parent");
				parentOrCustomIdentifier = String.valueOf(RESTUtil.getField(parentField, parentKey));
			}
			String identifier = (rmd.hasIdentifier() ? String.valueOf(RESTUtil.getField(m, rmd.getIdentifier())) : parentOrCustomIdentifier);
			String nodeKey = getIdentifierKey(identifier, poolName) + ID;
			JedisPoolUtil.Pools redisPool = getRedisPool();
			RedisNode node = JedisPoolUtil.getCorrectNode(redisPool, nodeKey);
			if (node != null) {
				// Expiry is 86400 s (one day) in read-only mode, otherwise 30*24*60*60 = 2,592,000
				// s (30 days); updateData uses the same rule.
				int expireSec = RESTUtil.isReadOnlyMode() ? 86400 : (30 * 24 * 60 *60);
				node.set(nodeKey, m.toByteArray(), expireSec);
				// The child key ("<id>_<pool>_id") is appended to the parent's list only when
				// parent linking is allowed, so getMultiData can later find children by parent.
				if (isParentResourceAllowed && RESTUtil.isValid(parentOrCustomIdentifier)) {
					String parentNodeKey = getIdentifierKey(parentOrCustomIdentifier, poolName) + KEY;
					RedisNode parentNode = JedisPoolUtil.getCorrectNode(redisPool, parentNodeKey);
					if (parentNode != null) {
						parentNode.rpush(parentNodeKey, expireSec, nodeKey);
					}
				}
			} else {
				LOGGER.log(Level.WARNING, "@@@@REDISCACHESTORAGETRANSFERER: Redis pool {0} for nodekey {1} is null", new Object[]{redisPool, nodeKey});
			}
		}
	}

	@Override
	public void insertMetaData(String dbName, String poolName, String metaKey, Map<String, Object> metaData) throws Exception {
		// The sorted-set index entry is scored with the current epoch millis; getMultiData uses
		// this score to skip entries newer than ten minutes.
		RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), TOKENRESOURCEMETADATA);
		if (node != null) {
			Map<String, Double> set=new HashMap<>();
			set.put(metaKey, Double.parseDouble(""+System.currentTimeMillis()));
			node.putIntoSortedSet(TOKENRESOURCEMETADATA, set);
			RedisNode metaNode = JedisPoolUtil.getCorrectNode(getRedisPool(), metaKey);
			if (metaNode != null) {
				// Hash write failures are only logged, so the index entry may remain without a
				// complete hash; getMultiData later drops index entries whose hash lacks uri or
				// method.
				try {
					metaNode.hset(metaKey, METHOD, (String) metaData.get(METHOD));
					metaNode.hset(metaKey, URISTRING, (String) metaData.get(URISTRING));
					Message m;
					if (metaData.containsKey(MESSAGE) && (m = (Message) metaData.get(MESSAGE)) != null) {
						// The message is raw protobuf bytes, so the byte-array form of hset is
						// used for this field.
						metaNode.hset(metaKey.getBytes("UTF-8"), MESSAGE.getBytes("UTF-8"), m.toByteArray());
					}
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "@@@@REDISCACHESTORAGETRANSFERER: Exception while inserting metadata to redis ", e);
					LOGGER.log(Level.FINE, "@@@@REDISCACHESTORAGETRANSFERER: Meta data is " + metaData);
				}
			}
		}
	}

	@Override
	public Message getData(String dbName, String poolName, String identifier, String identifierValue, Criteria criteria) throws Exception {
		// Returns null when no node serves the key or the key holds nothing; a stored record that
		// fails the criteria raises A102 instead.
		String key = getIdentifierKey(identifierValue, poolName) + ID;
		RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), key);
		if (node != null) {
			byte[] bs = node.get(key.getBytes("UTF-8"));
			if (bs != null) {
				Message m = ResourceType.getInstance(poolName).getNewBuilder().mergeFrom(bs).build();
				if ((m != null) && (criteria != null) && !checkCriterias(m, criteria)) {
					throw new ResourceException(ResourceException.ResourceErrorCode.A102);
				}
				return m;
			}
		}
		return null;
	}

	@Override
	public List<Object> getMultiData(String dbName, String poolName, String identifier, String identifierValue, Criteria criteria, long syncAllStartTime, int start, int count) throws Exception {
		// With both identifier arguments null this reads metadata entries; otherwise it lists the
		// child records of the parent named by identifierValue.
		if ((identifier == null) && (identifierValue == null)) {
			RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), TOKENRESOURCEMETADATA);
			if (node != null) {
				// At most 100 index entries are read from offset start; count is not used in this
				// branch.
				List<Tuple> tupleSet = node.getFromSortedSet(TOKENRESOURCEMETADATA, start, 100, true);
				if (tupleSet != null && tupleSet.size() > 0) {
					List<Object> messages = new ArrayList<>();
					Iterator<Tuple> itr=tupleSet.iterator();
					while (itr.hasNext()) {
						Tuple t = itr.next();
						// Only entries more than 600,000 ms (10 minutes) older than
						// syncAllStartTime are taken, e.g. start 1,000,000 and score 300,000 gives
						// 700,000, which is included.
						if (Double.parseDouble(""+syncAllStartTime) - t.getScore() > (10 * 60 * 1000)) {
							String metaKey=t.getElement();
							RedisNode metaNode = JedisPoolUtil.getCorrectNode(getRedisPool(), metaKey);
							if (metaNode != null) {
								Map<String, byte[]> metaData= metaNode.hgetall(metaKey.getBytes("UTF-8"));
								if (metaData != null && !metaData.isEmpty() && metaData.containsKey(URISTRING) && metaData.containsKey(METHOD)) {
									// The meta key is added to the returned hash under "_id" so
									// the caller can pass it back to deleteData.
									metaData.put(ID, metaKey.getBytes());
									messages.add(metaData);
								} else {
									// Entries with no usable hash are pruned from the index so
									// later pages stop returning them.
									node.delFromSortedSet(TOKENRESOURCEMETADATA, metaKey);
								}
							}
						}
					}
					// This branch can return an empty list when every entry is too recent, while
					// the child branch returns null when nothing matches.
					return messages;
				}
			}
		} else {
			String parentKey = getIdentifierKey(identifierValue, poolName) + KEY;
			RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), parentKey);
			if (node != null) {
				List<String> listOfMsg = node.lrange(parentKey, start, count);
				if (listOfMsg != null && listOfMsg.size()>0) {
					List<Object> messages = new ArrayList<>();
					for (String nodeKey : listOfMsg) {
						RedisNode dataNode = JedisPoolUtil.getCorrectNode(getRedisPool(), nodeKey);
						if (dataNode != null) {
							byte[] bs = dataNode.get(nodeKey.getBytes("UTF-8"));
							if (bs != null) {
								Message m = ResourceType.getInstance(poolName).getNewBuilder().mergeFrom(bs).build();
								if ((m != null) && ((criteria == null) || checkCriterias(m, criteria))) {
									// The raw stored bytes are returned, not the parsed message;
									// list keys whose record has expired are skipped.
									messages.add(bs);
								}
							}
						}
					}
					if (messages.size() > 0) {
						return messages;
					}
				}
			}
		}
		return null;
	}

	@Override
	public boolean updateData(String dbName, String poolName, String identifier, String identifierValue, Criteria criteria, Message updateMessage, boolean isPrimaryStorageDeleteEnabled) throws Exception {
		// Returns false without writing when the record does not exist.
		String nodeKey = getIdentifierKey(identifierValue, poolName) + ID;
		RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), nodeKey);
		byte[] msg;
		if (node != null && (msg = node.get(nodeKey.getBytes("UTF-8"))) != null) {
			Message message = ResourceType.getInstance(poolName).getNewBuilder().mergeFrom(msg).build();
			if ((message != null) && (criteria != null) && !checkCriterias(message, criteria)) {
				throw new ResourceException(ResourceException.ResourceErrorCode.A102);
			}
			// The counter key is the identifier key without "_id": the first update stores 1, and
			// each later one adds 1.
			if (isPrimaryStorageDeleteEnabled && !RESTUtil.isReadOnlyMode()) {
				RedisNode putNode = JedisPoolUtil.getCorrectNode(getRedisPool(), TOKEN_COUNTER_ENTRY);
				if (putNode != null) {
					int count = 1;
					String countStr;
					if ((countStr = putNode.hget(TOKEN_COUNTER_ENTRY, getIdentifierKey(identifierValue, poolName))) != null) {
						count = Integer.parseInt(countStr) + 1;
					}
					putNode.hset(TOKEN_COUNTER_ENTRY, getIdentifierKey(identifierValue, poolName), "" + count);
				}
			}
			int expireSec = RESTUtil.isReadOnlyMode() ? 86400 : (30 * 24 * 60 *60);
			// The stored value is replaced whole by updateMessage, not merged, and its expiry
			// restarts.
			return node.set(nodeKey, updateMessage.toByteArray(), expireSec);
		}
		return false;
	}

	@Override
	public boolean deleteData(String dbName, String poolName, String identifier, String identifierValue, String parentIdenVal, Criteria criteria) throws Exception {
		boolean deleted = false;
		// For the "metadata" pool, identifierValue is the Redis key itself and parentIdenVal names
		// the sorted-set index.
		String nodeKey = poolName.equals(METADATA) ? identifierValue : getIdentifierKey(identifierValue, poolName) + ID;
		RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), nodeKey);
		// Metadata hashes are recognised by a valid method field, and only their method, uri and
		// message fields are removed.
		if (poolName.equals(METADATA) && node != null && RESTUtil.isValid(node.hget(nodeKey, METHOD))) {
			deleted =  node.hdel(nodeKey, METHOD, URISTRING, MESSAGE);
		} else {
			byte[] msg;
			if (node != null && (msg = node.get(nodeKey.getBytes("UTF-8"))) != null) {
				Message message = ResourceType.getInstance(poolName).getNewBuilder().mergeFrom(msg).build();
				if ((message != null) && (criteria != null) && !checkCriterias(message, criteria)) {
					throw new ResourceException(ResourceException.ResourceErrorCode.A102);
				}
				deleted = node.del(nodeKey);
			}
		}
		// Once the record is deleted, the result becomes that of removing its key from the parent
		// list or index, so true means both steps succeeded.
		if (parentIdenVal != null && deleted) {
			String parentKey = poolName.equals(METADATA) ? parentIdenVal : getIdentifierKey(parentIdenVal, poolName) + KEY;
			RedisNode parentNode = JedisPoolUtil.getCorrectNode(getRedisPool(), parentKey);
			if (parentNode != null) {
				return poolName.equals(METADATA) ? parentNode.delFromSortedSet(parentKey, nodeKey) > 0 : parentNode.lrem(parentKey, 0, nodeKey);
			}
		}
		return deleted;
	}

	@Override
	public boolean canLockMetaData() throws Exception {
		RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), TOKENRESOURCEMETADATA);
		// The lock is a flag key on the node that holds the metadata index and lapses after 1800
		// s, so an unreleased lock does not block forever.
		if (node != null && node.get(PRIMARY_STORAGE_LOCK) == null) {
			node.set(PRIMARY_STORAGE_LOCK, "true", 30 * 60);
			return true;
		}
		return false;
	}

	@Override
	public void unLockMetaData() throws Exception {
		RedisNode node = JedisPoolUtil.getCorrectNode(getRedisPool(), TOKENRESOURCEMETADATA);
		// Removes the flag unconditionally, so it should only follow a canLockMetaData call that
		// returned true.
		node.del(PRIMARY_STORAGE_LOCK);
	}

	@Override
	public boolean canDeleteData(String poolName, String identifierValue) throws Exception {
		RedisNode putNode = JedisPoolUtil.getCorrectNode(getRedisPool(), TOKEN_COUNTER_ENTRY);
		boolean canDelete = true;
		String key = getIdentifierKey(identifierValue, poolName);
		String countStr;
		// Each call consumes one pending update: a counter of 3 becomes 2, and a counter of 1 is
		// removed, both returning false. True comes only once no counter exists, so after one
		// update the second call returns true.
		if (putNode != null && (countStr = putNode.hget(TOKEN_COUNTER_ENTRY, key)) != null) {
			int count = Integer.parseInt(countStr);
			canDelete = false;
			if (count <= 1) {
				putNode.hdel(TOKEN_COUNTER_ENTRY, key);
			}
			else {
				count--;
				putNode.hset(TOKEN_COUNTER_ENTRY, key, "" + count);
			}
		}
		return canDelete;
	}

	/**
	 * For example, identifier "42" and resource "Token" give "42_token", to which callers append
	 * "_id" or "_keys".
	 */
	private static String getIdentifierKey(String identifier, String resourceName) {
		return identifier + "_" + resourceName.toLowerCase();
	}

	private static boolean checkCriterias(Message m, Criteria c) throws ResourceException {
		// Only EQUALS, NOT_EQUALS and ENDS_WITH are evaluated, and a node with both AND and OR
		// children is rejected with R109.
		if (((c.getComparator() != Criteria.Comparator.EQUALS) && (c.getComparator() != Criteria.Comparator.NOT_EQUALS) && (c.getComparator() != Criteria.Comparator.ENDS_WITH))
				|| (c.hasAND() && c.hasOR())) {
			throw new ResourceException(ResourceException.ResourceErrorCode.R109);
		}
		// The column name is lowercased before the message field is looked up.
		Object field = RESTUtil.getField(m, c.getColumn().getColumnName().toLowerCase());
		boolean passed = false;
		// For same-class string values, case sensitivity follows the criterion, and ENDS_WITH is
		// tried only after the equality test fails.
		if (field.getClass().equals(c.getValue().getClass())) {
			if (field instanceof String) {
				passed = c.isCaseSenitive() ? c.getValue().equals(field) : String.valueOf(c.getValue()).equalsIgnoreCase((String) field);
				if (!passed && c.getComparator() == Criteria.Comparator.ENDS_WITH) {
					passed = ((String) field).endsWith(String.valueOf(c.getValue()));
				}
			} else {
				passed = c.getValue().equals(field);
			}
		} else {
			/* Types differ: fall back to a case-insensitive comparison of the string forms. */
			try {
				if (RESTUtil.isValid(field) && RESTUtil.isValid(c.getValue()) && field.toString().equalsIgnoreCase(c.getValue().toString())) {
					passed = true;
				}
			}
			finally {
				if (!passed) {
					passed = c.getValue().equals(field);
				}
			}
		}
		// NOT_EQUALS inverts the match after the comparison, including the string-form fallback.
		if (c.getComparator() == Criteria.Comparator.NOT_EQUALS) {
			passed = !passed;
		}
		// A passing node with ORs returns true, and a failing node with ANDs returns false,
		// without visiting the children.
		if ((passed && c.hasOR()) || (!passed && c.hasAND())) {
			return passed;
		}
		// Each AND subtree is first checked to contain no OR at any depth, then every AND child
		// must pass.
		if (c.hasAND()) {
			List<Criteria> andS = c.getANDs();
			for (Criteria ac : andS) {
				checkOneAndOnlyANDs(ac);
			}
			for (Criteria ac : andS) {
				if (!checkCriterias(m, ac)) {
					return false;
				}
			}
		}
		// OR subtrees are checked to contain no AND, and the first passing OR child returns true;
		// otherwise this node's own result is returned.
		if (c.hasOR()) {
			List<Criteria> orS = c.getORs();
			for (Criteria oc : orS) {
				checkOneAndOnlyORs(oc);
			}
			for (Criteria oc : orS) {
				if (checkCriterias(m, oc)) {
					return true;
				}
			}
		}
		return passed;
	}

	/**
	 * Recurses through nested ANDs and throws R109 on the first OR found anywhere below.
	 */
	private static void checkOneAndOnlyANDs(Criteria c) throws ResourceException {
		if (c.hasOR()) {
			throw new ResourceException(ResourceException.ResourceErrorCode.R109);
		}
		if (c.hasAND()) {
			for (Criteria ac : c.getANDs()) {
				checkOneAndOnlyANDs(ac);
			}
		}
	}

	/**
	 * Mirror of checkOneAndOnlyANDs: throws R109 on the first AND found anywhere below.
	 */
	private static void checkOneAndOnlyORs(Criteria c) throws ResourceException {
		if (c.hasAND()) {
			throw new ResourceException(ResourceException.ResourceErrorCode.R109);
		}
		if (c.hasOR()) {
			for (Criteria oc : c.getORs()) {
				checkOneAndOnlyORs(oc);
			}
		}
	}

	/**
	 * The pool is chosen again on every call, so a change of read-only mode applies at once to
	 * node lookup and to expiry.
	 */
	private static JedisPoolUtil.Pools getRedisPool() {
		if (RESTUtil.isReadOnlyMode()) {
			return JedisPoolUtil.Pools.OPT_POOL_RO;
		}
		return JedisPoolUtil.Pools.OPT_POOL;
	}
}
