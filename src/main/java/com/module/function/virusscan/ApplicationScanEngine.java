/*
 * Collects installed packages for a scan and hands each one to the scan entry listener as an
 * APPLIATON event. init fixes the mode from the type bits, and scan and getScanCount both branch
 * on the same bit. With bit value 2 set, every installed package is sent. Otherwise only packages
 * hosted by a running process are sent, leaving out system apps and this app itself. The listener
 * can stop a scan by returning false, and scan passes that false back.
 */
package com.module.function.virusscan;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.module.function.virusscan.IScanEntryListener.ScanType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationScanEngine extends BaseScanEngine{
	private ActivityManager mActivityManager;
	private PackageManager mPackageManager;
	private int mScanAppType;
	public ApplicationScanEngine(Context sContext) {
		this.mContext = sContext;
		mActivityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		mPackageManager = sContext.getPackageManager();
	}

	@Override
	public boolean init(int sAppScanType, int ScanDeep) {
		boolean ret = false;
		// bit 2: all installed apps, bit 1: running apps
		if((sAppScanType & 2) > 0 || (sAppScanType & 1) > 0) {
			mScanAppType = sAppScanType;
			ret = true;
		}
		return ret;
	}
	
	private boolean ScanPackages() {
		boolean state = true;
		if((mScanAppType & 2) > 0) {
			state = scanAllApp();
		} else {
			state = scanRunningApp();
		}
		return state;
	}

	@Override
	public int getScanCount() {
		// Mirrors the branch in ScanPackages so a progress total matches the events sent: bit 2
		// counts every installed package, otherwise the filtered running count.
		return (mScanAppType & 2) > 0? mPackageManager.getInstalledPackages(0).size() : getRunningAppCount();
	}
	
	/**
	 * A process can host several packages, so each name in every pkgList goes into the map;
	 * duplicates collapse and the last pid wins. Installed packages found in the map are then
	 * counted with the same system/self filter that scanRunningApp applies, so the count equals
	 * its number of APPLIATON events.
	 */
	private int getRunningAppCount() {
		int count = 0;
		List<RunningAppProcessInfo> mRunningAppProcesses;
		Map<String, Integer> pkgNameMap;
		
		pkgNameMap = new HashMap<String, Integer>();
		
		mRunningAppProcesses = mActivityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo mRunningAppProcessInfo : mRunningAppProcesses) {
			String[] pkgList = mRunningAppProcessInfo.pkgList;
			if (pkgList != null) {
				for (String pkg: pkgList) {
					pkgNameMap.put(pkg, mRunningAppProcessInfo.pid);
				}
			}
		}

		List<PackageInfo> installedPackages = mPackageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo :installedPackages) {
			if (pkgNameMap.get(packageInfo.packageName) != null) {
				//filter sys pkg and the application self
				if(!packageInfo.applicationInfo.packageName.equals(mContext.getPackageName()) && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
					count++;
				}
			}
		}
		return count;
	}
	private boolean scanRunningApp() {
		List<RunningAppProcessInfo> mRunningAppProcesses;
		Map<String, Integer> pkgNameMap;
		boolean state = true;
		
		pkgNameMap = new HashMap<String, Integer>();
		
		mRunningAppProcesses = mActivityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo mRunningAppProcessInfo : mRunningAppProcesses) {
			String[] pkgList = mRunningAppProcessInfo.pkgList;
			if (pkgList != null) {
				for (String pkg: pkgList) {
					pkgNameMap.put(pkg, mRunningAppProcessInfo.pid);
				}
			}
		}
		List<PackageInfo> installedPackages = mPackageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo :installedPackages) {
			// Without a listener no event is sent, and state stays true.
			if (pkgNameMap.get(packageInfo.packageName) != null && mScanEntrylistener != null) {
				//filter sys pkg and the application self
				if(!packageInfo.applicationInfo.packageName.equals(mContext.getPackageName()) && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
					state = mScanEntrylistener.onScanEvent(ScanType.APPLIATON, packageInfo, null);
					// A false from the listener ends the loop, and APPLIATON_FINISHED is then not
					// sent.
					if(!state) break;
				}
			}
		}
		if(state && mScanEntrylistener != null){
			mScanEntrylistener.onScanEvent(ScanType.APPLIATON_FINISHED, null, null);
		}
		return state;
	}
	/**
	 * Sends every installed package, system ones and this app included, and sends no finished
	 * event, unlike scanRunningApp.
	 */
	private boolean scanAllApp() {
		boolean state = true;
		List<PackageInfo> installedPackages = mPackageManager.getInstalledPackages(0);
		for(PackageInfo pInfo : installedPackages) {
			if(mScanEntrylistener != null) {
				state = mScanEntrylistener.onScanEvent(ScanType.APPLIATON, pInfo, null);
				if(!state) break;
			}
		}
		return state;
	}
	@Override
	public boolean scan() {
		return ScanPackages();
	}
}
