package com.galnovex.uap.um.base;

import android.view.View;

/**
 * 控件事件监听
 */
public interface OnEventListener {
	public void onEvent(View v, UMEventArgs args);
}
