package com.draveto.summer.control.scrollview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的基类：刷新的监听，onRefresh 的参数为 YYScrollView.HEADER 或 FOTTER
 */
public abstract class YYScrollViewBase extends FrameLayout {

	public interface OnRefreshTopListener {
		void onRefresh(int number);
	}

	public interface OnRefreshBottomListener {
		void onRefresh(int number);
	}

	protected OnRefreshTopListener mTopListener;
	protected OnRefreshBottomListener mBottomListener;

	public YYScrollViewBase(Context context) {
		super(context);
	}

	public void setOnRefreshTopListener(OnRefreshTopListener listener) {
		mTopListener = listener;
	}

	public void setOnRefreshBottomListener(OnRefreshBottomListener listener) {
		mBottomListener = listener;
	}
}
