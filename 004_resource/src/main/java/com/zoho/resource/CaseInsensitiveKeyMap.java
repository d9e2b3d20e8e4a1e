/*
 * An insertion-ordered map that looks up String keys without regard to case: put, get and
 * containsKey lower-case String keys through getKey, while non-String and null keys pass
 * unchanged. Other inherited methods, such as remove or putAll, are not overridden and use keys
 * exactly as given.
 */
package com.zoho.resource;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CaseInsensitiveKeyMap<K, V> extends LinkedHashMap<K, V>
{
	private static final long serialVersionUID = 1L;

	public CaseInsensitiveKeyMap()
	{
	}
	
	public CaseInsensitiveKeyMap(int size)
	{
		super(size);
	}

	public boolean containsKey(Object key)
	{
		return super.containsKey(getKey(key));
	}

	public static Object getKey(Object key) 
	{
		if(key == null)
		{
			return null;
		}
		return key  instanceof String  ? ( (String) key).toLowerCase() : key;
	}

	@SuppressWarnings("unchecked")
	public V put(Object key, Object value)
	{
		return super.put( (K) getKey(key), (V) value);
	}

	public V get(Object key)
	{
		return super.get(getKey(key));
	}
	
	/**
	 * A null map gives an empty result. Keys differing only by case collapse, so with "A" then "a"
	 * the value for "a" is kept.
	 */
	public static CaseInsensitiveKeyMap cloneToCaseInsensitiveKeyMap(Map map)
	{
		if(map == null)
		{
			return new CaseInsensitiveKeyMap();
		}
		CaseInsensitiveKeyMap cimap = new CaseInsensitiveKeyMap(map.size());
		for(Iterator itr = map.entrySet().iterator();itr.hasNext();)
		{
			Map.Entry next = (Map.Entry) itr.next();
			cimap.put(next.getKey()  instanceof String ? ( (String) next.getKey()).toLowerCase() : next.getKey(), next.getValue());
		}
		return cimap;
	}
}
