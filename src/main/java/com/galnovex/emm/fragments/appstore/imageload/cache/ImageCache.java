package com.galnovex.emm.fragments.appstore.imageload.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按地址缓存已加载图片的内存缓存
 */
public class ImageCache extends LruCache<String, Bitmap> {

	public ImageCache(ImageCacheParams params) {
		super(params.memCacheSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
