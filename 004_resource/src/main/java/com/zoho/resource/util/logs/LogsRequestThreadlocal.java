/*
 * Returns the fixed request ID "-1" and holds no per-thread state.
 */
package com.zoho.resource.util.logs;

public class LogsRequestThreadlocal {
    
    public static String getRequestID() {
        return "-1";
    }
    
}
