package com.galnovex.uap.um.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.SoftReference;

/**
 * 脚本页面加载完成或失败时通知IPageFinish
 */
public class JSClient2 extends WebViewClient {

	private SoftReference<UMActivity> ctx = null;
	private IPageFinish mCallback = null;

	public JSClient2(UMActivity context, IPageFinish callback) {
		ctx = new SoftReference<UMActivity>(context);
		mCallback = callback;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (ctx.get() != null)
			mCallback.onAfterInit();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (ctx.get() != null)
			mCallback.onError(failingUrl);
	}
}
