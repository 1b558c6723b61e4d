/*
 * Static device helpers: a JSON snapshot of identifiers, OS, CPU and screen, readers for the Wi-Fi
 * address and SSID, and converters from size strings to pixels. The converters read the static
 * density, scaledDensity, width and height. These stay unset until setDensity, setScaledDensity
 * and setDefault are called with an Activity, and until then values pass through with little or no
 * scaling.
 */
package com.galnovex.uap.emm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息类
 *
 */
public class UMDevice {

	/**
	 * 申请读取电话状态权限请求编号
	 */
	public static final int REQUEST_PERMISSION_READ_PHONE_STATE = 101;
	/**
	 * 照相后存放照片名称
	 */
	private static File photoName = new File(Environment.getExternalStorageDirectory(), "IMG_" + SystemClock.currentThreadTimeMillis() + ".jpg");
	
	/**
	 * -1 marks width and height as not yet recorded by setDefault.
	 */
	private static float width = -1;
	private static float height = -1;
	private static float density;
	private static float scaledDensity;
	
	public static String getWifiIP(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		int ipAddress = wifiInfo.getIpAddress();  
		String ip = (ipAddress & 0xFF) + "." +  
		        ((ipAddress >> 8 ) & 0xFF) + "." +  
		        ((ipAddress >> 16 ) & 0xFF) + "." +  
		        ( ipAddress >> 24 & 0xFF) ;  
		return ip;
	}

	/**
	 * 获取设备信息，返回JSON格式数据
	 *
	 * @return <ul>
	 * <li>deviceid : 设备id</li>
	 * <li>wfaddress : wifi地址</li>
	 * <li>imei : 手机imei</li>
	 * <li>model : 手机型号</li>
	 * <li>os : 操作系统名称</li>
	 * <li>version : 操作系统版本号</li>
	 * <li>version_name : 操作系统版本名称</li>
	 * <li>kversion : CPU内核版本</li>
	 * <li>cpu : 手机CPU</li>
	 * <li>screen[ width : 屏幕宽度] ①</li>
	 * <li>screen[ height : 屏幕高度] ②</li>
	 * <li>screen[ density : 屏幕系数] ③</li>
	 * </ul>
	 */
	@SuppressLint("NewApi")
    public static JSONObject getDeviceInfo(Context context) throws JSONException {

        /*
         * 6.0 应用权限需要用户界面申请
         */
        if (context instanceof Activity) {
        	// The request is asynchronous, so this call still reads no id while the permission is
        	// not yet granted.
        	UMDevice.getPhoneStatePermission((Activity)context);
        }
        
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = null;
        // Without the permission on API 23 or later, deviceid stays null.
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        	deviceid = telephonyManager.getDeviceId();
        
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String wfaddress = info.getMacAddress();
        
        
        JSONObject devinfo = new JSONObject();
        if(Build.VERSION.SDK_INT > 8){
        	// String concatenation turns a null id into the text null, so serial ABC123 with no id
        	// gives ABC123null; releases up to API 8 store the raw id.
        	devinfo.put("deviceid", Build.SERIAL + deviceid);	
        }else{
        	devinfo.put("deviceid", deviceid);	
        }
        devinfo.put("wfaddress", wfaddress);
        devinfo.put("ssid", getSsid(context));
        devinfo.put("imei", deviceid);
        devinfo.put("model", Build.MODEL);
        devinfo.put("os", "android");
        devinfo.put("version", Build.VERSION.RELEASE);
        devinfo.put("version_name", Build.VERSION.RELEASE);
        devinfo.put("kversion", "3.4.5");
        devinfo.put("cpu", Build.CPU_ABI);
        devinfo.put("manufacturer",Build.MANUFACTURER);
        devinfo.put("bootloader",Build.BOOTLOADER);
        DisplayMetrics metric = new DisplayMetrics();  
        // The screen object is added only for an Activity, because the window manager is reached
        // through it here. From API 17 the real metrics also count areas covered by system bars,
        // and the density entry holds scaledDensity.
        if(context instanceof Activity){
        	Activity ac = (Activity) context;
            if(Build.VERSION.SDK_INT >= 17)
            	ac.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            else
            	ac.getWindowManager().getDefaultDisplay().getMetrics(metric);;  
            float density  = metric.scaledDensity;
            JSONObject scr = new JSONObject();
            scr.put("width", metric.widthPixels);
            scr.put("height", metric.heightPixels);
            scr.put("density", density);
            devinfo.put("screen", scr);
        }

        return devinfo;

    }

	public static String getSsid(Context context){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String ssid = info.getSSID();
        // Removes the quotes around readable network names, turning "Office" into Office.
        if(ssid.endsWith("\"") && ssid.startsWith("\""))
        	ssid = ssid.substring(1, ssid.length() - 1);
        return ssid;
	}
	
