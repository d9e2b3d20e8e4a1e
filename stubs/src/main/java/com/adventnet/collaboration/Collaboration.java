/* Stand-in for the outside collaboration library (not served by any registry): keeps which data space each
   zid is associated with; written from its callers. */
package com.adventnet.collaboration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Collaboration {

    private final Map<String, String> spaces = new ConcurrentHashMap<>();

    public boolean dataSpaceExists(String zid) throws Exception {
        return spaces.containsKey(zid);
    }

    public void associateDataSpaceName(String dataSpace, String zid, String[] modules) throws Exception {
        spaces.put(zid, dataSpace);
    }
}
