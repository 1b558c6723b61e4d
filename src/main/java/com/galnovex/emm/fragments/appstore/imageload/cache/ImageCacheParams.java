package com.galnovex.emm.fragments.appstore.imageload.cache;

import android.content.Context;

/**
 * 图片缓存参数：内存缓存大小（字节）
 */
public class ImageCacheParams {
	public int memCacheSize = 1024 * 1024 * 5;

	public ImageCacheParams(Context context, String uniqueName) {
	}
}
