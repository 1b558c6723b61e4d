package com.galnovex.uap.um.control.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.galnovex.uap.um.util.BitmapUtil;

/**
 * UMImage 的静态图片：圆角或圆形裁剪、可缩放、无图时显示errimage
 */
public class UMStativeImage extends ImageView {

	/** 圆角半径 */
	public int roundsize = 0;
	/** 0 无，1 圆角矩形，2 圆形 */
	public int roundstyle = 0;
	/** 是否可双指缩放 */
	public boolean zoom = false;

	private int mErrImage = 0;
	private float mScale = 1f;
	private final ScaleGestureDetector mScaleDetector;

	public UMStativeImage(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), 4f));
				setScaleX(mScale);
				setScaleY(mScale);
				return true;
			}
		});
	}

	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("scaletype")) {
			for (ScaleType st : ScaleType.values()) {
				if (st.name().replace("_", "").equalsIgnoreCase(value))
					setScaleType(st);
			}
		}
		invalidate();
	}

	/** 图片为空时显示的drawable名 */
	public void setErrimage(String name) {
		mErrImage = BitmapUtil.getImageResourceIDByImageFileName(getContext(), name);
		if (getDrawable() == null && mErrImage != 0)
			setImageResource(mErrImage);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm == null && mErrImage != 0)
			setImageResource(mErrImage);
		else
			super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoom) {
			mScaleDetector.onTouchEvent(event);
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (roundstyle != 0) {
			RectF r = new RectF(0, 0, getWidth(), getHeight());
			float radius = roundstyle == 2 ? Math.min(getWidth(), getHeight()) / 2f : roundsize;
			Path clip = new Path();
			clip.addRoundRect(r, radius, radius, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
