package com.galnovex.uap.um.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 控件背景：颜色、图片或渐变，圆角，整体边框与四边各自的边线
 */
public class XDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int backgroundColor = Color.TRANSPARENT;
	private Bitmap backgroundBitmap = null;
	private GradientDrawable gradientDrawable = null;
	private int radius = 0;
	private int broder_width = 0;
	private int broder_color = Color.GRAY;
	private int top_width = 0, bottom_width = 0, left_width = 0, right_width = 0;
	private Integer top_color, bottom_color, left_color, right_color;
	private int alpha = 255;

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		backgroundBitmap = bitmap;
	}

	public void setGradientDrawable(GradientDrawable drawable) {
		gradientDrawable = drawable;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setBroder_width(int width) {
		broder_width = width;
	}

	public void setBroder_color(int color) {
		broder_color = color;
	}

	public void setTop_width(int width) {
		top_width = width;
	}

	public void setTop_color(int color) {
		top_color = color;
	}

	public void setBottom_width(int width) {
		bottom_width = width;
	}

	public void setBottom_color(int color) {
		bottom_color = color;
	}

	public void setLeft_width(int width) {
		left_width = width;
	}

	public void setLeft_color(int color) {
		left_color = color;
	}

	public void setRight_width(int width) {
		right_width = width;
	}

	public void setRight_color(int color) {
		right_color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		RectF r = new RectF(b);
		mPaint.setAlpha(alpha);
		mPaint.setStyle(Paint.Style.FILL);
		if (gradientDrawable != null) {
			gradientDrawable.setBounds(b);
			gradientDrawable.setCornerRadius(radius);
			gradientDrawable.draw(canvas);
		} else if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, null, b, mPaint);
		} else {
			mPaint.setColor(backgroundColor);
			canvas.drawRoundRect(r, radius, radius, mPaint);
		}
		if (broder_width > 0) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(broder_width);
			mPaint.setColor(broder_color);
			r.inset(broder_width / 2f, broder_width / 2f);
			canvas.drawRoundRect(r, radius, radius, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
		}
		side(canvas, b.left, b.top, b.right, b.top + top_width, top_color);
		side(canvas, b.left, b.bottom - bottom_width, b.right, b.bottom, bottom_color);
		side(canvas, b.left, b.top, b.left + left_width, b.bottom, left_color);
		side(canvas, b.right - right_width, b.top, b.right, b.bottom, right_color);
	}

	/** 一条边线，未设颜色时用边框颜色 */
	private void side(Canvas canvas, int l, int t, int r, int bottom, Integer color) {
		if (r > l && bottom > t) {
			mPaint.setColor(color == null ? broder_color : color);
			canvas.drawRect(l, t, r, bottom, mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
