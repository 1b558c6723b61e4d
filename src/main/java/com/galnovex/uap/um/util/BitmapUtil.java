package com.galnovex.uap.um.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片：按名称找drawable，按来源(文件、asset、drawable名)取位图，缩放
 */
public class BitmapUtil {

	private static final String ASSET = "file:///android_asset/";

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
}
