package com.galnovex.emm.hgclient.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形进度条：下载 web 应用时盖在应用图标上，按进度画出扇形
 */
public class CircleProgressBar extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		mPaint.setColor(Color.argb(128, 0, 0, 0));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		mOval.set(0, 0, getWidth(), getHeight());
		canvas.drawArc(mOval, -90 + 360f * getProgress() / getMax(), 360f - 360f * getProgress() / getMax(), true, mPaint);
	}
}
