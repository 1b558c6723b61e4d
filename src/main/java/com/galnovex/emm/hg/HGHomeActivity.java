package com.galnovex.emm.hg;

import android.content.Intent;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.hgclient.appstore.YYPAppCenter;

import java.io.IOException;

import org.json.JSONException;

/**
 * HG 首页：页签来自 app.configure 的 hgwindows（windows 为旧版 YYPFragmentActivity 的页签）；
 * 页签以 getActivity().startActivityForResult 打开的页面，其结果交回当前页签
 */
public class HGHomeActivity extends YYPFragmentActivity {

	@Override
	public void initControl() throws IOException {
		isControlConfigure = true;
		try {
			jsonArr = ConfiguerLoader.getConfigure(this).optJSONArray("hgwindows");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		super.initControl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mContent != null) {
			mContent.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == YYPAppCenter.YYP_CENTER && mContent instanceof YYPAppCenter) {
			((YYPAppCenter) mContent).onResumeAppList();
		}
	}
}
