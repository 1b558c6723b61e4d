package com.galnovex.uap.um.control.umdraw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 画笔：从按下处起随手指画的线
 */
public class MyPath extends Action {

	public final Path path = new Path();
	public final Paint paint;

	public MyPath(float x, float y, Paint paint) {
		this.paint = paint;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		path.moveTo(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public void move(float x, float y, Canvas canvas) {
		path.lineTo(x, y);
		draw(canvas);
	}
}
