package com.galnovex.emm.fragments.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;

import org.json.JSONObject;

/**
 * control 为 web 的页签：打开 parameter 中的 url
 */
public class YYPWebViewFragment extends YYPFragment {

	public YYPWebViewFragment(YYPFragmentActivity ctx, JSONObject param) {
		super(ctx, param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = new YYWebView(_ctx);
		return mView;
	}

	@Override
	protected void init() {
		((YYWebView) mView).loadUrl(getParameter().optString("url"));
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
