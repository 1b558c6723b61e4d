package com.galnovex.emm.util;

/**
 * 需要后台加载（如版本检测、下载）的基类
 *
 */
public abstract class DownloadUtil {

	public abstract void onLoad();
}
