/*
 * Shows one web page full screen. It loads the "url" intent extra into a YYWebView placed in a
 * frame layout that fills the window.
 */
package com.galnovex.emm.fragments.appstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.galnovex.emm.fragments.webview.YYWebView;

public class WebviewActivity extends Activity {
	/**
	 * Prefix that addresses files in the app's assets folder.
	 */
	public static final String ANDROID_FILE_PATH = "file:///android_asset/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout root = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(root, frameLayout);

		YYWebView view = new YYWebView(this);
		root.addView(view);
		
		// Null if the extra is absent, and it is passed to loadUrl unchanged.
		String url = getIntent().getStringExtra("url");
		
		view.loadUrl(url);
	}

}
