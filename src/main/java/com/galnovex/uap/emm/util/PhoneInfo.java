/*
 * Gathers device, app and account details for the management client into one object, mostly as
 * display strings. The constructor reads the app's own version and takes a JSON snapshot of device
 * facts from UMDevice.getDeviceInfo. It also works out the screen values, reads the SSID and,
 * unless the stored bprotected flag is set, builds the installed-app list through AppInfoProvider.
 * Many getters query the system or the snapshot again on each call and cache the answer in a
 * field, so toString shows only what those getters have fetched so far. Battery level arrives
 * later through a one-shot receiver that only the single-argument constructor registers.
 */
package com.galnovex.uap.emm.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.emm.lockapk.AppInfo;
import com.galnovex.uap.emm.lockapk.AppInfoProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(4) 
public class PhoneInfo {
	/**
	 * Replaced by the result of AppInfoProvider.getAllApps each time getAppName runs.
	 */
	private List<AppInfo> appInfos;//获得手机所有应用软件
	Context context;
	private String userType;
	private String usercode="" ;// 用户名
	private String phonenumber = "";// 电话号码
	private String memory = "";// 内存
	private String storage = "";// 储存
	private String batteryleft= "";// 电量
	private String devicename = "";// 设备名称
	private String model = "";// 设备型号
	private String style = "";// 操作系统样式
	private String os = "";// 操作系统
	private String osversion = "";// 操作系统版本
	private String deviceid = "";// 设备标识
	private String imei = "";// 设备 IMEI
	private String uuid = "";// 设备 UUID
	private String wifimac = "";// wifi mac地址
	private String wifiip = "";// wifiip
	private String cpu = "";// cpu型号
	private String screensize = "";// 屏幕尺寸
	private String screenresolution = "";// 屏幕分辨率
	private String pixeldensity = "";// 像素密度
	private String batteryvoltage = "";// 电池电压
	private String batterycapacity = "";// 耐久度
	private String wifiprotocol = "";// WIFI版本
	private String bluetoothprotocol = "Y";// 蓝牙版本
	private String frontcameraresolution = "";// 前置像素解析度
	private String rearcameraresolution = "";// 后置像素解析度
	private String gyro = "";//陀螺仪
	private String orientationsensor = "";//方向传感器
	private String distancesensors = "";//距离传感器
	private String lightsensor = "";//光线传感器
	private String compass = "";//指南针
	private String rooted = "";// root情况
	private String managestatus = "";// mdm管理状态
	private String devicestatus = "";// 设备状态
	private String mdmversion = "";// mdm 管理版本
	private String mdmversioncode = "";
	private String bprotected = "";
	private String ssid = "";
	private String trackflag = "";
	/**
	 * The UAPHomeConfigure preferences file, which supplies the bprotected and trackflag flags
	 * read below.
	 */
	SharedPreferences shared ;
	private String enterpriseID = "";
	private String passwd = "";
	/**
	 * JSON rows built by getAppName; stays null when init skips the app scan and no setter has
	 * run.
	 */
	private List<JSONObject> listJsonObjects;

