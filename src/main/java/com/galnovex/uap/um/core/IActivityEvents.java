package com.galnovex.uap.um.core;

/**
 * 需要跟随Activity生命周期的控件
 */
public interface IActivityEvents {
	public void onStart();

	public void onRestart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();
}
