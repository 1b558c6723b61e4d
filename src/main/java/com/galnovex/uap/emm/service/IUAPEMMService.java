package com.galnovex.uap.emm.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.emm.dao.FunlimitDAO;
import com.galnovex.uap.emm.dao.Schema;
import com.galnovex.uap.emm.dao.StrategyDAO;
import com.galnovex.uap.emm.dao.StrategyGroup;
import com.galnovex.uap.emm.dao.UserPWD;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.http.HttpHelper;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.RootManager;
import com.galnovex.uap.emm.util.UMDevice;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IUAPEMMService extends Service {
	public static String url="";
	public final long SLEEP = 60000;// 休眠时间 1min
	public static final long LOCATIONSLEEP = 400000;// 定位休眠时间

	private String TAG = "yyyMMEService";
	private Timer timer;
	private Task task;

	private SharedPreferences mPreferences;// 存储配置文件

	private String ssid = "";
	private String mDevicesId;
	public Context context;
	private boolean isRun = false;

	private DevicePolicyManager mDPM;// 获取设备管理；
	private ActivityManager mAM; // 获取活动管理
	private String mTimeStr;
	private JSONObject allobj;

	private String user = "";
	private String isInstallApp;

	public static ComponentName mDeviceComponentName;// 组件

	public IUAPEMMService() {
	}

	public String getDataurString(String time, UserPWD userpwd) {

		JSONObject obj = new JSONObject();
		JSONObject appctx = new JSONObject();
		JSONObject userpassword = new JSONObject();
		JSONObject schema = new JSONObject();
		JSONObject strategy = new JSONObject();
		JSONObject funlimit = new JSONObject();
		JSONArray appcity = new JSONArray();

		try {
			obj.put("isdefault", "");
			obj.put("collecttime", time);
			appctx.put("user", user);
			schema.put("code", "");

			userpassword.put("minPassLength", userpwd.minPassLength);
			userpassword.put("passContent", userpwd.passContent);
			userpassword.put("isautolock", userpwd.isautolock);
			strategy.put("userpassword", userpassword);

			String apkRoot = "ls " + getPackageCodePath();
			boolean isroot = RootManager.RootCommand(apkRoot);

			strategy.put("isroot", isroot?"true":"false");
			strategy.put("ssid", ssid);
			strategy.put("installapp", isInstallApp);// 增加应用字段用于处理缺失的必装app

			funlimit.put("installapp", isInstallApp);// 增加应用字段用于处理缺失的必装app
			funlimit.put("allowUserGmail", "true");
			funlimit.put("allowGoogleMapAndNavigation", "true");
			funlimit.put("allowUserCamera", "true");
			funlimit.put("allowUserGallery", "true");

			obj.put("strategy", strategy);
			obj.put("funlimit", funlimit);
			obj.put("devid", mDevicesId);
			obj.put("req_type", "response");

		} catch (Exception e) {
			Log.v(TAG, "response Exception 256 :" + e.getMessage());
		}
		Log.v(TAG, "个服务期 response :" + obj.toString());
		return obj.toString();

	}

	private String getrequest() {
		allobj = new JSONObject();
		try {
			allobj.put("req_type", "request");
			allobj.put("deviceid", mDevicesId);
		} catch (JSONException e) {
			Log.v(TAG, "JSONException 130 " + e.getMessage());
			e.printStackTrace();
		}
		return allobj.toString();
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
		ssid = UMDevice.getSsid(context);

		Log.d(TAG, "-------onCreate!");
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "-------onStartCommand!");
		mPreferences = context.getSharedPreferences(
				"UAPHomeConfigure", Context.MODE_PRIVATE);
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
					url = EmmUtil.getEmmHost(context) + "/mobem/push/strategy";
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
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			mTimeStr = sDateFormat.format(new Date());
			if (isRun && EmmUtil.isOpenEMM) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						getRequest(url, "2",
								getrequest());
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
		Log.v(TAG, "data 181  :"+ data);
		try {
			Log.v(TAG, "url 202  :"+ url);
			contont = mHttpHelper.connect(url, params, HttpHelper.HttpMethod.POST,
					10000, new HttpCallback() {
						@Override
						public void execute(String response) {

							// 这里的代码没有放在ui线程运行，所以不要在这里做ui操作
							if (type.equals("2")) {
								if (!TextUtils.isEmpty(response)
										&& !response.contains("exception")) {
									Log.v(TAG, "返回结果 执行密码策略:" + response.toString());
									romeallBlackList();
									executeEMM(response);
									EmmUtil.save(response, "EMM.json", context);
								}
							} else {
								Log.v(TAG, "返回结果 response 210 :"
										+ response.toString());

							}
						}
					});
		} catch (Exception e) {
			Log.v(TAG, "Exception 217  "+ e.getMessage() + url);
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

	private void executeEMM(String response) {

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		mTimeStr = sDateFormat.format(new Date());
		try {
			JSONObject obj = new JSONObject(response);
			StrategyDAO strategyDAO = new StrategyDAO();
			FunlimitDAO funlimitDAO = new FunlimitDAO();
			Schema schema = new Schema();

			schema.fromJson(obj.getJSONArray("strategygroup").getJSONObject(0)
					.getJSONObject("schema"));
			strategyDAO.fromJson(obj.getJSONArray("strategygroup")
					.getJSONObject(0).getJSONObject("strategy"));
			funlimitDAO.fromJson(obj.getJSONArray("strategygroup")
					.getJSONObject(0).getJSONObject("funlimit"));
			executeSchema(schema);
			if (mDeviceComponentName == null) {

				mDeviceComponentName = new ComponentName(context,
						deviceAdminReceiver.class);
			}

			executeStrategy(strategyDAO, mDeviceComponentName);
			executeFunlimit(funlimitDAO, mDeviceComponentName);

			String data =getDataurString(mTimeStr, strategyDAO.userpwd);
			getRequest(url,"1",
					data);

		} catch (Exception e) {
			Log.e(TAG, " 执行密码策略: 异常" + e.getMessage());
			e.printStackTrace();
		}

	}

	private void executeSchema(Schema schema) {
		if (!TextUtils.isEmpty(schema.privacy)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("privacy", schema.privacy);
			editor.commit();
		}
	}
	
	
	

	private void chooseBlackOrWrite(StrategyDAO strategyDAO) {	
	}
	
	

	// 判断所有app是否安装
	private void isInstallApp(List<String> list) {
		isInstallApp = "true";
		for (int i = 0; i < list.size(); i++) {
			String packageName = list.get(i);
			Log.v(TAG, "必装应用列表" + packageName);
			if (!EmmUtil.isAvilible(context, packageName)) {
				isInstallApp = isInstallApp + packageName + ",";
			}
		}

	}
	private void executeStrategy(StrategyDAO strategyDAO,
			ComponentName mDeviceComponentName) {

		if (mDPM == null) {
			mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		chooseBlackOrWrite(strategyDAO);

		if (strategyDAO.installapp != null && strategyDAO.installapp.size() > 0) {
			isInstallApp(strategyDAO.installapp);// 判断所有app是否安装
		}

		StrategyGroup strate = new StrategyGroup(mDPM, mAM, mDeviceComponentName, context);
		strate.pwdDPM(strategyDAO.userpwd);// 创建密码更改类型的申请
		strate.lockDPM(strategyDAO.userpwd.isautolock);

	}

	@SuppressLint("CommitPrefEdits")
	private void executeFunlimit(FunlimitDAO funlimit,
			ComponentName mDeviceComponentName) {
		if (mDPM == null) {
			mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		mDPM.setCameraDisabled(mDeviceComponentName,
				"0".equals(funlimit.allowUserCamera));

		SharedPreferences.Editor editor = mPreferences.edit();

		// 本地相册
		if ("0".equals(funlimit.allowUserGallery)) {
			Log.v(TAG, "gallery :" + null);
			editor.putBoolean("gallery", true);
		} else {
			editor.putBoolean("gallery", false);
		}
		// 谷歌地图
		if ("0".equals(funlimit.allowGoogleMapAndNavigation)) {
			Log.v(TAG, "GoogleMap :" + null);
			editor.putBoolean("googlemap", true);
		} else {
			editor.putBoolean("googlemap", false);
		}
		// 谷歌邮箱
		if ("0".equals(funlimit.allowUserGmail)) {
			Log.v(TAG, "Gmail :" + null);
			editor.putBoolean("gmail", true);
		} else {
			editor.putBoolean("gmail", false);
		}

		editor.commit();

	}

	private void addBlackList(String packageName) {
		try {

			ContentValues values = new ContentValues();
			values.put("packname", packageName);
			getContentResolver().insert(
					Uri.parse("content://cn.test.applockprovider/insert"),
					values);
		} catch (Exception e) {
			Log.e(TAG, "Exception 380"+e.getMessage());
		}
	}

	private void romeallBlackList() {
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
		}
		if (task != null) {
			task.cancel();
		}
		Log.d(TAG, "-------onDestroy!");
	}
}
