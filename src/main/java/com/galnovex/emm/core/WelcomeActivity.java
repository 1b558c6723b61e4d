/*
 * Shows a full-screen splash image, then opens the login screen after a 2 second delay. A
 * background thread either asks for device-admin rights or goes straight to startLogin on the UI
 * thread. It asks only when EmmUtil.isOpenEMM is set and the admin is not yet active. The same
 * thread also creates a Download folder on external storage. After the admin prompt, login follows
 * through onActivityResult.
 */
package com.galnovex.emm.core;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovex.emm.util.DensityUtil;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.io.File;

public class WelcomeActivity extends YYPBaseActivity {

	private ImageView welcome_icon;

	/**
	 * Request code matched in onActivityResult to start login after the admin prompt.
	 */
	private static final int RESULT_ENABLE = 9876;

	// 系统管理员
	private  DevicePolicyManager mDPM;

	// 激活使用系统管理接口的应用程序
	private  ComponentName mDeviceAdminSample;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_activity);

		welcome_icon = (ImageView) findViewById(R.id.welcome_icon);
		// The icon is half the screen width wide and 1.5 times that tall; on a 1080 px wide screen
		// it is 540 by 810.
		welcome_icon.setLayoutParams(new RelativeLayout.LayoutParams(
				DensityUtil.getScreenWidth(WelcomeActivity.this) / 2,
				(int) (DensityUtil.getScreenWidth(WelcomeActivity.this) / 2 * 1.5)));
		welcome_icon.setImageResource(R.drawable.welcome);

			new Thread(new Runnable() {
				@Override
				public void run() 
				{
			if(EmmUtil.isOpenEMM)
			{
				checkDPM();
			}
			else{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						startLogin();						
					}
				});
			}
			
			File dateDir = Environment.getExternalStorageDirectory();
			String filePath = dateDir.getAbsolutePath() + "/Download/";
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}).start();

	}
	
	/**
	 * Runs on the worker thread started in onCreate. startLogin is posted to the UI thread because
	 * it creates a Handler, which binds to the calling thread's looper.
	 */
	private void checkDPM()  {
		 mDPM = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		 mDeviceAdminSample = new ComponentName(this, deviceAdminReceiver.class);
		// 是否激活
		boolean active = mDPM.isAdminActive(mDeviceAdminSample);
		if (!active) {
			getAdmin();
		} else {
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					startLogin();						
				}
			});
		}
	}

	public void getAdmin()	{
		Intent intent = new Intent(
				DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
				mDeviceAdminSample);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				"欢迎使用UAP EMM 客户端");
		startActivityForResult(intent, RESULT_ENABLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RESULT_ENABLE:
			startLogin();
			break;
		}
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	private void startLogin() {
		// 引导页延迟2000毫秒进入登陆界面
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(WelcomeActivity.this,
						YYPLogin.class);
				startActivity(mainIntent);
				// finish removes the splash, so Back from the login screen does not return to it.
				finish();
			}
		}, 2000);
	}

}
