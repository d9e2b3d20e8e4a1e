/*
 * Represents one cluster member as a named endpoint that owns a set of hash ranges, and decides
 * whether it owns a key by hashing the key and testing the hash against those ranges. Concrete
 * nodes are built by createInstance. It fills pool defaults into the properties, then loads the
 * implementation class by reflection through NodeImpls, passing name, ip, port and properties to
 * that class's four-argument constructor. Ranges are added after construction through addRange,
 * and setClusterName supplies the prefix used by getClusterNodeName.
 */
package com.zoho.resource.cluster;

import com.zoho.resource.RESTProperties;
import com.zoho.resource.util.RESTUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Node {
	
	/**
	 * Starts empty, so isInRange returns false for every key until addRange has been called.
	 */
	private ArrayList<Range> rangeList = new ArrayList<Range>();
	
	protected enum NodeType {REDIS, TARANTOOL};
	
	private String clusterName = null;
	private String nodeName = null;
	private String ip = null;
	private int port = 0;
	private Properties props = null;
	/**
	 * Every node, Tarantool ones included, hashes with the class named by REDIS_CLUSTER_NODE; both
	 * constants name the same hash class. The field stays null if that class cannot be loaded.
	 */
	private ClusterHash mHashImpl = NodeImpls.REDIS_CLUSTER_NODE.getHashImpl();

	/**
	 * Pairs each node kind with the fully qualified class to instantiate and its hash class, both
	 * resolved by name through RESTUtil.getClass at call time.
	 */
	protected enum NodeImpls {
		REDIS_CLUSTER_NODE("com.zoho.resource.cluster.impl.RedisNodeImpl", "com.zoho.resource.cluster.impl.ClusterHashImpl"),
		TARANTOOL_CLUSTER_NODE("com.zoho.resource.cluster.impl.TarantoolNodeImpl", "com.zoho.resource.cluster.impl.ClusterHashImpl");
		
		String className = "";
		String hashClassName = "";
		NodeType nodeType = NodeType.REDIS;
		
		NodeImpls(String className, String hashName) {
			this.className = className;
			this.hashClassName = hashName;
		}
		
		/**
		 * Creates a new hash instance on each call through the no-arg constructor. A failure is
		 * logged as a warning and yields null rather than an exception.
		 */
		ClusterHash getHashImpl() {
			ClusterHash hashImpl = null;
			try {
				hashImpl = (ClusterHash) RESTUtil.getClass(this.hashClassName).newInstance();
			} catch (Exception e) {
				Logger.getLogger(NodeImpls.class.getName()).log(Level.WARNING, "Exception during resolving hash impl", e);
			}
			return hashImpl;
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Node getImpl(String nodeName, String ip, int port, Properties props) {
			Node nodeImpl = null;
			try {
				// The implementation class must declare exactly this (String, String, int,
				// Properties) constructor. Unlike getHashImpl, a reflective failure here is logged
				// and then rethrown wrapped in RuntimeException.
				Constructor cons = RESTUtil.getClass(className).getDeclaredConstructor(String.class, String.class, int.class, Properties.class);
				nodeImpl = (Node) cons.newInstance(nodeName, ip, port, props);
			} catch (Exception e) {
				Logger.getLogger(NodeImpls.class.getName()).log(Level.WARNING, "Exception during resolving node impl", e);
				throw new RuntimeException(e);
			}
			return nodeImpl;
		}
	}
	
	/**
	 * Non-empty props are changed in place: each missing pool key gets its default and existing
	 * values are kept. For example, props holding only maxactive=50 keeps 50 and gains
	 * timeout=1000, database=1 and the rest. Credentials are copied in only when both are non-null
	 * and props was non-empty; null or empty props are replaced by a fresh default set without
	 * credentials.
	 */
	public static Node createInstance(String nodeName, String nodeType, String ip, Integer port, Properties props, String userName, String password) {
		Node mNode = null;
		if (props != null && !props.isEmpty()) {
			if (!props.containsKey(PoolProperties.TIMEOUT.getPropName())) {
				props.setProperty(PoolProperties.TIMEOUT.getPropName(), PoolProperties.TIMEOUT.getPropValue());
			}
			if (!props.containsKey(PoolProperties.MAX_ACTIVE.getPropName())) {
				props.setProperty(PoolProperties.MAX_ACTIVE.getPropName(), PoolProperties.MAX_ACTIVE.getPropValue());
			}
			if (!props.containsKey(PoolProperties.DB.getPropName())) {
				props.setProperty(PoolProperties.DB.getPropName(), PoolProperties.DB.getPropValue());
			}
			if (!props.containsKey(PoolProperties.MAX_WAIT_MILLIS.getPropName())) {
				props.setProperty(PoolProperties.MAX_WAIT_MILLIS.getPropName(), PoolProperties.MAX_WAIT_MILLIS.getPropValue());
			}
			if (!props.containsKey(PoolProperties.READ_TIMEOUT.getPropName())) {
				props.setProperty(PoolProperties.READ_TIMEOUT.getPropName(), PoolProperties.READ_TIMEOUT.getPropValue());
			}
			if (!props.containsKey(PoolProperties.MIN_IDLE.getPropName())) {
				props.setProperty(PoolProperties.MIN_IDLE.getPropName(), PoolProperties.MIN_IDLE.getPropValue());
			}
			if (!props.containsKey(PoolProperties.MAX_IDLE.getPropName())) {
				props.setProperty(PoolProperties.MAX_IDLE.getPropName(), PoolProperties.MAX_IDLE.getPropValue());
			}
			if (userName != null && password != null) {
				props.setProperty("userName", userName);
				props.setProperty("password", password);
			}
		}
		else {
			props = PoolProperties.getDefaultProps();
		}
		// The type match ignores case, so "tarantool" selects Tarantool and any other string falls
		// back to Redis. When the Tarantool cache property is off, the method returns null.
		if (nodeType.equalsIgnoreCase(NodeType.TARANTOOL.name())) {
			if (RESTProperties.getDefaultInstance().getTarantoolCacheEnabledProperty()) {
				mNode = NodeImpls.TARANTOOL_CLUSTER_NODE.getImpl(nodeName, ip, port, props);
			}
		} else {
			mNode = NodeImpls.REDIS_CLUSTER_NODE.getImpl(nodeName, ip, port, props);
		}
		return mNode;
	}
	
	/**
	 * Does not set props, so getProperties returns null until setProperties is called.
	 */
	public Node(String nodeName, String ip, int port) {
		this.nodeName = nodeName;
		this.ip = ip;
		this.port = port;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void addRange(long start, long end) {
		rangeList.add(new Range(start, end));
	}
	
	public String getNodeName() {
		return nodeName;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
	
	public Properties getProperties() {
		return props;
	}
	
	protected void setProperties(Properties props) {
		this.props = props;
	}
	
	/**
	 * Pool keys with default string values; createInstance uses them to fill gaps, and
	 * getDefaultProps uses them to build a complete set.
	 */
	protected static enum PoolProperties {
		TIMEOUT("timeout", "1000"),
		MAX_ACTIVE("maxactive", "20"),
		DB("database", "1"),
		MAX_WAIT_MILLIS("maxwaitmillis", "500"),
		READ_TIMEOUT("readtimeout", "1000"),
		MAX_IDLE("maxidle", "8"),
		MIN_IDLE("minidle", "0");
		
		private String propName = null;
		private String propValue;

		PoolProperties(String propName, String propValue) {
			this.propName = propName;
			this.propValue = propValue;
		}

		public String getPropName() {
			return propName;
		}

		public String getPropValue() {
			return propValue;
		}
		
		/**
		 * Builds a new Properties holding all seven entries on each call, so a node that changes
		 * its copy does not affect others.
		 */
		public static Properties getDefaultProps() {
			Properties props = new Properties();
			for (PoolProperties prop : PoolProperties.values()) {
				props.setProperty(prop.getPropName(), prop.getPropValue());
			}
			return props;
		}
	}
	
	/**
	 * Hashes the key once with mHashImpl, then scans the ranges in insertion order and stops at
	 * the first one that contains the hash.
	 */
	public boolean isInRange(String key) {
		long hash = mHashImpl.getHash(key);
		for (Range range : rangeList) {
			if (range.isInRange(hash)) {
				return true;
			}
		}
		return false;
	}
	
	public abstract void destroy();
	
	/**
	 * Joins cluster and node names with an underscore; for example, cluster c1 and node n2 give
	 * "c1_n2". Before setClusterName is called, the prefix is the string "null".
	 */
	public String getClusterNodeName() {
		return this.clusterName+ "_" +this.nodeName;
	}
}
