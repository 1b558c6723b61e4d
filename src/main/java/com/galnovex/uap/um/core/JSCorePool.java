package com.galnovex.uap.um.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * 页面脚本容器(WebView)的创建与释放
 */
public class JSCorePool {

	private static final JSCorePool INSTANCE = new JSCorePool();

	public static JSCorePool getInstance() {
		return INSTANCE;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public WebView getWebView(Context ctx) {
		WebView wv = new WebView(ctx);
		wv.getSettings().setJavaScriptEnabled(true);
		return wv;
	}

	public void removeWebView(WebView wv) {
		wv.destroy();
	}
}
