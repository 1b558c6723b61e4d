/*
 * Walks the files under each path that SdcardManager.getExternalPath returns, down to a set depth,
 * and reports each matching file to the inherited listener as an EXTERN_FILE event. init picks the
 * mode from the scan-type bits and sets the depth. The mode is either APK files only or all files.
 * scan drives the recursive getFile walk and sends EXTERN_FILE_FINISHED at the end. getScanCount
 * applies the same filters through getFileCount, so a total can be computed before scanning. A
 * listener that returns false stops the whole walk.
 */
package com.module.function.virusscan;

import android.content.Context;

import com.module.base.filemanager.SdcardManager;

import java.io.File;

public class FileScanEngine extends BaseScanEngine {
	static final int MaxScanFileDeep = 10;
	private static final int DefaultScanFileDeep = 4;
	private boolean mOnlyScanAPK;
	private static final String TAG = "FileScanEngine";
	private int mScanFileDeep;

	public FileScanEngine(Context context) {
		mContext = context;
		mOnlyScanAPK = false;
		mScanFileDeep = DefaultScanFileDeep;
	}

	@Override
	public boolean init(int scanType, int scanDeep) {
		// 0x4: 只扫描APK文件; 0x8: 扫描所有文件
		if ((scanType & 4) > 0
				|| (scanType & 8) > 0) {
			mScanFileDeep = scanDeep;
			mOnlyScanAPK = (scanType & 4) > 0;
			return true;
		}
		return false;
	}

	// 遍历所有文件
	private boolean getFile(File file, int scanDeep) {
		// The depth counts the start as one level. With depth 2, a root directory passes depth 1
		// to its children, so only files directly inside it are reported. Anything that reaches
		// depth 0 is skipped.
		if (scanDeep > 0) {
			if (file.exists()) {
				if (file.isFile()) {
					if (!mOnlyScanAPK
							|| file.getName().toLowerCase().endsWith(".apk")) {
						if (mScanEntrylistener != null) {
							boolean state = mScanEntrylistener.onScanEvent(
									IScanEntryListener.ScanType.EXTERN_FILE, file, null);
							if (!state) {
								return false;
							}
						}
					}
				} else {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							boolean state = getFile(files[i], scanDeep - 1);
							// A false from the listener passes up through every level of recursion
							// and ends the walk.
							if (!state) {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	// 遍历所有文件
	private int getFileCount(File file, int scanDeep) {
		int FileCount = 0;
		if (scanDeep > 0) {
			if (file.exists()) {
				if (file.isFile()) {
					if (!mOnlyScanAPK
							|| file.getName().toLowerCase().endsWith(".apk")) {
						FileCount++;
					}
				} else {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							FileCount += getFileCount(files[i], scanDeep - 1);
						}
					}
				}
			}
		}
		return FileCount;
	}

	public boolean isOnlyScanAPK() {
		return mOnlyScanAPK;
	}

	public void setOnlyScanAPK(boolean onlyScanAPK) {
		mOnlyScanAPK = onlyScanAPK;
	}

	public int getScanFileDeep() {
		return mScanFileDeep;
	}

	public void setScanFileDeep(int scanFileDeep) {
		this.mScanFileDeep = scanFileDeep;
	}

	@Override
	public boolean scan() {
		boolean bScan;
		String[] listPath = SdcardManager.getExternalPath(mContext);
		if (listPath != null) {// 扫描所有SD卡
			for (String PathName : listPath) {
				File f = new File(PathName);
				bScan = getFile(f, mScanFileDeep);
				// Returning here skips the EXTERN_FILE_FINISHED event.
				if (bScan == false) {
					return false;
				}
			}
		}
		// 返回扫面文件
		if (mScanEntrylistener != null) {
			mScanEntrylistener.onScanEvent(IScanEntryListener.ScanType.EXTERN_FILE_FINISHED,
					null, null);
		}
		return true;
	}

	@Override
	public int getScanCount() {
		int Count = 0;
		String[] listPath = SdcardManager.getExternalPath(mContext);
		if (listPath != null) {// 扫描所有SD卡
			for (String PathName : listPath) {
				File f = new File(PathName);
				Count += getFileCount(f, mScanFileDeep);
			}
		}
		return Count;
	}

}
