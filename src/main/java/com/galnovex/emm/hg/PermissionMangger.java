package com.galnovex.emm.hg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 权限管理：web 应用界面要显示应用任务栏悬浮框，需要悬浮窗权限
 */
public class PermissionMangger {

	/**
	 * 是否可以显示悬浮框；没有权限时打开系统的授权页面，返回 false
	 */
	public static boolean getWindsMangger(Context context) {
		if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
			return true;
		}
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return false;
	}
}
