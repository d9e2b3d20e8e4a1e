/* Stand-in for the outside bean framework (not served by any registry): a name -> instance registry, optionally
   per space; the host application registers the beans; written from its callers. */
package com.adventnet.mfw.bean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanUtil {

    private static final Map<String, Object> BEANS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> SPACE_BEANS = new ConcurrentHashMap<>();

    private BeanUtil() {
    }

    public static void register(String name, Object bean) {
        BEANS.put(name, bean);
    }

    public static void register(String name, String space, Object bean) {
        SPACE_BEANS.computeIfAbsent(space, s -> new ConcurrentHashMap<>()).put(name, bean);
    }

    public static Object lookup(String name) throws Exception {
        Object bean = BEANS.get(name);
        if (bean == null) {
            throw new Exception("No bean registered with the name " + name);
        }
        return bean;
    }

    /** The bean registered for the space, else the one registered without a space. */
    public static Object lookup(String name, String space) throws Exception {
        Map<String, Object> beans = space == null ? null : SPACE_BEANS.get(space);
        Object bean = beans == null ? null : beans.get(name);
        return bean != null ? bean : lookup(name);
    }
}
