package com.garrorel.sandboxImpl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用安装、卸载广播，交给沙箱应用管理更新应用列表。
 */
public class PackageChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			SandboxAppManager.getInstance().onPackageInstalled(packageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			SandboxAppManager.getInstance().onPackageRemoved(packageName);
		}
	}
}
