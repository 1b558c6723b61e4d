package com.galnovex.uap.um.core;

/**
 * 页面(controller)加载完成的回调
 */
public interface IPageFinish {
	public void onAfterInit();

	public void onError(String url);
}
