/* Stand-in for the outside security library (not served by any registry): the unchecked exception
 * its checks throw, written from its callers. */
package com.adventnet.iam.security;

public class IAMSecurityException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IAMSecurityException(String code, String uri, String remoteAddr, String referer) {
		super(code + " (uri=" + uri + ", remoteAddr=" + remoteAddr + ", referer=" + referer + ")");
	}
}
