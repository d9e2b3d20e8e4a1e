package com.zoho.resource.example;

import com.zoho.resource.ResourceAuditTransferInterface;
import com.zoho.resource.Transferer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;

/**
 * The resource_audit_transfer_handler of the module: keeps every audit entry it is given (the audit
 * consumer, ProcessAuditQueue, calls it) and prints it to standard error.
 */
public class KeepingAuditHandler implements ResourceAuditTransferInterface {

	/** One kept audit entry; old and new data are JSON arrays of the rows as the consumer renders them. */
	public static final class Entry {
		public final String resource;
		public final Transferer.Method method;
		public final String oldData;
		public final String newData;
		public final String columns;

		Entry(String resource, Transferer.Method method, String oldData, String newData, String columns) {
			this.resource = resource;
			this.method = method;
			this.oldData = oldData;
			this.newData = newData;
			this.columns = columns;
		}

		@Override
		public String toString() {
			return "AUDIT " + method + " " + resource + " columns=" + columns + " old=" + oldData + " new=" + newData;
		}
	}

	private static final List<Entry> ENTRIES = new ArrayList<>();

	public static List<Entry> getEntries() {
		synchronized (ENTRIES) {
			return new ArrayList<>(ENTRIES);
		}
	}

	@Override
	public void auditQueuePreHook(Map<String, Object> auditData) {
	}

	@Override
	public void auditQueuePostHook(Map<String, Object> auditData) {
	}

	@Override
	public boolean isAuditable(String zaid, String resourceName, Transferer.Method method) {
		return true;
	}

	/** Parameters in the order ProcessAuditQueue.addAudit passes them. */
	@Override
	public void audit(Args args, String zaid, String resourceName, Transferer.Method method, String remoteAppName, String restURI,
			boolean excludeFromNotification, String oldData, String newData, String columns, String zaaid, String zsoid,
			String orgType, JSONArray parents, String rootResourceName) {
		Entry entry = new Entry(resourceName, method, oldData, newData, columns);
		synchronized (ENTRIES) {
			ENTRIES.add(entry);
		}
		System.err.println(entry);
	}

	@Override
	public String[] getCurrentUserZuidAndZaid(HttpServletRequest req) {
		return null;
	}
}
