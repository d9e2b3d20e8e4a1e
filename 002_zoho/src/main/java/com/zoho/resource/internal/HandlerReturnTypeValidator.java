/*
 * Runs as a command-line check: it asks ExtendedDBFunctionsHandler.iterateHandlers for the
 * handlers whose return types it rejects, keyed by class, and fails with one Exception that lists
 * them all. Nothing happens when that map is null or empty.
 */
package com.zoho.resource.internal;

import java.util.List;
import java.util.Map;

public class HandlerReturnTypeValidator {

    public static void main(String[] args) throws Exception {
        if (args[0] != null) {
            Map<String, List<String>> classesVsInvalidHandlers = ExtendedDBFunctionsHandler.iterateHandlers(args[0]); 
            if (classesVsInvalidHandlers != null && classesVsInvalidHandlers.size() > 0) {
                StringBuffer errorMsg = new StringBuffer("Invalid return type found for Handlers :");
                for (Map.Entry<String, List<String>> classesVsInvalidHandler : classesVsInvalidHandlers.entrySet()) {
                    errorMsg.append(classesVsInvalidHandler.getKey().toString()+" [ ");
                    List<String> invalidHandlers = classesVsInvalidHandler.getValue();
                    for(String invalidHandler : invalidHandlers) {
                        errorMsg.append(invalidHandler + " , ");
                    }
                    // Swaps the trailing ", " for "] ", so a class "A" with handlers x and y
                    // becomes "A [ x , y ] ".
                    errorMsg.replace(errorMsg.length()-2, errorMsg.length(), "] ");
                }
                throw new Exception(errorMsg.toString());
            }
        }
    }
}
