package com.draveto.summer.control.scrollgroupview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SuperSummerFragment;

/**
 * frame 组(openFrameGroup)：叠放的一组 YYScrollView，显示其中之一。
 * 组本身没有页面，窗口的生命周期只转给根 frame
 */
public class YYScrollViewGroup extends FrameLayout implements FrameView {

	public YYScrollViewGroup(Activity activity) {
		super(activity);
		setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
	}

	/** 位置(像素)；宽、高为像素数或 "auto" */
	public void setRect(int left, int top, int right, int bottom, String w, String h) {
		MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		if (!"auto".equals(w)) {
			lp.width = Integer.parseInt(w);
		}
		if (!"auto".equals(h)) {
			lp.height = Integer.parseInt(h);
		}
	}

	@Override
	public SuperSummerFragment getFragment() {
		return null;
	}

	@Override
	public Activity getActivity() {
		return (Activity) getContext();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public WebContainer getWebContainer() {
		return null;
	}

	@Override
	public String getFrameID() {
		return null;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
