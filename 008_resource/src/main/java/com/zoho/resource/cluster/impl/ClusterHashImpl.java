package com.zoho.resource.cluster.impl;

import com.zoho.resource.cluster.ClusterHash;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Hashes a key to a value in 0..Long.MAX_VALUE, the range the cluster JSON's nodeRange entries
 * cover: the first 8 bytes of the key's MD5 with the sign bit cleared.
 */
public class ClusterHashImpl implements ClusterHash {

	@Override
	public long getHash(String key) {
		byte[] md5 = DigestUtils.md5(key.getBytes(StandardCharsets.UTF_8));
		long hash = 0;
		for (int i = 0; i < 8; i++) {
			hash = (hash << 8) | (md5[i] & 0xFF);
		}
		return hash & Long.MAX_VALUE;
	}
}
