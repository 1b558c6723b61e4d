package com.galnovex.uap.um.control.umdraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 按矩阵放到画板上的一张小图
 */
public class MyMinPic extends Action {

	public final Matrix m;
	public final Bitmap bm;

	public MyMinPic(Matrix m, Bitmap bm) {
		this.m = m;
		this.bm = bm;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bm, m, null);
	}
}
