/*
 * Loads named Lua script entries from Lua.xml in the Accounts configuration directory, once and
 * lazily, into a map keyed by pool name and script name, and serves them by pool. Initialization
 * uses double-checked locking on a volatile flag, with LOGGER as the monitor. The flag is set even
 * when parsing fails, so a failed load is not retried and later lookups find nothing.
 * initEvalSHAFromAgent sets the flag without loading anything.
 */
package com.zoho.resource.cluster;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.redis.JedisPoolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LuaUtil {
    /**
     * Keys are the pool name from JedisPoolUtil.Pools, then "#", then the entry's name element.
     * Values are the text of the entry's script element.
     */
    private static ConcurrentHashMap<String,String> luaMap = new ConcurrentHashMap<>();
    /**
     * volatile so the unsynchronized first check sees the flag once another thread has set it.
     */
    private static volatile boolean isInited = false;
    private static final Logger LOGGER = Logger.getLogger(LuaUtil.class.getName());

    public static String getLuaScript(String poolName,String scriptName)
        {
            checkAndInitScripts();
            // Returns null when the pool and script pair was not loaded.
            return luaMap.get(poolName+"#"+scriptName);
        }
    private static void checkAndInitScripts()
        {
            if(!isInited)
                {
                    synchronized(LOGGER)
                        {
                            if(!isInited)
                                {
                                    try
                                        {
                                            String redisLua =RESTProperties.getConfPath("Accounts")+"/Lua.xml";//No i18n
                                            File redis=new File(redisLua);
                                            DocumentBuilder docBuilder;
                                            docBuilder = SecurityUtil.getDocumentBuilder();
                                            Document doc=docBuilder.parse(redis);
                                            NodeList lList=doc.getElementsByTagName("Lua");//No i18n
                                            // Only the first Lua element is read. If there is
                                            // none, item(0) is null and the cast throws, which is
                                            // caught below and leaves the map empty.
                                            NodeList nList=((Element)lList.item(0)).getElementsByTagName("entry");//No i18n
                                            for (int i = 0; i < nList.getLength(); i++)
                                                {
                                                    Element element=(Element)nList.item(i);
                                                    String methodName=element.getElementsByTagName("name").item(0).getTextContent();//No i18n
                                                    String poolName=element.getElementsByTagName("pool").item(0).getTextContent();//No i18n
                                                    String sha=element.getElementsByTagName("script").item(0).getTextContent();
                                                    // An unknown pool name makes valueOf throw. The
                                                    // catch below then stops the loop, and entries
                                                    // already put stay in the map.
                                                    luaMap.put(JedisPoolUtil.Pools.valueOf(poolName).getPoolName()+"#"+methodName, sha);
                                                }
                                        }
                                    catch (Exception e)
                                        {
                                            LOGGER.log(Level.SEVERE,"Lua init failed  completely",e);//No i18n
                                        }
                                    // Set after the catch, so a failed parse is never attempted
                                    // again.
                                    isInited=true;
                                }
                        }
                }
        }
   /**
    * Marks scripts as loaded without reading the file. If called before the first lookup, Lua.xml
    * is never read.
    */
   public static void initEvalSHAFromAgent(){
       isInited = true;
   }
       /**
        * Returns the script names stored under the given pool; the key "poolA#getUser" yields
        * "getUser" for "poolA". A name containing '#' is cut at that character.
        */
       public static ArrayList<String> getLuaScriptsForPoolName(String clusterName){
            checkAndInitScripts();
            ArrayList<String> scripts = new ArrayList<>();
            for(String key : luaMap.keySet()){
                if(key.startsWith(clusterName+"#")){
                    scripts.add(key.split("#")[1]);
                }
            }
            
            return scripts;
        }
   
   
}
