package com.galnovex.uap.um.download;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {
	public void onBeforeDownload(String file);

	/** action 为下载状态，size/fileSize 为已下载与总字节数 */
	public void updateDownloading(int action, long size, long fileSize, double speed, double times);

	public void onDownloaded(String file);
}
