package com.module.function.virusscan.nativef;

import com.module.function.virusscan.upgrade.VirusUpdateListener;

public class WormFilterNative{ 

	public static int UPDATE_DB = 1; //更新数据库
	public static int GET_RP_FILE = 2; // 获取升级包
	public static int STEP_PROCESS_FILE = 0; //文件处理

	/**
	 * One listener for the whole process; each setListener call replaces the previous one.
	 */
	static VirusUpdateListener mVirusUpdateListener;
	
	static{
		System.loadLibrary("rxaeg");
	}
	
	/**********************************
    *  函   数  名       :setListener
    *  函数功能描述    : 设置更新消息的回调监听
    */
    public static void setListener(VirusUpdateListener listener)
    {
    	mVirusUpdateListener = listener;
    	// The 999/999 pair is the init marker, so this call returns 999 without reaching the
    	// listener.
    	onUpdateCallBack(999, 999, "");
    }
	
	
	/**********************************
    *  函   数  名       :scan
    *  函数功能描述    : 病毒扫描.
    */
	public static native String scan(String apk);


	/**********************************
    *  函   数  名       :scanEx2
    *  函数功能描述    : 病毒扫描
    */
    public static native String scanEx2(String apk2);
	
	/**********************************
    *  函   数  名       :init
    *  函数功能描述    : 初始化病毒扫描引擎
    */
    public static native int init(String pathx, String errXml);

	/**********************************
    *  函   数  名       :release
    *  函数功能描述    : 病毒扫描的资源回收.
    */
    public static native int release();
   
    /**********************************
    *  函   数  名       :update
    *  函数功能描述    : 用于更新病毒数据库
    */
	public static native int update(String dbf, String cnf, String update);

	/**********************************
    *  函   数  名       :getVersion
    *  函数功能描述    : 病毒库的版本信息
    */
	public static native String getVersion(String vf);
  	
	
	/***********************************
	*  函   数  名     : onUpdateCallBack
	*  函数功能描述  : 收到update回传的更新消息, 转发给监听
	* 返        回                  :  监听的返回值; 初始化调用时返回999
	*/	
	public static int onUpdateCallBack(int dbpath, int event, String result)
	{
		// Only the exact pair 999/999 skips the listener; every other call needs setListener to
		// have run first.
		if(dbpath != 999 || event != 999) // 不是初始化调用,都要进行回调
			return mVirusUpdateListener.onUpdateResult(dbpath, event, result);
		return 999;
	}

	// 定义文件和文件处理的错误代码
	public static int ERR_UNKNOWN_ANY = -1; // 未知错误
	/**
	 * Codes are grouped by hundreds: -1xx for the wanted file, -2xx for temporary files, -3xx for
	 * update arguments.
	 */
	public static int ERR_WANTFILE_OPEN = -100;// 文件打开错误
	public static int ERR_WANTFILE_PARSE = -101;// 文件解析错误
	public static int ERR_TMPFILE_CREATE = -200;// 临时文件无法创建
	public static int ERR_TMPFILE_RENAME = -201; // 临时文件更名错误
	public static int ERR_UPDATE_APPLY = -300; // 更新参数不符合要求
	
}
