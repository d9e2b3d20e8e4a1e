/*
 * Builds cluster node objects by reflection and tests whether a key belongs to a node.
 * createInstance fills in default pool settings and optional credentials, then picks the Redis or
 * Tarantool class named in NodeImpls and calls its (String, String, int, Properties) constructor.
 * After creation, callers set the cluster name and add hash ranges. isInRange hashes the key with
 * the ClusterHash implementation and checks the hash against those ranges. PoolProperties holds
 * the default pool settings as name and value strings.
 */
package com.zoho.resource.cluster;

import com.zoho.resource.RESTProperties;
import com.zoho.resource.util.RESTUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Node
{
	private String clusterName;
	private String nodeName;
	private String ip;
	private int port;
	private Properties props;
	/**
	 * Hash ranges owned by this node, appended by addRange; an empty list makes isInRange false
	 * for every key.
	 */
	private ArrayList<Range> rangeList       = new ArrayList<>();
	/**
	 * Loaded once per node from the Redis entry, and both NodeImpls entries name the same hash
	 * class, so Tarantool nodes hash keys the same way. Null if loading fails.
	 */
	private ClusterHash mHashImpl = NodeImpls.REDIS_CLUSTER_NODE.getHashImpl();
	protected static enum NodeType {REDIS, TARANTOOL};
	
	protected static enum NodeImpls 
	{
		
		REDIS_CLUSTER_NODE("com.zoho.resource.cluster.impl.RedisNodeImpl", "com.zoho.resource.cluster.impl.ClusterHashImpl"), TARANTOOL_CLUSTER_NODE("com.zoho.resource.cluster.impl.TarantoolNodeImpl", "com.zoho.resource.cluster.impl.ClusterHashImpl");
		String className = "";
		String hashClassName = "";
		NodeType nodeType = NodeType.REDIS;
		
		NodeImpls(String className, String hashName)
		{
			this.className= className;
			this.hashClassName = hashName;
		}
		
		ClusterHash getHashImpl()
		{
			ClusterHash hashImpl = null;
			try 
			{
				// newInstance needs a no-argument constructor on the hash class; any failure is
				// logged and null is returned.
				hashImpl = (ClusterHash)RESTUtil.getClass(hashClassName).newInstance();
			} 
			catch (Exception e) 
			{
				Logger.getLogger(NodeImpls.class.getName()).log(Level.WARNING,"Exception during resolving hash impl",e);
			}
			return hashImpl;
		}
		
		Node getImpl(String nodeName, String ip, int port, Properties props)
		{
			Node nodeImpl = null;
			try  
			{
				// Each implementation class must declare a constructor with exactly these
				// parameter types; lookup or construction failures are logged and rethrown
				// unchecked.
				Constructor cons = RESTUtil.getClass(className).getDeclaredConstructor(String.class, String.class, int.class, Properties.class);
				nodeImpl = (Node)cons.newInstance(nodeName, ip, port, props);
				return nodeImpl;
			}
	        catch (Exception e) 
	        {
	        	Logger.getLogger(NodeImpls.class.getName()).log(Level.WARNING,"Exception during resolving node impl",e);
	            throw new RuntimeException(e);
	        }
		}
	};
	
	public static Node createInstance(String nodeName, String nodeType, String ip, Integer port, Properties props,String userName,String password)
	{
		Node mNode = null;
		// Null or empty props are replaced by a fresh set of pool defaults.
		if (props == null || props.isEmpty())
		{
			props = PoolProperties.getDefaultProps();
		}
		else
		{
			// A non-empty caller set is changed in place: only absent keys get defaults, so a
			// caller value such as timeout=3000 survives.
			if(!props.containsKey(PoolProperties.TIMEOUT.getPropName()))
			{
				props.setProperty(PoolProperties.TIMEOUT.getPropName(), PoolProperties.TIMEOUT.getPropValue());
			}
			if(!props.containsKey(PoolProperties.MAX_ACTIVE.getPropName()))
			{
				props.setProperty(PoolProperties.MAX_ACTIVE.getPropName(), PoolProperties.MAX_ACTIVE.getPropValue());
			}
			if(!props.containsKey(PoolProperties.DB.getPropName()))
			{
				props.setProperty(PoolProperties.DB.getPropName(), PoolProperties.DB.getPropValue());
			}
			if(!props.containsKey(PoolProperties.MAX_WAIT_MILLIS.getPropName()))
			{
				props.setProperty(PoolProperties.MAX_WAIT_MILLIS.getPropName(),PoolProperties.MAX_WAIT_MILLIS.getPropValue());
			}
			if(!props.containsKey(PoolProperties.READ_TIMEOUT.getPropName()))
			{
				props.setProperty(PoolProperties.READ_TIMEOUT.getPropName(),PoolProperties.READ_TIMEOUT.getPropValue());
			}
			if(!props.containsKey(PoolProperties.MIN_IDLE.getPropName()))
			{
				props.setProperty(PoolProperties.MIN_IDLE.getPropName(),PoolProperties.MIN_IDLE.getPropValue());
			}
			if(!props.containsKey(PoolProperties.MAX_IDLE.getPropName()))
			{
				props.setProperty(PoolProperties.MAX_IDLE.getPropName(),PoolProperties.MAX_IDLE.getPropValue());
			}
		}
		// Credentials are stored only when both are non-null; one without the other is ignored.
		if(userName!=null && password!=null)
		{
			props.setProperty("userName",userName);
        	props.setProperty("password",password);
		}
		
		// Matching is case-insensitive, and any type other than TARANTOOL, including an unknown
		// one, yields a Redis node. A Tarantool node is built only when the Tarantool cache
		// property is on; otherwise null is returned.
		if(nodeType.equalsIgnoreCase(NodeType.TARANTOOL.name()))
		{
			if(RESTProperties.getDefaultInstance().getTarantoolCacheEnabledProperty())
			{
				mNode = NodeImpls.TARANTOOL_CLUSTER_NODE.getImpl(nodeName, ip, port, props);
			}
		}
		else
		{
			mNode = NodeImpls.REDIS_CLUSTER_NODE.getImpl(nodeName, ip, port, props);
		}	
		return mNode;
	}
	
	/**
	 * Does not set the properties; subclasses supply them through setProperties, so getProperties
	 * returns null until then.
	 */
	public Node(String nodeName, String ip, int port)
	{
		this.nodeName = nodeName;
		this.ip = ip;
		this.port = port;
	}
	
	public void setClusterName(String clusterName)
	{
		this.clusterName = clusterName;
	}
	
	public String getClusterName()
	{
		return this.clusterName;
	}
	
	public void addRange(long start, long end)
	{
		rangeList.add(new Range(start,end));
	}
	
	public String getNodeName()
	{
		return nodeName;
	}
	
	public String getIp()
	{
		return ip;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public Properties getProperties()
	{
		return props;
	}
	
	protected void setProperties(Properties props)
	{
		this.props = props;
	}
	
	protected static enum PoolProperties
	{
		TIMEOUT("timeout","1000"),MAX_ACTIVE("maxactive","20"),DB("database","1"),MAX_WAIT_MILLIS("maxwaitmillis","500"),READ_TIMEOUT("readtimeout","1000"),MAX_IDLE("maxidle","8"),MIN_IDLE("minidle","0");
		
		private String propName = null;
		private String propValue;
		
		private PoolProperties(String propName, String propValue)
		{
			this.propName = propName;
			this.propValue =  propValue;
		}
		
		public String getPropName()
		{
			return this.propName;
		}
		
		public String getPropValue()
		{
			return this.propValue;
		}
		
		/**
		 * Builds a new Properties each call, so createInstance can modify the result without
		 * affecting other nodes.
		 */
		public static Properties getDefaultProps()
		{
			Properties props = new Properties();
			for(PoolProperties prop :values())
			{
				props.setProperty(prop.getPropName(), prop.getPropValue());
			}
			return props;
		}
	};
	
	public boolean isInRange(String key)
	{
		// The key is hashed once, and the node matches if any of its ranges contains the hash.
		long hash = this.mHashImpl.getHash(key);
		for(Range range : rangeList)
		{
			if(range.isInRange(hash))
			{
				return true;
			}
		}
		return false;
	}
	
	public String getClusterNodeName()
	{
		// Before setClusterName is called, the result starts with "null_" because of Java string
		// concatenation.
		return clusterName+"_"+nodeName;
	}
	
	public abstract void destroy();
}
