package com.draveto.summer.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.draveto.summer.core2.SuperSummerFragment;

/**
 * 窗口中的一个 frame：它的视图、所在的窗口与 web 容器，及窗口转给它的生命周期
 */
public interface FrameView {
	SuperSummerFragment getFragment();

	Activity getActivity();

	View getView();

	WebContainer getWebContainer();

	String getFrameID();

	void onPause();

	void onResume();

	void onStop();

	void onStart();

	void onDestroy();

	void startActivityForResult(Intent intent, int requestCode, Bundle options);

	void onActivityResult(int requestCode, int resultCode, Intent intent);

	void onPrepareOptionsMenu(Menu menu);

	boolean onOptionsItemSelected(MenuItem item);

	void onSaveInstanceState(Bundle outState);

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
