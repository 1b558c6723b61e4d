/*
 * Draws either a text or an image watermark onto a source picture and saves the result as a JPEG.
 * watermark reads the request and chooses one path: setText with setTextStyle for text, or
 * setImage with setImageStyle for an image. Both paths first pass the source through zoomImage to
 * get a bitmap they can draw on. They then hand it to saveBitmap, which writes the file, fires the
 * script callback and recycles the bitmap.
 */
package com.galnovex.uap.um.runtime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class UMGraphics {

	/**
	 * Overwritten on every watermark call, so it holds only the latest request and is shared by
	 * all callers.
	 */
	private static UMEventArgs argstag;

	public static Bitmap watermark(UMEventArgs args) {
		argstag = args;
		Bitmap testBitmap = null;
		String src = args.getString("src");
		Bitmap srcBitmap = BitmapUtil.getBitmap(src, args.getUMActivity());
		// 文字水印
		String text = args.getString("text");
		// 图片水印
		String watermark = args.getString("watermark");
		Bitmap watermarkBitmap = BitmapUtil.getBitmap(watermark, args.getUMActivity());
		String target = args.getString("target");
		JSONObject textStyle = args.getJSONObject("textStyle");
		JSONObject style = args.getJSONObject("style");

		// Text takes priority when both text and watermark are set. When neither is set, nothing
		// is drawn or saved and null is returned.
		if (!TextUtils.isEmpty(text)) {
			testBitmap = setText(srcBitmap, text, target, textStyle, args);
		} else if (!TextUtils.isEmpty(watermark)) {// 图片
			testBitmap = setImage(srcBitmap, watermarkBitmap, target, style, args);
		}
		return testBitmap;
	}

	// 生成带水印的文字图片
	public static Bitmap setText(Bitmap srcBitmap, String text, String target, JSONObject textStyle, UMEventArgs args) {

		// 根据图片的大小动态设置画布的大小
		Bitmap newb = zoomImage(srcBitmap, 480, 800);

		Canvas canvasTemp = new Canvas(newb);
		Paint p = new Paint();

		setTextStyle(newb, text, canvasTemp, p, textStyle);

		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		// 存储新合成的图片
		canvasTemp.restore();
		// saveBitmap recycles newb in its finally block, so the bitmap returned here is already
		// recycled.
		saveBitmap(newb, target, args);

		return newb;

	}

	public static void setTextStyle(Bitmap srcBitmap, String text, Canvas canvasTemp, Paint p, JSONObject textStyle) {

		int srcW = srcBitmap.getWidth();
		int srcH = srcBitmap.getHeight();
		int textLength = text.length();

		int left = UMAttributeHelper.getSize(textStyle.optString("left", "5"));
		int bottom = UMAttributeHelper.getSize(textStyle.optString("bottom", "5"));
		int right = UMAttributeHelper.getSize(textStyle.optString("right", ""));
		int top = UMAttributeHelper.getSize(textStyle.optString("top", ""));

		// A nonzero right clears left, and the later left == 0 branch then measures x from the
		// right edge. A nonzero top clears bottom in the same way for vertical placement.
		if (right != 0) {
			left = 0;
		}
		if (top != 0) {
			bottom = 0;
		}

		int font_size = Integer.parseInt(textStyle.optString("font-size", "14"));
		String color = textStyle.optString("color", "#ffffff");
		String familyName = textStyle.optString("font-family", "default");
		String opacity = textStyle.optString("opacity", "0.6");
		Typeface font = Typeface.create(familyName, Typeface.BOLD);

		// 设置文字
		p.setColor(Color.parseColor(color));
		p.setTypeface(font);
		p.setTextSize(font_size);

		// Opacity is a 0–1 fraction scaled to Paint's 0–255 alpha, so the default 0.6 gives 153.
		float ft = Float.parseFloat(opacity) * 255;
		p.setAlpha((int) ft);

		// 测试文字长度
		Rect rect = new Rect();
		p.getTextBounds(text, 0, textLength, rect);

		int w = rect.width();
		int h = rect.height();

		if (left == 0) {
			// Example: srcW 480, a text width of 100 and right 10 give x = 370.
			left = srcW - w - right;
		}

		// drawText uses y as the baseline, so top anchoring adds the text height. Bottom anchoring
		// counts the margin up from the image height, e.g. 800 - 5 = 795.
		if (bottom == 0) {
			bottom = top + h;
		} else {
			bottom = srcH - bottom;
		}

		canvasTemp.drawText(text, left, bottom, p);

	}

	// 生成带水印的图片
	public static Bitmap setImage(Bitmap srcImage, Bitmap watermarkImage, String target, JSONObject style,
			UMEventArgs args) {

		int ww = watermarkImage.getWidth();
		int wh = watermarkImage.getHeight();

		Bitmap newb = zoomImage(srcImage, 480, 800);
		int srcW = newb.getWidth();
		int srcH = newb.getHeight();
		Canvas cv = new Canvas(newb);

		setImageStyle(newb, watermarkImage, ww, wh, srcW, srcH, cv, style);

		// 存储新合成的图片
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		saveBitmap(newb, target, args);

		return newb;
	}

	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {

		Bitmap bitmap;
		// The size test uses the fixed 480 and 800, but the scale uses the parameters, and it
		// stretches to exactly newWidth by newHeight: 1080x1920 gets factors 0.444 and 0.417 and
		// becomes 480x800. Anything else gets a mutable ARGB_8888 copy, because a Canvas needs a
		// mutable bitmap.
		if (bgimage.getWidth() > 480 && bgimage.getHeight() >= 800) {
			// 获取这个图片的宽和高
			float width = bgimage.getWidth();
			float height = bgimage.getHeight();
			// 创建操作图片用的matrix对象
			Matrix matrix = new Matrix();
			// 计算宽高缩放率
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight);
			bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		} else {
			bitmap = bgimage.copy(Bitmap.Config.ARGB_8888, true);
		}

		return bitmap;
	}

	public static void setImageStyle(Bitmap srcImage, Bitmap watermarkImage, int ww, int wh, int srcW, int srcH,
			Canvas cv, JSONObject style) {

		Paint pt = new Paint();

		int left = UMAttributeHelper.getSize(style.optString("left", ""));
		int bottom = UMAttributeHelper.getSize(style.optString("bottom", "5"));
		int right = UMAttributeHelper.getSize(style.optString("right", "5"));
		int top = UMAttributeHelper.getSize(style.optString("top", ""));

		// Image placement defaults to right and bottom margins of 5. A nonzero left or top
		// overrides the opposite side.
		if (left != 0) {
			right = 0;
		}
		if (top != 0) {
			bottom = 0;
		}

		float ft = Float.parseFloat(style.optString("opacity", "0.6")) * 255;
		pt.setAlpha((int) ft);

		// 在源图片画图片
		cv.drawBitmap(srcImage, 0, 0, null);

		if (left == 0) {
			left = srcW - ww - right;
		}

		if (bottom == 0) {
			bottom = top;
		} else {
			// drawBitmap positions the top-left corner, so the watermark height is subtracted:
			// srcH 800, wh 50 and bottom 5 give y = 745. With srcW 480, ww 100 and right 5, x is
			// 375.
			bottom = srcH - wh - bottom;
		}

		// 在源图片叠加
		cv.drawBitmap(watermarkImage, left, bottom, pt);

	}

	public static void saveBitmap(Bitmap bm, String target, UMEventArgs args) {
		// The last slash-separated segment is taken as the file name, and removing it leaves the
		// directory. mkdir creates only that last directory level, and an existing file with the
		// same name is deleted first.
		String[] s = target.split("/");
		String picName = s[s.length - 1].toString();
		String path = target.replace(picName, "");
		File file = new File(path);
		File f = new File(path, picName);
		if (!file.exists()) {
			file.mkdir();
		}
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// The callback fires right after compress, before flush and close. If opening the
			// stream fails, the callback never runs.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// 更新ui执行回调
			RTHelper.execCallBack(args);

			out.flush();
			out.close();
			Log.d("saveBitmap", "保存成功");
		} catch (FileNotFoundException e) {
			Log.d("saveBitmap", "保存失败");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("saveBitmap", "保存失败2");
			e.printStackTrace();
		} finally {
			bm.recycle();
		}
	}
}
