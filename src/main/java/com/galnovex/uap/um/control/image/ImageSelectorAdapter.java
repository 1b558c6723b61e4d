/*
 * Feeds an Android grid or list with square image thumbnails that the user can tap to toggle as
 * selected. getView builds one view per position and keeps it in mCache, so views are never
 * reused; each view shows a placeholder, then loads its bitmap from a shared LruCache or on a
 * background thread that decodes, caches and posts the result to the UI thread. The scroll
 * listener records the first visible position when a drag starts and when scrolling stops, then
 * recycles bitmaps for positions that left the screen and reloads the visible ones. Taps update
 * the shared selectItem counter and can call a named script method, and getSelectImage reports the
 * selected paths as JSON.
 */
package com.galnovex.uap.um.control.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.ImageSelector;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ClickableViewAccessibility")
public class ImageSelectorAdapter extends BaseAdapter
{
	private static final String TAG = ImageSelectorAdapter.class.getName();
	private int cont;
	private List<ImageItem> mImages = null;
	private Context mContext = null;
	private ImageSelector mControl = null;
	/**
	 * Square thumbnail view that loads its own bitmap, shrinks while pressed and draws a red frame
	 * plus an icon while selected.
	 */
	private class ImageViewItem extends ImageView
	{
		/**
		 * Holds only the most recently started load thread; each cache miss replaces it.
		 */
		private Thread loader = null;

		private class ImageViewLoader implements Runnable
		{
			private String path = "";
			private ImageViewItem item = null;
			private Bitmap bitmap = null;

			public ImageViewLoader(ImageViewItem imageView, String filePath)
			{
				item = imageView;
				path = filePath;
			}

			/**
			 * Decodes bounds first so the sample size is known before any pixels are allocated,
			 * then prefers a file with the same name in the FileUtils storage directory and falls
			 * back to the original path.
			 */
			@Override
			public void run()
			{
				long start = System.currentTimeMillis();
				Activity ctx = (Activity) mContext;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// For example, a 1200x900 source with a width of 300 gives scales 4 and 3, and the
				// smaller value 3 is used.
				options.inSampleSize = computeScale(options, 300, 200);
				options.inJustDecodeBounds = false;
				String imageName = getImageName(path);
				bitmap = BitmapFactory.decodeFile(fileUtils.getStorageDirectory() + File.separator + imageName, options);
				if (bitmap != null)
				{
					Log.d("TAG5", "bitmap_path:" + fileUtils.getStorageDirectory() + imageName);
					// Cached under the full source path, the same key loadImageFromPath looks up.
					bitmapCache.put(path, bitmap);
					runUI(ctx, item, bitmap);
				}
				else
				{
					bitmap = BitmapFactory.decodeFile(path, options);
					if (bitmap != null)
					{
						// The fallback result is recompressed and cached under the bare file name,
						// not the full path.
						bitmap = compressImage(bitmap, imageName);
						Log.d(TAG, "load image  - " + (System.currentTimeMillis() - start));
						runUI(ctx, item, bitmap);
					}
				}

			}

		}

		public ImageViewItem(Context context)
		{
			super(context);
			setScaleType(ScaleType.CENTER_CROP);
		}

		/**
		 * On a cache hit the bitmap is set at once on the calling thread; otherwise the view keeps
		 * its placeholder until runUI posts the decoded bitmap.
		 */
		public synchronized void loadImageFromPath(String path)
		{
			if (bitmapCache.get(path) != null)
			{
				setImageBitmap(bitmapCache.get(path));
			}
			else
			{
				loader = new Thread(new ImageViewLoader(this, path));
				loader.start();
			}
		}

		private boolean mIsSelectedItem = false;

		public boolean isSelectedItem()
		{
			return mIsSelectedItem;
		}

		/**
		 * Moves the shared selectItem counter by one in each call, so it stays equal to the number
		 * of selected views only when each call flips the current state, as _switch does.
		 */
		public void setSelectedItem(boolean value)
		{
			if (value)
			{
				selectItem++;
			}
			else
			{
				selectItem--;
			}
			mIsSelectedItem = value;
		}

