/*
 * Builds cache node objects by reflection from a type string, host, port and pool settings, and
 * tells whether a key belongs to a node by hashing the key against that node's ranges.
 * createInstance first fills the pool Properties with defaults, then picks the Redis or Tarantool
 * class and calls its (String, String, int, Properties) constructor, so each class named in
 * NodeImpls must declare that constructor. Each node builds its own ClusterHash when it is created
 * and collects hash ranges through addRange.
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

  /**
   * Each constant pairs a pool property key with its default value as a string; these defaults
   * fill whatever createInstance's caller left out.
   */
  protected static enum PoolProperties
  {
    TIMEOUT("timeout", "1000"), MAX_ACTIVE("maxactive", "20"), DB("database", "1"),  MAX_WAIT_MILLIS("maxwaitmillis", "1000"), READ_TIMEOUT("readtimeout", "1000"), MIN_IDLE("minidle" , "8");

    private String propName = null;
    private String propValue;

    private PoolProperties(String propName, String propValue)
    {
      this.propName = propName;
      this.propValue = propValue;
    }

    public String getPropName()
    {
      return propName;
    }

    public String getPropValue()
    {
      return this.propValue;
    }

    public static Properties getDefaultProps()
    {
      Properties props = new Properties();
      for(PoolProperties prop : PoolProperties.values())
      {
        props.setProperty(prop.getPropName(), prop.getPropValue());
      }
      return props;
    }

  }

  protected static enum NodeType
  {
    REDIS , TARANTOOL
  }

  protected static enum NodeImpls
  {
    /**
     * Both constants name the same hash class, so a key hashes the same way whichever node type it
     * is tested against.
     */
    REDIS_CLUSTER_NODE("com.zoho.resource.cluster.impl.RedisNodeImpl" , "com.zoho.resource.cluster.impl.ClusterHashImpl"),
    TARANTOOL_CLUSTER_NODE("com.zoho.resource.cluster.impl.TarantoolNodeImpl" , "com.zoho.resource.cluster.impl.ClusterHashImpl");
    String className = "";
    String hashClassName = "";
    NodeType nodeType = NodeType.REDIS;

    private NodeImpls(String className , String hashName)
    {
      this.className = className;
      this.hashClassName = hashName;
    }

    /**
     * On any reflection failure this logs a warning and returns null instead of throwing.
     */
    ClusterHash getHashImpl()
    {
      ClusterHash hashImpl = null;
      try
      {
        hashImpl = (ClusterHash) RESTUtil.getClass(hashClassName).newInstance();
      }
      catch(Exception e)
      {
        Logger.getLogger(NodeImpls.class.getName()).log(Level.WARNING, "Exception during resolving hash impl", e);
      }
      return hashImpl;
    }

    /**
     * Any failure is logged and rethrown as a RuntimeException, including a class with no
     * constructor of exactly this signature, so a reflection error never comes back as a null
     * node.
     */
    Node getImpl(String nodeName, String ip, int port, Properties props)
    {
      Node nodeImpl = null;
      try
      {
        Constructor cons = RESTUtil.getClass(className).getDeclaredConstructor(String.class, String.class, int.class, Properties.class);
        nodeImpl = (Node) cons.newInstance(nodeName, ip, port, props);
        return nodeImpl;
      }
      catch(Exception e)
      {
        Logger.getLogger(NodeImpls.class.getName()).log(Level.WARNING, "Exception during resolving node impl", e);
        throw new RuntimeException(e);
      }

    }

  }

  /**
   * Returns null only when the type is Tarantool and the Tarantool cache property is off; any
   * other type string, unknown ones included, gets a Redis node. A null nodeType throws
   * NullPointerException, and so does a null port when it is unboxed for getImpl.
   */
  public static Node createInstance(String nodeName, String nodeType, String ip, Integer port, Properties props)
  {
    Node mNode = null;
    // A null or empty props is replaced by the defaults. Otherwise the caller's own object is
    // changed in place and only missing keys are added, so props holding just maxactive=50 keeps
    // 50 and gains the other five defaults.
    if(props == null || props.isEmpty())
    {
      props = PoolProperties.getDefaultProps();
    }
    else
    {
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
        props.setProperty(PoolProperties.MAX_WAIT_MILLIS.getPropName(), PoolProperties.MAX_WAIT_MILLIS.getPropValue());
      }
      if(!props.containsKey(PoolProperties.READ_TIMEOUT.getPropName()))
      {
        props.setProperty(PoolProperties.READ_TIMEOUT.getPropName(), PoolProperties.READ_TIMEOUT.getPropValue());
      }
      if(!props.containsKey(PoolProperties.MIN_IDLE.getPropName()))
      {
        props.setProperty(PoolProperties.MIN_IDLE.getPropName(), PoolProperties.MIN_IDLE.getPropValue());
      }
      
    }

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

  private Properties props;

  private String nodeName;

  private String ip;

  private int port;

  private String clusterName;

  private ArrayList<Range> rangeList = new ArrayList<>();

  /**
   * Every node gets this from the Redis entry's hash class, whatever its own type; if loading that
   * class fails, this stays null.
   */
  private ClusterHash mHashImpl = NodeImpls.REDIS_CLUSTER_NODE.getHashImpl();

  /**
   * props stays null until setProperties runs, and that setter is protected, so only subclasses
   * and package code can fill it.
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
    rangeList.add(new Range(start, end));
  }
  

  public String getNodeName()
  {
    return this.nodeName;
  }

  public String getIp()
  {
    return this.ip;
  }

  public int getPort()
  {
    return this.port;
  }

  public Properties getProperties()
  {
    return this.props;
  }

  protected void setProperties(Properties props)
  {
    this.props = props;
  }

  /**
   * Hashes the key once and tests the hash against each range in the order they were added; with
   * no ranges added, this returns false for every key.
   */
  public boolean isInRange(String key)
  {
    long hash = mHashImpl.getHash(key);
    for(Range range : this.rangeList)
    {
      if(range.isInRange(hash))
      {
        return true;
      }
    }
    return false;
  }

  public abstract void destroy();
  
  /**
   * For cluster "c1" and node "n2" this gives "c1_n2"; before setClusterName is called it gives
   * "null_n2".
   */
  public String getClusterNodeName()
  {
    return this.clusterName+"_"+this.nodeName;
  }

}
