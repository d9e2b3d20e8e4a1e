/*
 * Build-time check run with two file paths, a properties file from source and its counterpart in
 * the build output. Both are loaded as YAML maps and their readonly_resource_pattern values
 * compared. Equal values mean the pattern was not substituted during the build, so a
 * RuntimeException fails the run; differing values end quietly after logging both.
 */
package com.zoho.resource;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class ReadOnlyTables {
	
	private static final Logger LOGGER = Logger.getLogger(ReadOnlyTables.class.getName());
	
	/**
	 * args[0] is the source path and args[1] the build path; fewer than two arguments throw.
	 */
	public static void main(String[] args) throws Exception {
    	String restPropertiesPathFromSource = args[0];
    	String restPropertiesPathInBuild = args[1];
    	ensureRestPropertiesReplaced(restPropertiesPathFromSource, restPropertiesPathInBuild);
    }
	
	private static void ensureRestPropertiesReplaced(String restPropertiesPathFromSource, String restPropertiesPathInBuild) throws Exception {
		LOGGER.log(Level.INFO, "Path from Source : {0}, Path in Build : {1}", new Object[] {restPropertiesPathFromSource, restPropertiesPathInBuild});

		// ENSURE THE PATTERN FROM SOURCE AND BUILD DIFFERS
		File restFileFromSource= new File(restPropertiesPathFromSource);
		Yaml rpYamlFromSource = new Yaml();
		String roResourcesRegexFromSource;
		try (FileInputStream sourceIn = new FileInputStream(restFileFromSource)) {
			// The file must hold a YAML map; if the source lacks the key the value is null and the
			// equals call below throws NullPointerException.
			roResourcesRegexFromSource = (String) ( (Map) rpYamlFromSource.load(sourceIn)).get("readonly_resource_pattern");
		}
		File restFileInBuild= new File(restPropertiesPathInBuild);
		Yaml rpYamlInBuild = new Yaml();
		String roResourcesRegexInBuild;
		try (FileInputStream buildIn = new FileInputStream(restFileInBuild)) {
			roResourcesRegexInBuild = (String) ( (Map) rpYamlInBuild.load(buildIn)).get("readonly_resource_pattern");
		}
		
		LOGGER.log(Level.INFO, "Pattern from Source : {0}, Pattern in Build : {1}", new Object[] {roResourcesRegexFromSource, roResourcesRegexInBuild});
		if(roResourcesRegexFromSource.equals(roResourcesRegexInBuild)) {
			throw new RuntimeException("Pattern not resolved Properly. Pls contact SRE team.");
		}
		
	}
	
}
