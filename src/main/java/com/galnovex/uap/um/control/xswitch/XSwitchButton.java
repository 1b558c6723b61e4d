package com.galnovex.uap.um.control.xswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 开关(UMSwitch)上滑动的圆形按钮
 */
public class XSwitchButton extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XSwitchButton(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
		mBorder.setARGB(40, 0, 0, 0);
		mBorder.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 0.5f, mBorder);
	}
}
