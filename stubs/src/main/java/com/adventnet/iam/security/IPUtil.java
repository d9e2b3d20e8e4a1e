/* Stand-in for the outside security library (not served by any registry): IP address checks,
 * written from its callers. */
package com.adventnet.iam.security;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPUtil {

	private IPUtil() {
	}

	/**
	 * True for loopback, site-local (10/8, 172.16/12, 192.168/16, fec0::/10), link-local and
	 * IPv6 unique-local (fc00::/7) addresses.
	 * Null or empty is not private.
	 * @throws IAMSecurityException when the address cannot be resolved
	 */
	public static boolean isPrivateIP(String ipAddress) {
		if (ipAddress == null || ipAddress.isEmpty()) {
			return false;
		}
		InetAddress address;
		try {
			address = InetAddress.getByName(ipAddress);
		} catch (UnknownHostException e) {
			throw new IAMSecurityException("Unknown host", null, ipAddress, null);
		}
		if (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress()) {
			return true;
		}
		byte[] raw = address.getAddress();
		return raw.length == 16 && (raw[0] & 0xfe) == 0xfc;
	}
}
