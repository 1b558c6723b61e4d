package com.galnovex.emm.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * 点击推送通知：打开应用
 */
public class NotificationActivityImple extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}
}
