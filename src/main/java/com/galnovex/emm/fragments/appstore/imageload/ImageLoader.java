package com.galnovex.emm.fragments.appstore.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galnovex.emm.fragments.appstore.imageload.cache.ImageCache;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 应用图标加载：先查内存缓存，再由 xutils 下载；加载中及失败时显示默认图标。
 * 暂停时（列表快速滑动）只记下请求，恢复后再加载
 */
public class ImageLoader {
	private final int mImageSize;
	private int mLoadingImage;
	private ImageCache mImageCache;
	private boolean mPauseWork = false;
	private final Map<ImageView, String> mPending = new LinkedHashMap<ImageView, String>();

	public ImageLoader(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void loadImage(Bitmap bitmap, ImageView imageView) {
		imageView.setTag(null);
		imageView.setImageBitmap(bitmap);
	}

	public void loadImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap cached = mImageCache == null ? null : mImageCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(mLoadingImage);
		if (mPauseWork) {
			mPending.put(imageView, url);
			return;
		}
		ImageOptions options = new ImageOptions.Builder().setSize(mImageSize, mImageSize)
				.setLoadingDrawableId(mLoadingImage).setFailureDrawableId(mLoadingImage).build();
		x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable result) {
				if (result instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
					if (mImageCache != null) {
						mImageCache.put(url, bitmap);
					}
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public void setPauseWork(boolean pauseWork) {
		mPauseWork = pauseWork;
		if (!pauseWork) {
			Map<ImageView, String> pending = new LinkedHashMap<ImageView, String>(mPending);
			mPending.clear();
			for (Map.Entry<ImageView, String> e : pending.entrySet()) {
				if (e.getValue().equals(e.getKey().getTag())) {
					loadImage(e.getValue(), e.getKey());
				}
			}
		}
	}

	public void onResume() {
		setPauseWork(false);
	}

	public void onPause() {
		setPauseWork(true);
	}

	public void onDestroy() {
		mPending.clear();
		if (mImageCache != null) {
			mImageCache.evictAll();
		}
	}
}
