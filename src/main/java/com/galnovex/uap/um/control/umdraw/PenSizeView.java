package com.galnovex.uap.um.control.umdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画笔粗细与颜色的预览：一个圆点
 */
public class PenSizeView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSize = 10;

	public PenSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
	}

	public void setPaintSize(int size) {
		mSize = size;
		invalidate();
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mSize / 2f, mPaint);
	}
}
