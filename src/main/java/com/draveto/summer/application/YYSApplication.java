/*
 * Application subclass that fills resource values through SummerRes before the base onCreate runs,
 * then reads a boolean from the app's manifest meta-data into a static flag that getDebug exposes.
 */
package com.draveto.summer.application;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.draveto.summer.resource.SummerRes;

public class YYSApplication extends com.galnovex.emm.core.YYApplication {
	
	private static boolean debugIsAbled=true;
	
	@Override
	public void onCreate(){
		SummerRes.initResourceValue(this);
		super.onCreate();
		setDebugIsAbled();
	}
	
	public void setDebugIsAbled(){
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo.metaData!=null){
				// Bundle.getBoolean returns false for a missing key, so meta-data without this
				// entry clears the flag.
				debugIsAbled = appInfo.metaData.getBoolean("WebContentsDebuggingEnabled");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public static boolean getDebug() {
		return debugIsAbled;
	}

}
