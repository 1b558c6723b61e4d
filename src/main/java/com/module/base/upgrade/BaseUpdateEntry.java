package com.module.base.upgrade;

/**
 * 描述: The interface use to check updates for application.
 */

public abstract class BaseUpdateEntry {

	/**
	 * No field has an initializer: strings start null and mSize 0 until set; the trailing comments
	 * are sample values only.
	 */
	public String	mTaskName;		//"update",  名称: 更新相关操作
	public String	mName;			//"name.app"
	public String	mVersion;		//"1.01;
	public String	mDate;				//"2012/01/01";
	public String	mUpdateDescription;	//"this is update description" ,更新描述
	public long		mSize;				//"" size for download file
	public String	mEntryUrl;			//download url
	public String	mEntryFile;			//"local-files.apk"
	
	public abstract boolean update(UpdateEngine.MUpdateListener entry);
	public abstract void cancel();
	
	/**
	 * 检测当前版本是否需要更新
	 * @param verSion
	 * @return
	 */
	public abstract boolean needUpdate(String verSion);

	/**
	 * Get update entry URL
	 * @return
	 */
	public abstract String getUpdateEntryURL();
}
