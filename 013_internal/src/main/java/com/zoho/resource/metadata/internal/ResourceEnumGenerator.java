/*
 * Reads a YAML resource file, groups its top-level keys by each entry's "module" value, and writes
 * a Java source file whose enum constants list those keys per module. main reads its inputs from
 * system properties and calls start, which loads the map and then renders and writes the template.
 * The map is static shared state, so loadFieldData must run before generateEnumTemplate or
 * nextField, or they render no constants. The output goes under the base directory in subfolders
 * built from the package name.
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

public class ResourceEnumGenerator 
{
	private static final Logger LOGGER   =  Logger.getLogger(ResourceEnumGenerator.class.getName());
	
	/**
	 * Maps each module name to the top-level YAML keys that named it, in file order; it is static
	 * and never cleared, so repeated loads append to the same lists.
	 */
	public static Map<String, List<String>> resourceFieldMap = new HashMap<String, List<String>>();
	
	/**
	 * Any exception from start is logged and the JVM exits with status 1; success exits with 0.
	 */
	public static void main(String[] args) throws Exception 
	{
		String filePath         = System.getProperty("res.field.file.dir");
		String outputFileBasePath   = System.getProperty("res.field.out.dir");
		String className    	      = System.getProperty("res.field.class.name");
		String packageName    	   = System.getProperty("res.field.pkg");
		String enumTemplateFile  = System.getProperty("res.enum.file.dir");
		
		try {
			start(enumTemplateFile,filePath,outputFileBasePath,className,packageName);
			System.exit(0);
		} 
		catch (Exception e) 
		{
			LOGGER.log(Level.SEVERE, "Exception",e);
			System.exit(1);
		}
	}

	public static void start(String enumTemplateFile,String filePath,String outputFileBasePath,String className,
										String packageName) throws Exception
	{
		loadFieldData(filePath);
		createEnumFile(enumTemplateFile,outputFileBasePath,className,packageName);
	}
	
	@SuppressWarnings("unchecked")
	public static void loadFieldData(String filePath) throws Exception 
	{
		File file = new File(filePath);
		try(FileInputStream inputStream = new FileInputStream(file))
		{
			 Yaml yaml = new Yaml();
			 // Each top-level value must be a map and its "module" value a string, or the casts
			 // below throw ClassCastException.
			 Map<String, Object> resources = (Map<String, Object>) yaml.load(inputStream);
			 List<String> list = null;
			 
			 for (String index : resources.keySet()) 
			 {
				Map<String, Object> data = (Map<String, Object>) resources.get(index);
				String module = (String) data.get("module");
				// Entries with a missing or empty module are left out of the enum entirely.
				if(module == null || module.isEmpty()) 
				{
					continue;
				}
				list = resourceFieldMap.get(module);
				if(list == null) 
				{
					list = new ArrayList<String>();
				}
				list.add(index);
				resourceFieldMap.put(module, list);
			}
		}
	}
	
	
	public static void createEnumFile(String enumTemplateFile,String outputFileBasePath,String className,
									  String packageName) throws Exception 
	{
		StringBuilder templateBuilder = generateEnumTemplate(enumTemplateFile,className,packageName);
		String filePath = createAndGetOutDir(outputFileBasePath, packageName);
		writeToFile(filePath, className+".java", templateBuilder.toString());
	}

	public static StringBuilder generateEnumTemplate(String enumTemplateFile,String className,String packageName) throws Exception 
	{
		StringBuilder contentBuilder = new StringBuilder();
		StringBuilder templateBuilder = new StringBuilder();
		// The constant list is built once before the template is read, so every @@FIELDS@@
		// occurrence gets the same text; the trailing comma sits before whatever the template
		// places after the placeholder.
		templateBuilder.append("\n").append("\t\t").append(nextField()).append(",\n");
		try(BufferedReader br = new BufferedReader(new FileReader(enumTemplateFile)))
		{
			String line;
			while ((line = br.readLine()) != null) 
			{
			   line = line.replace("@@PACKAGE@@", packageName);
			   line = line.replace("@@CLASS_NAME@@", className);
			   line = line.replace("@@FIELDS@@", templateBuilder.toString());
			   contentBuilder.append(line).append("\n");
			}
		} 
		return contentBuilder;
	}


	public static String nextField() 
	{
		StringBuilder enumField =  new StringBuilder();
		// Example: {crm=[a,b], desk=[c]} gives CRM( new String[] {"a","b"} ), then a newline and
		// two tabs, then DESK( new String[] {"c"} ); constant order follows HashMap iteration, not
		// file order, and count stops the separator after the last one.
		int length = resourceFieldMap.size();
		int count = 0;
		for (String key : resourceFieldMap.keySet()) 
		{
			count ++;
			enumField.append(key.toUpperCase())
			         .append("( new String[] {");
			
			List<String> indexList = resourceFieldMap.get(key);
			for(int i=0;i<indexList.size();i++) 
			{
				String index = indexList.get(i);
				enumField.append("\"").append(index).append("\"");
				if( i != (indexList.size() - 1)) 
				{
					enumField.append(",");
				}
			}
			enumField.append("}").append(" )");
			
			if(count != length) 
			{
				enumField.append(",").append("\n").append("\t\t");
			}
		}
		return enumField.toString();
	}
	

	public static String createAndGetOutDir(String basePath,String pkgName) 
	{
		// The boolean from mkDirs is not checked here; writeToFile later throws if the directory
		// still does not exist.
		mkDirs(basePath, pkgName.replace(".", "/"));
		return basePath + "/" +pkgName.replace(".", "/");
	}
	public static boolean mkDirs(String basePath,String newDir)
	{
		File baseFile     =  new File(basePath);
		boolean isSucess = false;
		// Nothing is created when the base path is missing or is not a directory, and false is
		// returned.
		if(baseFile.exists() && baseFile.isDirectory()) 
		{
			File newMkDir = new File(baseFile + "/" +newDir);
			if(newMkDir.exists())
			{
				isSucess = true;
			}
			else 
			{
				isSucess = newMkDir.mkdirs();
			}
		}
		return isSucess;
	}
	public static void writeToFile( String pathToWrite, String fileName, String content) throws Exception 
	{
		File file               = new File(pathToWrite);
		boolean isValidPath     = file.exists() && file.isDirectory();
		if(!isValidPath) 
		{
			throw new Exception(" NOT A VALID PATH TO WRITE DATE PATH : \"" + pathToWrite +"\"");
		}
		// An existing file of the same name is overwritten, and getBytes uses the platform default
		// charset.
		FileOutputStream fos = new FileOutputStream(pathToWrite + "/" + fileName);
		try 
		{
			fos.write(content.getBytes());
			fos.flush();
		}
		finally 
		{
			closePath(fos);
		}
	}
	/**
	 * Returns false for null and true after a successful close; a failed close is logged and
	 * rethrown to the caller.
	 */
	public static boolean closePath(Closeable c) throws IOException 
	{
		if(c != null) 
		{
			try 
			{
				c.close();
				return true;
			}
			catch(IOException e) 
			{
				LOGGER.log(Level.SEVERE, "@@@ Exception at Closing File {0}, {1}", new Object[]{c, e});
				throw e;
			}
		}
		return false;
	}
}
