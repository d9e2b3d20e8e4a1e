/*
 * Builds named cache clusters from JSON descriptions and keeps them in a static map keyed by pool
 * name, so callers can find the node that owns a key. initCluster parses the JSON and creates each
 * node with the credentials last given to setAuth, which must therefore be called first. It then
 * adds the node's key ranges and prepares it: Redis nodes load a script, Tarantool nodes start
 * their pool and load scripts. Only when every node is built is the cluster swapped into the map,
 * destroying the one it replaces. The lookup methods read the map under its own lock.
 */
package com.zoho.resource.redis;

import com.zoho.resource.RESTProperties;
import com.zoho.resource.cluster.Cluster;
import com.zoho.resource.cluster.Node;
import com.zoho.resource.cluster.RedisNode;
import com.zoho.resource.cluster.TarantoolNode;
import com.zoho.zat.guava.common.net.HostAndPort;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

public class JedisPoolUtil {

	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(JedisPoolUtil.class.getName());
	
	/**
	 * Guarded by synchronizing on the map itself; an entry is replaced whole, never edited in
	 * place.
	 */
	private static HashMap<String, Cluster> clusterMap = new HashMap<String, Cluster>();
	
	private static boolean instrument = false;
	
	private static String userName = null, password = null;

	public static enum Pools {
		DATA_POOL("datapool"),
		STATS_POOL("statspool"),
		MSG_POOL("messagepool"),
		AGENT_CACHE_POOL("iam3agentcache"),
		META_POOL("metapool"),
		EPHEMERAL_POOL("epool"),
		DCL_POOL("dclpool"),
		DATA_POOL_TT("datapool_tt"),
		META_POOL_TT("metapool_tt"),
		KAFKA_POOL("KafkaPool"),
		OPT_POOL("optionalpool"),
		OPT_POOL_RO("optionalpool_ro");
		
		String poolName = null;
		
		Pools(String poolName) {
			this.poolName = poolName;
		}
		
		public String getPoolName() {
			return poolName;
		}
		
		public String toString() {
			return getPoolName();
		}
	}

	/**
	 * Set by the two-argument initCluster even if that init fails, after which
	 * initClusterFromAgent does nothing.
	 */
	private static boolean isAccountsClusterInited = false;

	public static void initClusterFromAgent(String clusterName, String json, String scriptId) {
		if (isAccountsClusterInited) {
			return;
		}

		initCluster(clusterName, json, scriptId);
	}

	public static void initCluster(String clusterName, String json) {
		isAccountsClusterInited = Boolean.TRUE;
		initCluster(clusterName, json, null);
	}

