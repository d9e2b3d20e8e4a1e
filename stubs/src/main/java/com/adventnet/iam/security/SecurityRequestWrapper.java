/* Stand-in for the outside security library (not served by any registry): the request wrapper the
 * host puts around incoming requests, written from its callers. */
package com.adventnet.iam.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class SecurityRequestWrapper extends HttpServletRequestWrapper {

	public SecurityRequestWrapper(HttpServletRequest request) {
		super(request);
	}
}
