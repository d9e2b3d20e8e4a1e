/*
 * Keeps a static registry from resource names to protobuf message classes, filled from properties
 * files whose entries map a name to a class name. loadResources reads the module's main properties
 * file, then every file in the module's resources folder, whether that folder is a directory or
 * lies inside a jar. Each entry is resolved by reflection and keeps the class, its default
 * instance and its newBuilder method. getInstance returns null until loadResources has added that
 * name.
 */
package com.zoho.resource;

import com.zoho.protobuf.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public final class ResourceType {
	private String path;
	Class<Message> proto;
	Message defaultInstance;
	Method newBuilderMethod;
	
	/**
	 * Class.forName loads the named class; getDeclaredMethod finds newBuilder and
	 * getDefaultInstance only if declared on that class itself, and invoking with proto as
	 * receiver works because they are static.
	 */
	@SuppressWarnings("unchecked")
	private ResourceType(String path, String className) throws Exception {
		this.path = path;
		proto = (Class<Message>) Class.forName(className);
		newBuilderMethod = proto.getDeclaredMethod("newBuilder");
		Method m = proto.getDeclaredMethod("getDefaultInstance");
		defaultInstance = (Message) m.invoke(proto);
	}

	public Message.Builder getNewBuilder() throws Exception {
		// Each call returns a fresh builder from the reflected static method.
		return (Message.Builder) newBuilderMethod.invoke(proto);
	}
	
	public Message getDefaultInstance() {
		return defaultInstance;
	}
	
	public Class<Message> getProtoClass() {
		return proto;
	}

	public static ResourceType getInstance(String resourceName) {
		return resourceMap.get(resourceName);
	}

	/**
	 * Shared by all modules; loading an entry whose key is already present replaces the earlier
	 * ResourceType.
	 */
	private static HashMap<String, ResourceType> resourceMap = new CaseInsensitiveKeyMap<>();

	public static void loadResources(String moduleName) {
		try {
			// E.g. module "Accounts" reads "accounts-resource-classname.properties"; a missing
			// file gives a null stream, which initResourceProperties skips.
			String resourceTypePropFile = (new StringBuilder(moduleName.toLowerCase())).append("-resource-classname.properties").toString();
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceTypePropFile);
			initResourceProperties(is);

			String resourcesPropFile = (new StringBuilder()).append(moduleName.toLowerCase()).append("-resources").toString();
			// getResources returns one URL for each classpath location holding the folder, so
			// several jars or directories can contribute.
			Enumeration<URL> ris = Thread.currentThread().getContextClassLoader().getResources(resourcesPropFile);
			if(ris != null) {
				while (ris.hasMoreElements()) {
					URL resourcePathEle = ris.nextElement();
					// In a directory every regular file is loaded as properties whatever its name,
					// and subfolders are skipped.
					if (resourcePathEle.getProtocol().equals("file")) {
						File folder = new File(resourcePathEle.toURI());
						File[] files = folder.listFiles();
						if (files != null) {
							for (final File file : files) {
								if (file.isFile()) {
									initResourceProperties(new FileInputStream(file));
								}
							}
						}
					}
					else if (resourcePathEle.getProtocol().equals("jar")) {
						String resourcePath = resourcePathEle.getPath();
						// strip the leading "file:" and everything from the '!' entry separator on
						String jarPath = resourcePath.substring(5, resourcePath.indexOf('!'));
						// Undoes URL percent-escapes, e.g. "%20" back to a space, so
						// FileInputStream gets a real file path.
						jarPath = URLDecoder.decode(jarPath, "UTF-8");
						JarInputStream jis = new JarInputStream(new FileInputStream(jarPath));
						try {
							JarEntry je;
							while( (je = jis.getNextJarEntry()) != null) {
								// Only entries directly named under the folder and ending in
								// -classname.properties are read, and they are opened through the
								// context class loader by entry name, so its first match is used.
								if(je.getName().startsWith(resourcesPropFile + "/") && je.getName().endsWith("-classname.properties")) {
									initResourceProperties(Thread.currentThread().getContextClassLoader().getResourceAsStream(je.getName()));
								}
							}
						} finally {
							if(jis != null) {
								jis.close();
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure, such as one bad class name, aborts the rest of the load; entries
			// already put in the map remain.
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void initResourceProperties(InputStream is) throws Exception {
		if(is != null) {
			Properties resourceProps = new Properties();
			try {
				resourceProps.load(is);
			} finally {
				// The stream is closed whether loading succeeds or throws.
				is.close();
			}
			Iterator it = resourceProps.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, String> e = (Map.Entry) it.next();
				// The key serves both as the registry key and as the type's initial path.
				resourceMap.put(e.getKey(), new ResourceType(e.getKey(), e.getValue()));
			}
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