	public static void initCluster(String clusterName, String json, String scriptId) {
		// Locking on the interned name makes two inits of the same cluster run one after the
		// other, while different clusters can build in parallel.
		synchronized (clusterName.intern()) {
			Cluster cluster = null;
			try {
				JSONObject jobj = new JSONObject(json);
				cluster = new Cluster(clusterName);
				
				cluster.setEnabled(true);
				cluster.setSyncEnabled(jobj.getBoolean("is_sync_enabled"));
				// A cluster kept in sync turns on the default module's sync with the other cache
				// (RESTProperties.getSyncTransferer), so the module must be started first.
				if (jobj.getBoolean("is_sync_enabled")) {
					RESTProperties.getDefaultInstance().setClusterSyncStatus(true);
				}
				cluster.setSyncEnabledForGet(jobj.getBoolean("is_sync_enabled_for_get"));
				
				String syncCluster = jobj.optString("sync_cluster_name");
				if (syncCluster != null) {
					cluster.setSyncClusterName(syncCluster);
				}
				
				JSONArray nodes = jobj.getJSONArray("clusterNode");

				for (int i = 0; i < nodes.length(); i++) {
					JSONObject node = nodes.getJSONObject(i);
					// The properties come from a "key=value,key=value" string; see toProps.
					Properties props = toProps(node.optString("cache_properties"));
					
					// The value must be "host:port"; a missing port makes getPort throw, and the
					// catch below abandons the whole cluster.
					HostAndPort hostPort = HostAndPort.fromString(node.getString("server_ip_port"));
					Node rnode = Node.createInstance(node.getString("node_name"), node.getString("cache_type"), hostPort.getHost(), hostPort.getPort(), props, userName, password);
					
					// A node without nodeRange is still added, only with no ranges, and the gap is
					// just logged.
					if (node.has("nodeRange")) {
						JSONArray rangearr = node.getJSONArray("nodeRange");
						for (int j = 0; j < rangearr.length(); j++) {
							JSONObject range = rangearr.getJSONObject(j);
							rnode.addRange(com.zoho.resource.util.RESTUtil.getLong(range.get("start")), com.zoho.resource.util.RESTUtil.getLong(range.get("end")));
						}
					} else {
						LOGGER.log(Level.INFO, "Node Range Not present {0}, node {1}", new Object[] { clusterName, node.getString("node_name") });
					}
					
					// The node joins the cluster before its scripts load, so a failed load leaves
					// it inside the partial cluster that the catch destroys.
					cluster.addNode(rnode);
					if (rnode instanceof RedisNode) {
						if (scriptId == null) {
							((RedisNode) rnode).scriptLoad("runkeyGet");
						} else {
							((RedisNode) rnode).scriptLoad("runkeyGet", scriptId);
						}
					} else if (rnode != null && (rnode instanceof TarantoolNode)) {
						((TarantoolNode) rnode).initTarantoolPool();
						((TarantoolNode) rnode).scriptLoad();
					}

				}

				// Swapping in the fully built cluster means lookups see either the old cluster or
				// the new one, never a half-built one.
				synchronized (clusterMap) {
					if (clusterMap.get(clusterName) != null) {
						clusterMap.get(clusterName).destroy();
					}

					clusterMap.put(clusterName, cluster);
				}

			} catch (Exception e) {
				// On any failure the map entry for this name is left as it was, so an earlier
				// working cluster stays in use.
				LOGGER.log(Level.WARNING, "Exception in initing IAM3 cluster " + clusterName, e);
				if (cluster != null) {
					try {
						cluster.destroy();
					} catch (Exception de) {
						LOGGER.log(Level.WARNING, "Exception in destroying IAM3 cluster " + clusterName, de);
					}
				}
			}
		}

		// The count covers every cluster in the map, not only this one.
		LOGGER.log(Level.INFO, "Inited " + clusterMap.size() + " clusters for IAM3");

	}

	/**
	 * Splits on commas, then on '='. "timeout=2000,maxTotal=8" gives two properties, while a piece
	 * like "a=b=c" or one with no '=' is dropped. Null input gives empty Properties.
	 */
	public static Properties toProps(String propStr) {
		Properties props = new Properties();
		if (propStr != null) {
			for (String prop : propStr.split(",")) {
				String components[] = prop.split("=");
				if (components.length == 2) {
					props.setProperty(components[0], components[1]);
				}
			}
		}
		return props;
	}

	public static int getDefaultDatabase() {
		return 1;
	}

	/**
	 * Returns the first node, in list order, whose range holds the key. Returns null when the pool
	 * has no cluster or no node matches. The node is given as the type the caller asks for (Node,
	 * RedisNode or TarantoolNode); a node of another kind fails with ClassCastException there.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getCorrectNode(Pools pool, String key) {
		Cluster cluster;
		synchronized (clusterMap) {
			cluster = clusterMap.get(pool.poolName);
		}
		if (cluster != null) {
			for (Node node : cluster.getNodeList()) {
				if (node.isInRange(key)) {
					return (T) node;
				}
			}
		}
		return null;
	}

	public static void sendEmailAlert(String subject, String content) {
	}
	
	public static boolean isInstrumentEnabled() {
		return instrument;
	}

	public static void setInstrument(boolean instrument) {
		JedisPoolUtil.instrument = instrument;
	}

	/**
	 * The credentials are read only when initCluster creates nodes; clusters built earlier keep
	 * the values they were built with.
	 */
	public static void setAuth(String userName, String password) {
		JedisPoolUtil.userName = userName;
		JedisPoolUtil.password = password;
	}
	
	/**
	 * Throws NullPointerException when no cluster is registered under the pool's name.
	 */
	public static List<Node> getAllNodes(Pools dataPool) {
		synchronized (clusterMap) {
			return clusterMap.get(dataPool.poolName).getNodeList();
		}
	}
	
	/**
	 * Returns the first node whose name matches ignoring case. A pool with no cluster throws
	 * NullPointerException.
	 */
	public static Node getNode(Pools pool, String nodename) {
		Cluster cluster;
		synchronized (clusterMap) {
			cluster = clusterMap.get(pool.poolName);
		}
		for (Node node : cluster.getNodeList()) {
			if (node.getNodeName().equalsIgnoreCase(nodename)) {
				return node;
			}
		}
		return null;
	}
	
}
