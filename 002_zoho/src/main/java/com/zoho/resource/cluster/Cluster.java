package com.zoho.resource.cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of one named cache cluster. Nodes keep the order they were added in, since a key is
 * routed to the first node whose range holds it.
 */
public class Cluster
{
	private String clusterName;
	private boolean enabled;
	private boolean syncEnabled;
	private boolean syncEnabledForGet;
	private String syncClusterName;
	private List<Node> nodeList = new ArrayList<>();

	public Cluster(String clusterName)
	{
		this.clusterName = clusterName;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setSyncEnabled(boolean syncEnabled)
	{
		this.syncEnabled = syncEnabled;
	}

	public void setSyncEnabledForGet(boolean syncEnabledForGet)
	{
		this.syncEnabledForGet = syncEnabledForGet;
	}

	public void setSyncClusterName(String syncClusterName)
	{
		this.syncClusterName = syncClusterName;
	}

	/**
	 * Sets the node's cluster name to this cluster's. A null node (a Tarantool node while the
	 * Tarantool cache is off) is skipped.
	 */
	public void addNode(Node node)
	{
		if(node != null)
		{
			node.setClusterName(clusterName);
			nodeList.add(node);
		}
	}

	public List<Node> getNodeList()
	{
		return nodeList;
	}

	/**
	 * Destroys every node and disables the cluster.
	 */
	public void destroy()
	{
		enabled = false;
		for(Node node : nodeList)
		{
			node.destroy();
		}
	}
}
