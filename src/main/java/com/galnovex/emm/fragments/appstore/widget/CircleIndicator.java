package com.galnovex.emm.fragments.appstore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.emm.fragments.appstore.imageload.ImageLoader;

/**
 * 首页应用网格的页码圆点：当前页实心；翻页滑动时暂停图标加载
 */
public class CircleIndicator extends View implements DraggableGridViewPager.OnPageChangeListener {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DraggableGridViewPager mViewPager;
	private ImageLoader mImgLoader;

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(DraggableGridViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setImgLoader(ImageLoader imgLoader) {
		mImgLoader = imgLoader;
	}

	@Override
	public void onPageScrolling(boolean scrolling) {
		if (mImgLoader != null) {
			mImgLoader.setPauseWork(scrolling);
		}
	}

	@Override
	public void onPageSelected(int page) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mViewPager == null || mViewPager.getPageCount() < 2) {
			return;
		}
		int count = mViewPager.getPageCount();
		float radius = getHeight() / 5f;
		float gap = radius * 4;
		float x = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mViewPager.getCurrentPage() ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, mPaint);
		}
	}
}