		private void _switch()
		{
			setSelectedItem(!isSelectedItem());
			invalidate();
		}

		/**
		 * Returns true for every action so the view keeps receiving the gesture through ACTION_UP.
		 * Up toggles selection, and a cancel only restores the scale.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					this.setScaleX(SCALE);
					this.setScaleY(SCALE);
					break;
				case MotionEvent.ACTION_UP:
					resetScale();
					_switch();
					// Passes the total image count and the updated selected count to the script
					// method, which runs only when a name has been set.
					notifyDataSetChanged();
					UMEventArgs args = new UMEventArgs((UMActivity) mContext);
					args.put("cont", mImages.size());
					args.put("select", selectItem);
					if (!TextUtils.isEmpty(setlect_method))
					{
						((UMActivity) mContext).run(setlect_method, args);
					}
					Log.d("yyy3", "cont :" + mImages.size() + ", select :" + selectItem);
					break;
				case MotionEvent.ACTION_CANCEL:
					resetScale();
					break;
				default:
					break;
			}
			return true;
		}

		private void resetScale()
		{
			this.setScaleX(1f);
			this.setScaleY(1f);
		}

		/**
		 * Ignores the height spec and uses the width for both sides, so every cell is square.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, width);
		}

		/**
		 * Any exception during drawing, such as a bitmap already recycled by recycleBitmapCaches,
		 * is caught and logged, so the frame is skipped instead of the app crashing.
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			try
			{
				super.onDraw(canvas);
				if (isSelectedItem())
				{
					Rect rect = canvas.getClipBounds();

					canvas.drawRect(rect, select_paint);

					// Draws the icon at fixed pixel offsets from the cell's top-left corner.
					canvas.drawBitmap(select_icon, 70, 10, select_paint);
				}
			}
			catch (Exception e)
			{
				System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
			}
		}
	}

	/**
	 * Static and replaced by every constructor call, so all adapters share the FileUtils built by
	 * the most recently constructed one.
	 */
	private static FileUtils fileUtils;
	public static final float SCALE = 0.92f;
	/** 虚拟机可用的最大内存 */
	static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	/** Bitmap缓存最大容量，和机器的最大内存有关 */
	static final int cacheSize = maxMemory / 4;
	/** Bitmap缓存池 */
	private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize)
	{

		@Override
		protected int sizeOf(String key, Bitmap bitmap)
		{
			// Measures entries in bytes, so the capacity is a quarter of the VM heap; for example,
			// a 256 MB heap gives 64 MB, and a 300x300 ARGB_8888 bitmap counts 1200 × 300 = 360000
			// bytes.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		// Does not recycle on eviction; bitmaps are recycled explicitly only in
		// recycleBitmapCaches.
		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
		{
		}
	};
	private static Bitmap select_icon = null;
	private static Paint select_paint = null;
	/**
	 * Runs once at class load, so the icon asset and the size helper must be available before the
	 * first adapter is created.
	 */
	static
	{
		select_icon = BitmapUtil.getBitmapFromSrc("", "icon_data_select.png");
		select_icon = Bitmap.createScaledBitmap(select_icon, UMAttributeHelper.getSize("30"), UMAttributeHelper.getSize("30"), true);
		select_paint = new Paint();
		select_paint.setColor(Color.RED);
		select_paint.setStyle(Paint.Style.STROKE);
		select_paint.setStrokeWidth(4);
	}

	/**
	 * A null image list becomes an empty list, so getItem and the loops never see null.
	 */
	public ImageSelectorAdapter(Context ctx, ImageSelector control, List<ImageItem> images)
	{
		if (ctx == null)
			throw new Error("ctx is null");
		mControl = control;
		mImages = images;
		if (mImages == null)
			mImages = new ArrayList<ImageItem>();
		fileUtils = new FileUtils(ctx);
		mContext = ctx;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		if (mImages != null)
			count = mImages.size();
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The convertView passed in is ignored. A position is built once, starts loading at once, and
	 * is returned from mCache on later calls, so all views created so far stay in memory.
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageViewItem imageView = null;
		if (mCache.containsKey(position))
		{
			convertView = mCache.get(position);
		}
		else
		{
			imageView = this.new ImageViewItem(mContext);
			// View.generateViewId exists only from API 17; older devices use 100000 plus the
			// position.
			if (Build.VERSION.SDK_INT > 16)
			{
				imageView.setId(View.generateViewId());
			}
			else
			{
				imageView.setId(100000 + position);
			}
			imageView.setImageBitmap(BitmapUtil.loadIdImage("friends_sends_pictures_no", mContext));
			ImageItem item = (ImageItem) this.getItem(position);
			imageView.loadImageFromPath(item.getImagePath());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mControl.getRowHeight());
			imageView.setLayoutParams(lp);
			mCache.put(position, imageView);
			convertView = imageView;
		}
		return convertView;

	}

