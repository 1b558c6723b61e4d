package com.draveto.summer.core;

import com.draveto.summer.StartSummerActivity;

/**
 * 以 activity 为窗口(FrameManagerUseActivity)：窗口的 frame 与根页面
 */
public class SummerActivity extends StartSummerActivity implements UIContainer {

	public FrameViewManager getFrameViewManager() {
		return getFragmentByWindowID("root").getFrameManager();
	}

	@Override
	public void loadUrl(String url) {
		getFragmentByWindowID("root").loadUrl(url);
	}
}
