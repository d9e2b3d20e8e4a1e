/*
 * Holds the current tenant name per thread. runWithTenant and callWithTenant set it for one call
 * and then restore whatever the thread had before, so nested calls unwind in order.
 */
package com.zoho.resource;

import java.util.concurrent.Callable;

public final class TenantContext {

	private static final ThreadLocal<String> TENANT_NAME = new ThreadLocal<>();

	private TenantContext() {
	}

	public static void setTenantName(String tenantName) {
		TENANT_NAME.set(tenantName);
	}

	public static String getTenantName() {
		return TENANT_NAME.get();
	}

	public static boolean hasTenantContext() {
		String name = TENANT_NAME.get();
		// An empty string counts as no tenant.
		return name != null && !name.isEmpty();
	}

	public static void clear() {
		TENANT_NAME.remove();
	}

	public static void runWithTenant(String tenantName, Runnable runnable) {
		String previousTenant = TENANT_NAME.get();
		try {
			TENANT_NAME.set(tenantName);
			runnable.run();
		} finally {
			// When there was no outer tenant, the entry is removed rather than set to null. For
			// example, running with "b" inside "a" leaves "a" afterwards, and with no outer tenant
			// none remains.
			if (previousTenant != null) {
				TENANT_NAME.set(previousTenant);
			} else {
				TENANT_NAME.remove();
			}
		}
	}

	public static <T> T callWithTenant(String tenantName, Callable<T> callable) throws Exception {
		String previousTenant = TENANT_NAME.get();
		try {
			TENANT_NAME.set(tenantName);
			return callable.call();
		} finally {
			if (previousTenant != null) {
				TENANT_NAME.set(previousTenant);
			} else {
				TENANT_NAME.remove();
			}
		}
	}
}
