package com.galnovex.emm.fragments.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在本视图内打开链接的 WebView
 */
public class YYWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public YYWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
