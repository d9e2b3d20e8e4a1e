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

/**
 * The Resource details container, used for reading and constructing the protobuf representation.
 */
public final class ResourceType {

	private String path;
	Class<Message> proto;
	Message defaultInstance;
	Method newBuilderMethod;
	/**
	 * Requires the named class to declare static newBuilder() and getDefaultInstance(); otherwise
	 * construction throws and the whole module load fails.
	 */
	private ResourceType(String path, String className) throws Exception {
		this.path = path;
		proto = (Class<Message>) Class.forName(className);
		newBuilderMethod = proto.getDeclaredMethod("newBuilder");
		Method m = proto.getDeclaredMethod("getDefaultInstance");
		defaultInstance = (Message) m.invoke(proto);
	}

	/**
	 * The Protobuf Generic Builder is used to build the representations for the corresponding resource.
	 * 
	 * @return The builder.
	 * @throws Exception If the raw operations fails with exception.
	 */
	public Message.Builder getNewBuilder () throws Exception {
		return (Message.Builder) newBuilderMethod.invoke(proto);
	}

	/**
	 * The default instance for resource.
	 * 
	 * @return The default instance.
	 */
	public Message getDefaultInstance () {
		return defaultInstance;
	}

	/**
	 * The Protobuf holder class for the resource.
	 * 
	 * @return The holder class.
	 */
	public Class<Message> getProtoClass() {
		return proto;
	}
	
	/**
	 * To dereference a resource by its name.
	 * 
	 * @param resourceName Name of the resource.
	 * @return The resource.
	 */
	public static ResourceType getInstance(String resourceName) {
		return resourceMap.get(resourceName);
	}

	/**
	 * Keys are matched regardless of case, so "User" and "user" resolve to the same entry and a
	 * later load of either overwrites the earlier one.
	 */
	private static HashMap<String, ResourceType> resourceMap = new CaseInsensitiveKeyMap<>();
	
	/**
	 * Loads the resource declarations of the given module from the classpath.
	 * 
	 * @param moduleName To represent a resource or common resources package.
	 */
	public static void loadResources(String moduleName) {
		try {
			// Module name is lower-cased, so "Crm" reads "crm-resource-classname.properties"; a
			// missing file yields null and is skipped.
			String resourceTypePropFile = new StringBuilder(moduleName.toLowerCase()).append("-resource-classname.properties").toString();
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceTypePropFile);
			initResourceProperties(is);

			// Every classpath entry named "<module>-resources" is scanned, both exploded
			// directories and jars.
			String resourcesPropFile = moduleName.toLowerCase()+"-resources";
			Enumeration<URL> ris = Thread.currentThread().getContextClassLoader().getResources(resourcesPropFile);
			if (ris != null) {
				while(ris.hasMoreElements()) {
					URL resourcePathEle = ris.nextElement();
					if (resourcePathEle.getProtocol().equals("file")) {
						File folder = new File(resourcePathEle.toURI());
						File[] files = folder.listFiles();
						if (files != null) {
							// Every file in the folder is parsed as properties, whatever its name;
							// subdirectories are skipped, not descended into.
							for (File file : files) {
								if (file.isFile()) {
									is = new FileInputStream(file);
									initResourceProperties(is);
								}
							}
						}
					}
					else if (resourcePathEle.getProtocol().equals("jar")) {
						String resourcePath = resourcePathEle.getPath();
						// A jar URL path looks like "file:/x/app.jar!/crm-resources", so skipping
						// 5 chars ("file:") up to '!' leaves "/x/app.jar".
						String jarPath = resourcePath.substring(5, resourcePath.indexOf('!'));
						// Decoding turns "%20" back into spaces so the jar file can be opened.
						jarPath = URLDecoder.decode(jarPath, "UTF-8");
						JarInputStream jis = new JarInputStream(new FileInputStream(jarPath));  
						try {
						JarEntry je;  
						while((je=jis.getNextJarEntry())!=null){
							// Only entries under "<module>-resources/" ending in
							// "-classname.properties" are loaded; other jar entries are ignored.
							if (je.getName().startsWith(resourcesPropFile+"/") && je.getName().endsWith("-classname.properties")) {
								is = Thread.currentThread().getContextClassLoader().getResourceAsStream(je.getName());
								initResourceProperties(is);
							}
						}
						} finally {
						if (jis != null) {
							jis.close();
						}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad class name in one entry, aborts loading and surfaces
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each key is a resource path and each value a protobuf class name; a null stream is a no-op.
	 */
	private static void initResourceProperties(InputStream is) throws Exception {
		if (is != null) {
			try {
			Properties resourceProps = new Properties();
			resourceProps.load(is);
			Iterator it = resourceProps.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, String> e = (Map.Entry<String, String>) it.next();
				resourceMap.put(e.getKey(), new ResourceType(e.getKey(), e.getValue()));
			}
			} finally {
				is.close();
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
