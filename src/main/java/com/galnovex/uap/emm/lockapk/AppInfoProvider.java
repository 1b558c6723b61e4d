package com.galnovex.uap.emm.lockapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机上已安装的应用：包名、名称、版本、安装包大小（字节）；作者取不到，为空串
 */
public class AppInfoProvider {
	private final PackageManager pm;

	public AppInfoProvider(Context context) {
		pm = context.getPackageManager();
	}

	public List<AppInfo> getAllApps() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = info.applicationInfo;
			String size = ai != null && ai.sourceDir != null ? String.valueOf(new File(ai.sourceDir).length()) : "0";
			String name = ai != null ? String.valueOf(ai.loadLabel(pm)) : info.packageName;
			apps.add(new AppInfo(info.packageName, name, info.versionName, size, ""));
		}
		return apps;
	}
}