	/**
	 * Views may be touched only on the UI thread, so loader threads post through the activity. The
	 * bitmap is also kept as the tag, and the view is made clickable once it has an image.
	 */
	private void runUI(Activity ctx, ImageViewItem item, Bitmap bitmap)
	{
		final ImageViewItem item1 = item;
		final Bitmap bitmap1 = bitmap;

		ctx.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				item1.setImageBitmap(bitmap1);
				item1.setTag(bitmap1);
				item1.setClickable(true);
			}
		});
	}

	/**
	 * Returns the text after the last slash, or the whole path when it has none; for example, a
	 * path ending in /a/b.jpg gives b.jpg.
	 */
	private String getImageName(String path)
	{
		String[] parts = path.split("/");
		String imageName = parts[parts.length - 1];
		return imageName;
	}

	/**
	 * Returns 1 when viewWidth is 0. Otherwise, when either side is larger than viewWidth, each
	 * side is divided by viewWidth, rounded, and the smaller ratio is used, so the decoded image
	 * stays at least about as large as the cell.
	 */
	private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight)
	{
		int inSampleSize = 1;
		if (viewWidth == 0 || viewWidth == 0)
		{
			return inSampleSize;
		}
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;

		// 假如Bitmap的宽度或高度大于我们设定图片的View的宽度，则计算缩放比例
		if (bitmapWidth > viewWidth || bitmapHeight > viewWidth)
		{
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewWidth);

			// 取宽高中缩放比例较小的值
			if (widthScale < heightScale)
			{
				inSampleSize = widthScale;
			}
			else
			{
				inSampleSize = heightScale;
			}
		}
		return inSampleSize;
	}

	/**
	 * Re-encodes as JPEG until the output is at most 100 KB by integer division; the first pass in
	 * the loop repeats quality 100, then quality drops by 10 each pass. For example, 103000 bytes
	 * gives 100 and stops, while 103424 bytes gives 101 and loops again.
	 */
	public static Bitmap compressImage(Bitmap bitmap, String path)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 > 100)
		{
			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, null);

		bitmapCache.put(path, bitmap1);
		return bitmap1;
	}

	/** 记录开始拖动时ListView的第一个显示Item */
	protected int scrool_stat;

	/** 记录停止滚动时ListView的第一个显示Item */
	protected int scrool_end;
	private int state;
	/**
	 * Maps each position to its one view; loadImage, recycleBitmapCaches and getSelectImage read
	 * it, and it grows as getView is called.
	 */
	public HashMap<Integer, ImageViewItem> mCache = new HashMap<Integer, ImageViewItem>();

	public AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			Log.d(TAG, "scrollState :" + scrollState);
			state = scrollState;
			switch (scrollState)
			{
				case SCROLL_STATE_IDLE:
					scrool_end = view.getFirstVisiblePosition();
					loadImage(view.getFirstVisiblePosition(), view.getFirstVisiblePosition() + view.getChildCount());
					Log.d("TAG", "scrool_end:" + scrool_end);
					break;

				case SCROLL_STATE_TOUCH_SCROLL:
					scrool_stat = view.getFirstVisiblePosition();
					Log.d("TAG", "scrool_stat1:" + scrool_stat);
					break;
			}

			// After any state change, scrool_stat below scrool_end means the list scrolled down,
			// so the rows from the drag start up to the new top are released.
			if (scrool_stat < scrool_end)
			{

				recycleBitmapCaches(scrool_stat, scrool_end);

			}
			else if (scrool_stat > scrool_end)
			{
				Log.d("TAG", "scrool_stat - scrool_end :" + (scrool_stat - scrool_end));
				Log.d("TAG", "scrool_stat2 :" + scrool_stat);
				Log.d("TAG", "scrool_end+view.getChildCount() :" + (scrool_end + view.getChildCount()));
				Log.d("TAG3", "scrool_stat+view.getChildCount()-1 :" + (scrool_stat + view.getChildCount() - 1));
				// Scrolling up releases rows below the new bottom edge. For example, with an end
				// of 10, a start of 16 and 12 children, the range runs from 26 down to 22.
				recycleBitmapCaches(scrool_end + view.getChildCount() - 2 + (scrool_stat - scrool_end), scrool_end + view.getChildCount() - 1);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			Log.d("TAG", "totalItemCount :" + totalItemCount);
			Log.d(TAG, "firstVisibleItem :" + firstVisibleItem);
			Log.d("TAG", "view.getChildCount :" + view.getChildCount());
		}

	};

	private void recycleBitmapCaches(int fromPosition, int toPosition)
	{
		Bitmap delBitmap = null;
		Log.d("TAG2", "fromPosition :" + fromPosition);
		// The direction is chosen again from the recorded positions, so descending ranges come
		// only from the upward-scroll branch. The upward loop skips the last position and anything
		// past it.
		if (scrool_stat > scrool_end)
		{
			for (int del = fromPosition; del > toPosition; del -= 1)
			{
				if (del < mImages.size() - 1)
				{
					ImageItem item = (ImageItem) getItem(del);
					delBitmap = bitmapCache.get(item.imagePath);
					if (delBitmap != null)
					{
						Log.d(TAG, "release position:" + del);
						bitmapCache.remove(item.imagePath);
						delBitmap.recycle();
					}
					// Every position in the range must already have a view in mCache, since get is
					// called without a null check.
					mCache.get(del).setImageBitmap(BitmapUtil.loadIdImage("friends_sends_pictures_no", mContext));
				}
			}
		}
		else
		{
			for (int del = fromPosition; del < toPosition; del += 1)
			{
				ImageItem item = (ImageItem) getItem(del);
				delBitmap = bitmapCache.get(item.imagePath);
				if (delBitmap != null)
				{
					Log.d(TAG, "release position:" + del);
					bitmapCache.remove(item.imagePath);
					delBitmap.recycle();
				}
				mCache.get(del).setImageBitmap(BitmapUtil.loadIdImage("friends_sends_pictures_no", mContext));
			}
		}
	}

	/**
	 * Loads positions from start up to end, excluding end; each one must already have a view in
	 * mCache.
	 */
	public void loadImage(int start, int end)
	{
		for (int load = start; load < end; load += 1)
		{
			mCache.get(load).loadImageFromPath(mImages.get(load).imagePath);
		}
	}

	public int selectItem = 0;

	/**
	 * Only positions whose view has been built can count as selected. For example, two selected
	 * views give a JSON array of their two paths in list order.
	 */
	public String getSelectImage()
	{
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mImages.size(); i++)
		{
			if (mCache.get(i) != null)
			{
				if (mCache.get(i).isSelectedItem())
				{
					jsonArray.put(mImages.get(i).getImagePath());
				}
			}
		}
		return jsonArray.toString();
	}

	public String setlect_method;

	/**
	 * Stores the name of the script method that each tap release calls through the activity.
	 */
	public void setSelectMethod(String setlect_method)
	{
		this.setlect_method = setlect_method;
	}
}
