package com.draveto.summer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draveto.summer.util.DensityUtil;

/**
 * 透明状态栏下的状态栏颜色：窗口顶部一块状态栏高的色块
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView,
				new FrameLayout.LayoutParams(-1, DensityUtil.getStatusHeight(activity), Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}
}
