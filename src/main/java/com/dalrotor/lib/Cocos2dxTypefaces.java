/*
 * Keeps a process-wide cache of Typeface objects keyed by a caller-chosen string, guarded by a
 * lock on the cache. The first typeface stored under a key wins: later adds with that key return
 * the cached one and ignore the new file or object.
 */
package com.dalrotor.lib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Cocos2dxTypefaces
{
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
	
	public static Typeface addFromAsset(Context context, String filePath, String key)
	{
		synchronized(cache)
		{
			if (!cache.containsKey(key))
			{
				Typeface t = Typeface.createFromAsset(context.getAssets(), filePath);
				cache.put(key, t);
			}
			return cache.get(key);
		}
	}
	
	public static Typeface add(Context context, Typeface t, String key)
	{
		synchronized(cache)
		{
			if (!cache.containsKey(key))
			{
				cache.put(key, t);
			}
			return cache.get(key);
		}
	}
	
	public static Typeface get(String key)
	{
		synchronized(cache)
		{
			return cache.get(key);
		}
	}
}
