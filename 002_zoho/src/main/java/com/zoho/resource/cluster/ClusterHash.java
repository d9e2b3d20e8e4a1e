package com.zoho.resource.cluster;

/**
 * Hashes a key to the value that a node's ranges are matched against.
 */
public interface ClusterHash
{
	long getHash(String key);
}
