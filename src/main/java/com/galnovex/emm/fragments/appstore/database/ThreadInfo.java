package com.galnovex.emm.fragments.appstore.database;

/**
 * One row of the download table, holding a thread's range and progress for one URL.
 */
public class ThreadInfo extends BaseData{
	public int id; //下载任务ID
	public int start; //线程对应下载文件的开始位置
	public int end; //线程对应下载文件的结束位置
	public int download;//以下载完成的进度
	public String url;//网络路径
}
