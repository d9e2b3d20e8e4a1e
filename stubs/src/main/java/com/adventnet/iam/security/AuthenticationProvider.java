/* Stand-in for the outside security library (not served by any registry): the pluggable provider
 * that may name the real client address of a request, written from its callers. */
package com.adventnet.iam.security;

import javax.servlet.http.HttpServletRequest;

public interface AuthenticationProvider {

	/** Returns the client address for the request; remoteAddr is the address seen so far. */
	String getRemoteAddr(HttpServletRequest request, String remoteAddr);
}
