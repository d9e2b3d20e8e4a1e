/*
 * Loads the space descriptions from tarantool-schema.yml under the "Accounts" conf path once per
 * JVM and serves them by name. Each top-level YAML key becomes a TarantoolSpace, stored by
 * lowercase name or, when pattern-based, by its pattern. For a name with no exact entry, getSpace
 * tests the name against each pattern and caches a TarantoolSpace built from the first match under
 * that name.
 */
package com.zoho.resource.cluster.impl;

import com.zoho.resource.RESTProperties;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class TarantoolSchemaResolver {
	
	
	private static HashMap<String, TarantoolSpace> spaceMap = new HashMap<String, TarantoolSpace>();
	private static HashMap<String, TarantoolSpace> patternMap = new HashMap<String, TarantoolSpace>();
	/**
	 * Set only after the whole file is read, so a missing file or a parse failure leaves it false
	 * and a later call retries.
	 */
	private static volatile Boolean isInited = false;
	
	 private static final Logger LOGGER = Logger.getLogger(TarantoolSchemaResolver.class.getName()); 
	
	@SuppressWarnings("unchecked")
	public static void init() throws Exception {
		if(!isInited){
			synchronized (TarantoolSchemaResolver.class) {
				if(!isInited){
					FileInputStream fis = new FileInputStream(new StringBuilder().append(RESTProperties.getConfPath("Accounts")).append("/tarantool-schema.yml").toString());
					try{
						Yaml yaml = new Yaml();
						Map<String, Map> yamlMap;
						yamlMap = (Map<String, Map>) yaml.load(fis);
						for (String spaceName : yamlMap.keySet()) {
							Map spaceDetails = yamlMap.get(spaceName);
							TarantoolSpace space = TarantoolSpace.initFromMap(spaceName, spaceDetails);
							if(space.isPatternBased())patternMap.put(space.getPattern(), space);
							else spaceMap.put(spaceName.toLowerCase(), space);
						}
						isInited = true;
					}finally{
						fis.close();
					}
				}
			}
		}
	}
	
	/**
	 * Synchronized because a pattern match writes to spaceMap. HashMap order decides which pattern
	 * is tried first when several could match.
	 */
	public static synchronized TarantoolSpace getSpace(String spaceName){
		if(!isInited){
			try {
				TarantoolSchemaResolver.init();
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to init spaces ", e);
			}
		}
		TarantoolSpace space = spaceMap.get(spaceName.toLowerCase());
		if(space == null){
			Iterator<String> iterator = patternMap.keySet().iterator();
			String pattern;
			while(iterator.hasNext()){
				pattern = iterator.next();
				// matches needs the whole name to fit the pattern. It tests the name as given,
				// while the exact lookup and the cache key use the lowercase form.
				if(spaceName.matches(pattern)){
					spaceMap.put(spaceName.toLowerCase(), new TarantoolSpace(patternMap.get(pattern)));
					space = spaceMap.get(spaceName.toLowerCase());
					break;
				}
			}
		}
		return space; 
	}
	public static Set<String> getAllSpaces(){
		if(!isInited){
			try {
				TarantoolSchemaResolver.init();
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to init spaces ", e);
			}
		}
		// Returns the map's live key view, including names added by earlier pattern matches.
		return spaceMap.keySet();
	}

}
