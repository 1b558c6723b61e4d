package com.draveto.summer.core;

/**
 * 能加载页面的界面容器：frame 的 WebContainer，或以 activity 为窗口时的 SummerActivity
 */
public interface UIContainer {
	void loadUrl(String url);
}
