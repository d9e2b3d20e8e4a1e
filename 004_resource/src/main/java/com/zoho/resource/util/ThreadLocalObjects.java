package com.zoho.resource.util;

import com.zoho.resource.util.logs.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * ThreadLocalObjects keeps a per-thread HashMap used to hold all the 
 * values stored and used in a thread life cycle.
 * These are all the values that are set in Thread and got through out the life cycle
 * of thread 
 */
public class ThreadLocalObjects
{
    private static final ThreadLocal<HashMap<String,Object>> THREAD_LOCAL_MAP =  new ThreadLocal() ;
	private static final Logger LOGGER = Logger.getLogger(ThreadLocalObjects.class.getName());

    /**
     * This method  clear all the values store in ThreadLocal objects.
     * After the thread completes all the clients request processing,
     * all the values stored in the THREAD_LOCAL_MAP must be removed. 
     */
    public static void clearAllThreadLocal()
    {
    	LOGGER.log(Level.FINE,"ThreadLocalObjects clearAllThreadLocal has been called");
	    HashMap<String, Object> hashMap = THREAD_LOCAL_MAP.get();
		// The dump is built only when FINE logging is enabled, and any failure while printing
		// values is logged, not thrown, so cleanup still runs.
		if (LOGGER.isLoggable(Level.FINE)) {
			try {
				LOGGER.log(Level.FINE,"Thread local variables for the thread {0}", Thread.currentThread().getName());
				if (hashMap != null) {
					for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
						LOGGER.log(Level.FINE, entry.getKey() + " : " + entry.getValue());
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.FINE, null, e);
			}
		}
	    if(hashMap != null)
	    {
	    	hashMap.clear();
	    }	    
	    // Clearing and then dropping the map leaves pooled threads with no values from the
	    // previous request.
	    THREAD_LOCAL_MAP.set(null);
	    // Tracking is completed as the last step, after the values are gone.
	    Tracker.completeTracking();
    }
    
    /**
     * 
     * @param name The key under which the object is stored in the current thread,
     * used later to retrieve it.
     * @param object Whose state/values are to be saved in the thread.
     *  
     */
    public static void addToThreadLocal(String name ,
						    			Object object)
    {
    	HashMap<String, Object> hashMap = THREAD_LOCAL_MAP.get();
		// The map is created lazily on the first add for each thread.
		if(hashMap == null)
		{
			hashMap = new HashMap<>();
			THREAD_LOCAL_MAP.set(hashMap);
		}
		hashMap.put(name , object);
    }
    
    /**
	 * Get a object from the Thread that was previously stored using addToThreadLocal
	 * 
	 * @param name The name of the object to be retrieved.
	 * 
	 * @return The Object
	 * 
	 */
    public static Object getThreadLocal(String name)
    {
    	return THREAD_LOCAL_MAP.get() == null ? null : THREAD_LOCAL_MAP.get().get(name);
    }
    
    public static <T> T getThreadLocal(String name, T defaultValue)
    {
    	// The default applies only when the thread has no map at all; a missing key in an existing
    	// map returns null.
    	return THREAD_LOCAL_MAP.get() == null ? defaultValue : (T) THREAD_LOCAL_MAP.get().get(name);
    }
    
    public static <T> T optThreadLocal(String name, T defaultValue)
    {
    	Object val = getThreadLocal(name);
    	// Here the default is used whenever the value is null or absent, unlike getThreadLocal.
    	return val != null ? (T) val : defaultValue;
    }
}
