package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 表格一部分的纵向滚动：与另一部分(mView)同步滚动，滚动时告知是否已到底部
 */
public abstract class UMExcelScroll extends ScrollView {

	public interface OnScrollListener {
		void onScroll(UMExcelScroll v, boolean isBottom);
	}

	/** 同步滚动的另一部分 */
	protected UMExcelScroll mView = null;

	private OnScrollListener mListener = null;

	public UMExcelScroll(Context context) {
		super(context);
	}

	public void setScrollView(UMExcelScroll another) {
		mView = another;
	}

	public void setOnScrollListener(OnScrollListener l) {
		mListener = l;
	}

	/** 本部分的刷新提示 */
	public abstract void setRefreshVisiable(int value);

	/** 另一部分的刷新提示 */
	public abstract void setAnotherRefreshVisiable(int value);

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mView != null && mView.getScrollY() != t)
			mView.scrollTo(mView.getScrollX(), t);
		if (mListener != null && getChildCount() > 0)
			mListener.onScroll(this, t + getHeight() >= getChildAt(0).getHeight());
	}
}
