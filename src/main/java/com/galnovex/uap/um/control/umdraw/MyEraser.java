package com.galnovex.uap.um.control.umdraw;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 橡皮：擦去手指经过处画上的内容
 */
public class MyEraser extends MyPath {

	public MyEraser(float x, float y, Paint paint) {
		super(x, y, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
}
