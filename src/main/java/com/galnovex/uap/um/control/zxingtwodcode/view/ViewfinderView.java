package com.galnovex.uap.um.control.zxingtwodcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager;

/**
 * 取景框：框外半透明遮罩、框线与提示文字
 */
public final class ViewfinderView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mFrameText = "";

	public ViewfinderView(Context context) {
		super(context);
	}

	public void setFrameText(String text) {
		mFrameText = text == null ? "" : text;
		invalidate();
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cm = CameraManager.get();
		if (cm == null)
			return;
		Rect frame = cm.getFramingRect();
		int w = getWidth();
		int h = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x60000000);
		canvas.drawRect(0, 0, w, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, w, h, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.GREEN);
		canvas.drawRect(frame, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(36);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mFrameText, w / 2f, frame.bottom + 60, mPaint);
	}
}
