package com.module.base.phoneinfo;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

/**
 * Binder callback stub, so onGetStatsCompleted may run on a binder thread rather than the main
 * thread.
 */
public class PkgSizeObserver extends IPackageStatsObserver.Stub {

	IPackageSizeListener mPackageSizeListener;
	PackageSizeInfo mPackageSizeInfo;
	
	PkgSizeObserver(IPackageSizeListener packageSizeListener) {
		mPackageSizeListener = packageSizeListener;
		// One info object per observer, overwritten on each callback.
		mPackageSizeInfo = new PackageSizeInfo();
	}
	
	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		mPackageSizeInfo.mPackageName = pStats.packageName; 
		mPackageSizeInfo.mCachesize = pStats.cacheSize;
		mPackageSizeInfo.mDatasize = pStats.dataSize;
		mPackageSizeInfo.mCodesize = pStats.codeSize;
		// Total is cache + data + code, e.g. 10 + 200 + 300 = 510. Fields are filled even when
		// succeeded is false.
		mPackageSizeInfo.mTotalsize = mPackageSizeInfo.mCachesize + mPackageSizeInfo.mDatasize + mPackageSizeInfo.mCodesize;
		mPackageSizeListener.onGetPackageSizeInfo(mPackageSizeInfo, succeeded);
	}

	
	public class PackageSizeInfo {
		public String mPackageName;
		public long mCachesize = 0, mDatasize = 0, mCodesize = 0, mTotalsize = 0;

		@Override
		public String toString() {
			return "PackageSizeInfo [mPackageName=" + mPackageName
					+ ", mCachesize=" + mCachesize + ", mDatasize="
					+ mDatasize + ", mCodesize=" + mCodesize + ", mTotalsize="
					+ mTotalsize + "]";
		}
		
	}
}
