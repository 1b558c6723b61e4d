package com.galnovex.uap.um.royalblue.order;

import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

/**
 * DSL绑定在页面事件(onload、onresume)上的方法
 */
public class EventObject {

	private final View mView;
	private final String mMethod;
	private final UMEventArgs mArgs;

	public EventObject(View v, String method, UMEventArgs args) {
		mView = v;
		mMethod = method;
		mArgs = args;
	}

	public void execute(UMActivity activity) {
		activity.run(mMethod, mArgs, mView);
	}
}
