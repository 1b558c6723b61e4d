package com.galnovex.uap.um.control.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * 播放gif动画的控件
 */
@SuppressWarnings("deprecation")
public class UMGif extends View {

	private Movie mMovie = null;
	private long mStart = 0;

	public UMGif(Context context) {
		super(context);
	}

	public void setGifImage(int resId) {
		setGifImage(getResources().openRawResource(resId));
	}

	public void setGifImage(InputStream is) {
		mMovie = Movie.decodeStream(is);
		mStart = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (mStart == 0)
			mStart = now;
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((now - mStart) % duration));
		float scale = Math.min((float) getWidth() / Math.max(1, mMovie.width()),
				(float) getHeight() / Math.max(1, mMovie.height()));
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		invalidate();
	}
}
