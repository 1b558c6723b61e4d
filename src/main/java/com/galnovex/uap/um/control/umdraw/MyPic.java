package com.galnovex.uap.um.control.umdraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * 图案笔：在按下处和手指经过处盖下图案
 */
public class MyPic extends Action {

	public final Bitmap bm;
	public final List<PicCoordinate> cos = new ArrayList<PicCoordinate>();

	public MyPic(Bitmap bm, float x, float y, Canvas canvas) {
		this.bm = bm;
		move(x, y, canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		for (PicCoordinate p : cos) {
			canvas.drawBitmap(bm, p.x, p.y, null);
		}
	}

	@Override
	public void move(float x, float y, Canvas canvas) {
		cos.add(new PicCoordinate(x, y));
		canvas.drawBitmap(bm, x, y, null);
	}
}
