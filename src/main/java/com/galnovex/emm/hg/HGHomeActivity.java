package com.galnovex.emm.hg;

import android.content.Intent;

import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.hgclient.appstore.YYPAppCenter;

/**
 * HG 首页：页签来自 app.configure 的 windows；页签以 getActivity().startActivityForResult
 * 打开的页面，其结果交回当前页签
 */
public class HGHomeActivity extends YYPFragmentActivity {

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
