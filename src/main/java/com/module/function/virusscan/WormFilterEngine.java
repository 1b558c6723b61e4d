/*
 * Wraps a native scanning library. The constructors check that the virus library file and a
 * temporary folder exist. init loads the library with both paths, isVirus scans one file by name,
 * and release frees it.
 */
package com.module.function.virusscan;

import com.module.function.virusscan.nativef.WormFilterNative;

import java.io.File;

public class WormFilterEngine extends BaseFilterEngine {
	String mTempFolder;
	String mVirusRsvdPath;

	static final private String TAG = "WormFilterEngine";

	public WormFilterEngine(String aVirusRsvdPath, String aTempFolder)
			throws Exception {
		// Construction fails with an Exception for a null or missing path, so an instance always
		// holds two paths that existed when it was built.
		if (aVirusRsvdPath == null || aTempFolder == null) {
			throw new Exception("Path is null");
		} else {
			File f = new File(aVirusRsvdPath);
			if (!f.exists()) {
				throw new Exception("Virus library is not exist");
			}
			f = new File(aTempFolder);
			if (!f.exists()) {
				throw new Exception("templete folder is not exist");
			}
		}
		this.mVirusRsvdPath = aVirusRsvdPath;
		this.mTempFolder = aTempFolder;
	}

	public WormFilterEngine(File aVirusRsvdPath, File aTempFolder)
			throws Exception {
		if (aVirusRsvdPath == null || aTempFolder == null) {
			throw new Exception("Path is null");
		} else {
			if (!aVirusRsvdPath.exists()) {
				throw new Exception("Virus library is not exist");
			}
			if (!aTempFolder.exists()) {
				throw new Exception("templete folder is not exist");
			}
		}
		this.mVirusRsvdPath = aVirusRsvdPath.getPath();
		this.mTempFolder = aTempFolder.getPath();
	}

	/**
	 * 初始化病毒扫描库
	 */
	@Override
	public int init() {
		return WormFilterNative.init(mVirusRsvdPath, mTempFolder);
	}

	@Override
	public void release() {
		WormFilterNative.release();
	}

	@Override
	public String isVirus(String aFileName, Object extend) {
		// extend is ignored, and the native result string is returned unchanged.
		return ScanFile(aFileName);
	}

	/**
	 * synchronized serialises scans on one instance. Calls through different instances can still
	 * reach the static native method at the same time.
	 */
	private synchronized String ScanFile(String aFileName) {
		return WormFilterNative.scanEx2(aFileName);
	}
}
