package com.draveto.summer.control.scrollview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;

/**
 * 可下拉刷新、上拉加载的 ScrollView，内放 frame 的 web view。
 * 结构为 本view → LinearLayout → ScrollView → web view；头、尾在拉动时显示。
 * 拉过头(尾)的高度后松开即刷新，回调监听，直到 onRefreshComplete
 */
public class YYScrollViewMain extends YYScrollViewBase {

	private final int mMode;
	private final LinearLayout mBody;
	private final ScrollView mScrollView;
	private final YYHeaderOrFootView mHeader;
	private final YYHeaderOrFootView mFooter;
	private final int mTouchSlop;
	private SystemWebView mWebView;
	private boolean mShowHeader;
	private boolean mShowFoot;
	private boolean mRefreshing;
	private boolean mReady;
	private int mPulling;
	private float mDownY;

	/** headerOrFooter：YYScrollView.HEADER、FOTTER 或两者之和 */
	public YYScrollViewMain(Context context, int headerOrFooter) {
		super(context);
		mMode = headerOrFooter;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBody = new LinearLayout(context);
		mScrollView = new ScrollView(context);
		mBody.addView(mScrollView, -1, -1);
		addView(mBody, -1, -1);
		mHeader = new YYHeaderOrFootView(context, YYScrollView.HEADER, "", "", "");
		mFooter = new YYHeaderOrFootView(context, YYScrollView.FOTTER, "", "", "");
		addView(mHeader, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
		addView(mFooter, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		mHeader.setVisibility(View.INVISIBLE);
		mFooter.setVisibility(View.INVISIBLE);
	}

	public ScrollView getRefreshableView() {
		return mScrollView;
	}

	public void setWebView(SystemWebView webView) {
		mWebView = webView;
	}

	public void setHeaderData(JSONObject data) {
		mHeader.setHeaderOrFootData(data);
	}

	public void setFootData(JSONObject data) {
		mFooter.setHeaderOrFootData(data);
	}

	public void setShowHeaderView(boolean show) {
		mShowHeader = show && (mMode & YYScrollView.HEADER) != 0;
	}

	public void setShowFootView(boolean show) {
		mShowFoot = show && (mMode & YYScrollView.FOTTER) != 0;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = 0;
		mBody.setTranslationY(0);
		for (YYHeaderOrFootView v : new YYHeaderOrFootView[] { mHeader, mFooter }) {
			v.reset();
			v.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mPulling == 0) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mShowHeader && !canScroll(-1)) {
				mPulling = YYScrollView.HEADER;
			} else if (dy < -mTouchSlop && mShowFoot && !canScroll(1)) {
				mPulling = YYScrollView.FOTTER;
			}
			mReady = false;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == 0 || mRefreshing) {
			return super.onTouchEvent(ev);
		}
		YYHeaderOrFootView v = mPulling == YYScrollView.HEADER ? mHeader : mFooter;
		int sign = mPulling == YYScrollView.HEADER ? 1 : -1;
		float pulled = Math.max(0, sign * (ev.getY() - mDownY) / 2);
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			v.setVisibility(View.VISIBLE);
			mBody.setTranslationY(sign * pulled);
			boolean ready = pulled > v.getHeight();
			if (ready != mReady) {
				mReady = ready;
				if (ready) {
					v.releaseToRefresh();
				} else {
					v.pullToRefresh();
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mReady) {
				mRefreshing = true;
				mBody.setTranslationY(sign * v.getHeight());
				v.refreshing();
				if (mPulling == YYScrollView.HEADER && mTopListener != null) {
					mTopListener.onRefresh(YYScrollView.HEADER);
				} else if (mPulling == YYScrollView.FOTTER && mBottomListener != null) {
					mBottomListener.onRefresh(YYScrollView.FOTTER);
				}
			} else {
				onRefreshComplete();
			}
		}
		return true;
	}

	private boolean canScroll(int direction) {
		return mScrollView.canScrollVertically(direction)
				|| (mWebView != null && mWebView.canScrollVertically(direction));
	}
}
