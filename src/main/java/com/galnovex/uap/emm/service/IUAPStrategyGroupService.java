package com.galnovex.uap.emm.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.http.HttpHelper;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.UMDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class IUAPStrategyGroupService extends Service {
	public static String url="";
	public final long SLEEP = 6000;// 休眠时间 6s

	private String TAG = "StrategyGroupService";
	private Timer timer;
	private Task task;

	private String ssid = "";
	private String mDevicesId;
	public Context context;
	private boolean isRun = false;
	public static final String ISPRIVACY="/mobem/push/isPrivacy";
	public IUAPStrategyGroupService() {
	}

	private String getDataurString() {
		ssid = UMDevice.getSsid(context);
		Log.v(TAG, "TimerTask  run :" + ssid);
		JSONObject devctx = new JSONObject();
		try {
			devctx.put("deviceid", mDevicesId);
			devctx.put("os", "android");
			devctx.put("wifi", ssid);
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return devctx.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "-------onBind!");
		return new Binder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		if (Build.VERSION.SDK_INT > 8) {
			mDevicesId = Build.SERIAL + deviceid;
		} else {
			mDevicesId = deviceid;
		}
		Log.d(TAG, "-------onCreate!");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "-------onStartCommand!");
		exeTask();
		return START_STICKY;
	}

	/**
	 * 执行任务调度
	 */
	private void exeTask() {
		if (task == null) {
			task = new Task();
		}
		if (timer == null) {
			timer = new Timer();
		}
		if (!isRun) {// 开启定时任务
			isRun = true;
			try {
				if (TextUtils.isEmpty(url)) {
					url = EmmUtil.getEmmHost(context) + ISPRIVACY;
				}
				timer.schedule(task, 0, SLEEP);// 间隔一定时间执行
			} catch (Exception e) {
			}
		}
	}

	public class Task extends TimerTask {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			if (isRun) {

				if(TextUtils.isEmpty(url)){
					url = EmmUtil.getEmmHost(context)+ISPRIVACY;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							EmmUtil.getRequest(url,"none",getDataurString(), new HttpCallback() {
								@Override
								public void execute(String response) {
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Log.v(TAG, "Emm关闭");
			}

		}
	}

	public String getRequest(String url, String type, String data) {
		String tp = "";

		String contont = null;
		HttpHelper mHttpHelper = new HttpHelper();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tp", tp);
		params.put("data", data);
		Log.v(TAG, "data 181  :" + data);
		try {
			contont = mHttpHelper.connect(url, params,
					HttpHelper.HttpMethod.POST, 10000, new HttpCallback() {
						@Override
						public void execute(String response) {

						}
					});
		} catch (Exception e) {
			Log.v(TAG, "Exception 217  " + e.getMessage());
		}
		return contont;
	}

	public boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "-------onUnbind! ,intent = " + intent);
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Log.d(TAG, "-------onDestroy!");
	}
}
