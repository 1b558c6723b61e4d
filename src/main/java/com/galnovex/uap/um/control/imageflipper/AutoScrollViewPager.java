package com.galnovex.uap.um.control.imageflipper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 自动翻页的ViewPager：每interval毫秒翻到下一页(所在控件显示时)；
 * 到最后一页时，cycle为true回到第一页，否则停住
 */
public class AutoScrollViewPager extends ViewPager {

	private final View mOwner;
	private long mInterval = 3000;
	private boolean mCycle = false;
	private boolean mRunning = false;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1 && (mOwner == null || mOwner.isShown())) {
				int next = getCurrentItem() + 1;
				if (next < adapter.getCount())
					setCurrentItem(next);
				else if (mCycle)
					setCurrentItem(0);
			}
			if (mRunning)
				postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	/** owner：翻页所在的控件 */
	public AutoScrollViewPager(Context context, View owner) {
		super(context);
		mOwner = owner;
	}

	public void startAutoScroll() {
		mRunning = true;
		removeCallbacks(mNext);
		postDelayed(mNext, mInterval);
	}

	public void stopAutoScroll() {
		mRunning = false;
		removeCallbacks(mNext);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}
}
