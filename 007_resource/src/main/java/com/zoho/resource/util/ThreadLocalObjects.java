/*
 * Keeps a per-thread map of named objects. addToThreadLocal creates the map lazily, and the get
 * and opt methods read from it. clearAllThreadLocal logs the entries at FINE, empties and unsets
 * the map, and then calls Tracker.completeTracking.
 */
package com.zoho.resource.util;

import com.zoho.resource.util.logs.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadLocalObjects {

	private static final ThreadLocal<HashMap<String, Object>>  THREAD_LOCAL_MAP      =   new ThreadLocal<>();

	private static final Logger LOGGER = Logger.getLogger(ThreadLocalObjects.class.getName());

	public static void clearAllThreadLocal() {
		LOGGER.log(Level.FINE,"ThreadLocalObjects clearAllThreadLocal has been called");
		HashMap<String,Object> hashMap = THREAD_LOCAL_MAP.get();
		if (LOGGER.isLoggable(Level.FINE)) {
			try {
				LOGGER.log(Level.FINE, "Thread local variables for the thread {0}", Thread.currentThread().getName());
				if (hashMap != null) {
					for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
						LOGGER.log(Level.FINE, entry.getKey() + " : " + entry.getValue());
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.FINE, null, e);
			}
		}
		if (hashMap != null) {
			hashMap.clear();
		}
		// Unsetting rather than only clearing means the next add on this thread creates a fresh
		// map.
		THREAD_LOCAL_MAP.set(null);
		Tracker.completeTracking();
	}
	
	public static void addToThreadLocal(String name, Object object){
		HashMap<String,Object> hashMap = THREAD_LOCAL_MAP.get();
		if(hashMap == null){
			hashMap = new HashMap<>();
			THREAD_LOCAL_MAP.set(hashMap);
		}
		hashMap.put(name, object);
	}
	
	public static void removeFromThreadLocal(String name){
		HashMap<String,Object> hashMap = THREAD_LOCAL_MAP.get();
		if(hashMap != null) {
			hashMap.remove(name);
		}
	}
	
	public static Object getThreadLocal(String name){
		return THREAD_LOCAL_MAP.get() == null ? null : THREAD_LOCAL_MAP.get().get(name);
	}

	@Deprecated
	public static <T> T getThreadLocal(final String name, T defaultObj) {
		return THREAD_LOCAL_MAP.get() == null ? defaultObj : (T) THREAD_LOCAL_MAP.get().get(name);
	}

	/**
	 * A stored null and a missing name both yield defaultObj.
	 */
	public static <T> T optThreadLocal(final String name, T defaultObj) {
		final Object val = getThreadLocal(name);
		return val != null ? (T) val : defaultObj;
	}
}
