package com.galnovex.uap.emm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.http.HttpHelper;
import com.galnovex.uap.emm.service.IUAPEMMService;
import com.galnovex.uap.emm.service.IUAPStrategyGroupService;
import com.galnovex.uap.emm.service.IUAPYLocation;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * EMM工具：EMM服务器地址、MA代理地址与用户的保存、EMM服务的启动、EMM请求
 */
public class EmmUtil {
	/** 是否开启EMM（设备管理授权与策略轮询） */
	public static boolean isOpenEMM = true;
	/** 当前的定位指令，LatestPosition 时上报一次位置后停止定位服务 */
	public static String COMMAND = "";
	/** 定位间隔（秒）在配置 UAPHomeConfigure 中的键 */
	public static final String GPSTIME = "gpstime";
	/** 位置上报地址 */
	public static final String LOCATION = "/mobem/push/location";

	private static final String STORE = "EmmUtil";

	public static String getValue(Context ctx, String key) {
		return ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
	}

	private static void setValue(Context ctx, String key, String value) {
		ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 保存自动发现的应答 {data:{agenthost, agentport}}：MA代理的地址与端口
	 */
	public static void setHost(JSONObject reply, Context ctx) {
		JSONObject data = reply == null ? null : reply.optJSONObject("data");
		if (data != null) {
			setValue(ctx, "agenthost", data.optString("agenthost"));
			setValue(ctx, "agentport", data.optString("agentport"));
		}
	}

	public static void setUser(Context ctx, String user, String pass) {
		setValue(ctx, "user", user);
		setValue(ctx, "pass", pass);
	}

	/**
	 * EMM服务器地址：服务器设置界面保存的 emm_host、emm_port
	 */
	public static String getEmmHost(Context ctx) {
		return "http://" + YYUDALoca.getAppLoca(ctx, "emm_host") + ":" + YYUDALoca.getAppLoca(ctx, "emm_port");
	}

	/**
	 * 开启策略轮询与隐私（策略组）服务
	 */
	public static void openEmm(Context ctx) {
		ctx.startService(new Intent(ctx, IUAPEMMService.class));
		ctx.startService(new Intent(ctx, IUAPStrategyGroupService.class));
	}

	/**
	 * 开启定位上报服务，time 为定位间隔（秒）
	 */
	public static void openCommandService(Context ctx, long time) {
		ctx.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE).edit()
				.putString(GPSTIME, String.valueOf(time)).commit();
		Intent intent = new Intent(ctx, IUAPYLocation.class);
		intent.putExtra("url", getEmmHost(ctx) + LOCATION);
		intent.putExtra("flag", 1);
		ctx.startService(intent);
	}

	/**
	 * 以表单 tp、data POST 请求，应答交给 callback
	 */
	public static String getRequest(String url, String tp, String data, HttpCallback callback) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tp", tp);
		params.put("data", data);
		return new HttpHelper().connect(url, params, HttpHelper.HttpMethod.POST, 10000, callback);
	}

	public static void runUiThread(final Activity act, final String msg) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 内容保存到应用私有目录下的文件
	 */
	public static void save(String content, String fileName, Context ctx) {
		try {
			FileOutputStream out = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isAvilible(Context ctx, String packageName) {
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