	public static String getDevicesId(Context context) {
		/*
         * 6.0 应用权限需要用户界面申请
         */
        if (context instanceof Activity) {
        	UMDevice.getPhoneStatePermission((Activity)context);
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = null;
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        	deviceid = telephonyManager.getDeviceId();
        // Uses the same serial prefix as getDeviceInfo, so a missing id ends in null here as well.
        if(Build.VERSION.SDK_INT > 8){
        	deviceid = Build.SERIAL + deviceid;	
        }
        return deviceid;
	}
	
	public static int getSize(String value) {

		return getSize(value, 0);
	}

	/**
	 * 通过尺寸数字和类型，获取实际像数值
	 *
	 * @param value 尺寸数字
	 * @param type  尺寸类型<ul><li>0：横向（或不分）</li><li>1：竖向</li></ul>
	 * @return 实际像数
	 */
	public static int getSize(String value, int type) {
		// Null or empty input returns 0.
		int result = 0;
		if (value == null || value.equalsIgnoreCase(""))
			return result;
		try {
			// xdp has to be excluded here because it also ends in dp. With density 2, 10dp gives
			// 10 times 2 plus 0.5, truncated to 20, and 10px gives 10. 10sp with scaledDensity 2
			// gives 20.5 divided by 2 plus 0.5, truncated to 10.
			if (value.endsWith("dp") && !value.endsWith("xdp"))
				result = (int) getPx2dp(Float.parseFloat(value.replace("dp", "")));
			else if (value.endsWith("xdp"))
				result = (int) getPx2xdp(Float.parseFloat(value.replace("xdp", "")));
			else if (value.endsWith("px"))
				result = (int) Float.parseFloat(value.replace("px", ""));
			else if (value.endsWith("sp"))
				result = (int) getPx2sp(Float.parseFloat(value.replace("sp", "")));
			else {
				float varpx ;
				// Once setDefault has run, a bare number is scaled to the screen against a base
				// 320 wide, or 460 high for type 1. With width 720, 100 becomes 225 before the
				// density step.
				if (UMDevice.width < 0)
					 varpx = Float.parseFloat(value);
				 else if (type == 1) {
				
					varpx = Float.parseFloat(value) * UMDevice.height / 460;
				} else {
					varpx = Float.parseFloat(value) * UMDevice.width / 320;
				}
				result = (int) getPx2dp(varpx);
			}
			return result;
		} catch (Exception e) {
			// Any parse failure becomes an Error, which catch (Exception) blocks in callers do not
			// catch.
			throw new Error("无效的尺寸数字 - " + value);
		}
	}
	
	/**
	 * 设置高度和宽度
	 *
	 * @param ctx 上下文
	 */
	public static void setDefault(Activity ctx) {

		// Only the first call records the size, so later calls with other Activities change
		// nothing.
		if (UMDevice.width < 0) {
			UMDevice.width = ctx.getWindowManager().getDefaultDisplay().getWidth();
			UMDevice.height = ctx.getWindowManager().getDefaultDisplay().getHeight();
		}
	}
	
	public static int getPx2dpInt(int px) {
		return (int)getPx2dp(px);
	}
	
	/**
	 * 像数转密度系数
	 *
	 * @param value px值
	 * @return dp值
	 */
	public static float getPx2dp(float value) {

		// An unset density returns the input unchanged; otherwise the added 0.5 makes a later int
		// cast round to the nearest whole number.
		if (getDensity() <= 0)
			return value;
		else
			return (value * getDensity()) + 0.5f;
	}
	
	/**
	 * 获取密度系数
	 *
	 * @return 密度系数
	 */
	private static float getDensity() {

		return density;
	}
	
	public static void setDensity(Activity ctx) {
		
		UMDevice.density = ctx.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * 像数转字体系数
	 *
	 * @param value px值
	 * @return sp值
	 */
	private static float getPx2sp(float value) {

		if (getScaledDensity() <= 0)
			return value;
		else
			return (getPx2dp(value) / getScaledDensity()) + 0.5f;
	}
	
	/**
	 * 电话状态权限申请
	 * @param context Context
	 */
	private static void getPhoneStatePermission(final Activity context) {
	    // Asks only on API 23 or later and only while the permission is missing; the answer comes
	    // back later to the Activity's permission callback with request code 101.
	    if (android.os.Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			/*请求电话状态权限*/
	    	ActivityCompat.requestPermissions(context, new String[] { android.Manifest.permission.READ_PHONE_STATE },
	    	            REQUEST_PERMISSION_READ_PHONE_STATE);
	    }
	}
	
	public static float getScaledDensity() {
	
		return scaledDensity;
	}
	
	public static void setScaledDensity(Activity ctx) {
		
		UMDevice.scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
	}
	
	private static float getPx2xdp(float value) {

		// For 160 with density 2 this gives 0.5 times 320.5, which is 160.25.
		if (getDensity() <= 0)
			return value;
		else
			return (value / 320) * (value * getDensity() + 0.5f);
	}
	
}
