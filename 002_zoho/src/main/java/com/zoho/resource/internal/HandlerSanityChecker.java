/*
 * Checks handlers.yml in the context's conf directory at startup. Every class under "classes" is
 * loaded and indexed by its simple name. Each "ClassName.method" entry under the four handler
 * types is then checked against that index and against the class's declared methods. Resource keys
 * must also exist in the resource metadata, so metadata has to be loaded first. Any mismatch ends
 * in a RuntimeException, while a missing file is only logged and startup goes on.
 */
package com.zoho.resource.internal;

import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.util.RESTUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

/**
 * this class is responsible for verifying the handler file
 */
public class HandlerSanityChecker {

    /**
     * The handler types looked up under the "handlers" section; a type absent from the file only
     * logs a warning.
     */
    private static String types[] = { "PRE_ACTION", "POST_ACTION", "CACHE_ACTION", "POST_CACHE_ACTION" };
    private static final Logger LOGGER = Logger.getLogger(HandlerSanityChecker.class.getName());

    /**
     * This method is responsible to READ handlers.yml and check if all the
     * handler classes and the mentioned methods are present in the build or not.
     * If any of them is missing or overloaded, a RuntimeException is thrown.
     * 
     * @throws RuntimeException
     */
    @SuppressWarnings("unchecked")
    public static void checkHandlerFile(String restContext) throws RuntimeException {
        FileInputStream fis = null;
        try {
            RESTProperties rp = RESTProperties.getInstance(restContext);
            long start = System.currentTimeMillis();
            fis = new FileInputStream(rp.getConfPath() + "/handlers.yml");
            Map<String, Map> yamlMap = (Map<String, Map>) new Yaml().load(fis);

            Map<String, Class> classMap = new HashMap<String, Class>();

            // A Class.forName failure here is a checked exception and is wrapped below. If two
            // classes share a simple name, only the later one stays in the map.
            for (String className : (List<String>) (List) yamlMap.get("classes")) {
                String comp[] = className.split("\\.");
                classMap.put(comp[comp.length - 1], Class.forName(className));
            }

            for (String type : types) {
                Map<String, Map<String, List<String>>> handlerMap = (Map<String, Map<String, List<String>>>) yamlMap.get("handlers").get(type);
                if (handlerMap == null) {
                    LOGGER.log(Level.WARNING, "No Handler for type ::" + type);

                } else {

                    for (String resource : handlerMap.keySet()) {
                        // Keys beginning with "." skip the metadata check. For a key like
                        // "user.address", only the part before the first dot, "user", must exist.
                        if (!resource.startsWith(".")) {
                            String resourceName = resource;
                            if (resource.contains(".")) {
                                resourceName = resource.split("\\.")[0];
                            }
                            if (!ResourceMetaDataUtil.containsResourceMetadata(resourceName)) {
                                String msg = "This resource is not exists in the Resource Metadata :: " + resourceName;
                                throw new RuntimeException(msg);
                            }
                        }

                        for (String httpMethod : handlerMap.get(resource).keySet()) {
                            for (String classAndMethod : handlerMap.get(resource).get(httpMethod)) {
                                // Entries must read "SimpleClassName.methodName", and only the
                                // first two dot-separated parts are used, so "Foo.bar" names
                                // method bar of the class indexed as Foo.
                                String className = classAndMethod.split("\\.")[0];
                                String method = classAndMethod.split("\\.")[1];

                                if (classMap.containsKey(className)) {
                                    boolean status = false;
                                    ArrayList<String> methodList = new ArrayList<String>();
                                    // Rejects the class if any two of its declared methods share a
                                    // name, whether or not the handler refers to that name, since
                                    // a name alone cannot tell overloads apart.
                                    for (Method m : classMap.get(className).getDeclaredMethods()) {
                                        if (methodList.contains(m.getName())) {
                                            throw new RuntimeException("method " + m.getName() + " defined in handler has been overloaded so quiting server");
                                        }
                                        methodList.add(m.getName());
                                    }

                                    // Only methods the class declares itself count, so a handler
                                    // method inherited from a superclass is not found here.
                                    for (Method m : classMap.get(className).getDeclaredMethods()) {
                                        if (m.getName().equals(method)) {
                                            status = true;
                                            break;
                                        }
                                    }

                                    if (!status) {
                                        throw new RuntimeException("method " + method + " defined in handler not found in build so quiting server");
                                    }
                                } else {
                                    throw new RuntimeException("class " + className + " defined in handler not found in build so quiting server");

                                }

                            }

                        }
                    }
                }
            }

            // Elapsed time is reported in whole seconds by integer division, so a check that takes
            // under one second logs 0.
            LOGGER.log(Level.INFO, "finished handlers sanity check in " + (System.currentTimeMillis() - start) / 1000 + " seconds");
        } catch (FileNotFoundException fe) {
            // A missing handlers.yml is logged but not rethrown, so init carries on without
            // handler validation.
            LOGGER.log(Level.SEVERE, "handler file not found", fe);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "exception happened during handler sanity check", e);
            // Unchecked exceptions are rethrown as is; checked ones, such as a class in "classes"
            // that cannot be loaded, are wrapped so they also stop startup.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);

        } finally {
            RESTUtil.safeClose(fis);
        }

    }
}
