package com.galnovex.uap.um.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片：按名称找drawable，按来源(文件、asset、drawable名)取位图，缩放；
 * 控件自带的图片(无需Context)在类路径的 com/galnovex/uap/um/images/ 下
 */
public class BitmapUtil {

	private static final String ASSET = "file:///android_asset/";

	private static final String IMAGES = "/com/galnovex/uap/um/images/";

	/**
	 * 文件名(可带路径与扩展名)对应的drawable资源id，没有时为0
	 */
	public static int getImageResourceIDByImageFileName(Context ctx, String name) {
		if (TextUtils.isEmpty(name))
			return 0;
		String n = name.trim();
		n = n.substring(n.lastIndexOf('/') + 1);
		int p = n.lastIndexOf('.');
		if (p > 0)
			n = n.substring(0, p);
		return ctx.getResources().getIdentifier(n, "drawable", ctx.getPackageName());
	}

	/**
	 * 来源为asset(file:///android_asset/)、绝对路径、应用文件目录下的相对路径或drawable名，取不到时为null
	 */
	public static Bitmap getBitmap(String src, Context ctx) {
		if (TextUtils.isEmpty(src))
			return null;
		src = src.trim();
		if (src.startsWith(ASSET)) {
			try {
				InputStream in = ctx.getAssets().open(src.substring(ASSET.length()));
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		File f = src.startsWith("/") ? new File(src) : new File(ctx.getFilesDir(), src);
		if (f.isFile())
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		int id = getImageResourceIDByImageFileName(ctx, src);
		return id == 0 ? null : BitmapFactory.decodeResource(ctx.getResources(), id);
	}

	/** 文件的位图 */
	public static Bitmap newFile(Context ctx, String path) {
		return getBitmap(path, ctx);
	}

	/** 等比缩小到 w x h 之内 */
	public static Bitmap compressImage(Bitmap bitmap, float w, float h) {
		float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static void displayImage(ImageView image, String src, Context ctx) {
		image.setImageBitmap(getBitmap(src, ctx));
	}

	public static void setImageLoader(ImageView image, String src, Context ctx) {
		displayImage(image, src, ctx);
	}

	public static void displayRelativePathImage(ImageView image, String src, Context ctx) {
		displayImage(image, src, ctx);
	}

	/** 控件自带的图片(dir下的name)，没有时为null */
	public static Drawable getDrawableFromSrc(String dir, String name) {
		InputStream in = BitmapUtil.class.getResourceAsStream(IMAGES + dir + name);
		return in == null ? null : Drawable.createFromStream(in, name);
	}

	public static Bitmap getBitmapFromSrc(String dir, String name) {
		InputStream in = BitmapUtil.class.getResourceAsStream(IMAGES + dir + name);
		return in == null ? null : BitmapFactory.decodeStream(in);
	}

	/** 名称对应的drawable的位图，没有时为null */
	public static Bitmap loadIdImage(String name, Context ctx) {
		int id = getImageResourceIDByImageFileName(ctx, name);
		return id == 0 ? null : BitmapFactory.decodeResource(ctx.getResources(), id);
	}

	/** 文件(绝对路径或应用文件目录下的相对路径)的位图，没有时为null */
	public static Bitmap loadFileImage(String path, Context ctx) {
		File f = path.startsWith("/") ? new File(path) : new File(ctx.getFilesDir(), path);
		return f.isFile() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
	}

	public static Bitmap loadFromSdCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 在后台取来源的位图，取到时 callback(1, 位图)，否则 callback(-1, null)，都在主线程 */
	public static void loadBitmapAsync(final String src, final Context ctx, final SimpleCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = getBitmap(src, ctx);
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.callback(bm == null ? -1 : 1, bm);
					}
				});
			}
		}).start();
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 图案笔的图案：drawable resid 染成color */
	public static Bitmap casualStroke(Context ctx, int color, int resid) {
		Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), resid).copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(bm).drawColor(color, PorterDuff.Mode.SRC_IN);
		return bm;
	}

	/** 按下、不可用(id>0时)与平常状态的背景 */
	public static Drawable createSelector(Activity ctx, int normal, int pressed, int disabled) {
		StateListDrawable bg = new StateListDrawable();
		if (pressed > 0)
			bg.addState(new int[] { android.R.attr.state_pressed }, ctx.getResources().getDrawable(pressed));
		if (disabled > 0)
			bg.addState(new int[] { -android.R.attr.state_enabled }, ctx.getResources().getDrawable(disabled));
		if (normal > 0)
			bg.addState(new int[] {}, ctx.getResources().getDrawable(normal));
		return bg;
	}
}
