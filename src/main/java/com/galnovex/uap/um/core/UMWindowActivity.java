package com.galnovex.uap.um.core;

import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;

/**
 * 带脚本容器(JSCore)的页面：页面方法由controller脚本执行
 */
public class UMWindowActivity extends UMActivity {

	private JSCore mContainer = null;

	public JSCore getContainer() {
		if (mContainer == null)
			mContainer = new JSCore(this, this);
		return mContainer;
	}

	@Override
	protected void runAction(String method, UMEventArgs args, View v) {
		if (method.contains("(")) {
			getContainer().call("javascript:" + method);
		} else {
			getContainer().call("javascript:" + method + "(" + args.toJSONObject() + ")");
		}
	}

	@Override
	protected void onDestroy() {
		if (mContainer != null)
			mContainer.destroy();
		super.onDestroy();
	}
}