	/**
	 * batteryReceiver is already non-null here because field initializers run before the
	 * constructor body. A failed registration is swallowed, which leaves level at 0.
	 */
	public PhoneInfo(Context context) {
		this.context = context;
		shared = this.context.getSharedPreferences("UAPHomeConfigure",Context.MODE_PRIVATE);
		try {
			context.registerReceiver(batteryReceiver,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
		
		}
		init( context);
	}
	/**
	 * Same setup without registering the battery receiver, so for this instance getLevel stays 0
	 * and getBatteryleft reports 0%.
	 */
	public PhoneInfo(Context context,String info) {
		this.context = context;
		shared = this.context.getSharedPreferences("UAPHomeConfigure",Context.MODE_PRIVATE);
		init( context);
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	/**
	 * Read from preferences on every call rather than cached; a missing key gives 0.
	 */
	public String getTrackflag(){
		trackflag = shared.getString("trackflag", "0");
		return trackflag;
	}
	public String getAndroidId() {
		return androidId;
	}
	public String getSsid() {
		Log.v("ssid",": "+ssid);
		return ssid;
	}
	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getEnterpriseID() {
		return enterpriseID;
	}
	
	public void setEnterpriseID(String enterpriseID) {
		this.enterpriseID = enterpriseID;
	}
	/**
	 * init replaces this with the UMDevice snapshot. If that call throws, it stays empty and every
	 * devinfo-backed getter takes its JSONException branch.
	 */
	private JSONObject devinfo = new JSONObject();
	public String getBprotected() {
		return bprotected;
	}

	public void setBprotected(String bprotected) {
		this.bprotected = bprotected;
	}

	/**
	 * These initializers run before any constructor body, so the values init assigns later are the
	 * ones that remain.
	 */
	TelephonyManager telephonyManager = null;
	ActivityManager am = null;
	ActivityManager.MemoryInfo mi = null;
	/**
	 * Sets the values that stay fixed for this object's lifetime. A missing package entry leaves
	 * mdmversion and mdmversioncode at their empty defaults.
	 */
	private void init(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String version = packInfo.versionName;
			int versioncode = packInfo.versionCode;
			mdmversion = version;
			mdmversioncode=String.valueOf(versioncode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 获得ActivityManager服务的对象
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		mi = new ActivityManager.MemoryInfo();
		try {
			// When context is an Activity this can also start the phone-state permission request;
			// the snapshot is taken at once, without waiting for the user's answer.
			devinfo = UMDevice.getDeviceInfo(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pixeldensity = ""+ context.getResources().getDisplayMetrics().density;
		screenresolution = "" + context.getResources().getDisplayMetrics().density;
		// Width by height in raw pixels, for example 1080 x 1920.
		screensize = context.getResources().getDisplayMetrics().widthPixels+ " x " + context.getResources().getDisplayMetrics().heightPixels;
		// An unset bprotected flag counts as not protected and starts the app scan, so a protected
		// device gets no app list from init.
		if(shared != null ) {
			boolean protect = shared.getBoolean("bprotected", false);
			if(!protect) {
				bprotected = "N";
				getAppName(this.context);
			}else {
				bprotected = "Y";
				
			}
		}
		ssid = UMDevice.getSsid(context);
	}


	public String getUsercode() {
		return usercode;
	}

	public String getPhonenumber() {
		// A null or empty number gives an empty string; a number longer than 20 characters is cut
		// to its first 20.
		return TextUtils.isEmpty(telephonyManager.getLine1Number())?"":(telephonyManager.getLine1Number().length()>20?telephonyManager.getLine1Number().substring(0, 20):telephonyManager.getLine1Number());
	}

	/**
	 * Returns percent used, megabytes used and the total. With totalMem 4096 MB and availMem 1024
	 * MB, use is 3072 and in is 75, giving 75.00%, 3072.00M and 4.00G.
	 */
	public String getMemory() {
		// 获得系统可用内存，保存在MemoryInfo对象上
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		float free = (mi.availMem / 1024 / 1024);
		// 将获取的内存大小规格化
		float all = (mi.totalMem / 1024 / 1024);
		float use = all - free;
		float in = 100.f * use / all;
		String suse = null;
		// The .00 pattern prints two decimals and drops a zero integer part, so 0.5 prints as .50.
		DecimalFormat df = new DecimalFormat(".00");
		// all is positive whenever total memory reaches 1 MB, so the gigabyte form is the one
		// used, e.g. 4096 becomes 4.00G.
		if (all / 1024.f > 0)
			suse = df.format(all / 1024.f) + "G";
		else
			suse = df.format(all) + "M";
		return df.format(in) + "%" + " " + df.format(use) + "M" + "已用" + "  "
				+ suse;
	}

	/**
	 * Reports external storage usage in the same layout as getMemory. A total of 0 returns a fixed
	 * not-present message, which also keeps the division below from running with a zero divisor.
	 * For 32768 MB total and 8192 MB free, the text shows 75.00%, 24576.00M and 32.00G.
	 */
	public String getStorage() {
		float Total, bus;
		// This local shadows the storage field, so the field keeps whatever setStorage last
		// stored.
		String storage = null;
		Total = TotalMemory(); // 总内存
		bus = BusyMemory(); // 使用内存
		if (Total == 0) {
			storage = "SD卡不存在";
		} else{
		DecimalFormat df = new DecimalFormat(".00");
		if((Total /1024) > 0)
			storage = df.format(Total / 1024) + "G";
		else
			storage = df.format(Total) + "MB";
		
			
			// The StatFs helpers are called again here instead of reusing Total and bus, so the
			// percentage comes from a second reading.
			storage=df.format(BusyMemory() * 100 / TotalMemory()) + "%" + " "
					+ df.format(bus) + "M" + "已用" + "  " + storage;
		}
		return storage;
	}

	/**
	 * Used space in MB is the total minus the available blocks times the block size; converting to
	 * float before multiplying keeps large block counts from overflowing int.
	 */
	public float BusyMemory() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		float blockSize = stat.getBlockSize();
		float availableBlocks = stat.getAvailableBlocks();
		return TotalMemory() - (availableBlocks * blockSize) / 1024 / 1024;
	}

	// 获取总内存
	public float TotalMemory() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		float blockSize = stat.getBlockSize();
		float totalBlocks = stat.getBlockCount();
		// Block count times block size gives bytes, which are divided down to MB.
		return (totalBlocks * blockSize) / 1024 / 1024;

	}

	/**
	 * level is 0 until the receiver's first delivery, so an early call returns 0%; each call also
	 * stores the text in batteryleft.
	 */
	public String getBatteryleft() {
		return batteryleft = level + "%";
	}

	public String getDevicename() {
		try {
			devicename = android.os.Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devicename;
	}

	public String getModel() {
		try{
		// getString throws when the key is absent, and the catch leaves the field at its last
		// value, which starts out empty; the other snapshot getters follow the same pattern.
		model = devinfo.getString("model");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return model;
	}

	public String getStyle() {
		return "android";
	}

	public String getOs() {
		try {
			os = devinfo.getString("os");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return os;
	}

	public String getOsversion() {
		try {
			osversion = devinfo.getString("version_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return osversion;
	}

	public String getDeviceid() {
		try {
			deviceid = devinfo.getString("deviceid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return deviceid;
	}

	public String getImei() {
		// Reads the telephony id directly on each call, unlike getDeviceid, which returns the
		// serial-prefixed value from the snapshot.
		imei = telephonyManager.getDeviceId();
		return imei;
	}

	public String getWifimac() {
		try {
			wifimac = devinfo.getString("wfaddress");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wifimac;
	}

	public String getWifiip() {
		try {
			// Any failure while reading Wi-Fi state gives an empty string.
			wifiip = UMDevice.getWifiIP(context);
		} catch (Exception e) {
			wifiip="";
		}
		return wifiip;
	}

	public String getCpu() {
		try {
			cpu = devinfo.getString("cpu");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cpu;
	}

	/**
	 * Returns the same snapshot deviceid as getDeviceid and also writes it to deviceid; the uuid
	 * field is left untouched.
	 */
	public String getUuid() {
		try {
			deviceid = devinfo.getString("deviceid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceid;
	}

	public String getScreensize() {
		return screensize;
	}

	public String getScreenresolution() {
		return screenresolution;
	}

	public String getPixeldensity() {
		return pixeldensity;
	}

	public String getBatteryvoltage() {
		return batteryvoltage;
	}

	public String getBatterycapacity() {
		return batterycapacity;
	}

	public String getWifiprotocol() {
		return wifiprotocol;
	}

	public String getBluetoothprotocol() {
		return bluetoothprotocol;
	}

	public String getFrontcameraresolution() {
		return frontcameraresolution;
	}

	public String getRearcameraresolution() {
		return rearcameraresolution;
	}

	public String getGyro() {
		return gyro;
	}
	public String getOrientationsensor() {
		return orientationsensor;
	}
	public String getDistancesensors() {
		return distancesensors;
	}
	public String getLightsensor() {
		return lightsensor;
	}
	public String getCompass() {
		return compass;
	}
	
	/**
	 * Worked out on each call from the su file check and not stored in rooted, so toString keeps
	 * showing that field's empty default.
	 */
	public String getRooted(){
		boolean b = RootManager.isRooted();
		if(b){
			return "Y";
		}else{
			return "N";
		}
	}
	public String getManagestatus() {
		return managestatus;
	}

	public String getDevicestatus() {
		return devicestatus;
	}
	public String getMdmversioncode() {
		return mdmversioncode;
	}
	public String getMdmversion() {
		return mdmversion;
	}
public JSONObject getDevinfo() {
	return devinfo;
}
public TelephonyManager getTelephonyManager() {
	return telephonyManager;
}
public ActivityManager getAm() {
	return am;
}
public ActivityManager.MemoryInfo getMi() {
	return mi;
}
String tmDevice, tmSerial, tmPhone, androidId;
/**
 * Unregisters itself on its first delivery, so level keeps the reading from that single intent.
 * ACTION_BATTERY_CHANGED is sticky, so that delivery normally comes soon after registration.
 */
private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.unregisterReceiver(this);
		// The raw level extra, or 0 when the intent lacks it.
		level = intent.getIntExtra("level", 0);
		Log.v("level", "level :" + level);
	}
};
public BroadcastReceiver getBatteryReceiver() {
	return batteryReceiver;
}

public int getLevel() {
	return level;
}
int level;

public void setStorage(String storage){
	this.storage = storage;
}

/**
 * Description:已安装应用信息的JSON集合
 */
public List<JSONObject> getAppName(Context context){
	
	// The provider and the list are created on first use and reused on later calls.
	if(provider==null){
		provider = new AppInfoProvider(context);
	}
	// Rows are appended to the existing list, so each further call adds one more row per app.
	if(listJsonObjects==null){
		listJsonObjects = new ArrayList<JSONObject>();
	}
	appInfos = provider.getAllApps();
	for (int i = 0; i < appInfos.size(); i++) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("packagename", appInfos.get(i).getPackname());
			jsonObject.put("name", appInfos.get(i).getAppname());
			jsonObject.put("version", appInfos.get(i).getVersion());
			jsonObject.put("app_size", appInfos.get(i).getApp_size());
			jsonObject.put("author", appInfos.get(i).getAuthor());
			listJsonObjects.add(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i("yyy", "appInfos :"+appInfos.get(i).getPackname());
	}
	
	return listJsonObjects;
}
	private AppInfoProvider provider;
	
	@Override
	public String toString() {
		// Prints the cached fields, so any field filled only by a getter appears empty until that
		// getter has run.
		return "PhoneInfo [usercode=" + usercode + ", phonenumber="
				+ phonenumber + ", memory=" + memory + ", storage=" + storage
				+ ", batteryleft=" + batteryleft + ", devicename=" + devicename
				+ ", model=" + model + ", style=" + style + ", os=" + os
				+ ", osversion=" + osversion + ", deviceid=" + deviceid
				+ ", imei=" + imei + ", uuid=" + uuid + ", wifimac=" + wifimac
				+ ", wifiip=" + wifiip + ", cpu=" + cpu + ", screensize="
				+ screensize + ", screenresolution=" + screenresolution
				+ ", pixeldensity=" + pixeldensity + ", batteryvoltage="
				+ batteryvoltage + ", batterycapacity=" + batterycapacity
				+ ", wifiprotocol=" + wifiprotocol + ", bluetoothprotocol="
				+ bluetoothprotocol + ", frontcameraresolution="
				+ frontcameraresolution + ", rearcameraresolution="
				+ rearcameraresolution + ", gyro=" + gyro
				+ ", orientationsensor=" + orientationsensor
				+ ", distancesensors=" + distancesensors + ", lightsensor="
				+ lightsensor + ", compass=" + compass + ", rooted=" + rooted
				+ ", managestatus=" + managestatus + ", devicestatus="
				+ devicestatus + ", mdmversion=" + mdmversion + ", devinfo="
				+ devinfo + ", context=" + context + ", telephonyManager="
				+ telephonyManager + ", am=" + am + ", mi=" + mi
				+ ", tmDevice=" + tmDevice + ", tmSerial=" + tmSerial
				+ ", tmPhone=" + tmPhone + ", androidId=" + androidId
				+ ", batteryReceiver=" + batteryReceiver + ", level=" + level
				+ "]";
	}
	public List<JSONObject> getListJsonObjects() {
		return listJsonObjects;
	}
	public void setListJsonObjects(List<JSONObject> listJsonObjects) {
		this.listJsonObjects = listJsonObjects;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String type) {
		userType=type;
		
	}
}
