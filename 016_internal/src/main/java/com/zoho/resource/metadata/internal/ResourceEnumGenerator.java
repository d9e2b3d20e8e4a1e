/*
 * Builds a Java enum source file from a YAML resource listing: each top-level key with a non-empty
 * "module" value is grouped under that module, and each module becomes one enum constant holding
 * its keys as a String array. start runs loadFieldData, which fills the static resourceFieldMap,
 * and then createEnumFile, which renders the constants into a template's placeholders. It writes
 * the result as className.java under a directory tree made from the package name. The map is
 * shared static state, so loads add up across calls and must come before template generation.
 */
package com.zoho.resource.metadata.internal;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

/**
 * 
 *         This class is used to create Resource Field Based Fields as Enum file.
 *
 */

public class ResourceEnumGenerator {

	private static final Logger LOGGER = Logger.getLogger(ResourceEnumGenerator.class.getName());
	/**
	 * Keyed by module name. Constants are emitted in this HashMap's iteration order, not file
	 * order, while each list keeps the order in which its keys were read.
	 */
	public static Map<String, List<String>> resourceFieldMap = new HashMap<String, List<String>>();

	/**
	 * All settings come from system properties; the process exits with status 0 on success and
	 * with 1 after logging any exception.
	 */
	public static void main(String[] args) throws Exception {
		final String filePath = System.getProperty("res.field.file.dir");
		final String outputFileBasePath = System.getProperty("res.field.out.dir");
		final String className = System.getProperty("res.field.class.name");
		final String packageName = System.getProperty("res.field.pkg");
		final String enumTemplateFile = System.getProperty("res.enum.file.dir");

		try {
			start(enumTemplateFile, filePath, outputFileBasePath, className, packageName);
			System.exit(0);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception", e);
			System.exit(1);
		}
	}

	public static void start(String enumTemplateFile, String filePath, String outputFileBasePath, String className, String packageName) throws Exception {
		loadFieldData(filePath);
		createEnumFile(enumTemplateFile, outputFileBasePath, className, packageName);
	}

	public static void loadFieldData(String filePath) throws Exception {
		File file = new File(filePath);

		try (FileInputStream inputStream = new FileInputStream(file)) {
			final Yaml yaml = new Yaml();

			@SuppressWarnings("unchecked")
			Map<String, Object> resources = (Map<String, Object>) yaml.load(inputStream);
			List<String> list = null;

			for (String index : resources.keySet()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) resources.get(index);
				String module = (String) data.get("module");

				// Entries with no module, or an empty one, are left out; a later load adds to the
				// lists already present.
				if(module != null && !module.isEmpty()) {
					list = resourceFieldMap.get(module);

					if(list == null) {
						list  = new ArrayList<String>();
					}

					list.add(index);
					resourceFieldMap.put(module, list);
				}
			}
		}
	}

	public static void createEnumFile(String enumTemplateFile, String outputFileBasePath, String className, String packageName) throws Exception {

		StringBuilder templateBuilder =  generateEnumTemplate(enumTemplateFile, className, packageName);
		String filePath = createAndGetOutDir(outputFileBasePath, packageName);
		writeToFile(filePath, className + ".java", templateBuilder.toString());
	}


	public static StringBuilder generateEnumTemplate(String enumTemplateFile, String className, String packageName) throws Exception {
		final StringBuilder contentBuilder = new StringBuilder();
		final StringBuilder templateBuilder = new StringBuilder();
		// The constant text is built once before the template is read, so every @@FIELDS@@ gets
		// the same text, led by two tabs and followed by a trailing comma and newline.
		templateBuilder.append("\n").append("\t\t").append(nextField()).append(",\n" );

		try(BufferedReader br = new BufferedReader(new FileReader(enumTemplateFile)))  {

			String line; 
			while((line = br.readLine()) != null) {
				line = line.replace("@@PACKAGE@@", packageName);
				line = line.replace("@@CLASS_NAME@@", className);
				line = line.replace("@@FIELDS@@", templateBuilder.toString());
				contentBuilder.append(line).append("\n");
			}
		}

		return contentBuilder;
	}


	/**
	 * Enum Fields
	 */
	public static String nextField() {
		// Example: {"accounts": ["a", "b"]} gives ACCOUNTS( new String[] {"a","b"} ). Constants
		// are separated by a comma, a newline and two tabs, and an empty map yields an empty
		// string.
		final StringBuilder enumField = new StringBuilder();
		int length=  resourceFieldMap.size();
		int count = 0;

		for (String key : resourceFieldMap.keySet()) {
			count++;
			enumField.append(key.toUpperCase()).append("( new String[] {");

			List<String> indexList = resourceFieldMap.get(key);

			for(int i = 0; i < indexList.size(); i++) {
				String index = indexList.get(i);
				enumField.append("\"").append(index).append("\"");

				if(i != indexList.size()-1) {
					enumField.append(",");
				}
			}

			enumField.append("}").append(" )");
			if(count != length) {
				enumField.append(",").append("\n").append("\t\t");
			}
		}
		
		return enumField.toString();
	}
	
	/**
	 * it will create directories based on package name provided by user input.
	 * @param basePath  
	 * @param pkgName
	 */
	public static String createAndGetOutDir(String basePath, String pkgName) {
		// The mkDirs result is ignored. If the base directory is missing, nothing is created and
		// writeToFile then throws because the returned path is not a directory.
		mkDirs(basePath, pkgName.replace(".", "/"));
		return basePath + "/" + pkgName.replace(".", "/"); // No i18N
	}

	/**
	 * Creates Directories corresponding to the given base path and new path to create directories.
	 * 
	 * @param basePath - Base Directory Path
	 * @param newDir - New Sub Directories to be created under base directory (Concatenate relative directory path using slash "/" )
	 * @return boolean Success/Failure.
	 */
	public static boolean mkDirs(String basePath, String newDir) {
		File baseFile = new File(basePath);
		boolean isSucess = false;
		
		if (baseFile.exists() && baseFile.isDirectory()) {
			File newMkDir = new File(baseFile + "/" + newDir); // No i18N
			// Returns false when the base path is missing or is not a directory, and true when the
			// target already exists or was created.
			isSucess = newMkDir.exists() ? true : newMkDir.mkdirs();
		}
		return isSucess;
	}


	/**
	 * 
	 * @param pathToWrite -- Path to write ENUM file.
	 * @param fileName -- Name of the file to write.
	 * @param content - Cotent to write into the file.
	 */
	public static void writeToFile(String pathToWrite, String fileName, String content) throws Exception {
		File file = new File(pathToWrite);
		boolean isValidPath = file.exists() && file.isDirectory();
		if(!isValidPath) {
			throw new Exception(" NOT A VALID PATH TO WRITE DATE PATH : \"" + pathToWrite + "\"");
		}
		// Overwrites any existing file; getBytes encodes with the platform default charset.
		FileOutputStream fos = new FileOutputStream(pathToWrite + "/" + fileName); // No i18N
		try {
			fos.write(content.getBytes());
			fos.flush();
		} finally {
			closePath(fos);
		}
	}

	
	/**
	 * Closes File IO Stream
	 * @param c
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean closePath(Closeable c) throws IOException {
		// Returns false for null and true after a successful close; a failed close is logged and
		// the exception is thrown again.
		if (c != null) {
			try {
				c.close();
				return true;
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "@@@ Exception at Closing File {0}, {1}", new Object[] { c, e });

				throw e;
			}
		}
		return false;
	}

}
