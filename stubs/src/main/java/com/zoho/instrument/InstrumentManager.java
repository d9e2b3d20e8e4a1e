/* Stand-in for the outside instrumentation library (not served by any registry): the instrumented
 * request of the current thread, written from its callers. */
package com.zoho.instrument;

public class InstrumentManager {

	private static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();

	private static volatile Request lastFinished;

	private InstrumentManager() {
	}

	/** Starts a new request on the current thread, replacing any current one. */
	public static void startInstrumentation() {
		CURRENT.set(new Request());
	}

	/** The request started on the current thread, or null. */
	public static Request getCurrentRequest() {
		return CURRENT.get();
	}

	/** Ends the current thread's request (if any); it becomes {@link #getLastFinishedRequest()}. */
	public static void finishInstrumentation() {
		Request request = CURRENT.get();
		CURRENT.remove();
		if (request != null) {
			lastFinished = request;
		}
	}

	/** The request most recently ended by {@link #finishInstrumentation()} on any thread, or null. */
	public static Request getLastFinishedRequest() {
		return lastFinished;
	}
}
