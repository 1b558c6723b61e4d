/*
 * Keeps one process-wide, lazily created two-level map of bitmaps. The outer level is keyed by a
 * context's hashCode, or by a fixed code when the context is null. The inner level is keyed by a
 * caller-chosen string. The static entry points reject empty keys and null bitmaps before
 * delegating. clear recycles every bitmap stored under one context and drops that context's inner
 * map, so bitmaps fetched earlier for that context can no longer be drawn.
 */
package com.galnovex.uap.um.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

@SuppressLint("NewApi")
public class CacheManager {
	/**
	 * Maps a caller key to a bitmap for one context.
	 */
	private static class BitmapCache extends HashMap<String, Bitmap> {
	}

    /**
     * Maps a context hash to that context's inner map, so contexts with equal hash codes share one
     * inner map.
     */
    private static class XBitmapCache extends HashMap<Integer, BitmapCache> {
    	private static final String TAG = "CacheManager";
    	private static final int NULL_HASH_CODE = 117;


		/**
		 * Recycles each bitmap under this context's hash that is not already recycled, then
		 * empties and removes the inner map. Does nothing when the context has no entry.
		 */
		public void recycleBitmap(Context  ctx) {
			int key = ctx.hashCode();
			if(this.containsKey(key)) {
				BitmapCache mReadyToRecycle = this.get(ctx.hashCode());
				Log.d(TAG, "recycle bitmap. - " + mReadyToRecycle.size());
				synchronized(this) {
					for(Bitmap item: mReadyToRecycle.values()) {
						if(!item.isRecycled()) {
							item.recycle();
						}
					}
					mReadyToRecycle.clear();
					this.remove(key);
				}
			}
		}

	    
	    public Bitmap getItem(Context ctx, String key) {
	    	int hash;
	    	if(ctx == null) {
	    		// Every null context shares the bucket keyed by NULL_HASH_CODE, so getItem and
	    		// putItem called with null see each other's entries.
	    		hash = NULL_HASH_CODE;
	    	} else {
	    		hash = ctx.hashCode();
	    	}
	    	if(this.containsKey(hash)) {
	    		return this.get(hash).get(key);
	    	} else {
	    		return null;
	    	}
	    }
	    
	    public void putItem(Context ctx, String key, Bitmap value) {
	    	int i;
	    	if(ctx == null) {
	    		i = NULL_HASH_CODE;
	    	} else {
	    		i = ctx.hashCode();
	    	}
	    	// Creates the inner map on the first put for this hash. A repeated key replaces the
	    	// stored bitmap without recycling the old one.
	    	if(!this.containsKey(i)) {
	    		this.put(i, new BitmapCache());
	    	}
	    	get(i).put(key, value);
	    }

    }

	private static XBitmapCache bitmapCache = null;
	
	/**
	 * Synchronized, so concurrent first calls still create a single shared instance.
	 */
	private static synchronized XBitmapCache getBitmapCache() {
		if(bitmapCache == null) {
			bitmapCache = new XBitmapCache();
		}
		return bitmapCache;
	}
    
    
	public static Bitmap getBitmap(Context ctx, String key) {
		// TextUtils.isEmpty also treats null as empty, so a null key returns null without touching
		// the cache.
		if(TextUtils.isEmpty(key)) {
			return null;
		} else {
			return getBitmapCache().getItem(ctx, key);
		}
	}
	
	public static void putBitmap(Context ctx, String key, Bitmap value) {
		if(TextUtils.isEmpty(key) || value==null) {
			return;
		}
		getBitmapCache().putItem(ctx, key, value);
	}
	
	public static void clear(Context ctx) {
		getBitmapCache().recycleBitmap(ctx);
	}

}
