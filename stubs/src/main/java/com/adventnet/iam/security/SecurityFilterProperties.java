/* Stand-in for the outside security library (not served by any registry): the security settings of
 * one web app, written from its callers. */
package com.adventnet.iam.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

public class SecurityFilterProperties {

	private static final Map<String, SecurityFilterProperties> INSTANCES = new ConcurrentHashMap<>();

	private final XSSUtil xssUtil = new XSSUtil();
	private volatile AuthenticationProvider authenticationProvider;

	/** The settings of the named web app (null or "" is the root web app), created on first use. */
	public static SecurityFilterProperties getInstance(String webApp) {
		return INSTANCES.computeIfAbsent(webApp == null ? "" : webApp, k -> new SecurityFilterProperties());
	}

	/** The settings of the web app the request belongs to. */
	public static SecurityFilterProperties getInstance(HttpServletRequest request) {
		return getInstance(SecurityUtil.getWebApp(request));
	}

	/** Null unless the host has set one. */
	public AuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	/** Host side: sets the provider that names the client address of this web app's requests. */
	public void setAuthenticationProvider(AuthenticationProvider authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}

	/** The XSS filter; every name gives the same HTML-escaping filter. */
	public XSSUtil getXSSUtil(String name) {
		return xssUtil;
	}
}
