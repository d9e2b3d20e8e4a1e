package com.zoho.resource.cluster;

/**
 * Commands queued on one Redis node and sent together by commitPipeline.
 */
public interface ClusterPipeline
{
	void sadd(String key, String... members) throws Exception;

	void commitPipeline() throws Exception;
}
